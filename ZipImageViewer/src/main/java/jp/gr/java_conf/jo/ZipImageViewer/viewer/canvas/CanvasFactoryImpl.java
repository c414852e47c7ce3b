/*
 * Singleton factory for the viewer's canvas parts. The canvas, slider and spinner come from their
 * own singletons. Canvas states are created lazily and cached, one per StateType. Each
 * image-canvas call builds a new instance.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas;

import java.util.EnumMap;
import java.util.Map;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasSpinner;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasSpinnerImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksCanvasImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksSlider;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksSliderImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasStateAutoPlay;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasStateDefault;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasStateLoupe;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasStateThumbnail;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ImageCanvasImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ScrolledImageCanvasImpl;

public class CanvasFactoryImpl implements CanvasFactory {
	private static CanvasFactoryImpl instance;
	/**
	 * Caching one state object per type means that the object whose listeners preProcess added is
	 * the same one that postProcess later removes them from. It also means that anything a state
	 * caches lasts across state switches.
	 */
	private final Map<CanvasState.StateType, CanvasState> states =
			new EnumMap<CanvasState.StateType, CanvasState>(CanvasState.StateType.class);

	private CanvasFactoryImpl() {
	}

	public static CanvasFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (CanvasFactoryImpl.class) {
				if (instance == null) instance = new CanvasFactoryImpl();
			}
		}
		return instance;
	}

	public IBooksCanvas getIBooksCanvas() {
		// The canvas, slider and spinner calls return the same singletons each time.
		return IBooksCanvasImpl.getInstance();
	}

	public IBooksSlider getIBooksSlider() {
		return IBooksSliderImpl.getInstance();
	}

	public CanvasSpinner getCanvasSpinner() {
		return CanvasSpinnerImpl.getInstance();
	}

	/** null is taken as DEFAULT. */
	public synchronized CanvasState getCanvasState(CanvasState.StateType type) {
		// The method is synchronized so that two threads cannot create two states for one type. A
		// null type maps to DEFAULT, so getCanvasState(null) and getCanvasState(DEFAULT) return
		// the same object.
		CanvasState.StateType t = type == null ? CanvasState.StateType.DEFAULT : type;
		CanvasState state = states.get(t);
		if (state == null) {
			switch (t) {
			case DRAW_LOUPE: state = new CanvasStateLoupe(); break;
			case THUMBNAIL_VIEW: state = new CanvasStateThumbnail(); break;
			case AUTO_PLAY: state = new CanvasStateAutoPlay(); break;
			// The default branch covers DEFAULT itself.
			default: state = new CanvasStateDefault();
			}
			states.put(t, state);
		}
		return state;
	}

	public ImageCanvas getStandardImageCanvas() {
		// Unlike the getters above, both image-canvas methods return a new canvas on every call.
		return new ImageCanvasImpl();
	}

	public ImageCanvas getScrolledImageCanvas() {
		return new ScrolledImageCanvasImpl();
	}
}
