/*
 * Builds the page list for book autoplay: one bookmark per page of the currently open book, which
 * the AutoPlayTask loop opens in turn. It is a lazily created singleton, and init() rebuilds the
 * list before each run, so the list follows the book that is open when autoplay starts.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.util.ArrayList;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * 表示中の本のページを自動的にめくるタスククラス.<br>
 */
public class AutoPlayBookTask extends AutoPlayTask {
	
	private static AutoPlayBookTask instance = null;
	
	public static AutoPlayBookTask getInstance() {
		if (instance == null) {
			synchronized (AutoPlayBookTask.class) {
				if (instance == null) {
					instance = new AutoPlayBookTask();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * コンストラクタ.<br>
	 */
	public AutoPlayBookTask() {
		// 対象となるしおりリストの更新
		updateTarget();
	}
	
	@Override
	protected void updateTarget() {
		本 book = IBooksVO.getInstance().get現在開いている本();
		
		list = new ArrayList<>();
		for (int i = 0; i < book.getページ数(); i++) {
			しおり bookmark = new しおり();
			bookmark.setBook(book);
			// Positions are 1-based, so a 3-page book yields bookmarks at 1, 2 and 3.
			bookmark.setしおり位置(i + 1);
			list.add(bookmark);
		}
	}
}
