/*
 * Holds one set of paths to a rated file together with its last-modified time, and writes them as
 * "path:" lines followed by one "date:" line, the line Star.readFile takes as the end of an entry.
 */
package jp.ixtefen.jsgv.star.model;

import java.util.ArrayList;

public class StarFileModel {

	public static final String PATH = "path:";
	public static final String DATE = "date:";

	public ArrayList<String> pathList = new ArrayList<String>();
	public long lastModified;

	/**
	 * Copies the given list, so the caller can clear or reuse its own list afterwards, as readFile
	 * does.
	 */
	public StarFileModel(ArrayList<String> pathList, long lastModified) {
		this.pathList.addAll(pathList);
		this.lastModified = lastModified;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (String path : pathList) {
			sb.append(PATH).append(path).append("\n");
		}

		sb.append(DATE).append(lastModified).append("\n");

		return sb.toString();
	}

}
