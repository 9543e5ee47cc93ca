/*
 * Cleans up patching state when an HTTP session ends. It detaches the session's
 * PatchUpdateResolver, stored under PatchUpdateResolver.ATTRIB_NAME, from its patch manager so the
 * manager stops calling it. It then removes the session id from the patch list kept by
 * PatchListManagerImpl. Session creation is only logged.
 */
package com.welvevia.hydramanager.app.patching;

import com.welvevia.hydramanager.service.impl.PatchListManagerImpl;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * Removes PatchUpdateResolver from patchManages audPatchListeners in session destroyed
 */
public class PatchUpdateSessionListener implements HttpSessionListener {

    static Logger logger = Logger.getLogger(PatchUpdateSessionListener.class);

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        final HttpSession session = se.getSession();
        session.getServletContext();
        System.out.println(" sessionCreated  -->  " + session.getId());


    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        final HttpSession session = se.getSession();
        System.out.println(" sessionDestroyed  -->  " + session.getId());
        PatchUpdateResolver patchUpdateResolver = (PatchUpdateResolver) session.getAttribute(PatchUpdateResolver.ATTRIB_NAME);
        if (patchUpdateResolver == null) {
            logger.warn("Can't find PatchUpdateResolver in session");
        } else {
            patchUpdateResolver.setPatchManager(null);
        }
        // This runs even when no resolver was found, so the session's patch-list entry is cleared
        // either way.
        PatchListManagerImpl.removeSessionFrompatchList(session.getId());
    }
}
