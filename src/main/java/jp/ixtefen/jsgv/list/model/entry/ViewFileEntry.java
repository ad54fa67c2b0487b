/*
 * Backs a ViewEntry for one file on disk and serves as the base the archive entry types are
 * assigned from. The constructor records size and date into a DetailInfoModel. Loading the image,
 * through createThumb, getImageIcon or getImage, adds MD5, star, color depth and dimensions. Icons
 * are cached: getIcon returns the thumbnail once createThumb has run, and otherwise a system icon
 * created on first request. Deleting and renaming go through MainFrame, so other views can release
 * or update the file. Identity and ordering are by path, and getSublist walks a directory tree
 * recursively into ViewEntry objects.
 */
package jp.ixtefen.jsgv.list.model.entry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.action.Open;
import jp.ixtefen.jsgv.constraint.DefaultInitFile;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.star.Star;
import jp.ixtefen.jsgv.util.DateUtil;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.IconUtil;
import jp.ixtefen.jsgv.util.ImageUtil;
import jp.ixtefen.jsgv.util.Md5Util;

public class ViewFileEntry implements Comparable<ViewFileEntry>,Serializable {

	private static final long serialVersionUID = 2765757712549952513L;
	
	
	/**
	 * Stays null for the no-argument constructor; only some methods guard against that, such as
	 * getImage, open, exists and getLength.
	 */
	File f = null;
	Icon fsIcon = null;
	Icon thumb = null;
	/**
	 * Filled in steps: init stores size and date, and image loading later adds the rest.
	 */
	DetailInfoModel info = new DetailInfoModel();

	public ViewFileEntry() {

	}

	/**
	 * @param f
	 */
	protected ViewFileEntry(File f) {
		this.f = f;
		init();
	}

	/**
	 * Requires f to be set, because getLastModifiedDate reads getFile().lastModified() without a
	 * null check.
	 */
	public void init(){
		info.setImageFileSize(getLength());

		info.setImageFileDate(getLastModifiedDate());

	}


	/**
	 * A thumbnail wins over the file-system icon, so after createThumb the icon shown changes
	 * without any other call.
	 */
	public Icon getIcon() {
		if(thumb != null){
			return thumb;
		}else if(fsIcon == null){
			createFsIcon();
		}
		return fsIcon;
	}

	public Icon getFsIcon() {
		if(fsIcon == null){
			createFsIcon();
		}
		return fsIcon;
	}

	public void createFsIcon() {
		fsIcon = IconUtil.getFsIcon(f);
	}


	public String getName() {
		return FileUtil.getFsName(f);
	}
	
	public String getFullPath(){
		return f.getPath();
	}

	public Icon getThumb() {
		return thumb;
	}

	/**
	 * Fills info from the decoded image and stores a thumbnail of the configured width and height.
	 * If the image cannot be loaded, thumb becomes the system icon and the result is false, so
	 * getIcon returns that icon from then on.
	 */
	public boolean createThumb() {
		MyEditableImage im = getImage();
		if(im != null){
			
			String md5 = im.getMd5();
			info.setMd5(md5);
			info.setStar(Star.getStar(md5,getLength()));	
			info.setImageColorNum(im.getBitsPerPixel());
			info.setImageWidth(im.getWidth());
			info.setImageHeight(im.getHeight());
			info.setImageFileDate(getLastModifiedDate());

			double width = DefaultInitFile.ThumbnailWidth.getIntProperty();
			double height = DefaultInitFile.ThumbnailHeight.getIntProperty();
			double scale = width / im.getWidth();
			if (scale > height / im.getHeight()) {
				scale = height / im.getHeight();
			}

			ImageIcon imc = new ImageIcon();
			imc = new ImageIcon(im.getThumbnail((int)width,(int)height));

			thumb = imc;
			return true;
		}
//		 Create the FileSystemView.
		FileSystemView fs = FileSystemView.getFileSystemView();
		// Create the File system icon.
		thumb = fs.getSystemIcon(f);
		return false;
	}

	/**
	 * Updates the same info fields as createThumb except MD5 and star. It scales a clone, leaving
	 * the decoded image itself untouched, and falls back to the system icon when loading fails.
	 */
	public Icon getImageIcon(double width,double height) {
		MyEditableImage im = getImage();
		if(im != null){		

			info.setImageColorNum(im.getBitsPerPixel());
			info.setImageWidth(im.getWidth());
			info.setImageHeight(im.getHeight());
			info.setImageFileDate(getLastModifiedDate());


			im = im.cloneImage();
			Image th = im.getThumbnail((int)width,(int) height);
			ImageIcon imc = new ImageIcon(th);
			return imc;
		}
		FileSystemView fs = FileSystemView.getFileSystemView();
		// Create the File system icon.
		return fs.getSystemIcon(f);
	}

	public File getFile() {
		return f;
	}

