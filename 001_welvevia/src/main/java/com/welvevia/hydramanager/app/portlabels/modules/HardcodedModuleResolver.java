/*
 * Works out which port entries belong to an installed module: getPorts turns the module's slot
 * into a first port number and hands it to a helper chosen by the exact model-number string. Only
 * the VO5873 helper also receives the module's options table, and a model not listed gets an empty
 * list.
 */
package com.welvevia.hydramanager.app.portlabels.modules;

import com.welvevia.hydramanager.app.portlabels.ModuleDescription;
import com.welvevia.hydramanager.app.portlabels.ModuleResolver;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class HardcodedModuleResolver implements ModuleResolver {

	@Override
	public Collection<ModuleDescription> getModules(
			Collection<HydraResourcePortsEntry> lst) {
		return null;
	}

	/**
	 * The literal is the receiver of each equals call, so a null model number matches no branch
	 * and falls through to the empty list instead of throwing.
	 */
	@Override
	public Collection<HydraResourcePortsEntry> getPorts(ModuleDescription x) {

		// Slots are spaced 64 port numbers apart: slot 0 starts at 0, slot 1 at 64 and slot 3 at
		// 192.
		int startPort = x.getSlotId() * 64;

		if ("AD5838".equals(x.getModelNum())) {
			return doAD5838(startPort);
		} else if ("AD5840".equals(x.getModelNum())) {
			return doAD5840(startPort);
		} else if ("DA5839".equals(x.getModelNum())) {
			return doDA5839(startPort);
		} else if ("JB5837".equals(x.getModelNum())) {
			return doJB5837(startPort);
		} else if ("VO5841".equals(x.getModelNum())) {
			return doVO5841(startPort);
		} else if ("VO5873".equals(x.getModelNum())) {
			return doVO5873(startPort, x.getOptions());
		} else if ("BI6192".equals(x.getModelNum())) {
			return doBI6192(startPort);
		} else if ("BI6218".equals(x.getModelNum())) {
			return doBI6218(startPort);
		} else if ("JM6199".equals(x.getModelNum())) {
			return doJM6199(startPort);
		}

		// A new empty list rather than null, so callers can iterate the result without a null
		// check.
		return new ArrayList<HydraResourcePortsEntry>();
	}

	/**
	 * Each helper builds its own ArrayList on every call, so no returned collection is shared
	 * between callers or calls.
	 */
	private Collection<HydraResourcePortsEntry> doAD5838(int startPort) {

		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doAD5840(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doDA5839(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doJB5837(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doVO5841(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doVO5873(int startPort,
			Hashtable<String, Object> options) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doBI6192(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doBI6218(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

	private Collection<HydraResourcePortsEntry> doJM6199(int startPort) {
		ArrayList<HydraResourcePortsEntry> res = new ArrayList<HydraResourcePortsEntry>();
		return res;
	}

}
