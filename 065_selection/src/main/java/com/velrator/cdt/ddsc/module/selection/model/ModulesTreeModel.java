package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesContentChanged;

import java.util.ArrayList;
import java.util.List;

/*
 * ModulesTreeModel represents as a model for a basic treeview tree. 
 */
public class ModulesTreeModel implements IModulesContentChanged {

	public enum SortCategory {
		
		COMPONENT,
		VENDOR
	}
	
	
	private ModulesModel model = null;
	/**
	 * The root never changes; refreshes only replace its children, so viewers can keep holding
	 * this node.
	 */
	private ModuleNode rootNode = new ModuleNode(ModuleNode.NodeType.ROOT, "", null); //$NON-NLS-1$
	private List<IModulesContentChanged> listeners = new ArrayList<IModulesContentChanged>();
	/**
	 * Vendor grouping is the default, which adds a vendor folder above each class folder.
	 */
	private SortCategory categoryOrdering = SortCategory.VENDOR;
	
	/**
	 * Constructor for the ModulesTreeModel class.
	 * @param model a ModulesModel to use to construct the tree model.
	 */
	public ModulesTreeModel(ModulesModel model) {
		
		// save model
		this.model = model;
		
		// register as a listener for content changes
		this.model.addContentChangedListener(this);
		
		// fill tree mode contents from table model
		refreshFromModel();
	}

	/**
	 * 	Refresh the tree model contents from the table model.
	 */
	private void refreshFromModel() {

		// clear the root
		rootNode.clearChildren();
		
		// add modules to root node
		addModules(model.getAllModules());
	}
	
	/**
	 * Add a list of modules to the root, then notify all listeners the content has changed.
	 * @param addedModules the list of the modules to add.
	 */
	private void addModules(List<IModuleDetails> addedModules) {
		
		// find parent node
		for (IModuleDetails module : addedModules) {
			
			// Each module is added on its own; a module with the same key as one already in the
			// tree replaces it at the end of its folder.
			processPackModule(module);
		}
		
		// notify listeners of the changed content
		notifyContentChanged(addedModules);
	}

	/**
	 * Get the top node for the information in this tree.
	 * @return the top node for the information in this tree.
	 */
	public ModuleNode getTopModule() {
		
		return rootNode;
	}
	
	/**
	 * Set the category sort ordering, then refresh the tree model content.
	 * @param category the category to use for ordering.
	 */
	public void setCategorization(SortCategory category) {

		// Setting the same category again skips the rebuild and the notification.
		if (categoryOrdering != category) {

			categoryOrdering = category;

			// refresh the table model contents from the tree model based on new ordering
			refreshFromModel();

			// notify other listeners in case the tree control isn't listening
			notifyContentChanged(model.getAllModules());
		}
	}
	
	/**
	 * Process a module item and add to the tree model.
	 * @param addModule a module item to add.
	 */
	private void processPackModule(IModuleDetails addModule) {

		// Null modules are skipped without error.
		if (addModule != null) {

			// get strings for module hiearchy levels
			String moduleClass = addModule.getComponentClass();
			String moduleGroup = addModule.getComponentGroup();
			String moduleSubgroup = addModule.getComponentSubgroup();

			// If all three levels are null nothing is added; if only some are null, addTreeItem
			// skips the null levels as it does empty ones.
			if (moduleClass != null || moduleGroup != null || moduleSubgroup != null) {

				// build hierarchy running from the leaf node backwards
				List<ModuleNode> nodeHierarchy = new ArrayList<ModuleNode>();

				// add lowest level
				ModuleNode node = addTreeItem(ModuleNode.NodeType.SUBGROUP_FOLDER, moduleSubgroup, null, nodeHierarchy, addModule);

				// add second level
				node = addTreeItem(ModuleNode.NodeType.GROUP_FOLDER, moduleGroup, node, nodeHierarchy, addModule);

				// add third level
				node = addTreeItem(ModuleNode.NodeType.CLASS_FOLDER, moduleClass, node, nodeHierarchy, addModule);
				
				// add to the vendor level
				if (categoryOrdering == SortCategory.VENDOR) {

					// The vendor level is added last, so after the insert at index 0 the vendor
					// folder sits at the top of the hierarchy list.
					String moduleVendor = addModule.getComponentVendor();

					node = addTreeItem(ModuleNode.NodeType.VENDOR_FOLDER, moduleVendor, node, nodeHierarchy, addModule);
				}
				
				// if there is a list of nodes
				if (!nodeHierarchy.isEmpty()) {

					// recursively add node hierarchy to root
					recurseAddNode(rootNode, nodeHierarchy);
				}
			}
		}
	}

