/*
 * Base for the radio items that choose the image scaling method. Each item starts selected when
 * SystemEnv already holds its method. Choosing one stores the method in SystemEnv, sets the
 * ImageInfo flag, and selects every registered item with the same method, including the other
 * screen's copy. It then repaints the canvas.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButtonMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 拡大縮小法を選ぶラジオメニューの共通部分。選ぶと SystemEnv に設定して描き直す。
 */
public abstract class InterPollationMenu extends JRadioButtonMenuItem implements ActionListener {

	/** Every item made, so both screens' items of one method stay selected together. */
	private static final List<InterPollationMenu> all = new ArrayList<InterPollationMenu>();

	/**
	 * Fixed for each item and compared by identity with the stored method and with the other
	 * registered items.
	 */
	private final InterPollation method;

	protected InterPollationMenu(String label, int mnemonic, InterPollation method) {
		super(label, SystemEnv.getInstance().get拡大縮小法() == method);
		this.method = method;
		setMnemonic(mnemonic);
		addActionListener(this);
		// Every constructed subclass instance joins the shared list. All access to the list goes
		// through the list's own lock.
		synchronized (all) {
			all.add(this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		SystemEnv.getInstance().set拡大縮小法(method);
		ImageInfo.getInstance().setAlterViewMethod(true);
		synchronized (all) {
			for (InterPollationMenu m : all) {
				// Setting the model directly changes the selection without firing actionPerformed
				// again, so the loop does not recurse.
				if (m.method == method) {
					m.getModel().setSelected(true);
				}
			}
		}
		((Component) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory()
				.getIBooksCanvas()).repaint();
	}
}
