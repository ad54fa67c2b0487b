/*
 * Keeps an index of file hash records, each holding an MD5, a length and a path, backed by the
 * append-only log named by Md5Util.getLogFileName. The log is loaded lazily into hashFile, grouped
 * by length, on the first search or write. New records go into both hashFile and newHashFileList,
 * and the pending list is appended to the log once it exceeds 100 entries or when flush is called.
 * getFile instead scans the log on disk, so it sees only records already written.
 */
package jp.ixtefen.jsgv.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchMd5Util {

	/**
	 * Records grouped by length in a TreeMap; null until readHashFile runs, which the search and
	 * write methods check for.
	 */
	static Map<Long,ArrayList<HashFileModel>> hashFile;

	/**
	 * Records added since the last append to the log; created on first use.
	 */
	static ArrayList<HashFileModel> newHashFileList;

	public static List<String> getFile(String md5) throws Exception {

		// 返却用のリスト
		ArrayList<String> list = new ArrayList<String>();

		// ファイル情報取得
		String fileName = Md5Util.getLogFileName(md5);
		File f = new File(fileName);
		if (!f.exists()) return list;

		FileReader fr = null;
		BufferedReader br = null;
		try{
			// ログ上のファイルをすべて取得
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null){

				// Matching on the tab after the hash stops one hash from matching another it
				// prefixes; the value returned is the last tab-separated field of the line.
				if (line.startsWith(md5 + "\t")){

					String[] s = line.split("\t");
					list.add(s[s.length - 1]);
				}
			}

			return list;

		}finally{

			if (br != null){br.close();}
			if (fr != null){fr.close();}
		}
	}

	public static List<String> searchByName(String fileName) throws Exception {

		// 文字列調整
		fileName = fileName.replaceAll("\\\\", "/");

		// 返却用のリスト
		ArrayList<String> ret = new ArrayList<String>();

		// 読み込みのまだなら読み込み
		if (hashFile == null){
			readHashFile();
		}

		List<ArrayList<HashFileModel>> list =
			new ArrayList<ArrayList<HashFileModel>>(getHashFile().values());
		if (list == null) return ret;

		for (ArrayList<HashFileModel> list2 : list){

			for(HashFileModel model : list2){
				// write stores paths with forward slashes, so the query is normalised the same
				// way; each match adds the query path itself, so a path stored twice as "a/b.jpg"
				// gives ["a/b.jpg", "a/b.jpg"].
				if (model.getPath().equals(fileName)){
					ret.add(model.getPath());
				}
			}
		}

		return ret;
	}

	public static List<String> searchByNameSize(String fileName , long length ) throws Exception {

		// 文字列調整
		fileName = fileName.replaceAll("\\\\", "/");

		// 返却用のリスト
		ArrayList<String> ret = new ArrayList<String>();

		// 読み込みのまだなら読み込み
		if (hashFile == null){
			readHashFile();
		}

		// Only the bucket for the exact length is searched, so a record with the same path but
		// another length is not found.
		if (getHashFile().containsKey(length)){
			ArrayList<HashFileModel> list2 = getHashFile().get(length);
			for(HashFileModel model : list2){
				if (model.getPath().equals(fileName)){
					ret.add(model.getPath());
				}
			}
		}

		return ret;
	}

	/**
	 * 書き込みファイルをMapに読み込む。
	 * @throws Exception
	 */
	public static void readHashFile() throws Exception {

		// The map is created before the existence check, so a missing log leaves an empty,
		// non-null map and the lazy checks elsewhere do not read again; a further call adds every
		// line again without clearing.
		if (hashFile == null){
			hashFile = new TreeMap<Long, ArrayList<HashFileModel>>();
		}

		File f = null;

		FileReader fr = null;
		BufferedReader br = null;

		String logName = Md5Util.getLogFileName("");
		try{
			// 読み込ませるファイルが存在しなけらば何もしない。
			f = new File(logName);
			if (!f.exists()) return ;

			// 読み込み
			fr = new FileReader(logName);
			br = new BufferedReader(fr);
			br.mark(0);
			String line;
			while ((line = br.readLine()) != null){

				// Each log line is parsed by the HashFileModel constructor.
				HashFileModel newModel = new HashFileModel(line);

				putHashFileModel(newModel);
			}

		}finally{

			if (br != null){br.close();}
			if (fr != null){fr.close();}
		}
	}

	private static void putHashFileModel(HashFileModel newModel) {

		// 書き込むHashFile
		ArrayList<HashFileModel> modelList = null;
		// Creates the length bucket on first use, then appends; duplicate records are kept.
		if (hashFile.containsKey(newModel.length)){
			modelList = hashFile.get(newModel.getLength());
		}else{
			modelList = new ArrayList<HashFileModel>();
			hashFile.put(newModel.getLength(),modelList);
		}
		modelList.add(newModel);

	}

	private static void putNewHashFileModel(HashFileModel newModel) {
		if (newHashFileList == null){
			newHashFileList = new ArrayList<HashFileModel>();
		}
		newHashFileList.add(newModel);
	}

	/**
	 * @return hashFile
	 */
	public static Map<Long, ArrayList<HashFileModel>> getHashFile() {
		return hashFile;
	}

	public static void write(String md5, long length, String path) throws Exception {

		if (hashFile == null){
			readHashFile();
		}

		// 文字列調整
		path = path.replaceAll("\\\\", "/");
		// Hashes are stored lowercase and paths with forward slashes, e.g. "C:\img\a.jpg" becomes
		// "C:/img/a.jpg".
		md5 = md5.toLowerCase();

		HashFileModel model = new HashFileModel();
		model.setHash(md5);
		model.setLength(length);
		model.setPath(path);
		putHashFileModel(model);

		putNewHashFileModel(model);
		// The log is appended once the pending list passes 100, that is on the 101st unwritten
		// record; fewer stay in memory until flush.
		if (newHashFileList.size() > 100){
			write();
		}
	}

	public static void flush() throws IOException {
		write();
	}

	/**
	 * 新しく追加したファイルハッシュをログファイルに追記する。
	 * @throws IOException
	 */
	private static void write() throws IOException {

		if (newHashFileList == null) return;
		// Takes a copy and clears the pending list before writing, so records added during the
		// write are kept for the next write; if the log cannot be opened they are put back.
		ArrayList<HashFileModel> list = (ArrayList<HashFileModel>)newHashFileList.clone();
		newHashFileList.clear();

		String fileName = Md5Util.getLogFileName("");
		// md5ログファイル
		File md5file = null;

		PrintWriter prw = null;

		try{

			// 必要なら作る
			if (md5file == null){
				md5file = new File(fileName);
				// Opens the log in append mode, so existing records are kept and each pending
				// record adds one line.
				prw = new PrintWriter(new FileWriter(md5file,true));
			}

			for(HashFileModel m : list){

				prw.println(m.toFileString());
			}


			prw.flush();
		}catch (IOException e){
			newHashFileList.addAll(list);
			throw e;
		}finally{
			if (prw != null) prw.close();
		}
	}

}
