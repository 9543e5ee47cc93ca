/*
 * Holds one I/O box port row and renders it as a comma-separated line. The constructor stores the
 * fields and runs the port label, port description, matrix, level and id through the inherited
 * length and range checks. It then calls checkValidity once every field is set. toString and
 * parseCSVToFile write the same fourteen fields in the same order, each followed by a comma, and
 * end with a checksum taken over the fixed fields only. compareTo gives the order Swp08File sorts
 * rows into before writing them.
 */
package com.welvevia.hydramanager.app.swp08;

public class PhysicalEntry extends CsvEntry implements Comparable {
	int hid;
	String boxType;
	String boxLabel; // modifiable
	String slot;
	String slotType;
	int portNumber;
	String nativeLabel;
	String portLabel; // modifiable
	String portDescription; // modifiable
	
	public PhysicalEntry() {
		
	}
	
	public PhysicalEntry(int hid, String boxType, String boxLabel, String slot, String slotType, String direction, int portNumber, String nativeLabel, String portLabel, String portDescription, int matrix, int level, int id) {
		this.hid = hid;
		this.boxType = boxType;
		this.boxLabel = boxLabel;
		this.slot = slot;
		this.slotType = slotType;
		this.direction = direction;
		this.portNumber = portNumber;
		this.nativeLabel = nativeLabel;

		this.portLabel = checkLength(portLabel, 20, "Port label too long");
		this.portDescription = checkLength(portDescription, 50,
				"Port description too long");
		this.portDescription = portDescription;
		this.matrix = checkRange(matrix, 16, "Matrix > 16");
		this.level = checkRange(level, 16, "Level > 16");
		this.id = checkRange(id, 65535, "ID > 65535");

		checkValidity();
	}
	
    @Override
	public String toString() {
		// The checksum covers hid, box type, slot, slot type, direction, port number and native
		// label. It leaves out the three editable labels and matrix, level and id, so editing a
		// label through the setters does not change the checksum.
		ChecksumCalculator cs = new ChecksumCalculator();
		cs.append(hid);
		cs.append(boxType);
		cs.append(slot);
		cs.append(slotType);
		cs.append(direction);
		cs.append(portNumber);
		cs.append(nativeLabel);
		// A negative matrix, level or id is written as an empty field, so its column shows nothing
		// between the two commas, while 0 is written as 0.
		return new StringBuffer().append(safeString(hid)).append(",").
			append(safeString(boxType)).append(",").
			append(safeString(boxLabel)).append(",").
			append(safeString(slot)).append(",").
			append(safeString(slotType)).append(",").
			append(safeString(direction)).append(",").
			append(safeString(portNumber)).append(",").
			append(safeString(nativeLabel)).append(",").
			append(safeString(portLabel)).append(",").
			append(safeString(portDescription)).append(",").
			append(matrix >= 0 ? safeString(matrix) : "").append(",").
			append(level >= 0 ? safeString(level) : "").append(",").
			append(id >= 0 ? safeString(id) : "").append(",").
			append(cs.getChecksum()).
			append(",").toString();
	}

	public String parseCSVToFile() {
		ChecksumCalculator cs = new ChecksumCalculator();
		cs.append(hid);
		cs.append(boxType);
		cs.append(slot);
		cs.append(slotType);
		cs.append(direction);
		cs.append(portNumber);
		cs.append(nativeLabel);
		// Differs from toString only in passing box label, port label and port description through
		// safeCommaString instead of safeString; the other fields and the checksum are built the
		// same way.
		return new StringBuffer().append(safeString(hid)).append(",").
			append(safeString(boxType)).append(",").
			append(safeCommaString(boxLabel)).append(",").
			append(safeString(slot)).append(",").
			append(safeString(slotType)).append(",").
			append(safeString(direction)).append(",").
			append(safeString(portNumber)).append(",").
			append(safeString(nativeLabel)).append(",").
			append(safeCommaString(portLabel)).append(",").
			append(safeCommaString(portDescription)).append(",").
			append(matrix >= 0 ? safeString(matrix) : "").append(",").
			append(level >= 0 ? safeString(level) : "").append(",").
			append(id >= 0 ? safeString(id) : "").append(",").
			append(cs.getChecksum()).
			append(",").toString();
	}


	public String getBoxLabel() { return boxLabel; }
	public void setBoxLabel(String boxLabel) {
		this.boxLabel = boxLabel;
	}
	public String getPortLabel() { return portLabel; }
	public void setPortLabel(String portLabel) {
		this.portLabel = portLabel;
	}
	public String getPortDescription() { return portDescription; }
	public void setPortDescription(String portDescription) {
		this.portDescription = portDescription;
	}
	
	/**
	 * Get hydra id value
	 */
	public int getHid() {
		return hid;
	}
	
	public String getBoxType() {
		return boxType;
	}
	
	public String getSlot() {
		return slot;
	}
	
	public String getSlotType() {
		return slotType;
	}
	
	public String getNativeLabel() {
		return nativeLabel;
	}
	
	public int getPortNumber() {
		return portNumber;
	}

	
	/*
	 * Uses direction, hydra id, slot, portnumber to order 
	 * entries in ascending order.
	 */
	public int compareTo(Object o) {
		try {
			PhysicalEntry x = (PhysicalEntry)o;
			// Entries are ordered by direction, then hid, then slot, then port number. Slot is
			// compared as text, so slot "10" sorts before slot "9". Any throwable, such as a null
			// direction or slot or an argument that is not a PhysicalEntry, makes the two entries
			// compare as equal.
			int d = direction.compareTo(x.direction);
			if (d != 0) {
				return d;
			}
			if (hid == x.hid) {
				int s = slot.compareTo(x.slot);
				if (s == 0) {
					return portNumber - x.portNumber;
				} else {
					return s;
				}
			}
			return hid - x.hid;
		} catch (Throwable t) {
			return 0;
		}
	}

	@Override
	protected String[] getLabels() {
		// Returns the three editable text fields in the order box label, port label, port
		// description.
		return new String[] { boxLabel, portLabel, portDescription };
	}
}
