/*
 * Filters a module tree by free text. A module is shown when its description or unique component
 * key contains the search text, ignoring case, and a folder is shown when any module beneath it is
 * shown. setSearchText replaces the text that later select calls read, and getData returns that
 * same text. An empty search text lets every module through.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerFilterModulesUserSearchText extends ViewerFilter implements IModulesUserViewerFilter {

	/**
	 * Never null: setSearchText turns null into the empty string, which findSearchText reads
	 * without a null check.
	 */
	private String searchText = "";
	public void setSearchText(String text) {
		searchText = text;
		if (searchText == null) {
			searchText = ""; //$NON-NLS-1$
		}
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean filteredIn = true;
		if (element instanceof ModuleNode) {
			ModuleNode node = (ModuleNode) element;
			if (node.getNodeType() == NodeType.MODULE) {
				ModuleDetails module = (ModuleDetails) node.getData();
				filteredIn = findSearchText(module);
			} else if ((node.getNodeType() == NodeType.TOP_FOLDER) || (node.getNodeType() == NodeType.SUB_FOLDER)) {
				filteredIn = containsOneOrMoreUnfilteredChildren(node);
			}
		}
		return filteredIn;
	}

	
	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {

		boolean containsUnfilteredChildren = false;

		List<ModuleNode> listChildNodes = nodeFolder.getChildren();
		if ((listChildNodes != null) && !listChildNodes.isEmpty()) {
			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();
			// Stops at the first matching descendant. Module children with null data are skipped.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {
				ModuleNode node = itChildNodes.next();
				if ((node.getNodeType() == NodeType.MODULE)) {
					if (node.getData() != null) {
						ModuleDetails module = (ModuleDetails) node.getData();
						if (findSearchText(module)) {
							containsUnfilteredChildren = true;
						}
					}
				} else if ((node.getNodeType() == NodeType.TOP_FOLDER) || (node.getNodeType() == NodeType.SUB_FOLDER)) {
					if (containsOneOrMoreUnfilteredChildren(node)) {
						containsUnfilteredChildren = true;
					}
				}
			}
		}

		return containsUnfilteredChildren;
	}

	private boolean findSearchText(ModuleDetails module) {
		// A null module or an empty search text passes. Otherwise both sides are lowercased, so
		// for example the text "uart" matches a key containing "UART".
		if ((module != null) && !searchText.isEmpty()) {
			if ((module.getComponentDescription().toLowerCase().contains(searchText.toLowerCase())) 
					|| (module.getUniqueComponentKey().toLowerCase().contains(searchText.toLowerCase()))) {
				return true;
			}			
			return false;
		}
		return true;
	}	

	@Override
	public String getFilterDisplayName() {
		return ""; //$NON-NLS-1$
	}
	
	@Override
	public ViewerFilter getViewerFilter() {
		return this;
	}
	
	@Override
	public String getData() {
		return searchText;
	}
}
