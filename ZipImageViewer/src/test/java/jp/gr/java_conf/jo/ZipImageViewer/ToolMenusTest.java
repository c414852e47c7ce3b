/*
 * Starts the program once for the whole class with user.home inside a temporary folder, then
 * drives three Tools-menu items by clicking them. It reads their effect back from the views, the
 * memory panel and the saved settings. The tests share the started program and the ViewerFactory
 * and MenuFactory kept in static fields, so each one works on the state the others leave. The
 * helpers all and texts walk Swing component trees, and other tests import all as well.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import static org.junit.Assert.*;

import java.awt.*;
import java.io.File;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** 更新, memory info and environment settings in the bookshelf window. */
public class ToolMenusTest {
	/**
	 * A class rule, because the program is started only once and its home must outlive every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File home;
	static ViewerFactory f;
	static MenuFactory m;

	@BeforeClass
	public static void start() throws Exception {
		home = startIn(tmp);
		f = IBooksFactory.getInstance().getViewerFactory();
		m = f.getMenuFactory();
	}

	/** Starts the program as main does, user.home in t. */
	public static File startIn(TemporaryFolder t) throws Exception {
		File home = new File(t.getRoot(), "home");
		home.mkdirs();
		// Set before init and createAndShowGUI, so the program starts with the temporary folder as
		// user.home.
		System.setProperty("user.home", home.getPath());
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		return home;
	}

	/** The components of kind k under c, in layout order. */
	public static <T> List<T> all(Component c, Class<T> k) {
		List<T> out = new ArrayList<T>();
		// Pre-order, depth first: c itself comes first when it is a k, then the matches under each
		// child in getComponents order. A component that is not a container adds only itself or
		// nothing.
		if (k.isInstance(c)) out.add(k.cast(c));
		for (Component x : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) out.addAll(all(x, k));
		return out;
	}

	/** Node names of the loaded trees under c, and its button texts. */
	static String texts(Component c) {
		String s = "";
		for (JTree t : all(c, JTree.class)) {
			// Every tree root must be a DefaultMutableTreeNode. Each node's toString is added
			// breadth first, one per line, so a search finds nodes at any depth.
			for (Object n : Collections.list(((DefaultMutableTreeNode) t.getModel().getRoot()).breadthFirstEnumeration())) s += n + "\n";
		}
		// Menu items and check boxes count too, since all matches any AbstractButton subclass.
		for (AbstractButton b : all(c, AbstractButton.class)) s += b.getText() + "\n";
		return s;
	}

	@Test
	public void updateRefreshesFolderViewHistoryAndBookshelf() throws Exception {
		// The folder view is pointed at home before new.zip exists, so it can list the zip only
		// after the update.
		TestSupport.onEdt(() -> f.getFolderTreeFactory().getFolderView().openPath(home.getPath()));
		File zip = TestSupport.zip(new File(home, "new.zip"), "p.png", TestSupport.png(4, 4, Color.RED));
		本 book = IBooksVO.getInstance().openBook(zip, true, false);
		// Put into the history so the history tree has the book to show after the update.
		IBooksVO.getInstance().add履歴(book);
		TestSupport.onEdt(() -> m.getUpdateMenu().doClick());
		for (Component c : new Component[] { (Component) f.getFolderTreeFactory().getFolderView(), f.getBookShelfFactory().getBookShelfPanel(),
				f.getBookHistoryFactory().getBookHistoryTree(), f.getBookShelfFactory().getBookShelfTree() }) {
			// The component's toString is the failure message, so a failure tells which of the
			// four views lacks the zip.
			assertTrue(c.toString(), texts(c).contains("new.zip"));
		}
	}

	@Test
	public void memoryInfoShowsJvmMemoryKeptCurrentWhileOpen() throws Exception {
		TestSupport.onEdt(() -> m.getMemoryInfoMenu().doClick());
		Component panel = f.getInformationFactory().getMemoryInfoPanel();
		assertTrue(panel.isShowing());
		List<JLabel> labels = all(panel, JLabel.class); // used, free, total, max
		// Index 7 holds the max value. With a max of 4294967296 bytes, the expected text is
		// 4,096.0 MB, grouped as the default locale does.
		assertEquals(String.format("%,.1f MB", Runtime.getRuntime().maxMemory() / 1048576.0), labels.get(7).getText());
		JLabel used = labels.get(1);
		// Clearing the used label and waiting 1.5 s shows that the panel rewrites the label by
		// itself while it is open.
		TestSupport.onEdt(() -> used.setText(""));
		Thread.sleep(1500);
		assertTrue(used.getText().endsWith(" MB"));
	}

	@Test
	public void envSettingsFromToolsMenuAreSavedForNextStart() throws Exception {
		JMenuBar bar = ((JFrame) f.getViewer()).getJMenuBar();
		// the item is in the normal window's Tools menu off the Mac
		assertTrue(bar.getMenu(bar.getMenuCount() - 1).isMenuComponent(m.getEnvSettingMenu()));
		Component panel = f.getInformationFactory().getEnvSettingPanel();
		// All clicks and reads run in one event-thread task, so the dialog's fields are set before
		// OK is clicked.
		TestSupport.onEdt(() -> {
			m.getEnvSettingMenu().doClick();
			List<JCheckBox> checks = all(panel, JCheckBox.class); // bookshelf, image only, h/v scroll fix, memory at start
			// Clicks boxes 0, 3 and 4. The checks below expect the bookshelf off, the vertical
			// scroll fix and memory at start on, and the horizontal fix at index 2 untouched and
			// off.
			checks.get(0).doClick();
			checks.get(3).doClick();
			checks.get(4).doClick();
			List<JComboBox> combos = all(panel, JComboBox.class); // support, encoding (a book's sort is its own)
			assertEquals(2, combos.size());
			// Index 5 must be saved as support code 5, so the combo's index equals the code.
			combos.get(0).setSelectedIndex(5);
			combos.get(1).setSelectedItem("UTF-8");
			List<JTextField> fields = all(panel, JTextField.class);
			// The last text field holds the plugin folder.
			fields.get(fields.size() - 1).setText("/opt/plugins");
			for (AbstractButton b : all(panel, AbstractButton.class)) {
				if ("OK".equals(b.getText())) b.doClick();
			}
		});
		assertFalse(panel.isShowing());
		assertTrue(SystemEnv.getInstance().isUseBookShelf()); // this run keeps its mode
		IBooksFactory.getInstance().getPersistentFactory().load(); // as the next start does
		SystemEnv saved = SystemEnv.getInstance();
		// The reloaded settings have the bookshelf off, unlike the running mode checked above.
		assertFalse(saved.isUseBookShelf());
		// Put back right after the check, so the rest of the run keeps the bookshelf mode in the
		// settings object.
		saved.setUseBookShelf(true);
		// The values are concatenated: code 5, then the encoding, then the folder.
		assertEquals("5UTF-8/opt/plugins", saved.getSupportPDFandRAR() + saved.getEncoding() + saved.getPluginFolder());
		assertTrue(saved.isVerticalScrollFix() && saved.isShowMemoryInfo() && !saved.isHorizontalScrollFix());
	}
}
