/*
 * Installs the XBM plug-in through a jar holding only a manifest, writes two 8-by-2 XBM files into
 * a folder and opens the folder as a book. The top-left pixel of page one, from bit 1 of 0x01,
 * must be black. The test then finds the checkbox dialog opened by the menu item, ticks the box
 * and closes the dialog. Page two, decoded after that, must be white at the same pixel.
 */
package jp.gr.java_conf.jo.xbm_plugin;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.*;
import java.nio.file.Files;
import java.util.jar.*;
import javax.swing.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.PluginMenu;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The XBM plug-in from the plug-in folder decodes .xbm pages; its dialog inverts them. */
public class XbmPluginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xbmPagesShowAndTheMenuDialogInvertsTheNextPage() throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Plugin-Class", Main.class.getName());
		File plugins = tmp.newFolder("plugins"), dir = tmp.newFolder("x");
		new JarOutputStream(new FileOutputStream(new File(plugins, "xbm.jar")), mf).close();
		SystemEnv.getInstance().setPluginFolder(plugins.getPath());
		// The opening brace ends its line here, so the data starts on the next line.
		Files.writeString(new File(dir, "a.XBM").toPath(),
				"#define x_width 8\n#define x_height 2\nstatic unsigned char x_bits[] = {\n0x01, 0x00 };\n");
		Files.writeString(new File(dir, "b.XBM").toPath(), // data on the brace's line
				"#define x_width 8\n#define x_height 2\nstatic unsigned char x_bits[] = { 0x01,\n0x00 };\n");
		本 book = IBooksVO.getInstance().openBook(dir, false, false);
		assertTrue(book.loadEntries(false));
		// Both upper-case .XBM files count as pages.
		assertEquals(2, book.getページ数());
		assertEquals(0xff000000, book.getPageInBook(1).load画像情報()[0].getOriginalImage().getRGB(0, 0)); // bit 1: black

		PluginMenu menu = PluginMenu.getInstance();
		assertEquals(1, menu.getItemCount());
		assertEquals("XBM plugin", menu.getItem(0).getText());
		// invokeLater because the click opens a modal dialog, and invokeAndWait would block until
		// it closed.
		SwingUtilities.invokeLater(menu.getItem(0)::doClick);
		JOptionPane pane = null;
		// Polls for up to about ten seconds; the dialog's first content component is taken to be
		// the JOptionPane.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		}
		JCheckBox box = (JCheckBox) pane.getMessage();
		assertEquals("反転表示する", box.getText());
		JOptionPane p = pane;
		// Ticking the box sets the plug-in's static checkbox; setting the value closes the dialog.
		SwingUtilities.invokeAndWait(() -> {
			box.doClick();
			p.setValue(JOptionPane.OK_OPTION);
		});
		// Page two is first loaded here, after the box was ticked, so its bit-1 pixel comes out
		// white.
		assertEquals(0xffffffff, book.getPageInBook(2).load画像情報()[0].getOriginalImage().getRGB(0, 0));
	}
}
