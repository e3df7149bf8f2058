package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A general-purpose tree model which exposes the changes made via listeners. */
public class FilesTreeModel {

	/** The key used to store the parent of an already existing node of a folder path,
	 * placed in each existing node passed while adding a path.
	 */
	private static final String KEY_LOWEST_EXISTING_PARENT_LEAF = "ExistingParentLeaf";
	
	private TreeModelNode root = null;
	
	protected HashSet<ISimpleChangedListener> contentChangedlisteners = new HashSet<>();
	/**
	 * This Class represents a tree model used to store details about files being added to a module.
	 * @param root TreeModelNode to be used as the root node for tree. This node will be the empty
	 * (zero named) root node, which will not be displayed. The root node is hidden. 
	 */ 
	public FilesTreeModel(TreeModelNode root) {
		this.root = root;
	}
	
	protected TreeModelNode addPathInternal(String path, TreeModelNode parent, Object data) {
		
		if(path == null || path.isEmpty()) {
			return null;
		}
		
		// Backslashes become forward slashes so Windows and Unix style paths build the same nodes,
		// e.g. "src\\a\\b.c" gives src, a, b.c.
		String normalizedPath = path.replace("\\","/");
		
		String[] pathParts = normalizedPath.split("/");
				
		ArrayList<String> listPathParts = new ArrayList<>();
		listPathParts.addAll(Arrays.asList(pathParts));
		TreeModelNode newChildNode = null;
		
		TreeModelNode node = parent;
		TreeModelNode lowestExisting = parent;
		Iterator<String> itPath = listPathParts.iterator();
		while(itPath.hasNext()) {
			String nextPathPart = itPath.next();
			
			TreeModelNode currentParent = node;
			// Lookup is by the exact path segment, so "a//b" gives an empty segment and a node
			// named "" under "a".
			node = node.getChild(nextPathPart);
			if(node == null) {
				// Segments missing from the tree are created here; only the last segment gets the
				// data.
				node = currentParent.addChild(nextPathPart);
				//Only the last node of the path gets the data and is returned.
				if(!itPath.hasNext()) {
					node.setData(data);
					newChildNode = node;
					node.setData(KEY_LOWEST_EXISTING_PARENT_LEAF, lowestExisting);
				}
				
			}else {
				lowestExisting = node;
				// An existing node on the path records its own parent, not itself, under this key;
				// later paths passing the same node overwrite it.
				node.setData(KEY_LOWEST_EXISTING_PARENT_LEAF, currentParent);				
			}
		}
		// Null when every segment already existed, so adding a duplicate path sends no
		// notification.
		return newChildNode;
	}
	
	protected TreeModelNode addFileNameInternal(String filename, TreeModelNode parent, Object data) {
		
		if(parent == null || filename == null || filename.isEmpty()) {
			return null;
		}
		
		TreeModelNode node = parent.getChild(filename);
		if(node == null) {
			node = parent.addChild(filename);
			node.setData(data);
			return node;
		}else {
			return null;
		}
	}
	
	protected void removeNodeInternal(TreeModelNode nodeRemove){
		
		if(nodeRemove == null || nodeRemove == root) {
			return;
		}
		
		TreeModelNode parent = nodeRemove.getParent();
		parent.removeChild(nodeRemove);
	}
	
	protected void removeFileNameInternal(TreeModelNode nodeRemove){
		if(nodeRemove == null || nodeRemove == root) {
			return;
		}
		
		nodeRemove.getParent().removeChild(nodeRemove);
	}
	
	private void notifyListeners(TreeModelNode nodeChanged, Object data, int flags) {
		
		for(ISimpleChangedListener listener:contentChangedlisteners) {
			listener.contentChanged(nodeChanged, data, flags);
		}
	}
	
	/** Obtains the TreeModelNode at the end of the path passed in, or null if the path does not
	 * fully exist in the tree model. */
	protected TreeModelNode getExistingPath(String path) {
		
		if(path == null || path.isEmpty()) {
			return null;
		}
		
		String normalizedPath = path.replace("\\","/");
		
		String[] pathParts = normalizedPath.split("/");
				
		ArrayList<String> listPathParts = new ArrayList<>();
		listPathParts.addAll(Arrays.asList(pathParts));
		
		// Lookup always starts at the root, whatever parent addPath was given.
		TreeModelNode node = root; 
		for(String nextPathPart:listPathParts) {
			node = node.getChild(nextPathPart);
			if(node == null) {
				// After the break node is null, so a path that exists only in part also gives
				// null.
				break;//no more nodes to check....
			}
		}
		return node;
	}
	/**Obtains the topmost TreeModelNode in the model,
	 * which is not displayed in any tree.  
	 * @return The topmost TreeModelNode object in the tree.
	 */
	public TreeModelNode getTreeRoot() {
		return this.root;
	}
	
