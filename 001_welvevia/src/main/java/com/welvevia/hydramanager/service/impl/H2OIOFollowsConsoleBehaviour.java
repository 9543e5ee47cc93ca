/*
 * Builds the non-blocking KLV command that tells the box with the given hardware id to follow a
 * console. The command's rack id is derived from the owner id by reordering its IP-style mask
 * segments.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.deskmanagement.IpMaskResolver;
import com.welvevia.hydramanager.comms.adv.UINT16;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOFollowsConsole;
import com.welvevia.hydramanager.comms.klv.KlvKey;

public class H2OIOFollowsConsoleBehaviour  extends DefaultNonBlockingCmdBehaviour {

    private int hid;
    private long ownerId;
    private IpMaskResolver resolver = new IpMaskResolver();



    public H2OIOFollowsConsoleBehaviour(int hid, long ownerId) {
        this.hid = hid;
        this.ownerId = ownerId;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        // The factory result is cast straight to KlvH2OIOFollowsConsole, so this key must map to
        // that class.
        KlvH2OIOFollowsConsole cmd = (KlvH2OIOFollowsConsole)klvCommandFactory.createCommand(KlvKey.KLV_H2O_IO_FOLLOWS_CONSOLE);

        cmd.setHid(new UINT32(hid));

        // the rack ID is the owner id mask with its first two IP segments swapped, cut to 16 bits
        cmd.setRackID(new UINT16((int) getRackId(ownerId)));
 
        return (T)cmd;
    }

    private long getRackId(long ownerId) {
        // Example: if fromMask yields segments [a, b, c, d], toMask receives [b, a, c, d]. Only
        // the first two positions swap, and the array from fromMask is changed in place.
        String[] ip = resolver.fromMask(ownerId);

        String ip4 = ip[1];
        String ip3 = ip[0];
        ip[0]=ip4;
        ip[1]=ip3;

        return resolver.toMask(ip);
    }

}
