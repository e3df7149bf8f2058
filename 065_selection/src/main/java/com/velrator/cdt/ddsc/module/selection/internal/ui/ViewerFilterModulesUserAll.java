package com.velrator.cdt.ddsc.module.selection.internal.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class implementation of ViewerFilter keeps all user components, whether they come from FSP or Non-FSP packs.
 * This class does not remove any nodes.
 */
public class ViewerFilterModulesUserAll extends ViewerFilter implements IModulesUserViewerFilter {

	/**
	 * The All filter has no version or search state, so its display name is the only text that
	 * tells it apart from the other filters.
	 */
	private static final String NAME_ALL = Messages.ViewerFilterModulesUserAll_ComponentsFilterAll;

	/**
	 * This method is used by the viewer to determine if an element is filtered out or not. 
	 * This method always returns true, so no node is filtered out.
	 * @return true for every node.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Every element passes, including folders that have no components, so the tree is shown
		// exactly as the model built it.
		return true;
	}
	
	/**
	 * Get the filter display name.
	 * @return the filter display name.
	 */
	@Override
	public String getFilterDisplayName() {
		return NAME_ALL;
	}

	/**
	 * Get the ViewerFilter for this filter.
	 * @return the ViewerFilter for this filter.
	 */
	@Override
	public ViewerFilter getViewerFilter() {
		
		// The filter is its own ViewerFilter, so adding or removing the returned object from a
		// viewer uses this same instance.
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
