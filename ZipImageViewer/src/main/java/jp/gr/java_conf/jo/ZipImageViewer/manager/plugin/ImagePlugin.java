/*
 * Declares the two decoding calls an image plugin provides, a full picture and a preview of a
 * region at a scaling factor, each reading a stream and given a PictureInfoVO.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PictureInfoVO;

/**
 * 画像プラグイン。getPluginInfo().getSuffixes() の拡張子の画像を読む。
 */
public interface ImagePlugin extends PluginInterface {
	BufferedImage getPicture(InputStream is, PictureInfoVO vo) throws PluginException;
	BufferedImage getPreview(InputStream is, Rectangle region, int scalingFactor, PictureInfoVO vo) throws PluginException;
}
