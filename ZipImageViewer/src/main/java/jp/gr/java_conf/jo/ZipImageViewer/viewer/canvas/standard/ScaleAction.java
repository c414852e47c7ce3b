/*
 * Singleton listener for a percentage spinner. It turns the spinner value into a scale factor,
 * sets original-size mode on an exact 1.0, and pushes the scale to ImageInfo, skipping values
 * equal to the last one applied.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

import org.apache.log4j.Logger;

/**
 * 画面の倍率を変更するアクションクラス。
 *  
 */
public class ScaleAction implements ChangeListener {

	static Logger log = Logger.getLogger(ScaleAction.class.getName());
	private static ScaleAction instance;

	/**
	 * Last scale applied; starting at 0.0 means the first nonzero value always goes through.
	 */
	double prevScale = 0.0;
	
	private ScaleAction() {}
	
	public static ScaleAction getInstance() {
		if (instance == null) {
			synchronized (ScaleAction.class) {
				if (instance == null) {
					instance = new ScaleAction();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		final JSpinner scaleSpinner = (JSpinner) e.getSource();
		try {
			// The spinner must hold an Integer percentage, e.g. 150 gives 1.5. Any other type
			// throws inside the try block, and the exception is only logged.
			double scale = (Integer) scaleSpinner.getValue() / 100.0;
			if (scale == prevScale) {
				return;
			}
			
			final SystemEnv env = SystemEnv.getInstance();
			final ImageInfo info = env.getImageInfo();
			// scaleが1.0のとき
			if (scale == 1.0) {
				info.setViewOriginalSize(true);
			} else {
				info.setViewOriginalSize(false);
			}
			info.setScale(scale, true);
			log.debug("入力スケールサイズにあわせる: " + (scale) + " 倍");
			// Updated only after the scale is set, so a failed update is not treated as applied.
			prevScale = scale;
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
	}

}
