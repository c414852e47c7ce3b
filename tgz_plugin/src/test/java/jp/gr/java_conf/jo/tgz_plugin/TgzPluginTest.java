/*
 * Builds a plug-in folder whose jar holds only a manifest naming the TGZ plug-in, writes a gzip
 * tar with one directory and one PNG, and checks two things. Under setting 5 the normal filter
 * rejects "b.tgz", and under 6 the archive opens as a one-page book. It then clicks the plug-in's
 * menu item, whose configuration call throws, and checks that no dialog is showing.
 */
package jp.gr.java_conf.jo.tgz_plugin;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.jar.*;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.PluginMenu;
import org.apache.commons.compress.archivers.tar.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The TGZ plug-in from the plug-in folder opens a .tgz; its menu item does nothing. */
public class TgzPluginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tgzOpensAsBookUnderCode6AndItsMenuItemDoesNothing() throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Plugin-Class", Main.class.getName());
		File plugins = tmp.newFolder("plugins"), tgz = tmp.newFile("b.tgz");
		// The jar holds no classes; its Plugin-Class attribute names Main, which the test
		// classpath already provides.
		new JarOutputStream(new FileOutputStream(new File(plugins, "tgz.jar")), mf).close();
		SystemEnv env = SystemEnv.getInstance();
		env.setPluginFolder(plugins.getPath());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(tgz)))) {
			// The directory entry gives the archive a non-image entry; the page count of 1
			// asserted later shows it does not become a page.
			out.putArchiveEntry(new TarArchiveEntry("d/"));
			out.closeArchiveEntry();
			TarArchiveEntry e = new TarArchiveEntry("d/p.png");
			// A tar entry's size must be set before its data is written; here it is the encoded
			// PNG's byte count.
			e.setSize(png.size());
			out.putArchiveEntry(e);
			out.write(png.toByteArray());
			out.closeArchiveEntry();
		}
		env.setSupportPDFandRAR(5);
		assertFalse(IBooksFactory.getInstance().getFilterFactory().getNormalFilter().accept("b.tgz"));
		env.setSupportPDFandRAR(6);
		本 book = IBooksVO.getInstance().openBook(tgz, false, false);
		assertTrue(book.loadEntries(false));
		assertEquals(1, book.getページ数());
		// Width 30 matches the PNG written above, so the page bytes came through the plug-in's
		// getFile stream.
		assertEquals(30, book.getPageInBook(1).load画像情報()[0].getWidth());

		PluginMenu menu = PluginMenu.getInstance();
		assertEquals(1, menu.getItemCount());
		assertEquals("TGZ plugin", menu.getItem(0).getText());
		// invokeAndWait returns only after the click has been handled, so the window check below
		// sees its outcome.
		SwingUtilities.invokeAndWait(menu.getItem(0)::doClick); // NotImplementedException is swallowed
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing());
	}
}
