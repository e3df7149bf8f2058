/*
 * Builds a two-level tree for a JFace tree viewer from a ToolchainManager input: each toolchain
 * type becomes a root node holding one instance node per toolchain of that type. Setting the input
 * rebuilds the cached root list, and getElements, getChildren and hasChildren then read from that
 * list.
 */
package com.velrator.cdt.newtoolchainmanagement.ui.model;

import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the
 * view. It can wrap existing objects in adapters that implement any
 * language-specific presentation protocols, or they can simply be
 * translated into another presentation object.
 * 
 * 
 * @deprecated
 */
@Deprecated(forRemoval = true)
public class ToolchainContentProvider implements ITreeContentProvider {
	private ToolchainManager manager;
	private List<ToolchainPreferencesModelTypeNode> rootNodes;
	
	@Override
	public void dispose() {		
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if(newInput instanceof ToolchainManager) {
			this.manager = (ToolchainManager) newInput;
		}
		// Runs even when the new input is not a manager, so the tree is rebuilt from the manager
		// stored earlier, or left empty if none was ever set.
		this.loadModel();
	}
	
	private void loadModel() {
		this.rootNodes = new ArrayList<>();
		if(this.manager != null) {		
			IToolchainType[] tcTypes = this.manager.getToolchainTypes();
			for(IToolchainType tcType : tcTypes) {
				// Instances are fetched by type id, and each type node reads their enabled state
				// from the manager once, when it is built.
				this.rootNodes.add(new ToolchainPreferencesModelTypeNode(this.manager, tcType, this.manager.getToolchainsByType(tcType.getId())));
			}
		}
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof ToolchainManager) {
			return this.rootNodes.toArray();
		}
		return null;
	}
	
	@Override
	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof ToolchainPreferencesModelTypeNode) {
			return ((ToolchainPreferencesModelTypeNode) parentElement).getChildren().toArray();
		}
		return null;
	}
	
	@Override
	public Object getParent(Object element) {
		return null;
	}
	
	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof ToolchainPreferencesModelTypeNode) {
			return (((ToolchainPreferencesModelTypeNode) element).getChildren().size() > 0);
		}
		return false;
	}
	
}
