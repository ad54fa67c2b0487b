/*
 * Wraps one listable item as a single type, whether it is a plain file or an entry inside an LHA,
 * ZIP or RAR archive. Each constructor picks the matching delegate, a ViewFileEntry or a subclass
 * built with the archive handle and header, and every method forwards to it. This lets list models
 * and the rest of the UI treat files and archive members alike, including for icons, thumbnails,
 * copying, deleting and closing. Equality and ordering also come from the delegate, so two
 * ViewEntry objects are equal exactly when their delegates are equal, and sorted lists follow the
 * delegate's compareTo. Archive entries share their model's open archive, which closeFile lets the
 * delegate release. No delegate is set by the no-argument constructor, so the instance is only
 * usable once a delegate exists.
 */
package jp.ixtefen.jsgv.list.model.entry;

import de.innosystec.unrar.rarfile.FileHeader;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.RarFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class ViewEntry implements Comparable<ViewEntry>,Serializable {


	private static final long serialVersionUID = 1L;

	public static final String IMAGE_ICON_KEY = "ImageIcon";

	public static final String IMAGE_FILE_NAME_KEY = "fileName";

	/**
	 * Every method below reads this field without a null check, so an entry built with the
	 * no-argument constructor throws NullPointerException on first use.
	 */
	ViewFileEntry delegate;
	
	public long getLastModified(){
		return delegate.getLastModified();
	}
	
	public ViewEntry() {
	}

	public ViewEntry(File f) {
		delegate = new ViewFileEntry(f);
	}

	public ViewEntry(File f, LhaFile zipFile, LhaHeader e) {
		delegate = new ViewLhaListEntry(f,zipFile,e);
	}

	public ViewEntry(File f, ZipFile zipFile, ZipEntry e) {
		delegate = new ViewZipListEntry(f,zipFile,e);
	}

	public ViewEntry(File f, RarFile zipFile, FileHeader e) {
		delegate = new ViewRarListEntry(f, zipFile,e);
	}

	public Icon getIcon() {
		return delegate.getIcon();
	}

	public Icon getFsIcon() {
		return delegate.getFsIcon();
	}

	public void createFsIcon() {
		delegate.createFsIcon();
	}

	public String getName() {
		return delegate.getName();
	}
	
	/**
	 * Takes the delegate's name and passes it through FileUtil.getFileName, so any trimming
	 * depends on that helper.
	 */
	public String getShortName(){
		return FileUtil.getFileName(getName());
	}
	
	public String getFullPath(){
		return delegate.getFullPath() ;
	}

	public Icon getThumb() {
		return delegate.getThumb();
	}

	public boolean createThumb() {
		return delegate.createThumb();
	}

	public File getFile() {
		return delegate.getFile();

	}

	public MyEditableImage getImage() {
		return delegate.getImage();
	}

	public Icon getImageIcon(int width,int height) {
		return delegate.getImageIcon(width, height);
	}

	/**
	 * For another ViewEntry, the result is the delegates' equality; any other object falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ViewEntry) {
			ViewEntry e = (ViewEntry) obj;			
			return delegate.equals(e.delegate);
		}

		return super.equals(obj); // アドレス比較
	}

	public void open() {
		delegate.open();		
	}

	public void copy(File target, Frame frame) throws IOException {
		delegate.copy(target,frame);
	}

	/**
	 * Compares the two delegates, so a sorted list of plain files orders by path string as
	 * ViewFileEntry does.
	 */
	public int compareTo(ViewEntry o) {
		return delegate.compareTo(o.delegate);
	}

	public boolean closeFile(File file) {
		return delegate.closeFile(file);
	}

	public void clearThumbnail() {
		delegate.clearThumbnail();
	}

	public boolean delete() {
		return delegate.delete();
	}

	public boolean delete(Component directoryFrame) {
		return delegate.delete(directoryFrame) ;
	}

	public boolean exists() {
		return delegate.exists();
	}

	public DetailInfoModel getInfo() {
		return delegate.getInfo();
	}

	public void setInfo(DetailInfoModel info) {
		delegate.setInfo(info);
	}

	public String getHash() {
		return delegate.getHash();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	public void setNewName(String newName) {
		delegate.setNewName(newName);
	}

	public boolean isDirectry() {
	return delegate.isDirectry();
	}

	public void setFile(File nfile) {
		delegate.setFile(nfile);
	}

	/**
	 * @return length
	 */
	public long getLength() {
		return delegate.getLength();
	}

	public List<ViewEntry> getSublist() {
		return delegate.getSublist();
	}

	public String getPath() {
		return delegate.getPath();
	}

	/**
	 * The delegate's save result is discarded here, so callers cannot see whether it succeeded.
	 */
	public void save() {
		delegate.save();
	}

	public InputStream getInputStream() throws IOException {
		return delegate.getInputStream();
	}

	/**
	 * Forwards to the delegate's getPathList; for a plain file that list holds exactly one path.
	 */
	public ArrayList<String> getPashList() {
		return delegate.getPathList();
	}

	public int getStar(){
		return delegate.getStar();
	}
}
