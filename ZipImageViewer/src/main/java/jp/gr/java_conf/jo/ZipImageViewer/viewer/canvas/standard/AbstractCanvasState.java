package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Graphics2D;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.TabList;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * Base of the canvas states: sends pre/postProcess to the overload of the component's kind and
 * then to its menu twin, paints the current page, and enables or disables the menus.
 */
public abstract class AbstractCanvasState implements CanvasState {

	/** The image canvas the state last worked on (set by the subclass). */
	protected ImageCanvasImpl canvas;
	protected final CanvasState.StateType type;

	/** Colour-adjusted copy of the last source image, kept while the factors stay the same. */
	private BufferedImage adjustSrc, adjustDst;
	private float[] adjustF;

	protected AbstractCanvasState(CanvasState.StateType type) {
		this.type = type;
	}

	public void preProcess(JComponent c) {
		if (c instanceof JTabbedPane) {
			preProcess((JTabbedPane) c);
			preProcessMenu((JTabbedPane) c);
			// The tabbed pane is set up after TabList took the tab's book: the tab items follow it.
			if (type != StateType.AUTO_PLAY) {
				enableTabMenu();
			}
		} else if (c instanceof JScrollPane) {
			preProcess((JScrollPane) c);
			preProcessMenu((JScrollPane) c);
		} else if (c instanceof JPanel) {
			preProcess((JPanel) c);
			preProcessMenu((JPanel) c);
			// The wheel zooms in the default and loupe states only.
			if (this instanceof MouseWheelListener) {
				c.removeMouseWheelListener((MouseWheelListener) this);
				if (type == StateType.DEFAULT || type == StateType.DRAW_LOUPE) {
					c.addMouseWheelListener((MouseWheelListener) this);
				}
			}
		}
	}

	public void postProcess(JComponent c) {
		if (c instanceof JTabbedPane) {
			postProcessMenu((JTabbedPane) c);
			postProcess((JTabbedPane) c);
		} else if (c instanceof JScrollPane) {
			postProcessMenu((JScrollPane) c);
			postProcess((JScrollPane) c);
		} else if (c instanceof JPanel) {
			postProcessMenu((JPanel) c);
			postProcess((JPanel) c);
			if (this instanceof MouseWheelListener) {
				c.removeMouseWheelListener((MouseWheelListener) this);
			}
		}
	}

	protected abstract void preProcess(JTabbedPane c);

	protected abstract void preProcess(JScrollPane c);

	protected abstract void preProcess(JPanel c);

	protected abstract void preProcessMenu(JTabbedPane c);

	protected abstract void preProcessMenu(JScrollPane c);

	protected abstract void preProcessMenu(JPanel c);

	protected abstract void postProcess(JTabbedPane c);

	protected abstract void postProcess(JScrollPane c);

	protected abstract void postProcess(JPanel c);

	protected abstract void postProcessMenu(JTabbedPane c);

	protected abstract void postProcessMenu(JScrollPane c);

	protected abstract void postProcessMenu(JPanel c);

	protected abstract void prePaintComponent(Graphics2D g);

	protected abstract void postPaintComponent(Graphics2D g);

	public void paintComponent(Graphics2D g) {
		if (canvas == null || canvas.book == null) {
			return;
		}
		prePaintComponent(g);
		paintPage(g, false);
		postPaintComponent(g);
	}

	/** The current page's first image, or null while it is not loaded. */
	protected PageImage getPageImage() {
		PageInBook page = canvas == null || canvas.book == null ? null : canvas.book.getCurrentPageInBook();
		PageImage[] images = page == null ? null : page.get画像情報();
		return images == null || images.length == 0 ? null : images[0];
	}

	/**
	 * Draws the page at its shown size in the canvas's top-left corner, rotated about its centre and
	 * with the colour factors applied. original: draw the original image stretched to that size.
	 */
	protected void paintPage(Graphics2D g, boolean original) {
		PageImage page = getPageImage();
		if (page == null) {
			return;
		}
		int rotate = ImageInfo.getInstance().getRotate();
		BufferedImage shown = page.getImage(rotate, false);
		BufferedImage img = adjustColour(original ? page.getOriginalImage() : shown);
		int w = shown.getWidth(), h = shown.getHeight();
		boolean swap = rotate == 90 || rotate == 270;
		int cw = swap ? h : w, ch = swap ? w : h;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.rotate(Math.toRadians(rotate), cw / 2.0, ch / 2.0);
		g2.translate((cw - w) / 2.0, (ch - h) / 2.0);
		g2.drawImage(img, 0, 0, w, h, null);
		g2.dispose();
	}

