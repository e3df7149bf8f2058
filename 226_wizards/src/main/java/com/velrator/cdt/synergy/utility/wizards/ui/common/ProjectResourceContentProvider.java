/*
 * Feeds a JFace tree viewer with Synergy resources. A project input yields its members as the
 * roots, and a container yields its members as children. Any other element, and any null member
 * array, gives an empty array. hasChildren relies on getChildren, and each resource reports its
 * own parent.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of a Synergy project: the project's members at the top, the members of each
 * folder below it. Files are leaves.
 */
public class ProjectResourceContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ISynergyProject) {
			ISynergyResource[] members = ((ISynergyProject) inputElement).getMembers();
			return members != null ? members : new Object[0];
		}
		// Input that is not a project is handled like a container, so a folder given as input
		// shows its members as the roots.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ISynergyContainer) {
			ISynergyResource[] members = ((ISynergyContainer) parentElement).members();
			return members != null ? members : new Object[0];
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof ISynergyResource ? ((ISynergyResource) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Builds the whole member array only to test that it is non-empty, so an empty folder
		// shows as a leaf.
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
