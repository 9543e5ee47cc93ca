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
     * There are two updateDB overloads. One picks the row by int id; the other picks it by a type
     * column and value and returns an Object.
     */
    int updateDB(String column, Object key, int Id);
    Object updateDB(String column, Object entry, String typeCol, Object type);
    void removeNode(int id);
    void clearAll();

    /**
     * The batch calls take lists of tree table ids, and the update form also takes one target id.
     */
    void batchStatementBuilderUpdate(int id, List<Integer> treeTableIds);

    void batchStatementBuilderRemoveUpdate(List<Integer> removedIDs);

    void updateGroup(List<GroupUpdateHolder> groupHolders);

    Collection<TreeTableEntryPortDescriptionAndResource> getAllTreeTableEntryHydraResourcesHydraPorts(int n);
}
