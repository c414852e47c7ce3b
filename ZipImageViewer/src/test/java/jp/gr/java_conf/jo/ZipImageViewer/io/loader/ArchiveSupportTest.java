/*
 * Checks which archive loaders and file filter each support code sets up, and that RAR and PDF
 * files open as books that cannot be edited. It also checks that folder and zip books rename and
 * delete their page entries. RAR data is built byte by byte by rar and block, with CRC32 values
 * from crc, and PDFs are built with PDFBox. open and width read a page's first image through the
 * real loaders. Each test gets a fresh temporary folder; setUp points the plugin folder at an
 * empty one and selects code 6, whose loaders include JUnRar and PdfBox.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import jp.gr.java_conf.jo.ZipImageViewer.*;
import jp.gr.java_conf.jo.ZipImageViewer.model.*;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Support codes, RAR and PDF books, renaming and deleting pages. */
public class ArchiveSupportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	SystemEnv env = SystemEnv.getInstance();
	byte[] p1, p2;

	@Before
	public void setUp() throws Exception {
		env.setPluginFolder(tmp.newFolder("plugins").getPath()); // none
		env.setSupportPDFandRAR(6);
		// p1 is 30 wide and p2 is 20 wide, so a page's width tells which image it shows.
		p1 = TestSupport.png(30, 10, Color.RED);
		p2 = TestSupport.png(20, 40, Color.BLUE);
	}

	static 本 open(File f) {
		本 b = IBooksVO.getInstance().openBook(f, false, false);
		// Fails the test at once when the entries cannot be read.
		assertTrue(b.loadEntries(false));
		return b;
	}

	static int width(本 b, int page) {
		// Pages are counted from 1, and the width is that of the page's first image info.
		return b.getPageInBook(page).load画像情報()[0].getWidth();
	}

	@Test
	public void eachSupportCodeHasItsLoadersAndFilter() {
		String[] expect = {"Zip4j : zip cbz png", "Zip4j PdfBox : zip cbz pdf png", "Zip4j PdfRenderer : zip cbz pdf png",
				"Zip4j JUnRar PdfBox : zip cbz rar cbr pdf png", "Zip4j JUnRar PdfRenderer : zip cbz rar cbr pdf png",
				"Zip4j JUnRar : zip cbz rar cbr png", "Zip4j JUnRar PdfBox : zip cbz rar cbr pdf png"};
		// Codes 0 to 6 each match one entry of expect.
		for (int code = 0; code < 7; code++) {
			env.setSupportPDFandRAR(code);
			String s = "";
			for (ArchiveLoader l : IBooksFactory.getInstance().getLoaderFactory().getArchiveLoaders())
				s += l.getClass().getSimpleName().substring(15) + " ";
			s += ":";
			for (String x : "zip cbz rar cbr pdf tgz png txt".split(" "))
				if (IBooksFactory.getInstance().getFilterFactory().getNormalFilter().accept("B." + x.toUpperCase())) s += " " + x;
			assertEquals(expect[code], s);
		}
	}

	/** A RAR 4 archive of one stored entry. */
	static byte[] rar(String name, byte[] d) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// After the fixed marker come a block with six zero bytes, a file header block, the raw
		// data and a final empty block.
		out.writeBytes(new byte[] {'R', 'a', 'r', '!', 0x1a, 7, 0});
		block(out, 0x73, 0, new byte[6]);
		byte[] n = name.getBytes();
		// The body is 25 bytes plus the name: two 4-byte sizes, 1 byte, a 4-byte CRC, 4 bytes, two
		// single bytes, a 2-byte name length and 4 bytes. For "a.png" that makes 30.
		ByteBuffer b = ByteBuffer.allocate(25 + n.length).order(ByteOrder.LITTLE_ENDIAN);
		// Both sizes are d.length, since the data is written unchanged right after this header.
		b.putInt(d.length).putInt(d.length).put((byte) 2).putInt((int) crc(d)).putInt(0x5A210000)
				.put((byte) 20).put((byte) 0x30).putShort((short) n.length).putInt(0x20).put(n);
		block(out, 0x74, 0x8000, b.array());
		out.writeBytes(d);
		block(out, 0x7b, 0x4000, new byte[0]);
		return out.toByteArray();
	}

	static void block(ByteArrayOutputStream out, int type, int flags, byte[] body) {
		ByteBuffer h = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		// The size counts the whole header: 2 CRC bytes plus 1 type byte, 2 flag bytes and 2 size
		// bytes make 7, plus the body. An empty body gives 7.
		h.put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
		// The CRC covers the header without its own field. Only its low two bytes are written, low
		// byte first.
		long c = crc(h.array());
		out.write((int) c);
		out.write((int) c >> 8);
		out.writeBytes(h.array());
	}

	static long crc(byte[] d) {
		CRC32 c = new CRC32();
		c.update(d);
		return c.getValue();
	}

	@Test
	public void rarBookReadsPagesAlsoInsideZipAndRefusesEdits() throws Exception {
		byte[] r = rar("a.png", p2);
		File f = TestSupport.write(new File(tmp.getRoot(), "r.rar"), r);
		本 book = open(f);
		assertEquals(1, book.getページ数());
		assertEquals(20, width(book, 1));
		assertFalse(book.renamePageEntries(Collections.singletonMap(1, "x.png")));
		assertFalse(book.deletePageEntries(Arrays.asList(1)));
		// The file's bytes are compared after the refused rename and delete, so neither call may
		// have written to the file.
		assertArrayEquals(r, Files.readAllBytes(f.toPath()));
		// The same RAR stored inside a zip still opens as a page, 20 wide from p2.
		本 outer = open(TestSupport.zip(new File(tmp.getRoot(), "o.zip"), "in.rar", r));
		assertEquals(20, width(outer, 1));
	}

	@Test
	public void pdfBookRendersEachPageWithBothEngines() throws Exception {
		File f = tmp.newFile("d.pdf");
		try (PDDocument d = new PDDocument()) {
			// The two pages are 100x50 and 60x80 points, so each engine's output width can be
			// checked against the page size.
			for (PDRectangle r : new PDRectangle[] {new PDRectangle(100, 50), new PDRectangle(60, 80)}) {
				PDPage p = new PDPage(r);
				d.addPage(p);
				try (PDPageContentStream c = new PDPageContentStream(d, p)) { // PDFRenderer needs contents
					c.addRect(0, 0, 10, 10);
					c.fill();
				}
			}
			d.save(f);
		}
		本 box = open(f);
		assertEquals(2, box.getページ数());
		assertEquals(120, width(box, 2)); // 60 pt at twice 72 dpi
		// PDF pages report a loader that is not editable.
		assertFalse(box.getPageInBook(1).getLoader().isEditable());
		// Code 2 swaps PdfBox for PdfRenderer, as the expect table above shows.
		env.setSupportPDFandRAR(2);
		本 renderer = open(Files.copy(f.toPath(), new File(tmp.getRoot(), "e.pdf").toPath()).toFile());
		assertEquals(2, renderer.getページ数());
		// Page 1 is 100 pt wide, which this engine also renders as 200 pixels.
		assertEquals(200, width(renderer, 1));
	}

	@Test
	public void folderAndZipPagesAreRenamedAndDeleted() throws Exception {
		File dir = tmp.newFolder("f");
		// All five files hold the same image, so only their names tell the pages apart.
		for (int i = 1; i <= 5; i++) TestSupport.write(new File(dir, "p" + i + ".png"), p1);
		本 folder = open(dir);
		// Page 2 keeps its place under the new name.
		assertTrue(folder.renamePageEntries(Collections.singletonMap(2, "x.png")));
		folder.set現在ページ(5, false);
		// Pages 3 and 4 are still p3 and p4, as the listing below shows, so the rename did not
		// reorder the pages.
		assertTrue(folder.deletePageEntries(Arrays.asList(3, 4)));
		assertEquals(Arrays.asList("p1.png", "p5.png", "x.png"), Arrays.stream(dir.list()).sorted().toList());
		assertEquals(3, folder.getページ数());
		assertEquals(3, folder.get現在ページ(false)); // page 5 moves back by two

		// Entries a, b and c; b holds p2, the 20-wide image.
		File z = TestSupport.zip(new File(tmp.getRoot(), "z.zip"), "a.png", p1, "b.png", p2, "c.png", p1);
		本 zip = open(z);
		assertTrue(zip.renamePageEntries(Collections.singletonMap(2, "r.png")));
		assertEquals(20, width(zip, 2)); // read from the renamed entry
		// Deleting page 1 removes a.png from the zip file itself.
		assertTrue(zip.deletePageEntries(Arrays.asList(1)));
		try (ZipFile zf = new ZipFile(z)) {
			assertEquals(Arrays.asList("c.png", "r.png"), zf.stream().map(e -> e.getName()).sorted().toList());
		}
		zip.set現在ページ(2, false);
		assertTrue(zip.deletePageEntries(Arrays.asList(2))); // the shown last page
		// With one page left, the current page falls back to 1.
		assertEquals(1, zip.get現在ページ(false));

		File taken = new File(tmp.newFolder("to"), "f"); // a same-named folder is there already
		TestSupport.write(new File(taken, "q.png"), p1);
		try {
			// moveTo must throw IOException when the target already has a folder of the same name,
			// and it must leave the source folder in place.
			IBooksFactory.getInstance().getLoaderFactory().getFolderLoader().moveTo(dir, taken.getParentFile(), "", "");
			fail();
		} catch (IOException e) {
			assertTrue(dir.isDirectory());
		}
	}
}
