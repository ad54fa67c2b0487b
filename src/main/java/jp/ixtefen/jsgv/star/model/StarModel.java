/*
 * Describes one rated content, identified by MD5 and length, with its star count, tags and every
 * path list where it was seen, and writes itself in the line format Star.readFile parses.
 */
package jp.ixtefen.jsgv.star.model;

import java.util.ArrayList;
import java.util.HashMap;

public class StarModel {

	public static final String HEADER = "hashmodel";
	public static final String HASH = "hash:";
	public static final String SIZE = "size:";
	public static final String STAR = "star:";
	public static final String TAG = "tag:";

	public String MD5;
	public long length = -1l;
	public int star;
	public ArrayList<String> tags = new ArrayList<String>();

	/**
	 * Keyed by the path lines of a path list, e.g. ["a.zip","b.jpg"] gives
	 * "path:a.zip\npath:b.jpg\n", the same text StarFileModel writes before its date line.
	 */
	public HashMap<String, StarFileModel> fileModelMap = new HashMap<String, StarFileModel>();

	/**
	 * A path list already present only gets its date replaced, so repeated ratings from one
	 * location do not add duplicate entries.
	 */
	public void addFile(ArrayList<String> pathList, long lastModified) {
		StringBuffer sb = new StringBuffer();

		for (String path : pathList) {
			sb.append(StarFileModel.PATH).append(path).append("\n");
		}

		String key = sb.toString();

		StarFileModel fm = fileModelMap.get(key);

		if (fm == null) {
			fm = new StarFileModel(pathList, lastModified);
			fileModelMap.put(key, fm);
		}
		else {
			fm.lastModified = lastModified;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		toString(sb);

		return sb.toString();
	}

	/**
	 * Field order matters: header, hash, size, star and tags are written before the file entries,
	 * so when the file is read back the key fields are set before the first date line stores the
	 * model.
	 */
	public void toString(StringBuffer sb) {
		sb.append(HEADER).append("\n");
		sb.append(HASH).append(MD5).append("\n");
		sb.append(SIZE).append(length).append("\n");
		sb.append(STAR).append(star).append("\n");

		for (String tag : tags) {
			sb.append(TAG).append(tag).append("\n");
		}

		for (String s : fileModelMap.keySet()) {
			sb.append(fileModelMap.get(s).toString());
		}
	}

	/**
	 * Returns null when MD5 is unset or the length is zero; the default length of -1 still gives a
	 * key.
	 */
	public String getKey() {
		String key = null;

		if (MD5 != null && length != 0l) {
			key = MD5 + length;
		}

		return key;
	}
}
