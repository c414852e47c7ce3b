/*
 * Opens a web page as a book whose pages are the page's images. actionPerformed asks for an
 * address and shows a warning when open fails. open parses the HTML and turns each non-empty img
 * src into a page resolved against the page address. It builds a URL book titled from the document
 * and lets IBooksVO return the book to use. That book gets the pages and the document, the current
 * book is closed, and the new one is opened. parse patches Cobra's FontFactory before its first
 * use and reads the charset from the Content-Type header.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

import org.apache.log4j.Logger;
import org.lobobrowser.html.domimpl.HTMLDocumentImpl;
import org.lobobrowser.html.parser.DocumentBuilderImpl;
import org.lobobrowser.html.parser.InputSourceImpl;
import org.lobobrowser.html.test.SimpleUserAgentContext;
import org.lobobrowser.util.gui.FontFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * URLを開くメニュー。HTMLページの img をページとする本を開く。
 */
public class URLOpenMenu extends IBooksMenuItem implements ActionListener {

	static Logger log = Logger.getLogger(URLOpenMenu.class.getName());
	private static final URLOpenMenu[] instance = new URLOpenMenu[2];
	/**
	 * Guarded by the synchronized patchFontFactory. Once it is true, the patch is not tried again
	 * in this run.
	 */
	private static boolean fontPatched = false;

	private URLOpenMenu() {
		super("URLを開く(L)", KeyEvent.VK_L);
		this.addActionListener(this);
	}

	public static URLOpenMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (URLOpenMenu.class) {
				if (instance[i] == null) {
					instance[i] = new URLOpenMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		Component parent = (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
		String url = JOptionPane.showInputDialog(parent, "URL:", "URLを開く", JOptionPane.QUESTION_MESSAGE);
		// open receives the trimmed input, but the warning shows the text as typed.
		if (!IBooksConstants.isNULL_STRING(url) && !open(url.trim())) {
			JOptionPane.showMessageDialog(parent, url + " から画像を読み込めません！",
					"警告！", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ページを読み、その画像を各ページとする本を開く。
	 * @return 開けたら true
	 */
	public boolean open(String spec) {
		try {
			// A malformed address throws here and ends in the catch below as false.
			URL url = new URL(spec);
			HTMLDocumentImpl doc = parse(url);
			NodeList imgs = doc.getElementsByTagName("img");
			List<PageInBook> pages = new ArrayList<PageInBook>();
			for (int i = 0; i < imgs.getLength(); i++) {
				String src = ((Element) imgs.item(i)).getAttribute("src");
				if (IBooksConstants.isNULL_STRING(src)) {
					continue;
				}
				// Relative sources resolve against the page address. src "img/1.jpg" on a page
				// under "/a/" gives "/a/img/1.jpg", and the page is named "1.jpg".
				URL imgUrl = new URL(url, src.trim());
				PageInBook page = new PageInBook("", new File(imgUrl.getPath()).getName());
				page.setUrl(imgUrl.toString());
				pages.add(page);
			}
			// A page with no usable image opens nothing and leaves the current book as it is.
			if (pages.isEmpty()) {
				return false;
			}
			本 book = new 本();
			book.setWww(true);
			book.setUrl(spec);
			String title = doc.getTitle();
			book.setタイトル(IBooksConstants.isNULL_STRING(title) ? spec : title.trim());
			// Sets URL mode before the book is registered. FileOpenMenu.open clears it again.
			SystemEnv.getInstance().setWww(true);
			IBooksVO vo = IBooksVO.getInstance();
			本 canonical = vo.openBook(book, false, false);
			// openBook may return a book it already holds. In that case the new object is disposed
			// and the returned one receives the pages.
			if (canonical != book) {
				book.dispose(true);
			}
			// 読み込んだページを先に渡しておくので loadEntries はローダーを使わない
			canonical.setPageEntries(pages.toArray(new PageInBook[pages.size()]));
			canonical.setHtml(doc);
			IBooksUtils util = IBooksUtils.getInstance();
			util.closeBook(vo.get現在開いている本(), canonical);
			util.openFile(canonical, 1);
			return true;
		} catch (Exception e) {
			// Any failure, including parsing and network errors, is logged with the address and
			// reported as false.
			log.error(spec + ": " + e);
			return false;
		}
	}

	/** Cobra でスクリプトと外部CSSを使わずに解析する。 */
	static HTMLDocumentImpl parse(URL url) throws Exception {
		// Runs before Cobra is used for parsing.
		patchFontFactory();
		SimpleUserAgentContext context = new SimpleUserAgentContext();
		context.setScriptingEnabled(false);
		context.setExternalCSSEnabled(false);
		URLConnection conn = url.openConnection();
		String type = conn.getContentType();
		int at = (type == null) ? -1 : type.toLowerCase().indexOf("charset=");
		// The charset is the text after "charset=" with quotes removed, so "text/html;
		// charset=\"Shift_JIS\"" gives Shift_JIS. With no header, or no charset in it, UTF-8 is
		// used.
		String charset = (at < 0) ? "UTF-8" : type.substring(at + 8).replace("\"", "").trim();
		// The stream is closed when parsing ends, whether or not it succeeds.
		try (InputStream in = conn.getInputStream()) {
			return (HTMLDocumentImpl) new DocumentBuilderImpl(context).parse(
					new InputSourceImpl(in, url.toString(), charset));
		}
	}

	/**
	 * Cobra 0.98.4 の FontFactory は Java 17 が公開しない sun.font を反射で呼び、
	 * 失敗すると初期化で落ちるので、その呼び先をフォントをそのまま返すメソッドに差し替える。
	 */
	private static synchronized void patchFontFactory() {
		if (fontPatched) {
			return;
		}
		// Set before the attempt, so a failed patch is logged once and never retried.
		fontPatched = true;
		try {
			FontFactory.getInstance();
			Field method = FontFactory.class.getDeclaredField("__method");
			method.setAccessible(true);
			// The private static field gets this class's identity method. getMethod finds only
			// public methods, so identity must stay public, static and take a Font.
			method.set(null, URLOpenMenu.class.getMethod("identity", Font.class));
		} catch (ReflectiveOperationException | RuntimeException e) {
			log.warn("FontFactory: " + e);
		}
	}

	/**
	 * Returns its argument unchanged and is called in place of the replaced method.
	 */
	public static Font identity(Font font) {
		return font;
	}
}
