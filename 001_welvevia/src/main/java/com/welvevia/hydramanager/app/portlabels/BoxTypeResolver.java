/*
 * Classifies a box from its port list. getBoxTypeString collects the distinct IOType values, using
 * each port's type id as an ordinal, and gives a display string. getBoxType turns that string into
 * a BoxTypes value. For ports that are not Modular, MADI or AES, it counts the ports whose style
 * id is 1.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOType;

import java.util.Collection;
import java.util.HashSet;

public class BoxTypeResolver {
	Collection <HydraResourcePortsEntry> ports;

	public BoxTypeResolver(Collection <HydraResourcePortsEntry> ports){
		this.ports = ports;
	}

	public String getBoxTypeString(){
		HashSet <IOType> types = new HashSet<IOType>();
		boolean isStagebox = false;
		// The first port with a slot id of 0 or more makes the result "Modular I/O", whatever the
		// types. With no ports the set stays empty and the result is also "Modular I/O".
		for( HydraResourcePortsEntry p: ports){
			types.add( IOType.values()[p.getTypeId()]);

			if (p.getSlotId() > -1)
				isStagebox = true;
		}
		if (isStagebox)
			return "Modular I/O";
		// Two types give "Mic/Line" only for MIC plus LINE. Any other pair, and three or more
		// types, give "Modular I/O".
		if (types.size() == 2){
			if ((types.contains(IOType.MIC)) && (types.contains(IOType.LINE)))
				return "Mic/Line";
			return "Modular I/O";
		} else if (types.size() == 1){
			IOType t  = types.iterator().next();
			if (t.equals(IOType.MADI))
				return "MADI";
			if (t.equals(IOType.AES))
				return "AES";

			return t.getLegend();
		}
		return "Modular I/O";
	}

	public BoxTypes getBoxType(){
		String t = getBoxTypeString();
		if ("Modular I/O".equals(t))
			return BoxTypes.STAGEBOX;
		if ("MADI".equals(t))
			return BoxTypes.MADI;
		// Example: 64 AES ports give AE1616, and any other count gives AE3232.
		if ("AES".equals(t)){
			if (ports.size() == 64)
				return BoxTypes.AE1616;
			return BoxTypes.AE3232;
		}

		// infer the analogue box model from the number of input ports
		int inputCount = 0;
		for (HydraResourcePortsEntry e: ports)
			if (e.getStyleId() == 1)
				inputCount++;
		// Other strings, such as "Mic/Line" or a single-type legend, reach this count. Example: 24
		// ports with style id 1 give AD2408, and counts other than 48, 32 or 24 give AD1204.
		if (inputCount == 48)
			return BoxTypes.AD4816;
		if ( inputCount == 32)
			return BoxTypes.AD3232;
		if ( inputCount == 24)
			return BoxTypes.AD2408;
		return BoxTypes.AD1204;

	}
}
