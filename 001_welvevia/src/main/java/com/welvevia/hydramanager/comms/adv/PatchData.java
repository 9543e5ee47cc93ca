/*
 * Holds one patch between a source and a destination with its status, labels and icon lists, and
 * exposes them through Patchable. Only source, destination and status cross the wire, each as a
 * UINT32, with the status sent as its enum ordinal. Labels, icon lists and the patch entry exist
 * only in memory, so a decoded instance has null labels and entry and empty icon lists until
 * setters fill them.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PatchStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation of the ADVDATA interface to support Patch Data use.
 */
public class PatchData implements ADVData, Patchable {

    private PatchEntry patchEntry;

    private int source;                     // Patch Source
    private int dest;                       // Patch Destination
    private PatchStatus patch;              // Patched or not?
    private String sourceLabel;             // The name of the source
    private String destLabel;               // The name of the destination
    private List<Integer> sourceIconInfoList = new ArrayList<>();   // Source Icon information
    private List<Integer> destIconInfoList = new ArrayList<>();     // Destination Icon information

    /**
     * Given a Stream of Data extract the Information for this Patch,
     * @param bais The Stream of data
     */
    public PatchData(final InputStream bais) throws IOException {
        // The decoded values are narrowed to int. The stream must hold three UINT32 values in
        // source, destination, status order.
        source = (int)new UINT32(bais).getValue();
        dest = (int)new UINT32(bais).getValue();
        int index = (int) new UINT32(bais).getValue();
        // The index must be a valid ordinal of PatchStatus, or values() indexing throws
        // ArrayIndexOutOfBoundsException. Reordering the enum constants changes which status a
        // given number means.
        patch = PatchStatus.values()[index];
     }

    public PatchData(PatchEntry patchEntry, int source, int dest, PatchStatus patch,
            String sourceLabel, String destLabel, List<Integer> sourceIconInfoList,
            List<Integer> destIconInfoList) {
        this.patchEntry = patchEntry;
        this.source = source;
        this.dest = dest;
        this.patch = patch;
        this.sourceLabel = sourceLabel;
        this.destLabel = destLabel;
        // Stores the caller's lists directly, so later changes to those lists show through this
        // object.
        this.sourceIconInfoList = sourceIconInfoList;
        this.destIconInfoList = destIconInfoList;
    }

    public PatchEntry getPatchEntry() {
        return patchEntry;
    }

    public void setPatchEntry(PatchEntry patchEntry) {
        this.patchEntry = patchEntry;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getDest() {
        return dest;
    }

    public void setDest(int dest) {
        this.dest = dest;
    }

    public PatchStatus  getPatchStatus() {
        return patch;
    }

    public void setPatchStatus(PatchStatus patch) {
        this.patch = patch;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public void setSourceLabel(String sourceLabel) {
        this.sourceLabel = sourceLabel;
    }

    public String getDestLabel() {
        return destLabel;
    }

    public void setDestLabel(String destLabel) {
        this.destLabel = destLabel;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Integer> getSourceIconInfoList() {
        return sourceIconInfoList;
    }

    public void setSourceIconInfoList(List<Integer> sourceIconInfoList) {
        this.sourceIconInfoList = sourceIconInfoList;
    }

    public List<Integer> getDestIconInfoList() {
        return destIconInfoList;
    }

    public void setDestIconIfoList(List<Integer> destIconInfoList) {
        this.destIconInfoList = destIconInfoList;
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        new UINT32(source).write(outputStream);
        new UINT32(dest).write(outputStream);
        // Writes the ordinal, the inverse of the index lookup in the stream constructor.
        new UINT32(patch.ordinal()).write(outputStream);
    }

    @Override
    public String toString() {
        // Prints the labels, which stay null on a decoded instance unless set.
        return "Source "+source+" Dest "+dest+" patch "+patch+ " source lbl "+sourceLabel+" dest lbl "+destLabel;
    }
}
