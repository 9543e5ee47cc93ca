/*
 * A command with no body of its own: the length is 0, and read and write handle only the
 * superclass part.
 */
package com.welvevia.hydramanager.comms.klv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvSetAccessRightsCmd extends KlvCommand {

  /**
   * The constructor is package-private, so only code in this package can create the command.
   */
  KlvSetAccessRightsCmd() {
  }

  @Override
  public String toString() {
    return "KlvSetAccessRightsCmd";
  }

  @Override
  public int getLength() {
    return 0;
  }

  @Override
  public void read(InputStream is) throws IOException {
    super.read(is);
  }

  @Override
  public void write(OutputStream os) throws IOException {
    super.write(os);
  }

}
