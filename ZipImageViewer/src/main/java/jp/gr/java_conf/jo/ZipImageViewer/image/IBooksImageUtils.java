/*
 * Scales a BufferedImage by dividing its width and height, and picks the interpolation from
 * SystemEnv on each call. Two settings go through Image.getScaledInstance and are then redrawn
 * into the new image. The others draw directly with a Graphics2D interpolation hint. The single
 * instance holds no state.
 */
package jp.gr.java_conf.jo.ZipImageViewer.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 画像の拡大縮小。補間法は SystemEnv.get拡大縮小法()。
 */
public class IBooksImageUtils {
	/** 拡大縮小法。AREA_AVERAGING と REPLICATE は Image.getScaledInstance、他は Graphics2D の補間。 */
	public enum InterPollation { AREA_AVERAGING, BICUBIC, BILINEAR, NEAREST_NEIGHBOR, REPLICATE }

	private static volatile IBooksImageUtils instance;

	private IBooksImageUtils() {}

	public static IBooksImageUtils getInstance() {
		if (instance == null) {
			synchronized (IBooksImageUtils.class) {
				if (instance == null) instance = new IBooksImageUtils();
			}
		}
		return instance;
	}

	/** 幅・高さを divisor で割った画像（divisor 0.5 で 2 倍）。 */
	public BufferedImage getScaledImage(BufferedImage img, double divisor) {
		// Sizes are rounded and never fall below 1. A 3x5 image with divisor 4 gives round(0.75)=1
		// by round(1.25)=1, so the result is 1x1.
		int w = Math.max(1, (int) Math.round(img.getWidth() / divisor));
		int h = Math.max(1, (int) Math.round(img.getHeight() / divisor));
		// The result keeps an alpha channel only when the source color model has one; otherwise it
		// is opaque RGB.
		BufferedImage dst = new BufferedImage(w, h,
				img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		InterPollation ip = SystemEnv.getInstance().get拡大縮小法();
		if (ip == InterPollation.AREA_AVERAGING || ip == InterPollation.REPLICATE) {
			int hint = ip == InterPollation.AREA_AVERAGING ? Image.SCALE_AREA_AVERAGING : Image.SCALE_REPLICATE;
			// ImageIcon waits (MediaTracker) until the scaled image is fully produced.
			g.drawImage(new ImageIcon(img.getScaledInstance(w, h, hint)).getImage(), 0, 0, null);
		} else {
			// Any setting other than BICUBIC or NEAREST_NEIGHBOR, including BILINEAR, ends up
			// bilinear here.
			Object v = ip == InterPollation.BICUBIC ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
					: ip == InterPollation.NEAREST_NEIGHBOR ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
					: RenderingHints.VALUE_INTERPOLATION_BILINEAR;
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, v);
			g.drawImage(img, 0, 0, w, h, null);
		}
		// Releases the graphics context; the image itself goes back to the caller.
		g.dispose();
		return dst;
	}
}
