/*
 * A credit tree leaf holding an author name and mail address: getObject returns the mail, and
 * toString, which the tree shows, gives "name <mail>".
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.credit;

import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;

/** クレジットの葉: 作者名とメールアドレス。操作はない(TreeUserObject の既定のまま) */
public class CreditAuthorName implements TreeUserObject {
	private final String name;
	private final String mail;

	public CreditAuthorName(String name, String mail) {
		this.name = name;
		this.mail = mail;
	}

	public Object getObject() {
		return mail;
	}

	public String toString() {
		return name + " <" + mail + ">";
	}
}
