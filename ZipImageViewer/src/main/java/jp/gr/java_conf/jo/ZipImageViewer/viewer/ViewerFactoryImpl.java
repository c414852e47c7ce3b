/*
 * Singleton factory for the bookshelf-mode window. Each getter returns the singleton of a concrete
 * part: window, menu factory, toolbar, left tabs, bookshelf, folder tree, history, canvas,
 * information, credits and task view. So every call hands back the same instance. getLeftPanel
 * puts the left tabs over the task view in one panel, built on the first call and cached.
 * ViewerImpl asks for getUpperPanel only when its factory is this class or a subclass.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.Viewer;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bibinfo.BibInfoFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.credit.CreditFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderTreeFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.history.StandardHistoryFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.MenuFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.task.TaskView;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.task.TaskViewImpl;

/** Factories of the bookshelf-mode window. */
public class ViewerFactoryImpl implements ViewerFactory {
	private static ViewerFactoryImpl instance;
	/**
	 * Built once and kept: a Swing component has one parent, so building a second panel would pull
	 * the tabs and task view out of the first.
	 */
	private JPanel leftPanel;

	/**
	 * Protected rather than private, so a subclass can override single getters while getInstance
	 * still returns this class.
	 */
	protected ViewerFactoryImpl() {
	}

	public static ViewerFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (ViewerFactoryImpl.class) {
				if (instance == null) instance = new ViewerFactoryImpl();
			}
		}
		return instance;
	}

	public Viewer getViewer() {
		// Creating the window on the first call makes ViewerImpl call back into this factory for
		// its parts.
		return ViewerImpl.getInstance();
	}

	public MenuFactory getMenuFactory() {
		return MenuFactoryImpl.getInstance();
	}

	public IBooksToolBar getIBooksToolBar() {
		return IBooksToolBarImpl.getInstance();
	}

	public LeftTabbedPane getLeftTabbedPane() {
		return LeftTabbedPaneImpl.getInstance();
	}

	public BibInfoFactory getBibInfoFactory() {
		return BibInfoFactoryImpl.getInstance();
	}

	public BookShelfFactory getBookShelfFactory() {
		return BookShelfFactoryImpl.getInstance();
	}

	public FolderTreeFactory getFolderTreeFactory() {
		return FolderTreeFactoryImpl.getInstance();
	}

	public BookHistoryFactory getBookHistoryFactory() {
		return StandardHistoryFactoryImpl.getInstance();
	}

	public CanvasFactory getCanvasFactory() {
		return CanvasFactoryImpl.getInstance();
	}

	public InformationFactory getInformationFactory() {
		return InformationFactoryImpl.getInstance();
	}

	public CreditFactory getCreditFactory() {
		return CreditFactoryImpl.getInstance();
	}

	public TaskView getTaskView() {
		return TaskViewImpl.getInstance();
	}

	/** The left tabs above the task view. */
	public synchronized JPanel getLeftPanel() {
		if (leftPanel == null) {
			leftPanel = new JPanel(new BorderLayout());
			leftPanel.add((Component) getLeftTabbedPane(), BorderLayout.CENTER);
			leftPanel.add((Component) getTaskView(), BorderLayout.SOUTH);
		}
		return leftPanel;
	}

	/** The panel above the canvas (the bookshelf panel); null for none. */
	public Component getUpperPanel() {
		// Here always the bookshelf panel singleton, never null; ViewerImpl treats a null from a
		// subclass as "no vertical split".
		return getBookShelfFactory().getBookShelfPanel();
	}
}
