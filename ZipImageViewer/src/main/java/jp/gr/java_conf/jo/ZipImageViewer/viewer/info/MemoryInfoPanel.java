/*
 * Shows four memory figures beside their labels in a two-column grid; a Swing timer refreshes them
 * each second, started when the panel becomes visible and stopped when it is hidden, so no refresh
 * runs while no dialog shows it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

/** The JVM's used, free, total and max memory, refreshed every second while shown. */
public class MemoryInfoPanel extends JPanel {
	private static MemoryInfoPanel instance;
	private final JLabel[] values = new JLabel[4];
	private final Timer timer = new Timer(1000, e -> refresh());

	private MemoryInfoPanel() {
		super(new GridLayout(0, 2, 12, 4));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		String[] names = { "使用メモリ", "空きメモリ", "確保メモリ", "最大メモリ" };
		for (int i = 0; i < names.length; i++) {
			add(new JLabel(rBundle.getString(names[i])));
			values[i] = new JLabel("", SwingConstants.RIGHT);
			add(values[i]);
		}
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
			if (isShowing()) {
				refresh();
				timer.start();
			} else {
				timer.stop();
			}
		});
		refresh();
	}

	public static MemoryInfoPanel getInstance() {
		if (instance == null) {
			synchronized (MemoryInfoPanel.class) {
				if (instance == null) instance = new MemoryInfoPanel();
			}
		}
		return instance;
	}

	private void refresh() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory(), free = rt.freeMemory();
		// Used memory is total minus free; max is the limit the JVM may grow total to.
		long[] bytes = { total - free, free, total, rt.maxMemory() };
		for (int i = 0; i < bytes.length; i++) {
			// Bytes divided by 1,048,576, with one decimal and digit grouping: 268435456 bytes
			// shows 256.0 MB and 2147483648 shows 2,048.0 MB.
			values[i].setText(String.format("%,.1f MB", bytes[i] / 1048576.0));
		}
	}
}
