/*
 * Serves the virtual patchbay page and its XML requests on /virtualPatchBays.form. handleRequest
 * passes each request to doIt, which chooses a handler from the cmd parameter. Handlers read
 * parameters, call VirtualPatchbayDelegate, put results in request attributes and return a view
 * name that handleRequest wraps in a ModelAndView. Commands that change data re-read the patchbays
 * or the tree node afterwards, so the rendered XML reflects the change, and setLabels also
 * notifies the Swp08Delegate. Any exception from a handler is logged and answered with HTTP 403
 * carrying the exception message.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.app.swp08.Swp08Delegate;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.PortInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class VirtualPatchbayController
{
	private static Logger logger = Logger.getLogger(VirtualPatchbayController.class);

	private static final String PATH = "/virtualPatchBays.form";

	/**
	 * Both delegates are injected by Spring; the setters at the end let them be replaced directly.
	 */
	@Autowired
	VirtualPatchbayDelegate delegate;

	@Autowired
	Swp08Delegate swp08Delegate;

	@RequestMapping(PATH)
	public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response)
			throws ServletException, IOException
	{

		final String nextPage = doIt(request, response);
		ModelAndView modelAndView = new ModelAndView(nextPage);
		return modelAndView;
	}

	/**
	 * switches on the cmd parameter and calls the appropriate method
	 */
	private String doIt(final HttpServletRequest request, final HttpServletResponse response)
	{
		String command = request.getParameter("cmd");
		if (command == null)
			command = "ShowPage";
		try
		{
			// Command names match case-insensitively, and an unknown cmd renders the main page
			// just like ShowPage.
			if ("ShowPage".equalsIgnoreCase(command))
				return showPage(request);
			else if ("GetPatchbays".equalsIgnoreCase(command))
				return getPatchbays(request);
			else if ("GetPorts".equalsIgnoreCase(command))
				return getPorts(request);
			else if ("AddPatchbay".equalsIgnoreCase(command))
				return addPatchbay(request);
			else if ("ChangePatchbay".equalsIgnoreCase(command))
				return changePatchbay(request);
			else if ("RemovePatchbay".equalsIgnoreCase(command))
				return removePatchbay(request);
			else if ("SetLabel".equalsIgnoreCase(command))
				return setLabels(request);
			else if ("AddToGroup".equalsIgnoreCase(command))
				return addToGroup(request);
			else if ("RemoveFromGroup".equalsIgnoreCase(command))
				return removeFromGroup(request);

			return showPage(request);
		}
		catch (Exception e)
		{
			// A missing or non-numeric parameter makes Integer.parseInt throw and lands here, so
			// the client gets 403 with the exception message; the page view name is still
			// returned.
			try
			{
				logger.error(e);
				response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			}
			catch (IOException e1)
			{
				logger.error(e1);
			}
			return showPage(request);
		}
	}

	private String showPage(final HttpServletRequest request)
	{
		return "virtualpatchbays";
	}

	/**
	 * gets a list of all the virtual patchbays and sends it to be rendered as xml.
	 */
	private String getPatchbays(final HttpServletRequest request)
	{
		request.setAttribute("bays", delegate.getPatchbays());
		return "xml/vpb/getPatchbays";
	}

	private String addPatchbay(final HttpServletRequest request)
	{
		// deskId, numInputs and numOutputs must parse as integers; the node id returned by the
		// delegate is exposed as selectedNodeId next to the refreshed list.
		String deskId = request.getParameter("deskId");
		String bayLabel = request.getParameter("bayLabel");
		String numInsStr = request.getParameter("numInputs");
		String numOutsStr = request.getParameter("numOutputs");
		int nodeID = delegate.addPatchbay(Integer.parseInt(deskId), bayLabel, Integer.parseInt(numInsStr), Integer.parseInt(numOutsStr));

		request.setAttribute("bays", delegate.getPatchbays());
		request.setAttribute("selectedNodeId", nodeID);

		return "xml/vpb/getPatchbays";
	}

	private String changePatchbay(final HttpServletRequest request)
	{
		String nodeId = request.getParameter("nodeId");
		String bayLabel = request.getParameter("bayLabel");
		String numInsStr = request.getParameter("numInputs");
		String numOutsStr = request.getParameter("numOutputs");

		// The returned node supplies selectedNodeId, and the list is fetched after the change so
		// it includes the change.
		PatchbayTreeNode node = delegate.changePatchbay(Integer.parseInt(nodeId), bayLabel, Integer.parseInt(numInsStr),
				Integer.parseInt(numOutsStr));

		request.setAttribute("bays", delegate.getPatchbays());
		request.setAttribute("selectedNodeId", node.getNodeId());

		return "xml/vpb/getPatchbays";
	}

	private String removePatchbay(final HttpServletRequest request)
	{
		String nodeId = request.getParameter("nodeId");

		delegate.removePatchbay(Integer.parseInt(nodeId));

		// This renders the list from getPatchbaysCache, while the other changes call getPatchbays.
		request.setAttribute("bays", delegate.getPatchbaysCache());
		return "xml/vpb/getPatchbays";
	}

	private String getPorts(final HttpServletRequest request)
	{
		String nodeId = request.getParameter("nodeId");
		// The tree node for nodeId reaches the getPorts XML view under the attribute name
		// PatchbayTreeNode.
		PatchbayTreeNode ptn = delegate.getPatchbayTreeNode(Integer.parseInt(nodeId));
		request.setAttribute("PatchbayTreeNode", ptn);
		return "xml/vpb/getPorts";
	}

	private String setLabels(final HttpServletRequest request)
	{
		Enumeration e = request.getParameterNames();
		List<VPBLabel> labels = new ArrayList<VPBLabel>();
		List<VPBDescription> loDescriptions = new ArrayList<VPBDescription>();
		while (e.hasMoreElements())
		{
			String enc = (String) e.nextElement();
			// Parameter names encode an action and a node id, e.g. "ul_15" sets the user label of
			// node 15; names with other prefixes are ignored.
			if (enc.startsWith("ul_") || enc.startsWith("ud_") || enc.startsWith("im_") || enc.startsWith("il_") || enc.startsWith("ix_")
					|| enc.startsWith("om_") || enc.startsWith("ol_") || enc.startsWith("ox_"))
			{
				String[] lst = enc.split("_");
				// split drops trailing empty parts, so "ul_" yields one part and "ul_15_x" yields
				// three; both are skipped.
				if (lst.length == 2)
				{
					int liValue = 0;
					try
					{
						// Labels and descriptions are collected and applied in one delegate call
						// each after the loop, while the SWP prefixes below call the delegate once
						// per parameter.
						if (enc.startsWith("ul_"))
						{
							labels.add(new VPBLabel(Integer.parseInt(lst[1]), request.getParameter(enc).trim())); // Trim
																													// leading
																													// /
																													// trailing
																													// spaces
																													// from
																													// user
																													// label
						}
						else if (enc.startsWith("ud_"))
						{
							loDescriptions.add(new VPBDescription(Integer.parseInt(lst[1]), request.getParameter(enc).trim()));
						}
						else
						{
							String res = request.getParameter(enc);
							// An empty or missing value deletes the SWP entry for the node instead
							// of setting a number.
							if (res == null || res.length() == 0 || res.isEmpty())
							{
								delegate.deleteSwpEntry(Integer.parseInt(lst[1]));
								continue;
							}
							else
							{
								liValue = Integer.parseInt(request.getParameter(enc));
								// Values must fit 0 to 65535, e.g. 70000 or -1 is sent as 0.
								if (liValue > 65535 || liValue < 0)
								{
									liValue = 0; // Use 'default' value of 0 if
												 // out of range
								}

								// The i and o forms of each prefix share one delegate call: m sets
								// the matrix, l the level, x the id.
								if (enc.startsWith("im_") || enc.startsWith("om_"))
								{
									delegate.setSwpMatrix(Integer.parseInt(lst[1]), liValue);
								}
								else if (enc.startsWith("il_") || enc.startsWith("ol_"))
								{
									delegate.setSwpLevel(Integer.parseInt(lst[1]), liValue);
								}
								else if (enc.startsWith("ix_") || enc.startsWith("ox_"))
								{
									delegate.setSwpId(Integer.parseInt(lst[1]), liValue);
								}
							}
						}
					}
					catch (Exception ex)
					{
						// A failure on one parameter, such as a non-numeric node id, is logged and
						// the remaining parameters are still processed.
						logger.error(ex);
					}
				}
			}

		}
		// Empty lists skip these delegate calls, but notifyUpdate below runs on every request,
		// even when nothing changed.
		if (labels.size() > 0)
		{
			delegate.setPortLabel(labels);
		}
		if (loDescriptions.size() > 0)
		{
			delegate.setPortDescription(loDescriptions);
		}

		swp08Delegate.notifyUpdate();

		return showPage(request);
	}

	private String addToGroup(HttpServletRequest request)
	{
		// Expects parentId, groupId, nodes_length and parameters n_0 to n_(nodes_length-1), each
		// an output node id.
		String parentID = request.getParameter("parentId");

		int groupID = Integer.parseInt(request.getParameter("groupId"));

		int nodesLength = Integer.parseInt(request.getParameter("nodes_length"));

		PatchbayTreeNode ptn = delegate.getPatchbayTreeNode(Integer.parseInt(parentID));

		Map<Integer, Short> outputNodeIdToPortId = new HashMap<Integer, Short>();
		Map<Short, Integer> portIdToinputNodeId = new HashMap<Short, Integer>();

		List<GroupUpdateHolder> outputGroupUpdateHolders = new ArrayList<GroupUpdateHolder>();
		List<GroupUpdateHolder> inputGroupUpdateHolders = new ArrayList<GroupUpdateHolder>();

		// Fills the output-node-to-port and port-to-input-node maps, so each output can be paired
		// with the input that has the same port id.
		mapPortsAndNodes(ptn, outputNodeIdToPortId, portIdToinputNodeId);

		for (int index = 0; index < nodesLength; index++)
		{
			int outputNodeId = Integer.parseInt(request.getParameter("n_" + index));
			// E.g. output node 40 on port 3 pairs with the input node on port 3; if the node or
			// port has no match, the lookup yields null and unboxing throws, which doIt turns into
			// a 403.
			int inputNodeId = portIdToinputNodeId.get(outputNodeIdToPortId.get(outputNodeId)).intValue();

			// Output and input holders get the same group id and the node's index in the request,
			// and the outputs go to the delegate first.
			outputGroupUpdateHolders.add(new GroupUpdateHolder(outputNodeId, groupID, index));
			inputGroupUpdateHolders.add(new GroupUpdateHolder(inputNodeId, groupID, index));
		}

		delegate.addToGroup(outputGroupUpdateHolders);
		delegate.addToGroup(inputGroupUpdateHolders);

		// The tree node is re-read so the rendered ports show the new group membership.
		request.setAttribute("PatchbayTreeNode", delegate.getPatchbayTreeNode(Integer.parseInt(parentID)));
		return "xml/vpb/getPorts";
	}

	private String removeFromGroup(HttpServletRequest request)
	{
		String parentID = request.getParameter("parentId");

		PatchbayTreeNode ptn = delegate.getPatchbayTreeNode(Integer.parseInt(parentID));

		Map<Integer, Short> outputNodeIdToPortId = new HashMap<Integer, Short>();
		Map<Short, Integer> portIdToinputNodeId = new HashMap<Short, Integer>();

		List<GroupUpdateHolder> outputGroupUpdateHolders = new ArrayList<GroupUpdateHolder>();
		List<GroupUpdateHolder> inputGroupUpdateHolders = new ArrayList<GroupUpdateHolder>();

		mapPortsAndNodes(ptn, outputNodeIdToPortId, portIdToinputNodeId);

		// Only one output node is removed per request; its paired input is found through the same
		// port mapping and removed as well.
		int outputNodeId = Integer.parseInt(request.getParameter("nodeId"));
		int inputNodeId = portIdToinputNodeId.get(outputNodeIdToPortId.get(outputNodeId)).intValue();

		outputGroupUpdateHolders.add(new GroupUpdateHolder(outputNodeId, 0));
		inputGroupUpdateHolders.add(new GroupUpdateHolder(inputNodeId, 0));

		delegate.removeFromGroup(outputGroupUpdateHolders);
		delegate.removeFromGroup(inputGroupUpdateHolders);

		request.setAttribute("PatchbayTreeNode", delegate.getPatchbayTreeNode(Integer.parseInt(parentID)));
		return "xml/vpb/getPorts";
	}

	/**
	 * Ports whose style is neither VPO nor VPI are left out of both maps, and a repeated key keeps
	 * the last node seen.
	 */
	private void mapPortsAndNodes(PatchbayTreeNode ptn, Map<Integer, Short> outputNodeIdToPortId, Map<Short, Integer> portIdToinputNodeId)
	{
		for (PortInfo pi : ptn.getPatchbays())
		{
			if (pi.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPO.ordinal())
			{
				outputNodeIdToPortId.put(pi.getTreeTableEntry().getNodeID(), pi.getHydraResourcePortsEntry().getPortId());
			}
			else if (pi.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPI.ordinal())
			{
				portIdToinputNodeId.put(pi.getHydraResourcePortsEntry().getPortId(), pi.getTreeTableEntry().getNodeID());
			}
		}
	}

	/**
	 * @param delegate the delegate to set
	 */
	public void setDelegate(VirtualPatchbayDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * @return the swp08Delegate
	 */
	public Swp08Delegate getSwp08Delegate()
	{
		return swp08Delegate;
	}

	/**
	 * @param swp08Delegate the swp08Delegate to set
	 */
	public void setSwp08Delegate(Swp08Delegate swp08Delegate)
	{
		this.swp08Delegate = swp08Delegate;
	}
}
