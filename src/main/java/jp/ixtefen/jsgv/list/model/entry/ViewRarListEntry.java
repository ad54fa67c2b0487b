/*
 * Presents one file header of a RAR archive as a list entry, holding the archive file on disk, its
 * open RarFile and the header. Name, path, size, date and directory flag come from the header.
 * Hash and stream come from zipFile.getInputStream(zipEntry), and getSublist builds entries for
 * the archive's other headers.
 */
package jp.ixtefen.jsgv.list.model.entry;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.list.model.entry.file.RarEntryFile;
import jp.ixtefen.jsgv.util.ImageUtil;
import jp.ixtefen.jsgv.util.Md5Util;
import jp.ixtefen.jsgv.util.arc.RarFile;

public class ViewRarListEntry extends ViewFileEntry implements
		Serializable {
	private static final long serialVersionUID = 1L;
	RarFile zipFile;
	FileHeader zipEntry;
	RarEntryFile zipEntryFile;

	protected ViewRarListEntry(final File f, final RarFile zipFile,final FileHeader e) {
		this.f = f;
		this.zipEntry = e;
		this.zipFile=zipFile;
		this.zipEntryFile = new RarEntryFile(f, zipFile,e);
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
		// The look-and-feel icon is chosen by the header's directory flag, and getIcon caches it
		// in fsIcon.
		fsIcon = UIManager.getIcon(isDirectry() ? "FileView.directoryIcon"
				: "FileView.fileIcon");
	}

	@Override
	public String getName() {
		return zipEntry.getFileNameString();
	}

	@Override
	public String getFullPath() {
		return f.getPath() + File.separator + zipEntry.getFileNameString();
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
		// Closes only when the given file equals this entry's RarEntryFile and the archive is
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

	/**
	 * Renaming is ignored for RAR entries, so getName keeps returning the header's name.
	 */
	@Override
	public void setNewName(String newName) {
	}

	@Override
	public RarEntryFile getFile() {
		return zipEntryFile;
	}

	@Override
	public boolean isDirectry() {
		return zipEntry.isDirectory();
	}

	@Override
	public long getLength() {
		// Returns 0 only when no RarEntryFile exists; otherwise it returns the header's full
		// unpacked size.
		if(getFile()==null) return 0;
		return zipEntry.getFullUnpackSize();
	}

	@Override
	public long getLastModified() {
		return zipEntry.getMTime().getTime();
	}
	
	// entries of the archive whose path lies below this entry's path
	@Override
	public List<ViewEntry> getSublist(){
		List<FileHeader> entrys = zipFile.getFileHeaders();
		List<ViewEntry> vlist = new ArrayList<ViewEntry>();

			for(FileHeader e : entrys){
				// Skips the entry itself and keeps every header whose name starts with this one,
				// at any depth.
				if (e.getFileNameString().equals(getName()))
					continue;
				if (e.getFileNameString().startsWith(getName())) {
					vlist.add(new ViewEntry(f, zipFile, e));
				}
		}

		return vlist;
	}
	
	
	@Override
	public String getPath() {
		return zipEntry.getFileNameString();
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
		try {
			return zipFile.getInputStream(zipEntry);
		} catch (RarException e) {
			// RarException is wrapped so that callers only have to handle IOException.
			throw new IOException(e);
		}
	}
	
	@Override
	public ArrayList<String> getPathList() {
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(f.getPath());
		pathList.add(zipEntry.getFileNameString());
		return pathList;
	}

}
