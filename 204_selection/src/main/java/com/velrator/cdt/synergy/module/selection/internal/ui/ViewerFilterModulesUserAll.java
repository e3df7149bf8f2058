/*
 * Filter entry shown as "All" that accepts every element. It acts both as the combo entry and as
 * its own viewer filter, and needs no input data.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerFilterModulesUserAll extends ViewerFilter implements IModulesUserViewerFilter {

  private static final String NAME_ALL = "All";
  
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    return true;
  }

  @Override
  public String getFilterDisplayName() {
    return NAME_ALL;
  }

  @Override
  public ViewerFilter getViewerFilter() {
    return this;
  }

  @Override
  public String getData() {
    // No input for filter necessary
    return null;
  }
}
