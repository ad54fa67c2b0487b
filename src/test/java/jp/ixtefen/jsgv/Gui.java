package jp.ixtefen.jsgv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.util.FileUtil;

/** Test helper: one MainFrame per test JVM, built as Main builds it, in a clean working folder. */
public class Gui {

	static int folders;

	public static synchronized MainFrame main() throws Exception {
		if (MainFrame.getMainFrame() == null) {
			for (String s : new String[] {"Viewer.ini", "dat", "log.csv"}) {
				FileUtil.delete(new File(s));
			}
			File start = folder("start");
			for (int i = 0; i < 6; i++) {
				image(new File(start, i + ".png"), Color.RED);
			}
			MainFrame mf = edt(() -> {
				MainFrame f = new MainFrame(new String[] {start.getPath()});
				f.setTitle("skjsgv");
				f.setBounds(0, 0, 800, 600);
				f.setVisible(true);
				return f;
			});
			waitFor(() -> mf.getTitle().equals("(6) " + start.getPath()));
		}
		return MainFrame.getMainFrame();
	}

	/** A new empty folder under the working folder. */
	public static File folder(String name) throws Exception {
		File f = new File("tmp" + System.nanoTime() + "_" + (folders++), name).getAbsoluteFile();
		Files.createDirectories(f.toPath());
		return f;
	}

	public static File image(File f, Color c) throws Exception {
		BufferedImage im = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < im.getWidth(); x++) {
			for (int y = 0; y < im.getHeight(); y++) {
				im.setRGB(x, y, c.getRGB());
			}
		}
		String name = f.getName();
		ImageIO.write(im, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), f);
		return f;
	}

	/** A zip archive holding the file's bytes under the entry name. */
	public static File zip(File zip, String entry, File content) throws Exception {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry(entry));
			z.write(Files.readAllBytes(content.toPath()));
		}
		return zip;
	}

	/** Shows a folder in the current list and waits for its entries. */
	public static ThumbnailFrame show(File dir, int size) throws Exception {
		ThumbnailFrame tf = edt(() -> {
			component(main(), JTabbedPane.class).setSelectedIndex(0);
			return main().getThumbnailFrame();
		});
		edt(() -> { main().addressBerEnter(dir.getPath()); return null; });
		waitFor(() -> main().getTitle().equals("(" + size + ") " + dir.getPath()) && tf.getModel().getSize() == size);
		return tf;
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return c.call();
		}
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null) {
			throw ex.get();
		}
		return r.get();
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!edt(c)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Presses and releases a key on the component, as the keyboard would; a dialog it opens may wait. */
	public static void key(Component c, int code, int modifiers) {
		later(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Right click at the point; returns the item of the popup menu that shows the text. */
	public static JMenuItem popup(Component c, int x, int y, String text) throws Exception {
		later(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						x, y, 1, true, MouseEvent.BUTTON3));
			}
		});
		return item(text);
	}

	/** The item of the showing popup menu that shows the text. */
	public static JMenuItem item(String text) throws Exception {
		AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
		waitFor(() -> {
			for (MenuElement p : MenuSelectionManager.defaultManager().getSelectedPath()) {
				for (Component m : ((JComponent) p).getComponents()) {
					if (m instanceof JMenuItem && ((JMenuItem) m).getText().startsWith(text)) {
						item.set((JMenuItem) m);
					}
				}
			}
			return item.get() != null;
		});
		return item.get();
	}

	/** Waits for a showing dialog that holds a button with the text. */
	public static JDialog dialog(String button) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, button) != null) {
					d.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		return d.get();
	}

	/** Clicks the button of the showing dialog that holds it. */
	public static void click(String button) throws Exception {
		JDialog d = dialog(button);
		edt(() -> { find(d, button).doClick(); return null; });
	}

	/** The first component of the type inside the container. */
	public static <T> T component(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = component((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The colour at the middle of what the window's content shows. */
	public static Color centerColor(javax.swing.JFrame f) throws Exception {
		return edt(() -> {
			Container c = f.getLayeredPane();
			BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(im.getGraphics());
			return new Color(im.getRGB(c.getWidth() / 2, c.getHeight() / 2));
		});
	}
}
