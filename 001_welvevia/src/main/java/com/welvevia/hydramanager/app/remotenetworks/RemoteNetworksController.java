/*
 * Serves the remote-networks page and its commands from one URL, with the cmd request parameter
 * choosing the handler. Every command that changes data calls the delegate first and then reads
 * the whole list back from it, so each reply carries the full current set of networks as the
 * response body.
 */
package com.welvevia.hydramanager.app.remotenetworks;

import com.welvevia.hydramanager.app.remotenetworks.json.RemoteNetworksResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller used to manage the different commands related to remote networks
 * 
 */
@Controller
public class RemoteNetworksController {
	private static final String PATH = "/remoteNetworks.form";
	private static final String TEMPLATE = "remoteNetworks";

	@Autowired
	private RemoteNetworksDelegate remoteNetworksDelegate;

	/**
	 * Has no params condition, so it answers requests with no cmd or with a cmd that none of the
	 * other mappings declare; Spring prefers the more specific mappings when cmd matches one of
	 * them.
	 */
	@RequestMapping(PATH)
	public String showPage() {
		return TEMPLATE;
	}
	
	@RequestMapping(value = PATH, params = {"cmd=get"})
	public @ResponseBody RemoteNetworksResponse getRemoteNetworks() {
		return (new RemoteNetworksResponse(remoteNetworksDelegate.getRemoteNetworks()));

	}
	
	/**
	 * All five parameters are required; a missing one, or text that is not a number for
	 * numChannels or numAuxes, makes Spring reject the request before the delegate is called.
	 */
	@RequestMapping(value = PATH, params = {"cmd=add"})
	public @ResponseBody RemoteNetworksResponse addRemoteNetwork(
			@RequestParam(value = "name") String name,
			@RequestParam(value = "primaryIP") String primaryIP,
			@RequestParam(value = "secondaryIP") String secondaryIP,
			@RequestParam(value = "numChannels") int numChannels,
			@RequestParam(value = "numAuxes") int numAuxes) {
		remoteNetworksDelegate.addRemoteNetwork(name, primaryIP, secondaryIP, numChannels, numAuxes);
		return (new RemoteNetworksResponse(remoteNetworksDelegate.getRemoteNetworks()));
	}

	@RequestMapping(value = PATH, params = {"cmd=remove"})
	public @ResponseBody RemoteNetworksResponse removeRemoteNetwork(
			@RequestParam(value = "id") Integer id) {
		remoteNetworksDelegate.removeRemoteNetwork(id);
		return (new RemoteNetworksResponse(remoteNetworksDelegate.getRemoteNetworks()));
	}

	/**
	 * No name parameter is taken, so a network keeps the name it was added with.
	 */
	@RequestMapping(value = PATH, params = {"cmd=edit"})
	public @ResponseBody RemoteNetworksResponse editRemoteNetwork(
			@RequestParam(value = "id") int id,
			@RequestParam(value = "primaryIP") String primaryIP,
			@RequestParam(value = "secondaryIP") String secondaryIP,
			@RequestParam(value = "numChannels") int numChannels,
			@RequestParam(value = "numAuxes") int numAuxes) {
		remoteNetworksDelegate.editRemoteNetwork(id, primaryIP, secondaryIP,
				numChannels, numAuxes);
		return (new RemoteNetworksResponse(remoteNetworksDelegate.getRemoteNetworks()));
	}
}
