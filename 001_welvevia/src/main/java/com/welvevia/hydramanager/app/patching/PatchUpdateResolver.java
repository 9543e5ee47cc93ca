/*
 * Listens to a patch manager and turns each patch change into an XML string that is pushed to
 * every client of the patching websocket manager singleton. setPatchManager moves the registration
 * by unregistering from the previous manager and registering with the new one; passing null simply
 * detaches. Source updates, destination updates, patch errors and audio-input controls each build
 * their own PatchUpdate or PatchAudioUpdate document, while port-info updates are ignored.
 * waitForUpdates blocks the calling thread on this object's monitor for up to 20 seconds and then
 * detaches from the manager.
 */
package com.welvevia.hydramanager.app.patching;

import com.welvevia.hydramanager.comms.adv.DestPortInfo;
import com.welvevia.hydramanager.domain.ErrorPatchEntry;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.InfoData;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PatchUpdateListener;
import com.welvevia.hydramanager.service.PatchManager;
import com.welvevia.utils.EscapeUtils;
import com.welvevia.websocket.patches.PatchingWebSocketManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sends patch updates to the websocket clients as XML.
 */
public class PatchUpdateResolver implements PatchUpdateListener {

    static Logger logger = Logger.getLogger(PatchUpdateResolver.class);
    /**
     * Session attribute key under which a resolver is stored; the session listener looks the
     * resolver up by this key to detach it when the session ends.
     */
    public static final String ATTRIB_NAME = "PATCH_UPDATE_RESOLVER";
    /**
     * Manager this resolver is registered with, or null when detached; setPatchManager changes it.
     */
    PatchManager patchManager;

    /**
     * Synchronized on the same monitor that waitForUpdates waits on. Removing from the old manager
     * before adding to the new one keeps this resolver in at most one of the managers it has been
     * given. Setting the same manager again removes it and then re-adds it.
     */
    public synchronized void setPatchManager(PatchManager patchManager) {
        System.out.println("setPatchManager  " + this.hashCode());
        if (this.patchManager != null) {
            this.patchManager.removePatchUpdateListener(this);
        }
        this.patchManager = patchManager;
        if (this.patchManager != null) {
            this.patchManager.addPatchUpdateListener(this);
        }
    }


    @Override
    public void patchSourceUpdated(List<PatchEntry> updatedSources) {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<PatchUpdate><Sources>");
        // Each entry becomes one Port element keyed by its source port, with one DestPort element
        // per slot in getDstPorts.
        for (PatchEntry portData : updatedSources) {
            if (logger.isDebugEnabled()) {
                logger.debug(" updatedSources about to notify clients -->" + portData);
            }
            buf.append("<Port>");
            buf.append("<PortId>" + portData.getSrcPort() + "</PortId>");
            buf.append("<SrcConnectionResource>" + EscapeUtils.forXML(portData.getSrcConnectedSource()) + "</SrcConnectionResource>");
            buf.append("<Destinations>");
            for (int i = 0; i < portData.getDstPorts().size(); i++) {
                buf.append("<DestPort>");
                DestPortInfo destPortInfo = portData.getDstPorts().get(i);
                // Null or removed destinations still emit an empty DestPort element, so the number
                // of DestPort elements always equals getDstPorts().size().
                if ((destPortInfo != null) && !destPortInfo.getRemove()) {
                    buf.append("<DestId>" + destPortInfo.getPortId() + "</DestId>");
                    HydraResourcePortsEntry hydraResourcePortsEntry = destPortInfo.getHydraResourcePortsEntry();
                    // A destination without a resource-ports entry is labelled "H Not Found"
                    // instead of failing.
                    String destLabel = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "H Not Found";
                    buf.append("<DestLabel>" + EscapeUtils.forXML(destLabel) + "</DestLabel>");
                    // The status is sent as its enum ordinal, so reordering the
                    // PatchResponseStatus constants changes the numbers clients receive.
                    buf.append("<PatchResponseStatus>" + destPortInfo.getPatchResponseStatus().ordinal() + "</PatchResponseStatus>");
                }
                buf.append("</DestPort>");
            }
            buf.append("</Destinations>");
            buf.append("</Port>");
        }
        // An empty Dests section is included so that every PatchUpdate message carries both
        // Sources and Dests; the space inside it is literal text.
        buf.append("</Sources> <Dests> </Dests></PatchUpdate>");
        PatchingWebSocketManager.getInstance().notifyClients(buf.toString());
    }

