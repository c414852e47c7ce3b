/*
 * Implements MenuFactory as a lazily created singleton that hands out the viewer's menu
 * components. Every getter except getPluginSubMenu forwards to the item class's own static
 * getInstance. That means those classes decide how many objects exist and which screen mode each
 * belongs to. For example, UpdateMenu and ViewRightTopMenu keep one instance per normal or
 * full-screen mode and return the one matching the current flag. getPluginSubMenu instead builds a
 * fresh item for each call.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginInterface;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksMenu;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;

/**
 * ImageBooksのメニューファクトリークラスです。
 */
public class MenuFactoryImpl implements MenuFactory {

	/**
	 * Created on first getInstance call and kept for the life of the class.
	 */
	private static MenuFactoryImpl instance;

	
	/**
	 * Protected so only subclasses and same-package code can construct one; others go through
	 * getInstance.
	 */
	protected MenuFactoryImpl() {
		//instanceを作らせないコンストラクター
	}

	/**
	 * シングルトンパターンです。
	 * @return このクラスのインスタンス
	 */
	public static MenuFactoryImpl getInstance() {
		// Checked again inside the class lock so racing first calls create a single factory.
		if(instance == null) {
			synchronized (MenuFactoryImpl.class){
				if(instance == null) {
					instance = new MenuFactoryImpl();
				}
			}
		}
		return instance;
	}
	

	/**
	 * メニューバーのインスタンスを返します。
	 */
	public IBooksMenu getIBooksMenu() {
		// Returns the normal-window or full-screen bar depending on the full-screen flag at the
		// time of the call.
		return IBooksMenuImpl.getInstance();
	}

	/**
	 * ルーペメニューのインスタンスを返します。
	 */
	public JMenuItem getViewRoupeMenu() {
		return ViewRoupeMenu.getInstance();
	}

	/**
	 * 右上原点メニューのインスタンスを返します。
	 */
	public JMenuItem getViewRightTopMenu() {
		// Forwards to the per-screen-mode singleton, whose check state starts from SystemEnv's
		// right-top setting.
		return ViewRightTopMenu.getInstance();
	}

	/**
	 * タブ表示メニューのインスタンスを返します。
	 */
	public JMenuItem getViewTabMenu() {
		return ViewTabMenu.getInstance();
	}

	/**
	 * フルスクリーンメニューのインスタンスを返します。
	 */
	public JMenuItem getViewFullScreenMenu() {
		return ViewFullScreenMenu.getInstance();
	}

	/**
	 * 更新メニューのインスタンスを返します。
	 */
	public JMenuItem getUpdateMenu() {
		// Forwards to UpdateMenu's per-screen-mode instance, so normal and full-screen bars each
		// get their own item.
		return UpdateMenu.getInstance();
	}

	/**
	 * ウインドーに合わせるメニューのインスタンスを返します。
	 */
	public JMenuItem getAdoptWindowMenu() {
		return AdoptWindowMenu.getInstance();
	}

	/**
	 * ウインドーの横幅に合わせるメニューのインスタンスを返します。
	 */
	public JMenuItem getAdoptWindowWidthMenu() {
		return AdoptWindowWidthMenu.getInstance();
	}

	/**
	 * 履歴メニューのインスタンスを返します。
	 */
	public JMenuItem getEnableHistoryMenu() {
		return EnableHistoryMenu.getInstance();
	}
	
	/**
	 * メモリ情報メニューのインスタンスを返します。
	 */
	public JMenuItem getMemoryInfoMenu() {
		return MemoryInfoMenu.getInstance();
	}

	/**
	 * 画像編集メニューのインスタンスを返します。
	 */
	public JMenuItem getImageCusotmizeMenu() {
		return ImageCustomizeMenu.getInstance();
	}

	/**
	 * タブ追加メニューのインスタンスを返します。
	 */
	public JMenuItem getAddTabMenu() {
		return AddTabMenu.getInstance();
	}

	/**
	 * タブ削除メニューのインスタンスを返します。
	 */
	public JMenuItem getDeleteTabMenu() {
		return DeleteTabMenu.getInstance();
	}

	/**
	 * サムネイル表示メニューのインスタンスを返します。
	 */
	public JMenuItem getViewThumbnailMenu() {
		return ViewThumbnailMenu.getInstance();
	}

	/**
	 * 回転メニューのインスタンスを返します。
	 */
	public JMenu getRotateMenu() {
		// Unlike the other getters this returns a JMenu, a submenu nested inside the View menu.
		return RotateMenu.getInstance();
	}

	/**
	 * サブメニュー回転メニューのインスタンスを返します。
	 */
	public JMenuItem getRotateSubMenu(int rotate) {
		// The rotate value is passed through unchanged to RotateSubMenu.getInstance.
		return RotateSubMenu.getInstance(rotate);
	}

