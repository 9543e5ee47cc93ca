package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Title: KlvSetDataSourceCmd</p>
 *
 * <p>Description: sent by remotedb to set the data source for the DB</p>
 *
 *
 */
public class KlvSetDataSourceCmd extends KlvCommand{



  String connectString;
  String gatewayCommand;

  boolean autoclosedbontimeout;

  KlvSetDataSourceCmd(){}

  public String toString() {
    return "KlvSetDataSourceCmd: dataSource="+connectString;
  }

  /**
   * Both strings must be non-null here. For example, a 10-character connect string and a
   * 4-character command give 23: two length words, the characters and the flag byte.
   */
  public int getLength() {
    return connectString.length() + gatewayCommand.length() + 9;
  }

  /**
   * The order is the connect string, the gateway command, then the auto-close flag, matching
   * write. Only this method assigns autoclosedbontimeout.
   */
  public void read(InputStream is) throws IOException {
    super.read(is);
    connectString = ADVString.getString(is);
    gatewayCommand = ADVString.getString(is);
    autoclosedbontimeout = (new ADVBoolean(is)).getValue();
  }

  public void write(OutputStream os) throws IOException {
    super.write(os);
    ADVString as = new ADVString(connectString);
    as.write(os);
    as = new ADVString(gatewayCommand);
    as.write(os);
    ADVBoolean auto = new ADVBoolean(autoclosedbontimeout);
    auto.write(os);
  }

  public String getConnectString() {
    return connectString;
  }

  public void setConnectString(String connectString) {
    this.connectString = connectString;
  }

  public String getGatewayCommand() {
    return gatewayCommand;
  }

  public void setGatewayCommand(String gatewayCommand) {
    this.gatewayCommand = gatewayCommand;
  }

  public boolean autoCloseDataBase() {
    return autoclosedbontimeout;
  }

}
