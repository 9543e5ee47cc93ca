/*
 * Stands in for the patchbay controller: it reads the same request parameters but stores the
 * results in its own fields and never calls a delegate. handleRequest runs doIt, which picks a
 * handler from the cmd parameter, and then uses the command string itself as the view name,
 * ignoring the view each handler returns. The fields keep their values between requests, so the
 * getters report whatever the last request set.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MockVirtualPatchbayController extends VirtualPatchbayController
{
	/**
	 * These hold values parsed from the last request; msErrors and msInfo carry status text that
	 * the getters expose.
	 */
	private String msDeskLabel;
	private String msBayLabel;
	private String msErrors;
	private int miInputPorts;
	private int miOutputPorts;
	private String msCommand;
	private	String	msInfo;


	@Override
	public ModelAndView handleRequest(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException
	{
		doIt(request, response);
		
		// The view name is the cmd value, so cmd=AddPatchbay renders view "AddPatchbay" and a
		// missing cmd renders "ShowPage".
		final ModelAndView modelAndView = new ModelAndView(msCommand);

		return modelAndView;
	}

	private String doIt(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException
	{
		msCommand = request.getParameter("cmd");
		if (msCommand == null)
		{
			msCommand = new String("ShowPage");
		}

		try
		{
			if (msCommand.equalsIgnoreCase("AddPatchbay"))
			{
				return addPatchbay(request);
			}
			else if (msCommand.equalsIgnoreCase("setLabels"))
			{
				return setLabels(request);
			}

		}
		catch (Exception ex)
		{
		}
		// Any other command, or an exception thrown by a handler, falls through to showPage.
		return showPage(request);
	}

	private String showPage(final HttpServletRequest request)
	{
		return "virtualpatchbays";
	}

	private String addPatchbay(final HttpServletRequest request)
	{
		try
		{
			// The labels are stored before the counts are parsed, so a non-numeric numInputs still
			// leaves the new desk and bay labels set, while msErrors becomes "Exception" and
			// msInfo keeps its earlier text.
			msDeskLabel = request.getParameter("deskId");
			msBayLabel = request.getParameter("bayLabel");
			miInputPorts = Integer.parseInt(request.getParameter("numInputs"));
			miOutputPorts = Integer.parseInt(request.getParameter("numOutputs"));
			msErrors = new String("");
			msInfo = new String("Patchbay added");
		}
		catch (ArithmeticException poAExc)
		{
			msErrors = new String("Arithmetic Exception");
		}
		catch (Exception poExc)
		{
			msErrors = new String("Exception");
		}

		return "addPatchbay";
	}

	private String setLabels(final HttpServletRequest request)
	{
		Enumeration e = request.getParameterNames();
		List<VPBLabel> labels = new ArrayList<VPBLabel>();
		while (e.hasMoreElements())
		{
			String enc = (String) e.nextElement();
			// Only names with exactly two parts around one underscore are handled, e.g. "ul_7"
			// gives node 7; "ul_7_x" and "ul_" are skipped.
			if (enc.startsWith("ul_") || enc.startsWith("sm_")
					|| enc.startsWith("sl_") || enc.startsWith("sx_"))
			{
				String[] lst = enc.split("_");
				if (lst.length == 2)
				{
					try
					{
						if (enc.startsWith("ul_"))
						{
							labels.add(new VPBLabel(Integer.parseInt(lst[1]),
									request.getParameter(enc)));
							msInfo = new String("Label added");
						}
						else
						{
							// For sm_, sl_ and sx_ the info text only reports which action
							// applies, and an empty or missing value reports deletion instead.
							String res = request.getParameter(enc);
							if (res == null || res.length() == 0
									|| res.isEmpty())
							{
								msInfo = new String("Delete SWP Entry When Resource Not Valid");
								continue;
							}
							else
							{
								if (enc.startsWith("sm_"))
								{
									msInfo = new String("Set Matrix");
								}
								else if (enc.startsWith("sl_"))
								{
									msInfo = new String("Set Level");
								}
								else if (enc.startsWith("sx_"))
								{
									msInfo = new String("Set Id");
								}								
							}
						}
					}
					catch (Exception ex)
					{
						// A bad node id or other failure records the exception text and moves on
						// to the next parameter.
						msErrors = ex.toString();
					}
				}
			}
		}
		return "setLabels";
	}
	
	public String getDeskLabel()
	{
		return msDeskLabel;
	}
	
	public String getBayLabel()
	{
		return msBayLabel;
	}
	
	public int getInputPorts()
	{
		return miInputPorts;
	}
	
	public int getOutputPorts()
	{
		return miOutputPorts;
	}
	
	public String getCommand()
	{
		return msCommand;
	}
	
	public String getInfo()
	{
		return msInfo;
	}	
	
	public String getErrors()
	{
		return msErrors;
	}
}