	/**
	 * ファイルオープンメニューのインスタンスを返します。
	 */
	public JMenuItem getFileOpenMenu() {
		// Like the other item getters, no object is built here; the lifetime is decided by the
		// item class.
		return FileOpenMenu.getInstance();
	}

	/**
	 * ファイルセーブメニューのインスタンスを返します。
	 */
	public JMenuItem getFileSaveMenu() {
		return FileSaveMenu.getInstance();
	}
	
	/**
	 * URLオープンメニューのインスタンスを返します。
	 */
	public JMenuItem getURLOpenMenu() {
		return 	URLOpenMenu.getInstance();
	}

	/**
	 * クリップボードコピーメニューのインスタンスを返します。
	 */
	public JMenuItem getCopyToClipboardMenu() {
		return 	CopyToClipboardMenu.getInstance();
	}

	/**
	 * クリップボードペーストメニューのインスタンスを返します。
	 */
	public JMenuItem getCopyFromClipboardMenu() {
		return 	CopyFromClipboardMenu.getInstance();
	}
	
	/**
	 * バージョン情報メニューのインスタンスを返します。
	 */
	public JMenuItem getVersionInfoMenu() {
		return 	VersionInfoMenu.getInstance();
	}

	/**
	 * 終了メニューのインスタンスを返します。
	 */
	public JMenuItem getQuitMenu() {
		return 	QuitMenu.getInstance();
	}

	/**
	 * 拡大縮小法：最近傍補間法のインスタンスを返します。
	 */
	public JMenuItem getUseReplicateMenu() {
		return UseReplicateMenu.getInstance();
	}

	/**
	 * 拡大縮小法：面積平均法のインスタンスを返します。
	 */
	public JMenuItem getUseAreaAveragingMenu() {
		return UseAreaAveragingMenu.getInstance();
	}

	/**
	 * 拡大縮小法：最近傍補間法（ニアレストネイバー）のインスタンスを返します。
	 */
	public JMenuItem getUseNearestNeighborMenu() {
		return UseNearestNeighborMenu.getInstance();
	}

	/**
	 * 拡大縮小法：バイリニア法のインスタンスを返します。
	 */
	public JMenuItem getUseBilinearMenu() {
		return UseBilinearMenu.getInstance();
	}

	/**
	 * 拡大縮小法：バイキュービック法のインスタンスを返します。
	 */
	public JMenuItem getUseBicubicMenu() {
		return UseBicubicMenu.getInstance();
	}

	/**
	 * 環境設定メニューのインスタンスを返します。
	 */
	public JMenuItem getEnvSettingMenu() {
		return EnvSettingMenu.getInstance();
	}

	/**
	 * 表紙登録メニューのインスタンスを返します。
	 */
	public JMenuItem getRegistCoverMenu() {
		return RegistCoverMenu.getInstance();
	}

	/**
	 * 背表紙登録メニューのインスタンスを返します。
	 */
	public JMenuItem getRegistSpineMenu() {
		return RegistSpineMenu.getInstance();
	}

	/**
	 * ブックマーク登録メニューのインスタンスを返します。
	 */
	public JMenuItem getRegisterBookmarkMenu() {
		// The getter name says Register but the class it forwards to is RegistBookmarkMenu.
		return RegistBookmarkMenu.getInstance();
	}

	/**
	 * 外部本棚メニューのインスタンスを返します。
	 */
	public JMenuItem getOuterBookshelfMenu() {
		return OuterBookshelfMenu.getInstance();
	}

	/**
	 * 外部本棚からインポートメニューのインスタンスを返します。
	 */
	public JMenuItem getOuterBookshelfImportSubMenu() {
		return OuterBookshelfImportSubMenu.getInstance();
	}

	/**
	 * 外部本棚に登録メニューのインスタンスを返します。
	 */
	public JMenuItem getOuterBookshelfRegisterSubMenu() {
		return OuterBookshelfRegisterSubMenu.getInstance();
	}

	/**
	 * オートプレイメニューを返します。
	 */
	public JMenuItem getAutoPlayMenu() {
		return AutoPlayMenu.getInstance();
	}

	/**
	 * プラグインメニューを返します。
	 */
	public JMenuItem getPluginMenu() {
		// Forwards to PluginMenu's own getInstance, as the other item getters do.
		return PluginMenu.getInstance();
	}


	/**
	 * プラグイン個別のコンフィグをサブメニューとして作成しインスタンスを返します。
	 * @param plugin プラグインのインスタンス
	 * @return JMenuItemのインスタンス
	 */
	public JMenuItem getPluginSubMenu(PluginInterface plugin) {
		// Not cached: two calls for the same plugin give two separate items, each listening to its
		// own clicks.
		return new PluginSubMenu(plugin);
	}
}