	/**
	 * Besides returning the image, this stores its MD5 into info. Any exception during loading is
	 * printed and gives null, so callers treat null as "not an image".
	 */
	public MyEditableImage getImage() {
		if (f == null) {
			return null;
		}
		try {
			MyEditableImage ei = ImageUtil.getEditableImage(f);
			info.setMd5(ei.getMd5());
			return ei;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Two file entries are equal when both their path and their displayed name match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ViewFileEntry) {
			ViewFileEntry v = (ViewFileEntry) obj;
			if (!v.getFile().getPath().equals(getFile().getPath())) {
				return false;
			}
			if(!v.getName().equals(getName())){
				return false ;
			}
			return true;
		}

		return super.equals(obj); // アドレス比較
	}

	public void open() {
		if (getFile() == null) {
			return;
		}
		Open.open(f);

	}

	public void copy(File target, Frame frame) throws IOException {
		Copy.copy(getFile(), target, frame);
	}

	/**
	 * A plain file has no archive handle to release, so this always reports success.
	 */
	public boolean closeFile(File file) {
		return true;
	}

	public void clearThumbnail() {
		thumb = null;
	}

	/**
	 * The file is deleted only after MainFrame.closeFile agrees; if it refuses or the file is
	 * missing, the result is false.
	 */
	public boolean delete() {
		if (getFile().exists()) {
			MainFrame mf = MainFrame.getMainFrame();
			if (mf.closeFile(getFile())) {
				return FileUtil.delete(getFile());
			} else {
				System.out.print("どっか開いてます");
			}
		}
		return false;
	}

	/**
	 * Asks for confirmation first; any answer other than yes returns false without touching the
	 * file.
	 */
	public boolean delete(Component directoryFrame) {

		int n = JOptionPane.showConfirmDialog(directoryFrame, "削除してもいいっすか？",
				"削除？", JOptionPane.YES_NO_OPTION);
		if (n == JOptionPane.YES_OPTION) {
			return delete();
		}
		return false;
	}

	public boolean exists() {
		if (getFile() == null) {
			return false;
		}
		return getFile().exists();
	}

	public DetailInfoModel getInfo() {
		return info;
	}

	public void setInfo(DetailInfoModel info) {
		this.info = info;
	}

	/**
	 * Recomputes the MD5 from the file on every call rather than reading info, and returns null if
	 * hashing throws.
	 */
	public String getHash() {
		try {
			return Md5Util.getMD5(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return getPath();
	}

	/**
	 * The new name is resolved in the same parent directory, so the file can be renamed but not
	 * moved.
	 */
	public void setNewName(String newName) {
		// The file and the frame are updated only when the rename succeeds.
		File newFile = new File(f.getParentFile()+File.separator+newName);
		if(f.renameTo(newFile)){
			File ofile = f;
			f = newFile;
			MainFrame.getMainFrame().notifyNameEdit(ofile,newFile);
		}

	}

	/**
	 * Plain string order on the paths, so "a/img10" sorts before "a/img2".
	 */
	@Override
	public int compareTo(ViewFileEntry o) {
		return getPath().compareTo(o.getPath());
	}

	public boolean isDirectry() {return FileUtil.isDirectry(f);
	}

	public void setFile(File nfile) {
		f = nfile;
	}

	/**
	 * @return length
	 */
	public long getLength() {
		if (getFile() == null) {
			return 0;
		}
		return getFile().length();
	}
	/**
	 * Has no null check, so calling it without a file throws NullPointerException.
	 */
	public long getLastModified(){
		return getFile().lastModified();
	}

	private String getLastModifiedDate(){
		return DateUtil.getDateString(getLastModified());
	}

	public List<ViewEntry> getSublist() {
		return getSublist(f);
	}



	/**
	 * Walks depth-first, adding each child before that child's own contents, in listFiles order
	 * and without sorting. For d holding x/ that contains y, the result is [x, x/y].
	 */
	private List<ViewEntry> getSublist(File file) {
		File[] flist = file.listFiles();
		List<ViewEntry> vlist = new ArrayList<ViewEntry>();
		// listFiles returns null for unreadable directories
		if(flist == null){
			return vlist;
		}
		for(File f:flist){
			vlist.add(new ViewEntry(f));
			if(f.isDirectory()){
				vlist.addAll(getSublist(f));
			}
		}

		return vlist;
	}

	public String getPath() {
		return f.getPath();
	}

	/**
	 * Nothing needs persisting for a plain file, so this always reports success.
	 */
	public boolean save() {
		return true;
	}

	public String getMD5() {
		return info.getMd5();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(f);
	}

	/**
	 * A plain file has exactly one path, so the list always holds one element.
	 */
	public ArrayList<String> getPathList() {
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(f.getPath());

		return pathList;
	}

	/**
	 * The MD5 comes from info and stays null until an image has been loaded, so Star.getStar may
	 * receive null here.
	 */
	public int getStar(){
		System.out.println("info.getMd5(), getLength()" + info.getMd5()
				+getLength());
		return Star.getStar(info.getMd5(), getLength());
	}
	

}
