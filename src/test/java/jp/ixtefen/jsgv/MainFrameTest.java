/*
 * Every test builds its own folder of coloured PNGs, shows it in the shared frame with Gui.show,
 * then acts through synthetic keys, popup clicks or direct calls on the event thread. It then
 * checks the list model, the viewer's centre colour, Viewer.ini or the files on disk. The helpers
 * below wrap the repeated steps: reading the ini, listing names, opening a viewer, setting
 * options, finding menu items, copying with F8 and running the MD5 crawl. The @Order values, not
 * source order, fix the run: the copy test runs first and the viewer-mode test last.
 */
package jp.ixtefen.jsgv;

import static jp.ixtefen.jsgv.Gui.centerColor;
import static jp.ixtefen.jsgv.Gui.click;
import static jp.ixtefen.jsgv.Gui.edt;
import static jp.ixtefen.jsgv.Gui.image;
import static jp.ixtefen.jsgv.Gui.key;
import static jp.ixtefen.jsgv.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import jp.ixtefen.jsgv.addressbar.AddressBar;
import jp.ixtefen.jsgv.constraint.DefaultInitFile;
import jp.ixtefen.jsgv.crawler.CrawlerThread;
import jp.ixtefen.jsgv.dialog.UtilDialog;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.table.DetailFrame;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.Md5Util;

