/*
 * Loads an image from a plain file or from one entry of a ZIP, LHA or RAR archive into a
 * MyEditableImage carrying its icon, image, MD5 hex string, uncompressed length and file name, and
 * keeps recent results in a small cache. Each public getEditableImage overload builds a cache key,
 * returns a cached result on a hit, and otherwise calls the matching loader and stores what it
 * returns. Each loader tries the JPEG codec for .jpg/.jpeg names, falls back to ImageIcon or
 * ImageIO by extension, rejects a result whose height is not positive, and returns null on any
 * caught failure. The cache state in recentPaths and imageMap is shared by all overloads.
 */
package jp.ixtefen.jsgv.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import de.innosystec.unrar.rarfile.FileHeader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.RarFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class ImageUtil {

	/**
	 * Cache keys in use order, oldest first; getImage moves a hit to the end and setImage evicts
	 * from index 0.
	 */
	static Vector<String> recentPaths = new Vector<String>();
	/**
	 * Cached images keyed by the same strings as recentPaths; both collections must change
	 * together.
	 */
	static HashMap<String,MyEditableImage> imageMap = new HashMap<String,MyEditableImage>();

	public static MyEditableImage getEditableImage(File f) throws IOException{
		String path = f.getPath();
		// The cache key for a plain file is its path as given, so two different spellings of one
		// file are cached separately.
		MyEditableImage ei =getImage(path);
		if (ei != null)return ei;

		ei =getEditableImage3(f);
		// Null results are not stored because setImage returns early, so a file that failed to
		// load is read again on the next call.
		setImage(path,ei);
		return ei;
	}

	public static MyEditableImage getEditableImage3(File f) throws IOException{
		// Directories and missing files return null before any stream is opened.
		if (f.isDirectory()) return null;
		if (!f.exists()) return null;

		// InputStream
		FileInputStream fi = null;

		MyEditableImage ei = null;
		try{
			ei = MyEditableImage.create();
			ImageIcon ic = null;
			if (f.getName().toLowerCase().endsWith(".jpg")
					|| f.getName().toLowerCase().endsWith(".jpeg")){

				// The stream is kept in fi so it can be closed before the MD5 pass reopens the
				// file, and closed in finally if an exception comes first.
				fi = new FileInputStream(f);
				// JPEG
				try{
					// If the JPEG decoder throws, ic stays null and the generic branch below tries
					// again through ImageIcon.
					JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(fi);
					Image im2 = decoder.decodeAsBufferedImage();
					ic = new ImageIcon(im2);
				}catch(Exception e){

					System.out.println(f.getName());
					e.printStackTrace();
					// JPEGがだめだったので、普通にいく。
				}
			}
			if (ic == null){

				if (f.getName().toLowerCase().endsWith(".gif")){
					// GIF
					ic = new ImageIcon(f.getPath());
				}else if (f.getName().toLowerCase().endsWith(".bmp")){

					BufferedImage bi = ImageIO.read(f);
					ic = new ImageIcon(bi);
				}else{

					// 全部願いをかける
					ic = new ImageIcon(f.getPath());
					// ImageIcon reports a negative height when the image could not be loaded,
					// which is the signal to try ImageIO instead.
					if (ic.getIconHeight() < 0){
						BufferedImage bi = ImageIO.read(f);
						ic = new ImageIcon(bi);
					}
				}
			}
			// A height of zero or below means no decoder produced an image; the thrown exception
			// reaches the outer catch and the method returns null.
			if (ic.getIconHeight() <= 0){
				throw new Exception();
			}

			// エラーでちゃんとコネクト切るために
			if (fi != null){
				fi.close();
			}
			// The file is opened afresh because the JPEG decoder may have consumed fi; getMD5
			// reads this stream to its end and closes it.
			fi = new FileInputStream(f);
			String md5 = Md5Util.getMD5(fi);
			System.out.println(md5);
			ei.setMd5(md5);
			// Length is the file size in bytes as reported by the file system.
			ei.setLength(f.length());
			ei.setAttribute(ViewEntry.IMAGE_ICON_KEY, ic);
			ei.setImage(ic.getImage());
			ei.setAttribute(ViewEntry.IMAGE_FILE_NAME_KEY, f.getName());
		}catch(Exception e){
			System.out.println("画像読み込みエラー "+ f.getName());
			ei = null;
		}finally{
			if (fi != null){
				fi.close();
			}
		}

		return ei;
	}

	public static MyEditableImage getEditableImage(File f,
			LhaFile zipFile, LhaHeader zipEntry) throws IOException{
		// The key joins the archive path and the entry path with the platform separator, e.g.
		// "books/a.lzh" and "img/01.jpg" give "books/a.lzh/img/01.jpg" where the separator is a
		// slash.
		String path = f.getPath() + File.separator + zipEntry.getPath();
		MyEditableImage ei =getImage(path);
		if (ei != null)return ei;

		ei = getEditableImage2(f,zipFile,zipEntry);
		setImage(path,ei);
		return ei;
	}

	public static MyEditableImage getEditableImage2(File f,
			LhaFile zipFile, LhaHeader zipEntry) throws IOException{
		// A closed archive gives null, which setImage then ignores.
		if (zipFile.isClose()) return null;
		InputStream is = zipFile.getInputStream(zipEntry);

		MyEditableImage im = MyEditableImage.create();
		try{
			// Marks the start of the entry stream so each decoding attempt and the MD5 pass can
			// reset to the first byte; every reset below relies on this stream returning there.
			is.mark(0);
			ImageIcon ic = null;
			if (zipEntry.getPath().toLowerCase().endsWith(".jpg")
					|| zipEntry.getPath().toLowerCase().endsWith(".jpeg")){

				is.reset();
				// JPEG
				try{
					JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
					Image im2 = decoder.decodeAsBufferedImage();
					ic = new ImageIcon(im2);
				}catch(Exception e){

					System.out.println(f.getName());
					e.printStackTrace();
					// JPEGがだめだったので、普通にいく。
				}
			}
			if (ic == null){

				if (zipEntry.getPath().toLowerCase().endsWith(".gif")){
					// GIF
					is.reset();
					// ImageIcon has no stream constructor, so the entry is first read fully into
					// memory.
					byte[] b = inputStreamToByteArray(is);
					ic = new ImageIcon(b);
				}else if (zipEntry.getPath().toLowerCase().endsWith(".bmp")){

					is.reset();
					BufferedImage bi = ImageIO.read(is);
					ic = new ImageIcon(bi);
				}else{

					// 全部願いをかける
					is.reset();
					byte[] b = inputStreamToByteArray(is);
					ic = new ImageIcon(b);
					if (ic.getIconHeight() < 0){
						is.reset();
						BufferedImage bi = ImageIO.read(is);
						ic = new ImageIcon(bi);
					}
				}
			}
			if (ic.getIconHeight() <= 0){
				throw new Exception();
			}
			is.reset();
			String md5 = Md5Util.getMD5(is);
			// getMD5 has closed the stream; the LHA stream throws when closed twice.
			is = null;
			System.out.println(md5);
			im.setMd5(md5);
			// Uses the uncompressed size recorded in the LHA header.
			im.setLength(zipEntry.getOriginalSize());
			im.setAttribute(ViewEntry.IMAGE_ICON_KEY, ic);
			im.setImage(ic.getImage());
			im.setAttribute(ViewEntry.IMAGE_FILE_NAME_KEY, zipEntry.getPath());
		}catch(Exception e){
			System.out.println("画像読み込みエラー "+ f.getName());
			im = null;
		}finally{
			if (is != null){
				is.close();
			}
		}

		return im;
	}

	/**
	 * Reads in 500-byte chunks until read returns -1, e.g. a 1,200-byte entry is copied as 500,
	 * 500 and 200 bytes; an empty stream yields an empty array. The stream is left open for the
	 * caller to close.
	 */
	public static byte[] inputStreamToByteArray(InputStream is) throws IOException{
		byte[] b = new byte[500];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int i = 0;
		while((i = is.read(b)) !=-1){
			os.write(b, 0, i);
		}
		return os.toByteArray();
	}

	public static MyEditableImage getEditableImage(File f,
			ZipFile zipFile, ZipEntry zipEntry) throws IOException{
		// Same key scheme as the LHA overload, using the ZIP entry name.
		String path = f.getPath() + File.separator + zipEntry.getName();
		MyEditableImage ei =getImage(path);
		if (ei != null)return ei;

		ei = getEditableImage2(f,zipFile,zipEntry);
		setImage(path,ei);
		return ei;
	}

	public static MyEditableImage getEditableImage2(File f,
			ZipFile zipFile, ZipEntry zipEntry) throws IOException{
		if (zipFile.isClose()) return null;
		// Looks the entry up again by name in this zipFile, so the stream and the size below come
		// from the entry object this archive returns.
		zipEntry = zipFile.getEntry(zipEntry.getName());
		InputStream is = zipFile.getInputStream(zipEntry);

		MyEditableImage im = MyEditableImage.create();
		try{
			is.mark(0);
			ImageIcon ic = null;
			if (zipEntry.getName().toLowerCase().endsWith(".jpg")
					|| zipEntry.getName().toLowerCase().endsWith(".jpeg")){

				// JPEG
				try{
					JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
					Image im2 = decoder.decodeAsBufferedImage();
					ic = new ImageIcon(im2);
				}catch(Exception e){

					System.out.println(f.getName());
					e.printStackTrace();
					// JPEGがだめだったので、普通にいく。
				}
			}
			if (ic == null){

				if (zipEntry.getName().toLowerCase().endsWith(".gif")){
					// GIF
					byte[] b = inputStreamToByteArray(is);
					ic = new ImageIcon(b);
				}else if (zipEntry.getName().toLowerCase().endsWith(".bmp")){

					BufferedImage bi = ImageIO.read(is);
					ic = new ImageIcon(bi);
				}else{

					// 全部願いをかける
					byte[] b = inputStreamToByteArray(is);
					ic = new ImageIcon(b);
					if (ic.getIconHeight() < 0){
						// Bytes already consumed by ImageIcon cannot be read again, so the stream
						// is closed and a new one opened at the start of the entry for ImageIO.
						is.close();
						is = zipFile.getInputStream(zipEntry);
						BufferedImage bi = ImageIO.read(is);
						ic = new ImageIcon(bi);
					}
				}
			}
			if (ic.getIconHeight() <= 0){
				throw new Exception();
			}
			// The decoders have consumed the stream, so a fresh one is opened for the MD5 pass.
			is.close();
			is = zipFile.getInputStream(zipEntry);
			String md5 = Md5Util.getMD5(is);
			System.out.println(md5);
			im.setMd5(md5);
			// getSize gives the uncompressed size of the ZIP entry.
			im.setLength(zipEntry.getSize());
			im.setAttribute(ViewEntry.IMAGE_ICON_KEY, ic);
			im.setImage(ic.getImage());
			im.setAttribute(ViewEntry.IMAGE_FILE_NAME_KEY, zipEntry.getName());
		}catch(Exception e){
			System.out.println("画像読み込みエラー "+ f.getName());
			im = null;
		}finally{
			if (is != null){
				is.close();
			}
		}

		return im;
	}

	public static MyEditableImage getEditableImage(File f,
			RarFile zipFile, FileHeader zipEntry) throws IOException{
		String path = f.getPath() + File.separator + zipEntry.getFileNameString();
		MyEditableImage ei =getImage(path);
		if (ei != null)return ei;

		ei = getEditableImage2(f,zipFile,zipEntry);
		setImage(path,ei);
		return ei;
	}

	public static MyEditableImage getEditableImage2(File f,
			RarFile zipFile, FileHeader zipEntry) throws IOException{
		if (zipFile.isClose()) return null;
		MyEditableImage im = MyEditableImage.create();
		try{
			// The whole entry is extracted into memory once; every decoder and the MD5 pass read
			// it through a new ByteArrayInputStream, so nothing needs resetting or closing.
			byte[] b = zipFile.getByteArray(zipEntry);
			ImageIcon ic = null;
			if (zipEntry.getFileNameString().toLowerCase().endsWith(".jpg")
					|| zipEntry.getFileNameString().toLowerCase().endsWith(".jpeg")){

				// JPEG
				try{
					JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(new ByteArrayInputStream(b));
					Image im2 = decoder.decodeAsBufferedImage();
					ic = new ImageIcon(im2);
				}catch(Exception e){

					System.out.println(f.getName());
					e.printStackTrace();
					// JPEGがだめだったので、普通にいく。
				}
			}
			if (ic == null){

				if (zipEntry.getFileNameString().toLowerCase().endsWith(".gif")){
					// GIF
					ic = new ImageIcon(b);
				}else if (zipEntry.getFileNameString().toLowerCase().endsWith(".bmp")){

					BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
					ic = new ImageIcon(bi);
				}else{

					// 全部願いをかける
					ic = new ImageIcon(b);
					if (ic.getIconHeight() < 0){
						BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
						ic = new ImageIcon(bi);
					}
				}
			}
			if (ic.getIconHeight() <= 0){
				throw new Exception();
			}
			String md5 = Md5Util.getMD5(new ByteArrayInputStream(b));
			System.out.println(md5);
			im.setMd5(md5);
			// Length is the full unpacked size from the RAR header.
			im.setLength(zipEntry.getFullUnpackSize());
			im.setAttribute(ViewEntry.IMAGE_ICON_KEY, ic);
			im.setImage(ic.getImage());
			im.setAttribute(ViewEntry.IMAGE_FILE_NAME_KEY, zipEntry.getFileNameString());
		}catch(Exception e){
			System.out.println("画像読み込みエラー "+ f.getName());
			im = null;
		}

		return im;
	}

	private static MyEditableImage getImage(String path) {
		// On a hit the key moves to the end of recentPaths so it becomes the last to be evicted,
		// and the result of cloneImage is returned rather than the cached entry itself.
		if (imageMap.containsKey(path)){
			for(String s : recentPaths){
				if (s.equals(path)){
					recentPaths.remove(s);
					recentPaths.add(s);
					break;
				}
			}
			System.out.println("キャッシュからだしまーす");
			return imageMap.get(path).cloneImage();
		}else{
			return null;
		}
	}

	private static void setImage(String path, MyEditableImage ei) {
		if (ei == null) return;
		// Eviction runs only when more than 10 keys are held, before adding, so the cache settles
		// at 11 entries: with 11 keys the oldest is dropped to leave 10, and the new key brings it
		// back to 11.
		if (recentPaths.size() > 10){
			System.out.println("キャッシュ削除しまーす");
			imageMap.remove(recentPaths.remove(0));
		}
		recentPaths.add(path);
		System.out.println("キャッシュしまーす");
		// Stores the result of cloneImage rather than ei itself, matching getImage, which also
		// hands out clones.
		imageMap.put(path,ei.cloneImage());
	}

	/**
	 * Builds an icon straight from the path, with no cache and no format fallback.
	 */
	public static Icon getIcon(File target) {
		return new ImageIcon(target.getPath());
	}

}
