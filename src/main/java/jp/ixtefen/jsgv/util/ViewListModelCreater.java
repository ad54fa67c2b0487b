/*
 * Chooses a list model for a path: null for a missing path, DirectryListModel for a directory, and
 * for a file a ZIP, LHA or RAR model picked by a case-insensitive .zip, .lzh or .rar extension.
 * Any other file, and any archive whose model constructor throws an IOException, gives null. A
 * list of path strings becomes a CustomListModel instead.
 */
package jp.ixtefen.jsgv.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

import jp.ixtefen.jsgv.list.model.CustomListModel;
import jp.ixtefen.jsgv.list.model.DirectryListModel;
import jp.ixtefen.jsgv.list.model.LhaListModel;
import jp.ixtefen.jsgv.list.model.RarListModel;
import jp.ixtefen.jsgv.list.model.ViewListModel;
import jp.ixtefen.jsgv.list.model.ZipListModel2;

public class ViewListModelCreater {

	/**
	 * Instance method that only wraps the path in a File and delegates to the static overload.
	 */
	public ViewListModel getSumList(String path)
		throws IOException {

		File d = new File(path);
		return getSumList(d);
	}

	public static ViewListModel getSumList(File d)
		throws IOException {
		if (!d.exists()) {

			return null;

		} else if(d.isDirectory()){

			return getSumDirectry(d);

		} else {

			return getSumFile(d);
		}
	}

	private static ViewListModel getSumFile(File d) {
		try {
			if(d.getName().toLowerCase().endsWith(".zip")){

				ZipListModel2 listModel = new ZipListModel2(d);
				return listModel;
			} else if(d.getName().toLowerCase().endsWith(".lzh")){

				LhaListModel listModel = new LhaListModel(d);
				return listModel;
			} else if(d.getName().toLowerCase().endsWith(".rar")){

				RarListModel listModel = new RarListModel(d);
				return listModel;
			} else {
				return null;
			}
		} catch (ZipException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ViewListModel getSumList(List<String> list)
		{
		try {

			CustomListModel listModel = new CustomListModel(list);
			return listModel;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ViewListModel getSumDirectry(File d) throws IOException {

		ViewListModel model = new DirectryListModel(d);
		return model;
	}
}
