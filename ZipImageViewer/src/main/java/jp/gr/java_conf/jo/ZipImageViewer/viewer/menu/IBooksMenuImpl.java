/*
 * Builds the application's Swing menu bar, keeping one bar for the normal window and one for
 * full-screen mode, picked by the current full-screen flag in SystemEnv. The constructor first
 * decides whether the bar goes into the Mac screen menu bar, then appends the File, View, Scale
 * mode, Book list and Tools menus in that order. Every item comes from the MenuFactory reached
 * through IBooksFactory. On Mac in the normal window under a Java version starting with "1.6", a
 * Mac-specific default screen menu is installed by reflection. Under that same condition the
 * version-info, quit and settings items are left out of the File and Tools menus.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.border.LineBorder;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksMenu;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;

import org.apache.log4j.Logger;

/**
 * メニュー生成クラス
 */
public class IBooksMenuImpl extends JMenuBar implements IBooksMenu {

	static Logger log = Logger.getLogger(IBooksMenuImpl.class.getName());
	/**
	 * Shared bundle that turns the Japanese key strings into the menu titles shown.
	 */
	private static IBooksResourceBundle rBundle = 
		IBooksResourceBundle.getInstance();
	//通常画面用とフルスクリーン用のインスタンス
	private static final IBooksMenuImpl[] instance = 
		new IBooksMenuImpl[2];

	/**
	 * コンストラクタ
	 */
	private IBooksMenuImpl() {
		// Zero thickness means no line is painted; the border only replaces the look-and-feel's
		// default menu-bar border.
		setBorder(new LineBorder(Color.GRAY, 0, false));
		// apple.laf.useScreenMenuBar is a JVM-wide property, so each new bar overwrites it: true
		// moves the bar to the top of the Mac screen, false keeps it inside the window.
		if(IBooksConstants.isMac() 
			&& !SystemEnv.getInstance().isフルスクリーン()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			String version = System.getProperty("java.version");
			//Mac OS XでJava 1.6の場合は標準メニューを設定する
			if(IBooksConstants.isMac() && version.startsWith("1.6")) {
				// Matches versions such as "1.6.0_65" but not "1.7.0", so later JVMs skip the
				// reflective screen-menu setup.
				this.setupDefaultScreenMenu();
			}
		} else {
			System.setProperty("apple.laf.useScreenMenuBar", "false");
		}
		// Each setup method appends with add, so this call order is the left-to-right order of
		// menus on the bar.
		this.setupファイルメニュー();
		this.setup表示メニュー();
		this.setupスケールモードメニュー();
		this.setupブックリストメニュー();
		this.setupツールメニュー();
		log.info("メニューの初期化完了。");
	}

	/**
	 * シングルトンパターンです。・
	 * @return このクラスのインスタンス
	 */
	public static IBooksMenuImpl getInstance(){
		// The flag is read on every call, so after a mode switch callers get the other bar, whose
		// menus are built separately.
		boolean fullScreen = 
			SystemEnv.getInstance().isフルスクリーン();
		if(!fullScreen) {
			return getIBooksMenuImpl(0);
		} else {
			return getIBooksMenuImpl(1);
		}
	}

	private static IBooksMenuImpl getIBooksMenuImpl(int index) {
		// Checked again under the class lock so two threads racing on the same index construct
		// only one bar.
		if(instance[index] == null) {
			synchronized (IBooksMenuImpl.class){
				if(instance[index] == null) {
					instance[index] = new IBooksMenuImpl();
				}
			}
		}
		return instance[index];
	}

	/**
	 * 両スクリーン共通のメニューセットアップメソッドです。
	 */
	protected void setupファイルメニュー() {
		// The factory is looked up on each call rather than stored in a field.
		MenuFactory factory = 
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		log.debug("ファイルメニューを初期化します。");
		JMenu menu = new IBooksJMenu(rBundle.getString("ファイル(F)"), KeyEvent.VK_F);
		menu.add(factory.getFileOpenMenu());
		menu.add(factory.getFileSaveMenu());
		menu.addSeparator();
		menu.add(factory.getCopyToClipboardMenu());
		// Same condition as the constructor's reflective setup, inverted: the extra items are
		// added unless it is Mac, normal window and a "1.6" JVM.
		String version = System.getProperty("java.version");
		//Mac OS XかつJava 1.6の通常画面以外ではバージョン情報と終了を追加する
		if((!IBooksConstants.isMac()) 
				|| SystemEnv.getInstance().isフルスクリーン()
				|| !version.startsWith("1.6")
				) {
			menu.addSeparator();
			menu.add(factory.getVersionInfoMenu());
			menu.addSeparator();
				menu.add(factory.getQuitMenu());
		}
		this.add(menu);
	}

