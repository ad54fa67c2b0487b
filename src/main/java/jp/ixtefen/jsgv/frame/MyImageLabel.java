/*
 * A Swing label that paints its icon rotated and scaled in place of the usual label rendering.
 * paint builds a rotate-and-scale transform about the icon centre, maps the four icon corners
 * through it to find the bounding box, and draws the result shifted so that box starts at the
 * label's top-left. Non-GIF results are cached by the image's string form, and the cache is
 * cleared whenever the icon, scale or rotation changes. GIFs use nearest-neighbour filtering and
 * are redrawn on every paint.
 */
package jp.ixtefen.jsgv.frame;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

import sun.awt.image.ToolkitImage;

public class MyImageLabel extends JLabel implements MyRenderer {
	protected MyEditableImage orgImage;
	protected ViewEntry veiwLsitEntry;
	public MyImageLabel() {
	}
	public MyImageLabel(Icon image, File f) {
		this(image,f.getName());
	}
	String filename="";
	public MyImageLabel(Icon image, String filename) {
		super(image);
		this.filename=filename;
	}
	public MyEditableImage getOrgImage() {
		return orgImage;
	}
	public void setOrgImage(MyEditableImage orgImage) {
		this.orgImage = orgImage;
	}
	public ViewEntry getVeiwLsitEntry() {
		return veiwLsitEntry;
	}
	public void setVeiwLsitEntry(ViewEntry veiwLsitEntry) {
		this.veiwLsitEntry = veiwLsitEntry;
	}
	public Component getComponent() {
		return this;
	}
	
	@Override
	public void setIcon(Icon icon) {
		if(map!=null){
			map.clear();
		}
		super.setIcon(icon);
	}
	/**
	 * Rendered results keyed by the source image's toString, emptied by setIcon, setScale and
	 * setRotate.
	 */
	HashMap<String,ImageIcon> map=new HashMap<String,ImageIcon>();
	@Override
	public void paint(Graphics g) {
		ImageIcon ic=(ImageIcon)getIcon();
		if(ic==null){
			return;
		}
		// A negative size means the icon's image has no known dimensions, so nothing is drawn.
		if(ic.getIconHeight()<0||ic.getIconWidth()<0){
			return;	
		}
		Image img=ic.getImage();
		String key=img.toString();
		boolean bGif=filename.toLowerCase().endsWith("gif");
		AffineTransform at = new AffineTransform();
		// Points are scaled first and then rotated by -rotate degrees around the point at half the
		// unscaled icon size.
		at.rotate(Math.toRadians(-rotate), ic.getIconWidth()/2, ic.getIconHeight()/2);
		at.scale(scale, scale);
		AffineTransformOp atop=null;
		if(bGif){
			atop=new AffineTransformOp(at,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		}else{		
			atop=new AffineTransformOp(at,AffineTransformOp.TYPE_BICUBIC);
		}
		Point[] p=new Point[]{
				new Point(),
				new Point(),
				new Point(),
				new Point()
		};
		Point p1=new Point(0,0);
		// E.g. a 200x100 icon at scale 0.5 and rotate 90 maps its corners to (50,150), (50,50),
		// (100,50) and (100,150), so the minimum is (50,50) and the drawn image covers 50x100 from
		// the origin.
		at.transform(p1, p[0]);
		p1.x=ic.getIconWidth();
		at.transform(p1, p[1]);
		p1.y=ic.getIconHeight();
		at.transform(p1, p[3]);
		p1.x=0;
		at.transform(p1, p[2]);
		int minx=Integer.MAX_VALUE;
		int miny=Integer.MAX_VALUE;
		int maxx=Integer.MIN_VALUE;
		int maxy=Integer.MIN_VALUE;
		for(Point point:p){
			if(minx>point.x){
				minx=point.x;
			}
			if(miny>point.y){
				miny=point.y;
			}
			if(maxx<point.x){
				maxx=point.x;
			}
			if(maxy<point.y){
				maxy=point.y;
			}
		}
		BufferedImage b1 =null;
	    ImageIcon ic2=null;
	    BufferedImage b11=null;
		Graphics2D g2 = null;
		// A cached result is reused only while the label keeps the size it was drawn for.
		ic2 =map.get(key);
		if( ic2 != null && ic2.getIconWidth()==getWidth() && ic2.getIconHeight()==getHeight() ) {
			b11=(BufferedImage)ic2.getImage();
		}else{
			if(img instanceof ToolkitImage){
				// A GIF is drawn through the image itself with this label as observer, so the
				// frame loaded at that moment is captured.
				if(!bGif){
				ToolkitImage ti=(ToolkitImage)img;
				b1=ti.getBufferedImage();
				}else{
					b1 = new BufferedImage( getIcon().getIconWidth(),getIcon().getIconHeight(), BufferedImage.TYPE_INT_ARGB); 
					g2=b1.createGraphics();
					g2.drawImage(img, 0, 0, this);
					g2.dispose();
				}
			}else if(img instanceof BufferedImage){
				b1=(BufferedImage)img;
			}else{
				b1 = new BufferedImage( ic.getIconWidth(),ic.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
				g2=b1.createGraphics();
				g2.drawImage(ic.getImage(), 0, 0, this);
				g2.dispose();
			}
		    // The target buffer matches the label size, so any part of the transformed image
		    // beyond it is cut off.
		    b11 = new BufferedImage( getWidth(),getHeight(), BufferedImage.TYPE_INT_ARGB);
			g2=b11.createGraphics();
			g2.drawImage(b1,atop,-minx,-miny);
			g2.dispose();
			// GIF results are not cached, so each paint redraws the current frame.
			if(!bGif){
				ic2=new ImageIcon(b11);
				map.put(key,ic2 );
			}
		}
		g2=(Graphics2D)g;
		g2.drawImage(b11,0,0,this);
	}
	@Override
	public boolean imageUpdate(Image image, int infoflags, int x, int y,
			int width, int height) {
		return super.imageUpdate(image, infoflags, x, y, width, height);
	}
	private double scale;
	private double rotate;
	public void setScale(double scale) {
		// Only a real change drops the cache, so re-applying the same value keeps the cached
		// renderings.
		if(this.scale!=scale){
			map.clear();
			this.scale=scale;
		}
	}
	public double getScale() {
		return scale;
	}
	public void setRotate(double rotate) {
		if(this.rotate!=rotate){
			map.clear();
			this.rotate=rotate;
		}
	}
	public double getRotate() {
		return rotate;
	}
	public void setFilename(String name) {
		this.filename=name;	
	}


}
