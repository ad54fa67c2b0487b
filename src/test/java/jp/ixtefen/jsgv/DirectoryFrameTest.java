/*
 * Drives the folder tree that Gui.main builds on the real event thread, with Robot mouse drags and
 * key presses. Each test checks both the files on disk and what the list and tree show. path
 * expands the tree down to a file and centres its node, and drag moves the mouse in steps. Each
 * test then waits with waitFor for the asynchronous result.
 */
package jp.ixtefen.jsgv;

import static jp.ixtefen.jsgv.Gui.edt;
import static jp.ixtefen.jsgv.Gui.image;
import static jp.ixtefen.jsgv.Gui.key;
import static jp.ixtefen.jsgv.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.table.DetailFrame;
import jp.ixtefen.jsgv.frame.tree.DirectoryFrame;
import jp.ixtefen.jsgv.tree.node.FavoriteTreeNodeChild;
import jp.ixtefen.jsgv.tree.node.ViewTreeNode;
import jp.ixtefen.jsgv.util.FileUtil;

/** The jobs of the folder tree, through the DirectoryFrame that MainFrame builds. */
public class DirectoryFrameTest {

	static DirectoryFrame tree() throws Exception {
		return Gui.main().getDirectoryF();
	}

	/** Expands the tree down to the file and returns the path of its node. */
	static TreePath path(File file) throws Exception {
		DirectoryFrame tree = tree();
		return edt(() -> {
			// Starts at the hidden root and walks one node per path element, from the file system
			// root down to the file.
			TreePath path = new TreePath(tree.getModel().getRoot());
			File f = file;
			java.util.LinkedList<File> chain = new java.util.LinkedList<File>();
			// For /tmp/x/a this yields /, /tmp, /tmp/x, /tmp/x/a.
			for (; f != null; f = f.getParentFile()) {
				chain.addFirst(f);
			}
			for (File step : chain) {
				// Expanding fires the will-expand listener, which swaps a dummy child for the
				// folder's real children.
				tree.expandPath(path);
				ViewTreeNode parent = (ViewTreeNode) path.getLastPathComponent();
				ViewTreeNode child = child(parent, step);
				if (child == null) {
					// a folder made after the node was read: F5 reads it again
					tree.reload(parent.getFile());
					child = child(parent, step);
				}
				path = path.pathByAddingChild(child);
			}
			// the node in the middle of the view, away from the edges where a drag scrolls
			Rectangle b = tree.getPathBounds(path);
			Rectangle v = tree.getVisibleRect();
			// Worked: a node at y = 500 in a view 300 pixels high asks for y 350 to 650, which
			// places it mid-view; the 40 pixels keep its left edge in sight.
			tree.scrollRectToVisible(new Rectangle(b.x - 40, b.y - v.height / 2, v.width, v.height));
			return path;
		});
	}

