/*
 * Copies the first image of the current page to the system clipboard, wrapped in a Transferable
 * that offers it only as an image.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

import org.apache.log4j.Logger;

/** クリップボードにコピーメニュー: 表示中ページの画像をシステムのクリップボードに置く。 */
public class CopyToClipboardMenu extends IBooksMenuItem implements ActionListener {
	static Logger log = Logger.getLogger(CopyToClipboardMenu.class.getName());

	private static final CopyToClipboardMenu[] instance = new CopyToClipboardMenu[2];

	private CopyToClipboardMenu() {
		super("クリップボードにコピー(C)", KeyEvent.VK_C);
		addActionListener(this);
	}

	public static CopyToClipboardMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (CopyToClipboardMenu.class) {
				if (instance[i] == null) {
					instance[i] = new CopyToClipboardMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		本 book = IBooksVO.getInstance().get現在開いている本();
		// Any missing link, whether no open book, no current page or no loaded images, ends in a
		// logged warning and nothing is copied.
		PageInBook page = book == null ? null : book.getCurrentPageInBook();
		PageImage[] images = page == null ? null : page.load画像情報();
		if (images == null || images[0] == null) {
			log.warn("コピーする画像がありません。");
			return;
		}
		// Only the first image of the page is copied, as its original image; no clipboard owner is
		// registered, so nothing is told when another program replaces the contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(images[0].getOriginalImage()), null);
	}

	/** An image as a Transferable of DataFlavor.imageFlavor. */
	static class ImageSelection implements Transferable {
		/**
		 * Returned by getTransferData on each request and held for as long as the clipboard keeps
		 * this selection.
		 */
		private final Image image;

		ImageSelection(Image image) {
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		/**
		 * Asking for any flavor but imageFlavor, such as stringFlavor, throws
		 * UnsupportedFlavorException.
		 */
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		}
	}
}
