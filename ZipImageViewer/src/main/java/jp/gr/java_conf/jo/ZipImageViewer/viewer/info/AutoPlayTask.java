/*
 * Base of the autoplay loop. A subclass fills list with bookmarks through updateTarget(), and
 * init() sets the interval and order. run() then repeatedly closes the previous book, opens the
 * next bookmark's book at its position and sleeps. stop() sets the volatile isEnd flag, which the
 * loop checks once per cycle.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.util.List;
import java.util.Random;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;

/**
 * 自動めくり処理タスククラス.<br>
 */
public abstract class AutoPlayTask implements Runnable {
	
	/**
	 * リスト内の現在アクセス中の要素の位置.<br>
	 */
	protected int index = 0;
	
	/**
	 * 表示間隔(ミリ秒).<br>
	 */
	protected int interval = 3000;
	
	/**
	 * ランダム表示フラグ.<br>
	 */
	protected boolean random = false;
	
	/**
	 * 自動めくり対象リスト.<br>
	 */
	protected List<しおり> list;
	
	/**
	 * 1つ前のしおり.<br>
	 */
	protected しおり prevBookmark;
	
	/**
	 * 中途終了フラグ.<br>
	 * このフラグがたてられた時点で以後の更新処理は行わない
	 */
	protected volatile boolean isEnd = false;
	
	/**
	 * 乱数生成器.<br>
	 */
	protected final Random rand = new Random();
	
	/**
	 * パラメータ受け取りメソッド.<br>
	 * 
	 * @param interval インターバル
	 * @param random ランダム有無
	 */
	public void init(int interval, boolean random) {
		this.interval = interval;
		this.random = random;
		isEnd = false;
		index = -1; // the first getNextIndex() in sequential mode gives the first entry
		prevBookmark = null;
		
		// 対象となるリストの更新
		updateTarget();
	}
	
	/**
	 * 対象となるリストの更新メソッド.<br>
	 */
	protected abstract void updateTarget();
	
	/**
	 * Runnable.<br>
	 */
	@Override
	public void run() {
		while (!isEnd) {
			しおり bookmark = list.get(getNextIndex());
			
			// 現在開いている本の更新(prevBookmarkが空の場合は、現在開いている本を用いる)
			if (prevBookmark != null) {
				IBooksUtils.getInstance().closeBook(prevBookmark.getBook(), bookmark.getBook());
			} else {
				IBooksUtils.getInstance().closeBook(IBooksVO.getInstance().get現在開いている本(), bookmark.getBook());
			}
			
			// ファイルを開く
			IBooksUtils.getInstance().openFile(bookmark.getBook(), bookmark.getしおり位置());
			
			prevBookmark = bookmark;
			
			try {
				// An interrupt ends the sleep early; the exception is ignored and the loop
				// condition decides whether to go on.
				Thread.sleep(interval);
			} catch (InterruptedException ex) {
				
			}
		}
	}
	
	/**
	 * stopメソッド.<br>
	 */
	public void stop() {
		isEnd = true;
	}
	
	/**
	 * リスト内のアクセスする次のインデックスを取得するメソッド.<br>
	 * 
	 * @return the nextIndex
	 */
	protected int getNextIndex() {
		// list must be non-empty. Random mode may pick the same entry twice in a row. Sequential
		// mode wraps around, e.g. with size 3 the index goes -1→0→1→2→0.
		if (random) {
			index = rand.nextInt(list.size());
		} else {
			if (index + 1 == list.size()) {
				index = 0;
			} else {
				index++;
			}
		}
		
		return index;
	}
	
}
