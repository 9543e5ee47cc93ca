/*
 * Tells the gateway about a remote network change. setupDetails stores the details and serializes
 * them into a buffer in this order: an online flag, the name, the primary and secondary addresses,
 * the channel count and the aux count. getLength and write use that buffer. Only the Action's
 * online flag goes on the wire, so ADD and UPDATE encode the same and differ from DELETE.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class KlvRemoteNetworksChangesCmd extends KlvCommand {
  private static Logger logger = Logger.getLogger(KlvRemoteNetworksChangesCmd.class);

  /**
   * The operation performed on this network.
   *
   */
  public enum Action {
    /**
     * ADD and UPDATE carry online = true and DELETE carries false; this flag is the only part of
     * the action that is written.
     */
    ADD(true), UPDATE(true), DELETE(false);

    boolean online;

    Action(boolean online) {
      this.online = online;
    }

    public boolean getOnline() {
      return this.online;
    }
  }

  private Action action;
  private String name;
  private String primaryIp;
  private String secondaryIp;
  private int nChannels;
  private int nAuxes;

  /**
   * The buffer is final and is never reset. A second setupDetails call therefore appends a second
   * body after the first, and getLength counts both.
   */
  private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

  /**
   * Creates a KlvRemoteNetworksChangesCmd used to inform the gateway of a remote network change that
   * has occurred.
   */
  KlvRemoteNetworksChangesCmd(){
    // These defaults appear only in toString. Nothing is serialized until setupDetails runs, so
    // getLength is 0 until then.
    action = Action.ADD;
    name = "";
    primaryIp = "";
    secondaryIp = "";
    nChannels = 0;
    nAuxes = 0;
  }

  /**
   * build internal structures to generate bytes to be sent over write().
   */
  public void setupDetails(Action action, String name, String primaryIp, String secondaryIp, int nChannels, int nAuxes) {
    this.action = action;
    this.name = name;
    this.primaryIp = primaryIp;
    this.secondaryIp = secondaryIp;
    this.nChannels = nChannels;
    this.nAuxes = nAuxes;

    if (logger.isDebugEnabled()){
      logger.debug("action-->" + action);
      logger.debug("name-->" + name);
      logger.debug("primaryIp-->" + primaryIp);
      logger.debug("secondaryIp-->" + secondaryIp);
      logger.debug("nChannels-->" + nChannels);
      logger.debug("nAuxes-->" + nAuxes);
    }

    // The write order here is the field order the receiver reads, so reordering these lines
    // changes the message.
    try {
      (new ADVBoolean(action.getOnline())).write(baos);
      (new ADVString(name)).write(baos);
      (new ADVString(primaryIp)).write(baos);
      (new ADVString(secondaryIp)).write(baos);
      (new UINT32(nChannels)).write(baos);
      (new UINT32(nAuxes)).write(baos);
    }
    catch (IOException e) {
      logger.error(e);
    }

  }

  @Override
  public String toString() {
    return "KlvRemoteNetworksChangesCmd{" +
            "name='" + name + '\'' +
            ", primaryIp='" + primaryIp + '\'' +
            ", secondaryIp='" + secondaryIp + '\'' +
            ", nChannels='" + nChannels + '\'' +
            ", nAuxes='" + nAuxes + '\'' +
            ", action=" + action +
            '}';
  }

  @Override
  public int getLength() {
    return baos.size();
  }

  @Override
  public void write(OutputStream os) throws IOException {
    super.write(os);
    baos.writeTo(os);
  }
}
