/*
 * Keeps one scrolled image canvas per tab in a single shared tabbed pane, with canvasList and
 * canvasStateList indexed in step with the tab indices and with TabList. The constructor makes a
 * canvas for every book in TabList, and initTabs then adds their tabs, drops canvases without a
 * book and selects the last accessed book. set本 either selects the tab that already holds a book
 * or loads the book into the selected tab through openBook. incrementTab adds a blank tab and
 * disables the others, and deleteTab removes one entry from all three lists and the pane.
 * stateChanged and propertyChange keep IBooksVO, the slider, the spinner, the folder view and the
 * canvas state in step with the selected tab.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.TabList;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.TabbedImageCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationPanel;

import org.apache.log4j.Logger;

/**
 * Registers multiple scrolled image canvases as tabs.
 * @see TabbedImageCanvas
 */
public class TabbedScrollingImageCanvasImpl extends JTabbedPane 
	implements TabbedImageCanvas, ChangeListener, PropertyChangeListener {
	static Logger log = Logger.getLogger(TabbedScrollingImageCanvasImpl.class.getName());
	/**
	 * Supplies the localized text for the warning dialog in incrementTab.
	 */
	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();

	private static TabbedScrollingImageCanvasImpl instance;

	// タブに関係する情報はこのクラスで保持
	private final List<CanvasState.StateType> canvasStateList;
	/**
	 * One canvas per tab, in tab order; position i is tab i.
	 */
	private final List<ImageCanvas> canvasList;

	/**
	 * The book shown at the previous stateChanged call; it is compared by identity to detect a
	 * switch to another book.
	 */
	private 本 previousBook = null;
	
	/**
	 * The last selected index that was not -1, recorded by stateChanged; openBook falls back to it
	 * when the pane reports no selection.
	 */
	private int index = -1;
	
	/**
	 * this is singleton class
	 */
	private TabbedScrollingImageCanvasImpl() {
		CanvasFactory factory = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory();
		canvasStateList = new ArrayList<CanvasState.StateType>();
		canvasList = new ArrayList<ImageCanvas>();
		this.setName("タブキャンバス");
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		// canvasState変更を反映
		SystemEnv env = SystemEnv.getInstance();
		for(本 book : TabList.getInstance().getタブリスト()) {
			// The Www flag is set for each book before its canvas is made and its state is read,
			// so the recorded StateType belongs to that book.
			env.setWww(book.isWww());
			ImageCanvas canvas = factory.getScrolledImageCanvas();
			canvasList.add(canvas);
			canvasStateList.add(env.getState());
			// The book is marked OPENING while the canvas loads it, then TAB_OPENED once it is
			// loaded.
			book.setStatus(本.OPENING);
			canvas.set本(book);
			book.setStatus(本.TAB_OPENED);
		}
		initTabs();
		SystemEnv.getInstance().addPropertyChangeListener(this);
	}
	
	/**
	 * Builds the pane on the first call, creating it under the class lock; later calls return the
	 * same object.
	 */
	public static TabbedScrollingImageCanvasImpl getInstance() {
		if(instance == null) {
			synchronized (TabbedScrollingImageCanvasImpl.class) {
				if(instance == null) {
					instance = new TabbedScrollingImageCanvasImpl();
				}
			}
		}
		return instance;
	}
	
	protected void initTabs() {
		// With no tabbed books, the else branch adds a single blank canvas but no state entry;
		// openBook adds the state entry when a book is first loaded there.
		if(canvasList.size() > 0) {
			log.debug("|canvasList| = " + canvasList.size());
			for(int i = 0; i < canvasList.size(); i++) {
				ImageCanvas canvas = canvasList.get(i);
				本 book = canvas.get本();
				if(book == null) {
					log.debug("canvasList[" + i + "] = null");
					TabList.getInstance().delete(i); // keeps TabList (tab numbers, last accessed book) in step with the tabs
					if(i < canvasStateList.size()) {
						canvasStateList.remove(i);
					}
					// i is decremented so the element that shifts into position i is checked next,
					// e.g. canvases 0,1,2 with 1 empty: 2 moves to 1 and is visited.
					canvasList.remove(i--);
				} else {
					log.debug("canvasList[" + i + "] = " + book.toString());
					addTab(book.getタイトル(), (JComponent)canvas);
				}
			}
			if(canvasList.isEmpty()) { initTabs(); return; } // every tabbed book failed to load: one "New Tab"
			// 最後にアクセスしたタブを開くようにする
			本 lastAccessedBook = TabList.getInstance().getLastAccessdBook();
			log.debug("lastAccessedBook: " + lastAccessedBook.toString());
			// The last accessed book's tab is selected only if its file still exists; otherwise
			// the first tab is selected, though that book is still made the current one.
			if(lastAccessedBook.getファイル().exists()) {
				setSelectedIndex(lastAccessedBook.getタブNo());
			} else {
				setSelectedIndex(0);
			}
			IBooksVO.getInstance().set現在開いている本(lastAccessedBook);
			lastAccessedBook.setStatus(本.OPENED);
			
			// With a single tab, deleting is disabled so the pane never drops its last tab through
			// the menu.
			if(getTabCount() == 1) {
				IBooksFactory.getInstance().getViewerFactory().getMenuFactory()
				.getDeleteTabMenu().setEnabled(false);
			}
		} else {
			// Www is cleared before the factory builds the blank canvas.
			SystemEnv.getInstance().setWww(false);
			ImageCanvas canvas = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getScrolledImageCanvas();
			addTab("New Tab", (JComponent)canvas);
			canvasList.add(canvas);
		}
	}

	public void incrementTab() {
		int index = this.getSelectedIndex();
		int tabNums = this.getTabCount();

		log.debug("タブ数: " + getTabCount());
		log.debug("|タブリスト|: " + TabList.getInstance().size());
		// A tab count above the TabList size means a blank tab has not yet received a book, e.g. 3
		// tabs and 2 books: the warning is shown and no tab is added.
		if (this.getTabCount() > TabList.getInstance().size()) {
			InformationPanel infoPanel = IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel();
			infoPanel.showMessageDialog(this, 
					rBundle.getString("まだ使用していないタブが存在します。"), 
					rBundle.getString("警告！"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		log.debug("Selected Tab Index: " + index + "(#Tab: " + tabNums + ")");
		
		SystemEnv.getInstance().setWww(false);
		ImageCanvas canvas = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getScrolledImageCanvas();
		// タブを追加
		addTab("New Tab", (JComponent)canvas);
		canvasList.add(canvas);
		// タブを選択状態に

		setSelectedIndex(getTabCount() - 1);
		// The new tab starts out showing DefaultBook, both in IBooksVO and through set本.
		IBooksVO.getInstance().set現在開いている本(DefaultBook.getInstance());
		this.set本(DefaultBook.getInstance());
		if(this.getTabCount() > 1) {
			IBooksFactory.getInstance().getViewerFactory().getMenuFactory().getDeleteTabMenu().setEnabled(true);
		}

		// previous tab の使用不可
		for(int i = 0; i < this.getTabCount() - 1; i++) {
			this.setEnabledAt(i, false);
		}
		MenuFactory factory = IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		factory.getViewTabMenu().setEnabled(false);
		factory.getAddTabMenu().setEnabled(false);
		factory.getDeleteTabMenu().setEnabled(false);
		log.debug("タブを追加");
	}

	/**
	 * current tab を削除する
	 */
	public 本 deleteTab() {
		// getSelectedIndex returns -1 when no tab is selected; then nothing is removed, only the
		// menus are refreshed, and null is returned.
		int index = this.getSelectedIndex();
		return deleteTab(index);
	}

	private 本 deleteTab(int index) {
		// The book is read before any list changes, so it is the one that was shown in that tab.
		本 book = index > -1 ? canvasList.get(index).get本() : null;
		
		if(index > -1) {
			TabList タブリスト = TabList.getInstance();
			if(book != null) {
				book.removePropertyChangeListener(this);
				IBooksUtils.getInstance().closeBook(book, DefaultBook.getInstance());
			}
			// TabList is updated first, so the last accessed book it reports afterwards is one of
			// the remaining books, and its tab number is then selected.
			タブリスト.delete(index);
			本 lastAccessedBook = タブリスト.getLastAccessdBook();
			if(lastAccessedBook != null) {
				lastAccessedBook.setStatus(本.OPENED);
			}
			
			// The canvas, its state entry and the pane tab are removed at the same index, which
			// keeps the three lists aligned.
			canvasList.remove(index);
			if(index < canvasStateList.size()) {
				canvasStateList.remove(index);
			}
			this.remove(index);
			if(lastAccessedBook != null) {
				setSelectedIndex(lastAccessedBook.getタブNo());
			}

			if(getTabCount() == 1) {
				IBooksFactory.getInstance().getViewerFactory().getMenuFactory()
				.getDeleteTabMenu().setEnabled(false);
			}
		}

		IBooksVO vo = IBooksVO.getInstance();
		MenuFactory factory = IBooksFactory.getInstance().getViewerFactory().getMenuFactory();
		// The view and add tab menus are refreshed from IBooksVO on every call, including when no
		// tab was removed.
		factory.getViewTabMenu().setEnabled(!(vo.isDefaultBookUsed()));
		factory.getAddTabMenu().setEnabled(vo.isEnableAddTabMenu());
		
		return book;
	}

	public void set本(本 book) {
		log.debug("タブ数: " + getTabCount());
		if(book != null) {
			if(!(book instanceof DefaultBook)) {
				book.removePropertyChangeListener(this); // added once, however often the book is shown
				book.addPropertyChangeListener(this);
			}
			TabList tabList = TabList.getInstance();

			// contains gives the book's tab index, or -1 if no tab holds it.
			int tabIndex = tabList.contains(book);
			if(tabIndex == -1) {
				openBook(book, tabList);
			} else {
				log.debug("|キャンバスリスト| = " + canvasList.size());
				// Rebuilds all tabs when the pane and canvasList disagree in size, so tabIndex
				// indexes a real canvas.
				if(this.getTabCount() != canvasList.size()) {
					this.removeAll();
					initTabs();
				}
				// 同じ本が選択された場合の処理。
				if(book instanceof DefaultBook && tabIndex != getSelectedIndex()) { // already in the shown tab: keep it
					// A DefaultBook found in a tab other than the selected one is removed from
					// that tab and loaded again into the selected tab.
					deleteTab(tabIndex);
					openBook(book, tabList);
				} else {
					setSelectedIndex(tabIndex);
					
					log.debug("最終アクセス履歴本: " + canvasList.get(tabIndex).get本().getタイトル());
				}
			}
			if(!(book instanceof DefaultBook)) {
				book.setStatus(本.OPENED);
			}
		}
	}

	/**
	 * Loads the book into the selected tab and records it in TabList, canvasList, the tab title
	 * and canvasStateList at that index.
	 */
	private void openBook(本 book, TabList tabList) {
		int index = getSelectedIndex();
		// With no tabs, one blank tab is made and every list, TabList included, is reset, so index
		// 0 equals the TabList size and the book is appended.
		if(getTabCount() == 0) {
			ImageCanvas canvas = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getScrolledImageCanvas();
			addTab("New Tab", (JComponent)canvas);
			canvasList.clear();
			canvasList.add(canvas);
			canvasStateList.clear();
			tabList.setタブリスト(new ArrayList<本>());
			index = 0;
		}
		// JTabbedPane index = -1の時、index=前回のindexとする。
		if(index == -1) {
			index = this.index;
			this.setSelectedIndex(index);
		}
		log.debug("本: " + book.toString() + ", タブNo: " + index);
		book.setタブNo(index);
		canvasList.get(index).set本(book);
		
		// An index equal to the TabList size is a new tab, e.g. 2 books and tab 2 means append; a
		// lower index replaces that slot.
		if(index == tabList.size()) {
			tabList.append(book);
			
		} else {
			// 保持しているタブの状態をタブリストに
			tabList.set(index, book);
		}
		setTitleAt(index, book.getタイトル());
		log.debug("本: " + book.getタイトル());
		
		SystemEnv env = SystemEnv.getInstance();
		env.setWww(book.isWww());
		// The tab's recorded state is replaced; a tab without one gets it added.
		if(index < canvasStateList.size()) {
			canvasStateList.set(index, env.getState());
		} else {
			canvasStateList.add(index, env.getState());
		}
		// The new book's state is applied to the pane with postProcess and preProcess.
		setState(env.getState());
	}

	public 本 get本() {
		// A tab must be selected; with none, the index is -1 and the list lookup throws.
		return canvasList.get(getSelectedIndex()).get本();
	}

	public List<本> getTabBookList() {
		// A new list of each canvas's book, in tab order.
		List<本> list = new ArrayList<本>();
		for(ImageCanvas canvas : canvasList) {
			list.add(canvas.get本());
		}
		return list;
	}
	
	public ImageCanvas getSelectedInnerCanvas() {
		// With no selection, a new canvas that is not placed in any tab is returned, and Www is
		// cleared before it is built.
		if(this.getSelectedIndex() == -1) {
			SystemEnv.getInstance().setWww(false);
			return IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getScrolledImageCanvas();
		}
		return canvasList.get(this.getSelectedIndex());
	}

	public void stateChanged(ChangeEvent e) {
		if(super.getSelectedIndex() != -1) {
			this.index = super.getSelectedIndex(); // 常に最新のindexを保持
		}

		TabbedImageCanvas canvas = (TabbedImageCanvas)e.getSource();
		本 currentBook = canvas.getSelectedInnerCanvas().get本();
		
		TabList タブリスト = IBooksVO.getInstance().getタブリスト();
		本 lastAccessedBook = タブリスト.getLastAccessdBook();
		// inactive 状態にする前に比較しておく。
		if(lastAccessedBook != null && ((currentBook == null && previousBook == null) || (currentBook != previousBook))) {
			lastAccessedBook.setStatus(本.TAB_OPENED);
		}
		log.debug("現在開いている本(変更前): " + lastAccessedBook);

		if(currentBook != null) {
			if(currentBook != previousBook) {
				if(previousBook != null) {
					previousBook.setStatus(本.TAB_OPENED);
				}
				// Only on a switch to another book: the previous book becomes TAB_OPENED, the new
				// one is opened through IBooksVO, and the folder tree moves to its path.
				IBooksVO.getInstance().openBook(currentBook, true, true);
				currentBook.setStatus(本.OPENED);
				
				FolderView view = IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView();
				view.openPath(currentBook.getパス());
				log.debug("現在開いている本(変更後): " + currentBook);
				log.debug("変更後: (タイトル, 変更前ページ, 現在ページ) = (" 
						+ currentBook.getタイトル() + ", " + currentBook.get変更前ページ() + ", " 
						+ currentBook.get現在ページ(false) + ")");
				
				
				// The slider and spinner both run from 1 to the page count, and their tooltip is
				// "page:file name", e.g. "5:" followed by the fifth page's file name.
				int min = 1, max = currentBook.getページ数();
				int value = currentBook.get現在ページ(false);
				String tooltip = "" + currentBook.get現在ページ(false) + ":" + currentBook.getCurrentPageInBook().getファイル名();
				CanvasFactory factory = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory();
				factory.getIBooksSlider().setProperties(min, max, value, tooltip);
				factory.getCanvasSpinner().setProperties(min, max, value, tooltip);
				currentBook.set現在ページ(currentBook.get現在ページ(false), true);
				previousBook = currentBook;
			}
		}
		// Every change event resets the pane to the DEFAULT state, whether or not the book
		// changed.
		this.setState(CanvasState.StateType.DEFAULT);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if("キャンバス状態".equals(evt.getPropertyName())) {
			this.setState((CanvasState.StateType)evt.getNewValue());
		}
		else if("タイトル".equals(evt.getPropertyName())) {
			本 book = (本)evt.getSource();
			// The selected tab is retitled, whichever tab the source book is in.
			setTitleAt(getSelectedIndex(), book.getタイトル());
		}
	}
	
	/**
	 * この Canvas で表示されている状態を変更する.
	 * @param stateType 設定する状態
	 */
	public void setState(CanvasState.StateType stateType) {
		CanvasState oldState = null;
		int index = getSelectedIndex();
		// Only a tab that already has a recorded state gets its old state's postProcess.
		if(index >= 0 && canvasStateList.size() > index &&
				canvasStateList.get(index) != null) {
			oldState = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getCanvasState(canvasStateList.get(index));
			oldState.postProcess(this);
		}
		// This null check runs after the old state's postProcess, so that postProcess has already
		// run when it throws.
		if(stateType == null) {
			throw new NullPointerException();
		}
		CanvasState newState = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getCanvasState(stateType);
		newState.preProcess(this);
		// The new type is recorded only when the tab already has an entry; openBook is what adds a
		// missing entry.
		if(index >= 0 && canvasStateList.size() > index) {
			canvasStateList.set(index, stateType);
		}
		this.revalidate();
		this.repaint();
	}

}
