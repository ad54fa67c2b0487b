/*
 * Copies plain files, ZIP, RAR and LHA archive entries, and view entries to disk. The File and
 * archive-entry overloads all end in the same 500-byte stream loop. copyToDirectory walks a
 * directory tree recursively and shares one overwrite choice through an int array. copy2 places a
 * list of view entries under a target directory and keeps its confirmation dialog in an instance
 * field, so "never" answers last for one Copy object. Targets built from entry names are checked
 * with isInside before anything is written.
 */
package jp.ixtefen.jsgv.action;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import jp.gr.java_conf.dangan.util.lha.LhaFile;
import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.dialog.FileCopyUpdateConfimeDialog;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.list.model.entry.file.ArcEntryFileS;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.arc.RarFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class Copy {
	public static void copy(File source, File target) throws IOException {
		copy(source, target, MainFrame.getMainFrame());
	}

	/**
	 * A directory source only creates the target directory, one level and without its contents. An
	 * existing directory target or a missing source returns silently without copying. Otherwise
	 * the target file is truncated and overwritten, and the frame argument is not read here.
	 */
	public static void copy(File source, File target, Frame frame)
			throws IOException {
		if (source.isDirectory()) {
			target.mkdir();
			return;
		}
		if (target.isDirectory()) {
			return;
		}
		if (!source.exists()) {
			return;
		}
		try (FileInputStream is = new FileInputStream(source);
				FileOutputStream os = new FileOutputStream(target)) {
			copy(is, os);
			os.flush();
		}
	}

	/**
	 * The source file is used only for the existence check; the bytes come from the archive
	 * entry's stream.
	 */
	public static void copy(File source, ZipFile zipFile, ZipEntry zipEntry,
			File target) throws IOException {
		if (zipEntry.isDirectory()) {
			target.mkdir();
			return;
		}
		if (target.isDirectory()) {
			return;
		}
		if (!source.exists()) {
			return;
		}
		try (InputStream is = zipFile.getInputStream(zipEntry);
				FileOutputStream os = new FileOutputStream(target)) {
			copy(is, os);
		}
	}

	public static void copy(File source, RarFile zipFile, FileHeader zipEntry,
			File target) throws IOException {
		if (zipEntry.isDirectory()) {
			target.mkdir();
			return;
		}
		if (target.isDirectory()) {
			return;
		}
		if (!source.exists()) {
			return;
		}
		try (InputStream is = zipFile.getInputStream(zipEntry);
				FileOutputStream os = new FileOutputStream(target)) {
			copy(is, os);
		} catch (RarException e) {
			// RAR library errors are wrapped so callers only need to handle IOException.
			throw new IOException(e);
		}
	}

	public static void copy(File source, LhaFile lhaFile, LhaHeader lhaEntry,
			File target) throws IOException {
		// LHA entries have no directory flag here, so a path ending in the platform separator is
		// treated as a directory.
		if (lhaEntry.getPath().endsWith(File.separator)) {
			target.mkdir();
			return;
		}
		if (target.isDirectory()) {
			return;
		}
		if (!source.exists()) {
			return;
		}
		try (InputStream is = lhaFile.getInputStream(lhaEntry);
				FileOutputStream os = new FileOutputStream(target)) {
			copy(is, os);
		}
	}

	/**
	 * Moves bytes in 500-byte chunks until read reports no more data. The caller owns both streams
	 * and must close them.
	 */
	public static void copy(InputStream source, OutputStream target)
			throws IOException {
		byte[] tmp = new byte[500];
		int read = 0;
		while ((read = source.read(tmp)) > 0) {
			target.write(tmp, 0, read);
		}
	}

	/**
	 * 第1引数のファイル（ディレクトリ）を第2引数のディレクトリ内にコピーする。
	 *
	 * @param inFile
	 *            入力元ファイル（ディレクトリ）
	 * @param outDir
	 *            出力先ディレクトリ
	 * @return コピーできた場合はtrue
	 */
	public static boolean copyToDirectory(File inFile, File outDir) {
		// A fresh array holding 0 means no answer yet, so the first existing file triggers the
		// dialog.
		return copyToDirectory(inFile, outDir, new int[] { 0 });
	}

	/**
	 * orflg[0] is the index of the overwrite dialog's choice: 0 yes, 1 no, 2 yes all, 3 cancel. Any
	 * other value makes the dialog ask again. A "yes all" is kept in it for the rest of the tree.
	 */
	public static boolean copyToDirectory(File inFile, File outDir, int[] orflg) {

		if (outDir == null || inFile == null || !inFile.exists()) {
			return false;
		}
		// A path that is not a directory, including one that does not exist, is replaced by its
		// parent. For example, outDir /a/b with no b on disk copies into /a.
		if (!outDir.isDirectory()) {
			outDir = outDir.getParentFile();
		}
		if (!outDir.exists()) {
			if (!outDir.mkdirs()) {
				return false;
			}
		}
		File newFile = new File(outDir.getPath() + File.separator
				+ inFile.getName());

		System.out.println(inFile.getPath() + " \u2192 " + newFile.getPath());

		if (newFile.exists()) {
			// Once "yes all" (2) is chosen, every later existing file is overwritten without
			// asking. The array is shared with the recursive calls so the choice applies to the
			// whole tree.
			int choice = orflg[0];
			if (choice != 2 && choice != 1) {
				choice = JOptionPane
						.showOptionDialog(
								null,
								FileUtil.getFsName(inFile)
										+ " \u304c\u65e2\u306b\u5b58\u5728\u3057\u307e\u3059\u3002\u4e0a\u66f8\u304d\u3057\u3066\u3082\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f",
								"\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308b\u3088\u3049\u3049\u3049",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE, null, new String[] {
										"yes", "no", "yes all", "cancel" },
								null);
				System.out.println(choice);
				if (choice == 2) {
					orflg[0] = 2;
				}
			}
			// "no" skips this item but still reports success, so a caller keeps copying the rest.
			// Closing the dialog counts as cancel.
			if (choice == 1) {
				return true;
			} else if (choice == 3 || choice == JOptionPane.CLOSED_OPTION) {
				return false;
			}
		}

		// An existing target directory is reused and merged into. The first failing child aborts
		// its remaining siblings and returns false up the whole recursion, and files already
		// copied stay in place.
		if (inFile.isDirectory()) {
			if (!newFile.exists() && !newFile.mkdirs()) {
				return false;
			}
			// ファイル一覧を取得
			for (File file : inFile.listFiles()) {
				// 再帰呼び出しにより、ディレクトリ以下のファイル一覧を操作
				if (!copyToDirectory(file, newFile, orflg)) {
					return false;
				}
			}
		} else {
			FileChannel oc;
			try {
				FileChannel ic = new FileInputStream(inFile).getChannel();
				oc = new FileOutputStream(newFile).getChannel();

				// The buffer is cleared before each read and flipped before each write, so every
				// pass writes exactly the bytes just read. A negative read marks end of file.
				ByteBuffer b = ByteBuffer.allocateDirect(4096);
				try {
					for (;;) {
						b.clear();
						if (ic.read(b) < 0)
							break;
						b.flip();
						oc.write(b);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						ic.close();
						oc.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	public static boolean copy(ArcEntryFileS arcEntryFile, File putDir) {
		// The target is built from the entry's edit name, so a name such as "../x" would point
		// outside putDir; isInside rejects that.
		File target = new File(putDir.getPath() + "/"
				+ arcEntryFile.getEditName());
		try {
			if (!isInside(putDir, target)) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		int orflg;
		if (target.exists()) {
			// This dialog is shown on every call with no shared state, so "yes all" (2) acts the
			// same as "yes" (0) here.
			orflg = JOptionPane.showOptionDialog(null,
					FileUtil.getFsName(target) + " \u304c\u65e2\u306b\u5b58\u5728\u3057\u307e\u3059\u3002\u4e0a\u66f8\u304d\u3057\u3066\u3082\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f",
					"\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308b\u3088\u3049\u3049\u3049", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, new String[] { "yes",
							"no", "yes all", "cancel" }, null);
			System.out.println(orflg);
			if (orflg == 1) {
				return true;
			} else if (orflg == 3 || orflg == JOptionPane.CLOSED_OPTION) {
				return false;
			}
		}

		try {
			// The private helper closes the entry's stream along with the output file.
			copy(arcEntryFile.getInputStream(), target);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean copy(File target, ViewEntry ve) {
		List<ViewEntry> vlist = new ArrayList<>();
		vlist.add(ve);
		return new Copy().copy(target, vlist, MainFrame.getMainFrame());
	}

	public static boolean copy(File target, List<ViewEntry> vlist) {
		return new Copy().copy(target, vlist, MainFrame.getMainFrame());
	}

	/**
	 * A directory entry is copied together with its sublist in one sorted batch, so copy2 can
	 * place every child relative to the batch's first element. The first batch that fails stops
	 * the remaining entries.
	 */
	public boolean copy(File targetDir, List<ViewEntry> vlist, Frame frame) {
		for (ViewEntry v : vlist) {
			ArrayList<ViewEntry> vlist2 = new ArrayList<>();
			vlist2.add(v);

			if (v.getFile().isDirectory()) {
				vlist2.addAll(v.getSublist());
				Collections.sort(vlist2);
				if (! copy2(targetDir, vlist2, frame)) {
					return false;
				}
			} else {
				if (! copy2(targetDir, vlist2, frame)) {
					return false;
				}
			}
		}

		return true;

	}

	/**
	 * Kept across copy2 calls so "ok never" and "cancel never" answers hold for every later batch
	 * on this instance. The static wrappers create a new Copy, so those answers last for one
	 * top-level call.
	 */
	FileCopyUpdateConfimeDialog confimeDialog = null;
	private boolean copy2(File targetDir, List<ViewEntry> vlist, Frame frame) {

		ViewEntry baseEntry = null;
		String basePath = null;

		// The first element after sorting is the base. Every other entry's path must start with
		// the base's path, because only the remainder is appended. For example, base /p/dir and
		// entry /p/dir/sub/a.jpg under target /t give /t/dir/sub/a.jpg. An empty list copies
		// nothing and returns true.
		if(vlist.size() > 0){
			baseEntry = vlist.get(0);
			basePath =  targetDir.getPath() + "/" +  vlist.get(0).getShortName();
		}

		for (ViewEntry v : vlist)
		{
			File tmpTarget = null;
			if (v == baseEntry) {
				tmpTarget = new File(targetDir.getPath() + "/" + v.getShortName());
			} else {
				tmpTarget = new File(basePath + "/" + v.getPath().substring(baseEntry.getPath().length()));
			}
			try {
				// Entries that resolve outside the target directory are skipped, not treated as
				// failures.
				if (!isInside(targetDir, tmpTarget)) {
					continue;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (tmpTarget.exists()) {
				// 既に存在する場合、上書きするかどうか確認する
				if (confimeDialog == null || (
						!confimeDialog.isOkNever() && !confimeDialog.isCancelNever())) {
					confimeDialog = new FileCopyUpdateConfimeDialog(frame, true, new ViewEntry(tmpTarget), v);
					confimeDialog.setVisible(true);
				}
				// "Cancel never" stops the rest of this batch but still reports success, so the
				// caller goes on to its next batch.
				if (confimeDialog.isCancelNever()) {
					return true;
				}
				// A dialog closed without an answer counts as cancel.
				if (!confimeDialog.isOk()) {
					continue;
				} else if (confimeDialog.isAutoRename()) {
					// Renaming changes only the destination, and the copy below then writes to the
					// new path.
					tmpTarget = FileUtil.getAutoRenameName(tmpTarget);
				} else if (confimeDialog.isManualRename()) {
					tmpTarget = confimeDialog.getTarget().getFile();
				}
			}

			try {
				// The entry performs its own copy. An I/O failure aborts the batch with false, and
				// earlier entries stay copied.
				v.copy(tmpTarget, frame);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}

		return true;

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator-terminated
	 * prefix stops a sibling with a shared prefix from matching: with base /t, the path /t2/x
	 * fails because it does not start with "/t/".
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private static void copy(InputStream is, File target) throws IOException {
		// Listing the existing stream as a resource makes this method close it, as well as the
		// output file, even on failure.
		try (is; FileOutputStream os = new FileOutputStream(target)) {
			copy(is, os);
		}
	}

}
