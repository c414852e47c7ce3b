package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * How a canvas paints, sizes itself and sets the menus in one state. preProcess runs when the
 * state is entered on a component, postProcess when it is left.
 */
public interface CanvasState {
	public enum StateType {
		DEFAULT, DRAW_LOUPE, THUMBNAIL_VIEW, AUTO_PLAY
	}

	public void paintComponent(Graphics2D g);

	public Dimension getPreferedSize(JPanel panel);

	public void preProcess(JComponent c);

	public void postProcess(JComponent c);
}
