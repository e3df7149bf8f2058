/*
 * Hides pack tree nodes that do not match a search text taken from a supplier, as a JFace viewer
 * filter. Pack nodes of the content types pass when their pack's short name contains the search
 * text, ignoring case. Folder-like node types pass only when at least one pack somewhere below
 * them passes, found by recursing through their children. Any other element passes unchanged.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode.PackNodeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerFilterSearchText extends ViewerFilter {
	
	private static final List<PackNodeType> CONTENT_PACK_NODE_TYPES = Collections.unmodifiableList(
			Arrays.asList(
					PackNodeType.FSP_PACK,
					PackNodeType.COMPANION_PACK,
					PackNodeType.CMSIS_PACK,
					PackNodeType.ERRORS_PACK));
	
	private static final List<PackNodeType> CONTAINER_PACK_NODE_TYPES = Collections.unmodifiableList(
			Arrays.asList(
					PackNodeType.ROOT,
					PackNodeType.FSP,
					PackNodeType.FSP_VERSION,
					PackNodeType.COMPANION,
					PackNodeType.COMPANION_VENDOR,
					PackNodeType.CMSIS,
					PackNodeType.CMSIS_VENDOR,
					PackNodeType.ERRORS));
	
	/**
	 * Read afresh on every match check, so the filter follows the current search text without
	 * being recreated.
	 */
	private final Supplier<String> supplierSearchString;
	
	public ViewerFilterSearchText(Supplier<String> supplierSearchString) {
		this.supplierSearchString = supplierSearchString;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
        boolean filteredIn = true;
        if (element instanceof IPackNode) {
            IPackNode node = (IPackNode) element;
            if (isContentNode(node)) {
				/* Get the pack data */
				IPackInfo packInfo = (IPackInfo) node.getData();
				filteredIn = findSearchText(packInfo);

            } else if (isContainerNode(node)) {

				// Recurses through nested containers, so a folder stays visible only if a matching
				// pack lies somewhere beneath it.
				filteredIn = containsOneOrMoreUnfilteredChildren(node);

            }
        }
        return filteredIn;
    }
	
	private boolean containsOneOrMoreUnfilteredChildren(IPackNode nodeFolder) {
		boolean containsUnfilteredChildren = false;
		
		List<IPackNode> listChildNodes = nodeFolder.getChildren();
	
		if (listChildNodes != null && !listChildNodes.isEmpty()) {
			Iterator<IPackNode> itChildNodes = listChildNodes.listIterator();
			// The flag ends the loop at the first matching child, so later siblings are not
			// examined.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {
                IPackNode node = itChildNodes.next();
				// Content children with no data are skipped here, so they never keep their parent
				// visible.
				if (isContentNode(node) && node.getData() != null) {
	                    IPackInfo pack = (IPackInfo) node.getData();
						if (findSearchText(pack)) {
						containsUnfilteredChildren = true;
						}
				} else if (isContainerNode(node)) {
					if (containsOneOrMoreUnfilteredChildren(node)) {
						containsUnfilteredChildren = true;
					}
				}

			}
		}

		return containsUnfilteredChildren;
	}
	
	private boolean findSearchText(IPackInfo packInfo) {
		String searchText = supplierSearchString.get();
		
		if (packInfo != null 
				&& searchText != null
				&& !searchText.isEmpty()) {
			
			// For example, search text "abc" matches the short name "MyAbcPack" because both sides
			// are lower-cased first.
			return packInfo.getShortName().toLowerCase().contains(searchText.toLowerCase());
		}
		
		// A missing pack or a null or empty search text counts as a match.
		return true;
	}
	
	private boolean isContentNode(IPackNode node) {
		// Pack node types are enum constants, so comparing them by identity is enough.
		return CONTENT_PACK_NODE_TYPES.stream().anyMatch(e -> e == node.getPackNodeType());
	}
	
	private boolean isContainerNode(IPackNode node) {
		return CONTAINER_PACK_NODE_TYPES.stream().anyMatch(e -> e == node.getPackNodeType());
	}
}
