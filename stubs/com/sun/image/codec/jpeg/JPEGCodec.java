// Stand-in for the removed Sun JPEG codec (com.sun.image.codec.jpeg): only the members that
// ImageUtil calls, decoding handed on to javax.imageio.ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	public static JPEGImageDecoder createJPEGDecoder(final InputStream src) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException {
				BufferedImage image = ImageIO.read(src);
				if (image == null) {
					throw new IOException("JPEG decode failed");
				}
				return image;
			}
		};
	}
}
