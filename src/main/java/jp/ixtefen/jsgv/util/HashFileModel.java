/*
 * One record of a tab-separated hash file: hash, size, optional last-modified time and path. The
 * line constructor fills fields by column count, while toFileString writes back only hash, length
 * and path.
 */
package jp.ixtefen.jsgv.util;

/** hashFileのファイルモデル
 *  ハッシュとパスの1セット
 *
 */
public class HashFileModel {

	String path;
	String hash;
	long length;
	long lastModified;

	public HashFileModel() {}

	public HashFileModel(String line) {
		String[] lineStrs = line.split("\t");
		if (lineStrs.length > 0) {
			setHash(lineStrs[0]);
		}
		if (lineStrs.length > 1) {
			// Long.valueOf throws NumberFormatException when this column is not a number.
			long length = Long.valueOf(lineStrs[1]);
			setLength(length);
		}
		// Four or more columns mean hash, length, lastModified, path; exactly three mean hash,
		// length, path. For example "ab12\t100\tC:/x.jpg" sets path to C:/x.jpg and leaves
		// lastModified at 0.
		if (lineStrs.length > 3) {
			if (lineStrs.length > 2) {
				long lastModified = Long.valueOf(lineStrs[2]);
				setLastModified(lastModified);
			}
			if (lineStrs.length > 3) {
				setPath(lineStrs[3]);
			}
		} else if (lineStrs.length > 2) {
			setPath(lineStrs[2]);
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String toFileString() {
		// Output has three columns, so reading it back leaves lastModified at 0.
		return getHash() + "\t" + getLength() + "\t" + getPath();
	}

}
