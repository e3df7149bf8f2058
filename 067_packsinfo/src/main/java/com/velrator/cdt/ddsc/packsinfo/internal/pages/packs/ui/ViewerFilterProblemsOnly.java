package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import static com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode.PackNodeType.*;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo.PackErrorStatus;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode.PackNodeType;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter tree viewer to show only packs with warnings or errors
 * (if any pack or sub-folder contains problems it will not be filtered out).
 */
public class ViewerFilterProblemsOnly extends ViewerFilter {

	private static final List<PackNodeType> CONTENT_PACK_NODE_TYPES = List.of(FSP_PACK, COMPANION_PACK, CMSIS_PACK, ERRORS_PACK);
	private static final List<PackNodeType> CONTAINER_PACK_NODE_TYPES = List.of(ROOT, FSP, FSP_VERSION, COMPANION, COMPANION_VENDOR, CMSIS, CMSIS_VENDOR, ERRORS);
	private final BooleanSupplier supplierShowProblemsOnly;

	/**
	 * Construct a filter.
	 * @param supplierShowProblemsOnly supplier (true = show problems only, false = show all nodes)
	 */
	public ViewerFilterProblemsOnly(BooleanSupplier supplierShowProblemsOnly) {
		this.supplierShowProblemsOnly = supplierShowProblemsOnly;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements that are neither content nor container nodes, or any element while the filter
		// is off, are always shown.
		boolean filteredIn = true;

		// check if filter is activated and node is a pack node
		boolean showProblemsOnly = supplierShowProblemsOnly.getAsBoolean();
		if (showProblemsOnly && element instanceof IPackNode node) {
			if (isContentNode(node)) {
				final IPackInfo packInfo = (IPackInfo) node.getData();
				// Unlike the recursive check, this passes packInfo without a null test, so a
				// content node must always carry data here.
				filteredIn = isProblemPack(packInfo);
			} else if (isContainerNode(node)) {
				// A container is kept if any descendant at any depth has a problem, so empty
				// folders disappear.
				filteredIn = containsOneOrMoreUnfilteredChildren(node);
			}
		}
		
		return filteredIn;
	}
	
	
	/**
	 * Checks recursive if a node has one ore more problematic children (pack error or warning).
	 * @param nodeFolder folder container node
	 * @return true if one or more children within all hierarchy levels contain problems
	 */
	private boolean containsOneOrMoreUnfilteredChildren(IPackNode nodeFolder) {
		List<IPackNode> listChildNodes = nodeFolder.getChildren();
		if (listChildNodes != null) {
			for (final IPackNode node : listChildNodes) {
				// pack node -> return if pack has warning or error
				if (isContentNode(node) && node.getData() != null) {
					final IPackInfo packInfo = (IPackInfo) node.getData();
					if (isProblemPack(packInfo)) {
						return true;
					}
				} else if (isContainerNode(node) && containsOneOrMoreUnfilteredChildren(node)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Check if pack has warning or error.
	 * @param packInfo pack information
	 * @return true if pack contains one or more problems
	 */
	private boolean isProblemPack(IPackInfo packInfo) {
		// Warnings count here regardless of developer mode, unlike in the label providers.
		if (!packInfo.getPackWarnings().isEmpty() || packInfo.getPackErrorStatus() != PackErrorStatus.NOERROR) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Check if node is a content pack node.
	 * @param node pack node to check
	 * @return true if any package node
	 */
	private boolean isContentNode(IPackNode node) {
		return CONTENT_PACK_NODE_TYPES.stream().anyMatch(e -> e == node.getPackNodeType());
	}
	
	
	/**
	 * Check if node is a container pack node.
	 * @param node pack node to check
	 * @return true if any container node
	 */
	private boolean isContainerNode(IPackNode node) {
		return CONTAINER_PACK_NODE_TYPES.stream().anyMatch(e -> e == node.getPackNodeType());
	}

}
