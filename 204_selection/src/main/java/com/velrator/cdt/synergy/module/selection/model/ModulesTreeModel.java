/*
 * Turns the flat module list of a ModulesModel into a folder tree rooted at an unnamed top folder,
 * and rebuilds that tree each time the model reports a change. Each module's class, group and
 * subgroup fields set its path. A detached chain of nodes is built first, then merged into the
 * tree by walking down through folders that already exist. This tree's own listeners are notified
 * after every rebuild with the full module list. Selected nodes are found by walking the tree;
 * selected modules and the dirty flag come from the model.
 */
package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModulesContentChanged;

import java.util.ArrayList;
import java.util.List;

public class ModulesTreeModel implements IModulesContentChanged {

	private ModulesModel model = null;
	/**
	 * The root is a nameless TOP_FOLDER with no data. It is never replaced; only its children are
	 * cleared and rebuilt.
	 */
	private ModuleNode topLevelModel = new ModuleNode(NodeType.TOP_FOLDER, "", null);
	private List<IModulesContentChanged> listeners = new ArrayList<IModulesContentChanged>();

	public ModulesTreeModel(ModulesModel model) {
		this.model = model;
		// Registering before the first build means later model changes trigger refreshFromModel.
		// This tree has no listeners yet, so the first build notifies nobody.
		model.addContentChangedListener(this);
		refreshFromModel();
	}

	private void refreshFromModel() {
		topLevelModel.clearChildren();
		// Every module is added from scratch rather than merged, so nodes from an earlier build
		// are not reused.
		addModules(model.getAllModules());
	}	

	private void addModules(List<IModuleDetails> addedModules) {

		for(IModuleDetails module : addedModules) {
			processPackModule(module);
		}

		notifyContentChanged(addedModules);

	}
	
	public ModuleNode getTopModule() {
		return topLevelModel;
	}	

	private void processPackModule(IModuleDetails addModule) {
		if(addModule != null) {
			String moduleClass = addModule.getComponentClass();
			String moduleGroup = addModule.getComponentGroup();
			String moduleSubgroup = addModule.getComponentSubgroup();
			
			if ((moduleClass == null) && (moduleGroup == null) && (moduleSubgroup == null)) {
				// There isn't any information in the class, group and subgroup fields in the 
				// pack file to indicate where in the tree we should place this component for display
				return;
			}

			ModuleNode newChildNode = null;
			List<ModuleNode> nodeHierarchy = new ArrayList<ModuleNode>();
			// The deepest non-empty field names the module node. With class A, group B and
			// subgroup C, the chain is TOP_FOLDER A, then SUB_FOLDER B, then MODULE C.
			if ((moduleSubgroup != null) && !moduleSubgroup.isEmpty()) {
				newChildNode = new ModuleNode(NodeType.MODULE, moduleSubgroup, addModule);
				ModuleNode folderNodeGroup = new ModuleNode(NodeType.SUB_FOLDER, moduleGroup, null);
				folderNodeGroup.addChild(newChildNode);
				ModuleNode folderNodeClass = new ModuleNode(NodeType.TOP_FOLDER, moduleClass, null);
				folderNodeClass.addChild(folderNodeGroup);
				nodeHierarchy.add(folderNodeClass);
				nodeHierarchy.add(folderNodeGroup);
				nodeHierarchy.add(newChildNode);
			}
			else if ((moduleGroup != null) && !moduleGroup.isEmpty()) {
				newChildNode = new ModuleNode(NodeType.MODULE, moduleGroup, addModule);
				ModuleNode folderNodeClass = new ModuleNode(NodeType.TOP_FOLDER, moduleClass, null);
				folderNodeClass.addChild(newChildNode);				
				nodeHierarchy.add(folderNodeClass);
				nodeHierarchy.add(newChildNode);								
			}
			else if ((moduleClass != null) && !moduleClass.isEmpty()) {
				newChildNode = new ModuleNode(NodeType.MODULE, moduleClass, addModule);
				nodeHierarchy.add(newChildNode);
			}

			// When none of the three fields is non-empty, no chain is built and the module is left
			// out of the tree.
			if (newChildNode != null) {
				recurseAddNode(topLevelModel, nodeHierarchy);
			}
		}	
	}	

	/**
	 * Each call removes the head of nodesRemaining, so the list is consumed. At a folder that
	 * already exists, it descends with the rest of the chain. At a missing folder, it attaches the
	 * whole prebuilt chain in one step, since that folder already holds its children. For example,
	 * adding A/B/D after A/B/C descends through A and B, then adds D beside C, and addChild moves
	 * D's parent link to the existing B.
	 */
	private boolean recurseAddNode(ModuleNode treeNode, List<ModuleNode> nodesRemaining) {
		ModuleNode newModuleNode = nodesRemaining.remove(0);
		if (newModuleNode.getNodeType() == NodeType.MODULE) {
			ModuleNode currentTreeNode = treeNode.getExistingChild(newModuleNode);
			if (currentTreeNode != null) {
				// The old node with the same key must be removed first, because addChild ignores a
				// child that matches an existing one. The new node then goes to the end of the
				// child list.
				treeNode.removeExistingChild(currentTreeNode);
			}
			treeNode.addChild(newModuleNode);
			return true;
		} else if ((newModuleNode.getNodeType() == NodeType.TOP_FOLDER) || (newModuleNode.getNodeType() == NodeType.SUB_FOLDER)) {
			ModuleNode childTreeNode = treeNode.getExistingChild(newModuleNode);
			if (childTreeNode == null) {
				treeNode.addChild(newModuleNode);
				return true;
			} else {
				return recurseAddNode(childTreeNode, nodesRemaining);
			}
		}
		return false;
	} 	

	public void addListener(IModulesContentChanged listener) {
		listeners.add(listener);
	}

	public void removeListener(IModulesContentChanged listener) {
		listeners.remove(listener);
	}

	/**
	 * The argument is unused; any change rebuilds the whole tree.
	 */
	@Override
	public void contentChanged(List<IModuleDetails> changedModules) {
		
		refreshFromModel();
	}
	
	public List<IModuleDetails> getSelectedModules() {
		return model.getSelectedModules();
	}
	
	/**
	 * Selected modules are collected depth first in child order. Folders are never added.
	 */
	public List<ModuleNode> getSelectedNodes() {
		List<ModuleNode> listSelectedNodes = new ArrayList<ModuleNode>();
		recurseGetSelectedNodes(topLevelModel, listSelectedNodes);
		
		return listSelectedNodes;
	}	
	
	private void recurseGetSelectedNodes(ModuleNode treeNode, List<ModuleNode> nodesSelected) {

		if (treeNode.getNodeType() == NodeType.MODULE) {
			if (treeNode.getSelected()) {
				nodesSelected.add(treeNode);
			}
		} else if ((treeNode.getNodeType() == NodeType.TOP_FOLDER) || (treeNode.getNodeType() == NodeType.SUB_FOLDER)) {
			
			for (ModuleNode nodeChild: treeNode.getChildren()) {
				recurseGetSelectedNodes(nodeChild, nodesSelected);
			}
		}
	}	

	private void notifyContentChanged(List<IModuleDetails> changedModules) {
		for(IModulesContentChanged listener : listeners) {
			listener.contentChanged(changedModules);
		}
	}
	
	public boolean getDirty() {
		
		if (model != null) {
			return model.getDirty();
		}
		return false;
	}	
}
