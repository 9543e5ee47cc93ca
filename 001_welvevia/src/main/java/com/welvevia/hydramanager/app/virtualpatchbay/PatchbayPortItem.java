/*
 * Getters describing one patchbay port: node, port, style and labels.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

public interface PatchbayPortItem
{
	int getNodeId();
	
	int getPortId();
	
	int getStyle();
	
	String getStyleType();
	
	String getNativelabel();
	
	String getUserLabel();
}
