package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class implementation of ViewerFilter used to remove user components that come from FSP packs.
 * This class keeps only nodes of Non-FSP packs and folders containing them.
 */
public class ViewerFilterModulesUserNonFSP extends ViewerFilter implements IModulesUserViewerFilter {

	private static final String NAME_NONFSP = Messages.ViewerFilterModulesUserNonFSP_ComponentsFilterNonFSPOnly;
	private final IDeviceFamilyContext familyContext;

	/**
	 * Constructor for the ViewerFilterModulesUserNonFSP class.
	 * @param context the device family context
	 */
	public ViewerFilterModulesUserNonFSP(IDeviceFamilyContext context) {
		
		familyContext = context;
	}

	/**
	 * This method is used by the viewer to determine if an element is filtered out or not.
	 * @param viewer the viewer
	 * @param parentElement the parent element
	 * @param element the element resource
	 * @Return true if the component is not from an FSP pack. Otherwise, false.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		boolean filteredIn = true;

		// Elements that are not ModuleNode objects are always kept.
		if (element instanceof ModuleNode) {

			ModuleNode node = (ModuleNode) element;

			if (node.isComponent()) {

				ModuleDetails module = (ModuleDetails) node.getData();

				// This is the inverse of the FSP pack test and ignores the version, so every
				// non-FSP component is kept.
				filteredIn = !(new FSPPackUtils(familyContext).isFSPPack(module.getParentPackName()));
				
			} else if (node.isFolder()) {

				// A folder is shown only if at least one non-FSP component lies somewhere beneath
				// it.
				filteredIn = containsOneOrMoreUnfilteredChildren(node);
			}
		}

		return filteredIn;
	}

	/**
	 * Recursively check any child module node to determine if there is at least one unfiltered node. 
	 * @param nodeFolder a folder node to check for components.
	 * @return true if there is at least one child that is not filtered.
	 */
	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {

		boolean containsUnfilteredChildren = false;

		List<ModuleNode> listChildNodes = nodeFolder.getChildren();

		// A folder with a null or empty child list is treated as empty and is hidden.
		if (listChildNodes != null && !listChildNodes.isEmpty()) {

			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();

			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {

				ModuleNode node = itChildNodes.next();

				if (node.isComponent()) {

					// A component child with null data is skipped and never counts as non-FSP.
					if (node.getData() != null) {

						ModuleDetails module = (ModuleDetails) node.getData();

						containsUnfilteredChildren = !(new FSPPackUtils(familyContext).isFSPPack(module.getParentPackName()));
					}

				} else if (node.isFolder()) {

					if (containsOneOrMoreUnfilteredChildren(node)) {

						containsUnfilteredChildren = true;
					}
				}
			}
		}

		return containsUnfilteredChildren;
	}

	/**
	 * Get the filter display name.
	 * @return the filter display name.
	 */
	@Override
	public String getFilterDisplayName() {
		return NAME_NONFSP;
	}

	/**
	 * Get the ViewerFilter for this filter.
	 * @return the ViewerFilter for this filter.
	 */
	@Override
	public ViewerFilter getViewerFilter() {

		return this;
	}

	/**
	 * Get the filter data.
	 * @return the filter data.
	 */
	@Override
	public String getData() {

		// no filter data for this
		return null;
	}

}
