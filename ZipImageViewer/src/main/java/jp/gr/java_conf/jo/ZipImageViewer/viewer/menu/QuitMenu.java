/*
 * Menu item that ends the application through IBooksUtils.shutdown(false), with one item per
 * screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 終了メニュー
 */
public class QuitMenu extends IBooksMenuItem implements ActionListener {

	private static final QuitMenu[] instance = new QuitMenu[2];

	private QuitMenu() {
		super("終了(X)", KeyEvent.VK_X);
		// The accelerator is Q with the platform's menu shortcut key, even though the mnemonic is
		// X. That is Ctrl+Q on most systems and Command+Q on macOS.
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.addActionListener(this);
	}

	public static QuitMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (QuitMenu.class) {
				if (instance[i] == null) {
					instance[i] = new QuitMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		IBooksUtils.getInstance().shutdown(false);
	}
}
