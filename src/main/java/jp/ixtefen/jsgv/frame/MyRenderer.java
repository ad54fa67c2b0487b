/*
 * Position and size contract shared by the image label and the renderer wrapping it.
 */
package jp.ixtefen.jsgv.frame;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * 
 * イメージレンダラーインタフェース
 * 
 * 
 */
public interface MyRenderer {

	void setBounds(int x, int y, int width, int height);

	Component getComponent();

	int getHeight();

	int getX();

	int getY();

	int getWidth();

	Rectangle getBounds();

}
