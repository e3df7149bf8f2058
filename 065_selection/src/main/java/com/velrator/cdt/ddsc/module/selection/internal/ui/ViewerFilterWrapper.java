package com.velrator.cdt.ddsc.module.selection.internal.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A fixed slot in the viewer's filter list that hands on to the user filter selected last, so the
 * user filter can be exchanged without resetting the viewer's other filters. With no filter set
 * every element is shown.
 */
public class ViewerFilterWrapper extends ViewerFilter {

	private ViewerFilter viewerFilter = null;

	public void setViewerFilter(ViewerFilter viewerFilter) {
		this.viewerFilter = viewerFilter;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return (viewerFilter == null) || viewerFilter.select(viewer, parentElement, element);
	}
}
