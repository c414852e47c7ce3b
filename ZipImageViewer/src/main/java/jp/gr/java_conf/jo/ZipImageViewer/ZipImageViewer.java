/*
 * Application entry point. main sets the macOS application menu name and creates the memory info
 * panel early. It then, on the event dispatch thread, runs IBooksUtils.init followed by
 * createAndShowGUI. The private constructor applies the system look and feel, builds the viewer
 * frame, re-applies saved fit and loupe modes, and reopens the last book or a default one.
 * Afterwards createAndShowGUI opens the memory info dialog if that setting is on.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.MemoryInfoPanel;

import org.apache.log4j.Logger;

/**
 * 画像ビューワのmain()クラス
 */
public class ZipImageViewer {

	static Logger log = Logger.getLogger(ZipImageViewer.class.getName());

	public static void main(String[] args) {
		// Set first in main, before any AWT or Swing class is touched, because the Mac runtime
		// reads this name at startup.
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "ZipImageViewer");
		MemoryInfoPanel.getInstance(); // アプリ起動時に生成しておく

		// イベントディスパッチスレッドでGUIの作成と表示を実行
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				IBooksUtils.getInstance().init();
				createAndShowGUI();
			}
		});
	}

	public static void createAndShowGUI() {
		SystemEnv env = SystemEnv.getInstance();
		IBooksUtils utils = IBooksUtils.getInstance();

		// The constructor does all the setup work, and the instance itself is not kept.
		new ZipImageViewer(env, utils);
		if (env.isShowMemoryInfo()) {
			InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
			IBooksInfoDialog dialog = IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getIBooksInfoDialog();
			dialog.show(IBooksInfoDialog.viewType.MEMORY_INFO, factory.getMemoryInfoPanel());
			((JDialog) dialog).setVisible(true);
		}

		// Logged once the GUI is built on the event thread; the application keeps running after
		// this.
		log.info("正常終了");
	}

	private ZipImageViewer() {
	}

	private ZipImageViewer(SystemEnv env, IBooksUtils utils) {
		try {
			// Must run before the viewer frame is created so its components use this look and
			// feel. Each failure is only logged, and the default look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (IllegalAccessException ex) {
			log.error(ex.getMessage());
		} catch (ClassNotFoundException ex) {
			log.error(ex.getMessage());
		} catch (InstantiationException ex) {
			log.error(ex.getMessage());
		} catch (UnsupportedLookAndFeelException ex) {
			log.error(ex.getMessage());
		}

		IBooksVO vo = IBooksVO.getInstance();

		// タブリストが空の場合はタブ表示を解除
		if ((env.isタブ表示()) && (vo.getタブリスト().size() == 0)) {
			env.setタブ表示(false);
		}

		// ビューワ作成
		JFrame viewer = (JFrame) IBooksFactory.getInstance().getViewerFactory().getViewer();

		// フルスクリーンモードを解除
		utils.getGraphisDevice().setFullScreenWindow(null);

		// フォルダーツリーでホームフォルダーを開く
		IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView().openPath(System.getProperty("user.home"));

		viewer.setVisible(true);

		// ウィンドウサイズ合わせモードを１度off/onして再適用
		if (env.isウィンドウサイズに合わせる()) {
			env.setウィンドウサイズに合わせる(false, true);
			env.setウィンドウサイズに合わせる(true, true);
		} else if (env.isウィンドウサイズ幅に合わせる()) {
			env.setウィンドウサイズ幅に合わせる(false, true);
			env.setウィンドウサイズ幅に合わせる(true, true);
		}

		// ルーペ表示を１度off/onして再適用
		if (env.isルーペ表示()) {
			env.setルーペ表示(false, true);
			env.setルーペ表示(true, true);
		}

		本 book = vo.get現在開いている本();
		File file = null;
		if (book != null) {
			file = book.getファイル();
		}
		// A null book, a null file or a deleted file all fall back to DefaultBook. For example, if
		// the last book's archive was removed, the default book is opened instead.
		if ((book == null) ||
				(file == null) ||
				(!file.exists())) {
			book = DefaultBook.getInstance();
		}
		// With tab display on, a book whose tab number is -1 is not opened here. With tabs off,
		// the book is always opened.
		if ((!env.isタブ表示()) ||
				(book.getタブNo() != -1)) {
			// The book returned by openBook replaces the local one, so openFile and the folder
			// tree work on the instance that openBook returned.
			book = vo.openBook(book, true, true);
			utils.openFile(book);

			FolderView view = IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView();
			// Moves the folder tree from the home folder opened earlier to the opened book's path.
			view.openPath(book.getパス());
		}
	}
}
