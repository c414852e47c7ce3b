/*
 * Receives a running task in three calls: addTask when it starts, updateTask as it advances and
 * removeTask when it ends.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.task;

import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;

/** 実行中のタスクの進み具合を見せる */
public interface TaskView {
	void addTask(TaskIdentify task);

	void updateTask(TaskIdentify task);

	void removeTask(TaskIdentify task);
}
