/*
 * Keeps star ratings for image files in a static map shared by the whole program, keyed by MD5
 * text joined to the file length, and saves that map to and loads it from a line-based text file
 * whose name comes from MainFrame. setStar hashes a view entry's stream and records its rating and
 * path; readFile rebuilds StarModel entries from lines written by getStringBuffer. getStar and
 * getStarString read the map and MainFrame.stars for display.
 */
package jp.ixtefen.jsgv.star;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.star.model.StarFileModel;
import jp.ixtefen.jsgv.star.model.StarModel;
import jp.ixtefen.jsgv.util.Md5Util;

public class Star {
	/**
	 * Key is the MD5 string with the length appended, e.g. MD5 "abc" and length 100 give "abc100";
	 * getStar and setStar build the key this way, and StarModel.getKey does the same when MD5 is
	 * set and the length is not zero.
	 */
	static HashMap<String, StarModel> starMap = new HashMap<String, StarModel>();

	public static void setStar(int newValue, ViewEntry v) throws Exception {

		InputStream inputStream = v.getInputStream();

		String md5 = Md5Util.getMD5(inputStream);

		String key = md5 + v.getLength();

		StarModel starModel = starMap.get(key);

		// First rating for this content creates a model; a later rating reuses it, so the same
		// content under several paths shares one star value.
		if (starModel == null) {
			starModel = new StarModel();
			starModel.MD5 = md5;
			starModel.length = v.getLength();
		}

		// Adds this path list, or updates its date when the same list is already recorded.
		starModel.addFile(v.getPashList(), v.getLastModified());
		starModel.star = newValue;
		starMap.put(key, starModel);
	}

	public static StringBuffer getStringBuffer() {
		StringBuffer sb = new StringBuffer();

		// HashMap iteration order is unspecified, so the saved file's entry order can change
		// between saves.
		for (String s : starMap.keySet()) {
			StarModel starModel = starMap.get(s);
			starModel.toString(sb);
		}

		return sb;
	}

	public static void saveFile() {
		File pFile = new File(MainFrame.getStarFileName());
		BufferedWriter w = null;
		try {
			// FileWriter without an append flag replaces the whole file with the current map
			// contents.
			w = new BufferedWriter(new FileWriter(pFile));
			w.write(getStringBuffer().toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (w != null) {
				try {
					w.flush();
					w.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the file one line at a time, checking prefixes in a fixed order; path lines build up a
	 * list until a date line turns them into one file entry of the current model, and a header
	 * line starts a new model.
	 */
	public static void readFile() {

		File pFile = new File(MainFrame.getStarFileName());

		if (!pFile.exists()) {
			return;
		}

		StarModel starModel = null;
		ArrayList<String> pathList = null;

		try (BufferedReader reader = new BufferedReader(new FileReader(pFile))) {
			String line = reader.readLine();

			while (line != null) {
				// Adds to whatever starMap already holds; a key read here replaces any existing
				// entry with the same key.
				if (line.startsWith(StarModel.HEADER)) {
					starModel = new StarModel();

					pathList = new ArrayList<String>();
				}
				else if (line.startsWith(StarModel.HASH)) {
					line = line.substring(StarModel.HASH.length());
					starModel.MD5 = line;
				}
				else if (line.startsWith(StarModel.SIZE)) {
					line = line.substring(StarModel.SIZE.length());
					starModel.length = Long.valueOf(line);
				}
				else if (line.startsWith(StarModel.STAR)) {
					line = line.substring(StarModel.STAR.length());
					starModel.star = Integer.valueOf(line);
				}
				else if (line.startsWith(StarModel.TAG)) {
					line = line.substring(StarModel.TAG.length());
					starModel.tags.add(line);
				}
				else if (line.startsWith(StarFileModel.PATH)) {
					line = line.substring(StarFileModel.PATH.length());
					// A prefixed line seen before any header line throws NullPointerException on
					// the null model or list, which is caught below and ends the read with the
					// entries stored so far.
					pathList.add(line);
				}
				else if (line.startsWith(StarFileModel.DATE)) {
					line = line.substring(StarFileModel.DATE.length());
					starModel.addFile(pathList, Long.valueOf(line));
					pathList = new ArrayList<String>();

					//1つ目が登録された時点でMapに登録する。
					if (starModel.fileModelMap.size() == 1) {
						String key = starModel.getKey();

						starMap.put(key, starModel);
					}
				}

				line = reader.readLine();
			}
		} catch (NullPointerException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when no rating is recorded for this hash and length.
	 */
	public static int getStar(String md5, long length){
		String key = md5 + length;
		if(starMap.containsKey(key)){
			return starMap.get(key).star;
		}else{
			return -1;
		}
	}

	/**
	 * Maps a star count to its display string from MainFrame.stars, or an empty string when the
	 * count is out of that array's range.
	 */
	public static String getStarString(int star){
		if(star >=0 && star < MainFrame.stars.length){
			return MainFrame.stars[star];
		}else{
			return "";
		}
	}
}
