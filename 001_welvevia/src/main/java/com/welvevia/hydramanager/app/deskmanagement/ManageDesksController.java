/*
 * Handles each request to the manage desks page. An optional cmd parameter selects add, edit or
 * delete, which passes the raw form strings to the delegate, and the page is then rendered with
 * the desk list read afresh.
 */
package com.welvevia.hydramanager.app.deskmanagement;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ManageDesksController implements Controller {

	ManageDesksDelegate delegate;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String nextPage = doIt(request, response);
		ModelAndView modelAndView = new ModelAndView(nextPage);
		return modelAndView;
	}

	private String doIt(HttpServletRequest request, HttpServletResponse response )
	{
		String nextPage = "manageDesks";

		// A missing cmd is treated as ShowPage, and an unrecognised value also falls through to
		// the refresh without changing anything.
		String cmd = request.getParameter("cmd");
		if(cmd==null)
		{
			//no command just shows the page
			cmd = "ShowPage";
		}

		if(!"ShowPage".equals(cmd))
		{
			if("AddDesk".equals(cmd))
			{
				String deskType = request.getParameter("deskType");
				String deskLabel = request.getParameter("editLabelField");
				String deskNum1 = request.getParameter("editNumField1");
				String deskNum2 = request.getParameter("editNumField2");
				// Values are passed on unparsed, so a missing field reaches the delegate as null,
				// where number parsing throws NumberFormatException.
				delegate.addDesk(deskType,deskLabel,deskNum1,deskNum2);
			}
			else if( "EditDesk".equals(cmd))
			{
				String deskType = request.getParameter("deskType");
				String deskId = request.getParameter("deskID");
				String deskLabel = request.getParameter("editLabelField");
				String deskNum1 = request.getParameter("editNumField1");
				String deskNum2 = request.getParameter("editNumField2");
				delegate.editDesk(deskId,deskType,deskLabel,deskNum1,deskNum2);
			}
			else if( "DelDesk".equals(cmd))
			{
				String deskId = request.getParameter("deskID");
				delegate.delDesk(deskId);
			}
		}

		//update form
		request.setAttribute("desks",delegate.getDesks());

		// The desk list is read after any change, so the view shows the desks as they now stand.
		return nextPage;
	}

	/**
	 * Must be called before the first request, since doIt uses the delegate on every path.
	 */
	public void setDelegate(ManageDesksDelegate delegate) {
		this.delegate = delegate;
	}
}
