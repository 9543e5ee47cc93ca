/*
 * Spring MVC controller that sends each request to a handler chosen by its cmd parameter. The
 * handler fills request attributes and returns a view name, which handleRequest wraps in a
 * ModelAndView. Every handler except the default page reads deskTypeOrdinal and attaches the
 * SampleRate from the injected SyncDelegate. The patch, read and reset handlers also read clientId
 * and publish that client's SyncSourceBean as a one-element SyncPriority list. GetUpdates keeps
 * one SynchSourceUpdateResolver per session, which SyncUpdateSessionListener detaches from the
 * delegate when the session ends.
 */
package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncSourceType;
import com.welvevia.hydramanager.domain.synch.SyncStatus;
import com.welvevia.hydramanager.domain.synch.VideoRateType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class SyncController implements Controller
{
    static Logger logger = Logger.getLogger(SyncController.class);

    /**
     * Must be injected through setDelegate before any request, since every handler calls it.
     */
    SyncDelegate delegate;

    public SyncController()
    {
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String nextPage = doIt(request, response);
        ModelAndView modelAndView = new ModelAndView(nextPage);
        return modelAndView;
    }

    private String doIt(HttpServletRequest request, HttpServletResponse response)
    {
        String cmd = request.getParameter("cmd");
        // A missing cmd falls back to the client list page, as does any unrecognised value at the
        // end; matching ignores case.
        if (cmd==null) {
            cmd = "ShowPage";
        }
        if ("ShowPage".equalsIgnoreCase(cmd)) {
            return showPage(request);
        } else if ("GetSources".equalsIgnoreCase(cmd)) {
            return getSources(request);
        } else if ("GetSourcesPriority".equalsIgnoreCase(cmd)) {
            return getSourcesPriority(request);
        } else if ("PatchSychSourcesPriority".equalsIgnoreCase(cmd)) {
            return patchSourcesPriority(request);
        } else if ("GetUpdates".equalsIgnoreCase(cmd)) {
            return getUpdates(request);
        } else if ("ResetSychSourcesPriority".equalsIgnoreCase(cmd)) {
            return resetClientSynchUpdates(request);
        }

        return showPage(request);
    }

    private String showPage(HttpServletRequest request){
        request.setAttribute("ClientList", delegate.getClientList());
        return  "sync";
    }




    private String getSources(HttpServletRequest request)
    {
        String videoSrc = request.getParameter("sourceIdx");
        // Whether sourceIdx is present, not its value, selects which part of the syncSources view
        // is rendered: Rates when given, Sources otherwise.
        if( videoSrc != null ) {
            request.setAttribute("Rates",  Boolean.TRUE);
        }else {
            request.setAttribute("Sources", Boolean.TRUE);
        }
        request.setAttribute("SampleRate", delegate.getSampleRate());

        // Integer.valueOf throws NumberFormatException if deskTypeOrdinal is missing or not a
        // number; the same holds for every numeric parameter parsed in this controller.
        request.setAttribute("deskTypeOrdinal", Integer.valueOf(request.getParameter("deskTypeOrdinal")));
        return  "xml/sync/syncSources";
    }


    private String patchSourcesPriority(HttpServletRequest request)
    {
        // All four parameters are required integers; the ids are turned into enum constants
        // through the find methods before use.
        Integer clientId = Integer.valueOf(request.getParameter("clientId"));
        Integer priorityID = Integer.valueOf(request.getParameter("priorityID"));
        Integer sourceIdx = Integer.valueOf(request.getParameter("sourceIdx"));
        Integer videoRateIdx = Integer.valueOf(request.getParameter("videoRateIdx"));


        SyncPriorityType syncPriType = SyncPriorityType.findSyncPriorityType(priorityID);
        SyncSourceType sourceType = SyncSourceType.findSyncSourceType(sourceIdx);
        VideoRateType videoRateType = VideoRateType.findVideoRateType(videoRateIdx);
        // The patch carries a single priority entry, the one being changed, and marks the chosen
        // priority as LOCKING.
        SyncSourcePriorityBean[] beans = new SyncSourcePriorityBean[1];
        beans[0]           = new SyncSourcePriorityBean(syncPriType, sourceType, videoRateType);
        if(logger.isDebugEnabled()) {
            logger.debug("About to patch sync -->  clientId "+clientId+" . priorityID --> "+syncPriType.name()+" , sourceType --> "+sourceType.name()+"m, videorate --> "+videoRateType.name());
        }

        SyncSourceBean ssb = new SyncSourceBean(clientId.intValue(), SyncStatus.LOCKING, syncPriType, beans);

        delegate.patchSynchSource(ssb);

        List<SyncSourceBean> syncSourceBeansList = new ArrayList<SyncSourceBean> ();

        // The response comes from a fresh read of the client's sync source after the patch, not
        // from the bean just sent, so it shows what the manager now holds.
        syncSourceBeansList.add(delegate.getSyncSources(clientId.intValue()));

        request.setAttribute("SyncPriority",  syncSourceBeansList);
        request.setAttribute("SampleRate", delegate.getSampleRate());

        request.setAttribute("deskTypeOrdinal", Integer.valueOf(request.getParameter("deskTypeOrdinal")));

        return  "xml/sync/SyncPriority";
    }

    private String getSourcesPriority(HttpServletRequest request)
    {
        Integer clientId = Integer.valueOf(request.getParameter("clientId"));

        SyncSourceBean ssb = delegate.getSyncSources(clientId.intValue());

        List<SyncSourceBean> syncSourceBeansList = new ArrayList<SyncSourceBean> ();

        syncSourceBeansList.add(ssb);

        request.setAttribute("SyncPriority",  syncSourceBeansList);
        request.setAttribute("SampleRate", delegate.getSampleRate());

        request.setAttribute("deskTypeOrdinal", Integer.valueOf(request.getParameter("deskTypeOrdinal")));
        return  "xml/sync/SyncPriority";
    }


    private String getUpdates(HttpServletRequest request)
    {
       // Updates come from the session's own resolver, so each browser session tracks its updates
       // separately.
       SynchSourceUpdateResolver resolver = getSynchSourceUpdateResolver( request );

       request.setAttribute("SyncPriority", resolver.getUpdates());
       request.setAttribute("SampleRate", delegate.getSampleRate());

       request.setAttribute("deskTypeOrdinal", Integer.valueOf(request.getParameter("deskTypeOrdinal")));
       return  "xml/sync/SyncPriority";
    }


    private String resetClientSynchUpdates(HttpServletRequest request)
    {
        Integer clientId = Integer.valueOf(request.getParameter("clientId"));
        // The reset runs first so that the read below returns the state after the reset.
        delegate.resetClientSync( clientId );


        SyncSourceBean ssb = delegate.getSyncSources(clientId.intValue());

        List<SyncSourceBean> syncSourceBeansList = new ArrayList<SyncSourceBean> ();

        syncSourceBeansList.add(ssb);

        request.setAttribute("SyncPriority",  syncSourceBeansList);
        request.setAttribute("SampleRate", delegate.getSampleRate());

        request.setAttribute("deskTypeOrdinal", Integer.valueOf(request.getParameter("deskTypeOrdinal")));
        return  "xml/sync/SyncPriority";

    }


    /**
     * Synchronized on the controller so that two concurrent requests from one session cannot each
     * create and store a resolver. The first caller creates it, wires in the delegate and stores
     * it under SYNC_UPDATE_RESOLVER, the key SyncUpdateSessionListener reads.
     */
    private synchronized SynchSourceUpdateResolver getSynchSourceUpdateResolver( HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        SynchSourceUpdateResolver resolver = (SynchSourceUpdateResolver)session.getAttribute( "SYNC_UPDATE_RESOLVER" );
        if(resolver == null) {
            resolver = new SynchSourceUpdateResolver();
            resolver.setSyncDelegate( delegate );
            session.setAttribute("SYNC_UPDATE_RESOLVER", resolver);
        }
        return resolver;
    }


    public void setDelegate(SyncDelegate delegate)
    {
        this.delegate = delegate;
    }

}
