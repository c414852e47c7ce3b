/*
 * Settings panel that starts and stops autoplay, which flips pages on a timer in a background
 * thread. On start it saves the open book and page, turns off tab view and puts the app into
 * AUTO_PLAY state. It then submits the chosen AutoPlayTask to a new single-thread executor. The
 * panel listens to IBooksVO and SystemEnv: an "オートプレイ" change of true refreshes the controls, and
 * false calls cancel(). cancel() stops the task, waits for it, reopens the saved book at the saved
 * page and undoes each start step. backupBook and curPage are shared by the start handler, the
 * listener and cancel().
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.manager.UpperPanelManager;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

import org.apache.log4j.Logger;

/**
 * 自動めくり機能設定パネルクラス.<br>
 */
public class AutoPlayPanel extends JPanel implements ActionListener, PropertyChangeListener {
	static final Logger log = Logger.getLogger(AutoPlayPanel.class.getName());
	private static IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	
	private static AutoPlayPanel instance = null;
	
	/**
	 * 対象
	 */
	private String[] targetStrings = {rBundle.getString("現在開いている本"), rBundle.getString("しおり")};
	private JComboBox target;
	
	/**
	 * 更新間隔
	 */
	private JFormattedTextField updateInterval;
	
	/**
	 * ランダム
	 */
	private JCheckBox random;
	
	/**
	 * 開始ボタン
	 */
	private JButton startButton;

	/**
	 * 自動めくり開始時現在開いている本
	 */
	private 本 backupBook;

	/**
	 * 自動めくり開始時現在ページ
	 */
	private int curPage;

	/**
	 * 自動めくり実行タスク
	 */
	private AutoPlayTask task;
	
	private ExecutorService taskEx;
	
	/**
	 * Handle of the running task; cancel(true) on it interrupts the worker thread's sleep.
	 */
	private Future<?> future;
	
	/**
	 * タブ表示有無.<br>
	 */
	private boolean useTab = false;
	
	/**
	 * 唯のコンストラクタ.<br>
	 */
	private AutoPlayPanel() {
		// Falls back to DefaultBook when no book is open, so backupBook is non-null for the later
		// get現在ページ and equals calls.
		backupBook = IBooksVO.getInstance().get現在開いている本();
		if (backupBook == null) {
			backupBook = DefaultBook.getInstance();
		}
		
		curPage = backupBook.get現在ページ(false);
		// Listens on both models; propertyChange filters events by property name, not by which
		// object sent them.
		IBooksVO.getInstance().addPropertyChangeListener(this);
		SystemEnv.getInstance().addPropertyChangeListener(this);
		
		int row = 0;
		
		setBorder(BorderFactory.createTitledBorder(
				new LineBorder(Color.BLUE), rBundle.getString("オートプレイ"),
				TitledBorder.CENTER, TitledBorder.TOP));
		
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		
		// 対象
		JLabel targetLabel = new JLabel(rBundle.getString("対象") + ":" + " ");
		setComponents(layout, gbc, 0, row, 1, targetLabel);
		target = new JComboBox(targetStrings);
		target.setName("対象");
		setComponents(layout, gbc, 1, row++, 2, target);
		
		// 更新間隔
		JLabel updateIntervalLabel = new JLabel(rBundle.getString("更新間隔") + ":" + " ");
		setComponents(layout, gbc, 0, row, 1, updateIntervalLabel);
		
		updateInterval = new JFormattedTextField();
		// The interval is in seconds; the default 5 becomes 5000 ms when autoplay starts.
		updateInterval.setValue(5);
		updateInterval.setColumns(3);
		updateInterval.setHorizontalAlignment(SwingConstants.RIGHT);
		updateInterval.setFormatterFactory(new NumberFormatterFactory());
		updateInterval.setName("更新間隔");
		setComponents(layout, gbc, 1, row, 1, updateInterval);
		
		JLabel secondLabel = new JLabel(rBundle.getString("秒"));
		setComponents(layout, gbc, 2, row++, 1, secondLabel);
		
		// ランダム
		JLabel randomLabel = new JLabel(rBundle.getString("ランダム") + ":" + " ");
		setComponents(layout, gbc, 0, row, 1, randomLabel);
		
		random = new JCheckBox();
		random.setName("ランダム");
		setComponents(layout, gbc, 1, row++, 1, random);
		
		// 自動めくり開始ボタン
		startButton = new JButton(rBundle.getString("開始"));
		startButton.setName("開始");
		startButton.setActionCommand("開始");
		startButton.addActionListener(this);
		setComponents(layout, gbc, 1, row, 1, startButton);
		
		// Sets the initial enabled state from the bookmark list and the open book, so it must run
		// after every control above exists.
		editComponents();
	}
	
