package com.velrator.cdt.dialogsdk.ui.project;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters the project list based on whether a project is conflicting with an existing one.
 */
public class ProjectConflictingFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Keeps only non-conflicting projects; elements must be ProjectImport, or the cast fails.
        return !((ProjectImport) element).isConflict();
    }
}
