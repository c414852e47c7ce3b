/*
 * Builds a settings form from SystemEnv, reloads it whenever the panel becomes visible, and on OK
 * writes every field back and persists it through the persistent factory. The bookshelf checkbox
 * is kept apart: its choice lives in a static pending value that outlives the panel's showings, is
 * put into SystemEnv only around the save, and is then replaced by the running mode again. Cancel
 * just closes the window.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.util.FileOpenOptionPanel;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

/**
 * Edits and saves the SystemEnv settings. Bookshelf mode and the plug-in folder take effect at the
 * next start: the mode is saved at once but this run keeps its own (see applyPending).
 */
public class EnvSettingPanel extends JPanel {
	/**
	 * Position in this list is the stored support level, so the index 0 to 6 is what load selects
	 * and save stores.
	 */
	private static final String[] SUPPORT = { "0: ZIP", "1: ZIP, PDF (PDFBox)", "2: ZIP, PDF (PDFRenderer)",
			"3: ZIP, RAR, PDF (PDFBox)", "4: ZIP, RAR, PDF (PDFRenderer)", "5: ZIP, RAR",
			"6: ZIP, RAR, PDF (PDFBox), Plug-in" };
	private static EnvSettingPanel instance;
	/** bookshelf mode chosen for the next start, null while unchanged */
	private static Boolean pendingBookShelf;

	private final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	private final JComboBox<String> support = new JComboBox<String>(SUPPORT);
	private final JCheckBox bookShelf = new JCheckBox();
	private final JComboBox<String> encoding = new JComboBox<String>(FileOpenOptionPanel.ENCODINGS);
	private final JCheckBox imageOnly = new JCheckBox();
	private final JCheckBox hScrollFix = new JCheckBox();
	private final JCheckBox vScrollFix = new JCheckBox();
	private final JCheckBox showMemory = new JCheckBox();
	private final JTextField pluginFolder = new JTextField(20);

	private EnvSettingPanel() {
		super(new BorderLayout(0, 8));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		encoding.setEditable(true);
		// Two columns: each call to row adds a label and then its field.
		JPanel form = new JPanel(new GridLayout(0, 2, 8, 4));
		row(form, "書庫の対応", support);
		row(form, "本棚モード(次回起動時から)", bookShelf);
		row(form, "ファイル名の文字コード", encoding);
		row(form, "画像のみ表示", imageOnly);
		row(form, "横スクロール位置を固定", hScrollFix);
		row(form, "縦スクロール位置を固定", vScrollFix);
		row(form, "起動時にメモリ情報を表示", showMemory);
		row(form, "プラグインフォルダ(次回起動時から)", pluginFolder);
		add(form, BorderLayout.CENTER);

		JButton ok = new JButton(rBundle.getString("OK"));
		ok.addActionListener(e -> {
			save();
			close();
		});
		JButton cancel = new JButton(rBundle.getString("キャンセル"));
		cancel.addActionListener(e -> close());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		addHierarchyListener(e -> {
			// Reloading on each showing resets fields that a cancelled showing left edited.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) load();
		});
		load();
	}

	public static EnvSettingPanel getInstance() {
		if (instance == null) {
			synchronized (EnvSettingPanel.class) {
				if (instance == null) instance = new EnvSettingPanel();
			}
		}
		return instance;
	}

	private void row(JPanel form, String label, Component field) {
		form.add(new JLabel(rBundle.getString(label)));
		form.add(field);
	}

	/** Fields from SystemEnv. */
	public void load() {
		SystemEnv env = SystemEnv.getInstance();
		// Clamped to the list's range: a stored 9 selects index 6 and a stored -1 selects index 0.
		support.setSelectedIndex(Math.max(0, Math.min(SUPPORT.length - 1, env.getSupportPDFandRAR())));
		// A pending choice wins over SystemEnv, which still holds this run's mode after a save.
		bookShelf.setSelected(pendingBookShelf != null ? pendingBookShelf : env.isUseBookShelf());
		encoding.setSelectedItem(env.getEncoding());
		imageOnly.setSelected(env.isImageOnly());
		hScrollFix.setSelected(env.isHorizontalScrollFix());
		vScrollFix.setSelected(env.isVerticalScrollFix());
		showMemory.setSelected(env.isShowMemoryInfo());
		pluginFolder.setText(env.getPluginFolder() == null ? "" : env.getPluginFolder());
	}

	/** Fields to SystemEnv, then saved. */
	public void save() {
		SystemEnv env = SystemEnv.getInstance();
		env.setSupportPDFandRAR(support.getSelectedIndex());
		// The combo box is editable, so the item may be typed text; surrounding spaces are
		// trimmed.
		env.setEncoding(String.valueOf(encoding.getSelectedItem()).trim());
		env.setImageOnly(imageOnly.isSelected());
		env.setHorizontalScrollFix(hScrollFix.isSelected());
		env.setVerticalScrollFix(vScrollFix.isSelected());
		env.setShowMemoryInfo(showMemory.isSelected());
		env.setPluginFolder(pluginFolder.getText().trim());
		pendingBookShelf = bookShelf.isSelected();
		// Order matters: the run's mode is remembered, the pending mode is applied so the
		// persistent save writes it, and the run's mode is then restored. A run in bookshelf mode
		// with the box cleared saves false but leaves SystemEnv at true.
		boolean runMode = env.isUseBookShelf();
		applyPending();
		IBooksFactory.getInstance().getPersistentFactory().save();
		env.setUseBookShelf(runMode); // this run keeps the factories it started with
	}

	/** Puts the chosen bookshelf mode into SystemEnv; shutdown calls this before saving. */
	public static void applyPending() {
		if (pendingBookShelf != null) SystemEnv.getInstance().setUseBookShelf(pendingBookShelf);
	}

	private void close() {
		// Disposes whatever window holds the panel; nothing happens when it is in none.
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null) w.dispose();
	}
}
