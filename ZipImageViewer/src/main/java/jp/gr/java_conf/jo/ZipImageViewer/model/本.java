/*
 * Models one book (a folder or archive of page images or, when flagged as web, a URL) with its
 * bibliographic properties, its file location and its array of PageInBook entries. loadEntries
 * fills the entries lazily through the factory's folder loader, may first ask the user for open
 * options and may sort the result. setPageEntries then fixes the page count and wires each entry
 * back to this book; folder books also open one child book per entry path. set現在ページ moves the
 * current page, wrapping at both ends, and records the previous page so loadCurrentImage reloads
 * only after a change. Every constructed instance stays in a static set until dispose(true) or
 * clearAllInstances removes it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.util.FileOpenOptionPanel;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationPanel;

import org.apache.log4j.Logger;
import org.lobobrowser.html.domimpl.HTMLDocumentImpl;

/**
 * 
 * JoBooksで扱う書籍ファイル(同一フォルダ単位等)に関わる情報モデル。<br>
 */
public class 本 extends AbstractVO implements AbstractTreeData {

    static Logger log = Logger.getLogger(本.class.getName()); 
    private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();

    // 以下はプロパティ
    private String タイトル = "";

    private String 著者 = "";

    private String 出版社 = "";
    private String タイトル読み = "";

    private String 著者読み = "";

    private String 出版社読み = "";

    private Date 出版日 = null;
    private int 価格 = 0;                       // 円
    private int 巻 = 0;

    /**
     * Sentinel for "no page selected yet"; real pages are numbered from 1, so -1 can never collide
     * with a valid page.
     */
    public final int INIT_PAGE = -1;
    /**
     * One-based index into pageEntries, or INIT_PAGE before the first load; set現在ページ keeps it
     * within 1..ページ数.
     */
    private int 現在ページ = INIT_PAGE;

    private String 備考1 = "";
    private String 備考2 = "";

    private String url = "";

    private String ISBN = "";

    private String ISSN = "";

    private int 背表紙ページ = 0;
    private Rectangle 背表紙位置 = null;

    private int 表紙ページ = 0;
    private Rectangle 表紙位置 = null;

    private String ファイル名 = "";
    /**
     * Directory of the book kept as a list of path elements rather than one string; getパス rebuilds
     * the string and equals compares the lists.
     */
    private List<String> パス = new ArrayList<String>();

    /**
     * Number of entries; setPageEntries keeps it equal to pageEntries.length, or 0 when there are
     * no entries.
     */
    private int ページ数 = 1;
    private long ファイルサイズ = 0;

    private Date 登録日時 = null;
    private Date 最終アクセス日時 = new Date();

    private String パスワード = "";

    /**
     * Defaults to the shared SystemEnv encoding and can be overridden per book through the option
     * dialog.
     */
    private String encoding = SystemEnv.getInstance().getEncoding();
    // 以下はフラグ
    private boolean www = false;

    private int sortType = 0;           // 0: ソートしない, 
    // 1/4: skipChars/整形桁数を利用


    private int skipChars = 0;              // sortType=1/4のとき有効, スキップする文字数
    private int 整形桁数 = 3;   // sortType=1/4のとき有効, 整形する番号の最大桁数

    /**
     * Values for status; setStatus stores any int without checking it against these constants.
     */
    public static final int CLOSED = 0;
    public static final int OPENING = 1; //開き中
    public static final int OPENED = 2;
    public static final int CLOSING = 3; //閉じ中
    public static final int TAB_OPENED = 4;
    private int status = CLOSED;

    /**
     * Page that was current before the last set現在ページ call; loadCurrentImage compares it with the
     * current page to decide whether image data must be reloaded.
     */
    private int 変更前ページ = INIT_PAGE;


    private File ファイル = null;
    /**
     * Transient, so page entries are left out of Java serialization and must be rebuilt through
     * loadEntries.
     */
    private transient PageInBook[] pageEntries = null;

    /**
     * Shelf location as a path stack; getTreePosition and setTreePosition convert it to and from a
     * string under InnerTree.ROOT.
     */
    private List<String> bookShelfPosition = new ArrayList<String>();
    private boolean 本棚フラグ = false;
    private boolean ブックリストフラグ = false;
    private boolean 履歴リストフラグ = false;
    private int タブNo = -1;


    private boolean viewOnly = false;



    private boolean folder = false;
    private transient HTMLDocumentImpl html;
    private boolean delete = false;
    private boolean outer = false;
    private String work = null;

    /**
     * Registry of every live book; the constructor adds to it and dispose(true) removes from it.
     */
    private static Set<本> instances = new HashSet<本>();

    public static void clearAllInstances() {
        // dispose() が instances から自身を削除するため、コピーを走査する
        Set<本> workInstances = new HashSet<本>();
        workInstances.addAll(instances);
        Iterator<本> it = workInstances.iterator();
        while(it.hasNext()) {
            本 book = it.next();
            book.dispose(true);
        }
        // Clears the registry even if some book's removal did not succeed inside dispose.
        instances.clear();
    }

    public 本() {
        // Each new book, including temporary ones, joins the static registry and stays there until
        // disposed with all set to true.
        instances.add(this);
    }

