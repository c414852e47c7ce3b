/*
 * Saves the original image of the page now shown to a file the user picks. actionPerformed does
 * nothing when there is no open book or current page. It proposes the page's own file name in the
 * chooser's folder, asks before overwriting an existing file, and shows an error dialog when save
 * returns false. save writes the page's first image with ImageIO in the format named by the
 * extension. When no writer accepts that image, it retries once on an opaque RGB copy.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

import org.apache.log4j.Logger;

/**
 * 表示中のページの元画像をファイルに保存するメニュー。形式は拡張子から決める (無ければ png)。
 */
public class FileSaveMenu extends IBooksMenuItem implements ActionListener {

	static Logger log = Logger.getLogger(FileSaveMenu.class.getName());
	private static final FileSaveMenu[] instance = new FileSaveMenu[2];
	/**
	 * Per-screen folder of the last approved save. It is null at first, so the chooser opens in
	 * its default directory.
	 */
	private File lastDir;

	private FileSaveMenu() {
		super("保存(S)", KeyEvent.VK_S);
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.addActionListener(this);
	}

	public static FileSaveMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (FileSaveMenu.class) {
				if (instance[i] == null) {
					instance[i] = new FileSaveMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		本 book = IBooksVO.getInstance().get現在開いている本();
		PageInBook page = (book == null) ? null : book.getCurrentPageInBook();
		if (page == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser(lastDir);
		// Only the last path element of the page's file name is kept: "vol1/p003.png" becomes
		// "p003.png" in the chooser's current folder.
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), new File(page.getファイル名()).getName()));
		Component parent = (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		lastDir = chooser.getCurrentDirectory();
		File file = chooser.getSelectedFile();
		if (file.exists() && JOptionPane.showConfirmDialog(parent, file.getName() + " を上書きしますか？",
				"確認！", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		if (!save(page, file)) {
			JOptionPane.showMessageDialog(parent, file.getName() + " に保存できません！",
					"警告！", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ページの元画像を書き出す。
	 * @return 書けたら true
	 */
	public boolean save(PageInBook page, File file) {
		PageImage[] images = page.load画像情報();
		// Only images[0] is ever written. A page without a loaded first image counts as a failure.
		if (images == null || images.length == 0 || images[0] == null) {
			return false;
		}
		BufferedImage img = images[0].getOriginalImage();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The text after the last dot, lower-cased, names the ImageIO format: "p003.JPG" gives
		// "jpg", and "scan" with no dot gives "png".
		String format = (dot < 0) ? "png" : name.substring(dot + 1).toLowerCase();
		try {
			// ImageIO.write returns false, without throwing, when it has no writer for this format
			// and image type.
			if (ImageIO.write(img, format, file)) {
				return true;
			}
			// JPEG や BMP の書き手は透過を扱えないので RGB にして再度書く
			BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Drawing with a white background colour turns transparent pixels white on the opaque
			// copy.
			rgb.createGraphics().drawImage(img, 0, 0, Color.WHITE, null);
			// A format with no writer at all fails here as well, so save returns false.
			return ImageIO.write(rgb, format, file);
		} catch (IOException e) {
			// I/O errors are logged and reported as false, which makes actionPerformed show its
			// warning.
			log.error(e.getMessage());
			return false;
		}
	}
}
