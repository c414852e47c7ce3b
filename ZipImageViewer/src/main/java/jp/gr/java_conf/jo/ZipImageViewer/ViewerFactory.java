/*
 * Abstract factory for the viewer's UI parts. IBooksFactory.getViewerFactory returns either the
 * plain-viewer or the bookshelf implementation, depending on SystemEnv. Callers such as
 * ZipImageViewer therefore reach the frame, folder tree, information dialogs and canvas without
 * knowing which mode is active.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.BibInfoFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.BookHistoryFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.BookShelfFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CreditFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.FolderTreeFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksToolBar;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.LeftTabbedPane;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.task.TaskView;

public interface ViewerFactory {

	/**
	 * ZipImageViewer casts this result to JFrame, so implementations are expected to return a
	 * JFrame subclass.
	 */
	public Viewer getViewer();

	public MenuFactory getMenuFactory();

	public IBooksToolBar getIBooksToolBar();

	public LeftTabbedPane getLeftTabbedPane();

	public BibInfoFactory getBibInfoFactory();

	public BookShelfFactory getBookShelfFactory();

	public FolderTreeFactory getFolderTreeFactory();

	public BookHistoryFactory getBookHistoryFactory();

	public CanvasFactory getCanvasFactory();

	public InformationFactory getInformationFactory();

	public CreditFactory getCreditFactory();

	public TaskView getTaskView();

	public JPanel getLeftPanel();

}
