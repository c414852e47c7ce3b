/*
 * Declares the accessors through which callers get the window's menu bar and single items in it,
 * so one item can be reached without walking the bar. The items cover viewing, tabs, rotation,
 * files and URLs, the clipboard, the five image interpolation choices, cover, spine and bookmark
 * registration, outer bookshelves, auto play, settings, version info, quitting and plugins.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginInterface;

/** Hands out the menu bar and its items, each the instance for the current screen mode. */
public interface MenuFactory {
	public IBooksMenu getIBooksMenu();

	public JMenuItem getViewRoupeMenu();

	public JMenuItem getViewRightTopMenu();

	public JMenuItem getViewTabMenu();

	public JMenuItem getViewFullScreenMenu();

	public JMenuItem getUpdateMenu();

	public JMenuItem getAdoptWindowMenu();

	public JMenuItem getAdoptWindowWidthMenu();

	public JMenuItem getEnableHistoryMenu();

	public JMenuItem getMemoryInfoMenu();

	public JMenuItem getImageCusotmizeMenu();

	public JMenuItem getAddTabMenu();

	public JMenuItem getDeleteTabMenu();

	public JMenuItem getViewThumbnailMenu();

	public JMenu getRotateMenu();

	/**
	 * Takes the rotation as an int and returns the sub-item for it; which values are accepted is
	 * left to the implementation.
	 */
	public JMenuItem getRotateSubMenu(int rotate);

	public JMenuItem getFileOpenMenu();

	public JMenuItem getFileSaveMenu();

	public JMenuItem getURLOpenMenu();

	public JMenuItem getCopyToClipboardMenu();

	public JMenuItem getCopyFromClipboardMenu();

	public JMenuItem getVersionInfoMenu();

	public JMenuItem getQuitMenu();

	public JMenuItem getUseReplicateMenu();

	public JMenuItem getUseAreaAveragingMenu();

	public JMenuItem getUseNearestNeighborMenu();

	public JMenuItem getUseBilinearMenu();

	public JMenuItem getUseBicubicMenu();

	public JMenuItem getEnvSettingMenu();

	public JMenuItem getRegistCoverMenu();

	public JMenuItem getRegistSpineMenu();

	public JMenuItem getRegisterBookmarkMenu();

	public JMenuItem getOuterBookshelfMenu();

	public JMenuItem getOuterBookshelfImportSubMenu();

	public JMenuItem getOuterBookshelfRegisterSubMenu();

	public JMenuItem getAutoPlayMenu();

	public JMenuItem getPluginMenu();

	/**
	 * Returns the sub-item that stands for the given plugin.
	 */
	public JMenuItem getPluginSubMenu(PluginInterface plugin);
}
