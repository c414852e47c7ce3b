package jp.gr.java_conf.jo.ZipImageViewer.io;

import jp.gr.java_conf.jo.ZipImageViewer.io.filter.NormalFilter;

/**
 * ファイルフィルターの Factory。
 */
public interface FilterFactory {
	/** フォルダ、画像、使用中のローダーの書庫を通すフィルター。 */
	NormalFilter getNormalFilter();
}
