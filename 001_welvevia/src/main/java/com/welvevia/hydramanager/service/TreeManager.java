package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;

import java.util.Collection;
import java.util.List;

public interface TreeManager {
    void put(TreeNode node);
    /**
     * There are two updateDB forms: one takes a query, an object and an id; the other takes a
     * table, an object, a field name and the new value.
     */
    void updateDB(String query, Object obj, int id);
    void updateDB(String tableName, Object dtoObject, String fieldName, Object newValue);
    TreeNode createFolder(int parentId, String folderName);
    void renameFolder(int id, String newName);
    void deleteFolder(int folderId);
    void addPort(int treeId, int portId);
    void multiAddPort(int id, List<Integer> ids);
    void multiRemovePort(List<Integer> ids);
    void deletePort(int portId);
    void addToGroup(List<GroupUpdateHolder> data);
    void removeFromGroup(List<GroupUpdateHolder> data);
    Collection<TreeNode> findFolders(String searchText);
    Collection<PortInfo> getPortsOnly(int id);
    PortInfo getPortInfo(HydraResourcePortsEntry port, TREE_RESOURCE_TYPE type);
    TreeNode getTree();
    TreeNode getBranches();
    /**
     * Only this form has the withMeta flag; the other findPath takes just the id.
     */
    List<TreeNode> findPath(int id, boolean withMeta);
    List<TreeNode> findPath(int id);
    TreeNode findNode(int id);
    boolean hasInputs(int i);
    boolean hasOutputs(int i);
    void clearCache();

    /**
     * commitEdits takes an int id, while revertEdits and needsCommitting work with a TreeNode of
     * edits.
     */
    void commitEdits(int original);
    void revertEdits(TreeNode revertTo);
    boolean needsCommitting(int active, TreeNode edits);
}
