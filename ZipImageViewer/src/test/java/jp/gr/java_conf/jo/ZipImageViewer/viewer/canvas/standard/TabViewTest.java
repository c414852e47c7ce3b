/*
 * Checks tab view on a start whose saved tabs point at books that no longer exist. Test methods
 * run in name order, a_ to e_, and share one viewer, so each test starts from the tabs, books and
 * pages the one before left. start() saves two tabs for g1.zip and g2.zip, which are never
 * created, and only then builds the GUI. A daemon thread answers every option dialog with OK and
 * keeps its message in msg. The helpers read tab titles, TabList's books, the private
 * canvasStateList size and the red value the selected canvas paints.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.*;

import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.TabbedImageCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** Tab view on a start whose tabbed books are gone, add, open, switch, delete and toggle tabs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TabViewTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * volatile because the watcher thread writes it while the test thread reads it.
	 */
	static volatile String msg; // the last dialog's message (every dialog is answered OK)
	static TabbedScrollingImageCanvasImpl t;
	static CanvasFactory cf;
	static File a, b;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		Thread w = new Thread(() -> {
			while (true) {
				for (Window x : Window.getWindows()) {
					// Only dialogs whose first content component is a JOptionPane are answered;
					// other windows are ignored.
					if (x instanceof JDialog && x.isShowing() && ((JDialog) x).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane p = (JOptionPane) ((JDialog) x).getContentPane().getComponent(0);
						msg = String.valueOf(p.getMessage());
						// setValue is posted to the EDT, which closes the dialog; the loop checks
						// the windows again 100 ms later.
						SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.OK_OPTION));
					}
				}
				// An interrupt ends the loop; setDaemon below keeps the thread from holding the
				// JVM open.
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		w.setDaemon(true);
		w.start();
		a = TestSupport.zip(tmp.newFile("a.zip"), "1.png", png(1), "2.png", png(2));
		// b sits in a subfolder, so its parent differs from a's; c_ relies on this when it checks
		// that the folder view follows a's folder.
		b = TestSupport.zip(new File(tmp.getRoot(), "sub/b.zip"), "1.png", png(1), "2.png", png(2), "3.png", png(3));
		SystemEnv.getInstance().setタブ表示(true); // last run: tab view with two tabs whose files are gone since
		// g1.zip and g2.zip are never written, so both saved tabs hold missing files.
		for (String g : new String[] { "g1.zip", "g2.zip" }) TabList.getInstance().append(IBooksVO.getInstance().openBook(new File(tmp.getRoot(), g), false, true));
		// The tabs are saved before createAndShowGUI, so the GUI starts from these two dead tabs.
		IBooksFactory.getInstance().getPersistentFactory().save();
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		t = TabbedScrollingImageCanvasImpl.getInstance();
		cf = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory();
	}

	static byte[] png(int n) throws Exception {
		// Page n is painted with red n * 20, so pages 1, 2 and 3 read 20, 40 and 60 through
		// paint().
		return TestSupport.png(4, 4, new Color(n * 20, 0, 0));
	}

	static 本 cur() {
		return IBooksVO.getInstance().get現在開いている本();
	}

	static void open(File f) throws Exception {
		TestSupport.onEdt(() -> assertTrue(FileOpenMenu.getInstance().open(f)));
	}

	static String titles() {
		String s = "";
		// Each title is followed by a space, and a disabled tab gets "(off)", so one unused tab
		// reads "New Tab ".
		for (int i = 0; i < t.getTabCount(); i++) s += t.getTitleAt(i) + (t.isEnabledAt(i) ? " " : "(off) ");
		return s;
	}

	static String tabs() {
		String s = "";
		for (本 x : TabList.getInstance().getタブリスト()) s += x.getファイル名() + " ";
		return s;
	}

	/** Number of recorded tab states: one a tab that holds a book. */
	static int states() throws Exception {
		// Reads the private field by name, so renaming canvasStateList breaks this helper.
		java.lang.reflect.Field f = TabbedScrollingImageCanvasImpl.class.getDeclaredField("canvasStateList");
		f.setAccessible(true);
		return ((java.util.List<?>) f.get(t)).size();
	}

	/** Red of the selected tab's page as its canvas paints it. */
	static int paint() throws Exception {
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		TestSupport.onEdt(() -> ((JScrollPane) t.getSelectedInnerCanvas()).getViewport().getView().paint(img.createGraphics()));
		// Shifting the packed RGB right by 16 and masking with 0xff leaves the red byte of pixel
		// (0, 0).
		return img.getRGB(0, 0) >> 16 & 0xff;
	}

	@Test
	public void a_goneBooksLeaveOneUnusedNewTabAndAddIsRefused() throws Exception {
		assertTrue(SystemEnv.getInstance().isタブ表示());
		assertEquals("New Tab ", titles());
		assertEquals(0, TabList.getInstance().size());
		assertEquals(0, states());
		msg = null;
		// Adding a tab while the only tab is still unused is refused; the watcher records the
		// dialog's text in msg.
		TestSupport.onEdt(() -> t.incrementTab());
		assertEquals("まだ使用していないタブが存在します。", msg);
		assertEquals(1, t.getTabCount());
	}

	@Test
	public void b_addTabThenOpenFillsIt() throws Exception {
		open(a);
		assertEquals("a.zip ", titles());
		// a is left on page 2, which c_ expects back when it switches to this tab (slider 2, red
		// 40).
		cur().set現在ページ(2, true);
		TestSupport.onEdt(() -> AddTabMenu.getInstance().doClick());
		// The new tab shows the default book under the title ZipImageViewer, and a's tab is
		// disabled until a book fills the new one.
		assertEquals("a.zip(off) ZipImageViewer ", titles());
		assertSame(DefaultBook.getInstance(), TabList.getInstance().getタブリスト().get(1));
		assertFalse(AddTabMenu.getInstance().isEnabled() || ViewTabMenu.getInstance().isEnabled());
		open(b);
		assertEquals("a.zip b.zip ", titles());
		assertEquals("a.zip b.zip ", tabs());
		assertEquals(1, cur().getタブNo());
		// A third book opened while the second tab is shown replaces b in that tab instead of
		// adding a third tab.
		open(TestSupport.zip(tmp.newFile("c.zip"), "1.png", png(1))); // the shown tab takes another book
		assertEquals("a.zip c.zip ", titles());
		open(b);
		// Two states, one for each tab that holds a book.
		assertEquals(2, states());
		assertTrue(AddTabMenu.getInstance().isEnabled() && DeleteTabMenu.getInstance().isEnabled());
	}

	@Test
	public void c_switchingOpensTheTabsBookAtItsPage() throws Exception {
		// b is put on page 3, so its canvas paints red 60.
		cur().set現在ページ(3, true);
		assertEquals(60, paint());
		TestSupport.onEdt(() -> t.setSelectedIndex(0));
		assertEquals("a.zip", cur().getファイル名());
		assertEquals(2, ((JSlider) cf.getIBooksSlider()).getValue());
		assertEquals(2, ((JSpinner) cf.getCanvasSpinner()).getValue());
		assertEquals(a.getParent(), IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView().getPath());
		TestSupport.onEdt(() -> ((JScrollPane) t.getComponentAt(1)).getViewport().getView().getPreferredSize()); // the hidden tab laid out last
		assertEquals(40, paint());
		TestSupport.onEdt(() -> t.setSelectedIndex(1));
		assertEquals(3, ((JSlider) cf.getIBooksSlider()).getValue());
		assertEquals(60, paint());
	}

	@Test
	public void d_deleteDropsTheTabAndSelectsTheLastAccessedBook() throws Exception {
		// Deletes the selected tab, index 1 with b, leaving only a's tab.
		TestSupport.onEdt(() -> DeleteTabMenu.getInstance().doClick());
		assertEquals("a.zip ", titles());
		assertEquals("a.zip ", tabs());
		assertEquals(1, states());
		assertEquals("a.zip", TabList.getInstance().getLastAccessdBook().getファイル名());
		assertSame(TabList.getInstance().getLastAccessdBook(), cur());
		assertEquals(40, paint());
		assertFalse(DeleteTabMenu.getInstance().isEnabled());
	}

	@Test
	public void e_toggleKeepsTheBook() throws Exception {
		IBooksCanvas c = cf.getIBooksCanvas();
		TestSupport.onEdt(() -> ViewTabMenu.getInstance().doClick());
		// Turning tab view off swaps in a canvas that is not a TabbedImageCanvas but keeps the
		// current book.
		assertFalse(SystemEnv.getInstance().isタブ表示() || c.getImageCanvas() instanceof TabbedImageCanvas);
		assertSame(cur(), c.getImageCanvas().get本());
		assertEquals("a.zip", cur().getファイル名());
		TestSupport.onEdt(() -> ViewTabMenu.getInstance().doClick());
		assertSame(t, c.getImageCanvas());
		assertEquals("a.zip", t.get本().getファイル名());
	}
}
