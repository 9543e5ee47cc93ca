/*
 * Builds an in-memory tree in which each node wraps one tree table entry and, for port nodes, a
 * port record, and owns a list of child nodes. Searches, port collection, access changes and the
 * status roll-ups all walk the subtree depth first. Children are sorted lazily: getChildren(true)
 * sorts in place only while the sorted flag is false. Adding, removing or replacing children
 * clears that flag, except on nodes with a negative id, which keep it set and so never sort.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.utils.sorter.NaturalStringComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

public class TreeNode implements Comparable<TreeNode>
{
	static Logger LOGGER = Logger.getLogger(TreeNode.class);

	/**
	 * Nulls sort first. Two non-folder nodes compare by style id difference, then by name through
	 * NaturalStringComparator, so both must carry a port record. Any other pair goes on to the
	 * checks below.
	 */
	public final static Comparator<TreeNode> ALPHA_COMPARATOR = new Comparator<TreeNode>()
	{
		NaturalStringComparator naturalStringComparator = new NaturalStringComparator();

		@Override
		public int compare(TreeNode o1, TreeNode o2)
		{

			if (o1 == null && o2 == null)
			{
				return 0;
			}

			if (o1 == null)
			{
				return -1;
			}
			if (o2 == null)
			{
				return 1;
			}


			if (!o1.isFolder() && !o2.isFolder())
			{
				int val = o1.getPortEntry().getStyleId() - o2.getPortEntry().getStyleId();

				if (val == 0)
				{
					return naturalStringComparator.compare(
							o1.getPortEntry().getName(), o2
							.getPortEntry().getName());
				}
				else
				{
					return val;
				}
			}

			// A node with parent id 0 named Shared Patchbays, in any letter case, sorts ahead of
			// the other node; the remaining pairs compare by name.
			if ((o1.getParentId() == 0 && "Shared Patchbays".equalsIgnoreCase(o1.getName())))
			{
				return -1;
			}
			if ((o2.getParentId() == 0 && "Shared Patchbays".equalsIgnoreCase(o2
					.getName())))
			{
				return 1;
			}

			return naturalStringComparator.compare(o1.getName(), o2
					.getName());
		}
	};
	private TreeTableEntry treeTableEntry;
	private ArrayList<TreeNode> children;
	private HydraResourcePortsEntry portEntry;
	/**
	 * True once the child list is known to be in order; nodes with a negative id start true.
	 */
	private boolean sorted = false;

	public TreeNode(TreeTableEntry treeTableEntry)
	{
		this(treeTableEntry, null);

	}

	public TreeNode(TreeTableEntry treeTableEntry, HydraResourcePortsEntry portEntry)
	{

		this.treeTableEntry = treeTableEntry;
		this.portEntry = portEntry;
		this.children = new ArrayList<TreeNode>();
		// nodes with id < 0 should never be sorted
		sorted = getID() < 0;
	}

	public int getID()
	{
		return getTreeTableEntry().getNodeID();
	}

	public int getParentId()
	{
		return getTreeTableEntry().getParentID();
	}

	public int getGroupId()
	{
		return getTreeTableEntry().getGroupID();
	}

	public boolean isFolder()
	{
		return this.treeTableEntry.isFolder();
	}

	public String getName()
	{
		// Folders use the tree entry's name and ports use their record's name. A non-folder
		// without a port record gets a fixed placeholder.
		if (this.treeTableEntry.isFolder())
		{
			return this.treeTableEntry.getName();
		}
		else if (portEntry != null)
		{
			return portEntry.getName();
		}

		// not perfect but might prevent the occasional issue
		return "--noname--";

	}

	public TreeNode findNode(int id)
	{
		// Pre-order depth-first search on node id; the first match wins, and null means no node in
		// this subtree has that id.
		if (id == this.treeTableEntry.getNodeID())
		{
			return this;
		}

		for (TreeNode n : this.children)
		{
			TreeNode res = n.findNode(id);
			if (res != null)
			{
				return res;
			}
		}

		return null;
	}

	public TreeNode findNodeByPortID(int id)
	{
		if (id == this.getTreeTableEntry().getPortId())
		{
			return this;
		}
		else
		{
			for (TreeNode n : this.children)
			{
				TreeNode res = n.findNodeByPortID(id);
				if (res != null)
				{
					return res;
				}
			}
		}

		return null;

	}

	public Collection<TreeNode> getPorts()
	{
		ArrayList<TreeNode> lst = new ArrayList<TreeNode>();
		return getPorts(lst);
	}

	private Collection<TreeNode> getPorts(ArrayList<TreeNode> lst)
	{
		// Adds this node and then its subtree to the shared list, so ports come out in pre-order
		// with the children in their current, unsorted order.
		if (this.getTreeTableEntry().isPort())
		{
			lst.add(this);
		}

		for (TreeNode n : this.getChildren())
		{
			n.getPorts(lst);
		}

		return lst;
	}

	public void setAccess(int studioNum, boolean permission)
	{
		// Sets the studio's flag on this node and on every descendant, overwriting any flag set
		// lower down.
		this.treeTableEntry.getAccessRights().setIndex(studioNum, permission);
		for (TreeNode n : this.children)
		{
			n.setAccess(studioNum, permission);
		}
	}

	public boolean getAccess(int studioNum)
	{
		return this.treeTableEntry.getAccessRights().isIdxSet(studioNum);
	}

	public BranchEditStatus getDerivedRights(int studioNum)
	{
		// A leaf reports ALL or NONE from its own flag. An inner node ignores its own flag and
		// folds its children: any SOME, or a mix of ALL and NONE, gives SOME at once. Children
		// ALL, ALL give ALL, while ALL, NONE stops at the second child with SOME.
		if (this.children.size() == 0)
		{
			return getAccess(studioNum) ? BranchEditStatus.ALL : BranchEditStatus.NONE;
		}
		else
		{
			int allCount = 0;
			int noneCount = 0;

			for (TreeNode n : this.children)
			{
				BranchEditStatus b = n.getDerivedRights(studioNum);
				if (b.equals(BranchEditStatus.SOME))
				{
					return b;
				}
				else if (b.equals(BranchEditStatus.ALL))
				{
					allCount++;
				}
				else if (b.equals(BranchEditStatus.NONE))
				{
					noneCount++;
				}

				if ((allCount > 0) && (noneCount > 0))
				{
					return BranchEditStatus.SOME;
				}
			}

			if (noneCount == 0)
			{
				return BranchEditStatus.ALL;
			}
			else
			{
				return BranchEditStatus.NONE;
			}
		}
	}

	public BranchEditStatus getAlertStatus(int studioNum)
	{
		// Folds the same way as getDerivedRights, but leaves read the show-alerts flag, so
		// studioNum does not change the result.
		if (this.children.size() == 0)
		{
			return getTreeTableEntry().isShowAlerts() ? BranchEditStatus.ALL : BranchEditStatus.NONE;
		}
		else
		{
			int allCount = 0;
			int noneCount = 0;

			for (TreeNode n : this.children)
			{
				BranchEditStatus b = n.getAlertStatus(studioNum);
				if (b.equals(BranchEditStatus.SOME))
				{
					return b;
				}
				else if (b.equals(BranchEditStatus.ALL))
				{
					allCount++;
				}
				else if (b.equals(BranchEditStatus.NONE))
				{
					noneCount++;
				}

				if ((allCount > 0) && (noneCount > 0))
				{
					return BranchEditStatus.SOME;
				}
			}

			if (noneCount == 0)
			{
				return BranchEditStatus.ALL;
			}
			else
			{
				return BranchEditStatus.NONE;
			}
		}
	}

	public TreeTableEntry getTreeTableEntry()
	{
		return treeTableEntry;
	}

	public void setTreeTableEntry(TreeTableEntry treeTableEntry)
	{
		this.treeTableEntry = treeTableEntry;
	}


	public void addChild(TreeNode s)
	{
		children.add(s);
		// Clears the flag only for ids of 0 or more, matching the constructor's rule that negative
		// ids are never sorted.
		if (getID() > -1)
		{
			sorted = false;
		}
	}

	public void removeChild(TreeNode s)
	{
		children.remove(s);
		if (getID() > -1)
		{
			sorted = false;
		}
	}

	public TreeNode getChild(TreeTableEntry treeTableEntry)
	{
		for (TreeNode x : children)
		{
			if (treeTableEntry.equals(x.getTreeTableEntry()))
			{
				return x;
			}
		}
		return null;
	}

	public boolean isLeaf()
	{
		return children.size() == 0;
	}

	public ArrayList<TreeNode> getInputPorts()
	{

		ArrayList<TreeNode> inputs = new ArrayList<TreeNode>();

		// Looks only at direct children, and each must carry a port record, or this throws
		// NullPointerException.
		for (TreeNode treeNode : getChildren())
		{
			if (treeNode.getPortEntry().isInput())
			{
				inputs.add(treeNode);
			}
		}

		return inputs;
	}

	public ArrayList<TreeNode> getOutputPorts()
	{
		ArrayList<TreeNode> outputs = new ArrayList<TreeNode>();

		for (TreeNode treeNode : getChildren())
		{
			if (treeNode.getPortEntry().isOutput())
			{
				outputs.add(treeNode);
			}
		}

		return outputs;
	}

	public ArrayList<TreeNode> getChildren()
	{
		return getChildren(false);
	}

	public ArrayList<TreeNode> getChildren(boolean shouldSort)
	{
		// Sorts the live list in place and returns it rather than a copy, so a caller that edits
		// it directly leaves the sorted flag unchanged.
		if (shouldSort && !sorted)
		{
			long start = System.currentTimeMillis();
			Collections.sort(children, ALPHA_COMPARATOR);
			if (LOGGER.isDebugEnabled())
			{
				long end = System.currentTimeMillis();
				LOGGER.debug("time to sort --> " + (end - start));
			}
			sorted = true;
		}
		return children;
	}

	public void setChildren(ArrayList<TreeNode> children)
	{
		this.children = children;
		if (getID() > -1)
		{
			sorted = false;
		}
	}

	public boolean hasInputs()
	{
		// True if this node or any descendant holds an input port record; the search stops at the
		// first hit.
		if (portEntry != null && portEntry.isInput())
		{
			return true;
		}

		for (TreeNode n : children)
		{
			if (n.hasInputs())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasOutputs()
	{
		if (portEntry != null && portEntry.isOutput())
		{
			return true;
		}

		for (TreeNode n : children)
		{
			if (n.hasOutputs())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int compareTo(TreeNode o)
	{
		// Folders come before ports. Folders then order by ascending id and ports by descending
		// id, so folders 3 and 5 give 3, 5 while ports 3 and 5 give 5, 3.
		if (o == null)
		{
			return 1;
		}

		if (o.isFolder() && isFolder())
		{
			if (o.getID() < getID())
				return 1;

			if (o.getID() > getID())
				return -1;

			return 0;
		}

		if (o.isFolder() && !isFolder())
		{
			return 1;
		}

		if (!o.isFolder() && isFolder())
		{
			return -1;
		}

		if (o.getID() < getID())
		{
			return -1;
		}

		if (o.getID() > getID())
		{
			return 1;
		}

		return 0;
	}

	public HydraResourcePortsEntry getPortEntry()
	{
		return portEntry;
	}

	public void setPortEntry(HydraResourcePortsEntry portEntry)
	{
		this.portEntry = portEntry;
	}

	/**
	 * True if node can take other folders, false if it can't.
	 */
	public boolean canAddFolders()
	{
		// A leaf with no port record can take either kind, and a leaf with one can take neither.
		// Otherwise folders are allowed only when every child is a folder, so mixed children block
		// both this and canAddPorts.
		if (isLeaf())
		{
			if (portEntry == null)
				return true;
			else
				return false;
		}

		for (TreeNode n : this.children)
		{
			if (!n.isFolder())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * True if node can take port entries, false if it can't.
	 */
	public boolean canAddPorts()
	{
		// Mirrors canAddFolders: ports are allowed only when no child is a folder.
		if (isLeaf())
		{
			if (portEntry == null)
				return true;
			else
				return false;
		}

		for (TreeNode n : this.children)
		{
			if (n.isFolder())
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString()
	{
		return "TreeNode [treeTableEntry=" + treeTableEntry + ", children=" + children + ", portEntry=" + portEntry
				+ ", sorted=" + sorted + "]";
	}

}
