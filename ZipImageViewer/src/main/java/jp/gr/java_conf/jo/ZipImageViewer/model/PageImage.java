/*
 * Pairs a decoded page with an optional display copy. Width and height always come from the
 * original, and getImage falls back to the original until a display copy is set.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.awt.image.BufferedImage;

/**
 * ページの画像。元画像と、拡大縮小などした表示用画像を持つ。回転は描画側で行う。
 */
public class PageImage {

	private final BufferedImage originalImage;
	/**
	 * Null until setModifiedImage is called.
	 */
	private BufferedImage modifiedImage;

	public PageImage(BufferedImage original) {
		this.originalImage = original;
	}

	public BufferedImage getOriginalImage() {
		return originalImage;
	}

	public BufferedImage getModifiedImage() {
		return modifiedImage;
	}

	public void setModifiedImage(BufferedImage modifiedImage) {
		this.modifiedImage = modifiedImage;
	}

	public int getWidth() {
		return originalImage.getWidth();
	}

	public int getHeight() {
		return originalImage.getHeight();
	}

	/** original なら元画像、そうでなければ表示用画像 (なければ元画像)。rotate は使わない。 */
	public BufferedImage getImage(int rotate, boolean original) {
		if (original || modifiedImage == null) {
			return originalImage;
		}
		return modifiedImage;
	}
}
