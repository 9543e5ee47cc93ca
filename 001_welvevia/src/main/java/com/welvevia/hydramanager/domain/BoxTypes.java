/*
 * Catalogues each box type with its part legend, type label, input and output counts, I/O kinds,
 * connector and image file, and builds display strings from them. find looks up a constant by its
 * legend. getInputText and getOutputText join counts with legends through the physical-channel
 * methods, which halve the counts for AES boxes.
 */
package com.welvevia.hydramanager.domain;

/**
 * 
 *
 * Enumeration for board types
 */
public enum BoxTypes
{
	AD0808("AD6217","Mic/Line",8, IOType.MIC,"Mic In",8,IOType.LINE,"Line Out","Fieldbox", "BOXDETAIL_Fieldbox.png"),
	AD1204("AD5782","Mic/Line",12, IOType.MIC,"Mic In",4,IOType.LINE,"Line Out","XLR", "BOXDETAIL_MicLine124.png"),
	AD2408("AD5781","Mic/Line",24, IOType.MIC,"Mic In",8,IOType.LINE,"Line Out","XLR", "BOXDETAIL_MicLine248.png"),
	AD4816("AD5780","Mic/Line",48, IOType.MIC,"Mic In",16,IOType.LINE,"Line Out","XLR", "BOXDETAIL_MicLine4816.png"),
	/**
	 * Legends may hold several part codes joined by <br>; find matches only the full joined
	 * string.
	 */
	AD3232("AE5743<br>AE5991<br>AE5992","Mic/Line",32, IOType.MIC,"Mic In",32,IOType.LINE,"Line Out","EDAC", "BOXDETAIL_MicLine3232.png"),
	AE1616("JB5606-2","AES",32, IOType.AES,"AES3 In",32,IOType.AES,"AES3 Out","BNC","BOXDETAIL_AES31616.png"),
	AE3232("JB5783<br>JB5962","AES",64, IOType.AES,"AES3 In",64,IOType.AES,"AES3 Out","BNC","BOXDETAIL_AES33232.png"),
	MADI("JM5831<br>JM5736<br>JM5890","MADI",128, IOType.MADI,"MADI In",128,IOType.MADI,"MADI Out","BNC/Fiber","BOXDETAIL_MADI.png"),
	STAGEBOX("EE5833","Modular", 0, IOType.INVALID,"",0,IOType.INVALID,"","Modular I/O","BOXDETAIL_StageboxFull.png"),
	/**
	 * The three HYDRAMODULE constants share one legend, so find for that legend always returns
	 * this first one in declaration order.
	 */
	HYDRAMODULE("US6223","DiGiCo",56, IOType.HYDRAMODULE,"Hydra2 In",56,IOType.HYDRAMODULE,"Hydra2 Out","Hydra2","HydraModule_digico_logo.png"),
	HYDRAMODULE_EVERTZ("US6223","EVERTZ",512,IOType.HYDRAMODULE, "Hydra2 In",512,IOType.HYDRAMODULE,"Hydra2 Out","Hydra2", "EVERTZ_LOGO_300DPI.jpg"),	HYDRAMODULE_TSL_MPA1("US6223","TSL", 64 ,IOType.HYDRAMODULE, "Hydra2 In", 64, IOType.HYDRAMODULE, "Hydra2 Out", "Hydra2", "TSL_MPA1_logo.png"),	
	AOIP("EG6266","AoIP", 512, IOType.AOIP,"AoIP In",512,IOType.AOIP,"AoIP Out","Hydra2", "BOXDETAIL_AoIP.png"),
	RP1("RP1", "RP1", 0, IOType.INVALID,"",0,IOType.INVALID,"","RP1 Internal I/O", "RP-1-Box-image.png"),
	BRIO_36("BRIO_36", "Brio 36", 0, IOType.INVALID,"",0,IOType.INVALID,"","Mixers\n Internal I/O", "brio-side.png"),
	BRIO_BOX_36("BR.IO", "Br.IO", 0, IOType.INVALID,"",0,IOType.INVALID,"","Hydra2", "BR.IO-Front.jpg");
	
	String legend;
	String type;
	int inputs;
	/**
	 * Holds the IOType ordinal rather than the enum, so getInputType and getOutputType return
	 * ints, and reordering IOType changes these values.
	 */
	int inputType;
	String inputLegend;
	int outputs;
	int outputType;
	String outputLegend;
	String connector;
	String imageName;
	
	BoxTypes (String legend,
			  String type,
			  int inputs,
			  IOType inputType,
			  String inputLegend,
			  int outputs,
			  IOType outputType,
			  String outputLegend,
			  String connector, 
			  String imageName)
	{
		 this.legend  = legend;
		 this.type  = type;
		 this.inputs  = inputs;
		 this.inputType = inputType.ordinal();
		 this.inputLegend  = inputLegend;
		 this.outputs  = outputs;
		 this.outputType = outputType.ordinal();		 
		 this.outputLegend  = outputLegend;
		 this.connector  = connector;
		 this.imageName = imageName;
	}
	
	/**
	 * Scans values() in order and returns null when no legend matches; a null argument throws
	 * NullPointerException at the equals call.
	 */
	public static BoxTypes find(String legend)
	{
		for (BoxTypes s : values())
		{
			if (legend.equals(s.getLegend())) return s;
		}
		return null;
	}
	
	public String getInputText()
	{
		// Boxes with zero inputs, such as STAGEBOX or RP1, give an empty string instead of a
		// count.
		if(getInputs() > 0)
		{
			return  getPhysicalInputs() + " " + getInputLegend();
		}
		else
		{
			return "";
		}
	}
	
	public String getOutputText()
	{
		if(getOutputs() > 0)
		{
			return getPhysicalOutputs() + " " + getOutputLegend();
		}
		else
		{
			return "";
		}
	}

	public String getLegend()
	{
		return legend;
	}
	
	public String getType()
	{
		return type;
	}
	
	public int getInputs()
	{
		return inputs;
	}
	
	public String getInputLegend()
	{
		return inputLegend;
	}
	
	public int getOutputs()
	{
		return outputs;
	}
	
	public String getOutputLegend()
	{
		return outputLegend;
	}
	
	public String getConnector()
	{
		return connector;
	}

	public String getImageName()
	{
		return imageName;
	}

	public int getInputType()
	{
		return inputType;
	}

	public int getOutputType()
	{
		return outputType;
	}
	
	/**
	 *  AES channels are normally displayed as one channel but each channel is actually two channels
	 *  This method therefore returns the number of physical channels
	 */
	public int getPhysicalInputs()
	{
		// The type check ignores case; for AE1616 the 32 inputs become 16, so getInputText gives
		// "16 AES3 In", while a MADI box keeps 128.
		return getType().toUpperCase().equals("AES") ? getInputs()/2:getInputs();
	}
	
	/**
	 * AES channels are normally displayed as one channel but each channel is actually two channels
	 *  This method therefore returns the number of physical channels
	 */
	public int getPhysicalOutputs()
	{
		// Outputs follow the same rule: AE3232 reports 64 outputs but 32 physical ones.
		return getType().toUpperCase().equals("AES") ? getOutputs()/2:getOutputs();
	}

}
