/*
 * Dialog owned by the main viewer; show records it as the current dialog for its view type,
 * disposing the previous one, then sets the title, swaps in the panel, sizes and centers it,
 * without making it visible.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.Frame;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;

/** Non-modal dialog over the main window; one open dialog per viewType. */
public class IBooksInfoDialogImpl extends JDialog implements IBooksInfoDialog {
	private static final Map<viewType, IBooksInfoDialogImpl> shown =
			new EnumMap<viewType, IBooksInfoDialogImpl>(viewType.class);

	public IBooksInfoDialogImpl() {
		// The viewer must be a Frame; the cast fails otherwise.
		super((Frame) IBooksFactory.getInstance().getViewerFactory().getViewer());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void show(viewType type, JPanel panel) {
		synchronized (shown) {
			IBooksInfoDialogImpl old = shown.put(type, this);
			if (old != null && old != this) old.dispose();
		}
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		switch (type) {
		case MEMORY_INFO: setTitle(rBundle.getString("メモリ情報")); break;
		case ENV_SETTING: setTitle(rBundle.getString("環境設定")); break;
		case IMAGE_CUSTOMIZE: setTitle(rBundle.getString("画像調整")); break;
		default: setTitle(rBundle.getString("オートプレイ"));
		}
		// Adding a panel that another dialog still holds moves it here, since a Swing component
		// has only one parent.
		getContentPane().removeAll();
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
