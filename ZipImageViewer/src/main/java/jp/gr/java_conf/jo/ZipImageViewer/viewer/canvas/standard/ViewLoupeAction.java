/*
 * Menu action that flips SystemEnv's loupe display flag, reading the current value and writing
 * back its opposite.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

import org.apache.log4j.Logger;

/**
 * ルーペ表示を切り替えるアクション
 */
public class ViewLoupeAction implements ActionListener {
	static Logger log = Logger.getLogger(ViewLoupeAction.class.getName());

	private static ViewLoupeAction instance;
	
	private ViewLoupeAction() {
		
	}

	/**
	 * Builds the action on the first call, creating it under the class lock; later calls return
	 * the same action.
	 */
	public static ViewLoupeAction getInstance() {
		if(instance == null) {
			synchronized(ViewLoupeAction.class) {
				if(instance == null) {
					instance = new ViewLoupeAction();
				}
			}
		}
		return instance;
	}
	
	public void actionPerformed(ActionEvent e) {
		SystemEnv env = SystemEnv.getInstance();
		env.setルーペ表示(!env.isルーペ表示(), true);
	}

}
