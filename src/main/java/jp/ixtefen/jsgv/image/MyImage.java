/*
 * Holds a single package-visible ImageIcon field and declares no methods.
 */
package jp.ixtefen.jsgv.image;

import javax.swing.ImageIcon;

public class MyImage {

	ImageIcon icon;
}
