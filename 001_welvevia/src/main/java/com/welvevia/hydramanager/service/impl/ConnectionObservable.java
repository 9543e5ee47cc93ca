/*
 * Observable whose changeConnectionState only marks it changed; observers are notified only when
 * notifyObservers is called separately.
 */
package com.welvevia.hydramanager.service.impl;

import java.util.Observable;

public class ConnectionObservable extends Observable{
	public void changeConnectionState(){
		setChanged();
	}
}
