/*
 * Hides modules that the conditions evaluator rejects, and hides folders that have no shown module
 * beneath them. The evaluator is fetched from the callback on each check rather than stored, so a
 * new evaluator from the owner applies on the next filter pass. With no callback or no evaluator,
 * every module is shown, and a folder is shown as long as at least one module lies somewhere below
 * it.
 */
package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModulesConditionFilter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerModulesConditionFilter extends ViewerFilter {
	/**
	 * May be null; both select and the folder check test it before use.
	 */
	IComponentsFilterCallback callback = null;
	
	public ViewerModulesConditionFilter(IComponentsFilterCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean filteredIn = true;

		if(filteredIn) {
			// Elements other than ModuleNode are always shown.
			if (element instanceof ModuleNode) {
				ModuleNode node = (ModuleNode) element;
				if ((node.getNodeType() == NodeType.MODULE)) {
					ModuleDetails module = (ModuleDetails) node.getData();
					if( (callback != null) && (callback.getConditionsEvaluator() != null)) {
						filteredIn = ModulesConditionFilter.isFilteredIn(module, callback.getConditionsEvaluator());
					} else {
						/*
						 * If condition filtering part is not used then it's OK to consider all nodes as fit for filter. 
						 * Other part of the filtering (text and pack version/location matching part) will do the job.
						 */
						filteredIn = true;
					}
				} else if (node.getNodeType() == NodeType.TOP_FOLDER || node.getNodeType() == NodeType.SUB_FOLDER) {
					filteredIn = containsOneOrMoreUnfilteredChildren(node);				
				}
			}
		}
		return filteredIn;
	}

	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {

		boolean containsUnfilteredChildren = false;

		List<ModuleNode> listChildNodes = nodeFolder.getChildren();
		if ((listChildNodes != null) && !listChildNodes.isEmpty()) {
			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();
			// Stops at the first shown descendant. When an evaluator is present, module children
			// with null data do not count.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {
				ModuleNode node = itChildNodes.next();
				if ((node.getNodeType() == NodeType.MODULE)) {
					// As in select, a missing evaluator makes child modules count as shown.
					if((callback == null) || (callback.getConditionsEvaluator() == null)) {
						containsUnfilteredChildren = true;
					} else if(node.getData() != null) {
						ModuleDetails module = (ModuleDetails) node.getData();
						if(ModulesConditionFilter.isFilteredIn(module, callback.getConditionsEvaluator())) {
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
}
