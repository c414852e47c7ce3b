/*
 * Turns page entries into images. Extensions that ImageIO reports as readable go to ImageIO, and
 * other extensions go to the image plugin registered for them. isImage applies the same extension
 * test. The ImageIO extension set is filled once, lower-cased, when the single instance is
 * created.
 */
package jp.gr.java_conf.jo.ZipImageViewer.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ImagePlugin;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginManager;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PictureInfoVO;

/**
 * ImageIO の拡張子は ImageIO で、それ以外は拡張子を持つ画像プラグインで読む。
 */
public class ImageFactoryImpl implements ImageFactory {
	private static volatile ImageFactoryImpl instance;
	/** ImageIO が読める拡張子（小文字） */
	private final Set<String> imageIOSuffixes = new HashSet<String>();

	private ImageFactoryImpl() {
		for (String s : ImageIO.getReaderFileSuffixes())
			imageIOSuffixes.add(s.toLowerCase());
	}

	public static ImageFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (ImageFactoryImpl.class) {
				if (instance == null) instance = new ImageFactoryImpl();
			}
		}
		return instance;
	}

	private static String suffix(String fileName) {
		// The extension is the text after the last dot, lower-cased. A name with no dot gives "",
		// and "a.tar.gz" gives "gz".
		int i = fileName.lastIndexOf('.');
		return i < 0 ? "" : fileName.substring(i + 1).toLowerCase();
	}

	@Override
	public BufferedImage read(InputStream is, String fileName) throws IOException {
		String suffix = suffix(fileName);
		// ImageIO wins when both it and a plugin know the extension. When no plugin matches,
		// ImageIO still tries, because ImageIO.read chooses its reader from the bytes, not from
		// the name.
		ImagePlugin plugin = imageIOSuffixes.contains(suffix) ? null : PluginManager.getInstance().getImagePlugin(suffix);
		// The whole entry is read first: zip4j checks the CRC when its stream is closed, and a
		// decoder that stops at the end of the image data would leave bytes unread.
		is = new ByteArrayInputStream(is.readAllBytes());
		BufferedImage img;
		if (plugin != null) {
			try {
				img = plugin.getPicture(is, new PictureInfoVO());
			} catch (PluginException e) {
				// A plugin failure is rethrown as an IOException whose message is the file name,
				// with the plugin error as its cause.
				throw new IOException(fileName, e);
			}
		} else {
			img = ImageIO.read(is);
		}
		// A null result (no reader could decode the data) becomes an IOException, so callers never
		// receive null.
		if (img == null)
			throw new IOException(fileName + " は画像として読めません。");
		return img;
	}

	@Override
	public boolean isImage(String fileName) {
		String suffix = suffix(fileName);
		return imageIOSuffixes.contains(suffix) || PluginManager.getInstance().getImagePlugin(suffix) != null;
	}
}
