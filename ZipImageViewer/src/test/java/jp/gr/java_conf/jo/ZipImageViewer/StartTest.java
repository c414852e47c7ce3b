/*
 * Starts the program the way main does, on the event thread, then checks that the viewer frame is
 * showing with five menus, that DefaultBook is the open book with one page and that the folder
 * view has a path, and finally disposes every frame.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.JFrame;

import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;

import org.junit.Test;

/** The start builds the main window through the real classes. */
public class StartTest {

	@Test
	public void startShowsWindowWithMenusAndDefaultBook() throws Exception {
		TestSupport.onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		// onEdt waits for the start to finish, so the viewer already exists when it is read from
		// this thread.
		JFrame frame = (JFrame) IBooksFactory.getInstance().getViewerFactory().getViewer();
		assertTrue(frame.isShowing());
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		assertEquals(DefaultBook.getInstance(), IBooksVO.getInstance().get現在開いている本());
		assertEquals(1, DefaultBook.getInstance().getページ数());
		assertNotNull(IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView().getPath());
		TestSupport.onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		});
	}
}
