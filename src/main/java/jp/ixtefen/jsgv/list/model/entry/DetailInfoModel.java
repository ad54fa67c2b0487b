/*
 * Holds serializable details about one image entry: its pixel size, color depth, file size, file
 * date, MD5 text and a star value. Entry classes fill it in as data becomes known, first size and
 * date, and later image facts once the image has been loaded.
 */
package jp.ixtefen.jsgv.list.model.entry;

import java.io.Serializable;

import jp.ixtefen.jsgv.util.NumberUtil;

public class DetailInfoModel implements Serializable{

	private static final long serialVersionUID = -2498884260261397003L;
	
	int imageHeight;

	int imageWidth;

	int imageColorNum;

	/**
	 * The size starts at 0 and keeps that value until a setter stores the entry's length.
	 */
	long imageFileSize = 0;

	/**
	 * The date is stored as text already formatted by the caller, not as a timestamp.
	 */
	String imageFileDate;
	
	String md5;
	
	/**
	 * The star value is whatever the caller computed, stored as given.
	 */
	int star;

	public int getImageHeight() {
		return imageHeight;
	}


	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}


	public int getImageWidth() {
		return imageWidth;
	}


	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}


	public int getImageColorNum() {
		return imageColorNum;
	}


	public void setImageColorNum(int imageColorNum) {
		this.imageColorNum = imageColorNum;
	}


	public long getImageFileSize() {
		return imageFileSize;
	}


	public void setImageFileSize(long imageFileSize) {
		this.imageFileSize = imageFileSize;
	}


	/**
	 * Returns the byte count formatted by NumberUtil.putCm for display, while getImageFileSize
	 * keeps the raw number.
	 */
	public String getStrImageFileSize() {
		return NumberUtil.putCm(imageFileSize);
	}


	public String getImageFileDate() {
		return imageFileDate;
	}


	public void setImageFileDate(String imageFileDate) {
		this.imageFileDate = imageFileDate;
	}




	public void setMd5(String md5) {
	this.md5 = md5;
	}
	
	public String getMd5(){
		return this.md5;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
	
	
}
