/*
 * Node of the module selection tree. Folder nodes carry a name and children, while module nodes
 * carry their ModuleDetails as data. addChild refuses a child that matches an existing one and
 * sets the parent link. Selection state is read from and written to the module's details, so a
 * folder node has no selection of its own.
 */
package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModuleNode {

	public static enum NodeType {
		TOP_FOLDER,
		SUB_FOLDER,
		MODULE
	}

	private NodeType nodeType;
	private String nodeName;
	/**
	 * For MODULE nodes this holds a ModuleDetails, which the selection and lookup methods cast to.
	 * Folder nodes built by the tree model pass null.
	 */
	private Object data = null;
	private ModuleNode parentNode = null;
	/**
	 * getChildren hands out this live list, so callers see later additions and removals until
	 * clearChildren assigns a new list.
	 */
	private List<ModuleNode> children = new ArrayList<ModuleNode>();

	public ModuleNode(NodeType nodeType, String nodeName, Object data) {
		this.nodeType = nodeType;
		this.nodeName = nodeName;
		this.data = data; 
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public String getNodeName() {
		return nodeName;
	}

	public Object getData() {
		return data;
	}

	public List<ModuleNode> getChildren() {
		return children;
	}

	public void addChild(ModuleNode newChild) {
		// A duplicate is dropped silently: the caller's node is not attached and its parent stays
		// unchanged.
		if(this.getExistingChild(newChild) == null) {
			newChild.setParent(this);
			children.add(newChild);
		}
	}
	
	public void setParent(ModuleNode parentNode) {
		this.parentNode = parentNode;
	}
	
	public ModuleNode getParent() {
		return this.parentNode;
	}
	
	/**
	 * Folder nodes and modules without details ignore the call.
	 */
	public void setSelected(boolean selected) {
		
		if (nodeType == NodeType.MODULE) {
			ModuleDetails moduleDetails = (ModuleDetails) getData();
			if (moduleDetails != null) {
				moduleDetails.setSelected(selected);
			}
		}
	}
	
	public boolean getSelected() {
		
		if (nodeType == NodeType.MODULE) {
			ModuleDetails moduleDetails = (ModuleDetails) getData();
			if (moduleDetails != null) {
				return moduleDetails.getSelected();
			}
		}
		return false;
	}
	
	public boolean getParentPackAvailable() {
		if (nodeType == NodeType.MODULE) {
			ModuleDetails moduleDetails = (ModuleDetails) getData();
			if (moduleDetails != null) {
				return moduleDetails.getParentPackAvailable();
			}
		}
		return false;
	}
	
	public ModuleNode getExistingChild(ModuleNode findChild) {
		ModuleNode foundModule = null;
		
		// Every child is scanned with no early exit, so when several match, the last one is
		// returned. Modules match by unique component key; folders match by name, and two null
		// names count as equal.
		for(ModuleNode existingChild : children) {
			
			if(existingChild.nodeType == findChild.getNodeType()) {
				
				if(existingChild.nodeType == NodeType.MODULE) {
					
					ModuleDetails existingChildDetails = (ModuleDetails)existingChild.getData();
					ModuleDetails newChildDetails = (ModuleDetails)findChild.getData();
					
					if(existingChildDetails.getUniqueComponentKey().equals(newChildDetails.getUniqueComponentKey())) {
						foundModule = existingChild;
					}
					
				} else if((existingChild.nodeType == NodeType.TOP_FOLDER) || (existingChild.nodeType == NodeType.SUB_FOLDER)) {
					if(Objects.equals(existingChild.getNodeName(), findChild.getNodeName())) {
						foundModule = existingChild;
					}
				}
			}
		}
		return foundModule;
	}
	
	public void removeExistingChild(ModuleNode removeChild) {
		// ModuleNode does not override equals, so List.remove removes by identity.
		this.children.remove(removeChild);
	}
	
	@Override
	public String toString() {

		return getNodeName();

	}	
	
	public void clearChildren() {
		// A new list is assigned rather than the old one cleared, so a list taken earlier from
		// getChildren keeps its old entries, and removed children keep their parent link.
		children = new ArrayList<ModuleNode>();		
	}	
}
