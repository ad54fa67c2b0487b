/*
 * Holds one image together with a string-keyed attribute map (icon, file name, date and so on), an
 * MD5 string and a length, and derives pixel depth, size and a scaled thumbnail from them. Width
 * and height are read with the main frame as image observer. getThumbnail scales the icon stored
 * under the image icon key, not the image field, so that attribute must be set before a thumbnail
 * is requested.
 */
package jp.ixtefen.jsgv.frame;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.star.Star;

import sun.awt.image.ToolkitImage;

/**
 *
 * 設定画像情報を持つデータクラス。
 * 
 */
public class MyEditableImage {
	Image image;
	HashMap<String, Object> attribute=new HashMap<String, Object>();
	int star;
	String md5;
	long length;
	
	public void setAttribute(String key,Object value){
		attribute.put(key, value);
	}
	
	public Object getAttribute(String key){
		return attribute.get(key);
	}
	public static MyEditableImage create() {
		return new MyEditableImage();
	}
	public void setImage(Image im) {
		this.image=im;
	}
	public Image getImage() {
		return image;
	}
	/**
	 * Returns this same instance, so any change made through the result also changes this object.
	 */
	public MyEditableImage cloneImage() {
		return this;
	}
	/**
	 * ビット数を取得する
	 * @return
	 */
	public int getBitsPerPixel() {
		// Only toolkit and buffered images expose a color model here; any other image type, or no
		// image, yields 0.
		if(image instanceof ToolkitImage){
			BufferedImage bi=((ToolkitImage)image).getBufferedImage();
			return bi.getColorModel().getPixelSize();
		}else if(image instanceof BufferedImage){
			BufferedImage bi=(BufferedImage)image;
			return bi.getColorModel().getPixelSize();
		}
		return 0;
	}
	public int getWidth() {
		if(image==null){
			// A missing image reports 1 rather than 0, which keeps the divisions in getThumbnail
			// from dividing by zero.
			return 1;
		}else{
			return image.getWidth(MainFrame.getMainFrame());
		}
	}
	public int getHeight() {
		if(image==null){
			return 1;
		}else{
			return image.getHeight(MainFrame.getMainFrame());
		}
	}
	public String getDate() {
		if(image==null){
			return null;
		}else{
			if(attribute.get("更新日付")==null){
				return null;
			}else{
				return attribute.get("更新日付")+"";
			}
		}
	}
	public void setDate(String date) {
		attribute.put("更新日付", date);
	}
	public Image getThumbnail(double width,double height){
		ImageIcon icon=(ImageIcon)getAttribute(ViewEntry.IMAGE_ICON_KEY);
		// Takes the smaller of the two ratios so the image fits the box with its aspect kept; e.g.
		// a 400x200 image in a 100x100 box gives 0.25 against 0.5, so the result is 100x50.
		double scale=width/getWidth();
	    if ( scale > height/getHeight() ) {
		      scale = height/getHeight();
		    }
	    width=scale*getWidth();
	    height=scale*getHeight();
	    BufferedImage b1=null;
	    if(icon.getImage() instanceof ToolkitImage){
			b1=((ToolkitImage)icon.getImage()).getBufferedImage();
		}else if(icon.getImage() instanceof BufferedImage){
			b1=(BufferedImage)icon.getImage();
		}else{
			// Other image types are first drawn onto an icon-sized buffer so the affine op has a
			// BufferedImage to read.
			b1 = new BufferedImage( icon.getIconWidth(),icon.getIconHeight(), BufferedImage.TYPE_3BYTE_BGR );
			b1.getGraphics().drawImage(icon.getImage(), 0, 0, MainFrame.getMainFrame());
		}
	    // Each side is at least 1 pixel, since BufferedImage rejects a zero size when the scaled
	    // size truncates to 0.
	    BufferedImage bi = new BufferedImage( Math.max(1, (int)width), Math.max(1, (int)height), BufferedImage.TYPE_3BYTE_BGR );
	    AffineTransform at = new AffineTransform();
		at.scale(scale, scale);
		AffineTransformOp atop=new AffineTransformOp(at,AffineTransformOp.TYPE_BICUBIC);
		((Graphics2D)bi.getGraphics()).drawImage(b1,atop,0,0);
		return bi;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	
	public int getStar() {
		
		// The star value is looked up from the MD5 and length; the star field is not read.
		return Star.getStar(md5, length);
	}

}
