/*
 * On session end, detaches the delegate from the session's SynchSourceUpdateResolver, read under
 * the same key SyncController stores it with. The controller creates that resolver only on a
 * GetUpdates request, so for other sessions this only logs a warning.
 */
package com.welvevia.hydramanager.app.sync;


import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SyncUpdateSessionListener implements HttpSessionListener {
	
    static Logger logger = Logger.getLogger(SyncUpdateSessionListener.class);

	public SyncUpdateSessionListener(){}

	public void sessionCreated( HttpSessionEvent event )
	{}

	public void sessionDestroyed( HttpSessionEvent event ) {
		
		HttpSession session = event.getSession();
        SynchSourceUpdateResolver resolver  =
            (SynchSourceUpdateResolver)session.getAttribute( "SYNC_UPDATE_RESOLVER" );
        if ( resolver == null ) {
            logger.warn("Can't find SynchSourceUpdateResolver in session");
        } else {
            resolver.setSyncDelegate( null );
        }
	}

}