    public File getファイル() {
        // Builds the File lazily from the path stack and file name when no File was assigned; it
        // stays null if the path stack is empty.
        if (ファイル == null && パス != null 
                && パス.size() > 0) {
            ファイル = new File(getファイルパス());
        }        
        return ファイル;
    }

    public boolean loadCurrentImage() {
        log.debug("現在ページ: " + get現在ページ(false));
        // Pages are numbered from 1, so the current page maps to index page - 1. Without entries or
        // a current page there is nothing to load.
        if (pageEntries == null || get現在ページ(false) < 1) {
            return false;
        }
        // Index is the one-based current page minus one, e.g. page 3 reads pageEntries[2].
        PageInBook currentEntry = pageEntries[get現在ページ(false) - 1];
        if (pageEntries != null && pageEntries.length > 0) {
            log.debug("ファイル: " + currentEntry.getパス() + File.separator + currentEntry.getファイル名());
        }

        // Image data is loaded only when the page differs from the one before the last change; a
        // forced set現在ページ makes 変更前ページ INIT_PAGE, so the reload always happens after loadEntries.
        if (get現在ページ(false) != get変更前ページ()) {
            // The entry is given its page number before loading so it loads as the current page.
            currentEntry.setPageNo(get現在ページ(false));
            PageImage[] images = currentEntry.load画像情報();
            // A null image array counts as failure; an array with null slots is still success and
            // only the log shows them.
            if (images == null) {
                return false;
            }
            for (int i = 0; i < images.length; i++) {
                log.debug("load image (" + i + "): " + (images[i] != null ? images[i].getOriginalImage() : "null"));
            }
        }

        // Also returned when the page did not change and nothing was reloaded.
        return true;
    }


