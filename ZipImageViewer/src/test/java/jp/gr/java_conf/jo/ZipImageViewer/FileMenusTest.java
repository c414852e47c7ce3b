/*
 * Drives the file menu items in a running window: saving a page in the format given by the file
 * suffix, opening an HTML page as a book of its images, pasting a clipboard image as a one-page
 * book, and showing version information. The application is started once for the whole class in a
 * shared temporary folder, and each test opens its own books through IBooksVO and IBooksUtils.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.*;

import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Save page, open URL, paste, version info and the macOS parts, in the running window. */
public class FileMenusTest {
	/**
	 * Shared by every test in the class and deleted after the last one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static final IBooksUtils utils = IBooksUtils.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		// Brings up the application once, before any test runs.
		ToolMenusTest.startIn(tmp);
	}

	static 本 current() { return IBooksVO.getInstance().get現在開いている本(); }

	@Test
	public void saveWritesPageInFormatOfSuffix() throws Exception {
		// A new ARGB image has all pixels zero, so this page is fully transparent.
		BufferedImage alpha = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(alpha, "png", png);
		本 book = IBooksVO.getInstance().openBook(TestSupport.zip(tmp.newFile("b.zip"), "a.png",
				TestSupport.png(40, 30, Color.RED), "b.png", png.toByteArray()), true, false);
		TestSupport.onEdt(() -> utils.openFile(book));
		PageInBook[] pages = book.getPageEntries();
		FileSaveMenu menu = FileSaveMenu.getInstance();
		File a = new File(tmp.getRoot(), "a.png"), b = new File(tmp.getRoot(), "b.jpg"); // JPEG has no alpha: written as RGB
		assertTrue(menu.save(pages[0], a) && menu.save(pages[1], b));
		// The red 40 x 30 page read back as PNG keeps its colour at (5, 5).
		assertEquals(Color.RED.getRGB(), ImageIO.read(a).getRGB(5, 5));
		// The transparent page still comes back 20 pixels wide as JPEG.
		assertEquals(20, ImageIO.read(b).getWidth());
		// An unknown suffix makes save return false instead of throwing.
		assertFalse(menu.save(pages[0], new File(tmp.getRoot(), "a.nosuchformat")));
	}

	@Test
	public void openUrlMakesBookOfPageImagesAndReadsThemAgainAfterClose() throws Exception {
		File dir = tmp.newFolder("web");
		TestSupport.write(new File(dir, "a.png"), TestSupport.png(10, 10, Color.BLUE));
		TestSupport.write(new File(dir, "sub/b.png"), TestSupport.png(12, 8, Color.GREEN));
		// Three img tags, one without src, so only two pages are expected, and the title T becomes
		// the book title.
		TestSupport.write(new File(dir, "index.html"), ("<html><head><title>T</title></head><body>"
				+ "<img src='a.png'><img alt='no src'><img src='sub/b.png'></body></html>").getBytes("UTF-8"));
		TestSupport.write(new File(dir, "none.html"), "<p>text".getBytes("UTF-8"));
		String url = new File(dir, "index.html").toURI().toString();
		URLOpenMenu menu = URLOpenMenu.getInstance();
		TestSupport.onEdt(() -> assertTrue(menu.open(url)));
		本 book = current();
		assertTrue(book.isWww() && SystemEnv.getInstance().isWww() && book.getHtml() != null);
		// URL and title are compared in one string, so a mismatch in either fails.
		assertEquals(url + "T", book.getUrl() + book.getタイトル());
		assertEquals(2, book.getページ数());
		// The second page is sub/b.png, 12 pixels wide, so the relative src was read against the
		// page's folder.
		assertEquals(12, book.getPageEntries()[1].load画像情報()[0].getWidth());
		// pages dropped on close are read again (history, tabs)
		TestSupport.onEdt(() -> {
			utils.closeBook(book, (本) null);
			utils.openFile(book);
		});
		assertSame(book, current());
		assertEquals(2, book.getPageEntries().length);
		TestSupport.onEdt(() -> {
			// A page without images and a missing page both make open return false.
			assertFalse(menu.open(new File(dir, "none.html").toURI().toString()));
			assertFalse(menu.open(new File(dir, "missing.html").toURI().toString()));
		});
		// After both failures the book opened earlier is still the current one.
		assertSame(book, current());
	}

	@Test
	public void pasteOpensClipboardImageAsOneViewOnlyPage() throws Exception {
		本 book = IBooksVO.getInstance().openBook(TestSupport.zip(tmp.newFile("c.zip"), "c.png", TestSupport.png(30, 20, Color.CYAN)), true, false);
		TestSupport.onEdt(() -> {
			utils.openFile(book);
			// Copies the shown page, then pastes it back, which opens a new book.
			CopyToClipboardMenu.getInstance().doClick();
			CopyFromClipboardMenu.getInstance().doClick();
		});
		本 pasted = current();
		assertTrue(pasted.isViewOnly() && pasted.getページ数() == 1);
		// (29, 19) is the bottom-right pixel of the 30 x 20 cyan page.
		assertEquals(Color.CYAN.getRGB(), pasted.getPageEntries()[0].load画像情報()[0].getOriginalImage().getRGB(29, 19));
		// no image: a warning, the open book stays
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("text"), null);
		// Answers the warning dialog with OK in the background; interrupted once the click has
		// returned.
		Thread answer = TestSupport.answerDialogs(JOptionPane.OK_OPTION);
		TestSupport.onEdt(() -> CopyFromClipboardMenu.getInstance().doClick());
		answer.interrupt();
		assertSame(pasted, current());
	}

	@Test
	public void versionInfoShowsNameAndVersionAndMacPartsAreThere() throws Exception {
		// Posted with invokeLater, not run and waited for, because the dialog is modal and would
		// hold the event thread until it is closed.
		SwingUtilities.invokeLater(() -> VersionInfoMenu.getInstance().doClick());
		List<JOptionPane> panes = new ArrayList<JOptionPane>();
		// Polls every visible window up to 50 times, 100 ms apart, about 5 seconds, for the
		// message pane.
		for (int i = 0; panes.isEmpty() && i < 50; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) if (w.isShowing()) panes.addAll(ToolMenusTest.all(w, JOptionPane.class));
		}
		assertEquals(IBooksUtils.VERSION, panes.get(0).getMessage());
		// Setting the value closes the dialog and frees the event thread.
		TestSupport.onEdt(() -> panes.get(0).setValue(JOptionPane.OK_OPTION));
		// macOS: the Dock icon and what IBooksMenuImpl calls by reflection
		assertNotNull(ImageIO.read(FragmentsForMacOSX.class.getResource("viewer/bookshelf/img/booksIcon.png")));
		// getMethod throws if the method is absent, so the call itself is the check.
		FragmentsForMacOSX.class.getMethod("setupDefaultScreenMenu");
		FragmentsForMacOSX.class.getMethod("setupDockIcon");
	}
}
