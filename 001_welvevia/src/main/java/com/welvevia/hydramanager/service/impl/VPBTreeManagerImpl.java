/*
 * Keeps a second tree with its own static root, separate from the base class root, and builds it
 * with the inherited TreeBuilder; clearCache resets only this tree and leaves the base resource
 * cache alone.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.service.VPBTreeManager;

public class VPBTreeManagerImpl extends TreeManagerImpl implements VPBTreeManager {

	private static TreeNode vpbRoot;

	@Override
	public synchronized void clearCache() {
		vpbRoot = null;
		AccessRightsManagerFactory.getInstance().reLoad();
	}

	protected void postDeleteFolderActions() {
		// After a delete only access rights reload, so the cached tree keeps the in-memory removal
		// instead of being rebuilt.
		AccessRightsManagerFactory.getInstance().reLoad();
	}

	public synchronized TreeNode getTree() {
		if (vpbRoot == null) {
			TreeBuilder tb = new TreeBuilder();
			vpbRoot = tb.buildTree();
		}
		return vpbRoot;
	}

}
