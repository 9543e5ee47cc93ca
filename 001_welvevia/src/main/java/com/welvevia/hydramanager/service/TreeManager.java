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
     * There are two updateDB forms: one takes a field, its new value and a node id; the other
     * takes a field, its new value, and a match field and match value that pick the rows.
     */
    void updateDB(String fieldName, Object value, int nodeId);
    void updateDB(String updateField, Object updateValue, String matchField, Object matchValue);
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
     * Only this form has the sort flag; the other findPath takes just the id.
     */
    List<TreeNode> findPath(int id, boolean sort);
    List<TreeNode> findPath(int id);
    TreeNode findNode(int id);
    boolean hasInputs(int i);
    boolean hasOutputs(int i);
    void clearCache();

    /**
     * commitEdits takes a studio index, revertEdits a TreeNode, and needsCommitting both.
     */
    void commitEdits(int studio);
    void revertEdits(TreeNode revertTo);
    boolean needsCommitting(int studio, TreeNode node);
}
