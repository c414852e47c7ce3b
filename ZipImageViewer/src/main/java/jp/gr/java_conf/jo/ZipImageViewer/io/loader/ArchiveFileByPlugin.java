/*
 * Presents an archive read by an ArchiverPlugin as a read-only archive file, handing every listing
 * and entry read to the plugin together with the stored file. openFile only records the file and
 * reports whether it is a regular file; the plugin first sees it in listEntries or getInputStream.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ArchiverPlugin;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

/**
 * 書庫プラグイン（ArchiverPlugin）の書庫（読み取り専用）。拡張子はプラグインの getSuffixes。
 */
public class ArchiveFileByPlugin extends AbstractReadOnlyArchiveFile {
	private final ArchiverPlugin plugin;

	public ArchiveFileByPlugin(ArchiverPlugin plugin) {
		this.plugin = plugin;
		// Each suffix the plugin reports is registered in lower case.
		for (String s : plugin.getPluginInfo().getSuffixes())
			archiveSuffix.add(s.toLowerCase());
	}

	@Override
	public boolean openFile(File file, String encoding, String password) throws IOException {
		this.file = file;
		return file.isFile();
	}

	@Override
	protected List<FileInfoVO> listEntries() throws PluginException { return plugin.getArchiveInfo(file); }

	@Override
	public InputStream getInputStream(String filename, String encoding, String password) throws ArchiveIOException {
		try {
			return plugin.getFile(file, filename);
		} catch (PluginException e) {
			// Plugin failures surface as ArchiveIOException, the same type the other archive files
			// use.
			throw new ArchiveIOException(e);
		}
	}
}
