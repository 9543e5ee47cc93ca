package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.PatchStatus;

/**
 * An interface that MUST be implemented by any Data entity than holds information for the building of a PatchSet on the
 * Screen. Basically this is just encapsulation of data needed to patch and deploy a PATCH.
 */
public interface Patchable {
    public int getSource();
    public int getDest();
    public String getSourceLabel();
    public String getDestLabel();
    public PatchStatus getPatchStatus();
}
