/*
 * Shows a chooser that accepts both files and folders, and opens the chosen one as the current
 * book. getInstance keeps one item per screen mode, picked by the full-screen flag at call time,
 * because a Swing component can sit in only one parent menu. actionPerformed stores the chooser's
 * folder in lastDir and passes the selection to open. open loads the book's entries, registers the
 * book only after that load succeeds, closes the current book and then shows the new one.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * ファイルを開くメニュー (フォルダーも可)
 */
public class FileOpenMenu extends IBooksMenuItem implements ActionListener {

	private static final FileOpenMenu[] instance = new FileOpenMenu[2];
	/**
	 * Held per instance, so the normal and full-screen items each remember their own folder. It is
	 * null until the first approved choice, so JFileChooser starts in its default directory.
	 */
	private File lastDir;

	private FileOpenMenu() {
		super("開く(O)", KeyEvent.VK_O);
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.addActionListener(this);
	}

	public static FileOpenMenu getInstance() {
		// Index 0 is the normal screen and 1 is full screen. Each slot is filled once under the
		// class lock and then reused.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (FileOpenMenu.class) {
				if (instance[i] == null) {
					instance[i] = new FileOpenMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(lastDir);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		Component parent = (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			lastDir = chooser.getCurrentDirectory();
			open(chooser.getSelectedFile());
		}
	}

	/**
	 * 本として登録して開く。ファイルなら読み込みオプションを尋ねる。
	 * @return 開けたら true
	 */
	public boolean open(File file) {
		// Clears the URL flag that URLOpenMenu.open sets, before the book is built.
		SystemEnv.getInstance().setWww(false);
		本 book = IBooksVO.getInstance().openBook(file, false, false);
		// When the load fails, open returns false with nothing registered and the current book
		// still open.
		if (!book.loadEntries(true)) {
			return false;
		}
		IBooksVO.getInstance().openBook(book, true, false); // register only a book that loaded (else its message shows at each start)
		IBooksUtils util = IBooksUtils.getInstance();
		// The current book is closed before the new one is opened. closeBook also receives the new
		// book.
		util.closeBook(IBooksVO.getInstance().get現在開いている本(), book);
		util.openFile(book);
		return true;
	}
}
