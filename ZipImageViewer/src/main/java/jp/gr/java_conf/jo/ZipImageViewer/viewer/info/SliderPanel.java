/*
 * A labelled horizontal slider from 0 to max, with a text field that echoes its value. The panel
 * is itself the slider's listener: on each change it updates the text, then forwards the event to
 * the callback given to the constructor.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

/**
 * スライドバー＋テキストパネル.<br>
 */
public class SliderPanel extends JPanel implements ChangeListener {
	private static IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	
	/**
	 * スライダー.<br>
	 */
	private final JSlider slider;
	
	/**
	 * テキストフィールド.<br>
	 */
	private final JTextField textField;
	
	/**
	 * 実際の処理を行うListener.<br>
	 */
	private final ChangeListener listener;
	
	/**
	 * コンストラクタ.<br>
	 * 
	 * @param name スライドバー/ラベル名
	 * @param initial 初期値
	 * @param max 最大値
	 * @param l 実際の処理
	 */
	public SliderPanel(String name, int initial, int max, ChangeListener l) {
		setLayout(new BorderLayout());
		
		listener = l;
		
		// スライドバー
		slider = new JSlider(JSlider.HORIZONTAL);
		slider.setName(name);
		
		slider.setMinimum(0);
		slider.setMaximum(max);
		// The value is set before this panel registers as listener, so construction never calls
		// the callback.
		slider.setValue(initial);
		slider.setPreferredSize(new Dimension(200, 20));
		
		slider.addChangeListener(this);
		
		add(slider, BorderLayout.CENTER);
		
		// ラベル
		JLabel label = new JLabel(rBundle.getString(name));
		label.setPreferredSize(new Dimension(50, 20));
		add(label, BorderLayout.WEST);
		
		// テキストフィールド
		textField = new JTextField(3);
		// The field only displays the value; nothing reads it back, so typing in it does not move
		// the slider.
		textField.setText(String.valueOf(initial));
		add(textField, BorderLayout.EAST);
	}
	
	/**
	 * スライドバーの値が変わった場合に呼び出されるメソッド.<br>
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider) e.getSource();
		textField.setText(String.valueOf(slider.getValue()));
		
		listener.stateChanged(e);
		
		repaint();
	}
	
	/**
	 * パネルと共にスライダーの使用可否を設定する.<br>
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// JPanel.setEnabled does not reach child components, so the slider is disabled explicitly.
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
	}
	
	/**
	 * SliderModelの値を返すメソッド.<br>
	 * 
	 * @return SliderModelの値
	 */
	public int getValue() {
		return slider.getModel().getValue();
	}
	
	/**
	 * sliderへの値設定メソッド.<br>
	 * 
	 * @param value 設定値
	 */
	public void setValue(int value) {
		// Goes through the model, so a changed value fires stateChanged, which updates the text
		// and calls the callback. Setting the same value fires nothing.
		slider.getModel().setValue(value);
	}
}
