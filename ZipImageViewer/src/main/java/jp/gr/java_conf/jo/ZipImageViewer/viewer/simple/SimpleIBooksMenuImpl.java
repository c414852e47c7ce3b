/*
 * Builds the plain-viewer menu bar from items supplied by MenuFactory, grouped into File, View,
 * Scale and Tools menus in that order. The five interpolation items are put in one ButtonGroup,
 * and the item matching the current SystemEnv setting is selected. One bar is built for each
 * screen mode and kept for reuse.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.simple;

import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksMenu;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.IBooksJMenu;

/**
 * Plain-viewer menu bar: File, View, Scale and Tools (no bookshelf, book list, history or tab
 * items). [0] normal screen, [1] full screen.
 */
public class SimpleIBooksMenuImpl extends JMenuBar implements IBooksMenu {
	/**
	 * Indexed by the screen mode at the time getInstance is called, as in the menu item classes.
	 */
	private static final SimpleIBooksMenuImpl[] instance = new SimpleIBooksMenuImpl[2];
	private final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();

	private SimpleIBooksMenuImpl() {
		// Every item comes from this factory rather than from the item classes directly.
		MenuFactory f = IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		JMenu menu = new IBooksJMenu(rBundle.getString("ファイル(F)"), KeyEvent.VK_F);
		menu.add(f.getFileOpenMenu());
		menu.add(f.getURLOpenMenu());
		menu.add(f.getFileSaveMenu());
		menu.addSeparator();
		menu.add(f.getCopyToClipboardMenu());
		menu.add(f.getCopyFromClipboardMenu());
		menu.addSeparator();
		menu.add(f.getVersionInfoMenu());
		menu.addSeparator();
		menu.add(f.getQuitMenu());
		add(menu);

		menu = new IBooksJMenu(rBundle.getString("表示(V)"), KeyEvent.VK_V);
		menu.add(f.getViewFullScreenMenu());
		menu.addSeparator();
		menu.add(f.getUpdateMenu());
		menu.addSeparator();
		menu.add(f.getViewRightTopMenu());
		JMenuItem loupe = f.getViewRoupeMenu();
		loupe.setEnabled(false); // the canvas state enables it, as in IBooksMenuImpl
		menu.add(loupe);
		menu.addSeparator();
		menu.add(f.getRotateMenu());
		add(menu);

		menu = new IBooksJMenu(rBundle.getString("スケールモード(S)"), KeyEvent.VK_S);
		// The two fit-to-window items start disabled here and are left for other code to enable.
		JMenuItem item = f.getAdoptWindowMenu();
		item.setEnabled(false);
		menu.add(item);
		item = f.getAdoptWindowWidthMenu();
		item.setEnabled(false);
		menu.add(item);
		menu.addSeparator();
		// Radio behaviour: selecting one interpolation item clears the other four.
		ButtonGroup group = new ButtonGroup();
		JMenuItem[] items = { f.getUseReplicateMenu(), f.getUseAreaAveragingMenu(), f.getUseNearestNeighborMenu(),
				f.getUseBilinearMenu(), f.getUseBicubicMenu() };
		// Parallel to items: entry i names the interpolation of item i, e.g. items[2] is the
		// nearest-neighbour item and kinds[2] is NEAREST_NEIGHBOR. Reordering one array without
		// the other would mark the wrong item.
		InterPollation[] kinds = { InterPollation.REPLICATE, InterPollation.AREA_AVERAGING,
				InterPollation.NEAREST_NEIGHBOR, InterPollation.BILINEAR, InterPollation.BICUBIC };
		for (int i = 0; i < items.length; i++) {
			menu.add(items[i]);
			group.add(items[i]);
			// At most one item matches the current 拡大縮小法; if none does, no item starts selected.
			if (kinds[i] == SystemEnv.getInstance().get拡大縮小法()) items[i].setSelected(true);
		}
		add(menu);

		menu = new IBooksJMenu(rBundle.getString("ツール(T)"), KeyEvent.VK_T);
		menu.add(f.getMemoryInfoMenu());
		menu.addSeparator();
		menu.add(f.getImageCusotmizeMenu());
		menu.addSeparator();
		menu.add(f.getEnvSettingMenu());
		menu.addSeparator();
		menu.add(f.getPluginMenu());
		add(menu);
	}

	public static SimpleIBooksMenuImpl getInstance() {
		// The constructor runs inside this method, so the factory getters are called while the
		// same screen mode that chose slot i is still in effect.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (SimpleIBooksMenuImpl.class) {
				// Checked again under the lock so that a racing thread does not build a second bar
				// for the slot.
				if (instance[i] == null) instance[i] = new SimpleIBooksMenuImpl();
			}
		}
		return instance[i];
	}
}