	protected void setup表示メニュー() {
		MenuFactory factory = 
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		log.debug("表示メニューを初期化します。");
		JMenu menu = new IBooksJMenu("表示(V)", KeyEvent.VK_V);
		// The variable is reused for several items; the full-screen item gets mnemonic F inside
		// this menu.
		JMenuItem cbItem = factory.getViewFullScreenMenu();
		cbItem.setMnemonic(KeyEvent.VK_F);
		menu.add(cbItem);
		menu.addSeparator();
		cbItem = factory.getUpdateMenu();
		menu.add(cbItem);
		menu.addSeparator();
		cbItem = factory.getViewTabMenu();
		// Tab, thumbnail and loupe items are added disabled, while full-screen, update and rotate
		// keep whatever state the factory returns.
		cbItem.setEnabled(false);
		menu.add(cbItem);
		JMenuItem item = factory.getAddTabMenu();
		item.setEnabled(false);
		menu.add(item);
		item = factory.getDeleteTabMenu();
		item.setEnabled(false);
		menu.add(item);
		menu.addSeparator();
		item = factory.getViewThumbnailMenu();
		item.setEnabled(false);
		menu.add(item);
		menu.addSeparator();
		cbItem = factory.getViewRoupeMenu();
		menu.add(cbItem);
		cbItem.setEnabled(false);
		menu.addSeparator();
		menu.add(factory.getRotateMenu());
		this.add(menu);
	}

	protected void setupスケールモードメニュー() {
		log.debug("スケールモードを初期化します。");
		SystemEnv env = SystemEnv.getInstance();
		MenuFactory factory = 
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		JMenu menu = new IBooksJMenu(rBundle.getString("スケールモード(S)"), KeyEvent.VK_S);
		menu.setEnabled(true);
		JMenuItem cMenuItem = factory.getAdoptWindowMenu();
		// Both window-fit items start disabled.
		cMenuItem.setEnabled(false);
		menu.add(cMenuItem);
		cMenuItem = factory.getAdoptWindowWidthMenu();
		cMenuItem.setEnabled(false);
		menu.add(cMenuItem);
		menu.addSeparator();

		// Grouping makes the five interpolation items mutually exclusive, so checking one clears
		// the others.
		ButtonGroup group = new ButtonGroup();
		//ここに拡大縮小法ボタンを登録する。
		//最近傍補間法(ニアレストネイバー)
		JMenuItem menuItem = factory.getUseReplicateMenu();
		menu.add(menuItem);
		group.add(menuItem);
		menuItem = factory.getUseAreaAveragingMenu();
		menu.add(menuItem);
		group.add(menuItem);
		menuItem = factory.getUseNearestNeighborMenu();
		menu.add(menuItem);
		group.add(menuItem);
		menuItem = factory.getUseBilinearMenu();
		menu.add(menuItem);
		group.add(menuItem);
		menuItem = factory.getUseBicubicMenu();
		menu.add(menuItem);
		group.add(menuItem);
		this.add(menu);
		menuItem = null;
		// Picks the item matching the saved interpolation; for example BICUBIC gives
		// getUseBicubicMenu. The check mark reaches the grouped item only when the getter returns
		// the same object added above.
		if(env.get拡大縮小法() == IBooksImageUtils.InterPollation.AREA_AVERAGING) {
			menuItem = factory.getUseAreaAveragingMenu();
		} else if(env.get拡大縮小法() == IBooksImageUtils.InterPollation.BICUBIC) {
			menuItem = factory.getUseBicubicMenu();
		} else if(env.get拡大縮小法() == IBooksImageUtils.InterPollation.BILINEAR) {
			menuItem = factory.getUseBilinearMenu();
		} else if(env.get拡大縮小法() == IBooksImageUtils.InterPollation.NEAREST_NEIGHBOR) {
			menuItem = factory.getUseNearestNeighborMenu();
		} else if(env.get拡大縮小法() == IBooksImageUtils.InterPollation.REPLICATE) {
			menuItem = factory.getUseReplicateMenu();
		}
		menuItem.setSelected(true);
	}

