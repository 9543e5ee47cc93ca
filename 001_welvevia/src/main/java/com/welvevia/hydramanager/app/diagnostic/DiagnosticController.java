/*
 * Answers diagnostic screen requests: handleRequest hands the request to doIt, which picks a view
 * name from the "cmd" parameter and fills the request attributes that the view reads. A missing
 * cmd acts as "show", which puts the console message service into listening mode and exposes its
 * data source URL and TCP connection string. "GetStatus" builds a one-line status from router and
 * DMD reachability and routes to an XML view. Both services are injected by setters and must be
 * set before the first request.
 */
package com.welvevia.hydramanager.app.diagnostic;

import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DmdMsgService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Controller to deal with screen calls for the Hydra Manager application.
 *
 */
public class DiagnosticController
        implements Controller {

    ConsoleMsgService consoleMsgService;
    DmdMsgService dmdMsgService;



    /* (non-Javadoc)
     * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        String nextPage = doIt(request, response);
        ModelAndView modelAndView = new ModelAndView(nextPage);

        return modelAndView;
    }

    private String doIt(HttpServletRequest request, HttpServletResponse response) {
        // Any cmd other than "show" or "GetStatus" ends up at this view with no attributes set.
        String nextPage = "diagnostics";
        String cmd = request.getParameter("cmd");
        if (cmd == null) {
            cmd = "show";
        }


        if ("show".equals(cmd)) {
            consoleMsgService.setListening(true);
            request.setAttribute("currentDS", consoleMsgService.getDataSourceUrl());
            request.setAttribute("currentTcp", consoleMsgService.getTcpConnectionString());

        } else if ("GetStatus".equals(cmd)) {
            String status = "OK";
            if (!consoleMsgService.isRouterReachable()) {
                status = "Connection to router lost";
            }
            // The DMD check runs after the router check, so when both fail its message overwrites
            // the router one; for example, router unreachable and DMD disabled gives "Connection
            // to DMD lost".
            if (!dmdMsgService.isServerReachable() || !dmdMsgService.isEnabled()) {
                status = "Connection to DMD lost";
            }
            request.setAttribute("status", status);
            nextPage = "xml/diag/getStatus";
        }



        return nextPage;
    }

    /**
     * @param consoleMsgService the consoleMsgService to set
     */
    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public void setDmdMsgService(DmdMsgService dmdMsgService) {
        this.dmdMsgService = dmdMsgService;
    }
}
