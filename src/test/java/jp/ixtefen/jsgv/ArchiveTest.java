/*
 * Builds one small zip, lzh and rar archive, each holding a single image. It then checks that
 * ViewListModelCreater lists exactly that one entry with its name and size, and that the entry's
 * image draws in the colour the file was made with. rar assembles its file byte by byte through le
 * and block.
 */
package jp.ixtefen.jsgv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.gr.java_conf.dangan.util.lha.LhaOutputStream;
import jp.ixtefen.jsgv.list.model.ViewListModel;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.ViewListModelCreater;

/** Zip, lzh and rar archives are listed, and their images load. */
public class ArchiveTest {

	/**
	 * Writes the low n bytes of v, least significant first: v = 13, n = 2 gives 0x0D then 0x00.
	 */
	static void le(ByteArrayOutputStream o, long v, int n) {
		for (int i = 0; i < n; i++) {
			o.write((int) (v >> (8 * i)));
		}
	}

	/** A RAR 2.0 block: CRC16 of the rest, then the rest. */
	static void block(ByteArrayOutputStream o, byte[] rest) {
		// Only the low two bytes of the CRC32 value are written.
		CRC32 crc = new CRC32();
		crc.update(rest);
		le(o, crc.getValue(), 2);
		o.writeBytes(rest);
	}

	/** Writes a RAR archive that stores one file uncompressed. */
	static void rar(File rar, String name, byte[] data) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
		ByteArrayOutputStream h = new ByteArrayOutputStream();
		// The size 13 equals this whole block: 2 check bytes plus the 11 bytes written to h.
		h.write(0x73); le(h, 0, 2); le(h, 13, 2); le(h, 0, 6);
		block(o, h.toByteArray());
		CRC32 crc = new CRC32();
		crc.update(data);
		h = new ByteArrayOutputStream();
		// 32 + name length likewise covers the whole block: 2 check bytes, 30 fixed bytes and the
		// name.
		h.write(0x74); le(h, 0x8000, 2); le(h, 32 + name.length(), 2);
		le(h, data.length, 4); le(h, data.length, 4); h.write(0); le(h, crc.getValue(), 4);
		le(h, 0x21, 4); h.write(20); h.write(0x30); le(h, name.length(), 2); le(h, 0x20, 4);
		h.writeBytes(name.getBytes());
		block(o, h.toByteArray());
		o.writeBytes(data);
		o.writeBytes(new byte[] {(byte) 0xc4, 0x3d, 0x7b, 0x00, 0x40, 0x07, 0x00});
		Files.write(rar.toPath(), o.toByteArray());
	}

	@Test
	public void listsEntriesAndLoadsTheirImages() throws Exception {
		File dir = Gui.folder("arc");
		byte[] png = Files.readAllBytes(Gui.image(new File(dir, "a.png"), Color.RED).toPath());
		byte[] bmp = Files.readAllBytes(Gui.image(new File(dir, "b.bmp"), Color.BLUE).toPath());

		// The zip entry keeps its folder, so the listed name must be "d/a.png".
		File zip = Gui.zip(new File(dir, "x.zip"), "d/a.png", new File(dir, "a.png"));
		File lzh = new File(dir, "x.lzh");
		try (LhaOutputStream l = new LhaOutputStream(new FileOutputStream(lzh))) {
			l.putNextEntry(new LhaHeader("b.bmp"));
			l.write(bmp);
		}
		File rar = new File(dir, "x.rar");
		rar(rar, "a.png", png);

		check(zip, "d/a.png", png.length, Color.RED);
		check(lzh, "b.bmp", bmp.length, Color.BLUE);
		check(rar, "a.png", png.length, Color.RED);
	}

	void check(File arc, String name, long length, Color color) throws Exception {
		ViewListModel m = ViewListModelCreater.getSumList(arc);
		assertEquals(1, m.getSize());
		ViewEntry e = m.getElementAt(0);
		assertEquals(name, e.getName());
		assertEquals(length, e.getLength());
		// The image is drawn onto a 60 × 40 RGB canvas, and its centre pixel (30, 20) is compared
		// with the expected colour.
		java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		im.getGraphics().drawImage(e.getImage().getImage(), 0, 0, null);
		assertEquals(color.getRGB(), im.getRGB(30, 20));
	}
}