	static ViewTreeNode child(ViewTreeNode parent, File file) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			ViewTreeNode child = (ViewTreeNode) parent.getChildAt(i);
			// A favorite entry can hold the same file, so favorite entries are skipped to land on
			// the real folder node.
			if (file.equals(child.getFile()) && !(child instanceof FavoriteTreeNodeChild)) {
				return child;
			}
		}
		return null;
	}

	static void select(TreePath path) throws Exception {
		DirectoryFrame tree = tree();
		// Focus is needed so the key presses that follow reach the tree.
		edt(() -> { tree.setSelectionPath(path); tree.requestFocusInWindow(); return null; });
	}

	static List<String> names(ThumbnailFrame tf) throws Exception {
		return MainFrameTest.names(tf);
	}

	/** Drags with the mouse from a point of one component to a point of another. */
	static void drag(Component from, Point p, Component to, Point q, boolean ctrl) throws Exception {
		Point s = edt(() -> from.getLocationOnScreen());
		Point d = edt(() -> to.getLocationOnScreen());
		Robot r = new Robot();
		r.setAutoDelay(30);
		r.mouseMove(s.x + p.x, s.y + p.y);
		if (ctrl) {
			// Holding Ctrl makes the drop a copy rather than a move.
			r.keyPress(KeyEvent.VK_CONTROL);
		}
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// Moves in 20 even steps: from x 100 to 300, step 5 is at 100 + 200 * 5 / 20 = 150.
			r.mouseMove(s.x + p.x + (d.x + q.x - s.x - p.x) * i / 20, s.y + p.y + (d.y + q.y - s.y - p.y) * i / 20);
		}
		// rests over the target until the drop is accepted
		for (int i = 0; i < 5; i++) {
			r.delay(100);
			// i % 2 nudges the pointer by one pixel each time so that drag-over events keep
			// arriving.
			r.mouseMove(d.x + q.x + i % 2, d.y + q.y);
		}
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (ctrl) {
			r.keyRelease(KeyEvent.VK_CONTROL);
		}
		r.waitForIdle();
	}

	static Point center(Rectangle r) {
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	static void dragCell(ThumbnailFrame tf, String name, File target, boolean ctrl) throws Exception {
		// The cell is found by its name in the list's current order.
		int i = names(tf).indexOf(name);
		TreePath path = path(target);
		drag(tf, center(edt(() -> tf.getCellBounds(i, i))), tree(), center(edt(() -> tree().getPathBounds(path))), ctrl);
	}

	@Test
	public void selectingAFolderInTheTreeShowsIt() throws Exception {
		File dir = Gui.folder("tree");
		image(new File(dir, "a.png"), Color.RED);
		image(new File(dir, "b.png"), Color.GREEN);
		new File(dir, "sub").mkdir();
		// Shows another folder first, so the tree selection below must change the list.
		Gui.show(Gui.folder("other"), 0);
		select(path(dir));
		ThumbnailFrame tf = Gui.main().getThumbnailFrame();
		// Three items: the two images and the folder sub.
		waitFor(() -> dir.equals(tf.getPathMemory()) && tf.getModel().getSize() == 3);
		ViewTreeNode node = (ViewTreeNode) path(dir).getLastPathComponent();
		edt(() -> { tree().expandPath(path(dir)); return null; });
		// sub is the only child, being the only subfolder.
		assertEquals("sub", ((ViewTreeNode) node.getChildAt(0)).getFile().getName());

		new File(dir, "sub2").mkdir();
		// F5 goes through MainFrame.refresh, which reloads both the list and this folder's tree
		// node, hence 2 children and 4 items.
		key(tree(), KeyEvent.VK_F5, 0);
		waitFor(() -> node.getChildCount() == 2 && tf.getModel().getSize() == 4);
	}

	@Test
	public void deleteInTheTreeRemovesTheFolder() throws Exception {
		File dir = Gui.folder("treeDelete");
		File sub = new File(dir, "sub");
		sub.mkdir();
		image(new File(sub, "a.png"), Color.RED);
		TreePath path = path(sub);
		select(path);
		// The title shows the item count and the path; "(1)" is sub's one image.
		waitFor(() -> Gui.main().getTitle().equals("(1) " + sub.getPath()));
		ThumbnailFrame tf = Gui.show(dir, 1);
		// The tree selection is still sub, so Delete acts on it, and the confirmation is answered
		// yes.
		key(tree(), KeyEvent.VK_DELETE, 0);
		Gui.click(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> !sub.exists() && tf.getModel().getSize() == 0);
		// The tree node must be gone from its parent too, not just the folder on disk.
		assertEquals(0, edt(() -> ((ViewTreeNode) path.getParentPath().getLastPathComponent()).getChildCount()));
	}

	@Test
	public void f2RenamesInTheListAndInTheTree() throws Exception {
		File dir = Gui.folder("renames");
		image(new File(dir, "a.png"), Color.RED);
		File sub = new File(dir, "sub");
		sub.mkdir();
		ThumbnailFrame tf = Gui.show(dir, 2);
		int a = names(tf).indexOf("a.png");
		edt(() -> { tf.setSelectedIndex(a); return null; });
		key(tf, KeyEvent.VK_F2, 0);
		DetailFrame dtf = edt(() -> Gui.component(Gui.main(), DetailFrame.class));
		waitFor(() -> dtf.isEditing() && dtf.getEditorComponent() != null);
		JTextField cell = edt(() -> (JTextField) dtf.getEditorComponent());
		// The editor must start with the bare file name, not the path.
		assertEquals("a.png", edt(() -> cell.getText()));
		waitFor(() -> cell.isFocusOwner());
		edt(() -> { cell.setText("b.png"); dtf.getCellEditor().stopCellEditing(); return null; });
		// stopCellEditing must rename the file on disk before it returns, ahead of the list
		// update.
		assertTrue(new File(dir, "b.png").exists());
		waitFor(() -> names(tf).contains("b.png") && dtf.getValueAt(a, 0).toString().endsWith("b.png"));

		TreePath path = path(sub);
		select(path);
		waitFor(() -> sub.equals(tf.getPathMemory()));
		key(tree(), KeyEvent.VK_F2, 0);
		waitFor(() -> tree().isEditing());
		edt(() -> {
			Gui.component(tree(), JTextField.class).setText("sub2");
			// stopEditing commits the text through the model's valueForPathChanged, which renames
			// the folder.
			tree().stopEditing();
			return null;
		});
		assertTrue(new File(dir, "sub2").isDirectory());
		assertFalse(sub.exists());
		// The node keeps its place and now holds the new folder.
		assertEquals(new File(dir, "sub2"), ((ViewTreeNode) ((ViewTreeNode) path(dir).getLastPathComponent()).getChildAt(0)).getFile());
		// "(0)" because sub2 is empty, and the shown path follows the rename.
		waitFor(() -> Gui.main().getTitle().equals("(0) " + new File(dir, "sub2").getPath()));
	}

	@Test
	public void dragAndDropMovesCopiesAndKeepsFavorites() throws Exception {
		File src = Gui.folder("src");
		File dst = new File(src, "dst");
		dst.mkdir();
		image(new File(src, "a.png"), Color.RED);
		image(new File(src, "b.png"), Color.GREEN);
		Gui.zip(new File(src, "z.zip"), "c.png", new File(src, "a.png"));
		ThumbnailFrame tf = Gui.show(src, 4);

		// A plain drag moves a.png into dst and out of the list; a Ctrl drag then copies b.png and
		// leaves the original.
		dragCell(tf, "a.png", dst, false);
		waitFor(() -> new File(dst, "a.png").exists() && !new File(src, "a.png").exists() && !names(tf).contains("a.png"));
		dragCell(tf, "b.png", dst, true);
		waitFor(() -> new File(dst, "b.png").exists());
		assertTrue(new File(src, "b.png").exists());

		// After Gui.show of the zip, c.png is dragged like a file and must appear in dst.
		Gui.show(new File(src, "z.zip"), 1);
		dragCell(tf, "c.png", dst, false);
		waitFor(() -> new File(dst, "c.png").exists());

		File outside = image(new File(Gui.folder("outside"), "d.png"), Color.BLUE);
		Gui.show(dst, 3);
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return List.of(outside);
			}
		};
		// Calls importData directly, as a file drop from outside the program would; with dst
		// shown, d.png must land there.
		assertTrue(edt(() -> tf.getTransferHandler().importData(new TransferHandler.TransferSupport(tf, files))));
		waitFor(() -> new File(dst, "d.png").exists() && names(tf).contains("d.png"));

		File other = new File(src, "other");
		other.mkdir();
		File moved = new File(other, "dst");
		// Dragging the dst node onto other moves the whole folder, and no visible row may still
		// point at dst.
		drag(tree(), center(edt(() -> tree().getPathBounds(path(dst)))), tree(), center(edt(() -> tree().getPathBounds(path(other)))), false);
		waitFor(() -> new File(moved, "d.png").exists() && !dst.exists());
		DirectoryFrame t = tree();
		assertFalse(edt(() -> java.util.stream.IntStream.range(0, t.getRowCount())
				.anyMatch(r -> dst.equals(((ViewTreeNode) t.getPathForRow(r).getLastPathComponent()).getFile()))));

		Gui.show(src, 3);
		// Row 0 is the favorites node, since the root is hidden and favorites is its first child.
		TreePath favorites = edt(() -> { tree().scrollRowToVisible(0); return tree().getPathForRow(0); });
		int i = names(tf).indexOf("other");
		drag(tf, center(edt(() -> tf.getCellBounds(i, i))), tree(), center(edt(() -> tree().getPathBounds(favorites))), false);
		waitFor(() -> ((ViewTreeNode) favorites.getLastPathComponent()).getChildCount() == 1);
		assertTrue(moved.isDirectory());
		TreePath favorite = favorites.pathByAddingChild(((ViewTreeNode) favorites.getLastPathComponent()).getChildAt(0));
		select(favorite);
		waitFor(() -> other.equals(tf.getPathMemory()));
		// Deleting a favorite entry removes only the entry; the folder other stays on disk.
		key(tree(), KeyEvent.VK_DELETE, 0);
		Gui.click(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> ((ViewTreeNode) favorites.getLastPathComponent()).getChildCount() == 0);
		assertTrue(other.isDirectory());

		// a folder copied onto one that holds it: "yes all" on its first file covers the second,
		// and a closed dialog copies nothing
		File from = Gui.folder("from");
		File into = new File(Gui.folder("into"), "from");
		into.mkdir();
		for (String n : new String[] {"x.png", "y.png"}) {
			image(new File(from, n), Color.RED);
			image(new File(into, n), Color.BLUE);
		}
		// Runs on another thread because copyToDirectory waits until its dialogs are answered.
		CompletableFuture<Boolean> copy = CompletableFuture.supplyAsync(() -> FileUtil.copyToDirectory(into.getParentFile(), from));
		Gui.click("yes");
		Gui.click("yes all");
		assertTrue(copy.get(20, TimeUnit.SECONDS));
		// A mismatch of -1 means y.png now holds exactly the source's bytes.
		assertEquals(-1, Files.mismatch(new File(from, "y.png").toPath(), new File(into, "y.png").toPath()));
		image(new File(into, "x.png"), Color.BLUE);
		copy = CompletableFuture.supplyAsync(() -> FileUtil.copyToDirectory(into.getParentFile(), from));
		JDialog d = Gui.dialog("yes all");
		// Closing the dialog instead of answering must copy nothing and return false, which leaves
		// x.png blue.
		edt(() -> { d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)); return null; });
		assertFalse(copy.get(20, TimeUnit.SECONDS));
		assertEquals(Color.BLUE.getRGB(), ImageIO.read(new File(into, "x.png")).getRGB(0, 0));
	}
}
