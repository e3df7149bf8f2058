/*
 * Shows only modules from a Synergy pack whose version matches the SSP version given at
 * construction, and shows a folder only when some module beneath it passes that test. select tests
 * modules directly and sends folders to a recursive, depth-first search that stops at the first
 * passing module. checkVersionMatched serves both paths, so modules and folders follow the same
 * version rule. The version is also the filter's data and part of its display name.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerFilterModulesUserSSP extends ViewerFilter implements IModulesUserViewerFilter {

	private static final String NAME_SSP = "SSP ";	 //$NON-NLS-1$
	
	/**
	 * Set once in the constructor and compared against each module's component version string.
	 */
	private String sspVersion;
	
	public ViewerFilterModulesUserSSP(String sspVersion) {
		this.sspVersion = sspVersion;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean filteredIn = true;

		if (element instanceof ModuleNode) {
			ModuleNode node = (ModuleNode) element;
			if ((node.getNodeType() == NodeType.MODULE)) {
				ModuleDetails module = (ModuleDetails) node.getData();
				// Both the pack test and the version test must hold. Because && stops early, the
				// version test runs only for Synergy pack modules.
				filteredIn = PackUtils.isSynergyPack(module.getParentPackName()) && checkVersionMatched(module.getComponentVersionString());
			} else if (node.getNodeType() == NodeType.TOP_FOLDER || node.getNodeType() == NodeType.SUB_FOLDER) {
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
			// Ends at the first matching descendant. Module children with null data never count as
			// a match.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {
				ModuleNode node = itChildNodes.next();
				if ((node.getNodeType() == NodeType.MODULE)) {
					if (node.getData() != null) {
						ModuleDetails module = (ModuleDetails) node.getData();
						if (PackUtils.isSynergyPack(module.getParentPackName()) && checkVersionMatched(module.getComponentVersionString())) {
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
	
	private boolean checkVersionMatched(String moduleSSPVersion) {
		// A module without a version string matches any SSP version.
		if (!moduleSSPVersion.isEmpty()) {				
			// Both strings pass through getValidatedVersion before compareVersions, and only a
			// result of 0 counts as a match.
			if (SynergyVersion.compareVersions(SynergyVersion.getValidatedVersion(moduleSSPVersion), SynergyVersion.getValidatedVersion(sspVersion), true) == 0) {					
				return true;
			} else {
				return false;
			}
		}
		return true;
	}	
	
	@Override
	public String getFilterDisplayName() {
		// The prefix already ends in a space, so the version string follows it directly.
		return NAME_SSP + sspVersion;
	}
	
	@Override
	public ViewerFilter getViewerFilter() {
		return this;
	}

	@Override
	public String getData() {
		return sspVersion;
	}
}
