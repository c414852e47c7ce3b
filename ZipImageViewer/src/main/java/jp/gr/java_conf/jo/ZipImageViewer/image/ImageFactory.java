package jp.gr.java_conf.jo.ZipImageViewer.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * ページ画像の判定と読み込み。
 */
public interface ImageFactory {
	/** is を fileName の拡張子に応じて画像にする。読めなければ IOException。 */
	BufferedImage read(InputStream is, String fileName) throws IOException;
	/** ImageIO か画像プラグインが読める拡張子なら true。 */
	boolean isImage(String fileName);
}
