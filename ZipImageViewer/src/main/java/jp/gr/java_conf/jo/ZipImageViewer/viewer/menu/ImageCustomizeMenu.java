/*
 * Opens the image-adjustment panel in the information dialog obtained through the viewer factory.
 * getInstance keeps one lazily built item per screen mode, chosen by the full-screen flag at call
 * time, and both items make the same factory calls.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;

/** 画像調整メニュー: 画像調整パネルをダイアログで開く。 */
public class ImageCustomizeMenu extends IBooksMenuItem implements ActionListener {

	/**
	 * Index 0 is the normal screen and 1 is full screen.
	 */
	private static final ImageCustomizeMenu[] instance = new ImageCustomizeMenu[2];

	private ImageCustomizeMenu() {
		super("画像調整(I)", KeyEvent.VK_I);
		addActionListener(this);
	}

	public static ImageCustomizeMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (ImageCustomizeMenu.class) {
				if (instance[i] == null) {
					instance[i] = new ImageCustomizeMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
		IBooksInfoDialog dialog = factory.getIBooksInfoDialog();
		// The panel and view type are placed in the dialog before it is made visible. The cast in
		// the next step requires the dialog object to be a JDialog.
		dialog.show(IBooksInfoDialog.viewType.IMAGE_CUSTOMIZE, factory.getImageCustomizingPanel());
		((JDialog) dialog).setVisible(true);
	}
}
