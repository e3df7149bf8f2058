package com.velrator.cdt.synergy.module.selection.internal.ui;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This interface defines a user installable filter for modules.
 * From user this filter is represented by a display name.
 * Additionally a filter may have an optional input.
 *
 */
public interface IModulesUserViewerFilter {
   /**
    * Name shown in the filter combo; it also serves as the key for the filter's data.
    */
   public String getFilterDisplayName();
   public ViewerFilter getViewerFilter();
   /**
    * Optional input for the filter; may be null.
    */
   public String getData(); 
}
