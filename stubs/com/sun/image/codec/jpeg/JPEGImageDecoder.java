// Stand-in for the removed Sun JPEG codec (com.sun.image.codec.jpeg): only the member that
// ImageUtil calls.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

	BufferedImage decodeAsBufferedImage() throws IOException;
}