	protected void setupブックリストメニュー() {
		MenuFactory factory = 
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		log.debug("ブックリストメニューを初期化します。");
		JMenu menu = new IBooksJMenu(rBundle.getString("ブックリスト(B)"), KeyEvent.VK_B);
		menu.setEnabled(true);
		// Cover and spine registration start disabled; bookmark, history and outer bookshelf keep
		// the factory's state, and the menu ends with a separator.
		JMenuItem item = factory.getRegistCoverMenu();
		item.setEnabled(false);
		menu.add(item);
		item = factory.getRegistSpineMenu();
		item.setEnabled(false);
		menu.add(item);
		menu.addSeparator();
		item = factory.getRegisterBookmarkMenu();
		menu.add(item);
		menu.addSeparator();
		menu.add(factory.getEnableHistoryMenu());
		menu.addSeparator();
		menu.add(factory.getOuterBookshelfMenu());
		menu.addSeparator();
		this.add(menu);
	}

	protected void setupツールメニュー() {
		log.debug("ツールメニューを初期化します。");
		JMenu menu = new IBooksJMenu(rBundle.getString("ツール(T)"), KeyEvent.VK_T);
		MenuFactory factory = 
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		menu.setEnabled(true);
		menu.add(factory.getMemoryInfoMenu());
		menu.addSeparator();
		menu.add(factory.getImageCusotmizeMenu());
		menu.addSeparator();
		menu.add(factory.getAutoPlayMenu());
		//JavaVMが1.6かどうかチェック
		String version = System.getProperty("java.version");
		// Same platform condition as the File menu: the settings item is left out only for Mac,
		// normal window, "1.6" JVM.
		if((!IBooksConstants.isMac()) 
				|| SystemEnv.getInstance().isフルスクリーン()
				|| !version.startsWith("1.6")
		) {
			menu.addSeparator();
			menu.add(factory.getEnvSettingMenu());
		}
		String msg = "プラグインメニューの初期化を始めます。";
		log.debug(msg);
		// Two separators are added back to back before the plugin menu.
		menu.addSeparator();
		menu.addSeparator();
		menu.add(factory.getPluginMenu());
		msg = "プラグインメニューの初期化が完了しました。";
		log.debug(msg);
		this.add(menu);
	}

	
	/**
	 * ヘルプメニューをメニューバーの右端に追加します。
	 */
	protected void setupヘルプメニュー() {
		JMenu menu = new IBooksJMenu("ヘルプ(H)", KeyEvent.VK_H);
		// The whole help menu is created disabled.
		menu.setEnabled(false);
		IBooksMenuItem item = new IBooksMenuItem("画像情報(I)", KeyEvent.VK_I);
		item = new IBooksMenuItem("キャッシュ情報(C)", KeyEvent.VK_C);
		//Mac以外またはフルスクリーンの場合はセパレーターを挟む。
		if(!IBooksConstants.isMac() 
				|| SystemEnv.getInstance().isフルスクリーン()) {
			menu.addSeparator();
			item = new IBooksMenuItem("バージョン情報(V)", KeyEvent.VK_V);
		}
		// The glue absorbs spare width, pushing the menu added after it to the right end of the
		// bar.
		this.add(Box.createHorizontalGlue());
		this.add(menu);
	}
	
	/**
	 * Mac OS X用の標準メニューをリフレクション経由で設定します。
	 */
	protected void setupDefaultScreenMenu() {
		try {
			// Loaded by name at run time, so the Mac-specific class is touched only on this path.
			Class<?> clz = Class.forName("jp.gr.java_conf.jo.ZipImageViewer.FragmentsForMacOSX");
			// Requires a public no-argument constructor and, below, a public no-argument method
			// named setupDefaultScreenMenu.
			Object myObj = clz.newInstance();
			Method mtd = clz.getMethod("setupDefaultScreenMenu");
			mtd.invoke(myObj);
		} catch (ClassNotFoundException e) {
			// Each failure is only logged by message, so the bar is still built without the Mac
			// default menu.
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		} catch (InstantiationException e) {
			log.error(e.getMessage());
		} catch (NoSuchMethodException e) {
			log.error(e.getMessage());
		} catch (InvocationTargetException e) {
			log.error(e.getMessage());
		}
	}
}
