/*
 * Singleton form with one labelled text field per LABELS entry and an apply button. It listens to
 * IBooksVO and, on a "現在開いている本" change, refills the fields through showBook on the event thread;
 * showBook also records the shown strings in shown. apply first parses the date, price and volume,
 * so bad input stops it before anything is written. It then compares each field with shown and
 * calls setters only for the fields that changed. A changed shelf moves the book onto that shelf.
 * Fields stay read-only for no book and for DefaultBook.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bibinfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

/** 書誌情報タブ: 現在開いている本の書誌を表示し、適用で本に書き込む */
public class BibInfoPanel extends JPanel implements PropertyChangeListener {
	private static BibInfoPanel instance;
	/**
	 * Entries are both resource-bundle keys and field indices; the index constants below and the
	 * numbered changed() calls in apply depend on this order, e.g. index 4 is 出版日.
	 */
	private static final String[] LABELS = {"タイトル", "読み", "著者", "出版社", "出版日", "価格", "巻",
			"備考1", "備考2", "ISBN", "ISSN", "URL", "本棚"};
	/**
	 * Each constant must equal the index of the same label in LABELS.
	 */
	private static final int 出版日 = 4, 価格 = 5, 巻 = 6, URL = 11, 本棚 = 12;

	private final JTextField[] fields = new JTextField[LABELS.length];
	/** 表示した値(変わった欄だけ書き込む) */
	private final String[] shown = new String[LABELS.length];
	private final JButton apply;
	/**
	 * The book last shown; apply writes into this book.
	 */
	private 本 book;

	private BibInfoPanel() {
		super(new BorderLayout());
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < LABELS.length; i++) {
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			form.add(new JLabel(rBundle.getString(LABELS[i])), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			fields[i] = new JTextField(12);
			fields[i].setName(LABELS[i]);
			form.add(fields[i], gbc);
		}
		fields[出版日].setToolTipText("yyyy/MM/dd");
		apply = new JButton(rBundle.getString("適用"));
		apply.addActionListener(e -> apply());
		gbc.gridy = LABELS.length;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		form.add(apply, gbc);
		add(form, BorderLayout.NORTH);
		IBooksVO.getInstance().addPropertyChangeListener(this);
		// Fills the form from whatever book is already open when the panel is first created.
		showBook(IBooksVO.getInstance().get現在開いている本());
	}

	public static BibInfoPanel getInstance() {
		if (instance == null) {
			synchronized (BibInfoPanel.class) {
				if (instance == null) {
					instance = new BibInfoPanel();
				}
			}
		}
		return instance;
	}

	private void showBook(本 b) {
		book = b;
		// Only a real, non-DefaultBook book can be edited.
		boolean editable = b != null && !(b instanceof DefaultBook);
		if (b != null) {
			Date d = b.get出版日();
			// Numbers are shown with "" + value, so a price of 0 shows as "0"; a missing date
			// shows as "".
			String[] values = {b.getタイトル(), b.getタイトル読み(), b.get著者(), b.get出版社(),
					d == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(d), "" + b.get価格(), "" + b.get巻(),
					b.get備考1(), b.get備考2(), b.getISBN(), b.getISSN(), b.getUrl(), b.getTreePosition()};
			// With no book, shown keeps the previous strings while the fields are cleared; apply
			// returns early for a null book, so those strings are not compared.
			System.arraycopy(values, 0, shown, 0, values.length);
		}
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(b == null ? "" : shown[i]);
			fields[i].setEditable(editable);
		}
		// www の本は URL で見分けるので変えさせない
		fields[URL].setEditable(editable && !b.isWww());
		apply.setEnabled(editable);
	}

	private boolean changed(int i) {
		// Compares exact strings: typing "0 " where "0" was shown counts as a change, and the
		// trimmed parse then sets 0 again.
		return !fields[i].getText().equals(shown[i]);
	}

	/** 変わった欄を本の setter で書き込み、本棚が変わればそこへ移す */
	void apply() {
		if (book == null || book instanceof DefaultBook) {
			return;
		}
		本 b = book;
		Date date;
		int price, volume;
		try {
			String d = fields[出版日].getText().trim();
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
			// Strict parsing rejects out-of-range parts such as month 13 instead of rolling them
			// over.
			f.setLenient(false);
			// An empty date clears it (null); an empty price or volume becomes 0.
			date = d.isEmpty() ? null : f.parse(d);
			price = fields[価格].getText().trim().isEmpty() ? 0 : Integer.parseInt(fields[価格].getText().trim());
			volume = fields[巻].getText().trim().isEmpty() ? 0 : Integer.parseInt(fields[巻].getText().trim());
		} catch (ParseException | NumberFormatException e) {
			// Bad input only brings up an error dialog; no setter has run yet, so the book is left
			// unchanged.
			IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel()
					.showMessageDialog(this, IBooksResourceBundle.getInstance().getString("入力が正しくありません。"),
							IBooksResourceBundle.getInstance().getString("警告！"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (changed(0)) b.setタイトル(fields[0].getText());
		if (changed(1)) b.setタイトル読み(fields[1].getText());
		if (changed(2)) b.set著者(fields[2].getText());
		if (changed(3)) b.set出版社(fields[3].getText());
		if (changed(出版日)) b.set出版日(date);
		if (changed(価格)) b.set価格(price);
		if (changed(巻)) b.set巻(volume);
		if (changed(7)) b.set備考1(fields[7].getText());
		if (changed(8)) b.set備考2(fields[8].getText());
		if (changed(9)) b.setISBN(fields[9].getText());
		if (changed(10)) b.setISSN(fields[10].getText());
		if (changed(URL)) b.setUrl(fields[URL].getText());
		if (changed(本棚)) {
			// 本棚に置くのでブックリストにも載せる
			b = IBooksVO.getInstance().openBook(b, true, false);
			// The shelf is trimmed here, while changed() compares the untrimmed text.
			b.setTreePosition(fields[本棚].getText().trim());
			BookShelfVO.getInstance().addShelf(b.getTreePosition());
		}
		ViewerFactory factory = IBooksFactory.getInstance().getViewerFactory();
		// Both bookshelf views are redrawn at the book's shelf after any apply, not only after a
		// shelf change.
		factory.getBookShelfFactory().getBookShelfTree().updatePanel(b.getTreePosition());
		factory.getBookShelfFactory().getBookShelfPanel().updatePanel(b.getTreePosition());
		// Refilling from b resets shown to the written values, so a second apply without edits
		// writes nothing.
		showBook(b);
	}

	public void propertyChange(final PropertyChangeEvent e) {
		if ("現在開いている本".equals(e.getPropertyName())) {
			// Deferred to the event thread, so the fields are touched there whatever thread fires
			// the event.
			SwingUtilities.invokeLater(() -> showBook((本) e.getNewValue()));
		}
	}
}
