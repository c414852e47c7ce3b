/*
 * A single shared form collects a password, a file-name encoding, a sort type and two number
 * spinners for opening a book file, and callers read and write it through its getters and setters.
 * Changing the sort type re-runs enableNumbers, so the spinners are enabled only for sort types 1
 * and 4. The spinner getters first commit any typed text, so they return what the user sees.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Options asked when a book file opens: password, file-name encoding and page sort. */
public class FileOpenOptionPanel extends JPanel {
	/**
	 * The encoding combo is editable, so names outside this list can be typed; getEncoding trims
	 * them.
	 */
	public static final String[] ENCODINGS = { "MS932", "UTF-8", "EUC-JP", "ISO-8859-1" };
	/** index = sort type; 1 and 4 use skip chars and format digits */
	public static final String[] SORT_TYPES = { "ソートしない", "ファイル名(番号整形)", "ファイル名", "更新日時",
			"ファイル名(番号整形・降順)" };
	/**
	 * Created once by getInstance and reused, so fields keep the last values entered.
	 */
	private static FileOpenOptionPanel instance;

	private final JPasswordField password = new JPasswordField(16);
	private final JComboBox<String> encoding = new JComboBox<String>(ENCODINGS);
	private final JComboBox<String> sortType = new JComboBox<String>();
	private final JSpinner skipChars = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
	private final JSpinner formatChars = new JSpinner(new SpinnerNumberModel(3, 1, 9, 1));

	private FileOpenOptionPanel() {
		// Zero rows with two columns lets rows grow as needed; each label added before its field
		// forms one row, so the add order matters.
		super(new GridLayout(0, 2, 8, 4));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		// getSortType returns the index in SORT_TYPES order, whatever text the bundle gives for
		// each label.
		for (String s : SORT_TYPES) sortType.addItem(rBundle.getString(s));
		encoding.setEditable(true);
		sortType.addActionListener(e -> enableNumbers());
		add(new JLabel(rBundle.getString("パスワード")));
		add(password);
		add(new JLabel(rBundle.getString("ファイル名の文字コード")));
		add(encoding);
		add(new JLabel(rBundle.getString("ソート方法")));
		add(sortType);
		add(new JLabel(rBundle.getString("スキップ文字数")));
		add(skipChars);
		add(new JLabel(rBundle.getString("整形桁数")));
		add(formatChars);
		// The listener only covers later changes, so this call sets the first state; index 0
		// leaves both spinners disabled.
		enableNumbers();
	}

	public static FileOpenOptionPanel getInstance() {
		if (instance == null) {
			synchronized (FileOpenOptionPanel.class) {
				if (instance == null) instance = new FileOpenOptionPanel();
			}
		}
		return instance;
	}

	private void enableNumbers() {
		// For example, index 1 or 4 gives true and index 2 gives false.
		boolean b = getSortType() == 1 || getSortType() == 4;
		skipChars.setEnabled(b);
		formatChars.setEnabled(b);
	}

	public String getPassword() {
		return new String(password.getPassword());
	}

	public void setPassword(String s) {
		password.setText(s);
	}

	public String getEncoding() {
		return String.valueOf(encoding.getSelectedItem()).trim();
	}

	public void setEncoding(String s) {
		encoding.setSelectedItem(s);
	}

	public int getSortType() {
		// getSelectedIndex gives -1 when nothing is selected, which is read as 0.
		return Math.max(0, sortType.getSelectedIndex());
	}

	public void setSortType(int i) {
		// Out-of-range values are clamped: 7 becomes 4, and -2 becomes 0.
		sortType.setSelectedIndex(Math.max(0, Math.min(SORT_TYPES.length - 1, i)));
	}

	public int getSkipChars() {
		commit(skipChars);
		// The model was built from ints, so the value is an Integer in 0..99.
		return (Integer) skipChars.getValue();
	}

	public void setSkipCharsTF(int i) {
		skipChars.setValue(i);
	}

	public int getFormatChars() {
		commit(formatChars);
		// The value is an Integer in 1..9, and 3 by default.
		return (Integer) formatChars.getValue();
	}

	/** takes over a number still being typed when OK is clicked (else the old value is read) */
	private static void commit(JSpinner s) {
		try {
			s.commitEdit();
		} catch (java.text.ParseException e) {
			// an invalid text keeps the last value
		}
	}

	public void setFormatCharsTF(int i) {
		formatChars.setValue(i);
	}
}