/**
 * The jobs of the main window, each through MainFrame as Main builds it. The tests share one
 * MainFrame, its tabs and its registered MD5s, so they run in a fixed order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainFrameTest {

	/**
	 * Reads the file afresh on every call, so asserts see what was last written to disk rather
	 * than settings held in memory.
	 */
	static Properties ini() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("Viewer.ini")) {
			p.load(in);
		}
		return p;
	}

	/**
	 * Names come in the order the list model holds them, read on the event thread, so sorts and
	 * searches can be checked by comparing lists.
	 */
	static List<String> names(ThumbnailFrame tf) throws Exception {
		return edt(() -> tf.getViewListModels().stream().map(ViewEntry::getName).toList());
	}

	static File folder(String name, String... images) throws Exception {
		File dir = Gui.folder(name);
		// Image i gets colours[i], so callers pass at most four names; a colour seen in a viewer
		// then tells which file is shown, e.g. "b.png" in second place is green.
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int i = 0; i < images.length; i++) {
			image(new File(dir, images[i]), colors[i]);
		}
		return dir;
	}

	/** Enter on the selected thumbnail. */
	static ViewFrame2 view(ThumbnailFrame tf, int index) throws Exception {
		MainFrame mf = Gui.main();
		// The viewer count is taken before Enter, so the new ViewFrame2 is the one at index n once
		// the list has grown by one.
		int n = edt(() -> { tf.setSelectedIndex(index); return mf.getVfList().size(); });
		key(tf, KeyEvent.VK_ENTER, 0);
		waitFor(() -> mf.getVfList().size() == n + 1 && mf.getVfList().get(n).isShowing());
		return edt(() -> mf.getVfList().get(n));
	}

	static int indexOf(ThumbnailFrame tf, String name) throws Exception {
		return names(tf).indexOf(name);
	}

	/** The options dialog from the main menu. */
	static void options(String delay, boolean star) throws Exception {
		// Clicked through later so this thread is not held while the dialog is open; Gui.dialog
		// then finds it by its apply button.
		Gui.later(() -> menu("オプション").doClick());
		JDialog d = Gui.dialog("適用");
		edt(() -> {
			Gui.component(d, JTree.class).setSelectionRow(1);
			// The slideshow test shows that, with tree row 1 selected, the first text field found
			// holds the slideshow delay in milliseconds.
			Gui.component(d, JTextField.class).setText(delay);
			Gui.component(d, jp.ixtefen.jsgv.option.dialog.StarPanel.class).setStarEnableInt(star ? 1 : 0);
			Gui.find(d, "OK").doClick();
			return null;
		});
	}

	static JMenuItem menu(String text) {
		// Only the bar's first menu is searched and the text must match whole; with no match the
		// result is null and a caller's doClick throws.
		javax.swing.JMenu m = MainFrame.getMainFrame().getJMenuBar().getMenu(0);
		for (int i = 0; i < m.getItemCount(); i++) {
			if (m.getItem(i).getText().equals(text)) {
				return m.getItem(i);
			}
		}
		return null;
	}

	@Test
	@Order(9)
	public void startsWithItsPartsAndStoresSettingsOnClose() throws Exception {
		MainFrame mf = Gui.main();
		// Gui.main deleted the old ini before start-up, so this property shows a fresh one was
		// written.
		assertTrue(ini().getProperty("Dummy").equals("Dummy"));
		assertTrue(new File("dat").isDirectory());
		File dir = folder("browser", "a.png");
		ThumbnailFrame tf = Gui.show(dir, 1);
		edt(() -> {
			assertNotNull(Gui.component(mf, AddressBar.class));
			assertNotNull(Gui.component(mf, DetailFrame.class));
			assertNotNull(Gui.component(mf, JComboBox.class));
			assertTrue(mf.getDirectoryF().isShowing() && tf.isShowing());
			// Ten destination rows; the last is stored as CopyPath9 and checked below.
			mf.setCopyPath(new String[] {"/c0", "", "", "", "", "", "", "", "", "/c9"});
			mf.setSlideshowDelay(1234);
			// The closing event makes the frame write its settings, which the asserts below read
			// back from disk.
			mf.dispatchEvent(new WindowEvent(mf, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		Properties p = ini();
		assertEquals(dir.getPath(), p.getProperty("LastOpenPath"));
		// 800 is the width Gui.main gave the frame with setBounds.
		assertEquals("800", p.getProperty("MainFrameWidth"));
		assertEquals("200", p.getProperty("DirectoryFrameWidth"));
		assertEquals("1234", p.getProperty("SlideshowDelay"));
		assertEquals("/c9", p.getProperty("CopyPath9"));
		assertEquals("200", p.getProperty("DetailFrameHeight"));
		assertTrue(new File(MainFrame.getStarFileName()).exists());
		// The frame is shown again because every later test uses the same shared instance.
		edt(() -> { mf.setVisible(true); return null; });
	}

	@Test
	@Order(14)
	public void viewerModeShowsTheImageAndSteps() throws Exception {
		Gui.main();
		File dir = folder("viewer", "a.png", "b.png");
		ViewFrame2 vf = edt(() -> {
			// MainView.main runs on the event thread; its viewer is the last entry of the shared
			// viewer list.
			MainView.main(new String[] {new File(dir, "a.png").getPath()});
			List<ViewFrame2> l = MainFrame.getMainFrame().getVfList();
			return l.get(l.size() - 1);
		});
		waitFor(() -> vf.getTitle().contains("a.png"));
		assertEquals(Color.RED, centerColor(vf));
		// Right steps from a.png (red) to b.png (green).
		key(vf, KeyEvent.VK_RIGHT, 0);
		waitFor(() -> Color.GREEN.equals(centerColor(vf)));
		// With this close operation, Escape disposes the viewer, and the wait below sees it stop
		// showing.
		edt(() -> { vf.setDefaultCloseOperation(ViewFrame2.DISPOSE_ON_CLOSE); return null; });
		key(vf, KeyEvent.VK_ESCAPE, 0);
		waitFor(() -> !vf.isShowing());
	}

	@Test
	@Order(10)
	public void addressBarShowsAFolderAndF5Follows() throws Exception {
		MainFrame mf = Gui.main();
		File dir = folder("address", "a.png", "b.png");
		AddressBar bar = edt(() -> Gui.component(mf, AddressBar.class));
		edt(() -> { bar.setText(dir.getPath()); return null; });
		key(bar, KeyEvent.VK_ENTER, 0);
		ThumbnailFrame tf = mf.getThumbnailFrame();
		// Waits until the list has taken the new path and both entries.
		waitFor(() -> dir.equals(tf.getPathMemory()) && tf.getModel().getSize() == 2);
		long total = new File(dir, "a.png").length() + new File(dir, "b.png").length();
		waitFor(() -> mf.getTitle().equals("(2) " + dir.getPath()));
		String status = edt(() -> statusText(mf));
		// The status begins with the count and the byte total grouped by the default locale, e.g.
		// files of 150 and 160 bytes give 310.
		assertTrue(status.startsWith("2個のオブジェクト(合計 " + String.format("%,d", total) + "バイト)"), status);
		waitFor(() -> tf.getModel().get(0).getThumb() != null && tf.getModel().get(1).getThumb() != null);

		new File(dir, "a.png").delete();
		image(new File(dir, "c.png"), Color.BLUE);
		// After a.png is deleted and c.png added on disk, F5 must reload the folder: two names,
		// c.png in and a.png out.
		key(tf, KeyEvent.VK_F5, 0);
		waitFor(() -> names(tf).size() == 2 && names(tf).contains("c.png") && !names(tf).contains("a.png"));
	}

	static String statusText(MainFrame mf) {
		// The status label is the first child of the panel in the SOUTH slot; the cast needs the
		// content pane to use BorderLayout.
		javax.swing.JPanel south = (javax.swing.JPanel) ((java.awt.BorderLayout) mf.getContentPane().getLayout())
				.getLayoutComponent(java.awt.BorderLayout.SOUTH);
		return ((JLabel) south.getComponent(0)).getText();
	}

	@Test
	@Order(3)
	public void tableSortReordersTheListAndSelectionAndSizeFollow() throws Exception {
		MainFrame mf = Gui.main();
		File dir = folder("table", "b.png", "c.png", "a.png");
		String[] bySize = {"b.png", "a.png", "c.png"};
		for (int i = 0; i < 3; i++) {
			// Appended zeros add 1000, 2000 and 3000 bytes to b, a and c, so size order is b, a, c
			// whatever the encoded PNG sizes are.
			Files.write(new File(dir, bySize[i]).toPath(), new byte[1000 * (i + 1)], java.nio.file.StandardOpenOption.APPEND);
		}
		ThumbnailFrame tf = Gui.show(dir, 3);
		DetailFrame dtf = edt(() -> Gui.component(mf, DetailFrame.class));
		// Sorting the table ascending by column 1 reorders the list model too, so its names follow
		// the size order.
		edt(() -> { dtf.getRowSorter().toggleSortOrder(1); return null; });
		assertEquals(List.of(bySize), names(tf));
		// Two toggles on column 0 give descending name order.
		edt(() -> { dtf.getRowSorter().toggleSortOrder(0); dtf.getRowSorter().toggleSortOrder(0); return null; });
		assertEquals(List.of("c.png", "b.png", "a.png"), names(tf));

		// List selection {0, 2} must show up as the same table rows.
		edt(() -> { tf.setSelectedIndices(new int[] {0, 2}); return null; });
		assertArrayEquals(new int[] {0, 2}, edt(() -> dtf.getSelectedRows()));
		// The table takes focus before its row selection changes; the list then follows with index
		// 1 only.
		edt(() -> { dtf.requestFocusInWindow(); return null; });
		waitFor(() -> dtf.isFocusOwner());
		edt(() -> { dtf.setRowSelectionInterval(1, 1); return null; });
		assertArrayEquals(new int[] {1}, edt(() -> tf.getSelectedIndices()));

		int width = edt(() -> tf.getVisibleRect().width);
		// Key 3 sets the cell width to a third of the visible width and Shift+2 the height to
		// half, e.g. 600 by 400 gives 200 by 200.
		key(tf, KeyEvent.VK_3, 0);
		key(tf, KeyEvent.VK_2, KeyEvent.SHIFT_DOWN_MASK);
		int height = edt(() -> tf.getVisibleRect().height);
		waitFor(() -> tf.getFixedCellWidth() == width / 3);
		assertEquals(height / 2, tf.getFixedCellHeight());
		assertEquals(width / 3 + "", DefaultInitFile.ThumbnailWidth.getProperty());
		key(tf, KeyEvent.VK_6, 0);
		key(tf, KeyEvent.VK_3, KeyEvent.SHIFT_DOWN_MASK);

		// A zip is shown like a folder; its one entry d.png is listed.
		Gui.show(Gui.zip(new File(dir, "z.zip"), "d.png", new File(dir, "a.png")), 1);
		assertEquals(List.of("d.png"), names(tf));
	}

	@Test
	@Order(6)
	public void viewerStepsFollowsTheListAndCloses() throws Exception {
		MainFrame mf = Gui.main();
		ThumbnailFrame tf = Gui.show(folder("steps", "a.png", "b.png", "c.png"), 3);
		int a = indexOf(tf, "a.png");
		ViewFrame2 vf = view(tf, a);
		waitFor(() -> Color.RED.equals(centerColor(vf)));
		java.awt.Rectangle b = edt(() -> vf.getBounds());
		// A real right click at the viewer's centre opens its popup menu.
		java.awt.Robot r = new java.awt.Robot();
		r.mouseMove(b.x + b.width / 2, b.y + b.height / 2);
		r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		JMenuItem copy = Gui.item("コピー");
		// Clicked through later because it opens a destination dialog, which CANCEL then closes.
		Gui.later(() -> copy.doClick());
		click("CANCEL");

		// Selecting c.png in the list makes the open viewer show it, blue.
		edt(() -> { tf.setSelectedIndex(indexOf(tf, "c.png")); return null; });
		waitFor(() -> Color.BLUE.equals(centerColor(vf)));
		edt(() -> { tf.setSelectedIndex(a); return null; });
		waitFor(() -> Color.RED.equals(centerColor(vf)));
		// Key 0 changes the shown picture away from plain red; key 1 brings it back, and the scale
		// mode saved below is 1.
		key(vf, KeyEvent.VK_0, 0);
		waitFor(() -> !Color.RED.equals(centerColor(vf)));
		key(vf, KeyEvent.VK_1, 0);
		waitFor(() -> Color.RED.equals(centerColor(vf)));

		Color before = centerColor(vf);
		key(vf, KeyEvent.VK_RIGHT, 0);
		waitFor(() -> !before.equals(centerColor(vf)));
		// Space moves on again; the list selection follows, and the colour taken right after the
		// key must match the newly selected name: green for b.png, else blue.
		key(vf, KeyEvent.VK_SPACE, 0);
		Color shown = centerColor(vf);
		waitFor(() -> tf.getSelectedIndex() != a);
		String selected = names(tf).get(tf.getSelectedIndex());
		assertEquals(selected.equals("b.png") ? Color.GREEN : Color.BLUE, shown);

		// The viewer's x is stored as ViewFrameX when Escape closes it.
		int x = edt(() -> vf.getX());
		key(vf, KeyEvent.VK_ESCAPE, 0);
		waitFor(() -> !vf.isShowing() && !mf.getVfList().contains(vf));
		assertEquals(x + "", DefaultInitFile.ViewFrameX.getProperty());
		assertEquals("1", DefaultInitFile.ViewFrameScaleMode.getProperty());
	}

	@Test
	@Order(12)
	public void slideshowAdvancesAtTheDelayOfTheOptions() throws Exception {
		MainFrame mf = Gui.main();
		ThumbnailFrame tf = Gui.show(folder("slideshow", "a.png", "b.png"), 2);
		// A 300 ms delay with stars off.
		options("300", false);
		assertEquals(300, mf.getSlideshowDelay());
		ViewFrame2 vf = view(tf, indexOf(tf, "a.png"));
		waitFor(() -> Color.RED.equals(centerColor(vf)));
		key(vf, KeyEvent.VK_S, 0);
		// After green, the show returns to red, so it wraps from the last image to the first.
		waitFor(() -> Color.GREEN.equals(centerColor(vf)));
		waitFor(() -> Color.RED.equals(centerColor(vf)));
		key(vf, KeyEvent.VK_S, 0);
		key(vf, KeyEvent.VK_ESCAPE, 0);
		// saveSetting writes the delay back to Viewer.ini.
		edt(() -> { mf.saveSetting(); return null; });
		assertEquals("300", ini().getProperty("SlideshowDelay"));
	}

	@Test
	@Order(1)
	public void copyAsksForTheDestinationAndRenamesOnConflict() throws Exception {
		MainFrame mf = Gui.main();
		ThumbnailFrame tf = Gui.show(folder("copy", "a.png"), 1);
		File target = Gui.folder("copyTarget");
		edt(() -> { tf.setSelectedIndex(0); return null; });
		// The second copy meets a.png already in the target; the ＯＫ of the dialog then leaves a
		// renamed a(1).png beside it.
		for (int i = 0; i < 2; i++) {
			copyTo(tf, target);
		}
		click("ＯＫ");
		waitFor(() -> new File(target, "a(1).png").exists());
		assertTrue(new File(target, "a.png").exists());
		// The used destination becomes row 0 of the copy paths.
		assertEquals(target.getPath(), mf.getCopyPath()[0]);

		// a manual name that is taken keeps the dialog open, and closing it then copies nothing
		File taken = image(new File(target, "a(1).png"), Color.BLUE);
		image(new File(target, "a.png"), Color.BLUE);
		byte[] blue = Files.readAllBytes(taken.toPath());
		copyTo(tf, target);
		JDialog d = Gui.dialog("ＯＫ");
		edt(() -> {
			Gui.component(d, JTextField.class).setText("a(1).png");
			Gui.find(d, "名前変更（手動）").doClick();
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// invokeAndWait of an empty task lets events already queued run before the files are read.
		edt(() -> null);
		assertArrayEquals(blue, Files.readAllBytes(taken.toPath()));
		assertArrayEquals(blue, Files.readAllBytes(new File(target, "a.png").toPath()));

		// a row whose folder is missing is not taken, and closing the chooser then gives none
		AtomicReference<File> chosen = new AtomicReference<File>(target);
		// Run through later because getCopyPath waits on its chooser; chosen starts as target so
		// the wait can see it become null.
		Gui.later(() -> chosen.set(UtilDialog.getCopyPath()));
		JDialog c = Gui.dialog("CANCEL");
		edt(() -> {
			Gui.component(c, JTextField.class).setText(target.getPath() + "/none/x");
			Gui.find(c, "0").doClick();
			c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor(() -> chosen.get() == null);
	}

	/** F8 on the list, with the first destination row set to the folder. */
	static void copyTo(ThumbnailFrame tf, File target) throws Exception {
		// F8 opens the destination chooser; row 0 gets the folder and its button "0" picks that
		// row.
		key(tf, KeyEvent.VK_F8, 0);
		JDialog d = Gui.dialog("CANCEL");
		edt(() -> {
			Gui.component(d, JTextField.class).setText(target.getPath());
			Gui.find(d, "0").doClick();
			return null;
		});
	}

	@Test
	@Order(5)
	public void deleteAsksAndRemovesTheFileFromTheViews() throws Exception {
		ThumbnailFrame tf = Gui.show(folder("delete", "a.png"), 1);
		File a = tf.getModel().get(0).getFile();
		edt(() -> { tf.setSelectedIndex(0); return null; });
		key(tf, KeyEvent.VK_DELETE, 0);
		// Button texts come from UIManager so they match the option pane's labels; No keeps the
		// file, Yes then deletes it.
		click(UIManager.getString("OptionPane.noButtonText"));
		key(tf, KeyEvent.VK_DELETE, 0);
		click(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> tf.getModel().getSize() == 0);
		assertFalse(a.exists());
		DetailFrame dtf = edt(() -> Gui.component(Gui.main(), DetailFrame.class));
		// The detail table loses the row along with the list.
		assertEquals(0, dtf.getRowCount());

		// 削除 from the viewer's popup takes the shown image away and shows the next one
		ThumbnailFrame tf2 = Gui.show(folder("viewDelete", "a.png", "b.png"), 2);
		ViewFrame2 vf = view(tf2, indexOf(tf2, "a.png"));
		waitFor(() -> Color.RED.equals(centerColor(vf)));
		// The popup item is clicked through later because a confirmation follows; after Yes, b.png
		// (green) is shown.
		JMenuItem delete = Gui.popup(vf, vf.getWidth() / 2, vf.getHeight() / 2, "削除");
		Gui.later(() -> delete.doClick());
		click(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> Color.GREEN.equals(centerColor(vf)));
		assertFalse(new File(tf2.getPathMemory(), "a.png").exists());
		key(vf, KeyEvent.VK_ESCAPE, 0);
	}

	@Test
	@Order(8)
	public void starControlRatesTheSelection() throws Exception {
		MainFrame mf = Gui.main();
		ThumbnailFrame tf = Gui.show(folder("rating", "a.png", "b.png"), 2);
		// Stars on for this test; they are turned off again at its end for the tests that follow.
		options("1000", true);
		waitFor(() -> tf.getModel().get(0).getThumb() != null && tf.getModel().get(1).getThumb() != null);
		int a = indexOf(tf, "a.png");
		JComboBox<?> box = edt(() -> Gui.component(mf, JComboBox.class));
		// Three stars are set on a.png; selecting the other file shows 0 and going back shows 3,
		// so the rating belongs to each file.
		edt(() -> { tf.setSelectedIndex(a); box.setSelectedIndex(3); tf.setSelectedIndex(1 - a); return null; });
		assertEquals(0, edt(() -> box.getSelectedIndex()));
		edt(() -> { tf.setSelectedIndex(a); return null; });
		assertEquals(3, edt(() -> box.getSelectedIndex()));
		// The renderer puts one star character per star before the name.
		JLabel cell = edt(() -> (JLabel) tf.getCellRenderer().getListCellRendererComponent(tf, tf.getModel().get(a), a, false, false));
		assertEquals("★★★a.png", cell.getText());

		// After saving, the star file must hold the MD5 of the rated file.
		edt(() -> { mf.saveSetting(); return null; });
		String md5 = Md5Util.getMD5(tf.getModel().get(a).getFile());
		String stars = Files.readString(new File(MainFrame.getStarFileName()).toPath());
		assertTrue(stars.contains(md5), stars);
		options("1000", false);
	}

	@Test
	@Order(13)
	public void md5RegistrationWritesTheDataAndTheLog() throws Exception {
		MainFrame mf = Gui.main();
		File dir = folder("md5", "a.png");
		Gui.zip(new File(dir, "z.zip"), "b.png", new File(dir, "a.png"));
		// A link to its own folder; with a.png and z.zip it makes the three entries shown.
		Files.createSymbolicLink(new File(dir, "self").toPath(), dir.toPath());
		Gui.show(dir, 3);
		String md5 = Md5Util.getMD5(new File(dir, "a.png"));
		// Each record is MD5, tab, length, tab, path; the zip entry's path goes through the
		// archive's name.
		String line = md5 + "\t" + new File(dir, "a.png").length() + "\t" + dir.getPath();
		crawl();
		// After the first crawl log.csv holds only the a.png record.
		assertEquals(List.of(line + "/a.png"), Files.readAllLines(new File("log.csv").toPath()));
		crawl();
		String dat = Files.readString(new File(Md5Util.getLogFileName("")).toPath());
		// Split with limit -1 gives occurrences plus one, e.g. "x L\ny" split on "L\n" gives two
		// pieces, one match; after a second crawl and the link, each record is still there exactly
		// once.
		assertEquals(1, dat.split(line + "/a.png\n", -1).length - 1, dat);
		assertEquals(1, dat.split(line + "/z.zip/b.png\n", -1).length - 1, dat);
	}

	@Test
	@Timeout(60)
	@Order(11)
	public void stopEndsAPause() throws Exception {
		Gui.show(folder("md5Pause", "a.png"), 1);
		// Pausing right after the crawl starts; 停止 must still end the run with the normal end
		// message.
		edt(() -> { menu("このフォルダのMD5を登録").doClick(); CrawlerThread.doPause(); return null; });
		JDialog d = Gui.dialog("停止");
		edt(() -> { Gui.find(d, "停止").doClick(); return null; });
		waitFor(() -> Gui.component(d, javax.swing.JTextPane.class).getText().contains("処理を正常に終了しました。"));
		edt(() -> { Gui.find(d, "閉じる").doClick(); return null; });
	}

	/** Registers the current folder from the main menu, waits for the end and closes the dialog. */
	static void crawl() throws Exception {
		// Through later, as the crawl dialog stays open until 閉じる.
		Gui.later(() -> menu("このフォルダのMD5を登録").doClick());
		JDialog d = Gui.dialog("閉じる");
		waitFor(() -> Gui.component(d, javax.swing.JTextPane.class).getText().contains("処理を正常に終了しました。"));
		edt(() -> { Gui.find(d, "閉じる").doClick(); return null; });

	}

	@Test
	@Order(2)
	public void sameFileSearchOpensATabWithEveryCopy() throws Exception {
		MainFrame mf = Gui.main();
		File dir = folder("sameFile", "a.png");
		Files.copy(new File(dir, "a.png").toPath(), new File(dir, "b.png").toPath());
		Gui.zip(new File(dir, "y.zip"), "c.png", new File(dir, "a.png"));
		// a.png, b.png, y.zip's c.png and z.zip's d.png share the same bytes: four entries.
		File z = Gui.zip(new File(dir, "z.zip"), "d.png", new File(dir, "a.png"));
		ThumbnailFrame tf = Gui.show(dir, 4);
		crawl();
		// an entry that has left its archive since it was registered is not listed
		Gui.zip(z, "e.png", new File(dir, "a.png"));
		int a = indexOf(tf, "a.png");
		java.awt.Rectangle r = edt(() -> tf.getCellBounds(a, a));
		JMenuItem search = Gui.popup(tf, r.x + r.width / 2, r.y + r.height / 2, "同じファイルの検索");
		edt(() -> { search.doClick(); return null; });
		// The search opens a new tab, which becomes the current ThumbnailFrame; its names are
		// sorted because their order isn't checked.
		waitFor(() -> mf.getThumbnailFrame() != tf);
		assertEquals(List.of("a.png", "b.png", "c.png"), names(mf.getThumbnailFrame()).stream().sorted().toList());
	}

	@Test
	@Order(4)
	public void nameSearchMovesMatchesToTheFront() throws Exception {
		ThumbnailFrame tf = Gui.show(folder("search", "x1.png", "y.png", "x2.png", "zx.png"), 4);
		List<String> before = names(tf);
		Gui.later(() -> menu("名前で検索").doClick());
		String ok = UIManager.getString("OptionPane.okButtonText");
		JDialog d = Gui.dialog(ok);
		edt(() -> { Gui.component(d, JTextField.class).setText("x"); Gui.find(d, ok).doClick(); return null; });
		// Matches keep their earlier relative order; x1, x2 and zx contain "x", so y.png ends
		// fourth.
		List<String> matches = before.stream().filter(s -> s.contains("x")).toList();
		waitFor(() -> names(tf).subList(0, 3).equals(matches));
		assertEquals("y.png", names(tf).get(3));
	}

	@Test
	@Order(7)
	public void addressBarPopupEditsItsText() throws Exception {
		AddressBar bar = edt(() -> Gui.component(Gui.main(), AddressBar.class));
		// Selecting 2 to 4 of "abcdef" marks "cd"; cut gives "abef", pasting at 4 gives "abefcd",
		// and deleting 0 to 2 leaves "efcd".
		edt(() -> { bar.setText("abcdef"); bar.select(2, 4); return null; });
		JMenuItem cut = Gui.popup(bar, 5, 5, "切り取り");
		edt(() -> { cut.doClick(); return null; });
		assertEquals("abef", edt(() -> bar.getText()));
		edt(() -> { bar.setCaretPosition(4); return null; });
		JMenuItem paste = Gui.popup(bar, 5, 5, "貼り付け");
		edt(() -> { paste.doClick(); return null; });
		assertEquals("abefcd", edt(() -> bar.getText()));
		edt(() -> { bar.select(0, 2); return null; });
		JMenuItem delete = Gui.popup(bar, 5, 5, "削除");
		edt(() -> { delete.doClick(); return null; });
		assertEquals("efcd", edt(() -> bar.getText()));
	}
}
