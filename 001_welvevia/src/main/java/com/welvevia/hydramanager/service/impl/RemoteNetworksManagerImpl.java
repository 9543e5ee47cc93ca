package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.RemoteNetworksDao;
import com.welvevia.hydramanager.domain.RemoteNetwork;
import com.welvevia.hydramanager.service.RemoteNetworksManager;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service over RemoteNetworksDao. Reads run without a transaction of their own here. Add, remove
 * and edit each join an existing transaction or start a new one.
 */
public class RemoteNetworksManagerImpl implements RemoteNetworksManager {

    /**
     * Field-injected by Spring. The field has no setter, so outside the container only
     * same-package code can set it.
     */
    @Autowired
    RemoteNetworksDao remoteNetworksDao;

    /**
     * Retrieve the underlying collection of remote networks
     *
     * @return all remote networks
     */
    @Override
    public Collection<RemoteNetwork> getAll() {
        return remoteNetworksDao.getAll();
    }

    /**
     * Given the remote networks id locate the remote network
     *
     * @param id given to identify
     * @return the remote network
     */
    @Override
    public RemoteNetwork get(int id) {
        return remoteNetworksDao.get(id);
    }

    /**
     * Add a remote network.
     *
     * @param name        assigned
     * @param primaryIP   thereof
     * @param secondaryIP thereof
     * @param numChannels of the the network
     * @param numAuxes    of the the network
     * @return the added remote network
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public RemoteNetwork add(String name, String primaryIP, String secondaryIP, int numChannels, int numAuxes) {
        // Under Spring's default rule, a runtime exception from the DAO rolls the transaction
        // back.
        RemoteNetwork remoteNetwork = remoteNetworksDao.add(name, primaryIP, secondaryIP, numChannels, numAuxes);

        return remoteNetwork;
    }

    /**
     * Remove the remote network
     *
     * @param id to be removed
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void remove(int id) {
        remoteNetworksDao.remove(id);
    }

    /**
     * Edit the remote network
     *
     * @param id          of the remote network to edit
     * @param primaryIP   new primary IP to set
     * @param secondaryIP new secondary IP to set
     * @param numChannels new channel count to set
     * @param numAuxes    new aux count to set
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void edit(int id, String primaryIP, String secondaryIP, int numChannels, int numAuxes) {
        // The name is not passed on, so edit never renames a network. Only the IPs and counts
        // change.
        remoteNetworksDao.update(id, primaryIP, secondaryIP, numChannels, numAuxes);
    }

}
