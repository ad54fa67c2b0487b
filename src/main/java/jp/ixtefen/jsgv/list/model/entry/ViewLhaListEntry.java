/*
 * Presents one header of an LHA archive as a list entry, holding the archive file on disk, its
 * open LhaFile and the header. Name, path, size, date and directory flag come from the header.
 * Hash and stream are read through zipFile.getInputStream(zipEntry), and getSublist builds entries
 * for the archive's other headers.
 */
package jp.ixtefen.jsgv.list.model.entry;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.list.model.entry.file.LhaEntryFile;
import jp.ixtefen.jsgv.util.ImageUtil;
import jp.ixtefen.jsgv.util.Md5Util;
import jp.ixtefen.jsgv.util.arc.LhaFile;

public class ViewLhaListEntry extends ViewFileEntry implements
		Serializable {
	private static final long serialVersionUID = 6285294224345664009L;
	LhaFile zipFile;
	LhaHeader zipEntry;
	LhaEntryFile lhaEntryFile;

	protected ViewLhaListEntry(final File f, final LhaFile zipFile,final LhaHeader e) {
		this.f = f;
		this.zipEntry = e;
		this.zipFile=zipFile;
		this.lhaEntryFile = new LhaEntryFile(f, zipFile,e);
		// Called last so that every field is set before the inherited init() runs.
		init();
	}

	@Override
	public Icon getIcon() {
		if (thumb != null)
			return thumb;
		if (fsIcon == null)
			createFsIcon();
		return fsIcon;
	}

	@Override
	public void createFsIcon() {
		fsIcon = UIManager.getIcon(isDirectry() ? "FileView.directoryIcon"
				: "FileView.fileIcon");
	}

	@Override
	public String getName() {
		return zipEntry.getPath();
	}

	@Override
	public String getFullPath() {
		// Example with separator /: f = /pics/a.lzh and entry img/1.jpg give
		// /pics/a.lzh/img/1.jpg.
		return f.getPath() + File.separator + zipEntry.getPath();
	}

	@Override
	public MyEditableImage getImage() {
		try {
			MyEditableImage im = ImageUtil.getEditableImage(f,zipFile, zipEntry);
			// Stores the image's MD5 in info as a side effect; any exception is printed and null
			// is returned.
			info.setMd5(im.getMd5());
			return im;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void copy(File target, Frame frame) throws IOException {
		Copy.copy(getFile(), zipFile, zipEntry, target);
	}
	
	@Override
	public boolean closeFile(File file){
		// Closes only when the given file equals this entry's LhaEntryFile and the archive is
		// still open; returns false only if close throws.
		if(getFile().equals(file) && zipFile.isClose()==false){
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean delete() {
		return false;
	}

	@Override
	public String getHash() {
		try {
			return Md5Util.getMD5(zipFile.getInputStream(zipEntry));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setNewName(String newName) {
		// Changes the header path that getName, getPath, getFullPath and getPathList read back.
		zipEntry.setPath(newName);
	}

	@Override
	public LhaEntryFile getFile() {
		return lhaEntryFile;
	}

	@Override
	public boolean isDirectry() {
		// An entry counts as a directory when its stored path ends in the platform separator.
		return zipEntry.getPath().endsWith(File.separator);
	}

	@Override
	public long getLength() {
		if(zipFile==null) return 0;
		return zipEntry.getOriginalSize();
	}

	@Override
	public long getLastModified() {
		return zipEntry.getLastModified().getTime();
	}
	
	// entries of the archive whose path lies below this entry's path
	@Override
	public List<ViewEntry> getSublist(){
		LhaHeader[] hlist = zipFile.getEntries();
		List<ViewEntry> vlist = new ArrayList<ViewEntry>();

			for(LhaHeader h : hlist){
				// Skips the entry itself; the plain prefix test keeps every deeper level, so for
				// img/ both img/a.jpg and img/sub/b.jpg are returned.
				if (h.getPath().equals(getName()))
					continue;
				if (h.getPath().startsWith(getName())) {
					vlist.add(new ViewEntry(f, zipFile, h));
				}
		}

		return vlist;
	}
	
	
	@Override
	public String getPath() {
		return zipEntry.getPath();
	}
	
	@Override
	public String toString() {
		return getPath();
	}

	@Override
	public boolean save() {
		return true;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return zipFile.getInputStream(zipEntry);
	}
	
	@Override
	public ArrayList<String> getPathList() {
		ArrayList<String> pathList = new ArrayList<String>();
		// Fixed order: archive path on disk first, then the path inside the archive.
		pathList.add(f.getPath());
		pathList.add(zipEntry.getPath());
		return pathList;
	}

}