	/** Applies ImageInfo's alpha/red/green/blue factors (1.0 = unchanged) with a RescaleOp. */
	protected BufferedImage adjustColour(BufferedImage img) {
		ImageInfo info = ImageInfo.getInstance();
		float[] f = { info.getRedF(), info.getGreenF(), info.getBlueF(), info.getAlphaF() };
		if (f[0] == 1f && f[1] == 1f && f[2] == 1f && f[3] == 1f) {
			return img;
		}
		synchronized (this) {
			if (img != adjustSrc || !Arrays.equals(f, adjustF)) {
				BufferedImage argb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = argb.createGraphics();
				g.drawImage(img, 0, 0, null);
				g.dispose();
				adjustDst = new RescaleOp(f, new float[4], null).filter(argb, null);
				adjustSrc = img;
				adjustF = f;
			}
			return adjustDst;
		}
	}

	private static MenuFactory menus() {
		return IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
	}

	private static void enable(boolean b, JMenuItem... items) {
		for (JMenuItem item : items) {
			item.setEnabled(b);
		}
	}

	// The boolean forms set the items enabled (enableX) or disabled (disableX) when b is true.

	protected void enableAutoPlayMenu() {
		enable(true, menus().getAutoPlayMenu());
	}

	protected void disableAutoPlayMenu() {
		enable(false, menus().getAutoPlayMenu());
	}

	protected void enableEnvSettingMenu() {
		enable(true, menus().getEnvSettingMenu());
	}

	protected void disableEnvSettingMenu() {
		enable(false, menus().getEnvSettingMenu());
	}

	private static JMenuItem[] fileMenus() {
		MenuFactory m = menus();
		return new JMenuItem[] { m.getFileOpenMenu(), m.getFileSaveMenu(), m.getURLOpenMenu(),
				m.getCopyToClipboardMenu(), m.getCopyFromClipboardMenu() };
	}

	protected void enableFileMenu() {
		enable(true, fileMenus());
	}

	protected void disableFileMenu() {
		enable(false, fileMenus());
	}

	protected void enableFullScreenMenu() {
		enable(true, menus().getViewFullScreenMenu());
	}

	protected void disableFullScreenMenu() {
		enable(false, menus().getViewFullScreenMenu());
	}

	protected void enableHistoryMenu() {
		enable(true, menus().getEnableHistoryMenu());
	}

	protected void disableHistoryMenu() {
		enable(false, menus().getEnableHistoryMenu());
	}

	protected void enableImageCustomizeMenu() {
		enable(true, menus().getImageCusotmizeMenu());
	}

	protected void disableImageCustomizeMenu() {
		enable(false, menus().getImageCusotmizeMenu());
	}

	protected void enableMemoryInfoMenu() {
		enable(true, menus().getMemoryInfoMenu());
	}

	protected void disableMemoryInfoMenu() {
		enable(false, menus().getMemoryInfoMenu());
	}

	protected void enableOuterBookshelfMenu() {
		enable(true, menus().getOuterBookshelfMenu());
	}

	protected void disableOuterBookshelfMenu() {
		enable(false, menus().getOuterBookshelfMenu());
	}

	/** Tab view unless a new tab is unused; add and delete only in tab view (delete with 2+ tabs). */
	protected void enableTabMenu() {
		MenuFactory m = menus();
		IBooksVO vo = IBooksVO.getInstance();
		boolean tab = SystemEnv.getInstance().isタブ表示();
		m.getViewTabMenu().setEnabled(!vo.isDefaultBookUsed());
		m.getAddTabMenu().setEnabled(tab && vo.isEnableAddTabMenu());
		m.getDeleteTabMenu().setEnabled(tab && TabList.getInstance().size() > 1);
	}

	protected void disableTabMenu() {
		MenuFactory m = menus();
		enable(false, m.getViewTabMenu(), m.getAddTabMenu(), m.getDeleteTabMenu());
	}

	/** Cover and spine registration (they read the range dragged on the page). */
	protected void enableImageRangeSelectMenu(boolean b) {
		MenuFactory m = menus();
		enable(b, m.getRegistCoverMenu(), m.getRegistSpineMenu());
	}

	protected void disableImageRangeSelectMenu(boolean b) {
		MenuFactory m = menus();
		enable(!b, m.getRegistCoverMenu(), m.getRegistSpineMenu());
	}

	protected void enableLoupeMenu(boolean b) {
		enable(b, menus().getViewRoupeMenu());
	}

	protected void disableLoupeMenu(boolean b) {
		enable(!b, menus().getViewRoupeMenu());
	}

	protected void enableRotateMenu(boolean b) {
		enable(b, menus().getRotateMenu());
	}

	protected void disableRotateMenu(boolean b) {
		enable(!b, menus().getRotateMenu());
	}

	protected void enableThumbnailViewMenu(boolean b) {
		enable(b, menus().getViewThumbnailMenu());
	}

	protected void disableThumbnailViewMenu(boolean b) {
		enable(!b, menus().getViewThumbnailMenu());
	}

	protected void enableWindowAdoptMenu(boolean b) {
		MenuFactory m = menus();
		enable(b, m.getAdoptWindowMenu(), m.getAdoptWindowWidthMenu());
	}

	protected void disableWindowAdoptMenu(boolean b) {
		MenuFactory m = menus();
		enable(!b, m.getAdoptWindowMenu(), m.getAdoptWindowWidthMenu());
	}
}
