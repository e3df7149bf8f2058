/*
 * Keeps a tree of named nodes, built from paths split on slash or backslash and from single file
 * names, and tells registered listeners about additions, edits and removals. Each public add or
 * remove method first calls its protected Internal counterpart to change the tree, then notifies
 * with a CONTENT_ flag. For additions, the notice also carries the node under which the new part
 * hangs, so a viewer knows where to refresh. getFileDetailsFromTree walks down from the root and
 * collects the ModuleFileDetails held by childless nodes.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilesTreeModel 
{		
	/**
	 * Key under which each node touched by addPathInternal records the node above it, which is the
	 * lowest pre-existing ancestor for a new leaf.
	 */
	private static final String KEY_LOWEST_EXISTING_PARENT_LEAF = "ExistingParentLeaf";

	private TreeModelNode root = null;
	/**
	 * A set, so a listener added twice is registered once, and the order of notification is not
	 * fixed.
	 */
	protected HashSet<ISimpleChangedListener> contentChangedlisteners = new HashSet<ISimpleChangedListener>();

	public FilesTreeModel(TreeModelNode root)
	{
		this.root = root;
	}
	
	/**
	 * parent must not be null, because getChild is called on it first. Example: with "a/b" already
	 * present, "a\b\c.txt" splits into a, b and c.txt. Nodes a and b are reused, which moves
	 * lowestExisting to b. Then c.txt is created with the data and tagged with b. Adding "a/b"
	 * again creates nothing and returns null.
	 */
	protected TreeModelNode addPathInternal(String path, TreeModelNode parent, Object data)
	{
		if( path == null || path.isEmpty() )
			return null;
		
		// Normalizes backslashes so Windows-style and slash-separated paths map to the same nodes.
		path = path.replace( "\\", "/" );
		String[] pathParts = path.split( "/" );

		// Split the path into its parts, one tree node per part.
		
		ArrayList<String> listPathParts = new ArrayList<String>();
		listPathParts.addAll( Arrays.asList( pathParts ) );
		
		TreeModelNode node = parent;
		TreeModelNode lowestExisting = parent;
		TreeModelNode newChildNode = null;
		
		Iterator<String> itPath = listPathParts.iterator();
		
		while( itPath.hasNext() )
		{
			String nextPathPart = itPath.next();
			TreeModelNode currentParent = node;
			
			node = node.getChild(nextPathPart);
			
			// Once one part is missing, every later part is new too, so lowestExisting stays fixed
			// for the rest of the loop.
			if( node == null )
			{
				node = currentParent.addChild(nextPathPart);
				
				// If the new child is the last one in the file path,
				// then it must be the leaf-node for this added path.
				if( itPath.hasNext() == false )
				{
					node.setData(data);
					newChildNode = node;
					node.setData(KEY_LOWEST_EXISTING_PARENT_LEAF, lowestExisting);
				}
			}
			else
			{
				lowestExisting = node;
				// Existing nodes on the path are re-tagged with their parent, overwriting any
				// earlier value under this key.
				node.setData(KEY_LOWEST_EXISTING_PARENT_LEAF, currentParent);
			}
		}
		
		// Null when every part already existed, so callers can tell a real addition from a repeat.
		return newChildNode;
	}
	
	/**
	 * Adds exactly one child, without splitting the name. Returns null if parent or name is
	 * missing, or if a child with that name exists; an existing child's data is left untouched.
	 */
	protected TreeModelNode addFileNameInternal(String filename, TreeModelNode parent, Object data)
	{
		if( parent == null || filename == null || filename.isEmpty() )
			return null;
		
		TreeModelNode node = parent.getChild(filename);
		
		if( node == null )
		{
			node = parent.addChild(filename);
			node.setData(data);
			return node;
		}
		else
		{
			return null;
		}
	}
	
	protected void removeNodeInternal(TreeModelNode nodeRemove)
	{
		if( nodeRemove != null )
		{
			// The root is never detached. The detached node keeps its own parent reference,
			// because only the parent's map entry is dropped.
			if( nodeRemove != root )
			{
				TreeModelNode parent = nodeRemove.getParent();
				parent.removeChild(nodeRemove);
			}
		}
	}
	
	protected void removeFileNameInternal(TreeModelNode nodeRemove)
	{
		if( nodeRemove != null )
		{
			if( nodeRemove != root )
			{
				TreeModelNode parent = nodeRemove.getParent();
				parent.removeChild(nodeRemove);
			}
		}
	}
	
	private void notifyListeners(TreeModelNode nodeChanged, Object data, int flags)
	{
		for( ISimpleChangedListener listener : contentChangedlisteners )
		{
			listener.contentChanged(nodeChanged, data, flags);
		}
	}
	
	/**
	 * Always starts at the root, not at a given parent, and stops at the first missing part.
	 * Example: "a/x" with no child x under a returns null.
	 */
	protected TreeModelNode getExistingPath(String path)
	{
		if( path == null || path.isEmpty() )
			return null;
		
		path = path.replace( "\\", "/" );
		String[] pathParts = path.split( "/" );

		// Split the path into its parts and walk down the tree from the root.
		ArrayList<String> listPathParts = new ArrayList<String>();
		listPathParts.addAll( Arrays.asList( pathParts ) );
		
		TreeModelNode node = root;
		
		Iterator<String> itPath = listPathParts.iterator();
		
		while( itPath.hasNext() && node != null )
		{
			String nextPathPart = itPath.next();
			
			node = node.getChild(nextPathPart);
		}
		
		return node;
	}
	
	public TreeModelNode getTreeRoot()
	{
		return root;
	}
	
	public TreeModelNode addPath(String path, TreeModelNode parent, Object data)
	{
		TreeModelNode newNode = addPathInternal(path, parent, data);
		
		if( newNode != null )
		{
			// The returned node carries the lowest node of the path that already existed.
			TreeModelNode lowestExistingParent = (TreeModelNode) newNode.getData(KEY_LOWEST_EXISTING_PARENT_LEAF);
			// Falling back to the root keeps the data passed to listeners non-null.
			if( lowestExistingParent == null )
				lowestExistingParent = root;
			
			// Listeners receive the new leaf, and as data the lowest ancestor that existed before
			// the call, where the new branch begins.
			notifyListeners(newNode, lowestExistingParent, ISimpleChangedListener.CONTENT_ADD);
		}
		
		return newNode;
	}

	public void notifyNodeEdited(TreeModelNode nodeEdited)
	{
		notifyListeners(nodeEdited, null, ISimpleChangedListener.CONTENT_MODIFY);
	}
	
	public void removeNode(TreeModelNode nodeRemove)
	{
		removeNodeInternal(nodeRemove);
		
		// Notifies even when nothing was removed, for example for the root or null.
		notifyListeners(nodeRemove, null, ISimpleChangedListener.CONTENT_DELETE);
	}
	
	public void addContentChangedListener(ISimpleChangedListener listener)
	{
		contentChangedlisteners.add(listener);
	}
	
	public void removeContentChangedListener(ISimpleChangedListener listener)
	{
		contentChangedlisteners.remove(listener);
	}
	
	public boolean existPath(String path)
	{
		TreeModelNode existingPath = getExistingPath(path);
		
		if( existingPath != null )
			return true;
		else
			return false;
	}
	
	public TreeModelNode addFileName(String filename, TreeModelNode parent, Object data)
	{
		TreeModelNode newNode = addFileNameInternal(filename, parent, data);
		
		if( newNode != null )
		{
			notifyListeners(newNode, parent, ISimpleChangedListener.CONTENT_ADD);
		}
		
		return newNode;
	}
	
	public void removeFileName(TreeModelNode nodeRemove)
	{
		removeFileNameInternal(nodeRemove);
		
		// Still works after removal, because the detached node keeps its parent link. Removing the
		// root, which has no parent, sends no notice.
		if( nodeRemove.getParent() != null )
			notifyListeners(nodeRemove, nodeRemove.getParent(), ISimpleChangedListener.CONTENT_DELETE);
	}
	
	public List<ModuleFileDetails> getFileDetailsFromTree()
	{
		List<ModuleFileDetails> listFileDetails = new ArrayList<ModuleFileDetails>();
		
		recurseChildren(root, listFileDetails);
		
		return listFileDetails;
	}
	
	/**
	 * Depth-first walk. Only childless nodes other than the root contribute, and only if their
	 * data is a ModuleFileDetails. Children are visited in sorted name order, so the list follows
	 * that order level by level.
	 */
	private void recurseChildren(TreeModelNode node, List<ModuleFileDetails> listFileDetails)
	{
		if( node.getChildren().size() == 0 )
		{
			if( node != root && node.getData() != null && node.getData() instanceof ModuleFileDetails )
			{
				ModuleFileDetails fileDetails = (ModuleFileDetails)node.getData();
				listFileDetails.add(fileDetails);				
			}
		}
		else
		{
			for (Map.Entry<String, TreeModelNode> childEntry : node.getChildren().entrySet())
			{
				TreeModelNode childNode = childEntry.getValue();
				recurseChildren(childNode, listFileDetails);
			}
		}
	}
}
