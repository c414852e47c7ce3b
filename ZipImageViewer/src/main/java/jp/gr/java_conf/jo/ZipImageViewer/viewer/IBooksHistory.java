package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/** 履歴の表示: 本を開くたびに更新する(book は null でもよい) */
public interface IBooksHistory {

	public void updateHistory(本 book);
}
