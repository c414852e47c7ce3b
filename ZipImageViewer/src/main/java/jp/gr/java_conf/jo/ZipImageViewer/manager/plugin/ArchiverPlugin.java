package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

/**
 * 書庫プラグイン。getPluginInfo().getSuffixes() の拡張子の書庫を読む。
 */
public interface ArchiverPlugin extends PluginInterface {
	/** 書庫内の全要素（フォルダも含む）。 */
	List<FileInfoVO> getArchiveInfo(File file) throws PluginException;
	/** 要素 filename の中身。無ければ null。閉じるのは呼出し側。 */
	InputStream getFile(File archiveFile, String filename) throws PluginException;
}