	/** 
	 * Method to add a path string into the file tree. It will only add those entries of
	 * the supplied path that do not already exist, and will notify listener with the 
	 * previous valid path with the TreeModelNode ISimpleChangedListener.CONTENT_ADD flag. 
	 * @param path - The path string.
	 * @param parent TreeModelNode to be used as the parent of the new added path. For parent nodes, pass in the root node.
	 * @param data Object to be used as data of the last node of this path.
	 * @return TreeModelNode of the last node in the path added to the model. 
	 */
	public TreeModelNode addPath(String path, TreeModelNode parent, Object data) {
		TreeModelNode newNode = addPathInternal(path, parent, data);

		if(newNode != null) {
			// The returned node carries the lowest node of the path that already existed.
			TreeModelNode lowestExistingParent = (TreeModelNode) newNode.getData(KEY_LOWEST_EXISTING_PARENT_LEAF);
			if(lowestExistingParent == null) {
				//Fall back to the root when no existing parent was recorded.
				lowestExistingParent = root;				
			}
			this.notifyListeners(newNode, lowestExistingParent, ISimpleChangedListener.CONTENT_ADD);
		}
		return newNode;
	}
	
	/**
	 * Method to notify listeners that the node has been edited using the ISimpleChangeListener. The listener
	 * will be passed in this node with the CONTENT_MODIFY flag. The user of this class should provide the details of specifically
	 * which aspect of the node has changed using an existing var.,e.g, if the TreeModelNode passed in is a file name node, and it is the
	 * name of the file that has changed. Then a fileNameEdited var, or similar can be set with file object which changed.
	 * @param nodeEdited
	 */
	public void notifyNodeEdited(TreeModelNode nodeEdited) {
		this.notifyListeners(nodeEdited, null, ISimpleChangedListener.CONTENT_MODIFY);
	}
	
	/* Method to remove the supplied node. It will notify the listeners of the removal,
	 * by firing a CONTENT_DELETE event into the ISimpleChangedListener's. */
	public void removeNode(TreeModelNode nodeRemove){
		this.removeNodeInternal(nodeRemove);
		// Listeners are notified even when nothing was removed, for example for a null node or the
		// root.
		this.notifyListeners(nodeRemove, null, ISimpleChangedListener.CONTENT_DELETE);
	}
	
	/** Add a listener which will be notified when the tree content has changed.
	 * @param listener
	 */
	public void addContentChangedListener(ISimpleChangedListener listener) {
		this.contentChangedlisteners.add(listener);
	}
	/**
	 * Method to remove a listener that had previously been added to the TreeModel
	 * @param listener ISimpleChangedListener to be removed.
	 */
	public void removeContentChangedListener(ISimpleChangedListener listener) {
		this.contentChangedlisteners.remove(listener);
	}
	/** 
	 * Method to check if the supplied path fully exists in the tree model as nodes.
	 * 
	 * @param path String The path to be checked if its nodes exists in the tree model.
	 * @return boolean True if the supplied path fully exists in the tree model, false otherwise. 
	 **/
	public boolean existPath(String path) {
		if(getExistingPath(path) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Method to add a file name string into the file tree, and will notify all listeners,
	 * with the supplied node parameter, which was used to add the filename to and the
	 * ISimpleChangedListener.CONTENT_ADD flag. 
	 * @param filename - The filename to add. 
	 * @param parent TreeModelNode to be used as the parent of this file name.
	 * @param object Object which is to be added as node data of the newly added fileNameNode.
	 * @return TreeModelNode of the file name in the model. 
	 */
	public TreeModelNode addFileName(String filename, TreeModelNode parent, Object object) {
		
		TreeModelNode newNode = this.addFileNameInternal(filename, parent, object);

		if(newNode != null) {
			this.notifyListeners(newNode, parent, ISimpleChangedListener.CONTENT_ADD);
		}
		
		return newNode;
	}

	/** Method to remove a file name node from its parent. It will 
	 * notify listeners by sending the removed node and its parent node to listeners.
	 * @param nodeRemove TreeModelNode The node to be removed which signifies a file name.
	 * */
	public void removeFileName(TreeModelNode nodeRemove){
		
		this.removeFileNameInternal(nodeRemove);
		// Removal does not clear the parent link, so the removed node still reports its old parent
		// here; a null node throws here.
		if(nodeRemove.getParent() != null) {
			this.notifyListeners(nodeRemove, nodeRemove.getParent(), ISimpleChangedListener.CONTENT_DELETE);
		}
	}
	
	/**
	 * Method to read and return the File Details Objects which have been added as data to the nodes of this model. 
	 */
	public List<ModuleFileDetails> getFileDetailsFromTree(){
		List<ModuleFileDetails> listFileDetails = new ArrayList<>();
		
		recurseChildren(this.root, listFileDetails);	
		
		return listFileDetails;
	}
	
	private void recurseChildren(TreeModelNode node, List<ModuleFileDetails> listFileDetails) {
		
		// Only leaves are collected, so data held by a folder node that has children is never
		// returned.
		if(node.getChildren().size() != 0) {
			for(Map.Entry<String, TreeModelNode> childEntry:node.getChildren().entrySet()) {
				TreeModelNode childNode = childEntry.getValue();				
				recurseChildren(childNode, listFileDetails);
			}
			return;
		}else {
			//Have we reached a leaf node in the tree.
			if(node != root && node.getData() != null && node.getData() instanceof ModuleFileDetails) {
				ModuleFileDetails fileDetails = (ModuleFileDetails) node.getData(); 
				listFileDetails.add(fileDetails);			
			}
		}
	}
}
