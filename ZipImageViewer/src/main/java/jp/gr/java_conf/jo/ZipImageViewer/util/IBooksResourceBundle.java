/*
 * Supplies UI strings through one lazily created shared instance; FileOpenOptionPanel and
 * AbstractFolderView pass each label through getString before showing it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util;

/**
 * UI 文字列の取得口。キーが日本語の UI 文字列そのものなので、キーをそのまま返す。
 */
public class IBooksResourceBundle {

	private static IBooksResourceBundle instance;

	private IBooksResourceBundle() {
	}

	public static IBooksResourceBundle getInstance() {
		if (instance == null) {
			synchronized (IBooksResourceBundle.class) {
				if (instance == null) {
					instance = new IBooksResourceBundle();
				}
			}
		}
		return instance;
	}

	public String getString(String key) {
		return key;
	}
}
