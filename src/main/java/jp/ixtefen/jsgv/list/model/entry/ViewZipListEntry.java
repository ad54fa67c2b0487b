/*
 * Presents one entry of a ZIP archive, read with org.apache.tools.zip, as a list entry holding the
 * archive file on disk, its open ZipFile and the entry. Name, path, size, date and directory flag
 * come from the entry. Hash and stream come from zipFile.getInputStream(zipEntry), and getSublist
 * walks the archive's entry enumeration.
 */
package jp.ixtefen.jsgv.list.model.entry;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.list.model.entry.file.ZipEntryFile;
import jp.ixtefen.jsgv.util.ImageUtil;
import jp.ixtefen.jsgv.util.Md5Util;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class ViewZipListEntry extends ViewFileEntry implements
		Serializable {
	private static final long serialVersionUID = 1L;
	ZipFile zipFile;
	ZipEntry zipEntry;
	ZipEntryFile zipEntryFile;

	protected ViewZipListEntry(final File f, final ZipFile zipFile,final ZipEntry e) {
		this.f = f;
		this.zipEntry = e;
		this.zipFile=zipFile;
		this.zipEntryFile = new ZipEntryFile(f, zipFile,e);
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
		return zipEntry.getName();
	}

	@Override
	public String getFullPath() {
		// Example with separator /: f = /pics/a.zip and entry img/1.jpg give
		// /pics/a.zip/img/1.jpg.
		return f.getPath() + File.separator + zipEntry.getName();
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
		// Closes only when the given file equals this entry's ZipEntryFile and the archive is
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
			// Opens a fresh stream of the entry's bytes for hashing; failures are printed and
			// yield null.
			return Md5Util.getMD5(zipFile.getInputStream(zipEntry));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setNewName(String newName) {
	}

	@Override
	public ZipEntryFile getFile() {
		return zipEntryFile;
	}

	@Override
	public boolean isDirectry() {
		return zipEntry.isDirectory();
	}

	@Override
	public long getLength() {
		if(getFile()==null) return 0;
		return zipEntry.getSize();
	}

	@Override
	public long getLastModified() {
		return zipEntry.getTime();
	}
	
	// entries of the archive whose path lies below this entry's path
	@Override
	public List<ViewEntry> getSublist(){
		Enumeration<? extends ZipEntry> entrys = zipFile.getEntries();
		List<ViewEntry> vlist = new ArrayList<ViewEntry>();

		while (entrys.hasMoreElements()) {
			ZipEntry e = entrys.nextElement();
			// Skips the entry itself; the prefix test keeps every deeper level, so for img/ both
			// img/a.jpg and img/sub/b.jpg are returned.
			if (e.getName().equals(getName()))
				continue;
			if (e.getName().startsWith(getName())) {
				vlist.add(new ViewEntry(f, zipFile, e));
			}
		}

		return vlist;
	}
	
	
	@Override
	public String getPath() {
		return zipEntry.getName();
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
		// Fixed order: archive path on disk first, then the entry name inside the archive.
		pathList.add(f.getPath());
		pathList.add(zipEntry.getName());
		return pathList;
	}

}
