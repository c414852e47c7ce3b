/*
 * Reads an image from the system clipboard and opens it as a one-page book. actionPerformed
 * fetches the image; open writes it to a temporary PNG, registers a view-only book through
 * IBooksVO, loads its entries, closes the current book and opens the new one. Every failure that
 * returns ends in the same warning dialog.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

import org.apache.log4j.Logger;

/**
 * クリップボードの画像を一時PNGにして、1ページの閲覧専用の本として開くメニュー
 */
public class CopyFromClipboardMenu extends IBooksMenuItem implements ActionListener {

	static Logger log = Logger.getLogger(CopyFromClipboardMenu.class.getName());
	private static final CopyFromClipboardMenu[] instance = new CopyFromClipboardMenu[2];

	private CopyFromClipboardMenu() {
		super("クリップボードから貼り付け(P)", KeyEvent.VK_P);
		// Ctrl+V, or Command+V where the platform's menu shortcut key is Command.
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.addActionListener(this);
	}

	public static CopyFromClipboardMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (CopyFromClipboardMenu.class) {
				if (instance[i] == null) {
					instance[i] = new CopyFromClipboardMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		Image image = null;
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t != null && t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				image = (Image) t.getTransferData(DataFlavor.imageFlavor);
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
		// The same warning covers an empty clipboard and an image that open could not turn into a
		// book.
		if (image == null || !open(image)) {
			Component parent = (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
			JOptionPane.showMessageDialog(parent, "クリップボードに画像がありません！",
					"警告！", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 画像を一時ファイルに書き、閲覧専用の本として開く。
	 * @return 開けたら true
	 */
	public boolean open(Image image) {
		try {
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			// getWidth(null) returns -1 while the size is not yet known, and such an image is
			// refused.
			if (w <= 0 || h <= 0) {
				return false;
			}
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			img.createGraphics().drawImage(image, 0, 0, null);
			// Named clipboard...png in the temporary folder and removed when the JVM exits.
			File tmp = File.createTempFile("clipboard", ".png");
			tmp.deleteOnExit();
			ImageIO.write(img, "png", tmp);
			本 book = new 本();
			book.setViewOnly(true);
			book.setファイル(tmp);
			SystemEnv.getInstance().setWww(false);
			IBooksVO vo = IBooksVO.getInstance();
			// From here on the book returned by openBook is used, not the one built above.
			本 canonical = vo.openBook(book, false, false);
			if (!canonical.loadEntries(false)) {
				return false;
			}
			IBooksUtils util = IBooksUtils.getInstance();
			// The current book is closed before the new one is opened.
			util.closeBook(vo.get現在開いている本(), canonical);
			util.openFile(canonical);
			return true;
		} catch (IOException e) {
			log.error(e.getMessage());
			return false;
		}
	}
}
