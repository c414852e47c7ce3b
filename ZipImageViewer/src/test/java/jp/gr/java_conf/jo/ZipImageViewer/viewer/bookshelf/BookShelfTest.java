/*
 * Runs one program started with a temporary home and drives the bookshelf window through the
 * objects that a user's actions reach. These are tree user objects such as TreeBook,
 * TreeBookShelf, TreeBookmark and TreeBookHistory, the menu singletons, the bibliographic info
 * fields and the shelf panel's buttons. Results are read back from BookShelfVO, IBooksVO, the
 * trees and the panel button titles. open writes a zip of solid-colour pages, registers it and
 * makes it the current book; restart saves and reloads the persisted state in the same process.
 * All tests share that state, so each one uses its own file names and checks mainly what it added.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf;

import static jp.gr.java_conf.jo.ZipImageViewer.ToolMenusTest.all;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasMouseAdapter;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.history.BookHistoryTree;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.*;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Shelves, books, cover/spine, bibliographic info, credits; bookmarks, history, outer shelves. */
public class BookShelfTest {
	/**
	 * Every test writes its zips into this one folder, which lives as long as the started program.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static final BookShelfVO shelves = BookShelfVO.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		// Set before init, so the program starts with the temporary folder as user.home.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
	}

	/** Registers and opens a zip whose 40x30 pages have the given colours. */
	static 本 open(String name, Color... pages) throws Exception {
		// Entry names run p0.png, p1.png and so on, each followed by its PNG bytes, in the pairs
		// TestSupport.zip expects.
		Object[] entries = new Object[pages.length * 2];
		for (int i = 0; i < pages.length; i++) {
			entries[2 * i] = "p" + i + ".png";
			entries[2 * i + 1] = TestSupport.png(40, 30, pages[i]);
		}
		本 book = vo().openBook(TestSupport.zip(new File(tmp.getRoot(), name), entries), true, false);
		TestSupport.onEdt(() -> {
			// The current book is closed before openFile shows the new one, both in one
			// event-thread task.
			IBooksUtils.getInstance().closeBook(current(), book);
			IBooksUtils.getInstance().openFile(book);
		});
		// invokeAndWait of an empty task returns only after the tasks queued before it have run.
		TestSupport.onEdt(() -> { }); // the views update later on the event thread
		return book;
	}

	static IBooksVO vo() {
		return IBooksVO.getInstance();
	}

	static 本 current() {
		return vo().get現在開いている本();
	}

	static List<String> children(DefaultMutableTreeNode node) {
		return Collections.list(node.children()).stream().map(Object::toString).collect(Collectors.toList());
	}

	/** The book buttons (not the scroll bar arrows). */
	static List<AbstractButton> panelButtons() {
		List<AbstractButton> list = all(BookShelfPanel.getInstance(), AbstractButton.class);
		list.removeIf(b -> b.getText().isEmpty());
		return list;
	}

	static List<String> panelTitles() {
		return panelButtons().stream().map(AbstractButton::getText).collect(Collectors.toList());
	}

	static AbstractButton panelButton(String title) {
		// indexOf gives -1 for a missing title, so get throws instead of returning a button.
		return panelButtons().get(panelTitles().indexOf(title));
	}

	static JPanel bibInfo() {
		return IBooksFactory.getInstance().getViewerFactory().getBibInfoFactory().getBibInfoPanel();
	}

	static JTextField field(String name) {
		// Fields are found by component name; get throws when no field has that name.
		return all(bibInfo(), JTextField.class).stream().filter(f -> name.equals(f.getName())).findFirst().get();
	}

	static void applyBibInfo() throws Exception {
		// The panel's first button is the one clicked to apply the edits.
		TestSupport.onEdt(() -> all(bibInfo(), AbstractButton.class).get(0).doClick());
	}

	static void restart() {
		// Save, then load in the same process, as a quit and a new start would.
		IBooksFactory.getInstance().getPersistentFactory().save();
		IBooksFactory.getInstance().getPersistentFactory().load();
	}

