/*
 * A single eager instance hands out the application's factories and UI singletons. For some
 * getters it chooses the implementation from SystemEnv at call time. The menu and the viewer
 * factory both switch on isUseBookShelf between plain-viewer and bookshelf variants. The loader
 * factory is chosen by the numeric getSupportPDFandRAR code. Each of these getters reads SystemEnv
 * again on every call, so a settings change between calls can return a different implementation.
 * The two listener getters build a new object on each call, and the rest return shared getInstance
 * results.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import java.beans.PropertyChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.comparator.ComparatorFactory;
import jp.gr.java_conf.jo.ZipImageViewer.comparator.ComparatorFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.image.ImageFactory;
import jp.gr.java_conf.jo.ZipImageViewer.image.ImageFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.FilterFactory;
import jp.gr.java_conf.jo.ZipImageViewer.io.filter.FilterFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactory;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndJUnRarImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndPdfBoxImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jAndPdfRendererImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.LoaderFactoryWithZip4jImpl;
import jp.gr.java_conf.jo.ZipImageViewer.io.store.PersistentFactory;
import jp.gr.java_conf.jo.ZipImageViewer.io.store.PersistentFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.manager.ManagerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.manager.ManagerFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.listener.BookPropertyChangeListener;
import jp.gr.java_conf.jo.ZipImageViewer.model.listener.SystemEnvPropertyChangeListener;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksMenu;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksToolBar;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksToolBarImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.ViewerFactoryImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.IBooksMenuImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.simple.SimpleIBooksMenuImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.simple.SimpleViewerFactoryImpl;

public class IBooksFactory {

	/**
	 * Created when the class loads. The private constructor keeps this the only instance.
	 */
	private static final IBooksFactory instance = new IBooksFactory();

	public static IBooksFactory getInstance() {
		return instance;
	}

	private IBooksFactory() {
		// 初期化不可
	}

	public IBooksMenu getIBooksMenu() {
		// The screen menu bar is used only on Mac outside full screen. The Aqua look and feel
		// reads apple.laf.useScreenMenuBar, so the property is set here, before the menu is handed
		// out and built.
		if (IBooksConstants.isMac() && !SystemEnv.getInstance().isフルスクリーン()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		} else {
			// Mac以外やフルスクリーンではスクリーンメニューバーは使用しない
			System.setProperty("apple.laf.useScreenMenuBar", "false");
		}

		// Uses the same isUseBookShelf test as getViewerFactory, so the menu and the viewer
		// factory always come from the same mode.
		if (!SystemEnv.getInstance().isUseBookShelf()) {
			return SimpleIBooksMenuImpl.getInstance(); // プレーンビューワモード
		} else {
			return IBooksMenuImpl.getInstance();
		}
	}

	public IBooksToolBar getIBooksToolBar() {
		return IBooksToolBarImpl.getInstance();
	}

	public ManagerFactory getManagerFactory() {
		return ManagerFactoryImpl.getInstance();
	}

	public ViewerFactory getViewerFactory() {
		if (!SystemEnv.getInstance().isUseBookShelf()) {
			return SimpleViewerFactoryImpl.getInstance(); // プレーンビューワモード
		} else {
			return ViewerFactoryImpl.getInstance();
		}
	}

	public LoaderFactory getLoaderFactory() {
		SystemEnv env = SystemEnv.getInstance();
		// Codes 0 to 6 each pick the loader factory whose name lists the matching libraries. For
		// example, 3 gives LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl and 5 gives the Zip4j plus
		// JUnRar one without PDF.
		if (env.getSupportPDFandRAR() == 0) {
			return LoaderFactoryWithZip4jImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 1) {
			return LoaderFactoryWithZip4jAndPdfBoxImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 2) {
			return LoaderFactoryWithZip4jAndPdfRendererImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 3) {
			return LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 4) {
			return LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 5) {
			return LoaderFactoryWithZip4jAndJUnRarImpl.getInstance();
		} else if (env.getSupportPDFandRAR() == 6) {
			return LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl.getInstance();
		}
		// Any code outside 0 to 6 reaches this line, so callers receive null for such a setting.
		return null;
	}

	public FilterFactory getFilterFactory() {
		return FilterFactoryImpl.getInstance();
	}

	public ComparatorFactory getComparatorFactory() {
		return ComparatorFactoryImpl.getInstance();
	}

	public PersistentFactory getPersistentFactory() {
		return PersistentFactoryImpl.getInstance();
	}

	public ImageFactory getImageFactory() {
		return ImageFactoryImpl.getInstance();
	}

	public PropertyChangeListener getSystemEnvPropertyChangeListener() {
		// A new listener is returned on each call, so every registration gets its own object.
		return new SystemEnvPropertyChangeListener();
	}

	public PropertyChangeListener getBookPropertyChangeListener() {
		return new BookPropertyChangeListener();
	}

}
