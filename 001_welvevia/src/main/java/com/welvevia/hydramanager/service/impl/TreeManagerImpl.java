/*
 * Keeps a cached tree of folders and ports built from the tree table, answers lookups against it,
 * and sends every edit straight to the DAOs. getTree builds the tree once through the inner
 * TreeBuilder and keeps it in the static root, which all instances of this class share. The
 * folder, port and group edits call clearCache, so the next read rebuilds the tree and access
 * rights reload; put and updateDB do not. findNode, findPath, findFolders and hasInputs all walk
 * the cached tree depth first, and commitEdits turns per-studio access flags on port nodes into a
 * batch of denials.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.exeption.H2ORuntimeException;
import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.dao.ClientMaskTableDao;
import com.welvevia.hydramanager.dao.HydraPortPermissionsDao;
import com.welvevia.hydramanager.dao.TreeTableDao;
import com.welvevia.hydramanager.dao.jdbc.DenailsKey;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescription;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescriptionAndResource;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.TreeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TreeManagerImpl implements TreeManager {
	
	static final Logger LOGGER = Logger.getLogger( TreeManagerImpl.class );
	private TreeTableDao treeTableDao;
	private HydraPortPermissionsDao hydraPortPermissionsDao;
	private ResourceManager resourceManager;
	private ClientMaskTableDao clientMaskTableDao;
	/**
	 * Static, so one cached tree serves every instance; null means the next getTree call rebuilds
	 * it.
	 */
	static TreeNode root;
	
	/**
	 * Lazily filled from resourceManager and refetched whenever null or empty; clearCache empties
	 * and drops it.
	 */
	private Collection<HydraResourceEntry> cachedHydraResource;
	/**
	 * Refetched only when null or empty; clearCache leaves it in place.
	 */
	private Collection<HydraResourceEntry> cachedHydraPatchbays;

	public void put(TreeNode n) {
		treeTableDao.put(n.getTreeTableEntry());
	}

	public void updateDB(String psFieldName, Object poValue ,int piNodeId) {
		treeTableDao.updateDB(psFieldName, poValue , piNodeId);
	}

    @Override
    public void updateDB(String psUpdateField, Object poUpdateValue, String psMatchField, Object poMatchValue) {
        treeTableDao.updateDB(psUpdateField,poUpdateValue,psMatchField,poMatchValue);
    }

    public TreeNode createFolder(int parentID, String name) {
		TreeTableEntry e = new TreeTableEntry(parentID, name);
		treeTableDao.put(e);
		clearCache();
		return new TreeNode(e);
	}
	
	public void renameFolder(int nodeID, String name) {
		TreeTableEntry ent = treeTableDao.get(nodeID);
		ent.setName(name);
		treeTableDao.put(ent);
		clearCache();
	}
	
	public void deleteFolder(int nodeID) {
		// Node 0 is treated as the tree root; deleteNode also rejects any negative id.
		if(nodeID == 0) throw new H2ORuntimeException("Can't delete root node of tree");
		TreeNode n = findNode(nodeID);
		if(n != null) {
			deleteNode(n);
			// Removes the node from the cached parent as well as from the table, so the in-memory
			// tree matches until it is rebuilt.
			TreeNode parent = findNode(n.getParentId());
			parent.removeChild(n);
		}
		// Overridable hook: the base class drops the whole cache, while a subclass may only reload
		// access rights.
		postDeleteFolderActions();
	}
	
	protected void postDeleteFolderActions() {
		clearCache();
	}

	private void deleteNode(TreeNode n) {
		// Children are deleted before their parent, so the whole subtree goes row by row, leaves
		// first.
		if(n.getID()<=0) throw new H2ORuntimeException("Can't delete root node of tree");
		if(!n.isLeaf()) {
			for(TreeNode x:n.getChildren()) {
				deleteNode(x);
			}
		}
		treeTableDao.removeNode(n.getTreeTableEntry().getNodeID());
	}
	
	public void addPort(int parentId, int portId) {
		TreeTableEntry e = new TreeTableEntry(parentId, portId);
		treeTableDao.put(e);
		clearCache();
	}
	
	public void multiAddPort(int nodeID, List<Integer> portIds) {
		// Ids of zero or less are refused, so ports can never be attached to the root.
		if(nodeID<=0) throw new RuntimeException("Can't add ports to root node of tree");
//		assign port ids to entry node id
		this.treeTableDao.batchStatementBuilderUpdate(nodeID, portIds);
		clearCache();
	}
	
	public void multiRemovePort(List<Integer> portIds) {
		this.treeTableDao.batchStatementBuilderRemoveUpdate(portIds);
		clearCache();
	}

	public void deletePort(int nodeID) {
		treeTableDao.removeNode(nodeID);
		clearCache();
	}

	/**
	 * Adding and removing both call the same updateGroup; the contents of the holders alone decide
	 * what changes.
	 */
	public void addToGroup(List<GroupUpdateHolder> groupUpdateHolders) {
		treeTableDao.updateGroup(groupUpdateHolders);
		clearCache();
	}

	public void removeFromGroup(List<GroupUpdateHolder> groupUpdateHolders) {
		treeTableDao.updateGroup(groupUpdateHolders);
		clearCache();
	}

	/**
	 * Looks only at the node and its direct children, not at deeper descendants.
	 */
	public synchronized boolean hasInputs(int nodeId) {
		TreeNode n = findNode(nodeId);
		if(n==null) return false;
		if(n.hasInputs()) return true;
		for(TreeNode x:n.getChildren()) {
			if(x.hasInputs()) return true;
		}
		return false;
	}

	public synchronized boolean hasOutputs(int nodeId) {
		TreeNode n = findNode(nodeId);
		if(n==null) return false;
		if(n.hasOutputs()) return true;
		for(TreeNode x:n.getChildren()) {
			if(x.hasOutputs()) return true;
		}
		return false;
	}
	
	public Collection<TreeNode> findFolders(String name) {
		ArrayList<TreeNode> lst = new ArrayList<TreeNode>();
		TreeNode root = getTree();
		findFolders(name, root, lst);
		return lst;
	}

	private void findFolders(String name, TreeNode n,
			ArrayList<TreeNode> results) {
		if(n==null) return;
		// Matches the exact, case-sensitive name, so several folders with the same name are all
		// returned.
		if(name.equals(n.getTreeTableEntry().getName()))
			results.add(n);
		for(TreeNode x:n.getChildren()) {
			findFolders(name, x, results);
		}
		
	}

	public TreeNode findNode(int nodeId) {
		TreeNode root = getTree();
		TreeNode res =  findNode(root, nodeId);
		if(res == null){
			return null;
		}
		
		// For a port node, the port entry is fetched fresh and set on the cached node itself, so
		// later readers of the tree see it too.
		if(!res.isFolder()){
			int portId = res.getTreeTableEntry().getPortId();
			res.setPortEntry(resourceManager.getPort(portId));
		}
		return res;
	}
	
	private TreeNode findNode(final TreeNode root, int nodeId){
		TreeNode result = null;
		if(root.getTreeTableEntry().getNodeID() == nodeId){
			result = root;
		} else {
			// Depth-first search that stops at the first match in child order; null when no node
			// in the subtree has the id.
			if(root.getChildren().size()==0) return null;
			for(TreeNode n:root.getChildren()){
				TreeNode res = findNode(n, nodeId);
				if(res!=null){
					result = res;
					break;
				}
			}
		}
		return result;
	}
	
	
	public TreeTableEntry getTreeEntry(int nodeID) {
		return treeTableDao.get(nodeID);
	}

	public Collection<PortInfo> getPortsOnly(int nodeID) {
				
		Collection<TreeTableEntryPortDescriptionAndResource> ports = treeTableDao.getAllTreeTableEntryHydraResourcesHydraPorts(nodeID);
		Collection<PortInfo> portInfoCollection = new ArrayList<PortInfo>();
		
		HydraResourcePortsEntry hydraResourcePort;
		
		for(TreeTableEntryPortDescriptionAndResource treeTableEntryPortDescriptionAndResource: ports) {
            HydraResourceEntry hydraResourceEntry = treeTableEntryPortDescriptionAndResource.getHydraResourceEntry();
            hydraResourcePort = treeTableEntryPortDescriptionAndResource.getHydraResourcePortsEntry();
            setHydraModuleIoBoxType(hydraResourcePort);
            portInfoCollection.add(new PortInfo(treeTableEntryPortDescriptionAndResource.getTreeTableEntry(), hydraResourceEntry, hydraResourcePort));
        }
		
		return portInfoCollection;
	}

	/**
	 * Drops the cached tree and resource list and reloads access rights.
	 */
	public synchronized void clearCache() {
		root = null;
		AccessRightsManagerFactory.getInstance().reLoad();
		if(cachedHydraResource != null) cachedHydraResource.clear();
		cachedHydraResource = null;
	}
	
	
	/**
	 * Synchronized, so concurrent callers share a single build; callers get the cached tree
	 * itself, not a copy.
	 */
	public synchronized TreeNode getTree() {
		if(root==null){
			TreeBuilder tb = new TreeBuilder();
			root = tb.buildTree();
		}
		return root;
	}
	
	/**
	 * Builds a fresh, uncached tree of folders only; the first entry from getFolders must be the
	 * root, and each later folder must come after its parent.
	 */
	public TreeNode getBranches(){
		Collection<TreeTableEntry> allEntries = treeTableDao.getFolders();
		Iterator<TreeTableEntry> iter = allEntries.iterator();
		TreeNode root =  new TreeNode(iter.next());
		BranchBuilder b = new BranchBuilder();
		while(iter.hasNext()) {
			TreeTableEntry entry = iter.next();
			b.traverse(root, entry);
		}
		return root;
	}
	
	protected class TreeBuilder {
		
		/**
		 * Fetched once, in the constructor, so each builder reflects the table only at the moment
		 * it was created.
		 */
		final Collection<TreeTableEntryPortDescription> allEntries;
		TreeNode rootNode;
		
		/**
		 * Maps a parent id to its node, so siblings after the first skip the tree search for their
		 * parent.
		 */
		private HashMap<Integer,TreeNode> nodesCache = new HashMap<Integer, TreeNode>();
		
		public TreeBuilder() {
			long startTime = System.currentTimeMillis();
			allEntries = treeTableDao.getAllWithPortNameDescription();
			long endtime = System.currentTimeMillis();

            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("Time to Query treetable from "+TreeManagerImpl.this.getClass().getSimpleName() + " --> "+(endtime - startTime));
            }
		}

		public TreeNode buildTree() {
			long startTime = System.currentTimeMillis();
            nodesCache.clear();
			Iterator<TreeTableEntryPortDescription> iter = allEntries.iterator();
			// The first row must be the root, and each later row must follow its parent, because
			// addNode finds the parent only among nodes already added.
			rootNode = new TreeNode(iter.next().getTreeTableEntry());

			while(iter.hasNext()) {
				TreeTableEntryPortDescription treeTableEntry = iter.next();
				TreeManagerImpl.this.setHydraModuleIoBoxType(treeTableEntry.getHydraResourcePortsEntry());
				addNode(treeTableEntry);
			}
			long endtime = System.currentTimeMillis();

            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("Time to build treeNode --> "+(endtime - startTime));
            }
			return rootNode;
		}
		private final void addNode(TreeTableEntryPortDescription treeTableEntry){
			TreeNode nn = new TreeNode(treeTableEntry.getTreeTableEntry());
			// Uses the outer class's tree search over rootNode, not the cached tree, since the new
			// tree is not published yet.
			TreeNode parentNode = nodesCache.get(nn.getParentId());
			if(parentNode == null ) {
				parentNode = findNode(rootNode,nn.getParentId());
				nodesCache.put(nn.getParentId(), parentNode);
			}
			parentNode.addChild(nn);
			// Port rows get the port entry from the same query row, so no extra lookup is needed.
			if(nn.isLeaf()){
				nn.setPortEntry(treeTableEntry.getHydraResourcePortsEntry());
			}
		}
	}
	
	private class BranchBuilder {
		
		public final void traverse(TreeNode node, TreeTableEntry entry) {
			// Adds the entry under the folder whose id equals its parent id; entries that are not
			// folders are never added, and the search keeps descending until a parent is found.
			if(!entry.isRootFolder() && node.isFolder() && node.getID() == entry.getParentID()){
				TreeNode newNode =new TreeNode(entry);
				if(newNode.isFolder()){
					node.addChild(newNode);
					return;
				}
			}
			
			for(TreeNode child : node.getChildren()){
				traverse(child, entry);
			}
		}
	}
	
	public List<TreeNode> findPath(int nodeId) {
		return findPath(nodeId, false);
	}
	
	public List<TreeNode> findPath(int nodeId, boolean sort) {
		TreeNode root = getTree();
		ArrayList<TreeNode> lst = new ArrayList<TreeNode>();
		findPath(root, nodeId, lst, sort);
		// The root goes in last, at index 0. For root → folder 5 → port 9, the recursion prepends
		// 9, then 5, then the root, giving [root, 5, 9]; when the id is missing, the list holds
		// only the root.
		lst.add(0, root);
		return lst;
	}

	/**
	 * Returns true once the target is found in this subtree, and each level prepends its matching
	 * child as the recursion unwinds.
	 */
	private boolean findPath(TreeNode root, int nodeId, ArrayList<TreeNode> lst, boolean sort) {
		if(nodeId == root.getTreeTableEntry().getNodeID()) {
			return true;
		}
		for(TreeNode x:root.getChildren(sort)) {
			if(findPath(x, nodeId, lst, sort)) {
				lst.add(0, x);
				return true;
			}
		}
		return false;
	}
	
	public PortInfo getPortInfo(HydraResourcePortsEntry h, TREE_RESOURCE_TYPE currentResourceType) {
		TreeNode node = this.getTree().findNodeByPortID(h.getId());
		TreeTableEntry e = null;
		if(node != null) {
			e = node.getTreeTableEntry();
		}
		if(e != null) {
			HydraResourceEntry hydraResourceEntry = null;
			// Only PORTS and VPB pick a resource; any other type leaves it null, so the method
			// returns null.
			switch(currentResourceType){
			case PORTS: hydraResourceEntry = getCachedHydraResourceEntry(h.getHid());
						break;
			case VPB: hydraResourceEntry = getCachedHydraPatchbaysEntry(h.getHid());
						break;
			}
			if(hydraResourceEntry != null) {
				return new PortInfo(e, hydraResourceEntry, h);
			} else {
				return null;
			}
		}
		return null;
	}
	
	private synchronized HydraResourceEntry getCachedHydraResourceEntry(int hid){
		// Linear scan by hid; returns null when no resource matches.
		if(cachedHydraResource == null || cachedHydraResource.isEmpty() ) cachedHydraResource = resourceManager.getResources();
		if(cachedHydraResource != null){
			for(HydraResourceEntry h :cachedHydraResource){
				if(h.getHid() == hid) return h;
			}
		}
		return null;
	}
	
	private HydraResourceEntry getCachedHydraPatchbaysEntry(int hid){
		if(cachedHydraPatchbays == null || cachedHydraPatchbays.isEmpty() ) cachedHydraPatchbays = resourceManager.getHydraPatchbays();
		if(cachedHydraPatchbays != null){
			for(HydraResourceEntry h:cachedHydraPatchbays){
				if(h.getHid() == hid) return h;
			}
		}
		return null;
	}

	//Batch store method for port denials
	public synchronized void putBatchDenials(List<DenailsKey> denials, long studio){
		hydraPortPermissionsDao.putDenials(denials, studio);
	}
	
	/**
	 * Each port whose rights changed for this studio becomes a DenailsKey carrying its port id and
	 * whether its studio bit is set; nothing is written when no port changed.
	 */
	public synchronized void commitEdits(int studio){
		List<DenailsKey> denials = new ArrayList<DenailsKey>();
		TreeNode root = getTree();
		for(TreeNode n:root.getPorts()){			
			if(n.getTreeTableEntry().getAccessRights().haschanged(studio))
			{
				DenailsKey key = new DenailsKey(n.getTreeTableEntry().getPortId(), n.getTreeTableEntry().getAccessRights().isIdxSet(studio));
				denials.add(key);
				
			} 			
		}
		if(!denials.isEmpty()){
			// The mask index is the studio plus one, so studio 0 uses mask 1.
			long mask = clientMaskTableDao.getMaskForIndex(studio+1);			
			try{
				putBatchDenials(denials,mask);				
				// Tainted flags are cleared only after the batch write succeeds, so a failed write
				// leaves the edits marked as pending.
				for(TreeNode n:root.getPorts()){			
					if(n.getTreeTableEntry().getAccessRights().haschanged(studio))
					{
						n.getTreeTableEntry().getAccessRights().setTainted(studio, false);
					} 			
				}
			} catch (Exception e) {
				// On failure, access rights reload, which brings them back into line with the
				// stored state, and the error is rethrown wrapped.
				AccessRightsManagerFactory.getInstance().reLoad();
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}


	public void revertEdits(TreeNode n){
		clearCache();	
	}
	
	/**
	 * Checks the tainted flag on a port, while for a folder it recurses and returns true at the
	 * first child that needs committing.
	 */
	public boolean needsCommitting(int studio, TreeNode n){
		if(n.getTreeTableEntry().isPort()){
			if(n.getTreeTableEntry().getAccessRights().isTainted(studio)) return true;				
		} else {
			for(TreeNode x:n.getChildren()){
				if(needsCommitting(studio, x)) return true;
			}
		}
		return false;
	}
	
	public void setTreeTableDao(TreeTableDao treeTableDao) {
		this.treeTableDao = treeTableDao;
	}
	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public void setHydraPortPermissionsDao(
			HydraPortPermissionsDao hydraPortPermissionsDao) {
		this.hydraPortPermissionsDao = hydraPortPermissionsDao;
	}

	public void setClientMaskTableDao(ClientMaskTableDao clientMaskTableDao) {
		this.clientMaskTableDao = clientMaskTableDao;
	}

    /**
     * Acts only on ports whose type id equals the ordinal of HYDRAMODULE; the port type is then
     * set from the owning resource's org name, when the cached resource and its name exist.
     */
    public void setHydraModuleIoBoxType(HydraResourcePortsEntry hydraResourcePort){
        if(hydraResourcePort != null && hydraResourcePort.getTypeId() == IOType.HYDRAMODULE.ordinal()){
           
        	HydraResourceEntry hydraResourceEntry = getCachedHydraResourceEntry(hydraResourcePort.getHid());
            if(hydraResourceEntry != null && hydraResourceEntry.getOrgName() != null)
            	hydraResourcePort.setPortTypeByHydraResOrgName(hydraResourceEntry.getOrgName());                     
        }
    }
}