    /**
     * Shows the open-option dialog filled with this book's password, encoding and sort settings,
     * and copies the user's choices back on OK; on cancel it returns false and leaves every field
     * as it was.
     */
    protected boolean showOptionPanel() {
        InformationPanel infoPanel = IBooksFactory.getInstance().getViewerFactory()
        .getInformationFactory().getInformationPanel();
        FileOpenOptionPanel fileOption = FileOpenOptionPanel.getInstance();
        fileOption.setPassword(パスワード);
        fileOption.setEncoding(encoding);
        fileOption.setSortType(sortType);
        fileOption.setSkipCharsTF(skipChars);
        fileOption.setFormatCharsTF(整形桁数);
        int response = infoPanel.showConfirmDialog(null,
                fileOption, 
                rBundle.getString("確認！"), JOptionPane.OK_CANCEL_OPTION);
        if (response == JOptionPane.OK_OPTION) {

            パスワード = fileOption.getPassword();
            encoding = fileOption.getEncoding();
            // Skip count and number width are taken only for sort types 1 and 4; for other types
            // the earlier values are kept.
            if (fileOption.getSortType() == 1 
                    || fileOption.getSortType() == 4) {
                skipChars = fileOption.getSkipChars();
                整形桁数 = fileOption.getFormatChars();
            }

            sortType = fileOption.getSortType();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sorts pageEntries in place with the shared page/folder/file comparator after pushing this
     * book's sort settings into the shared SystemEnv; only the sort type is restored afterwards,
     * the skip count and number width stay set.
     */
    protected void sortEntries() {
        SystemEnv env = SystemEnv.getInstance();
        int backupSortType = env.getSortType();
        env.setSortType(getSortType());
        if (sortType == 1 || sortType == 4) {
            env.setSkipChars(getSkipChars());
            env.set整形桁数(get整形桁数());
            // For sort types 1 and 4 each entry's work value is reset to null before sorting.
            for (PageInBook page : pageEntries) {
                page.setWork(null);
            }
        }
        Comparator<AbstractTreeData> comparator = IBooksFactory.getInstance()
        .getComparatorFactory().getPageFolderFileComparator();
        Arrays.sort(pageEntries, comparator);
        env.setSortType(backupSortType);
    }

    /**
     * Called from setPageEntries after the page count is updated; it gives each entry its parent
     * and its one-based page number in array order.
     */
    protected void setReferences() {
        // This PageInBook built from the book's path and name is not used later in this method.
        PageInBook target = new PageInBook();
        target.setパス(getパス());
        target.setファイル名(getファイル名());
        Map<String, List<PageInBook>> childMap = new HashMap<String, List<PageInBook>>();
        PageInBook[] pageEntries = getPageEntries();
        // Loops up to ページ数, which setPageEntries has just set to the array length.
        for(int i = 0; i < getページ数(); i++) {
            PageInBook pageInBook = pageEntries[i];
            pageInBook.setParentBook(this);
            pageInBook.setPageNo(i + 1);
            // In folder books, entries that carry their own loader are grouped by their path, so
            // that each path becomes one child book.
            if (isFolder()) {
                if (pageInBook.getLoader() != null) {
                    String key = pageInBook.getパス();
                    if (childMap.containsKey(key)) {
                        childMap.get(key).add(pageInBook);
                    } else {
                        List<PageInBook> list = new ArrayList<PageInBook>();
                        list.add(pageInBook);
                        childMap.put(key, list);
                    }
                }
            }
        }
        if (childMap.size() > 0) {
            IBooksVO vo = IBooksVO.getInstance();
            Iterator<String> pathIt = childMap.keySet().iterator();
            while(pathIt.hasNext()) {
                String path = pathIt.next();
                File file = new File(path);
                // Each grouped path is opened as a book through IBooksVO; a path that is not a
                // directory is opened as an archive, as the second argument shows.
                本 childBook = vo.openBook(file, !file.isDirectory(), false);
                List<PageInBook> childList = childMap.get(path);
                if (childList.size() > 0) {
                    // Handing the group to the child runs setPageEntries on it, so the child
                    // repeats this wiring and sets its own entries' parent to the child.
                    childBook.setPageEntries(childList.toArray(new PageInBook[childList.size()]));
                }
                log.debug("|" + childBook + "| = " + childBook.getPageEntries().length + " 件");
            }
            log.debug("" + childMap.size() + " 件、アーカイブをロードしました");
        }
    }

    /**
     * ページエントリーを読み込みます。<br>
     * 読み込み済み、または読み込みに成功した場合は true を返します。<br>
     * 
     * @param openOptionPanel オプション設定パネルを表示する場合 true
     * @return 読み込み結果
     */
    public boolean loadEntries(boolean openOptionPanel) {
        try {
            if (pageEntries != null) {
                return true;
            }

            if (viewOnly) {
                pageEntries = new PageInBook[1];
                pageEntries[0] = new PageInBook(getパス(), ファイル名);

            } else {
                // The option dialog is offered only for archives, never for directories;
                // cancelling it aborts the load with false.
                if (openOptionPanel 
                        && !getファイル().isDirectory()) {
                    if (!showOptionPanel()) {                                      
                        return false;
                    }
                }
                // The loader returns a map; its values become the entries, so without sorting the
                // order is whatever the map's iteration order gives.
                Map<PageInBook, PageInBook> entries = IBooksFactory.getInstance()
                .getLoaderFactory().getFolderLoader().loadEntry(this);


                pageEntries = 
                    entries.values().toArray(new PageInBook[entries.size()]);

                // Sort type 0 means no sorting; if sorting throws, a warning is shown and the
                // entries are dropped so a later call tries the load again.
                if (sortType != 0) {
                    try {
                        sortEntries();
                    } catch (Exception e) {                    
                        InformationPanel infoPanel = IBooksFactory.getInstance()
                        .getViewerFactory().getInformationFactory()
                        .getInformationPanel();
                        infoPanel.showMessageDialog(null, 
                                rBundle.getString("ソートに失敗しました。"),
                                rBundle.getString("警告！"),
                                JOptionPane.ERROR_MESSAGE);
                        pageEntries = null;
                        return false;
                    }
                }

            }
            // Goes through setPageEntries so the page count and back-references are set before the
            // current page is chosen.
            setPageEntries(pageEntries);

            if (ページ数 > 0) {               
                // A fresh book starts at page 1; a book reloaded with a saved page keeps it. Both
                // calls are forced so 変更前ページ becomes INIT_PAGE and the next loadCurrentImage
                // reloads.
                if (get現在ページ(false) == INIT_PAGE) {
                    set現在ページ(1, true);
                } else {
                    set現在ページ(get現在ページ(false), true);
                }

                return true;
            }

            // Reached when loading gave zero entries: the user is warned and the entries are
            // cleared, so this book still counts as not loaded.
            InformationPanel infoPanel = IBooksFactory.getInstance()
            .getViewerFactory().getInformationFactory()
            .getInformationPanel();
            infoPanel.showMessageDialog(null, 
                    "" + getパス() 
                    + File.separator + getファイル名() 
                    + rBundle.getString(" に読み込み可能なイメージ及び書庫がありません！"), 
                    rBundle.getString("警告！"), 
                    JOptionPane.ERROR_MESSAGE);
            log.debug("loadEntries(): 読み込み可能なイメージがないメッセージ後");
            pageEntries = null;
            return false;
        } catch (FileNotFoundException e) {
            InformationPanel infoPanel = IBooksFactory.getInstance()
            .getViewerFactory().getInformationFactory()
            .getInformationPanel();
            infoPanel.showMessageDialog(null, 
                    "" + getパス() 
                    + File.separator + getファイル名()
                    + rBundle.getString(" は存在しません！"), 
                    rBundle.getString("警告！"), 
                    JOptionPane.ERROR_MESSAGE);
            pageEntries = null;
            return false;
        } catch (IOException e) {
            log.error(e.getMessage());
            pageEntries = null;
            return false;
        }
    }

    /**
     * For a directory the whole path goes into the path stack and the file name is left as it was;
     * for a file the name, parent directory and length are stored separately.
     */
    public void setファイル(File file) {
        this.ファイル = file;
        if (file != null) {
            if (file.isDirectory()) {
                this.setパス(file.getParent() + File.separator + file.getName());
            } else {
                this.setファイル名(file.getName());
                this.setパス(file.getParent());
                this.setファイルサイズ(file.length());
            }
        }
    }

    public PageInBook getCurrentPageInBook() {
        // No current page yet means no entry; this does not trigger a load.
        if (get現在ページ(false) == INIT_PAGE) {
            return null;
        }
        return getPageInBook(get現在ページ(false));
    }

    /**
     * ページ番号を与えて、ページエントリーを取得します。<br>
     * 【返値】\u3000指定のページのページエントリーを返します<br>
     * 1) ページ数より多いページを与えるとnullが返ります<br>
     * 2) ページエントリが未設定で、読み込みに失敗した場合<br>
     * \u3000\u3000\u3000もnullが返ります<br>
     * 
     * @param page
     * @return 指定のページエントリー
     */

    public PageInBook getPageInBook(int page) {
        PageInBook[] pages = getPageEntries();
        // Loads without showing the option dialog when no entries exist yet; a failed load yields
        // null.
        if (pages == null) {
            if (!loadEntries(false)) {
                return null;
            }
        }
        PageInBook retPage = null;
        pages = getPageEntries();
        // page is one-based and must be at least 1; a page past the end gives null, e.g. page 11
        // in a 10-page book.
        if (page <= pages.length) {
            retPage = pages[page - 1];
        }
        return retPage;
    }


    /**
     * Joins path and name with the platform separator; for a folder book with an empty name the
     * result ends in a separator.
     */
    public String getファイルパス() {
        return getパス()
        + File.separator
        + getファイル名();
    }

    public void setファイルパス(String filepath) {
        // The file name is the last element after the final separator.
        this.ファイル名 = IBooksUtils.getInstance().getLastElements(filepath, File.separator);
        IBooksUtils util = IBooksUtils.getInstance();
        int index = filepath.lastIndexOf(File.separator);
        // No separator, or one only at position 0, leaves no directory part, so the path stack is
        // emptied; e.g. on Unix "/a.zip" gives an empty stack with name "a.zip".
        if (index <= 0) {
            this.パス.clear();
        } else {
            this.パス = util.getPathStack(
                    filepath.substring(0, index));
        }
    }

    public String getパスワード() {
        return パスワード;
    }

    public void setパスワード(String パスワード) {
        String oldValue = this.パスワード;
        this.パスワード = パスワード;
        // Like most property setters here, this fires a change event only when the value differs,
        // using the new value's equals.
        if (!this.パスワード.equals(oldValue)) {
            changes.firePropertyChange("\u30D1\u30B9\u30EF\u30FC\u30C9", oldValue, this.パスワード);
        }

    }

    public String getタイトル() {
        String title = null;
        // An empty title falls back to the last element of the file path, i.e. the file or folder
        // name.
        if (!IBooksConstants.isNULL_STRING(タイトル)) {
            title = タイトル;
        } else {
            title = IBooksUtils.getInstance().getLastElements(
                    getファイルパス(), File.separator);
        }
        return title;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String isbn) {
        String oldValue = ISBN;
        this.ISBN = isbn;
        if (!this.ISBN.equals(oldValue)) {
            changes.firePropertyChange("ISBN", oldValue, this.ISBN);
        }
    }

    public String getISSN() {
        return ISSN;
    }

    public void setISSN(String iSSN) {
        String oldValue = ISSN;
        this.ISSN = iSSN;
        if (!this.ISSN.equals(oldValue)) {
            changes.firePropertyChange("ISSN", oldValue, this.ISSN);
        }

    }


    public void setタイトル(String タイトル) {
        String oldValue = this.タイトル;
        this.タイトル = タイトル;
        if (!this.タイトル.equals(oldValue)) {
            changes.firePropertyChange("\u30BF\u30A4\u30C8\u30EB", oldValue, this.タイトル);
        }
    }

    public String getタイトル読み() {
        return タイトル読み;
    }

    public void setタイトル読み(String タイトル読み) {
        String oldValue = this.タイトル読み;
        this.タイトル読み = タイトル読み;
        if (!this.タイトル読み.equals(oldValue)) {
            changes.firePropertyChange("\u30BF\u30A4\u30C8\u30EB\u8AAD\u307F", oldValue, this.タイトル読み);
        }
    }

    /**
     * @see jp.gr.java_conf.jo.ZipImageViewer.model.AbstractTreeData#getInterPath()
     */
    @Override
    public String getInterPath() {
        // Books have no inner path, unlike their page entries, so this always returns null.
        return null;
    }

    @Override
    public String getパス() {
        // An empty stack gives "" so callers never get a lone separator.
        if (パス.size() == 0) {
            return "";
        }
        String prefix = "";
        // Outside Windows the joined stack gets a leading separator, which rebuilds an absolute
        // Unix-style path.
        if (!IBooksConstants.isWindows()) {
            prefix = File.separator;
        }
        String path = IBooksUtils.getInstance().getPathString(パス);
        if (IBooksConstants.isNULL_STRING(path)) {
            return "";
        } else {
            return prefix + path;
        }
    }

    @Override
    public List<String> getパスStack() {
        return パス;
    }

    public void setパス(String パス) {
        List<String> oldValue = this.パス;
        // The string is split into a path stack; the event fires only if the new stack differs
        // from the old list.
        this.パス = IBooksUtils.getInstance().getPathStack(パス);
        if (!this.パス.equals(oldValue)) {
            changes.firePropertyChange("\u30D1\u30B9", oldValue, this.パス);
        }
    }

    public long getファイルサイズ() {
        // A size of 0 is treated as unknown and read once from the file when it is a regular file.
        if (ファイルサイズ == 0 
                && ファイル != null
                && ファイル.isFile()) {
            ファイルサイズ = ファイル.length();
        }
        return ファイルサイズ;
    }

    public void setファイルサイズ(long ファイルサイズ) {
        long oldValue = this.ファイルサイズ;
        this.ファイルサイズ = ファイルサイズ;
        if (this.ファイルサイズ != oldValue) {
            changes.firePropertyChange("\u30D5\u30A1\u30A4\u30EB\u30B5\u30A4\u30BA", 
                    Long.valueOf(oldValue), 
                    Long.valueOf(this.ファイルサイズ));
        }
    }

    @Override
    public String getファイル名() {
        return ファイル名;
    }

    public void setファイル名(String ファイル名) {
        String oldValue = this.ファイル名;
        this.ファイル名 = ファイル名;
        if (!this.ファイル名.equals(oldValue)) {
            changes.firePropertyChange("\u30D5\u30A1\u30A4\u30EB\u540D", oldValue, this.ファイル名);
        }
    }

    public int getページ数() {
        return ページ数;
    }

    public void setページ数(int ページ数) {
        int oldValue = this.ページ数;
        this.ページ数 = ページ数;
        if (this.ページ数 != oldValue) {
            changes.firePropertyChange("\u30DA\u30FC\u30B8\u6570", oldValue, this.ページ数);
        }
    }

    public int get価格() {
        return 価格;
    }

    public void set価格(int 価格) {
        int oldValue = this.価格;
        this.価格 = 価格;
        if (this.価格 != oldValue) {
            changes.firePropertyChange("\u4FA1\u683C", oldValue, this.価格);
        }
    }

    public int get巻() {
        return 巻;
    }

    public void set巻(int 巻) {
        int oldValue = this.巻;
        this.巻 = 巻;
        if (this.巻 != oldValue) {
            changes.firePropertyChange("\u5DFB(\u8A71)", oldValue, this.巻);
        }
    }

    public int get変更前ページ() {
        return 変更前ページ;
    }

    public void set変更前ページ(int 変更前ページ) {
        this.変更前ページ = 変更前ページ;
    }


    /**
     * With work false this is the one-based position; with work true it is the page number stored
     * on the entry at that position, or the position itself when no entries are loaded.
     */
    public int get現在ページ(boolean work) {
        if (work) {
            if (pageEntries == null) {
                return 現在ページ;
            }
            return pageEntries[現在ページ - 1].getPageNo();
        } else {
            return 現在ページ;
        }
    }

    public void set現在ページ(int 現在ページ, boolean isForce) {
        // Stepping back from page 1 to 0 wraps to the last page, e.g. with 10 pages 0 becomes 10.
        if (現在ページ == 0 
                && this.現在ページ == 1) {
            現在ページ = ページ数;
        } else if (現在ページ == ページ数 + 1
                && this.現在ページ == ページ数) {
            現在ページ = 1;
        } else if (現在ページ < 1 || 現在ページ > ページ数) {
            return;
        }

        // Forcing resets the current value first, so 変更前ページ becomes INIT_PAGE and an event fires
        // even if the page stays the same.
        if (isForce) {
            this.現在ページ = INIT_PAGE;
        }


        変更前ページ = this.現在ページ;
        this.現在ページ = 現在ページ;
        if (this.現在ページ != 変更前ページ) {
            changes.firePropertyChange("\u30DA\u30FC\u30B8", 変更前ページ, this.現在ページ);        
        }

        JMenuItem wAdopt = IBooksFactory.getInstance().getViewerFactory()
        .getMenuFactory().getAdoptWindowMenu();
        JMenuItem wAdoptWidth = IBooksFactory.getInstance().getViewerFactory()
        .getMenuFactory().getAdoptWindowWidthMenu();

        // Re-selects whichever adopt-window menu item is already selected, adopt before width;
        // when neither is selected nothing is done.
        if (wAdopt.isSelected()) {
            wAdopt.setSelected(true);
        } else if (wAdoptWidth.isSelected()) {
            wAdoptWidth.setSelected(true);
        }
    }

    @Override
    public Date get日時() {
        return 最終アクセス日時;
    }

    public void set最終アクセス日時(Date 最終アクセス日時) {
        Date oldValue = this.最終アクセス日時;
        this.最終アクセス日時 = 最終アクセス日時;
        if (!this.最終アクセス日時.equals(oldValue)) {
            changes.firePropertyChange("\u6700\u7D42\u30A2\u30AF\u30BB\u30B9\u65E5\u6642", oldValue, this.最終アクセス日時);
        }
    }

    public String get出版社() {
        return 出版社;
    }

    public void set出版社(String 出版社) {
        String oldValue = this.出版社;
        this.出版社 = 出版社;
        if (!this.出版社.equals(oldValue)) {
            changes.firePropertyChange("\u51FA\u7248\u793E", oldValue, this.出版社);
        }    
    }

    public String get出版社読み() {
        return 出版社読み;
    }

    public void set出版社読み(String 出版社読み) {
        String oldValue = this.出版社読み;
        this.出版社読み = 出版社読み;
        if (!this.出版社読み.equals(oldValue)) {
            changes.firePropertyChange("\u51FA\u7248\u793E\u8AAD\u307F", oldValue, this.出版社読み);
        }
    }

    public Date get出版日() {
        return 出版日;
    }

    public void set出版日(Date 出版日) {
        Date oldValue = this.出版日;
        this.出版日 = 出版日;
        // Null-aware comparison: an event fires when the date changes between null and a value, or
        // between two unequal dates.
        if ((this.出版日 == null && oldValue != null)
                ||
                (this.出版日 != null && oldValue == null)
                ||
                (this.出版日 != null && oldValue != null
                        && !this.出版日.equals(oldValue))) {
            changes.firePropertyChange("\u51FA\u7248\u65E5", oldValue, this.出版日);
        }
    }

    public String get著者() {
        return 著者;
    }

    public void set著者(String 著者) {
        String oldValue = this.著者;
        this.著者 = 著者;
        if (!this.著者.equals(oldValue)) {
            changes.firePropertyChange("\u8457\u8005", oldValue, this.著者);
        }
    }

    public String get著者読み() {
        return 著者読み;
    }

    public void set著者読み(String 著者読み) {
        String oldValue = this.著者読み;
        this.著者読み = 著者読み;
        if (!this.著者読み.equals(oldValue)) {
            changes.firePropertyChange("\u8457\u8005\u8AAD\u307F", oldValue, this.著者読み);
        }
    }

    public Date get登録日時() {
        return 登録日時;
    }

    public void set登録日時(Date 登録日時) {
        Date oldValue = this.登録日時;
        this.登録日時 = 登録日時;
        // Same null-aware change check as for the publication date.
        if ((this.登録日時 == null && oldValue != null)
                ||
                (this.登録日時 != null && oldValue == null)
                ||
                (this.登録日時 != null && oldValue != null
                        && !this.登録日時.equals(oldValue))) {
            changes.firePropertyChange("\u767B\u9332\u65E5\u6642", oldValue, this.登録日時);
        }
    }

    public int get背表紙ページ() {
        return 背表紙ページ;
    }

    public Rectangle get背表紙位置() {
        return 背表紙位置;
    }

    public void set背表紙ページ(int 背表紙ページ) {
        this.背表紙ページ = 背表紙ページ;
    }

    public void set背表紙位置(Rectangle 背表紙位置) {
        this.背表紙位置 = 背表紙位置;
    }

    public String get備考1() {
        return 備考1;
    }

    public void set備考1(String 備考1) {
        String oldValue = this.備考1;
        this.備考1 = 備考1;
        if (!this.備考1.equals(oldValue)) {
            changes.firePropertyChange("\u5099\u80031", oldValue, this.備考1);
        }
    }

    public String get備考2() {
        return 備考2;
    }

    public void set備考2(String 備考2) {
        String oldValue = this.備考2;
        this.備考2 = 備考2;
        if (!this.備考2.equals(oldValue)) {
            changes.firePropertyChange("\u5099\u80032", oldValue, this.備考2);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int get表紙ページ() {
        return 表紙ページ;
    }

    public Rectangle get表紙位置() {
        return 表紙位置;
    }

    public void set表紙ページ(int 表紙ページ) {
        this.表紙ページ = 表紙ページ;
    }

    public void set表紙位置(Rectangle 表紙位置) {
        this.表紙位置 = 表紙位置;
    }


    /**
     * 表紙ページ番号\u3000および 表紙部分の Rectangle を保存し、変更があれば通知する<br>
     */
    public void set表紙(int 表紙ページ, Rectangle 表紙位置) {
        // Old values are read before the setters overwrite them.
        int oldCover = get表紙ページ();
        Rectangle oldRect = get表紙位置();
        set表紙ページ(表紙ページ);
        set表紙位置(表紙位置);
        // At most one event fires: a page change wins, and the rectangle event is sent only when
        // the page is unchanged but the rectangle differs, including null transitions.
        if (oldCover != 表紙ページ) {
            changes.firePropertyChange("\u8868\u7D19\u30DA\u30FC\u30B8", oldCover, this.表紙ページ);
        } else if ((oldRect == null && 表紙位置 != null)
                || (oldRect != null && 表紙位置 == null)
                || (oldRect != null && 表紙位置 != null 
                        && !oldRect.equals(表紙位置))) {
            changes.firePropertyChange("\u8868\u7D19\u4F4D\u7F6E", oldRect, this.表紙位置);
        }
    }

    public boolean isブックリストフラグ() {
        return ブックリストフラグ;
    }

    public void setブックリストフラグ(boolean ブックリストフラグ) {
        boolean oldValue = this.ブックリストフラグ;
        this.ブックリストフラグ = ブックリストフラグ;
        if (this.ブックリストフラグ != oldValue) {
            changes.firePropertyChange("\u30D6\u30C3\u30AF\u30EA\u30B9\u30C8\u30D5\u30E9\u30B0", 
                    oldValue, 
                    this.ブックリストフラグ);
        }
    }

    public boolean is本棚フラグ() {
        return 本棚フラグ;
    }

    public void set本棚フラグ(boolean 本棚フラグ) {
        boolean oldValue = this.本棚フラグ;
        this.本棚フラグ = 本棚フラグ;
        if (this.本棚フラグ != oldValue) {
            changes.firePropertyChange("\u672C\u68DA\u30D5\u30E9\u30B0", 
                    oldValue, 
                    this.本棚フラグ);
        }
    }

    public boolean is履歴リストフラグ() {
        return 履歴リストフラグ;
    }

    public void set履歴リストフラグ(boolean 履歴リストフラグ) {
        boolean oldValue = this.履歴リストフラグ;
        this.履歴リストフラグ = 履歴リストフラグ;
        if (this.履歴リストフラグ != oldValue) {
            changes.firePropertyChange("\u5C65\u6B74\u30D5\u30E9\u30B0", 
                    oldValue, this.履歴リストフラグ);
        }
    }

    public int getタブNo() {
        return タブNo;
    }

    public void setタブNo(int no) {
        int oldValue = タブNo;
        タブNo = no;
        if (タブNo != oldValue) {
            changes.firePropertyChange("\u30BF\u30D6\u8868\u793A", 
                    oldValue, タブNo);
        }
    }

    /**
     * 【処理概要】<br>
     * renames（ページ⇒変更ページ名のマップ情報）でページ名を更新する<br>
     * <br>
     * 【返値】<br>
     * true : すべて更新成功の場合<br>
     * false: 一部でも更新失敗の場合<br>
     * 
     * @param renames
     * @return
     * @throws IOException
     */
    public boolean renamePageEntries(
            Map<Integer, String> renames) throws IOException {
        // Counts failed renames; a failure does not stop the remaining renames.
        int n = 0;
        for (int i = 0; i < pageEntries.length; i++) {
            // Map keys are one-based page numbers, so index i looks up page i + 1; null or empty
            // names are skipped.
            String newFilename = renames.get(i + 1);
            if (newFilename != null
                    && !IBooksConstants.isNULL_STRING(newFilename)) {
                if (!pageEntries[i].renamePage(newFilename)) {
                    n++;
                }
            }
        }
        if (n > 0) {
            return false;
        }
        return true;
    }

    /**
     * 【処理概要】<br>
     * pageNosに登録されたページを削除する<br>
     * <br>
     * 【返値】<br>
     * true : すべて削除成功の場合<br>
     * false: 一部でも削除失敗の場合<br>
     * 
     * @param pageNos
     * @return
     * @throws IOException
     */
    public boolean deletePageEntries(List<Integer> pageNos) throws IOException {
        // pageNos must be non-empty and in ascending order: the first number is read at once and
        // the next only after a match. For example, with 5 pages, current page 4 and pageNos [2,
        // 4], pages 1, 3 and 5 survive as pages 1 to 3, and the current page becomes 3.
        List<PageInBook> pages = new ArrayList<PageInBook>();
        int success = 0;
        int err = 0;
        int j = 0;
        int pageNo = pageNos.get(j).intValue();
        final int 削除前ページ = 現在ページ;
        for (int i = 0; i < pageEntries.length; i++) {
            // A number outside 1..ページ数 is counted as an error on every index, and the scan never
            // moves past it.
            if (pageNo < 1 || pageNo > ページ数) {
                err++;
                continue;
            }
            if (i != pageNo - 1) {
                pages.add(pageEntries[i]);
                // Surviving entries are renumbered by subtracting the deletions so far, e.g. old
                // page 5 after two deletions becomes page 3.
                pageEntries[i].setPageNo(i + 1 - success);
            } else {
                // ページ削除実行
                if (!pageEntries[i].deletePage()) {
                    err++;
                }
                // 削除ページが現在ページより前にある場合は現在ページを詰める
                if (0 < i + 1 
                        && i + 1 < 削除前ページ) {
                    現在ページ--;
                }
                // Counted even when deletePage failed, so later pages are still renumbered as if
                // this one were removed.
                success++;
                if (++j < pageNos.size()) {
                    pageNo = pageNos.get(j).intValue();
                }
            }
        }
        // The array and page count are replaced directly without setPageEntries, so setReferences
        // does not run again.
        if (pages.size() > 0) {
            pageEntries = pages.toArray(new PageInBook[pages.size()]);
            // 現在ページ (最後のページ) が削除された場合は新しい最後のページにする
            if (現在ページ > pageEntries.length) {
                現在ページ = pageEntries.length;
            }
            setページ数(pageEntries.length);
        } else {
            // With every page deleted the book is left with no entries and a page count of 0.
            pageEntries = null;
            setページ数(0);
        }
        if (err > 0){
            return false;
        }
        return true;
    }


    public PageInBook[] getPageEntries() {
        return pageEntries;
    }

    /**
     * Keeps ページ数 equal to the array length and, for a non-null array, runs setReferences; null
     * sets the count to 0 without an event.
     */
    public void setPageEntries(PageInBook[] pageEntries) {
        this.pageEntries = pageEntries;
        if (pageEntries != null) {
            this.ページ数 = pageEntries.length;
            setReferences();
        } else {
            ページ数 = 0;
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Duplicates are skipped by comparing with equals against the listeners already
        // registered, so one listener receives each event once.
        PropertyChangeListener[] listeners = changes.getPropertyChangeListeners();
        boolean alreadyExists = false;
        for(PropertyChangeListener listener : listeners) {
            if (listener.equals(l)) {
                alreadyExists = true;
                break;
            }
        }
        if (!alreadyExists) {
            changes.addPropertyChangeListener(l);            
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    /**
     * @return Returns the bookShelfPosition.
     */
    public List<String> getBookShelfPosition() {
        return bookShelfPosition;
    }
    /**
     * @param bookShelfPosition The bookShelfPosition to set.
     */
    public void setBookShelfPosition(List<String> bookShelfPosition) {
        this.bookShelfPosition = bookShelfPosition;
    }


    @Override
    public String getTreePosition() {
        // Position strings always start with InnerTree.ROOT followed by the joined shelf path.
        return InnerTree.ROOT + IBooksUtils.getInstance().getPathString(bookShelfPosition);
    }

    @Override
    public void setTreePosition(String position) {
        // A null position is treated as the root.
        if (position == null) {
            position = InnerTree.ROOT;
        }
        this.bookShelfPosition = IBooksUtils.getInstance().getPathStack(position);
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    @Override
    public int getPageNo() {
        // Books are not pages, so the page number is always 0.
        return 0;
    }

    @Override
    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean isFolder) {
        this.folder = isFolder;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isWww() {
        return www;
    }

    public void setWww(boolean www) {
        this.www = www;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        int oldValue = this.sortType;
        this.sortType = sortType;
        if (this.sortType != oldValue) {
            changes.firePropertyChange("\u8868\u793A\u9806\u5e8f", 
                    oldValue, this.sortType);
        }
    }

    public int getSkipChars() {
        return skipChars;
    }

    public void setSkipChars(int skipChars) {
        this.skipChars = skipChars;
    }

    public int get整形桁数() {
        return 整形桁数;
    }

    public void set整形桁数(int 整形桁数) {
        this.整形桁数 = 整形桁数;
    }

    public boolean isOuter() {
        return outer;
    }
    public void setOuter(boolean outer) {
        this.outer = outer;
    }

    public HTMLDocumentImpl getHtml() {
        return html;
    }

    public void setHtml(HTMLDocumentImpl html) {
        HTMLDocumentImpl oldValue = this.html;
        this.html = html;
        // The change event fires only when this book equals the one IBooksVO reports as currently
        // open; other books store the document silently.
        if (equals(IBooksVO.getInstance().get現在開いている本())) {
            changes.firePropertyChange("URL", oldValue, this.html);
        }
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        boolean oldValue = this.delete;
        this.delete = delete;
        if (this.delete != oldValue) {
            changes.firePropertyChange("削除",
                    oldValue, this.delete);
        }
    }

    @Override
    public String getWork() {
        return work;
    }

    @Override
    public void setWork(String work) {
        this.work = work;
    }


    @Override
    public void dispose(boolean all) {
        // Synchronized on the book so concurrent dispose calls on it run one after another.
        synchronized (this) {
            PageInBook[] pageInBooks = getPageEntries();
            if (pageInBooks != null) {
                int maxPages = -1;
                // Full disposal releases every entry and drops the array; partial disposal
                // releases only the pages before the current one, e.g. current page 5 releases
                // pages 1 to 4.
                if (all) {
                    maxPages = pageInBooks.length;
                } else {
                    maxPages = get現在ページ(false) - 1;
                }
                for(int i = 0; i < maxPages; i++) {
                    pageInBooks[i].dispose(all);
                }
            }
            if (all) {
                this.pageEntries = null;
                // Only full disposal removes the book from the static registry.
                instances.remove(this);
            }
        }        
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof 本) {
            本 book = (本)obj;
            // Web books are equal by URL and local books by path stack and file name; a web book
            // never equals a local one.
            if (this.isWww() && book.isWww()) {
                return this.url.equals(book.url);                
            } else if (!this.isWww() && !book.isWww()) {
                IBooksUtils util = IBooksUtils.getInstance();
                return util.equalsPathStack(パス, book.パス)
                    && ファイル名.equals(book.ファイル名);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Uses the stored title, not the file-name fallback of getタイトル, so an untitled book starts
        // with an empty string.
        StringBuffer buffer = new StringBuffer(タイトル);
        if (巻 != 0) {
            // The volume is appended only for Japanese or English default locales and left out for
            // any other language.
            String language = System.getProperty("user.language");
            if ("ja".equals(language)) {
                buffer.append(" " + 巻 + " " + rBundle.getString("巻(話)"));                
            } else if ("en".equals(language)) {
                buffer.append(" " + rBundle.getString("Vol.") + 巻);                
            }
        }
        if (!IBooksConstants.isNULL_STRING(著者)) {
            buffer.append(", " + 著者);
        }
        return buffer.toString();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
