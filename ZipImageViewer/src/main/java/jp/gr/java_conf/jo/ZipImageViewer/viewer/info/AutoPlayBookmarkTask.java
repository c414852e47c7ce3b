/*
 * Gathers the bookmarks that autoplay pages through. init() in the base class calls
 * updateTarget(), which copies every book's bookmarks from the shared model into the list that
 * run() steps through. A single instance is created lazily and reused for each start.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.gr.java_conf.jo.ZipImageViewer.model.BookmarkInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * ブックシェルフの本のしおりを自動的にめくるタスククラス.<br>
 */
public class AutoPlayBookmarkTask extends AutoPlayTask {
	
	private static AutoPlayBookmarkTask instance = null;
	
	public static AutoPlayBookmarkTask getInstance() {
		if (instance == null) {
			synchronized (AutoPlayBookmarkTask.class) {
				if (instance == null) {
					instance = new AutoPlayBookmarkTask();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * init() のたびに呼ばれ、その時点の全しおりを対象にする.<br>
	 */
	@Override
	protected void updateTarget() {
		// 対象となるしおりリストの更新
		Map<本, BookmarkInBook> しおりリスト = IBooksVO.getInstance().getしおりリスト();
		Set<本> keys = しおりリスト.keySet();
		
		// A fresh list on each call, so bookmarks removed since the last start are not kept.
		list = new ArrayList<>();
		
		Iterator<本> ite1 = keys.iterator();
		while (ite1.hasNext()) {
			本 book = ite1.next();
			
			BookmarkInBook bInBook = しおりリスト.get(book);
			// A book whose collection is empty adds nothing to the list.
			Collection<しおり> しおりs = bInBook.getBookmarks();
			
			Iterator<しおり> ite2 = しおりs.iterator();
			while (ite2.hasNext()) {
				// Bookmarks of every book are merged into one flat list in the map's key iteration
				// order.
				list.add(ite2.next());
			}
		}
	}
}
