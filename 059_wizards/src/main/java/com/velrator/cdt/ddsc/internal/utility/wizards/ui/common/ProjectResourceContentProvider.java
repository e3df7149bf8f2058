package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of a DDSC project: the project's members at the top, the members of each
 * folder below it. Files are leaves.
 */
public class ProjectResourceContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IDDSCProject) {
			IDDSCResource[] members = ((IDDSCProject) inputElement).getMembers();
			return members != null ? members : new Object[0];
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IDDSCContainer) {
			IDDSCResource[] members = ((IDDSCContainer) parentElement).members();
			return members != null ? members : new Object[0];
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof IDDSCResource ? ((IDDSCResource) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing is cached.
	}

	@Override
	public void dispose() {
		// Nothing to release.
	}
}
