/*
 * Panel of sliders that scale and recolor the displayed image. Each slider value is a percentage:
 * its listener divides it by DEFAULT (100) to get a factor, stores that in the ImageInfo singleton
 * and repaints the canvas. The panel also listens to ImageInfo. A change in alpha availability
 * enables or disables the alpha slider, and a scale change made elsewhere moves the scale slider.
 * Reset puts every slider back to 100 and every factor to ImageInfo.DEFAULT.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

import org.apache.log4j.Logger;

/**
 * 画像カスタマイズ用パネルクラス.<br>
 */
public class ImageCustomizingPanel extends JPanel implements PropertyChangeListener {
	static final Logger log = Logger.getLogger(ImageCustomizingPanel.class.getName());
	
	/**
	 * singletonインスタンス.<br>
	 */
	private static ImageCustomizingPanel instance = null;
	
	private static IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	
	/**
	 * alphaバー.<br>
	 */
	private SliderPanel alphaBarPanel;
	
	/**
	 * 赤バー.<br>
	 */
	private SliderPanel redBarPanel;
	
	/**
	 * 緑バー.<br>
	 */
	private SliderPanel greenBarPanel;
	
	/**
	 * 青バー.<br>
	 */
	private SliderPanel blueBarPanel;
	
	/**
	 * サイズバー.<br>
	 */
	private SliderPanel scaleBarPanel;
	
	/**
	 * 100pc設定値.<br>
	 */
	public static int DEFAULT = 100;
	
	/**
	 * RGB最大値.<br>
	 */
	public static int COLOR_MAX = 400;
	
	/**
	 * サイズ最大値.<br>
	 */
	public static int SCALE_MAX = 400;
	
	/**
	 * RGB固定チェックボックスのname.<br>
	 */
	public static String CHECKBOX_NAME = "RGB fix";
	
