/*
 * "Update" menu item with mnemonic U and accelerator of the platform shortcut key plus U, Ctrl+U
 * on Windows or Cmd+U on Mac. Like the other per-mode items it keeps two instances, index 0 for
 * the normal window and 1 for full screen, and hands out the one for the current flag. A click
 * reloads the folder view at its current path, refreshes the history tree, then refreshes the
 * bookshelf tree and panel at the tree position of the book now open.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;

public class UpdateMenu extends IBooksMenuItem implements ActionListener {

	/**
	 * Index 0 holds the normal-window item, index 1 the full-screen one.
	 */
	private static final UpdateMenu[] instance = new UpdateMenu[2];

	/**
	 * コンストラクタ
	 */
	private UpdateMenu(){
		super("更新", KeyEvent.VK_U);
        Toolkit tk = Toolkit.getDefaultToolkit();            
        // Uses the platform's menu shortcut modifier rather than a fixed Ctrl, so the key matches
        // each OS.
        int shortcutKey = tk.getMenuShortcutKeyMask();    
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, shortcutKey));  
		this.addActionListener(this);
	}

	/**
	 * シングルトンパターンです。
	 * @return このクラスのインスタンス
	 */
	public static UpdateMenu getInstance() {
		boolean fullScreen = 
			SystemEnv.getInstance().isフルスクリーン();
		if(!fullScreen) {
			return getUpdateMenu(0);
		} else {
			return getUpdateMenu(1);
		}
	}

	private static UpdateMenu getUpdateMenu(int index) {
		// Checked again under the class lock so racing callers build one item per index.
		if(instance[index] == null) {
			synchronized (UpdateMenu.class){
				if(instance[index] == null) {
					instance[index] = new UpdateMenu();
				}
			}
		}
		return instance[index];
	}

	/**
	 * フォルダービュー、履歴ツリー、本棚ツリーと本棚パネルを更新する。
	 */
	public void actionPerformed(ActionEvent e) {
		FolderView view = 
			IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView();
		// Reopening the path it already shows rereads that folder's contents.
		view.openPath(view.getPath());
		ViewerFactory factory = IBooksFactory.getInstance().getViewerFactory();
		factory.getBookHistoryFactory().getBookHistoryTree().updateHistory(null);
		// Both bookshelf views are refreshed with the same position taken from the currently open
		// book.
		String position = IBooksVO.getInstance().get現在開いている本().getTreePosition();
		factory.getBookShelfFactory().getBookShelfTree().updatePanel(position);
		factory.getBookShelfFactory().getBookShelfPanel().updatePanel(position);
	}

}
