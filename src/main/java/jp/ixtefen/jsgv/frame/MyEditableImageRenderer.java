/*
 * Adapts a MyImageLabel to the renderer interface. The constructor creates the label, and
 * getComponent copies the icon and file name from the original image's attributes into it and
 * re-applies the stored scale and rotation. Scale and rotation are kept here as well as in the
 * label so they can be pushed again after each refresh. rtWidth and rtHeight are optional size
 * overrides that fall back to the image's own size while they are 0.
 */
package jp.ixtefen.jsgv.frame;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * 
 * イメージレンダラー。
 * 
 * 
 */
public class MyEditableImageRenderer implements MyRenderer {
	protected MyEditableImage orgImage;
	protected ViewEntry veiwLsitEntry;
	public MyEditableImageRenderer() {
        label=new MyImageLabel(null,"");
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
	MyImageLabel label = null;

	/**
	 * True refreshes the label from the original image first; false hands back the label
	 * unchanged.
	 */
	public Component getComponent(boolean b) {
		if(b){
			return getComponent();
		}else{
			return label;
		}
	}

	public Component getComponent() {
		if(label==null){
			if(getOrgImage()==null){
				label=new MyImageLabel(null,"");
			}else{
				// When an original image is set, its file name attribute must be present, since
				// toString is called on it directly.
				label=new MyImageLabel((ImageIcon)getOrgImage().getAttribute(ViewEntry.IMAGE_ICON_KEY),orgImage.getAttribute(ViewEntry.IMAGE_FILE_NAME_KEY).toString());
			}
		}else{
			if(getOrgImage()!=null){
				label.setIcon((ImageIcon)getOrgImage().getAttribute(ViewEntry.IMAGE_ICON_KEY));
				label.setFilename(orgImage.getAttribute(ViewEntry.IMAGE_FILE_NAME_KEY).toString());
			}
		}
		// Setting the label to its own bounds leaves its size as is; the label clears its cache
		// only if the re-applied scale or rotation differs from its current value.
		label.setBounds(getBounds());
        setScale(scale);
        setRotate(rotate);
		
		return label;
	}

	public void setBounds(int x, int y, int width, int height) {
		if(label!=null){
			label.setBounds(x, y, width, height);
		}
	}
	double scale=0.0;
	private double rotate;

	public void setScale(double scale) {
		this.scale=scale;
		if(label!=null){
			label.setScale(scale);
		}
	}

	public void setImage(MyEditableImage image) {
		if(image.getAttribute(ViewEntry.IMAGE_ICON_KEY)!=null){
			ImageIcon ic=(ImageIcon)image.getAttribute(ViewEntry.IMAGE_ICON_KEY);
        	// Wrapping the image in a new ImageIcon goes through the label's setIcon, which clears
        	// its cached renderings.
        	label.setIcon(new ImageIcon(ic.getImage()));
		}
	}
	public void setRotate(double rotate) {
		if(label!=null){
			label.setRotate(rotate);
		}
		this.rotate=rotate;
	}
	/**
	 * Restores the original icon and a rotation of 0; the scale is left as it was.
	 */
	public void resetOrgImage() {
		setImage(getOrgImage());
		if(label!=null){
			label.setRotate(0);
		}
		rotate=0;
	}
	public Rectangle getBounds() {
		if(label!=null){
			return label.getBounds();
		}
		return null;
	}
	public int getHeight() {
		if(label!=null){
			return label.getHeight();
		}
		return 0;
	}
	public int getWidth() {
		if(label!=null){
			return label.getWidth();
		}
		return 0;
	}
	public int getX() {
		return label.getX();
	}
	public int getY() {
		return label.getY();
	}
	public MyEditableImage getImage() {
		return orgImage;
	}
	public double getScale() {
		if(label==null){
			return scale;
		}else{
			return label.getScale();
		}
	}
	public void paintImmediately(Rectangle r) {
		if(label!=null){
			label.paintImmediately(r);
		}

	}
	public void setBounds(Rectangle bounds) {
		// Goes through getComponent, so the label is refreshed from the original image before it
		// is moved.
		getComponent().setBounds(bounds);
	}
	int rtWidth=0;
	int rtHeight=0;
	public void setRtWidth(int width) {
		rtWidth=width;

	}
	public void setRtHeight(int height) {
		rtHeight=height;
	}
	public int getRtWidth() {
		if(getImage()==null){
			return 0;
		}
		// 0 means no override was set, so the image's own width is reported.
		if(rtWidth==0){
			return getImage().getWidth();
		}else{
			return rtWidth;
		}
	}
	public int getRtHeight() {
		if(getImage()==null){
			return 0;
		}
		if(rtHeight==0){
			return getImage().getHeight();
		}else{
			return rtHeight;
		}
	}

}
