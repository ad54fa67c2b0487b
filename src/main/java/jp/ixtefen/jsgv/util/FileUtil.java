/*
 * Static file helpers: display names, moving and copying into a directory, recursive delete,
 * unique renaming, and spotting archives and images by file-name suffix. Zip, lzh and rar files
 * are treated like folders. splitArcEntry separates an existing file from an inner entry path such
 * as a.zip/x/y.jpg, and getArcFile opens zip or lzh readers. move and copyToDirectory accept a
 * directory or a file as destination, use the parent in the second case, and create missing
 * directories.
 */
package jp.ixtefen.jsgv.util;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

public class FileUtil {
	public static String getFsName(File file) {
		return FileSystemView.getFileSystemView().getSystemDisplayName(
				file);
	}

	public static boolean move(File out, File in) {
		if (out == null || in == null) {
			return false;
		}
		// A destination that is not an existing directory (a file, or a path not created yet) is
		// replaced by its parent; this throws if that parent is null.
		if (!out.isDirectory()) {
			out = out.getParentFile();
		}
		if (!out.exists()) {
			if (!out.mkdirs()) {
				return false;
			}
		}
		File putFile = new File(out.getPath() + File.separator
				+ in.getName());
		System.out.println("ファイル移動（名前変更）します。"+in.getPath()+" -> "+putFile.getPath());

		// The outcome is logged on failure and returned, with no copy-and-delete fallback.
		boolean ret = in.renameTo(putFile);
		if (!ret) {
			System.out.println("ファイル移動（名前変更）失敗しました。"+in.getPath()+" -> "+putFile.getPath());
		}
		return ret;
	}

	public static boolean copyToDirectory(File out, File in) {
		if (out == null || in == null) {
			return false;
		}
		System.out.println(in.getPath() + " → " + out.getPath());
		if (!out.isDirectory()) {
			out = out.getParentFile();
		}
		if (!out.exists()) {
			if (!out.mkdirs()) {
				return false;
			}
		}
		return Copy.copyToDirectory(in, out);
	}

	public static boolean isDirectry(File file) {
		// Runs the check twice, once for the log line and once for the result.
		System.out.println(isDirectry2(file)+" "+file.getName());
		return isDirectry2(file);
	}

	private static boolean isDirectry2(File file) {
		// Archives count as folders so they can be browsed; matching ignores case, e.g.
		// PHOTOS.ZIP.
		if (file.isDirectory()) {
			return true;
		}
		if (file.getName().toLowerCase().endsWith(".zip")) {
			return true;
		}
		if (file.getName().toLowerCase().endsWith(".lzh")) {
			return true;
		}
		if (file.getName().toLowerCase().endsWith(".rar")) {
			return true;
		}
		return false;
	}

	public static boolean isDirectry(String path) {
		return isDirectry(new File(path));
	}

	public static Object getArcFile(File arcFile) throws IOException {
		// The suffix is tested without a leading dot. Only zip and lzh get a reader; rar and every
		// other name return null.
		if (arcFile.getName().toLowerCase().endsWith("zip")) {
			return new ZipFile(arcFile);
		} else if (arcFile.getName().toLowerCase().endsWith("lzh")) {
			return new LhaFile(arcFile);
		}
		return null;
	}

	public static boolean isZipFile(File file) {
		return file.getName().toLowerCase().endsWith("zip");
	}

	public static boolean isLhaFile(File file) {
		return file.getName().toLowerCase().endsWith("lzh");
	}

	public static boolean isRarFile(File file) {
		return file.getName().toLowerCase().endsWith("rar");
	}

	/**
	 * Finds the longest leading part of the path that is an existing file, for example
	 * "C:/a/b.zip/x/y.jpg" gives ["C:/a/b.zip", "x/y.jpg"]; if no part exists, both results are
	 * null. An existing file with nothing after it gives [path, null].
	 */
	public static String[] splitArcEntry(String path) {
		// Backslashes become slashes so Windows paths split the same way.
		path = path.replaceAll("\\\\", "/");
		String[] tmpPath = path.split("/");
		String arcPath = null;
		// Tries prefixes from longest to shortest and always joins at least two segments. For
		// C:/a/b.zip/x/y.jpg it tests the whole path, then C:/a/b.zip/x, then C:/a/b.zip, which
		// exists as a file. A one-segment path is never tested.
		for (int i = tmpPath.length - 1; i >= 1; i--) {
			String tmpString = tmpPath[0];
			for (int j = 1; j <= i; j++) {
				tmpString += "/" + tmpPath[j];
			}
			File f = new File(tmpString);
			if (f.exists() && f.isFile()) {
				arcPath = tmpString;
				break;
			}
		}
		String span = null;
		// The extra character skipped is the slash after the file part; when the whole path is the
		// file, span stays null.
		if (arcPath != null && arcPath.length() < path.length()) {
			span = path.substring(arcPath.length() + 1);
		}
		System.out.println(arcPath);
		System.out.println(span);
		String[] ret = new String[2];
		ret[0] = arcPath;
		ret[1] = span;
		return ret;
	}

	public static String getFileName(String fn) {
		// Keeps only the last path segment, e.g. C:\dir\a.jpg gives a.jpg; a name with no
		// separators is returned unchanged.
		if (fn.indexOf("\\") >= 0) {
			fn = fn.replace('\\', '/');
		}
		if (fn.indexOf("/") >= 0) {
			System.out.println(fn);
			String[] tmpA = fn.split("/");
			fn = tmpA[tmpA.length - 1];
			System.out.println(fn);
		}
		return fn;
	}
	//ユニークな名前を得る
	public static File getAutoRenameName(File target) {
		String fname = target.getName();
		String base = StrUtil.getNameWithoutExtension(fname);
		String ext = StrUtil.getExtension2(fname);
		int i = 1;
		// base and ext come from the original name, so candidates run base(1), base(2) and so on,
		// never nested. The first free one wins, and a target that does not exist is returned
		// unchanged.
		while(target.exists()){
			target = new File(target.getParentFile().getPath() + File.separator + base + "("+i+")" + ext);
			i++;
		}
		return target;
	}
	public static boolean delete(File file) {
		// Children are deleted depth-first, and the first failure stops the whole call with false.
		// A directory is deleted only after its contents.
		if (file.isDirectory()) {
            File[] childs = file.listFiles();
            if (childs != null) {
                for (File child : childs) {
                    boolean b = delete(child);
                    if (!b) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
	}

	public static boolean isImage(String name) {
		// Lower-cased first so IMG.JPG matches; only .jpg, .bmp, .gif and .png count, not .jpeg.
		name = name.toLowerCase();
		if (name.endsWith(".jpg")) {
			return true;
		}
		if (name.endsWith(".bmp")) {
			return true;
		}
		if (name.endsWith(".gif")) {
			return true;
		}
		if (name.endsWith(".png")) {
			return true;
		}
		return false;
	}

}
