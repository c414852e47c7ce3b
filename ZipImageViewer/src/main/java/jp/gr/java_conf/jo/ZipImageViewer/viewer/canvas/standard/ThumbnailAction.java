/*
 * Menu action that switches the canvas to thumbnail view by setting SystemEnv's state to
 * THUMBNAIL_VIEW. The canvases in this package pick up SystemEnv's canvas state changes through
 * their property change listeners.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

import org.apache.log4j.Logger;

/**
 * thumbnail display action
 */
public class ThumbnailAction implements ActionListener {
	static Logger log = Logger.getLogger(ThumbnailAction.class.getName());

	private static ThumbnailAction instance;
	
	private ThumbnailAction() {
		
	}

	/**
	 * Builds the action on the first call, creating it under the class lock; later calls return
	 * the same action.
	 */
	public static ThumbnailAction getInstance() {
		if(instance == null) {
			synchronized(ThumbnailAction.class) {
				if(instance == null) {
					instance = new ThumbnailAction();
				}
			}
		}
		return instance;
	}
	
	public void actionPerformed(ActionEvent e) {
		SystemEnv.getInstance().setState(CanvasState.StateType.THUMBNAIL_VIEW);
		log.debug("サムネイル表示が選択されました。");
	}

}
