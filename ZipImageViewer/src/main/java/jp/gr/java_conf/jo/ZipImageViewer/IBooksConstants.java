/*
 * Detects the host OS from the lower-cased os.name property, which is read once when the class
 * loads, and tests whether a string is null or empty.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

/**
 * 実行環境の判定と共通の小さな判定。
 */
public class IBooksConstants {

	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	private IBooksConstants() {
	}

	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	/** null または空文字列なら true。 */
	public static boolean isNULL_STRING(String s) {
		return s == null || s.length() == 0;
	}
}
