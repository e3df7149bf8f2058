package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class implementation of ViewerFilter used to remove user component based on the search text.
 */
public class ViewerFilterModulesUserSearchText extends ViewerFilter implements IModulesUserViewerFilter {

	/**
	 * The search text is never null, because setSearchText stores null as an empty string.
	 */
	private String searchText = ""; //$NON-NLS-1$

	/**
	  * Constructor for the ViewerFilterModulesUserSearchText.
	 */
	public ViewerFilterModulesUserSearchText() {

	}

	/**
	 * This method is used by the viewer to determine if an element is filtered by.
	 * @param viewer the viewer
	 * @param parentElement the parent element
	 * @param element the element resource
	 * @Return true if the element is filtered in. Otherwise, false.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		boolean filteredIn = true;

		if (element instanceof ModuleNode) {

			ModuleNode node = (ModuleNode) element;

			// A component node with null data is kept, because findSearchText returns true for
			// null.
			if (node.isComponent()) {

				ModuleDetails module = (ModuleDetails) node.getData();

				filteredIn = findSearchText(module);

			} else if (node.isFolder()) {

				// A folder stays visible while any descendant component matches; with empty search
				// text, any folder that has a component with data passes.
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

		if (listChildNodes != null && !listChildNodes.isEmpty()) {

			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();

			// The search stops at the first matching descendant.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {

				ModuleNode node = itChildNodes.next();

				if (node.isComponent()) {

					if (node.getData() != null) {

						ModuleDetails module = (ModuleDetails) node.getData();

						containsUnfilteredChildren = findSearchText(module);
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
	 * Check if the search text matched any part of the module description or unique key.
	 * @param module the module to check against the search text.
	 * @return True if the search text matched any part of the module description or unique key. Otherwise, false.
	 */
	private boolean findSearchText(final ModuleDetails module) {
		
		// With a null module or empty search text every component passes, so clearing the search
		// box shows the full tree.
		if (module != null && !searchText.isEmpty()) {
			
			// The match is a case-insensitive substring test against the description or the unique
			// key. For example, "uart" matches "r_UART0" in the key.
			if (module.getComponentDescription().toLowerCase().contains(searchText.toLowerCase()) || module.getUniqueComponentKey().toLowerCase().contains(searchText.toLowerCase())) {
				
				return true;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Get the filter display name.
	 * @return the filter display name.
	 */
	@Override
	public String getFilterDisplayName() {
	
		// filter display name is not used for the search text
		return ""; //$NON-NLS-1$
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
	 * Get the filter data for search text.
	 * @return the filter data for search text.
	 */
	@Override
	public String getData() {

		return searchText;
	}

	/**
	 * Set the filter data search text. A null text is stored as an empty string.
	 * @param text the search text to set.
	 */
	public void setSearchText(final String text) {
		
		// Null is stored as an empty string, so findSearchText can call isEmpty without a null
		// check.
		searchText = text;
		
		if (searchText == null) { 
			searchText = ""; //$NON-NLS-1$
		}
	}

}
