/*
 * Lists each setting key kept in the shared ConstValue.properties together with its default text.
 * Every constant gets accessors that read and write its own key there, covering window geometry,
 * thumbnail size, paths, the slideshow delay and similar values.
 */
package jp.ixtefen.jsgv.constraint;

import javax.swing.JFrame;

public enum DefaultInitFile {
	MainFrameX("MainFrameX","0"),
	MainFrameY("MainFrameY","0"),
	MainFrameWidth("MainFrameWidth","400"),
	MainFrameHeight("MainFrameHeight","400"),
	/**
	 * The default is the text form of the JFrame.NORMAL state constant.
	 */
	MainFrameExtendedState("MainFrameExtendedState",""+JFrame.NORMAL),
	ViewFrameX("ViewFrameX","10"),
	ViewFrameY("ViewFrameY","10"),
	ViewFrameWidth("ViewFrameWidth","400"),
	ViewFrameHeight("ViewFrameHeight","400"),
	ViewFrameExtendedState("ViewFrameExtendedState",""+JFrame.NORMAL),
	ViewFrameScaleMode("ViewFrameScaleMode","1"),
	DirectoryFrameWidth("DirectoryFrameWidth","200"),
	DetailFrameHeight("DetailFrameHeight","200"),
	ThumbnailWidth("ThumbnailWidth","100"),
	ThumbnailHeight("ThumbnailHeight","100"),
	LastOpenPath("LastOpenPath",""),
	LastOpenTreePath("LastOpenTreePath",""),
	CopyPath("CopyPath",""),
	CopyPath0("CopyPath0",""),
	CopyPath1("CopyPath1",""),
	CopyPath2("CopyPath2",""),
	CopyPath3("CopyPath3",""),
	CopyPath4("CopyPath4",""),
	CopyPath5("CopyPath5",""),
	CopyPath6("CopyPath6",""),
	CopyPath7("CopyPath7",""),
	CopyPath8("CopyPath8",""),
	CopyPath9("CopyPath9",""),
	ViewFrameFullScreenMode("ViewFrameFullScreenMode","0"),
	SlideshowDelay("SlideshowDelay","1000"),
	Star("Star","0"),
	Dummy("Dummy","Dummy")
	;
	
	private String propertyName;
	private String defaultValue;
	
	DefaultInitFile(String propertyName,String defaultValue){
		this.propertyName =propertyName;
		this.defaultValue = defaultValue;
	}
	public String getPropertyName(){
		return propertyName;
	}
	public String getDefaultValue(){
		return defaultValue;
	}
	public void setProperty(String prop){
		// String concatenation turns a null argument into the text "null" rather than removing the
		// key.
		ConstValue.properties.setProperty(propertyName,""+prop);
	}
	public String getProperty(){
		return ConstValue.properties.getProperty(propertyName);
	}
	public int getIntProperty(){
		// The stored value must be a decimal integer; a missing key, or an empty value like the
		// path defaults, makes parseInt throw NumberFormatException.
		return Integer.parseInt(ConstValue.properties.getProperty(propertyName));
	}
}
