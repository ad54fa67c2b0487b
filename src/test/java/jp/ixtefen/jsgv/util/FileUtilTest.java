/*
 * Checks two FileUtil path rules on real files: getAutoRenameName picks the first free "(n)" name,
 * and splitArcEntry splits a path at an existing archive file.
 */
package jp.ixtefen.jsgv.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import jp.ixtefen.jsgv.Gui;

/** The name rules that copy and the same-file search rest on. */
public class FileUtilTest {

	@Test
	public void autoRenameCountsUpAndKeepsTheExtension() throws Exception {
		File dir = Gui.folder("rename");
		new File(dir, "a.jpg").createNewFile();
		new File(dir, "a(1).jpg").createNewFile();
		new File(dir, "noext").createNewFile();
		// Both a.jpg and a(1).jpg exist, so the count goes on to 2, placed before the extension.
		assertEquals(new File(dir, "a(2).jpg"), FileUtil.getAutoRenameName(new File(dir, "a.jpg")));
		// Without an extension the counter goes at the end.
		assertEquals(new File(dir, "noext(1)"), FileUtil.getAutoRenameName(new File(dir, "noext")));
		// A name not yet taken comes back unchanged.
		assertEquals(new File(dir, "new.png"), FileUtil.getAutoRenameName(new File(dir, "new.png")));
	}

	@Test
	public void archivePathsSplitAtTheArchive() throws Exception {
		File zip = new File(Gui.folder("split"), "x.zip");
		zip.createNewFile();
		assertArrayEquals(new String[] {zip.getPath(), "d/a.png"}, FileUtil.splitArcEntry(zip.getPath() + "/d/a.png"));
		// A path with no existing archive on it gives two nulls.
		assertArrayEquals(new String[] {null, null}, FileUtil.splitArcEntry(zip.getParent() + "/none/a.png"));
		assertArrayEquals(new String[] {zip.getPath(), null}, FileUtil.splitArcEntry(zip.getPath()));
	}
}
