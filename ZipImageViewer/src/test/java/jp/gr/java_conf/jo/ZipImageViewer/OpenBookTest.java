/*
 * Opens books through File > Open in a running window and checks what the canvas, slider, spinner,
 * title and book model show. A daemon thread presses OK on every dialog and, when typed is set,
 * first fills the option panel with a password, sort type and skip count. The tests run in name
 * order and share one GUI, so later tests start with the book the earlier ones left open. Pages
 * are made with png(w), whose width and red level both encode w, so page order can be read from
 * widths and from painted pixels.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveLoaderByZip4j;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveOutputStream;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.FileOpenOptionPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.FileOpenMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** Open folder, zip, nested and password books through File > Open, page through, sort, quit and reopen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OpenBookTest {
	/**
	 * A new folder for each test; books made here are deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Taken once after the GUI is built and used by every test.
	 */
	static CanvasFactory cf;
	/** what the user types into the option panel: password, sort type, skip chars */
	static volatile Object[] typed;

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath()); // the saved state stays in this class
		Thread t = new Thread(() -> { // answers OK, first filling the option panel as a user would
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// Expects the JOptionPane to be the first component of each dialog's
						// content pane.
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							FileOpenOptionPanel p = FileOpenOptionPanel.getInstance();
							// When typed is null the panel is left as it is and only OK is
							// pressed.
							if (p.isShowing() && typed != null) {
								((JPasswordField) p.getComponent(1)).setText((String) typed[0]);
								((JComboBox<?>) p.getComponent(5)).setSelectedIndex((Integer) typed[1]);
								((JSpinner.DefaultEditor) ((JSpinner) p.getComponent(7)).getEditor()).getTextField().setText((String) typed[2]);
							}
							// Pressed on every showing dialog on each 100 ms pass, until the
							// dialog closes.
							pane.setValue(JOptionPane.OK_OPTION);
						});
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so its endless loop does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		// Initialisation and window creation run on the event thread, as Swing requires.
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		cf = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Disposes every frame so no window outlives the class.
		TestSupport.onEdt(() -> {
			for (Frame f : Frame.getFrames()) f.dispose();
		});
	}

	static byte[] png(int w) throws Exception {
		// Width w, height 4, red w * 20: png(3) is 3 pixels wide with red 60. Red stays within 255
		// only up to w = 12.
		return TestSupport.png(w, 4, new Color(w * 20, 0, 0));
	}

	static boolean open(File f, Object... panel) throws Exception {
		// Set before the open, and volatile, so the answering thread sees the values for this
		// dialog.
		typed = panel.length == 0 ? null : panel;
		// A one-element array carries the result out of the lambda.
		boolean[] ok = new boolean[1];
		TestSupport.onEdt(() -> ok[0] = FileOpenMenu.getInstance().open(f));
		return ok[0];
	}

	static 本 cur() {
		return IBooksVO.getInstance().get現在開いている本();
	}

	/** the widths of pages 1.. as their loader decodes them */
	static String widths(本 b) {
		String s = "";
		// Page numbers here start at 1, not 0.
		for (int i = 1; i <= b.getページ数(); i++) s += b.getPageInBook(i).load画像情報()[0].getWidth() + " ";
		return s.trim();
	}

	static Component canvas() {
		return ((JScrollPane) cf.getIBooksCanvas().getImageCanvas()).getViewport().getView();
	}

	/** paints the canvas as the screen would and returns the top-left pixel */
	static int paint() throws Exception {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		TestSupport.onEdt(() -> canvas().paint(img.createGraphics()));
		// The mask drops the alpha bits, so shifting right by 16 leaves the red level alone.
		return img.getRGB(0, 0) & 0xffffff;
	}

	static void click(int button) throws Exception {
		Component c = canvas();
		// A single click at (5, 5) with button 1 (left) or, for any other value, button 3 (right).
		TestSupport.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0,
				button == 1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false,
				button == 1 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3)));
		// Waits past the system double-click interval plus 100 ms so the click counts as a single
		// click.
		Thread.sleep((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval") + 100);
		TestSupport.onEdt(() -> {}); // the page turns once no second click has come
	}

	/** a zip of name, data, day of January 2020 */
	static File zip(File f, Object... e) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			// Reads the arguments in threes: name, bytes, then day.
			for (int i = 0; i < e.length; i += 3) {
				ZipEntry z = new ZipEntry((String) e[i]);
				// Month 0 is January in GregorianCalendar.
				z.setTime(new GregorianCalendar(2020, 0, (Integer) e[i + 2]).getTimeInMillis());
				out.putNextEntry(z);
				out.write((byte[]) e[i + 1]);
				out.closeEntry();
			}
		}
		return f;
	}

	@Test
	public void a_folderAndZipOpenOnCanvasSliderSpinnerAndTitle() throws Exception {
		File dir = tmp.newFolder("pages");
		for (int w = 1; w <= 3; w++) TestSupport.write(new File(dir, "p" + w + ".png"), png(w));
		TestSupport.write(new File(dir, "sub/s.png"), png(4));
		TestSupport.zip(new File(dir, "in.zip"), "z.png", png(5));
		assertTrue(open(dir)); // both "read it too?" questions answered OK
		本 folder = cur();
		assertEquals("1 2 3 5 4", widths(folder)); // path, then name: pages/, pages/in.zip, pages/sub
		assertEquals(20, paint() >> 16); // page 1 (red 20) on the canvas
		// Five pages: three in the folder, one in in.zip and one in sub.
		assertEquals(5, ((JSlider) cf.getIBooksSlider()).getMaximum());
		assertEquals(5, ((SpinnerNumberModel) ((JSpinner) cf.getCanvasSpinner()).getModel()).getMaximum());
		assertTrue(((JFrame) IBooksFactory.getInstance().getViewerFactory().getViewer()).getTitle().endsWith("pages"));

		assertTrue(open(TestSupport.zip(new File(tmp.getRoot(), "b.zip"), "b.png", png(2), "a.png", png(1))));
		assertEquals("1 2", widths(cur()));
		assertEquals(20, paint() >> 16);
		assertNull(folder.getPageEntries()); // the folder book was closed
		assertFalse(folder.loadCurrentImage()); // nothing to load
		assertTrue(((JFrame) IBooksFactory.getInstance().getViewerFactory().getViewer()).getTitle().endsWith("b.zip"));
	}

	@Test
	public void b_nestedAndPasswordZipsAndAFileWithoutImages() throws Exception {
		File inner = TestSupport.zip(tmp.newFile("inner.zip"), "a.png", png(1), "b.png", png(2));
		File cbz = TestSupport.zip(new File(tmp.getRoot(), "n.cbz"), "inner.zip",
				Files.readAllBytes(inner.toPath()), "p.png", png(3));
		assertTrue(open(cbz));
		assertEquals("3 1 2", widths(cur())); // the outer page first, then the inner zip's
		assertNotEquals(cbz, cur().getPageInBook(2).get一時ファイル()); // read from a temp copy

		File aes = new File(tmp.getRoot(), "aes.zip");
		// A zip4j archive with password pass; the empty string and MS932 are passed as the other
		// two arguments.
		try (ArchiveOutputStream os = ArchiveLoaderByZip4j.getInstance().getOutputStream(aes, "", "MS932", "pass")) {
			for (int w = 1; w <= 2; w++) {
				os.putNextEntry("p" + w + ".png");
				os.write(png(w));
				os.closeEntry();
			}
		}
		// The same archive under another name, opened later with a wrong password.
		File wrong = Files.copy(aes.toPath(), new File(tmp.getRoot(), "wrong.zip").toPath()).toFile();
		// Password pass, sort type 0, skip 0.
		assertTrue(open(aes, "pass", 0, "0"));
		assertEquals("1 2", widths(cur()));
		assertTrue(open(wrong, "bad", 0, "0")); // the names list; the pages cannot be read
		assertEquals(2, cur().getページ数());
		// With the wrong password the page yields null instead of an image.
		assertNull(cur().getPageInBook(1).load画像情報());
		paint(); // an unreadable page paints nothing, without an exception
		// Opening cbz first closes wrong.zip, so the second open reads it and asks for the
		// password again.
		assertTrue(open(cbz) && open(wrong, "pass", 0, "0")); // reopened with the right one
		assertEquals("1 2", widths(cur()));

		本 before = cur();
		assertFalse(open(TestSupport.zip(new File(tmp.getRoot(), "t.zip"), "a.txt", new byte[1]))); // message answered
		assertSame(before, cur());
		// The file without images is not added to the book list.
		for (本 b : IBooksVO.getInstance().get本リスト()) assertNotEquals("t.zip", b.getファイル名());
	}

	@Test
	public void c_clicksSliderSpinnerWrapAndDisposeManager() throws Exception {
		File dir = tmp.newFolder("three");
		for (int w = 1; w <= 3; w++) TestSupport.write(new File(dir, "p" + w + ".png"), png(w));
		assertTrue(open(dir));
		本 b = cur();
		JSlider slider = (JSlider) cf.getIBooksSlider();
		JSpinner spinner = (JSpinner) cf.getCanvasSpinner();
		int[] lefts = {2, 3, 1}; // past the last page wraps to 1
		for (int p : lefts) {
			click(1);
			assertEquals(p, b.get現在ページ(false));
			// Page p paints red p * 20, so the canvas follows each click.
			assertEquals(p * 20, paint() >> 16);
			assertEquals(p, slider.getValue());
			assertEquals(p, spinner.getValue());
		}
		click(3); // before 1 wraps to the last
		assertEquals(3, b.get現在ページ(false));
		click(3);
		assertEquals(2, b.get現在ページ(false));
		// Moving the slider and the spinner changes the current page as clicks do.
		TestSupport.onEdt(() -> slider.setValue(1));
		assertEquals(1, b.get現在ページ(false));
		TestSupport.onEdt(() -> spinner.setValue(3));
		assertEquals(3, b.get現在ページ(false));
		assertEquals(60, paint() >> 16);
		// Waits up to 13 seconds, 130 x 100 ms, for page 2's image to be released.
		for (int i = 0; i < 130 && b.getPageInBook(2).get画像情報() != null; i++) Thread.sleep(100);
		assertNull(b.getPageInBook(2).get画像情報()); // pages before the current one released (1 may be the shelf's cover)
		assertNotNull(b.getPageInBook(3).get画像情報());
	}

	@Test
	public void d_eachSortTypeFromTheOptionPanel() throws Exception {
		// Entry days are 1 for n.zip, 2 for b1.png and 3 for a10.png; widths 9, 1 and 10 name the
		// pages.
		File n = zip(tmp.newFile("n.zip"), "a9.png", png(9), 1);
		File z = zip(new File(tmp.getRoot(), "s.zip"), "b1.png", png(1), 2, "n.zip",
				Files.readAllBytes(n.toPath()), 1, "a10.png", png(10), 3);
		// Type 2 is the reverse of type 1, and type 3 follows the entry days 1, 2, 3, giving 9 1
		// 10.
		String[] expect = {"10 1 9", "1 9 10", "10 9 1", "9 1 10", "1 10 9"};
		String[] skip = {"0", "1", "0", "0", "0"}; // 1: skip "a", numbers padded to 3 digits
		File other = TestSupport.write(new File(tmp.getRoot(), "o/o.png"), png(1)).getParentFile();
		for (int type = 0; type < 5; type++) {
			// Empty password, then the sort type and skip count for this round.
			assertTrue(open(z, "", type, skip[type]));
			assertEquals("sort type " + type, expect[type], widths(cur()));
			assertTrue(open(other)); // closes it, so that the next open reads and asks again
		}
		assertTrue(open(z, "", 3, "0"));
		// Under type 3, page 2 is b1.png, whose entry day is January 2.
		assertEquals(new GregorianCalendar(2020, 0, 2).getTime(), cur().getPageInBook(2).get日時()); // zip DOS time
	}

	@Test
	public void e_quitAndStartAgainAtTheSameBookAndPage() throws Exception {
		File z = TestSupport.zip(new File(tmp.getRoot(), "q.zip"), "a.png", png(1), "b.png", png(2), "c.png", png(3));
		assertTrue(open(z, "", 0, "0"));
		click(1);
		IBooksFactory.getInstance().getPersistentFactory().save(); // what shutdown saves before it exits
		IBooksFactory.getInstance().getPersistentFactory().load(); // the next start
		// Builds the window again from the reloaded state.
		TestSupport.onEdt(() -> ZipImageViewer.createAndShowGUI());
		assertEquals("q.zip", cur().getファイル名());
		assertEquals(2, cur().get現在ページ(false));
		// Red 40 is page 2, the page reached by the click before saving.
		assertEquals(40, paint() >> 16);
		assertEquals(2, ((JSlider) cf.getIBooksSlider()).getValue());
	}
}
