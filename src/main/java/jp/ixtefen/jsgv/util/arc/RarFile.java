/*
 * Opens a RAR archive through the unrar library and records whether close has been called. It
 * extracts one entry at a time fully into memory and returns it either as a byte array or as a
 * stream over those bytes.
 */
package jp.ixtefen.jsgv.util.arc;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RarFile extends Archive {

  private boolean close = false;

  public RarFile(File f) throws IOException, RarException {
    super(f);
  }

  public RarFile(String name) throws IOException, RarException {
    super(new File(name));
  }

  public void close() throws IOException {
    this.close = true;
    super.close();
  }

  public boolean isClose() {
    return this.close;
  }

  /**
   * The whole entry is extracted into a growing buffer before returning, so memory use matches the
   * entry's uncompressed size; extraction errors propagate as RarException.
   */
  public byte[] getByteArray(FileHeader zipEntry) throws RarException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    extractFile(zipEntry, os);
    new ByteArrayInputStream(os.toByteArray());

    return os.toByteArray();
  }

  /**
   * The returned stream reads an in-memory copy, so it stays readable after the archive is closed.
   */
  public InputStream getInputStream(FileHeader zipEntry) throws RarException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    extractFile(zipEntry, os);
    ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
    return is;
  }
}
