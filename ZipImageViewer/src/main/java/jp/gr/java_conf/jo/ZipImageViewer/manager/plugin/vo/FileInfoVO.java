/*
 * Plain mutable holder for one archive entry, returned in lists by ArchiverPlugin.getArchiveInfo;
 * each field stays false, null or 0 until it is set, and the setters do no checks.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo;

import java.util.Date;

/** 書庫内の一要素の情報。 */
public class FileInfoVO {
	private boolean directory;
	private String filename;
	private int size;
	private Date updateTime;

	public boolean isDirectory() { return directory; }
	public void setDirectory(boolean directory) { this.directory = directory; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public int getSize() { return size; }
	public void setSize(int size) { this.size = size; }
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