    @Override
    public void patchDestinationUpdated(List<PatchEntry> updateDestinations) {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<PatchUpdate><Sources></Sources>");
        buf.append("<Dests>");
        for (PatchEntry portData : updateDestinations) {
            buf.append("<Port>");
            buf.append("<PortId>" + portData.getSrcPort() + "</PortId>");
            buf.append("<DstConnectionResource>" + EscapeUtils.forXML(portData.getDstConnectedSource()) + "</DstConnectionResource>");
            buf.append(" <DstDisabled>" + portData.getHydraResourcePortsEntry().isDisabled() + "</DstDisabled>");
            buf.append("<Destinations>");
            // In a destination update, each slot of getDstPorts becomes a SourcePort element
            // naming a source patched to this destination; null or removed slots stay empty, as in
            // source updates.
            for (int i = 0; i < portData.getDstPorts().size(); i++) {
                buf.append("<SourcePort>");
                DestPortInfo destPortInfo = portData.getDstPorts().get(i);
                String srcLabel = portData.getSourceLabel();
                if ((destPortInfo != null) && !destPortInfo.getRemove()) {
                    buf.append("<SourceId>" + destPortInfo.getPortId() + "</SourceId>");
                    srcLabel = destPortInfo.getLabel();
                    buf.append("<SourceLabel>" + EscapeUtils.forXML(srcLabel) + "</SourceLabel>");
                    // The source counts as a desk output when its style id equals the ordinal of
                    // IOStyle.DESK_OUTPUT, so this also depends on the enum's constant order.
                    Boolean isDeskOutput = destPortInfo.getHydraResourcePortsEntry().getStyleId() == IOStyle.DESK_OUTPUT.ordinal();
                    buf.append("<DeskOutput>" + isDeskOutput.toString() + "</DeskOutput>");
                    buf.append("<PatchResponseStatus>" + destPortInfo.getPatchResponseStatus().ordinal() + "</PatchResponseStatus>");

                }
                buf.append("</SourcePort>");
            }

            buf.append("</Destinations>");
            buf.append("</Port>");
        }
        buf.append("</Dests></PatchUpdate>");
        PatchingWebSocketManager.getInstance().notifyClients(buf.toString());
    }

    @Override
    public void portInfoUpdated(List<InfoData> data) {
//////////////////////////////////////////////////
// nothing to do here
//////////////////////////////////////////////////
    }

    @Override
    public void patchErrors(ErrorPatchEntry e) {
        // Error messages carry empty Sources and Dests sections plus one PatchErrors element with
        // the escaped source and destination names.
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<PatchUpdate><Sources></Sources><Dests> </Dests>");
        buf.append("<PatchErrors>");
        buf.append("<SourceName>" + EscapeUtils.forXML(e.getSourceName()) + "</SourceName>");
        buf.append("<DestName>" + EscapeUtils.forXML(e.getDestName()) + "</DestName>");
        buf.append("</PatchErrors>");
        buf.append("</PatchUpdate>");
        PatchingWebSocketManager.getInstance().notifyClients(buf.toString());
    }

    @Override
    public void inputAudioControlsUpdate(HydraPortsAudioInputEntry e) {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<PatchAudioUpdate>");
        // With a null entry, an empty PatchAudioUpdate element is still broadcast to clients.
        if (e != null) {
            buf.append("<inputsControls>");
            buf.append("<portID>" + e.getId() + "</portID>");
            buf.append("<shared>" + e.getAssumedShared() + "</shared>");
            buf.append("<src>" + e.getSrc() + "</src>");
            buf.append("<phantomPower>" + e.getPhantomPower() + "</phantomPower>");
            buf.append("<gain>" + e.getGain() + "</gain>");
            buf.append("</inputsControls>");
        }
        buf.append("</PatchAudioUpdate>");
        PatchingWebSocketManager.getInstance().notifyClients(buf.toString());
    }

    /**
     * Waits at most 20000 ms and releases the monitor while waiting, so setPatchManager can still
     * run from other threads. The wait can also end early on notify, notifyAll or a spurious
     * wakeup. However the wait ends, the resolver then detaches from its manager.
     */
    public void waitForUpdates() {
        System.out.println("Waiting for updates " + this.hashCode() + ", thread id " + Thread.currentThread().getId());
        synchronized (this) {
            try {
                wait(20000);

            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see it; the method then goes on
                // to detach, as it does after a timeout.
                Thread.currentThread().interrupt();
            }
            System.out.println("timedout waiting for updates " + this.hashCode() + " thread id " + Thread.currentThread().getId());
            setPatchManager(null);
        }
    }

}
