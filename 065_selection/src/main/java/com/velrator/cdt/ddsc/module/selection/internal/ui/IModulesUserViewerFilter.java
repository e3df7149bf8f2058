/*
 * Describes one selectable user filter: its display name, its viewer filter and its data.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import org.eclipse.jface.viewers.ViewerFilter;

public interface IModulesUserViewerFilter {
	public String getFilterDisplayName();
	public ViewerFilter getViewerFilter();
	public String getData();
}
