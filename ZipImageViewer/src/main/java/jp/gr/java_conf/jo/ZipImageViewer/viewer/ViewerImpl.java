/*
 * Singleton main frame that assembles the window from the viewer factory and switches between
 * windowed and full-screen layouts. The constructor nests the left panel and the right side in a
 * horizontal split. If there is an upper panel, the right side gets a vertical split of it over
 * the canvas; the slider sits below. Closing the window calls IBooksUtils.shutdown instead of
 * disposing it. setViewerForFullScreen saves the divider positions and leaves only the canvas
 * visible; setViewerForWindow restores them. The two calls have to alternate for the saved
 * positions to mean anything.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.Viewer;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * Main window: menu bar, toolbar, and a split pane of the left panel and the right side
 * (bookshelf panel above the canvas, page slider below).
 */
public class ViewerImpl extends JFrame implements Viewer {
	public static final String TITLE = "ZipImageViewer";
	private static ViewerImpl instance;

	private final JSplitPane split;
	private final Component toolBar;
	/** bookshelf panel above the canvas; null in plain-viewer mode */
	private final JSplitPane vertical;
	/**
	 * Divider width from the look and feel, read once at build time; full screen sets the dividers
	 * to 0, and this value restores them.
	 */
	private int dividerSize;
	/**
	 * Initial widths in pixels; replaced by the user's positions each time full screen is entered.
	 */
	private int dividerLocation = 260;
	private int upperLocation = 150;

	private ViewerImpl() {
		super(TITLE);
		ViewerFactory factory = IBooksFactory.getInstance().getViewerFactory();
		URL icon = ViewerImpl.class.getResource("bookshelf/img/booksIcon.png");
		if (icon != null) setIconImage(new ImageIcon(icon).getImage());
		// The frame is not closed by Swing; the listener below hands the close to shutdown(false)
		// instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				IBooksUtils.getInstance().shutdown(false);
			}
		});
		setJMenuBar((JMenuBar) IBooksFactory.getInstance().getIBooksMenu());

		CanvasFactory canvasFactory = factory.getCanvasFactory();
		Component canvas = (Component) canvasFactory.getIBooksCanvas();
		// Only ViewerFactoryImpl or a subclass offers an upper panel; other factories get the
		// canvas placed straight in the right panel.
		Component upper = factory instanceof ViewerFactoryImpl ? ((ViewerFactoryImpl) factory).getUpperPanel() : null;
		JPanel right = new JPanel(new BorderLayout());
		if (upper != null) {
			vertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upper, canvas);
			vertical.setOneTouchExpandable(true);
			vertical.setDividerLocation(upperLocation);
			right.add(vertical, BorderLayout.CENTER);
		} else {
			vertical = null;
			right.add(canvas, BorderLayout.CENTER);
		}
		right.add((Component) canvasFactory.getIBooksSlider(), BorderLayout.SOUTH);

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, factory.getLeftPanel(), right);
		split.setOneTouchExpandable(true);
		split.setDividerLocation(dividerLocation);
		// Read before any full-screen switch zeroes the dividers.
		dividerSize = split.getDividerSize();
		toolBar = (Component) factory.getIBooksToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	public static ViewerImpl getInstance() {
		if (instance == null) {
			synchronized (ViewerImpl.class) {
				if (instance == null) instance = new ViewerImpl();
			}
		}
		return instance;
	}

	public void set本(本 doc) {
		// A null book gives the bare title; otherwise the title is TITLE, then " - ", then the
		// book's タイトル.
		setTitle(doc == null ? TITLE : TITLE + " - " + doc.getタイトル());
	}

	/** Canvas only, on the whole screen, with the full-screen menu bar; returns the main split pane. */
	public JSplitPane setViewerForFullScreen(JSplitPane sep) {
		SystemEnv.getInstance().setフルスクリーン(true);
		// Positions are saved first, because showParts and the full-screen switch change the
		// layout afterwards.
		dividerLocation = split.getDividerLocation();
		if (vertical != null) upperLocation = vertical.getDividerLocation();
		showParts(false);
		// Decoration can only be changed while the frame is not displayable, so it is disposed
		// before setUndecorated and shown again afterwards.
		dispose();
		setUndecorated(true);
		IBooksUtils.getInstance().getGraphisDevice().setFullScreenWindow(this);
		setVisible(true);
		return split;
	}

	public void setViewerForWindow() {
		SystemEnv.getInstance().setフルスクリーン(false);
		// Full-screen mode is left before dispose, so the frame is released by the device and can
		// be given its decorations back.
		IBooksUtils.getInstance().getGraphisDevice().setFullScreenWindow(null);
		dispose();
		setUndecorated(false);
		showParts(true);
		// Dividers are restored only after showParts has given them back their width.
		split.setDividerLocation(dividerLocation);
		if (vertical != null) vertical.setDividerLocation(upperLocation);
		setVisible(true);
	}

	/** The menu bar follows the full-screen flag ([0] or [1] instances). */
	private void showParts(boolean window) {
		// Both switches set SystemEnv's full-screen flag before calling this, so the fetch returns
		// the bar for the new mode.
		setJMenuBar((JMenuBar) IBooksFactory.getInstance().getIBooksMenu());
		toolBar.setVisible(window);
		split.getLeftComponent().setVisible(window);
		split.setDividerSize(window ? dividerSize : 0);
		if (vertical != null) {
			vertical.getTopComponent().setVisible(window);
			vertical.setDividerSize(window ? dividerSize : 0);
		}
		// Lays the frame out again after the visibility and divider changes.
		validate();
	}
}