	/**
	 * インスタンス取得メソッド.<br>
	 * 
	 * @return インスタンス
	 */
	public static AutoPlayPanel getInstance() {
		if (instance == null) {
			synchronized (AutoPlayPanel.class) {
				if (instance == null) {
					instance = new AutoPlayPanel();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * コンポーネント追加メソッド.<br>
	 * 
	 * @param layout レイアウト
	 * @param gbc GridBagConstraints
	 * @param x x座標
	 * @param y y座標
	 * @param w width
	 * @param c コンポーネント
	 */
	private void setComponents(GridBagLayout layout, GridBagConstraints gbc, int x, int y, int w, JComponent c) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.insets = new Insets(2, 2, 2, 2);
		layout.setConstraints(c, gbc);
		
		add(c);
	}
	
	/**
	 * ActionListener.<br>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// These controls stay disabled while the task runs; cancel() does not re-enable them, and
		// editComponents() does so when "オートプレイ" turns true again.
		if ("開始".equals(e.getActionCommand())) {
			target.setEnabled(false);
			random.setEnabled(false);
			updateInterval.setEnabled(false);
			startButton.setEnabled(false);
			// Saved at start so cancel() can return to this book and page.
			backupBook = IBooksVO.getInstance().get現在開いている本();
			curPage = backupBook.get現在ページ(false);
			
			// タブ表示を解除する
			SystemEnv env = SystemEnv.getInstance();
			// useTab records whether tab view was on, so cancel() toggles it back only in that
			// case.
			if (env.isタブ表示()) {
				useTab = true;
				IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksCanvas().toggleTabView();
			} else {
				useTab = false;
			}
			
			// Paired with initDisposeMgr() in cancel().
			IBooksUtils.getInstance().shutdownDisposeMgr();
			
			// The AUTO_PLAY state is set before the task is submitted; cancel() resets it to
			// DEFAULT.
			SystemEnv.getInstance().setState(CanvasState.StateType.AUTO_PLAY);
			
			BookShelfPanel bookPanel = IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfPanel();
			
			UpperPanelManager upper = IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf();
			upper.updatePanel(bookPanel.getPosition());
			
			// 自動めくり処理を開始する
			task = getAutoPlayTask();
			// The field text is parsed as a plain integer and converted to milliseconds, e.g. 5
			// becomes 5000. init() also rebuilds the task's list from the current state.
			task.init(Integer.parseInt(updateInterval.getText()) * 1000, random.isSelected());
			// A new executor is created for each start; cancel() shuts it down.
			taskEx = Executors.newSingleThreadExecutor();
			future = taskEx.submit(task);
		}
	}
	
	/**
	 * 自動めくり処理タスク取得メソッド.<br>
	 * 
	 * @return 自動めくり処理タスク
	 */
	private AutoPlayTask getAutoPlayTask() {
		// Compares against the localized label, so item 0 selects the open-book task and any other
		// item selects the bookmark task. Both tasks are singletons, so a restart reuses the same
		// object after init() resets it.
		if (rBundle.getString("現在開いている本").equals(target.getSelectedItem())) {
			return AutoPlayBookTask.getInstance();
		}
		
		return AutoPlayBookmarkTask.getInstance();
	}
	
	/**
	 * コンポーネント更新メソッド.<br>
	 */
	private void editComponents() {
		// Random and interval are always re-enabled, but target and start depend on what exists.
		// With no bookmarks and only DefaultBook there is nothing to play. With no bookmarks the
		// target is forced to the book, and with DefaultBook it is forced to bookmarks. Otherwise
		// the target is free to choose.
		random.setEnabled(true);
		updateInterval.setEnabled(true);
		
		IBooksVO vo = IBooksVO.getInstance();
		
		boolean bookmarkZero = (vo.getしおりリスト().size() == 0);
		boolean defaultBook = vo.get現在開いている本() instanceof DefaultBook;
		
		if (bookmarkZero && defaultBook) {
			startButton.setEnabled(false);
			target.setEnabled(false);
		} else if (bookmarkZero) {
			target.setSelectedIndex(0);
			target.setEnabled(false);
			startButton.setEnabled(true);
		} else if (defaultBook) {
			target.setSelectedIndex(1);
			target.setEnabled(false);
			startButton.setEnabled(true);
		} else {
			target.setEnabled(true);
			startButton.setEnabled(true);
		}
		
	}
	
	/**
	 * キャンセルメソッド.<br>
	 */
	public void cancel() {
		// task is null until the first start; the restore steps below still run in that case.
		if (task != null) {
			// stop() sets isEnd first, so the loop exits once cancel(true) interrupts the sleep in run().
			task.stop();
			// Interrupting the sleep lets run() see isEnd without waiting out the rest of the
			// interval.
			future.cancel(true);
			taskEx.shutdown();
			try {
				taskEx.awaitTermination(5, TimeUnit.SECONDS); // a page still being opened comes before the restore
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch consumed.
				Thread.currentThread().interrupt();
			}
		}
		
		// 自動めくり開始時のページに戻す
		backupBook.set現在ページ(curPage, false);

		// Closes whatever book the task left open, switching to backupBook.
		IBooksUtils.getInstance().closeBook(IBooksVO.getInstance().get現在開いている本(), backupBook);
		
		IBooksUtils.getInstance().openFile(backupBook);
		
		// Undoes the AUTO_PLAY state and the dispose-manager shutdown done in actionPerformed.
		SystemEnv.getInstance().setState(CanvasState.StateType.DEFAULT);
		
		IBooksUtils.getInstance().initDisposeMgr();
		
		// タブ表示を復元する
		if (useTab) {
			IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksCanvas().toggleTabView();
		}
		
	}

	/**
	 * PropertyChangeListener.<br>
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		boolean autoPlayMenu = IBooksFactory.getInstance().getViewerFactory().getMenuFactory().getAutoPlayMenu().isSelected();
		
		// While the autoplay menu is selected, and whenever they come from the task's thread (also
		// while a stop waits for it), book changes are the task's and are ignored, so backupBook
		// stays the book open at start. Otherwise it follows book switches together with their page.
		if (!autoPlayMenu && SwingUtilities.isEventDispatchThread()
				&& "現在開いている本".equals(evt.getPropertyName())) {
			本 oldBook = (本) evt.getOldValue();
			// Only a switch away from the tracked book updates it. For example, with backupBook A,
			// an event A→B makes B and its current page the restore target.
			if (backupBook.equals(oldBook)) {
				backupBook = (本) evt.getNewValue();
				curPage = backupBook.get現在ページ(false);
			}
		}
		
		// Handled on any thread: true refreshes the controls through editComponents(), and false
		// runs cancel().
		if ("オートプレイ".equals(evt.getPropertyName())) {
			boolean newValue = (Boolean) evt.getNewValue();
			if (newValue) {
				editComponents();
			} else {
				cancel();
			}
		}
	}
	
}
