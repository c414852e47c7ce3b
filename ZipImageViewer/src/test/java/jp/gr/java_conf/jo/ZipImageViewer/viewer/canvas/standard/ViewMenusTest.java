/*
 * Drives the view and scale menus, the scale spinner, rotation, loupe, thumbnails, full screen,
 * scrolling, the image panel and the clipboard on one viewer. start() opens b.zip with three
 * pages: a 400 x 200 page split red and blue, a 100 x 300 green page and a 50 x 50 white page.
 * reset() runs before each test and turns off full screen, rotation, both fit toggles and the
 * loupe. It also restores the default state, scale 1 and page 1, so each test starts from page 1
 * at its original size. shot() renders the canvas and stores its preferred size in size, and the
 * tests check that width, that height and sampled pixels.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import static jp.gr.java_conf.jo.ZipImageViewer.TestSupport.*;
import static jp.gr.java_conf.jo.ZipImageViewer.ToolMenusTest.all;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.*;

import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState.StateType;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** View and scale menus, scale controls, loupe, thumbnails, full screen, scrolling, image panel, clipboard. */
public class ViewMenusTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static SystemEnv env;
	static ImageInfo info;
	static MenuFactory m;
	static 本 book;
	/** The page's shown size (the canvas fills the viewport when the page is smaller). */
	static Dimension size;

	/** A 400 x 200 page, left half red, right half blue. */
	static byte[] split() throws Exception {
		// Columns 0 to 199 are red and 200 to 399 blue, so pixel tests can tell left from right
		// after rotation or loupe.
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 200, 200);
		g.setColor(Color.BLUE);
		g.fillRect(200, 0, 200, 200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static 本 open(File zip) throws Exception {
		本[] b = new 本[1];
		// The one-element array lets the lambda hand the book out of the EDT call; openBook runs
		// first and its result goes straight to openFile.
		onEdt(() -> IBooksUtils.getInstance().openFile(b[0] = IBooksVO.getInstance().openBook(zip, true, true), 1));
		return b[0];
	}

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		onEdt(() -> {
			IBooksUtils.getInstance().init();
			ZipImageViewer.createAndShowGUI();
		});
		env = SystemEnv.getInstance();
		info = ImageInfo.getInstance();
		m = vf().getMenuFactory();
		book = open(zip(tmp.newFile("b.zip"), "1.png", split(), "2.png",
				png(100, 300, Color.GREEN), "3.png", png(50, 50, Color.WHITE)));
	}

	@Before
	public void reset() throws Exception {
		onEdt(() -> {
			// Full screen is turned off through its menu item; fullScreenSwapsMenusAndRefits shows
			// that it swaps the menu bar.
			if (env.isフルスクリーン()) ((JMenuItem) m.getViewFullScreenMenu()).doClick();
			((JMenuItem) m.getRotateSubMenu(0)).doClick();
			for (JMenuItem i : new JMenuItem[] { m.getAdoptWindowMenu(), m.getAdoptWindowWidthMenu(), m.getViewRoupeMenu() }) {
				// doClick flips a toggle, so only selected items are clicked, which leaves every
				// one of them off.
				if (i.isSelected()) i.doClick();
			}
			env.setState(StateType.DEFAULT);
			info.setScale(1.0, true);
			book.set現在ページ(1, false);
		});
	}

	static ViewerFactory vf() {
		return IBooksFactory.getInstance().getViewerFactory();
	}

	static JScrollPane pane() {
		return (JScrollPane) vf().getCanvasFactory().getIBooksCanvas().getImageCanvas();
	}

	static ImageCanvasImpl canvas() {
		return (ImageCanvasImpl) pane().getViewport().getView();
	}

	/** Paints the canvas (it loads and sizes the page), lays it out and paints it again into an image. */
	static BufferedImage shot() throws Exception {
		BufferedImage[] out = new BufferedImage[1];
		for (int i = 0; i < 2; i++) {
			onEdt(() -> {
				pane().validate();
				ImageCanvasImpl c = canvas();
				size = c.getPreferredSize();
				// Math.max(1, ...) guards the pass before the first layout, when the canvas can be
				// 0 wide and BufferedImage rejects a zero size.
				out[0] = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
				c.paint(out[0].createGraphics());
			});
		}
		return out[0];
	}

	static void await(java.util.function.BooleanSupplier c) throws Exception {
		// Polls up to 50 times at 100 ms, about 5 s, and returns quietly on timeout, leaving the
		// caller's assertion to fail.
		for (int i = 0; i < 50 && !c.getAsBoolean(); i++) Thread.sleep(100);
	}

	static void click(Object item) throws Exception {
		onEdt(() -> ((AbstractButton) item).doClick());
	}

	static void mouse(int id, int x, int y, int count) throws Exception {
		// A synthetic left-button event; count becomes the click count, which tells a single from
		// a double click.
		onEdt(() -> canvas().dispatchEvent(new MouseEvent(canvas(), id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void fitToWindowAndWidthFollowPagesAndRotation() throws Exception {
		// Scale 0.5 is set before c.zip opens, so its 2000-wide page must come out 1000 wide.
		onEdt(() -> info.setScale(0.5, true));
		shot();
		open(zip(tmp.newFile("c.zip"), "a.png", png(2000, 10, Color.GRAY)));
		shot();
		assertEquals(1000, size.width); // a newly opened book's page is scaled too
		onEdt(() -> IBooksUtils.getInstance().openFile(book, 1));
		Dimension d = pane().getSize();
		click(m.getAdoptWindowMenu());
		shot();
		// Fit to window uses the smaller of the two ratios; a 800 x 600 pane gives min(2.0, 3.0) =
		// 2.0 and a width of 800, within 1 for rounding.
		assertEquals(Math.round(400 * Math.min(d.width / 400.0, d.height / 200.0)), size.width, 1);
		click(m.getAdoptWindowWidthMenu());
		assertFalse(m.getAdoptWindowMenu().isSelected());
		onEdt(() -> book.set現在ページ(2, false));
		// a tall page overflows: the vertical scrollbar's width is kept free
		shot();
		// The 100 x 300 page fitted to width loses the vertical scrollbar's width from the pane
		// width.
		assertEquals(d.width - (Integer) UIManager.get("ScrollBar.width"), size.width, 1);
		click(m.getRotateSubMenu(90));
		// Rotating by 90 clears and disables fit to width and turns its setting off.
		assertFalse(m.getAdoptWindowWidthMenu().isSelected() || m.getAdoptWindowWidthMenu().isEnabled() || env.isウィンドウサイズ幅に合わせる());
		click(m.getRotateSubMenu(0));
		assertTrue(m.getAdoptWindowMenu().isEnabled());
		shot();
		// Back at 0 degrees, fit to window is enabled again but not selected, so page 2 shows at
		// 100.
		assertEquals(100, size.width); // fits off: original size
	}

	@Test
	public void interpolationItemsChooseMethodAndScaleToSize() throws Exception {
		// The menu items are listed in the same order as InterPollation.values(), so index i pairs
		// each item with its method.
		Object[] items = { m.getUseAreaAveragingMenu(), m.getUseBicubicMenu(), m.getUseBilinearMenu(), m.getUseNearestNeighborMenu(), m.getUseReplicateMenu() };
		IBooksImageUtils.InterPollation[] ways = IBooksImageUtils.InterPollation.values();
		BufferedImage src = new BufferedImage(10, 6, BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> info.setScale(0.5, true));
		for (int i = 0; i < items.length; i++) {
			click(items[i]);
			assertEquals(ways[i], env.get拡大縮小法());
			BufferedImage big = IBooksImageUtils.getInstance().getScaledImage(src, 0.5), tiny = IBooksImageUtils.getInstance().getScaledImage(src, 100);
			// For each method the assertion expects 10 x 6 at 0.5 to give 20 x 12, at 100 to give
			// 1 x 1, and the alpha channel to be kept.
			assertEquals("" + ways[i], "20x12 1x1 true", big.getWidth() + "x" + big.getHeight() + " " + tiny.getWidth() + "x" + tiny.getHeight() + " " + big.getColorModel().hasAlpha());
			shot();
			// Page 1 at scale 0.5 is 200 wide whichever method is chosen.
			assertEquals(200, size.width);
		}
	}

	@Test
	public void scaleSpinnerWheelAndOriginalSize() throws Exception {
		JSpinner s = all((Component) vf().getIBooksToolBar(), JSpinner.class).get(1); // page, scale
		assertTrue(java.util.Arrays.asList(s.getChangeListeners()).contains(ScaleAction.getInstance()));
		onEdt(() -> s.setValue(50));
		assertEquals(0.5, info.getScale(), 0);
		shot();
		assertEquals(200, size.width);
		onEdt(() -> canvas().dispatchEvent(new MouseWheelEvent(canvas(), MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -2)));
		assertEquals(55, s.getValue()); // 0.5 * (100 + 2 * 5) / 100
		onEdt(() -> s.setValue(100));
		// A spinner value of 100 switches on original size, not just scale 1.
		assertTrue(info.isViewOriginalSize());
		shot();
		assertEquals(400, size.width);
	}

	@Test
	public void rotationTurnsPageAndSwapsSides() throws Exception {
		// Each row gives the angle, the expected width and height, and the colour at (20, 20); 90
		// turns the 400 x 200 page to 200 x 400 with red at that corner.
		int[][] expect = { { 90, 200, 400, Color.RED.getRGB() }, { 180, 400, 200, Color.BLUE.getRGB() }, { 270, 200, 400, Color.BLUE.getRGB() } };
		for (int[] e : expect) {
			click(m.getRotateSubMenu(e[0]));
			BufferedImage img = shot();
			assertEquals("" + e[0], e[1] + "x" + e[2] + " " + e[3], size.width + "x" + size.height + " " + img.getRGB(20, 20));
		}
		try {
			// Only the angles offered in the menu are accepted; 45 must throw.
			RotateAction.getInstance(45);
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void loupeMagnifiesAroundMouseUntilTurnedOff() throws Exception {
		click(m.getViewRoupeMenu());
		assertEquals(StateType.DRAW_LOUPE, env.getState());
		// The mouse stops at x = 190, 10 pixels left of the red and blue border at 200.
		mouse(MouseEvent.MOUSE_MOVED, 190, 100, 0);
		BufferedImage img = shot();
		// at 2x around x=190 the red half reaches x=210; outside the loupe the page is as it is
		assertEquals(Color.RED.getRGB(), img.getRGB(205, 100));
		// 185 and 205 lie inside the loupe and 350 lies outside it.
		assertEquals(Color.RED.getRGB(), img.getRGB(185, 100));
		assertEquals(Color.BLUE.getRGB(), img.getRGB(350, 100));
		click(m.getViewRoupeMenu());
		assertEquals(StateType.DEFAULT, env.getState());
		// With the loupe off, x = 205 is in the blue half again.
		assertEquals(Color.BLUE.getRGB(), shot().getRGB(205, 100));
	}

	@Test
	public void thumbnailClickOpensThatPage() throws Exception {
		click(m.getViewThumbnailMenu());
		assertEquals(StateType.THUMBNAIL_VIEW, env.getState());
		// cols is the number of CELL-wide columns that fit in the canvas width.
		int cols = shot().getWidth() / CanvasStateThumbnail.CELL;
		mouse(MouseEvent.MOUSE_CLICKED, cols * CanvasStateThumbnail.CELL + 5, 10, 1); // right of the last column
		assertEquals(StateType.THUMBNAIL_VIEW, env.getState());
		// The click lands in the third column of the first row, which opens page 3, 50 wide at
		// scale 1.
		mouse(MouseEvent.MOUSE_CLICKED, 2 * CanvasStateThumbnail.CELL + 5, 10, 1);
		assertEquals(3, book.get現在ページ(false));
		assertEquals(StateType.DEFAULT, env.getState());
		shot();
		assertEquals(50, size.width);
	}

	@Test
	public void fullScreenSwapsMenusAndRefits() throws Exception {
		JFrame frame = (JFrame) vf().getViewer();
		JMenuBar bar = frame.getJMenuBar();
		Object loupe = m.getViewRoupeMenu();
		click(m.getAdoptWindowMenu());
		shot();
		// The fitted width and the pane width are kept to compare after leaving full screen.
		int w = size.width, pw = pane().getWidth();
		click(m.getViewFullScreenMenu());
		// Full screen is not yet visible when the click returns, so the test waits for the pane to
		// grow.
		await(() -> pane().getWidth() > pw);
		assertTrue(env.isフルスクリーン());
		assertNotSame(bar, frame.getJMenuBar());
		// Full screen builds a new menu bar with new items, so the old loupe item is no longer the
		// factory's.
		assertNotSame(loupe, m.getViewRoupeMenu());
		shot();
		assertTrue(size.width > w);
		// The fit selection and the loupe's enabled state carry over to the new items.
		assertTrue(m.getViewRoupeMenu().isEnabled() && m.getAdoptWindowMenu().isSelected());
		click(m.getViewFullScreenMenu());
		await(() -> pane().getWidth() == pw);
		assertFalse(env.isフルスクリーン());
		assertSame(bar, frame.getJMenuBar());
		shot();
		assertEquals(w, size.width);
	}

	@Test
	public void rightTopViewScrollFixAndDoubleClickJump() throws Exception {
		JViewport vp = pane().getViewport();
		// At scale 4 the 400 x 200 page becomes 1600 x 800, larger than the viewport.
		onEdt(() -> info.setScale(4, true));
		shot();
		mouse(MouseEvent.MOUSE_CLICKED, 800, 400, 1); // a double click's first click turns no page
		mouse(MouseEvent.MOUSE_CLICKED, 800, 400, 2);
		// A double click centres the clicked point: the view position is the point minus half the
		// extent.
		assertEquals(new Point(800 - vp.getExtentSize().width / 2, 400 - vp.getExtentSize().height / 2), vp.getViewPosition());
		// Waits 1 s so that any page turn pending from the first click has time to happen; the
		// page stays 1.
		Thread.sleep(1000);
		assertEquals(1, book.get現在ページ(false));
		onEdt(() -> ((jp.gr.java_conf.jo.ZipImageViewer.util.JumpScrollPaneBy2Click) pane()).jumpTo(new Point(5000, -50)));
		// A target past the page is clamped: x to 1600 minus the extent width and y to 0.
		assertEquals(new Point(1600 - vp.getExtentSize().width, 0), vp.getViewPosition());
		onEdt(() -> {
			vp.setViewPosition(new Point(0, 100));
			env.setVerticalScrollFix(true);
			book.set現在ページ(2, false);
		});
		shot();
		// With the vertical scroll fix on, changing the page keeps y at 100.
		assertEquals(100, vp.getViewPosition().y);
		click(m.getViewRightTopMenu());
		onEdt(() -> {
			env.setVerticalScrollFix(false);
			book.set現在ページ(1, false);
		});
		shot();
		click(m.getViewRightTopMenu());
		// Right-top view puts the viewport at the page's right edge and top.
		assertEquals(new Point(1600 - vp.getExtentSize().width, 0), vp.getViewPosition());
	}

	@Test
	public void rightTopViewOnAPageNotYetLoaded() throws Exception {
		// Pages 3000 and 2500 wide; right-top view is switched on before page 2 is shown.
		本 wide = open(zip(tmp.newFile("w.zip"), "1.png", png(3000, 10, Color.GRAY), "2.png", png(2500, 10, Color.GRAY)));
		click(m.getViewRightTopMenu());
		onEdt(() -> wide.set現在ページ(2, false));
		shot();
		click(m.getViewRightTopMenu());
		// The right edge is taken from page 2's width, 2500, not from page 1's.
		assertEquals(2500 - pane().getViewport().getExtentSize().width, pane().getViewport().getViewPosition().x);
		// Reopens b.zip so reset() and later tests act on it again.
		onEdt(() -> IBooksUtils.getInstance().openFile(book, 1));
	}

	@Test
	public void imagePanelSlidersChangeThePageAndResetRestores() throws Exception {
		click(m.getImageCusotmizeMenu());
		JPanel panel = vf().getInformationFactory().getImageCustomizingPanel();
		assertTrue(panel.isShowing());
		onEdt(() -> {
			for (JSlider s : all(panel, JSlider.class)) {
				if (s.getName().equals("赤")) s.setValue(50);
				if (s.getName().equals("倍率")) s.setValue(50);
			}
		});
		BufferedImage img = shot();
		assertEquals(200, size.width);
		// Red at 50 gives about 255 * 0.5 = 127, within 1, and 倍率 at 50 gives width 200.
		assertEquals(127, img.getRGB(20, 20) >> 16 & 0xff, 1);
		// The panel's first button resets every slider, which brings back pure red and width 400.
		onEdt(() -> ((JButton) all(panel, JButton.class).get(0)).doClick());
		assertEquals(Color.RED.getRGB(), shot().getRGB(20, 20));
		assertEquals(1f, info.getRedF(), 0);
		assertEquals(400, size.width);
		onEdt(() -> info.setHasAlpha(true));
		onEdt(() -> info.setHasAlpha(false)); // a page without alpha locks the α slider
		for (JSlider s : all(panel, JSlider.class)) {
			if (s.getName().equals("α")) assertFalse(s.isEnabled());
		}
		// Closes the panel's window so it is no longer showing in later tests.
		onEdt(() -> SwingUtilities.getWindowAncestor(panel).dispose());
	}

	@Test
	public void copyPutsCurrentPageOnClipboard() throws Exception {
		onEdt(() -> book.set現在ページ(2, false));
		click(m.getCopyToClipboardMenu());
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		BufferedImage img = (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);
		// Page 2 goes to the clipboard at its own size, 100 x 300, green.
		assertEquals("100x300 " + Color.GREEN.getRGB(), img.getWidth() + "x" + img.getHeight() + " " + img.getRGB(5, 5));
		try {
			// The transfer offers only the image flavour; asking for a string must throw.
			t.getTransferData(DataFlavor.stringFlavor);
			fail();
		} catch (UnsupportedFlavorException e) {
		}
	}
}
