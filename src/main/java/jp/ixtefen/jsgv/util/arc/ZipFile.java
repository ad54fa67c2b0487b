/*
 * Subclasses the Apache Ant ZIP reader, passing each constructor straight through, optionally with
 * a file-name encoding, and keeps a flag recording whether close has been called.
 */
package jp.ixtefen.jsgv.util.arc;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public class ZipFile extends org.apache.tools.zip.ZipFile {

  private boolean close = false;

  public ZipFile(File f) throws IOException {
    super(f);
  }

  public ZipFile(String name) throws IOException {
    super(name);
  }

  public ZipFile(String name, String encoding) throws IOException {
    super(name, encoding);
  }

  public ZipFile(File f, String encoding) throws IOException {
    super(f, encoding);
  }

  public void close() throws IOException {
    // The flag is set before the parent close runs, so isClose reports true even if that close
    // throws.
    this.close = true;
    super.close();
  }

  public boolean isClose() {
    return this.close;
  }

  /**
   * ぶっちゃけここでメソッドつくっとく意味ない * ＼(^o^)／
   */
  public Enumeration getEntries() {
    return super.getEntries();
  }
}
