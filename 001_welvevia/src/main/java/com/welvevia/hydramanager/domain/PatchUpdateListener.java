/*
 * Callback for patch changes: PatchEntry lists for source and destination updates, InfoData lists,
 * single error entries and one audio input's controls.
 */
package com.welvevia.hydramanager.domain;

import java.util.List;

public interface PatchUpdateListener
{

    void patchSourceUpdated (List<PatchEntry> patchEntries);

    void patchDestinationUpdated (List<PatchEntry> patchEntries);

    void portInfoUpdated (List<InfoData> infoDataList);

    void patchErrors (ErrorPatchEntry patchEntry);

    void inputAudioControlsUpdate (
            HydraPortsAudioInputEntry hydraPortsAudioInputEntry);
}
