/*
 * Rendering parameters for the current view, with property events for listeners. Rotation, scale
 * and original-size changes also raise alterViewMethod; colour factors and the alpha flag only
 * fire events. Because SystemEnv owns the instance, it is saved with the settings and swapped out
 * along with them.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

/**
 * 表示中の画像の倍率・回転・色係数。SystemEnv が 1 つ持ち、getInstance() はそれを返す。
 * 倍率・回転・等倍表示の変更は alterViewMethod を立て、次の描画でキャンバスの大きさを計算し直させる。
 */
public class ImageInfo extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/** 倍率と色係数の既定値 (1.0 = 等倍・変更なし)。 */
	public static final float DEFAULT = 1.0f;

	/**
	 * Shared as the event name so listeners can match alpha-flag changes without repeating the
	 * string.
	 */
	public static final String HAS_ALPHA = "アルファ有無";

	private int rotate = 0;
	private double scale = DEFAULT;
	/**
	 * Starts true so the first draw computes sizes.
	 */
	private boolean alterViewMethod = true;
	private boolean viewOriginalSize = true;
	private boolean hasAlpha = false;
	private float alphaF = DEFAULT;
	private float redF = DEFAULT;
	private float greenF = DEFAULT;
	private float blueF = DEFAULT;

	/**
	 * Package-private, so only model classes such as SystemEnv create it.
	 */
	ImageInfo() {
	}

	public static ImageInfo getInstance() {
		return SystemEnv.getInstance().getImageInfo();
	}

	public int getRotate() {
		return rotate;
	}

	/** 0, 90, 180, 270 のいずれか。 */
	public void setRotate(int rotate) {
		int old = this.rotate;
		this.rotate = rotate;
		// The flag is set even when the angle is unchanged, although no event fires then because
		// the old and new values are equal.
		alterViewMethod = true;
		changes.firePropertyChange("回転", old, rotate);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale, boolean fire) {
		double old = this.scale;
		this.scale = scale;
		// The redraw flag is raised even when fire is false, so a silent scale change still
		// recomputes on the next draw.
		alterViewMethod = true;
		if (fire) {
			changes.firePropertyChange("倍率", old, scale);
		}
	}

	public boolean isAlterViewMethod() {
		return alterViewMethod;
	}

	public void setAlterViewMethod(boolean alterViewMethod) {
		this.alterViewMethod = alterViewMethod;
	}

	public boolean isViewOriginalSize() {
		return viewOriginalSize;
	}

	public void setViewOriginalSize(boolean viewOriginalSize) {
		// No event fires; only the redraw flag tells the canvas.
		this.viewOriginalSize = viewOriginalSize;
		alterViewMethod = true;
	}

	public boolean isHasAlpha() {
		return hasAlpha;
	}

	public void setHasAlpha(boolean hasAlpha) {
		boolean old = this.hasAlpha;
		this.hasAlpha = hasAlpha;
		changes.firePropertyChange(HAS_ALPHA, old, hasAlpha);
	}

	public float getAlphaF() {
		return alphaF;
	}

	public void setAlphaF(float f) {
		float old = alphaF;
		alphaF = f;
		changes.firePropertyChange("alphaF", old, f);
	}

	public float getRedF() {
		return redF;
	}

	public void setRedF(float f) {
		float old = redF;
		redF = f;
		changes.firePropertyChange("redF", old, f);
	}

	public float getGreenF() {
		return greenF;
	}

	public void setGreenF(float f) {
		float old = greenF;
		greenF = f;
		changes.firePropertyChange("greenF", old, f);
	}

	public float getBlueF() {
		return blueF;
	}

	public void setBlueF(float f) {
		float old = blueF;
		blueF = f;
		changes.firePropertyChange("blueF", old, f);
	}
}
