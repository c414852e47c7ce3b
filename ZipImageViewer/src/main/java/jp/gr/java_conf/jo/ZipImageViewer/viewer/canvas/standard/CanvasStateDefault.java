/*
 * Default canvas state: entering it binds the panel as the canvas and turns on the viewer menus,
 * and leaving it turns them off and re-enables every tab. Before each paint it loads the current
 * page. When ImageInfo has a view-method change pending, it sizes the canvas to the image's
 * original size or to a scaled or window-fitted copy, swaps width and height for quarter turns,
 * and then clears the flag. The preferred size follows the current page image at the current
 * rotation. The mouse wheel changes the scale in 5% steps.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

import org.apache.log4j.Logger;

public class CanvasStateDefault extends AbstractCanvasState implements
		MouseWheelListener {

	static Logger log = Logger.getLogger(CanvasStateDefault.class.getName());
	
	public CanvasStateDefault() {
		super(CanvasState.StateType.DEFAULT);
	}

	public CanvasStateDefault(CanvasState.StateType type) {
		super(type);
	}

	@Override
	protected void preProcess(JTabbedPane canvas) {
	}

	@Override
	protected void preProcess(JScrollPane canvas) {
	}

	@Override
	protected void preProcess(JPanel canvas) {
		// Only this hook stores the panel as the canvas that the paint and sizing code reads.
		this.canvas = (ImageCanvasImpl) canvas;
	}

	@Override
	protected void preProcessMenu(JTabbedPane canvas) {
	}

	@Override
	protected void preProcessMenu(JScrollPane canvas) {
	}

	@Override
	protected void preProcessMenu(JPanel canvas) {
		enableFileMenu();
		enableFullScreenMenu();
		enableLoupeMenu(true);
		enableRotateMenu(true);
		// The window-fit menu is offered only when there is no rotation, which matches
		// RotateAction disabling it for every other angle.
		if (ImageInfo.getInstance().getRotate() == 0) {
			enableWindowAdoptMenu(true);
		}
		enableThumbnailViewMenu(true);
		enableTabMenu();
		// Range selection is enabled only for a book that is not view-only; with no canvas or book
		// bound yet it stays off.
		if (this.canvas!=null && this.canvas.book != null && !this.canvas.book.isViewOnly()) {
			enableImageRangeSelectMenu(true);
		}
		enableHistoryMenu();
		enableOuterBookshelfMenu();
		enableMemoryInfoMenu();
		enableImageCustomizeMenu();
		enableAutoPlayMenu();
		enableEnvSettingMenu();
		
		log.debug("メニューを有効化。");
	}

	@Override
	protected void postProcess(JTabbedPane canvas) {
		// Enables every tab on leaving this state, whatever was disabled before.
		for (int i = 0; i < canvas.getTabCount(); i++) {
			canvas.setEnabledAt(i, true);
		}
	}

	@Override
	protected void postProcess(JScrollPane canvas) {
	}

	@Override
	protected void postProcess(JPanel canvas) {
	}

	@Override
	protected void postProcessMenu(JTabbedPane canvas) {
	}

	@Override
	protected void postProcessMenu(JScrollPane canvas) {
	}

	@Override
	protected void postProcessMenu(JPanel canvas) {
		disableFileMenu();
		disableFullScreenMenu();
		disableLoupeMenu(true);
		disableRotateMenu(true);
		disableWindowAdoptMenu(true);
		disableImageRangeSelectMenu(true);
		disableHistoryMenu();
		disableThumbnailViewMenu(true);
		disableOuterBookshelfMenu();
		disableMemoryInfoMenu();
		disableImageCustomizeMenu();
		disableAutoPlayMenu();
		disableEnvSettingMenu();
		disableTabMenu();

		log.debug("メニューを無効化。");
	}

	@Override
	protected void prePaintComponent(final Graphics2D g) {
		final SystemEnv env = SystemEnv.getInstance();
		final ImageInfo info = env.getImageInfo();
		final int rotate = info.getRotate();
		// Not final, because a window-fit mode below replaces it with the computed fit scale.
		double scale = info.getScale();
		final PageInBook[] pages = canvas.book == null ? null
				: canvas.book.getPageEntries();
		// Nothing below runs unless the current page loads; a failed load leaves the canvas size
		// untouched.
		final boolean loadSuccess = canvas.book.loadCurrentImage();
		if (loadSuccess) {
			PageInBook pageInBook = canvas.book.getCurrentPageInBook();
			// ここでブロックするか、このまま非同期で再度paintComponentさせるか。
			synchronized (pageInBook) {
				// ページ画像情報が生成し終わっているかどうかチェックする。
				// 新規表示の処理を、読み込み用のBookListenerと表示用のCanvasに
				// 分けているので、情報が生成されていない可能性がある。
				// (読み込み用のスレッドで情報の生成を行い、生成し終わった時に
				// BookListenerからrepaintする。)
				PageImage[] pageImages = pageInBook.get画像情報();
				// 生成し終わっていなければ、情報が生成されていないため
				// リペイントしてreturnする。
				if (pageImages == null) {
					// Asks for another paint within 1 ms so the page is drawn once its image info
					// exists.
					canvas.repaint(1L);
					return;
				}
				// Only the first image of the page drives sizing and the alpha flag.
				PageImage currentImage = pageImages[0];

				ImageInfo imageInfo = ImageInfo.getInstance();
				imageInfo.setHasAlpha(currentImage.getOriginalImage()
						.getColorModel().hasAlpha());
				
				// Sizing happens only while the flag is set and is cleared at the end, so later
				// paints reuse the canvas size instead of rescaling each time.
				if (info.isAlterViewMethod()) {
					if (info.isViewOriginalSize()) {
						canvas.setSize(currentImage.getWidth(), currentImage
								.getHeight());
						log.debug("画像更新: Image 情報("
								+ currentImage.getWidth() + "x"
								+ currentImage.getHeight()
								+ "px) in scale " + scale
								+ " size!");
						if (rotate == 0) {
							currentImage.setModifiedImage(null);
						} else {
							currentImage.setModifiedImage(currentImage
									.getModifiedImage());
						}
					} else {
						// 幅一杯か、どちらも一杯かの確認。
						if (env.isウィンドウサイズに合わせる()) {
							// Fitting both dimensions, e.g. an 800x600 viewport and a 1600x1000
							// image give min(0.5, 0.6) = 0.5.
							scale = calcAdaptWindowScale(currentImage.getWidth(),
									currentImage.getHeight(), false);
							// Stores the fitted scale back so later reads of ImageInfo see the
							// value in use.
							imageInfo.setScale(scale, false);
						} else if (env.isウィンドウサイズ幅に合わせる()) {
							scale = calcAdaptWindowScale(currentImage.getWidth(),
									currentImage.getHeight(), true);
							imageInfo.setScale(scale, false);
						} 
						// Passes the reciprocal of the scale, so a scale of 0.5 is passed as 2.0.
						BufferedImage scaledImg = IBooksImageUtils.getInstance()
								.getScaledImage(
										currentImage.getOriginalImage(),
										1 / scale);
						currentImage.setModifiedImage(scaledImg);
						canvas.setSize(new Dimension(scaledImg.getWidth(),
								scaledImg.getHeight()));
						log.debug("画像更新: Image 情報("
								+ scaledImg.getWidth() + "x"
								+ scaledImg.getHeight()
								+ "px) in scale " + scale
								+ " size!");
					}
					// A quarter turn swaps the canvas sides, e.g. 300x200 becomes 200x300.
					if (rotate == 90 || rotate == 270) {
						final Dimension size = canvas.getSize();
						canvas.setSize((int) size.getHeight(), (int) size.getWidth());
						log.debug("画像更新: Image 情報("
								+ size.getHeight() + "x"
								+ size.getWidth()
								+ "px )in scale" + scale
								+ " size!");
					}
					info.setAlterViewMethod(false);
				}
			}
			// Treats the current page number as one-based: page 1 reads entry 0 of the page array.
			log.info(pages[canvas.book.get現在ページ(false) - 1].getパス() + "["
					+ canvas.book.get現在ページ(false) + "] = "
					+ pages[canvas.book.get現在ページ(false) - 1].getファイル名());
		}

	}

	@Override
	protected void postPaintComponent(Graphics2D g) {
	}

	/**
	 * Last size computed from a page image, returned while the image is unavailable; 0x0 until one
	 * has been computed.
	 */
	private Dimension prevDim = new Dimension(0, 0);

	@Override
	public Dimension getPreferedSize(JPanel panel) {
		// Rebinds the canvas to the asking panel, so the next paint of the shared state acts on
		// that panel.
		canvas = (ImageCanvasImpl) panel;
		final int rotate = SystemEnv.getInstance().getImageInfo().getRotate();
		if (canvas.book == null
				|| canvas.book.getCurrentPageInBook() == null
				|| canvas.book.getCurrentPageInBook().get画像情報() == null
				|| canvas.book.getCurrentPageInBook().get画像情報()[0] == null) {
			// With no book, page or image info yet, the canvas takes its parent's size.
			return canvas.getParent().getSize();
		} else {
			PageImage page = canvas.book.getCurrentPageInBook().get画像情報()[0];
			BufferedImage img = page.getImage(rotate,
					false);
			if (img == null) {
				return prevDim;
			} else {
				Dimension dim = new Dimension(img.getWidth(), img.getHeight());

				if (rotate == 90 || rotate == 270) {
					int tmp = dim.width;
					dim.width = dim.height;
					dim.height = tmp;
				}
				prevDim = dim;
				return dim;
			}
		}
	}

	/**
	 * Bases the fit on the canvas's grandparent size. In width-only mode, when the fitted height
	 * would overflow the viewport, the scroll bar width is subtracted: with an 800x600 viewport, a
	 * 400x1000 image and a 17 px bar, 2.0 would give 2000 px, so the scale becomes 783 / 400 =
	 * 1.9575. Otherwise it returns the smaller of the width and height ratios.
	 */
	protected double calcAdaptWindowScale(final int width, final int height,
			boolean widthOnly) {
		Dimension dim = canvas.getParent().getParent().getSize();
		// 倍率 = キャンバスの表示可能サイズ / イメージの実寸サイズ
		double retVal = (double) dim.width / width;
		int resizedHeight = (int)Math.round(retVal * height);
		if (widthOnly && dim.height < resizedHeight) {
			int barPix = (Integer) UIManager.get("ScrollBar.width");
			// 倍率 = (キャンバスの横幅 - スクロールバーの太さ) / イメージの実寸横幅
			retVal = (double) (dim.width - barPix) / width;
		}
		if (!widthOnly) {
			retVal = Math.min(retVal, (double) dim.height / height);
		}

		log.debug("retVal = min(" + dim.width + " / " + width + ", " + dim.height + " / " + height + ")"
				+ " = min(" + ((double)dim.width / (double)width) + ", " + ((double)dim.height / (double)height) + ") = " + retVal );
		return retVal;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		final ImageInfo info = SystemEnv.getInstance().getImageInfo();
		// Each wheel notch changes the scale by 5% of its current value: scale 1.0 with rotation
		// -1 gives 1.05, and with rotation 1 gives 0.95.
		final double tmpScale = info.getScale()
				* (100 - (e.getWheelRotation() * 5)) / 100;
		// Exact comparison: starting from 0.95, one notch gives 0.9975, so original-size mode
		// turns on only when the product lands exactly on 1.0.
		if (tmpScale == 1.0) {
			info.setViewOriginalSize(true);
		} else {
			info.setViewOriginalSize(false);
		}
		info.setScale(tmpScale, true);
	}

}