	/**
	 * Add a single item in the tree
	 * @param nodeType the type of node to add.
	 * @param moduleHierarchyName 	the item name (e.g. class, group or subgroup
	 * @param lowerNode	The node associated with the lower hiearchy level (Vendor is higher than Class). This can be null if this node is the lowest node.
	 * @param nodeHierarchy	The accumlated hierarchy of added nodes (in order from highest to lowest).
	 * @Return the node that was added
	 */
	ModuleNode addTreeItem(ModuleNode.NodeType nodeType, String moduleHierarchyName, ModuleNode lowerNode, List<ModuleNode> nodeHierarchy, IModuleDetails module) {
		 
		// if the item is not empty string

		if (moduleHierarchyName != null && !moduleHierarchyName.isEmpty()) {

			// An empty name skips this level and returns null, so the next level up becomes the
			// leaf.
			ModuleNode newNode = null;

			// if this is a new leaf node
			if (lowerNode == null) {

				newNode = new ModuleNode(ModuleNode.NodeType.MODULE, moduleHierarchyName, module);

			} else {

				// The folder already holds the lower node, so the chain vendor, class, group,
				// module is linked before it is merged into the tree.
				newNode = new ModuleNode(nodeType, moduleHierarchyName, null);

				// add the lowered node as a sub-node of this node
				newNode.addChild(lowerNode);
			}
			
			// add the new node to the front of the node hierarchy
			nodeHierarchy.add(0, newNode);

			// return current node
			return newNode;
		}

		// Empty names add nothing here. Example: a module with class "A", an empty group and
		// subgroup "S" gives the chain A then S, with S as the MODULE leaf.
		return null;
	}

	/**
	 * Recursively add nodes to hierarchy.
	 * @param treeNode the tree node to which the first node from the list is added.
	 * @param nodesRemaining the remaining nodes of the hierarchy, from highest to lowest.
	 * @return true if a node was added, otherwise false.
	 */
	private boolean recurseAddNode(ModuleNode treeNode, List<ModuleNode> nodesRemaining) {

		// get the first node from the front of list
		ModuleNode newModuleNode = nodesRemaining.remove(0);
		
		// if this is the lowest level item (a module) 
		if (newModuleNode.isComponent()) {
			
			// get existing child node
			ModuleNode currentTreeNode = treeNode.getExistingChild(newModuleNode);

			// if there is a different reference to the module
			if (currentTreeNode != null) {
				
				// remove the existing module before adding so the new one is added in a specific sort order
				treeNode.removeExistingChild(currentTreeNode);
			}
	
			// add the module to this node
			treeNode.addChild(newModuleNode);

			// indicate routes to this node are added
			return true;

		} else if (newModuleNode.isFolder()) {

			// see if this tree node is already added
			ModuleNode childTreeNode = treeNode.getExistingChild(newModuleNode);
			
			// if we need to add the folder node
			if (childTreeNode == null) {
				
				// add the node
				treeNode.addChild(newModuleNode);
				
				// indicate we added from this node
				return true;
			} 
			
			// recurse with the child node
			return recurseAddNode(childTreeNode, nodesRemaining);
		}
		
		// otherwise, we didn't add anything
		return false;
	}
	
	/**
	 * Add a lower level module list viewer (e.g. Details Window) as a content changed listener.
	 * @param listener listener to add.
	 */
	public void addListener(IModulesContentChanged listener) {
		
		listeners.add(listener);
	}
	
