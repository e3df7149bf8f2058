/*
 * Hides modules whose parent pack is a Synergy pack in a JFace tree of ModuleNode elements, and
 * hides folders that have no shown module beneath them. select checks one element at a time. For
 * folders it calls the recursive descendant check, which applies the same pack test that select
 * applies to modules. The filter keeps no state, so getData returns null.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerFilterModulesUserNonSSP extends ViewerFilter implements IModulesUserViewerFilter {

	private static final String NAME_NONSSP = "Non SSP "; //$NON-NLS-1$
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements that are not ModuleNode instances are always shown.
		boolean filteredIn = true;

		if (element instanceof ModuleNode) {
			ModuleNode node = (ModuleNode) element;
			if ((node.getNodeType() == NodeType.MODULE)) {
				ModuleDetails module = (ModuleDetails) node.getData();
				filteredIn = !PackUtils.isSynergyPack(module.getParentPackName());
			} else if (node.getNodeType() == NodeType.TOP_FOLDER || node.getNodeType() == NodeType.SUB_FOLDER) {
				// A folder with no children, or one whose descendant modules all come from Synergy
				// packs, is hidden.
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
			// The loop ends at the first shown module found, so the rest of the subtree is not
			// searched. Module children with null data are skipped rather than counted.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {
				ModuleNode node = itChildNodes.next();
				if ((node.getNodeType() == NodeType.MODULE)) {
					if (node.getData() != null) {
						ModuleDetails module = (ModuleDetails) node.getData();
						if (!PackUtils.isSynergyPack(module.getParentPackName())) {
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
	
	@Override
	public String getFilterDisplayName() {
		return NAME_NONSSP;
	}
	
	@Override
	public ViewerFilter getViewerFilter() {
		return this;
	}
	
	@Override
	public String getData() {
		//No data holding for this type of filter.
		return null;
	}
}
