/*
 * Shows one progress bar for each running task, stacked vertically, and is fed through the
 * TaskView calls. Each call posts its work to the Swing event thread, so worker threads may call
 * them; the bars map and the panel are therefore changed only on that thread, in the order the
 * calls were made. An update or removal for a task that has no bar is ignored.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.task;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;

/** タスクごとのプログレスバーを縦に並べる (無ければ空) */
public class TaskViewImpl extends JPanel implements TaskView {
	private static TaskViewImpl instance;
	/**
	 * Keyed on the TaskIdentify object itself, so lookups rely on its equals and hashCode.
	 */
	private final Map<TaskIdentify, JProgressBar> bars = new HashMap<TaskIdentify, JProgressBar>();

	private TaskViewImpl() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public static TaskViewImpl getInstance() {
		if (instance == null) {
			synchronized (TaskViewImpl.class) {
				if (instance == null) {
					instance = new TaskViewImpl();
				}
			}
		}
		return instance;
	}

	public void addTask(final TaskIdentify task) {
		SwingUtilities.invokeLater(() -> {
			// The bar's maximum is set once here; show later changes only the value and the text.
			JProgressBar bar = new JProgressBar(0, task.getMax());
			bar.setStringPainted(true);
			bars.put(task, bar);
			add(bar);
			show(task, bar);
		});
	}

	public void updateTask(final TaskIdentify task) {
		SwingUtilities.invokeLater(() -> {
			// Null when the task was never added or has already been removed, in which case
			// nothing is drawn.
			JProgressBar bar = bars.get(task);
			if (bar != null) {
				show(task, bar);
			}
		});
	}

	public void removeTask(final TaskIdentify task) {
		SwingUtilities.invokeLater(() -> {
			// Removing a task twice finds no bar the second time and does nothing.
			JProgressBar bar = bars.remove(task);
			if (bar != null) {
				remove(bar);
				revalidate();
				repaint();
			}
		});
	}

	private void show(TaskIdentify task, JProgressBar bar) {
		bar.setValue(task.getCurValue());
		// For example, a task named load at 3 of 10 shows "load 3/10".
		bar.setString(task.getName() + " " + task.getCurValue() + "/" + task.getMax());
		revalidate();
		repaint();
	}
}
