/*
 * Reads gzip-compressed tar archives through the viewer's archiver plugin interface.
 * getArchiveInfo and getFile each reopen the file and decompress it from the start, reading tar
 * entries one after another through a TarArchiveInputStream over a GZIPInputStream. getArchiveInfo
 * gathers every entry's metadata into a list, while getFile stops at the first entry whose name
 * matches. I/O errors reach the caller as FileIOException.
 */
package jp.gr.java_conf.jo.tgz_plugin;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ArchiverPlugin;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.FileIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.NotImplementedException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PluginInfoVO;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class Main implements ArchiverPlugin {

	@Override
	public PluginInfoVO getPluginInfo() {
		PluginInfoVO vo = new PluginInfoVO();
		vo.setAuthor("Plugin Author");
		vo.setEmail("author@mail.example");
		vo.setPluginName("TGZ plugin");
		vo.setVersion("1.0");
		Set<String> set = new HashSet<>();
		set.add("tgz");
		vo.setSuffixes(set);
		vo.setDetail("tar+gzip 形式のアーカイブファイルを読み込むためのプラグイン。");
		// Kept false because configurationDlg only throws NotImplementedException.
		vo.setSupportConfig(false);
		return vo;
	}

	@Override
	public void configurationDlg(Component parent, boolean fullscreen) throws PluginException {
		throw new NotImplementedException();
	}

	@Override
	public List<FileInfoVO> getArchiveInfo(File file) throws PluginException {
		List<FileInfoVO> retList = new ArrayList<>(); 
		// The try-with-resources closes the tar, gzip and file streams together, including when an
		// exception is thrown.
		try(TarArchiveInputStream tin = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(file)));) {
			// Directory entries are listed too, in the order they are stored in the archive.
			for(TarArchiveEntry tarEnt = tin.getNextTarEntry(); tarEnt != null; tarEnt = tin.getNextTarEntry()) {
				FileInfoVO vo = new FileInfoVO();
				vo.setDirectory(tarEnt.isDirectory());
				vo.setFilename(tarEnt.getName());
				// The long size is narrowed to int, so only its low 32 bits are kept.
				vo.setSize((int)tarEnt.getRealSize());
				vo.setUpdateTime(tarEnt.getModTime());
				retList.add(vo);
			}
		} catch (IOException e) {
			throw new FileIOException(e);
		}
		return retList;
	}

	@Override
	public InputStream getFile(File archiveFile, String filename) throws PluginException {
		InputStream in = null;
		try {
			in = new FileInputStream(archiveFile);
			TarArchiveInputStream tin = new TarArchiveInputStream(new GZIPInputStream(in));
			for(TarArchiveEntry tarEnt = tin.getNextTarEntry(); tarEnt != null; tarEnt = tin.getNextTarEntry()) {
				// The match is an exact, case-sensitive comparison with the stored path, and the
				// first matching entry wins.
				if (tarEnt.getName().equals(filename)) {
					// left open and positioned at the matching entry; the caller closes it
					return tin;
				}
			}
			// When no entry matches, the whole chain is closed and null is returned.
			tin.close();
			return null;
		} catch (IOException e) {
			// The file opened above is closed before the error is passed on.
			try {
				if (in != null) in.close();
			} catch (IOException e2) {
			}
			throw new FileIOException(e);
		}
	}

}
