/*
 * Singleton strip above the canvas: a label with the shelf position next to a horizontally
 * scrolling row of book buttons. updatePanel(String) fills the row with the shelf's books from
 * BookShelfVO. updatePanel(しおり) shows a single button for a bookmarked page. getIcon makes each
 * button's image by loading a page, cropping it, shrinking it and caching the result. A click goes
 * through open, which makes that book current. A "現在開いている本" change from IBooksVO reloads the strip
 * for that book's shelf on the event thread.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

import org.apache.log4j.Logger;

/** キャンバスの上の本棚: 1つの本棚の本を背表紙(なければ表紙)と題名で並べ、クリックで開く */
public class BookShelfPanel extends JPanel implements PropertyChangeListener {
	static Logger log = Logger.getLogger(BookShelfPanel.class.getName());
	private static BookShelfPanel instance;
	/**
	 * Icons are scaled to this height, with the width capped at twice it.
	 */
	private static final int ICON_HEIGHT = 64;

	private final JLabel shelfLabel = new JLabel();
	private final JPanel books = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
	/** 画像の内容(本・ページ・範囲)ごとの縮小画像 */
	private final Map<String, Icon> icons = new HashMap<String, Icon>();
	private String position = InnerTree.ROOT;

	private BookShelfPanel() {
		super(new BorderLayout());
		add(shelfLabel, BorderLayout.WEST);
		add(new JScrollPane(books, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		IBooksVO.getInstance().addPropertyChangeListener(this);
		updatePanel(position);
	}

	public static BookShelfPanel getInstance() {
		if (instance == null) {
			synchronized (BookShelfPanel.class) {
				if (instance == null) {
					instance = new BookShelfPanel();
				}
			}
		}
		return instance;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Shelf contents are rebuilt from scratch on each call; a null position falls back to
	 * InnerTree.ROOT.
	 */
	public void updatePanel(String position) {
		this.position = position == null ? InnerTree.ROOT : position;
		shelfLabel.setText(" " + this.position + " ");
		books.removeAll();
		for (本 book : BookShelfVO.getInstance().getBooks(this.position)) {
			addBook(book, 0);
		}
		refresh();
	}

	/** しおりの本をそのページの画像で示す */
	public void updatePanel(しおり bookmark) {
		本 book = bookmark.getBook();
		position = book.getTreePosition();
		shelfLabel.setText(" " + position + " ");
		books.removeAll();
		// The label names the book's shelf, yet only the bookmarked page's button is shown.
		addBook(book, bookmark.getしおり位置());
		refresh();
	}

	private void refresh() {
		books.revalidate();
		books.repaint();
	}

	/** page が 0 なら背表紙か表紙、それ以外はそのページを示すボタンを加える */
	private void addBook(final 本 book, final int page) {
		String title = book.getタイトル();
		if (page > 0) {
			title += " p." + page;
		}
		// A page suffix is added before truncating, so over 16 characters keeps the first 15 plus
		// "…" and can drop the suffix; the tooltip keeps the full text.
		JButton button = new JButton(title.length() > 16 ? title.substring(0, 15) + "…" : title);
		button.setToolTipText(book.toString() + (page > 0 ? " p." + page : ""));
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		// A bookmark page is shown uncropped; otherwise the spine page cropped to the spine
		// rectangle, or failing that the cover page (at least page 1) cropped to the cover
		// rectangle.
		if (page > 0) {
			button.setIcon(getIcon(book, page, null));
		} else if (book.get背表紙ページ() > 0) {
			button.setIcon(getIcon(book, book.get背表紙ページ(), book.get背表紙位置()));
		} else {
			button.setIcon(getIcon(book, Math.max(1, book.get表紙ページ()), book.get表紙位置()));
		}
		button.addActionListener(e -> open(book, page));
		books.add(button);
	}

	private void open(本 book, int page) {
		IBooksVO vo = IBooksVO.getInstance();
		IBooksUtils utils = IBooksUtils.getInstance();
		本 current = vo.get現在開いている本();
		// The book is made current, and the previously open book is closed only if it is a
		// different one.
		book = vo.openBook(book, true, false);
		if (!book.equals(current)) {
			utils.closeBook(current, book);
		}
		if (page > 0) {
			utils.openFile(book, page);
		} else {
			utils.openFile(book);
		}
	}

	/** page の画像を rect で切り抜き ICON_HEIGHT に縮めたもの(読めなければ null) */
	private Icon getIcon(本 book, int page, Rectangle rect) {
		// Path, URL, page and rectangle together, so a cover crop and a spine crop of one page are
		// cached apart; an uncropped page ends in "|null".
		String key = book.getファイルパス() + "|" + book.getUrl() + "|" + page + "|" + rect;
		// containsKey rather than a null check, so a cached failure is also a hit and is not
		// loaded again.
		if (icons.containsKey(key)) {
			return icons.get(key);
		}
		Icon icon = null;
		try {
			// ファイルが無くなった本(読むと警告が出る)と、まだ開いていないフォルダの本(読むとサブフォルダの確認が出る)は読まない
			File file = book.getファイル();
			// Grouped as (not www and file missing) or (folder without entries); this return does
			// not cache, so a folder book is tried again once its entries exist.
			if (!book.isWww() && (file == null || !file.exists()) || book.isFolder() && book.getPageEntries() == null) {
				return null;
			}
			PageInBook pib = book.getPageInBook(page);
			PageImage[] images = pib == null ? null : pib.load画像情報();
			if (images == null) {
				icons.put(key, null);
				return null;
			}
			BufferedImage img = images[0].getOriginalImage();
			if (rect != null) {
				// The rectangle is clipped to the image; if nothing overlaps, the whole page is
				// used.
				Rectangle r = rect.intersection(new Rectangle(img.getWidth(), img.getHeight()));
				if (!r.isEmpty()) {
					img = img.getSubimage(r.x, r.y, r.width, r.height);
				}
			}
			// The smaller factor wins: a 500×640 page gives min(0.1, 0.256) = 0.1, so 50×64; a
			// 1280×320 page gives min(0.2, 0.1) = 0.1, so 128×32.
			double scale = Math.min((double) ICON_HEIGHT / img.getHeight(), 2.0 * ICON_HEIGHT / img.getWidth());
			int w = Math.max(1, (int) (img.getWidth() * scale));
			int h = Math.max(1, (int) (img.getHeight() * scale));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			icon = new ImageIcon(small);
			// キャンバスやタブに出ているページでなければ読んだ画像を手放す
			IBooksVO vo = IBooksVO.getInstance();
			// Counts as shown only when it is the book's current page and the book is open, has a
			// tab position of 0 or more, or is not CLOSED.
			boolean shown = page == book.get現在ページ(false) && (book == vo.get現在開いている本()
					|| vo.getタブリスト().contains(book) >= 0 || book.getStatus() != 本.CLOSED);
			if (!shown) {
				pib.dispose(false);
			}
		} catch (RuntimeException e) {
			// On failure the icon stays null and is cached below, so that page is not loaded
			// again.
			log.warn("表紙を読めません: " + book + " p." + page, e);
		}
		icons.put(key, icon);
		return icon;
	}

	/** 開いている本が替わったらその本の本棚を示す */
	public void propertyChange(final PropertyChangeEvent e) {
		// Only a 本 as the new value moves the strip; any other value, null included, leaves it as
		// it is.
		if ("現在開いている本".equals(e.getPropertyName()) && e.getNewValue() instanceof 本) {
			SwingUtilities.invokeLater(() -> updatePanel(((本) e.getNewValue()).getTreePosition()));
		}
	}
}
