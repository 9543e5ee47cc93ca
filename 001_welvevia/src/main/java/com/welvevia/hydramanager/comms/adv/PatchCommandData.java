/*
 * Encodes a patch command as source port, destination port, action flag, salvo name, live flag and
 * force flag, in that order both when read from a stream and when written. Each flag and the name
 * are wrapped in their ADV types only for the duration of the read or write.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchCommandData implements ADVData {
	private RemotePortID source;
	private RemotePortID dest;
	private boolean action;
	private String salvoName;
	private boolean live;
	private boolean force;

	public PatchCommandData (InputStream in) throws IOException {
		source = new RemotePortID (in);
		dest = new RemotePortID (in);
		action = new ADVBoolean (in).getValue ();
		// Reads a UINT32 length prefix, then that many bytes as the name.
		salvoName = new ADVString (in).getStringData ();
		live = new ADVBoolean (in).getValue ();
		force = new ADVBoolean (in).getValue ();
	}
	
	public PatchCommandData (RemotePortID source, RemotePortID dest, boolean action, String salvoName, boolean live, boolean force) {
		this.source = source;
		this.dest = dest;
		this.action = action;
		this.salvoName = salvoName;
		this.live = live;
		this.force = force;
	}

	public void write(OutputStream outputStream) throws IOException {
        source.write (outputStream);
        dest.write (outputStream);
        new ADVBoolean(action).write (outputStream);
        // The salvo name must be non-null here, since ADVString computes the length prefix from
        // the string's bytes.
        new ADVString (salvoName).write (outputStream);
        new ADVBoolean (live).write (outputStream);
        new ADVBoolean (force).write (outputStream);
        
    }

	public RemotePortID getSource() {
		return source;
	}

	public RemotePortID getDest() {
		return dest;
	}

	public boolean isAction() {
		return action;
	}

	public String getSalvoName() {
		return salvoName;
	}

	public boolean isLive() {
		return live;
	}

	public boolean isForce() {
		return force;
	}
	
	public String toString(){
		// Leaves out the salvo name and the live flag.
		return "source " + source + " dest " + dest + " action " + action
		+ " force " + force;
	}
}
