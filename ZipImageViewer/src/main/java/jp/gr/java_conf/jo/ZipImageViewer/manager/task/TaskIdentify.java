/*
 * Tracks one long operation in the TaskView: the constructor registers it, setCurValue stores
 * progress and then asks the view to refresh, and done removes it, so the task stays listed until
 * done is called.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.task;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.task.TaskView;

/** 長い処理ひとつ。作ると TaskView に出て、setCurValue で進み、done で消える。 */
public class TaskIdentify {
	private final String name;
	private final int max;
	/**
	 * volatile so a view reading on another thread sees the latest progress.
	 */
	private volatile int curValue;

	public TaskIdentify(String name, int max) {
		this.name = name;
		this.max = max;
		// Registered only after name and max are set, so the view can read them at once.
		view().addTask(this);
	}

	private static TaskView view() {
		return IBooksFactory.getInstance().getViewerFactory().getTaskView();
	}

	public void setCurValue(int value) {
		curValue = value;
		view().updateTask(this);
	}

	public void done() {
		view().removeTask(this);
	}

	public String getName() {
		return name;
	}

	public int getMax() {
		return max;
	}

	public int getCurValue() {
		return curValue;
	}
}
