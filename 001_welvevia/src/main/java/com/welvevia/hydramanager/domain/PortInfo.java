/*
 * Wraps one port for display. It pairs a port record with the tree entry that places it and the
 * box record that owns it, and turns the port's type and style id into a class name. The type
 * string is copied from the port record when the object is built, so later changes to that
 * record's type are not seen by getBoxType or getTypeClass. The port's name and style id are still
 * read live from the record.
 */
package com.welvevia.hydramanager.domain;

public class PortInfo {
	
	private TreeTableEntry treeTableEntry;
	private HydraResourceEntry boxEntry;
	private String boxType;
	
	HydraResourcePortsEntry hydraResourcePortsEntry;
	
	/**
	 * The port record must not be null, since its type is read here; the tree entry and box entry
	 * may be null because nothing here dereferences them.
	 */
	public PortInfo(TreeTableEntry treeTableEntry, HydraResourceEntry boxEntry, HydraResourcePortsEntry hydraResourcePortsEntry)
	{
		this.treeTableEntry = treeTableEntry;
		this.boxEntry = boxEntry;
		this.boxType = hydraResourcePortsEntry.getTypeString();
		this.hydraResourcePortsEntry = hydraResourcePortsEntry;
	}
	
	public String getBoxName()
	{
		// A missing box gives a null name rather than an error.
		return boxEntry != null ? boxEntry.getDefaultName() : null;
	}

	public String getBoxType()
	{
		return boxType;
	}
	
	public String getTypeClass()
	{
		// Type names match without regard to case. A style id of exactly 1 picks the input class
		// and any other id picks the output class, so type "sdi" with style 2 gives "SDIOutput".
		// Any type not listed, including null, falls through to "MicInput".
		String type = getBoxType();
		
		if ("GPI".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "GPIInput" : "GPIOutput";
		}
		else if ("AES".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "AESInput" : "AESOutput";
		}
		else if ("Mic".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "MicInput" : "MicOutput";
		}
		else if ("Line".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "MicInput" : "LineOutput";
		}
		else if ("MADI".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "MADIInput" : "MADIOutput";
		}
		else if ("SDI".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "SDIInput" : "SDIOutput";
		}
		else if ("DolbyE".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "DolbyEInput" : "DolbyEOutput";
		}
		else if ("Dante".equalsIgnoreCase(type))
		{
			return hydraResourcePortsEntry.getStyleId() == 1 ? "DanteInput" : "DanteOutput";
		}
		else if ("SoundGrid".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "SoundGridInput" : "SoundGridOutput";
		}
		else if ("HydraModule".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "HydraModuleInput" : "HydraModuleOutput";
		}
		else if ("DiGiCo".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "DiGiCoInput" : "DiGiCoOutput";
		}
		else if ("EVERTZ".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "EVERTZInput" : "EVERTZOutput";
		}
		else if ("TSL".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "TSLInput" : "TSLOutput";
		}
		else if ("AoIP".equalsIgnoreCase(type))
		{	
			return hydraResourcePortsEntry.getStyleId() == 1 ? "AoIPInput" : "AoIPOutput";
		}
		else
		{
			return "MicInput";	
		}
	}
	
	public String getPortName()
	{
		return hydraResourcePortsEntry.getName();
	}

	public HydraResourceEntry getBoxEntry()
	{
		return boxEntry;
	}

	public HydraResourcePortsEntry getHydraResourcePortsEntry()
	{
		return hydraResourcePortsEntry;
	}
	
	@Override
	public String toString()
	{
		return "boxName " + getBoxName() + " boxType " + boxType  + " tree entry " + treeTableEntry + " hydraResourcePortsEntry " + hydraResourcePortsEntry;	
	}

	public TreeTableEntry getTreeTableEntry()
	{
		return treeTableEntry;
	}
}
