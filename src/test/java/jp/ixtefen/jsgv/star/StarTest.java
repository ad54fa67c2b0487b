/*
 * Sets a rating on a generated image, saves it, empties the in-memory map and reads the file back,
 * so the rating can only come from disk.
 */
package jp.ixtefen.jsgv.star;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;

import jp.ixtefen.jsgv.Gui;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.Md5Util;

/** The ratings file is read back as it was saved, as after a restart. */
public class StarTest {

	@Test
	public void ratingsFileSurvivesARestart() throws Exception {
		File a = Gui.image(new File(Gui.folder("star"), "a.png"), Color.RED);
		new File("dat").mkdirs();
		Star.setStar(4, new ViewEntry(a));
		Star.saveFile();
		Star.starMap.clear();
		Star.readFile();
		assertEquals(4, Star.getStar(Md5Util.getMD5(a), a.length()));
		// The same digest with a length one larger gives -1, so a rating is matched on both digest
		// and length.
		assertEquals(-1, Star.getStar(Md5Util.getMD5(a), a.length() + 1));
	}
}
