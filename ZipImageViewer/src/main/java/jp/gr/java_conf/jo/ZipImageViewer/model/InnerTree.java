package jp.gr.java_conf.jo.ZipImageViewer.model;

/**
 * 本棚の位置 (ツリー位置) の書式: ROOT "/" に名前を SEPARATOR "/" でつなぐ ("/", "/漫画", "/漫画/新刊")。
 * SEPARATOR は書庫内書庫の経路 (InterPath) と書庫内ページのパスにも使う。
 */
public class InnerTree {

	public static final String ROOT = "/";

	public static final String SEPARATOR = "/";

	private InnerTree() {
	}

	/** 重なった区切りを詰め、ROOT 以外の末尾の区切りを落とした位置。null は ROOT。 */
	public static String normalize(String position) {
		if (position == null || position.length() == 0) {
			return ROOT;
		}
		String p = (ROOT + position).replaceAll(SEPARATOR + "+", SEPARATOR);
		return p.length() > 1 && p.endsWith(SEPARATOR) ? p.substring(0, p.length() - 1) : p;
	}

	/** position が base と同じかその下なら true。 */
	public static boolean isUnder(String position, String base) {
		String p = normalize(position), b = normalize(base);
		return p.equals(b) || ROOT.equals(b) || p.startsWith(b + SEPARATOR);
	}
}
