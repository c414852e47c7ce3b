/*
 * Wraps the plain string given as a new name so it can be passed to renameTo as a TreeUserObject.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;

/** 名前の変更で渡す文字列 */
public class TreeString implements TreeUserObject {
	private final String string;

	public TreeString(String string) {
		this.string = string;
	}

	public Object getObject() {
		return string;
	}

	public String getPath() {
		return string;
	}

	public String toString() {
		return string;
	}
}
