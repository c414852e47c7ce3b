/*
 * Checks that saved settings with the bookshelf off and memory info on make the next start use the
 * plain-viewer menu bar and window. The settings are saved in a fresh home folder before the
 * application starts, so startup reads them back.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.*;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.MemoryInfoPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.simple.SimpleIBooksMenuImpl;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The start after bookshelf mode was turned off (and memory info at start on). */
public class PlainViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSettingsStartPlainViewerWithMemoryInfo() throws Exception {
		// A home folder inside this test's temporary folder, so the saved settings touch no real
		// profile.
		System.setProperty("user.home", new File(tmp.getRoot(), "home").getPath());
		SystemEnv.getInstance().setUseBookShelf(false);
		SystemEnv.getInstance().setShowMemoryInfo(true);
		// Saved before the start so that startup loads them.
		IBooksFactory.getInstance().getPersistentFactory().save();
		ToolMenusTest.startIn(tmp);
		ViewerFactory f = IBooksFactory.getInstance().getViewerFactory();
		JFrame frame = (JFrame) f.getViewer();
		JMenuBar bar = frame.getJMenuBar();
		// Four menus: File, View, Scale and Tools.
		assertTrue(bar instanceof SimpleIBooksMenuImpl && bar.getMenuCount() == 4);
		MenuFactory m = f.getMenuFactory();
		JMenu file = bar.getMenu(0);
		assertTrue(file.isMenuComponent(m.getURLOpenMenu()) && file.isMenuComponent(m.getCopyFromClipboardMenu())
				&& file.isMenuComponent(m.getVersionInfoMenu()) && bar.getMenu(3).isMenuComponent(m.getEnvSettingMenu()));
		// no bookshelf panel, no tabs but the folder tree
		assertTrue(ToolMenusTest.all(frame, BookShelfPanel.class).isEmpty());
		// Only one tab remains in the left pane, the folder tree.
		assertEquals(1, ToolMenusTest.all(frame, JTabbedPane.class).get(0).getTabCount());
		assertTrue(MemoryInfoPanel.getInstance().isShowing());
		// Runs the update item in plain mode, where getUpperPanel returns null.
		TestSupport.onEdt(() -> m.getUpdateMenu().doClick());
	}
}
