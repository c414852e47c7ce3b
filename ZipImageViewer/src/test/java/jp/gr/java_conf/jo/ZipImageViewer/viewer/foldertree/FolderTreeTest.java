/*
 * Works the folder tree through its tree user objects: plain folders and files, archives and the
 * folders and files inside them. Each test builds its own folders and zips in a shared temporary
 * root and uses the normal filter from the running viewer. The objects are called directly or
 * through the tree's model and popup menu, and the results are checked on disk and in the books
 * IBooksVO holds. answerDialogs threads reply to the confirmation dialogs that opening an archive
 * or deleting shows.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree;

import static jp.gr.java_conf.jo.ZipImageViewer.ToolMenusTest.all;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import javax.swing.*;

import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.*;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The folder tree's jobs through the tree user objects. */
public class FolderTreeTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static FileFilter filter;
	static byte[] png;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		filter = IBooksFactory.getInstance().getFilterFactory().getNormalFilter();
		png = TestSupport.png(20, 10, Color.RED);
	}

	static File img(File dir, String name) throws Exception {
		return TestSupport.write(new File(dir, name), png);
	}

	static String names(TreeUserObject[] objs) {
		StringBuilder b = new StringBuilder();
		for (TreeUserObject o : objs) {
			b.append(o.getClass().getSimpleName()).append(':').append(o).append(' ');
		}
		// trim drops the space after the last name so the result compares as a plain list.
		return b.toString().trim();
	}

	static IBooksVO vo() {
		return IBooksVO.getInstance();
	}

	/** Selects path in the folder tree and returns the tree. */
	static JTree select(File path) throws Exception {
		// Opens the path on the EDT, then takes the first JTree found inside the folder view.
		TestSupport.onEdt(() -> FolderViewImpl.getInstance().openPath(path.getPath()));
		return all(FolderViewImpl.getInstance(), JTree.class).get(0);
	}

	/** Right-clicks the selected node, clicks item in the popup menu and answers the dialog it shows. */
	static void popup(JTree tree, String item, int answer) throws Exception {
		// The answering thread must start before the click, because the dialog it answers is modal
		// and blocks the EDT call.
		Thread t = TestSupport.answerDialogs(answer);
		TestSupport.onEdt(() -> {
			Rectangle r = tree.getPathBounds(tree.getSelectionPath());
			// A right-button press with the popup trigger flag set, 2 pixels inside the selected
			// node's bounds, opens the node's popup menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			for (Window w : Window.getWindows()) {
				for (JMenuItem i : all(w, JMenuItem.class)) {
					// Every window is searched because the popup can be its own window; only items
					// showing with the exact text are clicked.
					if (i.isShowing() && i.getText().equals(item)) {
						i.doClick();
					}
				}
			}
		});
		t.interrupt();
	}

	@Test
	public void browseFoldersAndArchives() throws Exception {
		File lib = tmp.newFolder("lib");
		new File(lib, "sub").mkdir();
		img(lib, "a.png");
		TestSupport.zip(new File(lib, "b.zip"), "p.png", png, "d/q.png", png);
		TreeFSFolder folder = new TreeFSFolder(lib, filter);
		TreeUserObject[] children = folder.listFiles(false);
		// Expected order: the subfolder, then the image, then the zip.
		assertEquals("TreeFSFolder:sub TreeFSFile:a.png TreeArchive:b.zip", names(children));
		TreeUserObject[] entries = children[2].listFiles(false);
		// The entry d/q.png appears as a folder d that holds q.png, listed before the top-level
		// file.
		assertEquals("TreeArchiveFolder:d TreeArchiveFile:p.png", names(entries));
		assertEquals("TreeArchiveFile:q.png", names(entries[0].listFiles(false)));
		FolderViewImpl view = FolderViewImpl.getInstance();
		TestSupport.onEdt(() -> view.openPath(lib.getPath()));
		assertEquals(lib.getAbsolutePath(), view.getPath());
	}

	@Test
	public void openClickAndCloseBooks() throws Exception {
		File dir = tmp.newFolder("book");
		img(dir, "p1.png");
		File p2 = img(dir, "p2.png");
		// Image-only is switched on before the folder is opened as a book.
		SystemEnv.getInstance().setImageOnly(true);
		TreeFSFolder folder = new TreeFSFolder(dir, filter);
		assertTrue(folder.isAble(0x100) && folder.isAble(0x004) && !folder.isAble(0x200));
		ClickResult[] r = new ClickResult[1];
		TestSupport.onEdt(() -> r[0] = folder.openObj(null, null));
		本 book = vo().get現在開いている本();
		assertEquals(dir, book.getファイル());
		// The folder opens as a book at its first image, and the result names that child.
		assertTrue(r[0].getChildName().endsWith("p1.png"));
		// an open folder may be closed, but not opened again nor renamed
		assertTrue(folder.isAble(0x200) && !folder.isAble(0x100) && !folder.isAble(0x004));
		// A single click on the second image of the open folder turns the book to page 2.
		TestSupport.onEdt(() -> new TreeFSFile(p2, filter).oneClickAction(null, null));
		assertEquals(2, book.get現在ページ(false));
		TestSupport.onEdt(() -> folder.closeObj(null));
		// Closing the folder leaves the default book as the current one.
		assertTrue(vo().get現在開いている本() instanceof DefaultBook);
		assertTrue(folder.isAble(0x100));

		File zip = TestSupport.zip(new File(dir.getParentFile(), "z.zip"), "x1.png", png, "x2.png", png);
		TreeArchive archive = new TreeArchive(zip, filter);
		// Opening an archive shows a dialog here; the thread answers it with OK.
		Thread answer = TestSupport.answerDialogs(JOptionPane.OK_OPTION);
		TestSupport.onEdt(() -> r[0] = archive.openObj(null, null));
		answer.interrupt();
		assertEquals(zip, vo().get現在開いている本().getファイル());
		assertEquals("x1.png", r[0].getChildName());
		// Index 1 of the archive's listing is x2.png, so the book turns to page 2.
		TestSupport.onEdt(() -> archive.listFiles(false)[1].oneClickAction(null, null));
		assertEquals(2, vo().get現在開いている本().get現在ページ(false));
		TestSupport.onEdt(() -> archive.closeObj(null));
		assertTrue(vo().get現在開いている本() instanceof DefaultBook);
	}

	@Test
	public void renameFolderAlsoRenamesBooksUnderIt() throws Exception {
		File top = tmp.newFolder("top");
		File inner = new File(top, "inner");
		img(inner, "i.png");
		// inner is registered as a book before its parent is renamed, so the rename must update
		// this book's file.
		本 book = vo().openBook(inner, true, false);
		JTree tree = select(top);
		// valueForPathChanged renames the selected top folder through the tree model.
		TestSupport.onEdt(() -> tree.getModel().valueForPathChanged(tree.getSelectionPath(), "top2"));
		File moved = new File(tmp.getRoot(), "top2/inner");
		// The folder view ends up at top2, the new parent of inner.
		assertEquals(moved.getParent(), FolderViewImpl.getInstance().getPath());
		assertTrue(new File(moved, "i.png").exists() && !top.exists());
		assertEquals(moved, book.getファイル());
		// The book's entries still load from the moved folder.
		assertTrue(book.loadEntries(false));
		// a plain file is renamed in its folder, never onto an existing name
		File a = img(moved, "a.png");
		// Renaming onto the existing i.png is refused and leaves a.png in place.
		assertFalse(new TreeFSFile(a, filter).renameTo(new TreeString("i.png")));
		assertTrue(new TreeFSFile(a, filter).renameTo(new TreeString("b.png")));
		assertTrue(new File(moved, "b.png").exists() && !a.exists());
		assertTrue(new TreeFSFolder(moved, filter).renameTo(new TreeString("inner2"))); // no subfolders
		assertEquals(new File(moved.getParent(), "inner2"), book.getファイル());
	}

	@Test
	public void encryptedZipShowsEntriesOnceOpenedWithItsPassword() throws Exception {
		File f = new File(tmp.getRoot(), "enc.zip");
		ZipParameters p = new ZipParameters();
		p.setEncryptFiles(true);
		// Standard zip encryption with a password; zip4j writes the stream as a.png.
		p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		p.setPassword("pass");
		p.setFileNameInZip("a.png");
		p.setSourceExternalStream(true);
		new ZipFile(f).addStream(new ByteArrayInputStream(png), p);
		TreeArchive archive = new TreeArchive(f, filter);
		// Without the password the archive lists nothing.
		assertEquals(0, archive.listFiles(false).length);
		本 book = vo().openBook(f, false, false);
		book.setパスワード("pass");
		assertTrue(book.loadEntries(false));
		// Once the book opens with its password, updateObject lets the archive list a.png.
		archive.updateObject(null);
		assertEquals("TreeArchiveFile:a.png", names(archive.listFiles(false)));
	}

	@Test
	public void deleteFromDiskForgetsTheBooks() throws Exception {
		File gone = tmp.newFolder("gone");
		File inner = new File(gone, "inner");
		img(inner, "i.png");
		本 book = vo().openBook(inner, true, false);
		assertTrue(vo().get本リスト().contains(book));
		JTree tree = select(gone);
		// Cancelling the delete dialog leaves the folder on disk.
		popup(tree, "ファイルを削除", JOptionPane.CANCEL_OPTION);
		assertTrue(gone.exists());
		popup(tree, "ファイルを削除", JOptionPane.OK_OPTION);
		assertFalse(gone.exists());
		// Deleting the folder also drops the book for inner from IBooksVO's list.
		assertFalse(vo().get本リスト().contains(book));
		assertFalse(new TreeFSFolder(new File("/"), filter).isAble(0x040));
	}

	@Test
	public void dropExtractsEntriesAndMovesFiles() throws Exception {
		File out = tmp.newFolder("out");
		File zip = TestSupport.zip(tmp.newFile("in.zip"), "a.png", png, "d/e/f.png", png,
				"../evil.png", png, "../out2/x.png", png);
		TreeUserObject[] entries = new TreeArchive(zip, filter).listFiles(false);
		// Both ../ entries are grouped under one folder named "..".
		assertEquals("TreeArchiveFolder:.. TreeArchiveFolder:d TreeArchiveFile:a.png", names(entries));
		File src = tmp.newFolder("src");
		File m = img(src, "m.png");
		img(new File(src, "top/sub"), "y.png");
		TreeFSFolder target = new TreeFSFolder(out, filter);
		// The task counts 6 steps, one for each dropped object.
		TaskIdentify task = new TaskIdentify("out", 6);
		target.setTaskIdentify(task);
		// copyOf pads the three entries to six with nulls, which the next lines fill with a file,
		// a folder and the zip.
		TreeUserObject[] drop = Arrays.copyOf(entries, 6);
		drop[3] = new TreeFSFile(m, filter);
		drop[4] = new TreeFSFolder(new File(src, "top"), filter);
		drop[5] = new TreeArchive(zip, filter);
		// The ".." folder is refused with false; each of the other five objects returns true.
		assertEquals(Arrays.asList(false, true, true, true, true, true), target.dragAndDropFrom(drop));
		task.done();
		assertEquals(6, task.getCurValue());
		// Archive entries are extracted with their folders, and the file, the folder tree and the
		// zip itself are moved into out.
		for (String f : new String[] { "a.png", "d/e/f.png", "m.png", "top/sub/y.png", "in.zip" }) {
			assertTrue(f, new File(out, f).isFile());
		}
		// Nothing from the ../ entries is written into the temporary root.
		assertFalse(new File(tmp.getRoot(), "evil.png").exists() || new File(tmp.getRoot(), "out2").exists());
		// Moved sources no longer exist where they were.
		assertFalse(m.exists() || new File(src, "top").exists() || zip.exists());
	}

	@Test
	public void renameAndDeletePagesThroughTheirBook() throws Exception {
		File dir = tmp.newFolder("pages");
		for (int i = 1; i <= 4; i++) img(dir, "p" + i + ".png");
		File zip = TestSupport.zip(tmp.newFile("pages.zip"), "p1.png", png, "p2.png", png, "p3.png", png, "p4.png", png);
		JSlider slider = (JSlider) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksSlider();
		for (File f : new File[] { dir, zip }) {
			本 book = vo().openBook(f, true, false);
			TestSupport.onEdt(() -> IBooksUtils.getInstance().openFile(book, 4));
			// For the folder, index 0 is left null so that indexes 1 and 2 are p2.png and p3.png,
			// as in the archive's listing.
			TreeUserObject[] pages = f == zip ? new TreeArchive(zip, filter).listFiles(false) : new TreeUserObject[] { null,
					new TreeFSFile(new File(dir, "p2.png"), filter), new TreeFSFile(new File(dir, "p3.png"), filter) };
			boolean[] done = new boolean[2];
			// && runs the delete of p3 only after p2's rename succeeds.
			TestSupport.onEdt(() -> done[0] = pages[1].renameTo(new TreeString("x.png")) && pages[2].delete());
			assertTrue(done[0]);
			// The current page stayed on p4.png, which is now page 3 of three; x.png is page 2.
			assertEquals("x.png p4.png", book.getPageInBook(2).getファイル名() + " " + book.getCurrentPageInBook().getファイル名());
			assertEquals(3, book.getページ数());
			// The page slider follows the current page to 3.
			assertEquals(3, slider.getValue());
		}
		// The archive lists p1, p4 and x, without p2 and p3.
		assertEquals("TreeArchiveFile:p1.png TreeArchiveFile:p4.png TreeArchiveFile:x.png", names(new TreeArchive(zip, filter).listFiles(false)));
		assertFalse(new File(dir, "p2.png").exists() || new File(dir, "p3.png").exists());
	}

	@Test
	public void updateReloadsTheFolderBook() throws Exception {
		File dir = tmp.newFolder("upd");
		img(dir, "u1.png");
		本 book = vo().openBook(dir, true, false);
		assertTrue(book.loadEntries(false));
		// u0.png is added after loading and comes before u1.png.
		img(dir, "u0.png");
		ClickResult r = new TreeFSFolder(dir, filter).updateObject(null);
		assertEquals(2, book.getPageEntries().length);
		// The update reloads the book to two pages and names the new first page.
		assertEquals("u0.png", r.getChildName());
	}
}