	/**
	 * Remove a lower level module list viewer (e.g. Details Window) as a content changed listener.
	 * @param listener listener to remove.
	 */
	public void removeListener(IModulesContentChanged listener) {
		
		listeners.remove(listener);
	}
	
	
	/**
	 * The module model content has changed. Refresh the tree from the model and notify all listeners.
	 * @param the list of the modules that have changed.
	 */
	@Override
	public void contentChanged(List<IModuleDetails> changedModules) {
		
		// update from model
		refreshFromModel();
	}
	
	/**
	 * Get the list of selected modules. 
	 * @return the list of selected modules.
	 */
	public List<IModuleDetails> getSelectedModules() {
		
		return model.getSelectedModules();
	}
	
	/**
	 * Get the list of selected nodes.
	 * @return the list of selected nodes.
	 */
	public List<ModuleNode> getSelectedNodes() {
		
		List<ModuleNode> listSelectedNodes = new ArrayList<ModuleNode>();

		// The walk starts at the root, which counts as a folder, so every component in the tree is
		// visited.
		recurseGetSelectedNodes(rootNode, listSelectedNodes);
		
		return listSelectedNodes;
	}
	
	/**
	 * Recursively get the list of selected nodes.
	 * @param treeNode the parent tree node.
	 * @param nodesSelected the list of selected nodes.
	 */
	private void recurseGetSelectedNodes(ModuleNode treeNode, List<ModuleNode> nodesSelected) {

		// if this tree node is a component
		if (treeNode.isComponent()) {
			
			// if it is selected
			if (treeNode.getSelected()) {
				
				// add it to the list of selected nodes
				nodesSelected.add(treeNode);
			}
			
		} else if (treeNode.isFolder()) {
			
			// process all children
			for (ModuleNode nodeChild : treeNode.getChildren()) {
				
				recurseGetSelectedNodes(nodeChild, nodesSelected);
			}
		}
	}
	
	/**
	 * Get the current node associated with the specified module.
	 * Note: The moduleDetails parameter is just used to find the node. This method does not update the associated module in the node.
	 * @param moduleDetails	 the module to find.
	 * @return the node associated with the specified module, or null if not found.
	 */
	public ModuleNode findComponentNode(IModuleDetails moduleDetails) {

		return recurseFindComponentNode(rootNode, moduleDetails);
	}

	/**
	 * Recursively search the tree nodes to find the node associated with the module.
	 * @param treeNode the tree node whose children are searched.
	 * @param module the module to find.
	 * @return the node associated with the module, or null if not found.
	 */
	private ModuleNode recurseFindComponentNode(ModuleNode treeNode, IModuleDetails module) {

		for (ModuleNode childNode : treeNode.getChildren()) {

			// if this node is a component
			if (childNode.isComponent()) {

				// check the unique component key for a match
				IModuleDetails moduleNext = (IModuleDetails) childNode.getData();

				// Nodes are found by unique key, not by reference, so after a refresh a module
				// with an equal key maps to its new node.
				if (moduleNext.getUniqueComponentKey().equals(module.getUniqueComponentKey())) {

					// the the node found
					return childNode;
				}
			} else if (treeNode.isFolder()) {
				
				ModuleNode nodeResult = recurseFindComponentNode(childNode, module);
				
				// if it was found, return it instead of processing any sibling nodes
				if (nodeResult != null) {
					
					return nodeResult;
				}
			}
		}

		// return null if the module was not found
		return null;
	}

	/**
	 * Notify all registered listeners that the module content has changed in the tree view.
	 * @param changedModules the list of modules that have changed.
	 */
	private void notifyContentChanged(List<IModuleDetails> changedModules) {
		
		// notify all registered listeners
		for (IModulesContentChanged listener : listeners) {
			
			// Listeners are called in the order they registered, on the caller's thread.
			listener.contentChanged(changedModules);
		}
		
	}

	/**
	 * Get the dirty state from the underlying models.
	 * 
	 * @return true if the models are dirty, otherwise false.
	 */
	public boolean getDirty() {

		// if there is an internal model in use, return its dirty state
		if (model != null) {

			return model.getDirty();
		}

		// Without a model the tree never reports unsaved changes.
		return false;
	}
}
