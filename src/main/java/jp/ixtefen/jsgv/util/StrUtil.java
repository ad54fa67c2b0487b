/*
 * Small string helpers for file names; both extension helpers split at the last dot.
 */
package jp.ixtefen.jsgv.util;

public class StrUtil {

	/**
	 * パスの区切りを"/"にそろえる
	 */
	public static String fileNameFil(String name) {
		return name.replace('\\', '/');
	}

	/**
	 * 拡張子を除いた名前 "a.jpg" → "a"
	 */
	public static String getNameWithoutExtension(String name) {
		// "a.tar.gz" gives "a.tar", ".hidden" gives "", and a name without a dot comes back whole.
		int idx = name.lastIndexOf('.');
		if (idx < 0) {
			return name;
		}
		return name.substring(0, idx);
	}

	/**
	 * ドット付きの拡張子 "a.jpg" → ".jpg" 無ければ""
	 */
	public static String getExtension2(String name) {
		int idx = name.lastIndexOf('.');
		if (idx < 0) {
			return "";
		}
		return name.substring(idx);
	}
}
