/*
 * Carries the reply to a patch request: source and destination ports, a response status, a label,
 * a patched flag and two blue link labels. The stream constructor reads these in exactly the order
 * write emits them and logs each step at debug level. Equality looks only at the two ports. Labels
 * and the flag are held as ADV wrappers, and the getters and setters convert them to plain values.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.PatchResponseStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class PatchResponseData implements ADVData {

    private static final Logger LOGGER = Logger.getLogger(PatchResponseData.class);

    public static final int NOT_PATCHED = 0;
    public static final int PATCHED = 1;

    private RemotePortID source;
    private RemotePortID dest;
    private PatchResponseStatus patchResponseStatus;
    /**
     * Every constructor replaces these initial values, the no-argument one through delegation.
     */
    private ADVString label = new ADVString("");
    private ADVBoolean patched = new ADVBoolean(false);


    private ADVString srcBlueLinkLabel;
    private ADVString dstBlueLinkLabel;

    public PatchResponseData() {
        // Builds a default record: empty port ids, OFF_LINE status, label Unknown, not patched and
        // fixed blue link labels.
        this(new RemotePortID(), new RemotePortID(), 0, PatchResponseStatus.OFF_LINE , new ADVString("Unknown"), new ADVBoolean(false), new ADVString("SRC BLUELINK"), new ADVString("DST BLUELINK"));
    }

    public PatchResponseData(RemotePortID src, RemotePortID dst, int index, PatchResponseStatus status, ADVString label, ADVBoolean patched, ADVString srcBlueLinkLabel, ADVString dstBlueLinkLabel) {
        this.source = src;
        this.dest = dst;
        this.patchResponseStatus = status;
        this.label = label;
        this.patched = patched;
        this.srcBlueLinkLabel = srcBlueLinkLabel;
        this.dstBlueLinkLabel = dstBlueLinkLabel;
    }

    public PatchResponseData(final InputStream bais) throws IOException {
        source = new RemotePortID(bais);

        // The level check stops the string concatenation from running when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData source = " + source);
        }

        dest = new RemotePortID(bais);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData dest = " + dest);

        }
        // Reads the status as a single unsigned byte, unlike PatchData, which sends its status as
        // a UINT32.
        final int index = new UINT8(bais).getValue();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData patchResponseStatus index = " + index);

        }
        // An index past the last PatchResponseStatus constant throws
        // ArrayIndexOutOfBoundsException, and the mapping depends on enum declaration order. Write
        // sends ordinal() to keep both sides aligned.
        patchResponseStatus = PatchResponseStatus.values()[index];
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData patchResponseStatus patchResponseStatus = " + patchResponseStatus.name());
        }
        label = new ADVString(bais);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData patchResponseStatus label = " + label);
        }
        patched = new ADVBoolean(bais);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PatchResponseData patchResponseStatus patched = " + patched);
        }

        // The two blue link labels follow the patched byte, each with its own length prefix.
        srcBlueLinkLabel = new ADVString(bais);
        dstBlueLinkLabel = new ADVString(bais);

    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        source.write(outputStream);
        dest.write(outputStream);
        // The reader expects this ordinal back as a single byte.
        new UINT8(patchResponseStatus.ordinal()).write(outputStream);
        label.write(outputStream);
        patched.write(outputStream);
        srcBlueLinkLabel.write(outputStream);
        dstBlueLinkLabel.write(outputStream);

    }

    public RemotePortID getSource() {
        return source;
    }

    public RemotePortID getDest() {
        return dest;
    }

    public PatchResponseStatus getPatchResponseStatus() {
        return patchResponseStatus;
    }

    public String getLabel() {
        return label.getStringData();
    }

    public void setLabel(String label) {
        this.label = new ADVString(label);
    }

    public boolean getPatched() {
        return patched.getValue();
    }

    /**
     * Replaces the wrapper rather than changing it, since ADVBoolean holds its value in a final
     * field.
     */
    public void setPatched(boolean patched) {
        this.patched = new ADVBoolean(patched);
    }

    public String getSrcBlueLinkLabel() {
        return srcBlueLinkLabel.getStringData();
    }

    public String getDstBlueLinkLabel() {
        return dstBlueLinkLabel.getStringData();
    }

    @Override
    public String toString() {
        return "Source " + source + " dest " + dest +
               " patchResponseStatus " + patchResponseStatus + " label " + label + " patched " + patched + " , srsBluelink --> " + getSrcBlueLinkLabel() + " , " + dstBlueLinkLabel + " --> " + getDstBlueLinkLabel();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only source and destination decide equality, so two replies for the same port pair are
        // equal whatever their status, label or patched flag.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PatchResponseData other = (PatchResponseData) obj;
        if (dest == null) {
            if (other.dest != null) {
                return false;
            }
        }
        else if (!dest.equals(other.dest)) {
            return false;
        }
        if (source == null) {
            if (other.source != null) {
                return false;
            }
        }
        else if (!source.equals(other.source)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals. A null port contributes 0, so with both null the hash is
        // 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((dest == null) ? 0 : dest.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        return result;
    }
}
