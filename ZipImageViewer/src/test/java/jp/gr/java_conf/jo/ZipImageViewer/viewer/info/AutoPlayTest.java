/*
 * Runs auto play through its menu item and AutoPlayPanel and checks which pages are shown. start
 * builds two zip books, a with 3 pages and b with 2, and loads their entries. run() sets the
 * panel's 対象 and 更新間隔, presses 開始, then samples the current book and page every 40 ms, recording
 * each change. The menu item both opens and closes the panel, so the tests call menu() in pairs.
 * The last test drives AutoPlayBookTask directly through its list and prevBookmark.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.*;
import javax.swing.*;
import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState.StateType;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.AutoPlayMenu;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Auto play through its menu, AutoPlayPanel and the tasks. */
public class AutoPlayTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static 本 a, b;
	static AutoPlayPanel panel;
	static IBooksVO vo;

	@BeforeClass
	public static void startWindow() throws Exception {
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		vo = IBooksVO.getInstance();
		a = book("a.zip", 3);
		b = book("b.zip", 2);
		panel = AutoPlayPanel.getInstance();
	}

	static 本 book(String name, int pages) throws Exception {
		// Names and bytes alternate; i steps by 2, so 3 pages are named p0.png, p2.png and p4.png.
		Object[] e = new Object[pages * 2];
		for (int i = 0; i < e.length; i += 2) {
			e[i] = "p" + i + ".png";
			e[i + 1] = TestSupport.png(10, 10, Color.RED);
		}
		本 bk = vo.openBook(TestSupport.zip(new File(tmp.getRoot(), name), e), true, false);
		assertTrue(bk.loadEntries(false));
		return bk;
	}

	static void open(本 bk) throws Exception {
		TestSupport.onEdt(() -> {
			// Closes the current book in favour of bk, then opens bk at page 1.
			IBooksUtils.getInstance().closeBook(vo.get現在開いている本(), bk);
			IBooksUtils.getInstance().openFile(bk, 1);
		});
	}

	static Component comp(String name) {
		for (Component c : panel.getComponents())
			if (name.equals(c.getName())) return c;
		return null;
	}

	static void menu() throws Exception {
		TestSupport.onEdt(() -> AutoPlayMenu.getInstance().doClick());
	}

	static void toggleTab() throws Exception {
		TestSupport.onEdt(() -> IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksCanvas().toggleTabView());
	}

	/** Starts at 1 s; each book:page shown during ms. */
	static List<String> run(int target, long ms) throws Exception {
		// 対象 picks the target by index, 更新間隔 is set to 1 second, then 開始 starts the run.
		TestSupport.onEdt(() -> {
			((JComboBox<?>) comp("対象")).setSelectedIndex(target);
			((JFormattedTextField) comp("更新間隔")).setText("1");
			((JButton) comp("開始")).doClick();
		});
		List<String> seen = new ArrayList<String>();
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(40)) {
			String s = now();
			// Only changes are kept, so each page shown appears once for each time it is shown in
			// a row.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) seen.add(s);
		}
		return seen;
	}

	static String now() {
		本 bk = vo.get現在開いている本();
		return bk.getファイル名() + ":" + bk.get現在ページ(false);
	}

	@Test
	public void bookRunTurnsPagesInOrderAndStopRestoresBookAndPage() throws Exception {
		SystemEnv env = SystemEnv.getInstance();
		open(a);
		TestSupport.onEdt(() -> a.set現在ページ(2, false)); // 開始 must take page 2
		toggleTab();
		menu();
		assertTrue(env.isオートプレイ() && panel.isShowing());
		// 3.7 s at one page a second is enough for four pages in a row.
		List<String> seen = run(0, 3700);
		// The list is cut at the first a.zip:1 because the run may still show page 2 before it
		// starts.
		assertEquals(Arrays.asList("a.zip:1", "a.zip:2", "a.zip:3", "a.zip:1"), seen.subList(seen.indexOf("a.zip:1"), seen.size())); // from page 1, wraps after the last
		assertEquals(StateType.AUTO_PLAY, env.getState());
		// Tab view is off during play and comes back after stop.
		assertFalse(env.isタブ表示());
		assertFalse(IBooksFactory.getInstance().getViewerFactory().getMenuFactory().getFileOpenMenu().isEnabled());
		menu();
		assertFalse(env.isオートプレイ());
		// Waits longer than the 1 s interval to see that no page is turned after stop.
		Thread.sleep(1200);
		assertEquals("a.zip:2", now());
		assertEquals(StateType.DEFAULT, env.getState());
		assertTrue(env.isタブ表示());
		toggleTab();
	}

	@Test
	public void bookmarkRunVisitsEachBookmarkAndFollowsNewOnes() throws Exception {
		しおり m1 = vo.addBookmark(a, 3), m2 = vo.addBookmark(b, 2);
		open(a);
		menu();
		// Index 1 of 対象 plays the bookmarks.
		List<String> seen = run(1, 1500);
		menu();
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("a.zip:3", "b.zip:2")));
		// Stopping brings back a at page 1, where it was opened.
		assertEquals("a.zip:1", now());
		しおり m3 = vo.addBookmark(b, 1); // added after the first run
		menu();
		// The second run plays the bookmark added in between.
		seen = run(1, 2500);
		menu();
		assertTrue(seen.toString(), seen.contains("b.zip:1"));
		// The bookmarks are removed so the later tests start without them.
		for (しおり m : Arrays.asList(m1, m2, m3)) vo.removeBookmark(m);
	}

	@Test
	public void targetsOfferedFollowBookmarksAndDefaultBook() throws Exception {
		open(DefaultBook.getInstance());
		assertRule(false, false, -1); // nothing to play
		しおり m = vo.addBookmark(a, 2);
		assertRule(true, false, 1); // bookmarks only
		open(a);
		assertRule(true, true, -1); // both: the user chooses
		vo.removeBookmark(m);
		assertRule(true, false, 0); // the open book only
	}

	static void assertRule(boolean start, boolean target, int index) throws Exception {
		menu();
		assertEquals(start, comp("開始").isEnabled());
		assertEquals(target, comp("対象").isEnabled());
		// index -1 skips the check, since the user must choose when both targets are offered.
		if (index >= 0) assertEquals(index, ((JComboBox<?>) comp("対象")).getSelectedIndex());
		menu();
	}

	@Test
	public void eachRunStartsOnItsOwnList() throws Exception {
		open(a);
		AutoPlayBookTask t = AutoPlayBookTask.getInstance();
		t.init(10, false);
		t.getNextIndex();
		t.getNextIndex();
		t.getNextIndex(); // a run that ended on page 3 of a
		// The run's last bookmark is set by hand to the third entry, as if a run had ended there.
		t.prevBookmark = t.list.get(2);
		open(b);
		t.init(10, false);
		assertNull(t.prevBookmark); // closes b, not a
		// The new run starts on b's list at index 0; index 3 would be past b's 2 pages.
		assertEquals(0, t.getNextIndex()); // b's first page, not 3, past the end of b
	}
}
