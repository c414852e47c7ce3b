/*
 * Shows a standard image canvas from the canvas factory inside a scroll pane, and can pin each
 * scroll axis at its last free position while SystemEnv marks that axis as fixed. The two scroll
 * bar listeners record the value while an axis is free and write the saved value back while it is
 * fixed. The pane listens to SystemEnv and to every book passed to set本. A canvas state change
 * swaps the CanvasState, calling postProcess on the old state and preProcess on the new one. A
 * page change in the currently open book moves the viewport back to the top-left or top-right
 * corner.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.JumpScrollPaneBy2Click;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;

import org.apache.log4j.Logger;

/**
 * Image canvas setting <code>JScrollPane</code> and image.
 * Scrolling position can be fixed on changing the image.
 * @see JScrollPane
 */
public class ScrolledImageCanvasImpl extends JumpScrollPaneBy2Click 
	implements ImageCanvas, PropertyChangeListener {
	static Logger log = Logger.getLogger(ScrolledImageCanvasImpl.class.getName());

	/**
	 * Shared mouse adapter from CanvasMouseAdapter.getInstance; set本 switches it off while the
	 * inner canvas loads a book.
	 */
	private final CanvasMouseAdapter mouseAdapter = CanvasMouseAdapter.getInstance();
	
	/**
	 * Holds this so the anonymous scroll bar listeners can reach the pane; it is assigned before
	 * any listener is registered.
	 */
	private final ScrolledImageCanvasImpl instance;

	/**
	 * The inner canvas placed in the viewport; the code casts it to JComponent and JPanel, so the
	 * factory must return a Swing panel.
	 */
	private final ImageCanvas canvas;
	
	/**
	 * The state now in effect; setState compares the new state with it so that an unchanged state
	 * does nothing.
	 */
	private CanvasState canvasState;
		
	/**
	 * Last value seen on each axis while it was free; both start at 0, so fixing an axis before
	 * any scrolling pins it at the top or left edge.
	 */
	private int verticalScrollPosition = 0;
	private int horizontalScrollPosition = 0;

	public ScrolledImageCanvasImpl() {
		CanvasFactory factory = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory();
		instance = this;
		canvas = factory.getStandardImageCanvas();
		this.setAutoscrolls(true);
		this.setViewportView((JComponent)canvas);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// canvasState変更を反映
		SystemEnv env = SystemEnv.getInstance();
		// The initial state is only looked up here, and preProcess is not called for it.
		canvasState = factory.getCanvasState(env.getState());

		this.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {

			public void adjustmentValueChanged(AdjustmentEvent e) {
				// While the axis is fixed, each move snaps back, e.g. saved 120 and the user drags
				// to 300: the model is set back to 120.
				if(!SystemEnv.getInstance().isHorizontalScrollFix()) {
					horizontalScrollPosition = e.getValue();
				} else {
					instance.getHorizontalScrollBar().getModel().setValue(horizontalScrollPosition);
				}
				instance.repaint();
			}
		});

		this.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

			public void adjustmentValueChanged(AdjustmentEvent e) {
				if(!SystemEnv.getInstance().isVerticalScrollFix()) {
					verticalScrollPosition = e.getValue();
				} else {
					instance.getVerticalScrollBar().getModel().setValue(verticalScrollPosition);
				}
				instance.repaint();
			}
		});
		this.addMouseListener(mouseAdapter);
		
		SystemEnv.getInstance().addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The event's new value is a StateType, which the factory maps to a CanvasState object.
		if("キャンバス状態".equals(evt.getPropertyName())) {
			CanvasState.StateType stateType = (CanvasState.StateType)evt.getNewValue();
			setState(IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getCanvasState(stateType));
		}
		else if("ページ".equals(evt.getPropertyName()) && 
				IBooksVO.getInstance().get現在開いている本().equals((本)evt.getSource())) {
			// Deferred to the event queue so the viewport moves after the current event has been
			// handled; the source must be a 本, since it is cast before the check.
			EventQueue.invokeLater(new Runnable() {public void run() {
					if(SystemEnv.getInstance().isRightTopView()) {
						// For a right-top view, x is set to the canvas's full preferred width and
						// y to 0.
						getViewport().setViewPosition(
								new Point(((JPanel)canvas).getPreferredSize().width, 0));
					} else {
						getViewport().setViewPosition(new Point(0, 0));
					}
			}});
		}
	}

	/**
	 * Null is ignored; the viewport goes back to the origin before the book loads, and mouse input
	 * stays off until canvas.set本 returns.
	 */
	public void set本(本 book) {
		if(book != null) {
			mouseAdapter.setActive(false); // 本の設定中はマウス操作を無効
			getViewport().setViewPosition(new Point(0, 0));
			canvas.set本(book);
			mouseAdapter.setActive(true);
			// From here on, page events from this book reach propertyChange.
			book.addPropertyChangeListener(this);
			this.repaint();
		}
	}

	public 本 get本() {
		return canvas.get本();
	}
	
	/**
	 * Only a real change runs postProcess on the old state and preProcess on the new one; state
	 * must not be null, because equals is called on it.
	 */
	private void setState(CanvasState state) {
		if(state.equals(canvasState)) {
			return;
		}
		if(canvasState != null) {
			canvasState.postProcess(this);
		}
		this.canvasState = state;
		canvasState.preProcess(this);
		this.repaint();
	}
	
}
