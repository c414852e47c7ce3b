/*
 * Builds the state a quit would save and saves it: two zip books as tabs with c.zip left at page
 * 2, DefaultBook added as a third tab and made current, and tab display on. It then starts the
 * program and checks, through TabViewTest's helpers, that the tabs, their titles and icons, the
 * selected tab, the page slider and the painting come back.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JSlider;

import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** TabList is saved with IBooksVO and the next start shows the same tabs. */
public class TabRestartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startAgainShowsTheSavedTabs() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		TabList tabs = TabList.getInstance();
		// Each zip has two entries, so c can be left at page 2.
		for (String n : new String[] { "a", "c" }) {
			File f = TestSupport.zip(tmp.newFile(n + ".zip"), "1.png", TabViewTest.png(1), "2.png", TabViewTest.png(2));
			tabs.append(IBooksVO.getInstance().openBook(f, false, false));
		}
		本 c = tabs.getタブリスト().get(1);
		assertTrue(c.loadEntries(false));
		c.set現在ページ(2, false);
		tabs.append(DefaultBook.getInstance()); // an added tab not used yet, the one last shown
		IBooksVO.getInstance().set現在開いている本(DefaultBook.getInstance());
		SystemEnv.getInstance().setタブ表示(true);
		IBooksFactory.getInstance().getPersistentFactory().save(); // what the quit saves
		DefaultBook.getInstance().setタブNo(-1); // as the next process's own DefaultBook

		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		TabbedScrollingImageCanvasImpl t = TabbedScrollingImageCanvasImpl.getInstance();
		TabViewTest.t = t;
		assertEquals("a.zip c.zip ZipImageViewer ", TabViewTest.titles());
		assertEquals("a.zip c.zip booksIcon.png ", TabViewTest.tabs());
		// The third tab, DefaultBook, is selected because it was current when the state was saved.
		assertEquals(2, t.getSelectedIndex());
		assertSame(DefaultBook.getInstance(), TabList.getInstance().getLastAccessdBook());
		TestSupport.onEdt(() -> t.setSelectedIndex(1));
		assertEquals("c.zip", TabViewTest.cur().getファイル名());
		assertEquals(1, TabViewTest.cur().getタブNo());
		// Selecting c's tab shows its saved page 2 on the slider.
		assertEquals(2, ((JSlider) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksSlider()).getValue());
		assertEquals(40, TabViewTest.paint());
		TestSupport.onEdt(() -> TabViewTest.cur().set現在ページ(1, false)); // a click on a restored tab
		// The slider follows the page change back to 1.
		assertEquals(1, ((JSlider) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksSlider()).getValue());
	}
}
