package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;

import java.util.Collection;

/**
 * Maps between a box's port entries and its modules. getModules groups ports into distinct
 * descriptions, and getPorts goes from one description back to its ports.
 */
public interface ModuleResolver {

	/**
	 * Analyse the supplied PortsEntry Collection and return a Collection of
	 * distinct Modular descriptions.
	 * @return A Collection of analysed modules, possibly empty.
	 */
	Collection<ModuleDescription> getModules(Collection<HydraResourcePortsEntry> ports);

	/**
	 * Return a Collection of Ports that belong to the Module named.
	 */
	Collection<HydraResourcePortsEntry> getPorts(ModuleDescription module);
}
