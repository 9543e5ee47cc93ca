/*
 * Declares storage for tree table entries: folders, nodes and port-only views, lookup by id or
 * exclusive port, and single-node removal or clearing all. Column updates take a column name and
 * value, and batch calls add or remove port rows and update groups. One read joins entries with
 * hydra resources and ports.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescription;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescriptionAndResource;

import java.util.Collection;
import java.util.List;

public interface TreeTableDao {
    Collection<TreeTableEntry> getFolders();
    Collection<TreeTableEntry> getNodes(int n);
    Collection<TreeTableEntryPortDescription> getPortsOnly(int n);
    Collection<TreeTableEntryPortDescription> getAllWithPortNameDescription();
    TreeTableEntry get(int id);
    TreeTableEntry findByPort(int exclusivePort);
    int put(TreeTableEntry entry);
    /**
     * Targets one node id and returns an int, while the next form matches on any column and value
     * and returns an Object.
     */
    int updateDB(String column, Object value, int nodeId);
    Object updateDB(String column, Object value, String matchColumn, Object matchValue);
    void removeNode(int id);
    void clearAll();

    /**
     * The update form adds a row for each port id under the given node; the remove form takes
     * node ids.
     */
    void batchStatementBuilderUpdate(int nodeId, List<Integer> portIds);

    void batchStatementBuilderRemoveUpdate(List<Integer> removedIDs);

    void updateGroup(List<GroupUpdateHolder> groupHolders);

    /**
     * Takes the same int parameter as getNodes and getPortsOnly.
     */
    Collection<TreeTableEntryPortDescriptionAndResource> getAllTreeTableEntryHydraResourcesHydraPorts(int n);
}
