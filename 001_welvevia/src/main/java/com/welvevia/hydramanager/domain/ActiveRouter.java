package com.welvevia.hydramanager.domain;

/**
 * Defines the possible active routers.
 * 
 *
 */
public enum ActiveRouter
{
	/**
	 * No router is connected; PRIMARY and SECONDARY name the active one.
	 */
	NOT_CONNECTED,
	PRIMARY,
	SECONDARY
}
