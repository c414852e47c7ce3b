/*
 * Shows the memory information panel in the information dialog obtained from the viewer factory.
 * getInstance returns one item per screen mode, chosen by the full-screen flag at call time and
 * built lazily under the class lock.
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

/**
 * メモリ情報メニュー
 */
public class MemoryInfoMenu extends IBooksMenuItem implements ActionListener {

	/**
	 * Index 0 is the normal screen and 1 is full screen. Each slot is filled once and then reused.
	 */
	private static final MemoryInfoMenu[] instance = new MemoryInfoMenu[2];

	private MemoryInfoMenu() {
		super("メモリ情報(M)", KeyEvent.VK_M);
		this.addActionListener(this);
	}

	public static MemoryInfoMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (MemoryInfoMenu.class) {
				if (instance[i] == null) {
					instance[i] = new MemoryInfoMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
		IBooksInfoDialog dialog = factory.getIBooksInfoDialog();
		// The content and view type are set before the dialog is shown. The cast requires the
		// dialog to be a JDialog implementation.
		dialog.show(IBooksInfoDialog.viewType.MEMORY_INFO, factory.getMemoryInfoPanel());
		((JDialog) dialog).setVisible(true);
	}
}
