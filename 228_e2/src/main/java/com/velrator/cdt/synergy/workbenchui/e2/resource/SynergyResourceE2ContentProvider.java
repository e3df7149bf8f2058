/*
 * Feeds JFace tree viewers with Synergy resource wrappers. It asks an Eclipse
 * WorkbenchContentProvider for the Eclipse children of a project or container, keeps only those
 * whose type bits match the filter, and wraps the rest through ResourceConversionUtil. Top-level
 * elements are the children of the viewer input, and input changes are passed on to the workbench
 * provider. The filter can be replaced at any time and applies from the next getChildren call.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Impl for Synergy resource content provider within E2 - a wrapper around the
 * {@link WorkbenchContentProvider} class.
 */
public class SynergyResourceE2ContentProvider implements ITreeContentProvider {

    /** Resource types to filter */
    private int resourceTypes = 0;
    /** Internal impl */
    private WorkbenchContentProvider workbenchContentProvider;

    /**
     * Constructor.
     *
     * @param resourceTypes
     *            Resource types to filter
     */
    public SynergyResourceE2ContentProvider(int resourceTypes) {
        this.setFilterResorceTypes(resourceTypes);
        this.workbenchContentProvider = new WorkbenchContentProvider();
    }

    public void setFilterResorceTypes(int resourceTypes) {
        // A bit mask of IResource type constants; zero or a negative value lets no child through.
        this.resourceTypes = resourceTypes;
    }

    @Override
    public void dispose() {
        // Nothing here
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.workbenchContentProvider.inputChanged(viewer, oldInput, newInput);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return this.getChildren(inputElement);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (workbenchContentProvider != null) {
            // Parents of any other type keep this empty array and so get no children.
            Object[] childrenResources = new ISynergyResource[0];
            if (parentElement instanceof ISynergyProject) {
                // A Synergy project is first adapted to its Eclipse project so that the workbench
                // provider can list it.
                IProject project = Adapters.adapt(parentElement,
                        IProject.class);
                childrenResources = this.workbenchContentProvider
                        .getChildren(project);
            } else if (parentElement instanceof E2SynergyContainer) {
                IContainer parentContainer = ((E2SynergyContainer) parentElement)
                        .getResource();
                childrenResources = this.workbenchContentProvider
                        .getChildren(parentContainer);
            }
            childrenResources = this.getFilteredResources(childrenResources);
            return ResourceConversionUtil
                    .convertResourcesToSynergyResources(childrenResources);
        } else {
            return new ISynergyResource[0];
        }
    }

    @Override
    public Object getParent(Object element) {
        // Always null, so viewers cannot find the parent of an element from this provider.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof E2SynergyContainer) {
            // Decided by listing and wrapping the container's members without the type filter, so
            // a container may report children yet yield none after filtering.
            if (((E2SynergyContainer) element).members().length > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Filter out the passed in resources based on the resource type filters
     * on this content provider
     *
     * @param resources
     *            Resources to be filtered
     * @return the filtered resources
     */
    private Object[] getFilteredResources(Object[] resources) {
        ArrayList<Object> results = new ArrayList<Object>();
        // With the Eclipse constants FILE=1, FOLDER=2 and PROJECT=4, a filter of 6 keeps folders
        // and projects because 2&6 and 4&6 are non-zero, and drops files because 1&6 is 0. Every
        // element must be an IResource, as it is cast before the test.
        if (this.resourceTypes > 0) {
            for (int idx = 0; idx < resources.length; idx++) {
                if ((((IResource) resources[idx]).getType()
                        & this.resourceTypes) > 0) {
                    results.add(resources[idx]);
                }
            }
        }
        return results.toArray(new Object[0]);
    }
}
