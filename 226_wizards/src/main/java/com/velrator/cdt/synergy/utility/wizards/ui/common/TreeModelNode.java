package com.velrator.cdt.synergy.utility.wizards.ui.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** A node of the tree model used by FilesTreeModel. */
public class TreeModelNode {
	
	/**
	 * A TreeMap keeps children sorted by name, so iteration order, and so the file list order, is
	 * alphabetical and case-sensitive.
	 */
	private final Map<String, TreeModelNode> children = new TreeMap<>();
	private TreeModelNode parent = null;
	private String displayText = null;
	private Object data = null;
	private Map<String, Object> dataKeyed = new HashMap<>();

	/**
	 * Constructor for a TreeModelNode used by a FilesTreeModel
	 * @param parent TreeModelNode parent of this node.
	 * @param displayText String displayed in the node
	 */
	public TreeModelNode(TreeModelNode parent, String displayText) {
		this.parent = parent;
		this.displayText = displayText;
	}
	
	/** Gets a named child node, if it exists, or null if it doesn&#39;t.
	 * @param name Name of child node to find.
	 * @return The found child node, or null.
	 */
	public TreeModelNode getChild(String name) {
		if(children.containsKey(name)) {
			return children.get(name);
		}
		return null;
	}
	
	/** Adds a child named node into this node.
	 * @param name The name to give to the new child node
	 * @return The newly added child node, or the node if it already exists.
	 */
	public TreeModelNode addChild(String name) {
		
		// Names are unique among siblings; adding a name that exists returns the existing child,
		// which keeps its data.
		if(children.containsKey(name)) {
			return children.get(name);
		}
		
		TreeModelNode newChild = new TreeModelNode(this, name);
		children.put(name, newChild);
		return newChild;
	}
	
	/** Removes a named child from this node if it exists.
	 * @param name The name of the child to remove.
	 */
	public void removeChild(String name) {
		if(children.containsKey(name)) {
			children.remove(name);
		}
	}
	
	/** Removes a child from this node.
	 * @param childNode Child node to be removed.
	 */
	public void removeChild(TreeModelNode childNode) {
		
		if(childNode != null) {
			// Removal is by name, so any sibling with the same text is removed, even if it is a
			// different object.
			removeChild(childNode.getText());
		}
	}
	
	/** Gets an unmodifiable map of the children of this node.
	 * @return Unmodifiable mapped list of children.
	 */
	public Map<String, TreeModelNode> getChildren(){
		// A read-only view that reflects later changes; changing it throws.
		return Collections.unmodifiableMap(children);
	}
	
	/** Gets the text display of this model node.
	 * @return The text display of this node. */
	public String getText() {
		return this.displayText;
	}
	
	public TreeModelNode getParent() {
		return this.parent;
	}
	
	public Object getData() {
		
		return this.data;
	}
	
	/** Sets the data object of this model node.
	 *  @param data Data object to be set.
	 */
	public void setData(Object data) {
		this.data = data;
	}
	
	/** Gets a keyed data object added to this node, or null if that key does not exist.
	 * @param key Key used to get a data object.
	 * @return Found data object, with the given key, or null if none found.
	 */
	public Object getData(String key) {
		return dataKeyed.get(key);
	}
	
	/**
	 * Sets a keyed data object added to this node.
	 * @param key String Key used to set with the data object on this node.
	 * @param data Object data to set on this node. Data will be replaced if an existing object is already keyed by this key. 
	 */
	public void setData(String key, Object data) {
		// A null key is ignored, while a null value is stored and then reads the same as a missing
		// key.
		if(key != null) {
			dataKeyed.put(key, data);
		}
	}
}
