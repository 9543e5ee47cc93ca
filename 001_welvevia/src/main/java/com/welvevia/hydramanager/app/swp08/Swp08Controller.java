/*
 * Answers requests chosen by the cmd parameter. The two export commands collect ids from
 * parameters named cb_ plus a number and ask the delegate for a Swp08File. They keep its CSV text
 * and a download file name in both the request and the session, where Swp08RetrievalController
 * later reads them. The four canPatch commands parse numeric parameters, ask the delegate whether
 * the patch is allowed, and put the answer in RES and a row id in ROWID. An unknown or missing cmd
 * gets the export view name.
 */
package com.welvevia.hydramanager.app.swp08;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class Swp08Controller implements Controller {
	/**
	 * Set through setDelegate; it is needed by every command except an unknown one, so it must be
	 * set before the first such request.
	 */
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
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if ("exportPhysical".equals(cmd) || "exportBluelink".equals(cmd)) {
			if ("exportPhysical".equals(cmd)) {
				// Only parameter names matter here: a box named cb_12 adds id 12 whatever its
				// value, while a name like cb_x throws NumberFormatException, which this method
				// does not catch.
				Enumeration e = request.getParameterNames();
				for (; e.hasMoreElements();) {
					String p = e.nextElement().toString();
					if (p.startsWith("cb_")) {
						int hid = Integer.parseInt(p.substring(3));
						ids.add(hid);
					}
				}
				// Sorting means the delegate receives the ids in ascending order regardless of the
				// order of parameters in the request.
				Collections.sort(ids);
				file = delegate.getPhysicalData(ids);
				request.setAttribute("EXPORT_FILENAME", "IO Box and Port Data.csv");
				// The file name is kept in the session as well as the request so a later request
				// can pick it up together with the data.
				request.getSession().setAttribute("EXPORT_FILENAME", "IO Box and Port Data.csv");
			} else if ("exportBluelink".equals(cmd)) {
				Enumeration e = request.getParameterNames();
				for (; e.hasMoreElements();) {
					String p = e.nextElement().toString();
					if (p.startsWith("cb_")) {
						int nodeId = Integer.parseInt(p.substring(3));
						ids.add(nodeId);
					}
				}
				Collections.sort(ids);
				file = delegate.getBluelinkData(ids);
				request.setAttribute("EXPORT_FILENAME", "Hydra Patchbay Details.csv");
				request.getSession().setAttribute("EXPORT_FILENAME", "Hydra Patchbay Details.csv");
			}

			// When the delegate returns null, a 500 error is sent, yet the export view name is
			// still returned.
			if (file == null) {
				try {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Failed to export data");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// The CSV text is built once and stored in the session, and the request attribute
				// is copied from the session, so both hold the same string.
				request.getSession().setAttribute("EXPORT_DATA", file.parseCSVToFile());
				request.setAttribute("EXPORT_DATA", request.getSession().getAttribute("EXPORT_DATA"));
				nextPage = "xml/sw08p/exportResponse";
			}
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
			// A port given as a prefix, a dash and a number becomes one number. Prefix 1 starts at
			// 0 and any other prefix at 64, and the digits after the first two characters are
			// added, so "1-5" becomes 5 and "2-3" becomes 67. A plain number such as "7" is left
			// as it is.
			if (p != null && p.indexOf("-") > 0 ) { 
				int startValue = p.startsWith("1") ? 0 : 64;
				String val = p.substring(2);
				int madiValue = startValue + Integer.parseInt(val);
				p = "" + madiValue;
			}
			// The port is passed one lower than given, so "7" reaches the delegate as 6 and "2-3"
			// as 66. A missing or non-numeric h, p, m, l or x lands in the catch with RES false;
			// other exceptions from the delegate are not caught.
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
			// Same port conversion and one-lower adjustment as canPatchSrcPort; only the delegate
			// call and the returned view differ.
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
			// Bluelink checks take the port exactly as given, without the dash conversion or the
			// one-lower adjustment, and use the node id n as ROWID instead of a separate r
			// parameter.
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
			boolean res = delegate.canPatchDstBluelink(Integer.parseInt(n), Integer.parseInt(p), Integer.parseInt(m), Integer.parseInt(l),Integer.parseInt(x));
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", res);
		} catch (NumberFormatException  ex) {
			request.setAttribute("ROWID", n);
			request.setAttribute("RES", false);
		}
		return "xml/sw08p/canPatchDstResponse";
	}
	

	public void setDelegate(Swp08Delegate delegate) {
		this.delegate = delegate;
	}
}
