/*
 * Identifies a port on remote hardware as two unsigned 32-bit words, hardware id then port id,
 * read and written in that order. The port id packs a 12-bit port index in its low bits and a
 * 4-bit style in the next four, which getPortIndex, getPortStyle and getIOStyle unpack. Equality,
 * hashing and ordering all work on the two words, so instances can serve as keys in sorted or
 * hashed collections.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.IOStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemotePortID implements ADVData, Comparable<RemotePortID> {

    /**
     * A hardware id of all ones, or a port id equal to 0xFFF, makes isValidPort return false.
     */
    public static final long INVALID_HARDWARE = 0xFFFFFFFFL;
    public static final long INVALID_PORT = 0x00000FFF;

    private UINT32 hardwareId;
    private UINT32 portId;

    public RemotePortID(){
        hardwareId = new UINT32( 0 );
        portId = new UINT32( 0 );
    }

    public RemotePortID(int hardwareid, int portId) {
        this.hardwareId = new UINT32( hardwareid );
        this.portId = new UINT32( portId );
    }

    public RemotePortID(InputStream bais) throws IOException {
        hardwareId = new UINT32( bais );
        portId = new UINT32( bais );
    }

    /**
     * Builds new UINT32 holders from the source's values rather than sharing the source's holder
     * objects.
     */
    public RemotePortID(RemotePortID copyFrom) {
        this.hardwareId = new UINT32( copyFrom.hardwareId.getValue() );
        this.portId = new UINT32( copyFrom.portId.getValue() );
    }

    @Override
    public void write( OutputStream outputStream ) throws IOException {

        hardwareId.write( outputStream );
        portId.write( outputStream );
    }

    public long getHardwareId() {
        return hardwareId.getValue();
    }

    public long getPortId() {
        return portId.getValue();
    }

    /**
     * Example: port id 0x2005 gives index 0x005 = 5, and getPortStyle gives (0x2005 >> 12) & 0xF =
     * 2.
     */
    public int getPortIndex() {

        return ((int) portId.getValue() & 0x00000FFF);
    }

    public int getPortStyle() {

        return ((((int) portId.getValue()) >> 12) & 0x0000000F);
    }

    /**
     * The style nibble is used as an ordinal into IOStyle, so it ranges from 0 to 15, and an
     * ordinal past the enum's last constant throws ArrayIndexOutOfBoundsException.
     */
    public IOStyle getIOStyle(){
        int styleValue = getPortStyle();
        return IOStyle.values()[styleValue];
    }

    public boolean isValidPort() {

        return isValidHardwareID() && isValidPortID();
    }

    public boolean isValidPortID(){
		// The whole port id is compared with INVALID_PORT, not just its index bits, so 0x1FFF
		// counts as valid even though its index is 0xFFF.
		return (portId.getValue() >= 0) && (portId.getValue() != INVALID_PORT);
	}

    private boolean isValidHardwareID() {
    	return (hardwareId.getValue() >= 0) && (hardwareId.getValue() != INVALID_HARDWARE);
	}

    @Override
    public String toString() {
        return "hid " + hardwareId + " downcast --> "+((int) hardwareId.getValue()) + " portId " + portId + " , port index " + getPortIndex() +
                " m, port style " + this.getIOStyle().name();
    }

    @Override
    public boolean equals( Object obj ) {
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final RemotePortID other = ( RemotePortID ) obj;
        // Values are compared after casting to int; since UINT32.hashCode is the same int cast,
        // equal ids get equal hash codes.
        if ( this.hardwareId != other.hardwareId && ( this.hardwareId == null || !Integer.valueOf( (int) hardwareId.getValue() ).equals(
                (int) other.hardwareId.getValue() ) ) ) {
            return false;
        }
        if ( this.portId != other.portId && ( this.portId == null || !Integer.valueOf( (int) portId.getValue() ).equals(
                (int) other.portId.getValue() ) ) ) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 83 * hash + ( this.hardwareId != null ? this.hardwareId.hashCode() : 0 );
        hash = 83 * hash + ( this.portId != null ? this.portId.hashCode() : 0 );
        return hash;
    }

    @Override
    public int compareTo( RemotePortID o ) {
        int result = -1;
        if(equals(o)){
            result = 0;
        }
        else {
            final RemotePortID otherPortId = o;
            result = Integer.valueOf((int) hardwareId.getValue()).compareTo(Integer.valueOf((int) otherPortId.hardwareId.getValue()));
            if(result == 0){
                result = Integer.valueOf((int) portId.getValue()).compareTo(Integer.valueOf((int) otherPortId.portId.getValue()));
            }
        }
        return result;
    }
}
