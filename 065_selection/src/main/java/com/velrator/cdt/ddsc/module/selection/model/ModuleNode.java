package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;

import java.util.ArrayList;
import java.util.List;

/*
 * ModuleNode represents a module item in the treeview tree.
 * Node is a folder, or the leaf.
 */
public class ModuleNode {

	public enum NodeType {
		ROOT,
		VENDOR_FOLDER,
		CLASS_FOLDER,
		GROUP_FOLDER,
		SUBGROUP_FOLDER,
		MODULE
	}
	
	private NodeType nodeType;
	private String nodeName;
	/**
	 * For MODULE nodes the data is a ModuleDetails; folder and root nodes built by the tree model
	 * pass null here.
	 */
	private Object data = null;
	private ModuleNode parentNode = null;
	private List<ModuleNode> children = new ArrayList<ModuleNode>();

	/**
	 * Constructor for the ModuleNode class.
	 * 
	 * @param nodeType the type of node from NodeType.
	 * @param nodeName the held name, either folder name or module name.
	 * @param data the data associated with the node (if any).
	 */
	public ModuleNode(NodeType nodeType, final String nodeName, Object data) {

		// Save the node information 
		this.nodeType = nodeType;
		this.nodeName = nodeName;
		this.data = data;
	}
	
	/**
	 * Get the node type.
	 * @return the node type.
	 */
	public NodeType getNodeType() {
		return nodeType;
	}
	
	/**
	 * Get the node name.
	 * @return the node name.
	 */
	public String getNodeName() {
		return nodeName;
	}
	
	/**
	 * Get the data.
	 * @return the data.
	 */
	public Object getData() {
		
		return data;
	}
	
	/**
	 * Get a list of ModuleNode children.
	 * @return a list of ModuleNode children.
	 */
	public List<ModuleNode> getChildren() {
		
		// This returns the live list, so callers that change it change the tree directly.
		return children;
	}
	
	/**
	 * Add a new module node as a child of this node, unless a matching child already exists.
	 * @param newChild a new child ModuleNode
	 */
	public void addChild(ModuleNode newChild) {
		
		// if there is no existing child
		if (getExistingChild(newChild) == null) {
			
			// The parent link is set only when the child is actually added; a duplicate keeps its
			// previous parent.
			newChild.setParent(this);
			
			children.add(newChild);
		}
	}
	
	/**
	 * Set the parent node of this node.
	 * @param parentNode the parent module node
	 */
	public void setParent(ModuleNode parentNode) {
		
		this.parentNode = parentNode;
	}
	
	/**
	 * Get the parent node.
	 * @return the parent node.
	 */
	public ModuleNode getParent() {
		
		return parentNode;
	}
	
	/**
	 * Set selected state of this module.
	 * @param selected the new selected state.
	 */
	public void setSelected(boolean selected) {
		
		// Selection applies only to MODULE nodes that have details; for folders the call does
		// nothing.
		if (nodeType == NodeType.MODULE) {
			
			ModuleDetails moduleDetails = (ModuleDetails)getData();
			
			if (moduleDetails != null) {
				
				moduleDetails.setSelected(selected);
			}
		}
	}
	
	/**
	 * Get selected state of this module.
	 * @return the selected state.
	 */
	public boolean getSelected() {
		
		if (nodeType == NodeType.MODULE) {
			
			ModuleDetails moduleDetails = (ModuleDetails)getData();
			
			if (moduleDetails != null) {
				
				return moduleDetails.getSelected();
			}
		}
		
		return false;
	}
	
	/**
	 * Get whether this node is a folder.
	 * @return true if this node is a folder.
	 */
	public boolean isFolder() {
		
		// Every type other than MODULE counts as a folder, including ROOT.
		if (nodeType != NodeType.MODULE) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get whether this node is a component.
	 * @return true if this node is a component.
	 */
	public boolean isComponent() {
		
		if (nodeType == NodeType.MODULE) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the parent pack availability information.
	 * @return true if the pack is available.
	 */
	public boolean getParentPackAvailable() {
		
		if (nodeType == NodeType.MODULE) {
			
			ModuleDetails moduleDetails = (ModuleDetails)getData();
			
			if (moduleDetails != null) {
				
				return moduleDetails.getParentPackAvailable();
			}
		}
		
		return false;
	}
	
	/**
	 * Get the existing child node (if any) related to this new node.
	 * @param findChild a description of the child node to find in this node.
	 * @return the existing child node, or null if not found.
	 */
	public ModuleNode getExistingChild(ModuleNode findChild) {
		
		// Matching does not stop early, so when there are duplicates the last matching child is
		// returned.
		ModuleNode foundModule = null;
		
		for (ModuleNode existingChild : children) {
			
			// if node types are equal
			if (existingChild.nodeType == findChild.getNodeType()) {
				
				// if the existing child is a module
				if (existingChild.nodeType == NodeType.MODULE) {
					
					// compare 
					ModuleDetails existingChildDetails = (ModuleDetails)existingChild.getData();
					// Modules are matched by unique component key, so both nodes must carry
					// non-null ModuleDetails.
					ModuleDetails newChildDetails = (ModuleDetails)findChild.getData();
					
					// if same module
					if (existingChildDetails.getUniqueComponentKey().equals(newChildDetails.getUniqueComponentKey())) {
						
						foundModule = existingChild;
					}
				}
				else {
					
					// not a module, so compare the node name
					if (existingChild.getNodeName().equals(findChild.getNodeName())) {
						
						// Folders of the same type match by name, which is case-sensitive; a null
						// name on the existing child fails here.
						foundModule = existingChild;
					}
				}
			} 
		}
	
		return foundModule;
	}
	
	/**
	 * Remove an existing child
	 * @param removeChild the child module to remove.
	 */
	public void removeExistingChild(ModuleNode removeChild) {
		
		// Removal uses the list's equals, which is identity because equals is not overridden here;
		// the removed child's parent link is left unchanged.
		children.remove(removeChild);
		
	}
	
	@Override
	public String toString() {
		
		return getNodeName();
	}

	/**
	 * Clear the children of this node.
	 */
	public void clearChildren() {
		
		// A new list is used, so any list handed out earlier by getChildren keeps the old
		// children.
		children = new ArrayList<ModuleNode>();
	}
}
