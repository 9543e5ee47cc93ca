/*
 * Carries an unpatch request between a source and a destination. Only the two ids travel on the
 * wire, as two little-endian 32-bit words, while the labels and the response status are local
 * fields set by the caller. Objects decoded from a stream have null labels and an ON_LINE status
 * until the setters change them.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.PatchResponseStatus;
import com.welvevia.hydramanager.domain.PatchStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnPatchData implements ADVData, Patchable {

    private int source;
    private int dest;
    private String sourceLabel;
    private String destLabel;
    private PatchResponseStatus patchResponseStatus = PatchResponseStatus.ON_LINE;


    public UnPatchData( InputStream bais ) throws IOException {
        // The ids are held as int, so values above 2147483647 read from the stream become
        // negative.
        source = (int)( new UINT32( bais ).getValue() );
        dest = (int)( new UINT32( bais ).getValue() );
    }

    public UnPatchData(int source, int dest, String sourceLabel, String destLabel) {
        this.source = source;
        this.dest = dest;
        this.sourceLabel = sourceLabel;
        this.destLabel = destLabel;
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

    public void write( OutputStream outputStream ) throws IOException {
        ( new UINT32( source ) ).write( outputStream );
        ( new UINT32( dest ) ).write( outputStream );
    }

    public PatchResponseStatus getPatchResponseStatus() {
		return patchResponseStatus;
	}

	public void setPatchResponseStatus(PatchResponseStatus patchResponseStatus) {
		this.patchResponseStatus = patchResponseStatus;
	}



	public String toString() {
		return "Source " + source + " Dest " + dest + " sourcelbl " + sourceLabel +
		" destlbl " + destLabel + " status " + patchResponseStatus;
	}

	@Override
	public PatchStatus getPatchStatus() {
		// Maps the response status to a patch status by position, so the two enums must list
		// matching constants in the same order. An ordinal past PatchStatus's last constant throws
		// ArrayIndexOutOfBoundsException.
		return PatchStatus.values()[patchResponseStatus.ordinal()];
	}
}
