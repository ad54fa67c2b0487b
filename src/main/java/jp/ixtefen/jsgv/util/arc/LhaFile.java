/*
 * Extends the library's LHA archive reader only to record whether close has been called, which
 * callers read through isClose.
 */
package jp.ixtefen.jsgv.util.arc;

import java.io.File;
import java.io.IOException;

public class LhaFile extends jp.gr.java_conf.dangan.util.lha.LhaFile {

  private boolean close = false;

  public LhaFile(File f) throws IOException {
    super(f);
  }

  public LhaFile(String name) throws IOException {
    super(name);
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
}
