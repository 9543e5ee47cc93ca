/*
 * Serves the follow-up request for an export. For exportPhysical or exportBluelink it does not
 * query the delegate but copies EXPORT_FILENAME and EXPORT_DATA from the session into the request,
 * where Swp08Controller stored them. The canPatch commands behave like those in Swp08Controller,
 * setting a boolean RES and a ROWID before returning their view. An unknown or missing cmd returns
 * the export view with no attributes set.
 */
package com.welvevia.hydramanager.app.swp08;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class Swp08RetrievalController implements Controller {

	Swp08Delegate delegate;
	
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String nextPage = doIt(request,response);
		ModelAndView modelAndView = new ModelAndView(nextPage);
		return modelAndView;
	}
	
	private String doIt(HttpServletRequest request, HttpServletResponse response) {
		String nextPage = "xml/sw08p/exportResponse";
		ArrayList<PhysicalEntry> list = new ArrayList<PhysicalEntry>();
		Swp08File file = null;
		String cmd = request.getParameter("cmd");
		ArrayList<PhysicalEntry> entries = new ArrayList<PhysicalEntry>();
		
		
		if ("exportPhysical".equals(cmd) || "exportBluelink".equals(cmd)) {
			// requesting old attribute
			String sf = (String) request.getSession().getAttribute("EXPORT_FILENAME");
			request.setAttribute("EXPORT_FILENAME", sf);
			String s = (String) request.getSession().getAttribute("EXPORT_DATA");
			request.setAttribute("EXPORT_DATA", s);
			nextPage = "xml/sw08p/exportResponse";

		} else if ("canPatchSrcPort".equals(cmd)) {
			nextPage = canPatchSrcPort(request);
		} else if ("canPatchSrcBluelink".equals(cmd)) {
			nextPage = canPatchSrcBluelink(request);
		} else if ("canPatchDstPort".equals(cmd)) {
			nextPage = canPatchDstPort(request);
		} else if ("canPatchDstBluelink".equals(cmd)) {
			nextPage = canPatchDstBluelink(request);
		}

		return nextPage;
	}
	
	private String canPatchSrcPort(HttpServletRequest request) {
		String h = request.getParameter("h");
		String p = request.getParameter("p");
		String m = request.getParameter("m");
		String l = request.getParameter("l");
		String x = request.getParameter("x");
		String r = request.getParameter("r");
		
		try {
			// For example "1-12" becomes 12 and "2-12" becomes 76; after the one-lower adjustment
			// below, the delegate gets 11 and 75.
			if (p != null && p.indexOf("-") > 0 ) { 
				int startValue = p.startsWith("1") ? 0 : 64;
				String val = p.substring(2);
				int madiValue = startValue + Integer.parseInt(val);
				p = "" + madiValue;
			}
			// Any NumberFormatException, including one caused by a missing parameter, sets RES to
			// false; ROWID is set from r on both paths.
			boolean res = delegate.canPatchSrcPort(Integer.parseInt(h), Integer.parseInt(p)-1, Integer.parseInt(m), Integer.parseInt(l),Integer.parseInt(x));
			request.setAttribute("ROWID", r);
			request.setAttribute("RES", res);
		} catch (NumberFormatException  ex) {
			request.setAttribute("ROWID", r);
			request.setAttribute("RES", false);
		}
		return "xml/sw08p/canPatchSrcResponse";
	}
	
	private String canPatchDstPort(HttpServletRequest request) {
		String h = request.getParameter("h");
		String p = request.getParameter("p");
		String m = request.getParameter("m");
		String l = request.getParameter("l");
		String x = request.getParameter("x");
		String r = request.getParameter("r");
		
		try {
			// Same prefix-and-dash conversion as in canPatchSrcPort, followed by the same
			// one-lower adjustment.
			if (p != null && p.indexOf("-") > 0 ) { 
				int startValue = p.startsWith("1") ? 0 : 64;
				String val = p.substring(2);
				int madiValue = startValue + Integer.parseInt(val);
				p = "" + madiValue;
			}
			boolean res = delegate.canPatchDstPort(Integer.parseInt(h), Integer.parseInt(p)-1, Integer.parseInt(m), Integer.parseInt(l),Integer.parseInt(x));
			request.setAttribute("ROWID", r);
			request.setAttribute("RES", res);
		} catch (NumberFormatException  ex) {
			request.setAttribute("ROWID", r);
			request.setAttribute("RES", false);
		}
		return "xml/sw08p/canPatchDstResponse";
	}
	
	private String canPatchSrcBluelink(HttpServletRequest request) {
		String n = request.getParameter("n");
		String p = request.getParameter("p");
		String m = request.getParameter("m");
		String l = request.getParameter("l");
		String x = request.getParameter("x");
		
		try {
			// Bluelink ports are passed through unchanged, and n serves as both the node id and
			// the ROWID.
			boolean res = delegate.canPatchSrcBluelink(Integer.parseInt(n), Integer.parseInt(p), Integer.parseInt(m), Integer.parseInt(l),Integer.parseInt(x));
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", res);
		} catch (NumberFormatException  ex) {
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", false);
		}
		return "xml/sw08p/canPatchSrcResponse";
	}
	
	private String canPatchDstBluelink(HttpServletRequest request) {
		String n = request.getParameter("n");
		String p = request.getParameter("p");
		String m = request.getParameter("m");
		String l = request.getParameter("l");
		String x = request.getParameter("x");
		
		try {
			// As in canPatchSrcBluelink, a bad or missing number yields RES false rather than an
			// error page.
			boolean res = delegate.canPatchDstBluelink(Integer.parseInt(n), Integer.parseInt(p), Integer.parseInt(m), Integer.parseInt(l),Integer.parseInt(x));
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", res);
		} catch (NumberFormatException  ex) {
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", false);
		}
		return "xml/sw08p/canPatchDstResponse";
	}
	

	/**
	 * Must be called before any canPatch command, since those are the only commands here that use
	 * the delegate.
	 */
	public void setDelegate(Swp08Delegate delegate) {
		this.delegate = delegate;
	}
}
