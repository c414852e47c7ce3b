/*
 * Swing panel that shows one book's current page. It hands painting and preferred size to a
 * CanvasState that a factory picks from the system state. It listens for property changes on
 * SystemEnv and ImageInfo and reacts by switching states, resetting scale and fit flags, and
 * repainting. Setting a book loads its entries and reruns the state's exit and entry hooks.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.MenuFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;

import org.apache.log4j.Logger;

/**
 * ビューイングのためのキャンバス。
 * 状態ごとの動作は{@link CanvasState}を参照。
 * 画像の表示に関するメニューは{@link CanvasState}によって制御している。
 *
 */
public class ImageCanvasImpl extends JPanel implements ImageCanvas, PropertyChangeListener {

	static Logger log = Logger.getLogger(ImageCanvasImpl.class.getName());

	/**
	 * Shared adapter; it is switched off while a new book's entries load.
	 */
	final CanvasMouseAdapter mouseAdapter = CanvasMouseAdapter.getInstance();
	本 book = null;
	CanvasState canvasState;
	/**
	 * Old and new values of the last state event handled, used to drop a repeat of the same
	 * transition.
	 */
	private CanvasState.StateType oldOldValue = CanvasState.StateType.DEFAULT;
	private CanvasState.StateType oldNewValue = CanvasState.StateType.DEFAULT;

	public ImageCanvasImpl() {
		setName("canvas");
		setForeground(Color.BLACK);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		SystemEnv env = SystemEnv.getInstance();
		canvasState = IBooksFactory.getInstance().getViewerFactory()
				.getCanvasFactory().getCanvasState(env.getState());
		
		addMouseListener(mouseAdapter);
		
		// プロパティを監視する。
		env.addPropertyChangeListener(this);
		// Listens on both objects; property names are told apart in propertyChange.
		env.getImageInfo().addPropertyChangeListener(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PageInBook[] pages = book == null ? null : book.getPageEntries();
		// A book with no pages paints only the panel background.
		if (book != null && pages != null && pages.length > 0) {
			canvasState.getPreferedSize(this); // the shared state paints the canvas it last sized: make that this one (tabs)
			canvasState.paintComponent((Graphics2D) g);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = canvasState.getPreferedSize(this);
		log.debug("PrefferredSize: " + dim.getWidth() + "x" + dim.getHeight() + "px");
		return dim;
	}

	@Override
	public void set本(本 book) {
		// A null book or the same book again causes no reload.
		if (book == null || book.equals(this.book)) {
			return;
		}

		mouseAdapter.setActive(false);
		// If loading fails, the previous book stays and the state hooks are not rerun.
		if (book.loadEntries(false)) {
			this.book = book;
			ImageInfo.getInstance().setAlterViewMethod(true); // size (or fit) the new book's page at the next paint
			if (canvasState != null) {
				// Exit and then re-entry refreshes the menus for the new book, e.g. range
				// selection, which depends on whether the book is view-only.
				canvasState.postProcess(this);
				canvasState.preProcess(this);
			}
		}
		mouseAdapter.setActive(true);
	}

	@Override
	public 本 get本() {
		return book;
	}

	private void setState(CanvasState state) {
		// Switching to the same state runs no hooks and no repaint.
		if (state.equals(canvasState)) {
			return;
		} else {
			if (canvasState != null) {
				canvasState.postProcess(this);
			}
			canvasState = state;
			canvasState.preProcess(this);
		}

		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		SystemEnv env = SystemEnv.getInstance();
		ImageInfo info = env.getImageInfo();

		if ("キャンバス状態".equals(evt.getPropertyName())) {
			// With several canvases listening, only the one showing the currently open book
			// reacts.
			if (book != null
					&& !book.equals(IBooksVO.getInstance().get現在開いている本())) {
				return;
			}

			// 自分で状態を変更した場合
			if (oldOldValue.equals(evt.getOldValue())
					&& oldNewValue.equals(evt.getNewValue())) {
				return;
			}
			
			// Remembers this transition, so the same DEFAULT to DRAW_LOUPE event arriving again is
			// ignored.
			oldOldValue = (CanvasState.StateType) evt.getOldValue();
			oldNewValue = (CanvasState.StateType) evt.getNewValue();

			setState(IBooksFactory.getInstance().getViewerFactory()
					.getCanvasFactory()
					.getCanvasState((CanvasState.StateType) evt.getNewValue()));
		} else if ("ルーペ表示".equals(evt.getPropertyName())) {
			if (env.isルーペ表示()) {
				// The loupe toggle only changes the system state; the switch itself happens when
				// the resulting state event returns here.
				env.setState(CanvasState.StateType.DRAW_LOUPE);
				log.debug("ルーペ表示: on だけど... 実際は？ " + env.isルーペ表示());
			} else {
				env.setState(CanvasState.StateType.DEFAULT);
				log.debug("ルーペ表示: off だけど... 実際は？ " + env.isルーペ表示());
			}
			repaint();
		} else if ("ウィンドウサイズに合わせる".equals(evt.getPropertyName())
				|| "ウィンドウサイズ(幅)に合わせる".equals(evt.getPropertyName())) {
			// 等倍にして、サイズを更新。
			if (env.isウィンドウサイズに合わせる()
					|| env.isウィンドウサイズ幅に合わせる()) {
				info.setViewOriginalSize(false);
			} else {
				// With both fit modes off, the view goes back to 1.0 at original size.
				info.setScale(1.0, false);
				info.setViewOriginalSize(true);
			}
			repaint();
		} else if ("倍率".equals(evt.getPropertyName())) {
			// A manual scale change cancels both fit modes and unchecks their menu items.
			if (env.isScalingImage()) {
				// ウィンドウサイズに合わせる指定を解除する。
				env.setウィンドウサイズに合わせる(false, false);
				env.setウィンドウサイズ幅に合わせる(false, false);
				MenuFactory factory = IBooksFactory.getInstance()
						.getViewerFactory().getMenuFactory();
				factory.getAdoptWindowMenu().getModel().setSelected(false);
				factory.getAdoptWindowWidthMenu().getModel().setSelected(false);
			}
			// Original-size mode depends on an exact match with 1.0.
			if (env.getImageInfo().getScale() == 1.0) {
				info.setViewOriginalSize(true);
			} else {
				info.setViewOriginalSize(false);
			}
			repaint();
		} else if ("回転".equals(evt.getPropertyName())) {
			repaint();
		} else if ("フルスクリーン".equals(evt.getPropertyName())
				&& (book == null || book.equals(IBooksVO.getInstance().get現在開いている本()))) {
			// The other screen's menu items ([0]/[1]) follow the state once its menu bar is up; a fit is redone.
			info.setAlterViewMethod(true);
			// Deferred to the event queue, so the state's entry hook runs after the events already
			// waiting.
			java.awt.EventQueue.invokeLater(() -> canvasState.preProcess(this));
		}
	}
}
