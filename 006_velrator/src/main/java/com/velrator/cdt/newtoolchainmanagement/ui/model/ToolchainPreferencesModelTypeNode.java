package com.velrator.cdt.newtoolchainmanagement.ui.model;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the type node model of a tree,
 * for use in the new Reconfigured toolchain management.
 * 
 * 
 * @deprecated
 */
@Deprecated(forRemoval = true)
public class ToolchainPreferencesModelTypeNode {	
	
	private ToolchainManager parent;
	private IToolchainType tcType;
	private List<ToolchainPreferencesModelInstanceNode> childNodes;
	
	/**
	 * Initialize the toolchain model node
	 * 
	 * @param parent The parent toolchain manager reference
	 * @param tcType The node type
	 * @param instances The list of instance children
	 */
	public ToolchainPreferencesModelTypeNode(ToolchainManager parent, IToolchainType tcType, IToolchainInstance[] instances) {
		this.parent = parent;
		this.tcType = tcType;
		
		this.childNodes = new ArrayList<>();
		for(IToolchainInstance instance : instances) {
			// Each child's enabled flag is read from the given manager here, while later changes
			// go through ToolchainManager.getInstance() in the instance node.
			this.childNodes.add(new ToolchainPreferencesModelInstanceNode(this, instance, parent.isInstanceEnabled(instance)));
		}
	}
	
	/**
	 * Gets the name associated with this node type
	 * 
	 * @return The type name
	 */
	public String getName() {
		return this.tcType.getName();
	}
	
	/**
	 * Gets the list of node instance children
	 * 
	 * @return The list of instance children.  Can be empty if no children
	 */
	public List<ToolchainPreferencesModelInstanceNode> getChildren() {
		// The live list is returned, so callers that change it change this node's children.
		return this.childNodes;
	}
	
}
