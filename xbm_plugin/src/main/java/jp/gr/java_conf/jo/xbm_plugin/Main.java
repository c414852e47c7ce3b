/*
 * Decodes X bitmap text into a one-bit-per-pixel image and offers a configuration dialog holding
 * one checkbox that swaps black and white. The checkbox is static, so a choice made in the dialog
 * applies to every later getPicture call on any instance. getPicture takes width and height from
 * the first two lines and skips to the data array's opening brace. It then turns each
 * comma-separated hex byte into eight pixels, least significant bit first, filling rows left to
 * right until a closing brace appears. Previews are not supported.
 */
package jp.gr.java_conf.jo.xbm_plugin;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.imageio.ImageTypeSpecifier;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ImagePlugin;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.FileIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.NotImplementedException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.UnknownFormatException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PictureInfoVO;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PluginInfoVO;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationPanel;

/**
 * 画像プラグイン。
 * X bitmap形式のファイルを読み込むためのプラグイン。
 */
public class Main extends JPanel implements ImagePlugin
{

	private static final long serialVersionUID = 1L;

	/**
	 * Shown by configurationDlg and read by getPicture, so ticking it in the dialog changes how
	 * later images are decoded.
	 */
	private static JCheckBox box = new JCheckBox("反転表示する");

	/**
	 * プラグインに関する情報を返す。
	 *
	 * @see jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ImagePlugin#getPluginInfo()
	 */
	@Override
	public PluginInfoVO getPluginInfo()
	{
		PluginInfoVO vo = new PluginInfoVO();

		vo.setAuthor("Plugin Author");
		vo.setEmail("plugin-author@mail.example");
		vo.setPluginName("XBM plugin");
		vo.setVersion("1.0");

		Set<String> set = new HashSet<String>();
		set.add("xbm");

		vo.setSuffixes(set);
		vo.setDetail("X bitmap 形式の画像を読み込むためのプラグイン。");

		// True because configurationDlg shows the checkbox dialog rather than throwing.
		vo.setSupportConfig(true);

		return vo;
	}

	/**
	 * 設定ダイアログ（反転表示のチェックボックス）を表示する。
	 *
	 * @see jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ImagePlugin#configurationDlg(java.awt.Component, boolean)
	 */
	@Override
	public void configurationDlg(Component parent, boolean fullscreen) throws PluginException
	{
		InformationPanel infoPanel = IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel();

		// The checkbox itself is the message, so toggling it updates the static field directly;
		// nothing is read back after the dialog closes.
		infoPanel.showMessageDialog(parent, box, "config", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 画像を取得する。
	 *
	 * @param is 画像のあるストリーム
	 * @param vo 画像情報の格納先
	 *
	 * @return 読み込んだ画像
	 */
	@Override
	public BufferedImage getPicture(InputStream is, PictureInfoVO vo) throws PluginException
	{
		Reader reader = new InputStreamReader(is);
		BufferedReader bReader = new BufferedReader(reader);

		try
		{
			String line = bReader.readLine();
			// Uses the text after the last space, e.g. "#define x_width 8" gives 8; the name part
			// of the line is not checked.
			vo.setWidth(Integer.parseInt(line.substring(line.lastIndexOf(" ")+1)));
			line = bReader.readLine();
			vo.setHeight(Integer.parseInt(line.substring(line.lastIndexOf(" ")+1)));
			if(vo.getWidth() <= 0 || vo.getHeight() <= 0)
			{
				throw new UnknownFormatException();
			}

			// An 8 by 2 image gives 8 / 2 = 4.0.
			vo.setAspectRatio((float)vo.getWidth() / (float)vo.getHeight());
			vo.setFormat("X bitmap");
			vo.setType(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_BYTE_BINARY));
			vo.sethInfo("");

			BufferedImage image = new BufferedImage(vo.getWidth(), vo.getHeight(), BufferedImage.TYPE_BYTE_BINARY);

			line = bReader.readLine();
			// A third #define line, if present, is skipped; otherwise the line must start the
			// static array declaration, or the format is rejected.
			if(line.startsWith("#define"))
			{
				line = bReader.readLine();
			}
			else if(line.startsWith("static"))
			{
				;
			}
			else
			{
				throw new UnknownFormatException();
			}

			// Read once per image, so the colour choice is fixed for the whole decode.
			boolean hanten = box.isSelected();
			int i;
			while(true)
			{
				// A brace at the end of a line means data starts on the next line; otherwise the
				// text after the brace is kept, e.g. "= { 0x01," leaves " 0x01,". Lines without a
				// brace are skipped.
				i = line.lastIndexOf("{");
				if(line.length() == i + 1)
				{
					line = bReader.readLine();
				}
				else if(i >= 0)
				{
					line = line.substring(i + 1);
				}

				if(i >= 0)
				{
					break;
				}

				line = bReader.readLine();
			}

			// イメージ読み込み
			int w = 0;
			int h = 0;
			int d;
			boolean end = false;
			while(true)
			{
				StringTokenizer token = new StringTokenizer(line, ",");
				while(token.hasMoreTokens())
				{
					String target = token.nextToken().trim();
					// A closing brace ends the data, but the text before it in the same token is
					// still decoded, e.g. "0x00 }" yields "0x00".
					i = target.lastIndexOf("}");
					if(i >= 0)
					{
						target = target.substring(0, i).trim();
						end = true;
					}
					if(target.length() == 0)
					{
						continue;
					}
					// Drops the two-character "0x" prefix before parsing base 16.
					target = target.substring(2);

					int c = Integer.parseInt(target, 16);
					for(i=0; i<8; i++)
					{
						// Bytes beyond the last row write nothing.
						if(h >= vo.getHeight())
						{
							break;
						}

						// The lowest bit is the leftmost pixel: 0x01 sets only the first of its
						// eight pixels.
						d = (c >>> i) & 0x0001;
						if(hanten)
						{
							image.setRGB(w++, h, d == 0 ? 0xff000000 : 0xffffffff);
						}
						else
						{
							image.setRGB(w++, h, d == 1 ? 0xff000000 : 0xffffffff);
						}

						// The remaining bits of a byte are dropped at the end of a row, so each
						// row starts on a new byte; with width 10 a row takes two bytes, and six
						// bits of the second are padding.
						if(w == vo.getWidth())
						{
							w = 0;
							h++;
							break;
						}
					}
				}

				line = bReader.readLine();

				// Checked only after the whole line is tokenized, so values before the brace on
				// that line are still drawn.
				if(end)
				{
					return image;
				}
			}
		}
		catch (IOException e)
		{
			throw new FileIOException(e);
		}
	}

	/**
	 * プレビュー画像を取得する。
	 * <p>
	 * このプラグインでは未対応。
	 *
	 * @param is 画像のあるストリーム
	 * @param region プレビューの大きさ
	 * @param scalingFactor スケーリングを制御するフラグ
	 * @param vo プレビューのパラメータ格納構造。
	 *
	 * @throws PluginException 常に NotImplementedException を投げる
	 */
	@Override
	public BufferedImage getPreview(InputStream is, Rectangle region, int scalingFactor, PictureInfoVO vo) throws PluginException
	{
		throw new NotImplementedException();
	}
}
