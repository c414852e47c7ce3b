/*
 * Menu action for a fixed rotation angle, cached as one instance per allowed angle. When
 * triggered, it writes the angle to ImageInfo and updates the rotate submenu's selection. At 0° it
 * re-enables the window-fit menus; at other angles it unchecks them, clears both fit settings and
 * disables them.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.RotateSubMenu;

import org.apache.log4j.Logger;

/**
 * 回転角を指定するメニュー用アクションクラス。
 * 
 *
 */
public class RotateAction implements ActionListener {

	static Logger log = Logger.getLogger(RotateAction.class.getName());
	private static final Map<Integer, RotateAction> instanceMap = new HashMap<Integer, RotateAction>(); 
	final int rotate;
	
	private RotateAction(final int rotate) {
		this.rotate = rotate;
		log.debug("" + rotate + "°のアクションインスタンスを生成しました。");
	}
	
	public static RotateAction getInstance(int rotate) {
		// Only 0, 90, 180 and 270 are accepted; for example 45 throws a RuntimeException.
		if (!(rotate == 0 || rotate == 90 || rotate == 180 || rotate == 270)) {
			throw new RuntimeException();
		}
		
		RotateAction act = instanceMap.get(rotate);
		if (act == null) {
			synchronized (RotateAction.class) {
				// The second lookup inside the lock keeps two callers from each creating an
				// instance for the same angle.
				act = instanceMap.get(rotate);
				if(act==null) {
					act = new RotateAction(rotate);
					instanceMap.put(rotate, act);
				}
			}
		}
		return act;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ImageInfo.getInstance().setRotate(rotate);
		// The event source must be a RotateSubMenu, or the cast fails.
		RotateSubMenu menu = (RotateSubMenu)e.getSource();
		menu.setLocalSelected(menu.isSelected(), rotate);
		
		MenuFactory factory = IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		SystemEnv env = SystemEnv.getInstance();
		// 回転時はウィンドウサイズに合わせるメニューの選択を戻して、無効化する。
		if (rotate == 0) {
			// Returning to 0° re-enables the fit menus but leaves them unchecked.
			factory.getAdoptWindowMenu().setEnabled(true);
			factory.getAdoptWindowWidthMenu()
			.setEnabled(true);
		} else {
			factory.getAdoptWindowMenu().getModel().setSelected(
					false);
			factory.getAdoptWindowWidthMenu().getModel().setSelected(
					false);
			env.setウィンドウサイズに合わせる(false, false);
			env.setウィンドウサイズ幅に合わせる(false, true);
			factory.getAdoptWindowMenu().setEnabled(
					false);
			factory.getAdoptWindowWidthMenu().setEnabled(
					false);
		}
		
		log.debug("回転角 " + rotate + " をセットしました。");
	}

}