	/**
	 * デフォルトのコンストラクタ.<br>
	 */
	private ImageCustomizingPanel() {
		int row = 0;
		
		setBorder(BorderFactory.createTitledBorder(
				new LineBorder(Color.BLUE), rBundle.getString("画像調整"),
				TitledBorder.CENTER, TitledBorder.TOP));
		
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Starts the scale slider at the current scale in percent, e.g. scale 1.5 gives 150.
		// Rounding keeps a float product such as 149.99 from becoming 149.
		int initial = (int) Math.round(ImageInfo.getInstance().getScale() * DEFAULT);
		
		// サイズバー
		scaleBarPanel = new SliderPanel("倍率", 
				initial,
				SCALE_MAX,
				new ChangeListener() {
					
					@Override
					public void stateChanged(ChangeEvent e) {
						SystemEnv env = SystemEnv.getInstance();
						// The scaling flag in SystemEnv is on only during the update and repaint.
						// For example, a slider value of 250 sets scale 2.5.
						env.setScalingImage(true);
						ImageInfo.getInstance().setScale(
								((JSlider) e.getSource()).getValue() / (float) DEFAULT, true);
						updateCanvas();
						env.setScalingImage(false);
					}
				});
		setComponents(layout, gbc, 0, row++, 1, scaleBarPanel);
		
		// alphaバー
		alphaBarPanel = new SliderPanel("α", 
				DEFAULT,
				COLOR_MAX,
				new ChangeListener() {
					
					@Override
					public void stateChanged(ChangeEvent e) {
						// With COLOR_MAX at 400 the alpha factor ranges from 0 to 4.0.
						ImageInfo.getInstance().setAlphaF(
								((JSlider) e.getSource()).getValue() / (float) DEFAULT);
						updateCanvas();
					}
				});
		setComponents(layout, gbc, 0, row++, 1, alphaBarPanel);
		
		// 赤バー
		redBarPanel = new SliderPanel("赤", 
				DEFAULT,
				COLOR_MAX,
				new ChangeListener() {
					
					@Override
					public void stateChanged(ChangeEvent e) {
						// Reads the value from redBarPanel rather than from the event source; both
						// hold the same slider value here.
						ImageInfo.getInstance().setRedF(redBarPanel.getValue() / (float) DEFAULT);
						updateCanvas();
					}
				});
		setComponents(layout, gbc, 0, row++, 1, redBarPanel);
		
		// 緑バー
		greenBarPanel = new SliderPanel("緑", 
				DEFAULT,
				COLOR_MAX,
				new ChangeListener() {
					
					@Override
					public void stateChanged(ChangeEvent e) {
						ImageInfo.getInstance().setGreenF(greenBarPanel.getValue() / (float) DEFAULT);
						updateCanvas();
					}
				});
		setComponents(layout, gbc, 0, row++, 1, greenBarPanel);
		
		// 青バー
		blueBarPanel = new SliderPanel("青", 
				DEFAULT,
				COLOR_MAX,
				new ChangeListener() {
					
					@Override
					public void stateChanged(ChangeEvent e) {
						ImageInfo.getInstance().setBlueF(blueBarPanel.getValue() / (float) DEFAULT);
						updateCanvas();
					}
				});
		setComponents(layout, gbc, 0, row++, 1, blueBarPanel);
		
		// リセットボタン
		JButton button = new JButton(rBundle.getString("リセット"));
		button.setName("リセット");
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A slider fires its listener only when its value changes. The factors are
				// therefore also set directly to ImageInfo.DEFAULT below, which covers sliders
				// that were already at 100.
				alphaBarPanel.setValue(DEFAULT);
				redBarPanel.setValue(DEFAULT);
				greenBarPanel.setValue(DEFAULT);
				blueBarPanel.setValue(DEFAULT);
				scaleBarPanel.setValue(DEFAULT);
				
				ImageInfo info = ImageInfo.getInstance();
				info.setAlphaF(ImageInfo.DEFAULT);
				info.setRedF(ImageInfo.DEFAULT);
				info.setGreenF(ImageInfo.DEFAULT);
				info.setBlueF(ImageInfo.DEFAULT);
				info.setScale(ImageInfo.DEFAULT, true);
				
				updateCanvas();
			}
		});
		
		setComponents(layout, gbc, 0, row++, 1, button);
		
		// Registered last because propertyChange uses alphaBarPanel and scaleBarPanel, which must
		// exist first.
		ImageInfo.getInstance().addPropertyChangeListener(this);
	}
	
	enum RGBType {
		RED,
		GREEN,
		BLUE;
	}
	
	/**
	 * canvas更新メソッド.<br>
	 */
	private void updateCanvas() {
		// The canvas must be a JPanel; revalidate and repaint redraw it with the new ImageInfo
		// factors.
		JPanel panel = (JPanel) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksCanvas();
		panel.revalidate();
		panel.repaint();
	}
	
	/**
	 * インスタンスへのアクセスポイント.<br>
	 * 
	 * @return インスタンス
	 */
	public static ImageCustomizingPanel getInstance() {
		if (instance == null) {
			synchronized(ImageCustomizingPanel.class) {
				if (instance == null) {
					instance = new ImageCustomizingPanel();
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
	private void setComponents(GridBagLayout layout, GridBagConstraints gbc,
			int x, int y, int w, JComponent c) {
		
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.insets = new Insets(2, 2, 2, 2);
		
		layout.setConstraints(c, gbc);
		
		add(c);
	}
	
	/**
	 * PropertyChangeListener.<br>
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ImageInfo.HAS_ALPHA.equals(evt.getPropertyName())) {
			// The alpha slider is usable only while the event's Boolean value is true.
			alphaBarPanel.setEnabled((Boolean) evt.getNewValue());
		} else if ("倍率".equals(evt.getPropertyName())) {
			// Syncs the slider to a scale set elsewhere. If the rounded percent differs, the
			// slider's own listener then writes value/100 back to ImageInfo.
			scaleBarPanel.setValue((int) Math.round(ImageInfo.getInstance().getScale() * DEFAULT));
		}
		
		// Repaints on every ImageInfo event, including events neither branch handles.
		updateCanvas();
	}
}