	/** Picks file in the next file chooser shown (polled on the event thread, which the dialog keeps running). */
	static void answerChooser(File file) {
		// A Swing Timer fires on the event thread. It stops at the first showing chooser and
		// approves file there, so it must be started before the action that opens the chooser, and
		// it keeps polling if no chooser appears.
		Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				for (JFileChooser fc : w.isShowing() ? all(w, JFileChooser.class) : new ArrayList<JFileChooser>()) {
					t.stop();
					fc.setSelectedFile(file);
					fc.approveSelection();
				}
			}
		});
		t.start();
	}

	static DefaultMutableTreeNode shelfNode(String position) throws Exception {
		// updatePanel selects the shelf at position; the returned node is the selection of the
		// first JTree inside the shelf tree.
		TestSupport.onEdt(() -> BookShelfTree.getInstance().updatePanel(position));
		JTree tree = all(BookShelfTree.getInstance(), JTree.class).get(0);
		return (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
	}

	static List<Integer> pages(本 book) {
		BookmarkInBook marks = vo().getしおりリスト().get(book);
		// A book with no entry in the bookmark list gives an empty list rather than null.
		return marks == null ? new ArrayList<Integer>()
				: marks.getBookmarks().stream().map(しおり::getしおり位置).collect(Collectors.toList());
	}

	@Test
	public void registeredBookShowsOnRootShelfInTreeAndPanel() throws Exception {
		new TreeBook(open("reg0.zip", Color.RED)).delete(); // the list loses one, then gains one
		本 book = open("reg.zip", Color.RED);
		assertTrue(vo().get本リスト().contains(book));
		JTree tree = all(BookShelfTree.getInstance(), JTree.class).get(0);
		List<String> shown = children((DefaultMutableTreeNode) tree.getModel().getRoot());
		// reg0.zip was deleted after it was registered, so only reg.zip may be listed at the root.
		assertTrue(shown.contains("reg.zip") && !shown.contains("reg0.zip"));
		assertTrue(panelTitles().contains("reg.zip"));
	}

	@Test
	public void shelvesMoveRenameAndDelete() throws Exception {
		本 a = open("sa.zip", Color.RED), b = open("sb.zip", Color.BLUE);
		field("本棚").setText("/s"); // b is current: the bibliographic info moves it, making the shelf
		applyBibInfo();
		assertEquals("/s", b.getTreePosition());
		// Dropping a onto /s must report a single true.
		assertEquals(Arrays.asList(true), new TreeBookShelf("/s").dragAndDropFrom(new TreeUserObject[] {new TreeBook(a)}));
		// A single click on the shelf fills the panel with its books, here sa.zip then sb.zip.
		new TreeBookShelf("/s").oneClickAction(null, null);
		assertEquals(Arrays.asList("sa.zip", "sb.zip"), panelTitles());
		// A sub-shelf, so the rename below must carry it along to /t/in.
		shelves.addShelf("/s/in");
		TreeBookShelf shelf = new TreeBookShelf("/s");
		assertTrue(shelf.renameTo(new TreeString("t")));
		assertEquals("/t", shelf.getPath()); // the full position it moved to, not the bare name
		assertTrue(shelf.canRead());
		assertFalse(shelves.isExists("/s"));
		assertEquals("/t", a.getTreePosition());
		List<String> listed = new ArrayList<String>();
		// listFiles gives the sub-shelf in before the two books here.
		for (TreeUserObject u : shelf.listFiles(false)) {
			listed.add(u.toString());
		}
		assertEquals(Arrays.asList("in", "sa.zip", "sb.zip"), listed);
		shelves.addShelf("/u");
		assertFalse(shelves.move("/t", "/u")); // onto an existing shelf
		assertFalse(shelves.move("/t", "/t/in/x")); // under itself
		assertFalse(new TreeBookShelf("/").renameTo(new TreeString("r")));
		// Deleting the shelf takes its books out of the book list and removes its sub-shelf too.
		assertTrue(shelf.delete());
		assertFalse(vo().get本リスト().contains(a) || vo().get本リスト().contains(b));
		assertFalse(shelves.isExists("/t/in"));
		// The root shelf can be neither renamed nor deleted.
		assertFalse(new TreeBookShelf("/").delete());
	}

	@Test
	public void openFromTreeAndPanelAndDeleteFromList() throws Exception {
		本 a = open("oa.zip", Color.RED, Color.GREEN);
		// Page 2 is set before b opens, so the check below shows that reopening a keeps the page.
		TestSupport.onEdt(() -> a.set現在ページ(2, false));
		本 b = open("ob.zip", Color.BLUE);
		// A double click on the tree book reopens a at the page it had.
		TestSupport.onEdt(() -> new TreeBook(a).doubleClickAction(null, null));
		assertSame(a, current());
		assertEquals(2, a.get現在ページ(false));
		// Clicking a panel button also opens its book.
		TestSupport.onEdt(() -> panelButton("ob.zip").doClick());
		assertSame(b, current());
		// Deleting through TreeBook removes b from the book list and from the panel.
		assertTrue(new TreeBook(b).delete());
		assertFalse(vo().get本リスト().contains(b));
		assertFalse(panelTitles().contains("ob.zip"));
	}

	@Test
	public void coverAndSpineRegisteredFromDraggedRectangleAndDrawn() throws Exception {
		本 book = open("cv.zip", Color.RED, Color.GREEN, Color.BLUE);
		TestSupport.onEdt(() -> book.set現在ページ(2, false));
		JPanel canvas = new JPanel();
		// A press at (5,6) and a release at (25,16) give the rectangle x 5, y 6, width 20, height
		// 10 checked below.
		CanvasMouseAdapter.getInstance().mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 6, 1, false));
		CanvasMouseAdapter.getInstance().mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 25, 16, 1, false));
		assertTrue(RegistCoverMenu.getInstance().isEnabled());
		TestSupport.onEdt(() -> RegistCoverMenu.getInstance().doClick());
		assertEquals(2, book.get表紙ページ());
		assertEquals(new Rectangle(5, 6, 20, 10), book.get表紙位置());
		// The panel button's icon is cut from the cover page, so its pixel at (3,3) is green, the
		// colour of page 2.
		BufferedImage icon = (BufferedImage) ((ImageIcon) panelButton("cv.zip").getIcon()).getImage();
		assertEquals(2 * icon.getHeight(), icon.getWidth()); // the 20x10 cut
		assertEquals(Color.GREEN.getRGB(), icon.getRGB(3, 3));
		TestSupport.onEdt(() -> RegistCoverMenu.getInstance().doClick()); // a rectangle is used once
		assertNull(book.get表紙位置());
		// The same rectangle is dragged on page 2, then page 3 is shown before the spine is
		// registered.
		CanvasMouseAdapter.getInstance().mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 6, 1, false));
		CanvasMouseAdapter.getInstance().mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 25, 16, 1, false));
		TestSupport.onEdt(() -> book.set現在ページ(3, false));
		TestSupport.onEdt(() -> RegistSpineMenu.getInstance().doClick());
		assertEquals(3, book.get背表紙ページ());
		assertNull(book.get背表紙位置()); // dragged on page 2
		icon = (BufferedImage) ((ImageIcon) panelButton("cv.zip").getIcon()).getImage();
		assertEquals(Color.BLUE.getRGB(), icon.getRGB(3, 3)); // the spine wins over the cover
	}

	@Test
	public void bibliographicEditFiresRejectsBadInputAndPersists() throws Exception {
		本 book = open("bi.zip", Color.RED);
		List<Object> titles = new ArrayList<Object>();
		// Only タイトル changes are collected, to count how often the title fires.
		book.addPropertyChangeListener(e -> {
			if ("タイトル".equals(e.getPropertyName())) {
				titles.add(e.getNewValue());
			}
		});
		field("タイトル").setText("New");
		field("著者").setText("Au");
		field("出版日").setText("2020/01/02");
		applyBibInfo();
		// Exactly one event, carrying the new value.
		assertEquals(Arrays.asList("New"), titles);
		assertEquals("Au", book.get著者());
		assertTrue(panelTitles().contains("New"));
		field("著者").setText("Bu");
		// With an invalid price of "x", any JOptionPane shown meanwhile is answered with OK so
		// that applyBibInfo can return.
		field("価格").setText("x");
		Thread answer = TestSupport.answerDialogs(JOptionPane.OK_OPTION);
		applyBibInfo();
		// Stops the answerer thread so it does not close later dialogs.
		answer.interrupt();
		assertEquals("Au", book.get著者()); // nothing applied
		IBooksFactory.getInstance().getPersistentFactory().save();
		IBooksFactory.getInstance().getPersistentFactory().load();
		// After the reload, the same file yields a new 本 object that carries the saved fields.
		本 saved = vo().openBook(new File(tmp.getRoot(), "bi.zip"), false, false);
		assertNotSame(book, saved);
		assertEquals("New", saved.getタイトル());
		assertEquals("Au", saved.get著者());
		// The date is compared with the book's own value, so it must survive the save in whatever
		// form get出版日 returns.
		assertEquals(book.get出版日(), saved.get出版日());
	}

	@Test
	public void creditsShowVersionAndAuthor() throws Exception {
		JTree tree = all(IBooksFactory.getInstance().getViewerFactory().getCreditFactory().getCreditPanel(), JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The root names the program, and its single child is the entry checked next.
		assertTrue(root.toString().startsWith("ZipImageViewer"));
		assertEquals(Arrays.asList("鈴木 一郎 <author@mail.example>"), children(root));
	}

	@Test
	public void bookmarkRegisterShowJumpDeleteAndPersist() throws Exception {
		本 a = open("ma.zip", Color.RED, Color.GREEN, Color.BLUE);
		// Pages 3 and then 2 are registered, yet the list below is in page order.
		for (int page : new int[] {3, 2}) {
			TestSupport.onEdt(() -> {
				a.set現在ページ(page, false);
				RegistBookmarkMenu.getInstance().doClick();
			});
		}
		本 b = open("mb.zip", Color.RED, Color.GREEN);
		TestSupport.onEdt(() -> b.set現在ページ(2, false));
		TestSupport.onEdt(() -> RegistBookmarkMenu.getInstance().doClick());
		assertEquals(Arrays.asList(2, 3), pages(a));
		BookShelfTree tree = BookShelfTree.getInstance();
		// Finds the book node under the root shelf, then its しおり child.
		DefaultMutableTreeNode marks = tree.findChild(tree.findChild(shelfNode("/"), "ma.zip"), "しおり");
		tree.updateNode(marks); // expanded
		assertEquals(Arrays.asList("2 ページ", "3 ページ"), children(marks));
		// Child 1 is the mark for page 3.
		DefaultMutableTreeNode p3 = (DefaultMutableTreeNode) marks.getChildAt(1);
		TreeBookmark mark = (TreeBookmark) p3.getUserObject();
		// A single click shows only that page in the panel, titled with the book name and the
		// page.
		mark.oneClickAction(p3, tree);
		assertEquals(Arrays.asList("ma.zip p.3"), panelTitles());
		TestSupport.onEdt(() -> mark.doubleClickAction(p3, tree));
		assertSame(a, current());
		assertEquals(3, a.get現在ページ(false));
		// Deleting the mark leaves only page 2.
		TestSupport.onEdt(() -> assertTrue(mark.delete()));
		assertEquals(Arrays.asList(2), pages(a));
		assertFalse(new TreeBookmarkRoot(vo().getしおりリスト().get(a)).equals(mark));
		// Deleting the bookmark root removes the book's whole entry from the bookmark list.
		assertTrue(new TreeBookmarkRoot(vo().getしおりリスト().get(a)).delete());
		assertFalse(vo().getしおりリスト().containsKey(a));
		restart();
		// b's mark survives the save and reload; it is read through a book reopened from its file.
		assertEquals(Arrays.asList(2), pages(vo().openBook(new File(tmp.getRoot(), "mb.zip"), false, false)));
	}

	@Test
	public void historyNewestFirstReopenDeleteOffAndPersist() throws Exception {
		EnableHistoryMenu menu = EnableHistoryMenu.getInstance();
		// History is switched on, whatever state earlier tests left.
		if (!menu.isSelected()) {
			TestSupport.onEdt(menu::doClick);
		}
		assertTrue(SystemEnv.getInstance().is履歴());
		本 h1 = open("h1.zip", Color.RED);
		open("h2.zip", Color.RED);
		本 h3 = open("h3.zip", Color.RED);
		TestSupport.onEdt(() -> new TreeBookHistory(h1).doubleClickAction(null, null));
		assertSame(h1, current());
		Component view = (Component) IBooksFactory.getInstance().getViewerFactory().getBookHistoryFactory().getIBooksHistory();
		JTree tree = all(view, JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Opening h1, h2 and h3, then h1 again, puts the newest first: h1, h3, h2. Only the front
		// is checked, because other tests add books too.
		assertEquals(Arrays.asList("h1.zip", "h3.zip", "h2.zip"), children(root).subList(0, 3));
		assertTrue(new TreeBookHistory(h3).delete());
		TestSupport.onEdt(() -> BookHistoryTree.getInstance().updateNode(root)); // the root's 更新
		// Removing h3 leaves h1 and h2 at the front.
		assertEquals(Arrays.asList("h1.zip", "h2.zip"), children(root).subList(0, 2));
		TestSupport.onEdt(menu::doClick);
		assertFalse(SystemEnv.getInstance().is履歴());
		本 h4 = open("h4.zip", Color.RED);
		// With history off, the newly opened h4 is not recorded.
		assertFalse(vo().get履歴リスト().containsKey(h4));
		restart();
		// The off switch and the remaining entries survive a save and reload.
		assertFalse(SystemEnv.getInstance().is履歴());
		List<String> kept = vo().get履歴リスト().values().stream().map(本::getタイトル).collect(Collectors.toList());
		assertEquals(Arrays.asList("h1.zip", "h2.zip"), kept.subList(0, 2));
	}

	@Test
	public void outerShelfSaveRegisterCloseAndImport() throws Exception {
		File dir = tmp.getRoot();
		本 c = open("xc.zip", Color.RED), a = open("xa.zip", Color.RED, Color.GREEN),
				b = open("xb.zip", Color.BLUE);
		// c goes to a shelf of its own, /z, while a and b share /x/y.
		c.setTreePosition("/z");
		a.setTreePosition("/x/y");
		b.setTreePosition("/x/y");
		// A mark on page 2 of a shows below that marks leave with the closed shelf and return on
		// import.
		vo().addBookmark(a, 2);
		List<OuterBookShelf> outer = vo().get外部本棚();
		DefaultMutableTreeNode z = shelfNode("/z"); // 保存 (0x080) of an inner shelf
		assertTrue(((TreeBookShelf) z.getUserObject()).isAble(0x080));
		answerChooser(new File(dir, "z.dat"));
		// Saving /z to the chosen z.dat makes it the first outer shelf and takes c out of the book
		// list.
		TestSupport.onEdt(() -> ((TreeBookShelf) z.getUserObject()).saveObj(z));
		assertEquals("/z", outer.get(0).getPosition());
		assertFalse(vo().get本リスト().contains(c));
		answerChooser(new File(dir, "y.dat")); // register the current book's shelf
		// Registers the shelf of the current book, b at /x/y, writing y.dat and opening it as the
		// second outer shelf.
		TestSupport.onEdt(() -> OuterBookshelfRegisterSubMenu.getInstance().doClick());
		assertTrue(new File(dir, "y.dat").isFile());
		OuterBookShelf y = outer.get(1);
		assertEquals("/x/y", y.getPosition());
		assertTrue(y.isOpend());
		DefaultMutableTreeNode yNode = shelfNode("/x/y");
		TreeBookShelf yShelf = (TreeBookShelf) yNode.getUserObject();
		// The registered shelf answers isAble(0x200) but no longer 0x080, which the inner shelf /z
		// did.
		assertTrue(yShelf.isAble(0x200) && !yShelf.isAble(0x080));
		// Closing the shelf drops a and b from the book list, along with a's bookmarks.
		TestSupport.onEdt(() -> yShelf.closeObj(yNode));
		assertFalse(y.isOpend()); // not the other outer shelf /z
		assertFalse(vo().get本リスト().contains(a) || vo().get本リスト().contains(b));
		assertTrue(pages(a).isEmpty());
		answerChooser(new File(dir, "y.dat"));
		TestSupport.onEdt(() -> OuterBookshelfImportSubMenu.getInstance().doClick());
		// Importing y.dat puts a and b on /y, the last part of /x/y, and brings back a's mark on
		// page 2.
		assertEquals(Arrays.asList(a, b), BookShelfVO.getInstance().getBooks("/y"));
		assertEquals(Arrays.asList(2), pages(a));
		assertEquals(Arrays.asList("xa.zip", "xb.zip"), panelTitles());
	}
}
