/*
 * Accepts file names that begin with a fixed prefix, case-sensitively, for File.list or listFiles;
 * the directory argument is ignored.
 */
package jp.ixtefen.jsgv.util;

import java.io.File;

public class FilenameFilter implements java.io.FilenameFilter {
	String startName;
	public FilenameFilter(String startName) {
		this.startName = startName;
	}

	public boolean accept(File dir,String name){
		return name.startsWith(startName);
	}
}
