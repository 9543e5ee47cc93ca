/*
 * Keeps per-page string maps in the HTTP session and chooses a view name for the result.
 * handleRequest wraps the view name from doIt in a ModelAndView. doIt reads cmd and page, then
 * reads, fills or empties a map through getState and putState, which share the session key
 * "state_" plus the page value. A request without a page parameter changes nothing.
 */
package com.welvevia.hydramanager.app.persistence;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PersistenceController {
    private static final String PATH = "/persist.form";

    @RequestMapping(value = PATH)
    public ModelAndView handleRequest(final HttpServletRequest request,
                                      final HttpServletResponse response) throws ServletException, IOException {

        String nextPage = doIt(request, response);
        ModelAndView modelAndView = new ModelAndView(nextPage);

        return modelAndView;
    }


    private String doIt(final HttpServletRequest request,
                        final HttpServletResponse response) {

        String cmd = request.getParameter("cmd");
        String page = request.getParameter("page");

        // A missing cmd defaults to put, so a request that carries only a page and data stores
        // that data.
        if (cmd == null) {
            cmd = "put";  // requires a page.
        }

        if (page == null) {
            return "xml/persist/getResult";
        }

        String nextPage;

        if ("get".equals(cmd)) {
            final HashMap<String, String> map = getState(request, page);
            request.setAttribute("RESULT", map);
            nextPage = "xml/persist/getResult";

        } else if ("put".equals(cmd)) {
            final HashMap<String, String> map = getState(request, page);
			
			// Copies every parameter except those named get, put or clear (in any case), including
			// cmd and page themselves, and a new value replaces an earlier one. Example:
			// page=home&cmd=put&color=red leaves state_home holding cmd=put, page=home, color=red.
			Enumeration enumParams = request.getParameterNames();
			while(enumParams.hasMoreElements()) {
				String x = enumParams.nextElement().toString();
				if((x.equalsIgnoreCase("get"))||(x.equalsIgnoreCase("put"))||(x.equalsIgnoreCase("clear"))) {
					continue;
				}
				map.put(x,request.getParameter(x));
			}
            putState(request, page, map);
            nextPage = "xml/persist/putResult";

        } else if ("clear".equals(cmd)) {
            final HashMap<String, String> map = getState(request, page);
            map.clear();
            putState(request, page, map);
            nextPage = "xml/persist/clearResult";

        } else {
            // An unknown cmd leaves the stored map untouched but still answers with the put view.
            nextPage = "xml/persist/putResult";
        }

        return nextPage;
    }


    /**
     * Creates and stores an empty map on first use, so callers can change the returned instance in
     * place. The cast assumes that any attribute under this key is a HashMap.
     */
    HashMap<String, String> getState(final HttpServletRequest request, String key) {
        key = "state_" + key;

        HashMap<String, String> res = (HashMap<String, String>) request.getSession().getAttribute(key);
        if (res == null) {
            res = new HashMap<>();
            request.getSession().setAttribute(key, res);
        }

        return res;
    }

    void putState(final HttpServletRequest request, String key, final HashMap<String, String> map) {
        key = "state_" + key;
        request.getSession().setAttribute(key, map);
    }


}
