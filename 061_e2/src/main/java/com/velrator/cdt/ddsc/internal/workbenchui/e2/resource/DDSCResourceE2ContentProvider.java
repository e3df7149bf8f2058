/*
 * Supplies tree children for DDSC projects and containers. It asks the standard workbench content
 * provider for the underlying workspace resources, keeps only those whose type bit is in a mask,
 * and converts the rest to DDSC resources. The mask can be changed after construction and takes
 * effect on the next child request. Viewer input changes are forwarded to the wrapped provider.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import com.velrator.cdt.ddsc.internal.project.ide.resource.E2DDSCContainer;
import com.velrator.cdt.ddsc.internal.project.ide.resource.ResourceConversionUtil;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class DDSCResourceE2ContentProvider implements ITreeContentProvider {

    /**
     * Bit mask of IResource type constants. A child passes when its type shares at least one bit
     * with the mask, and a mask of zero or below passes nothing.
     */
    private int resourceTypes;

    private WorkbenchContentProvider workbenchContentProvider;

    public DDSCResourceE2ContentProvider(int filterResorceTypes) {
        resourceTypes = 0;
        setFilterResorceTypes(filterResorceTypes);
        workbenchContentProvider = new WorkbenchContentProvider();
    }

    public void setFilterResorceTypes(int filterResorceTypes) {
        resourceTypes = filterResorceTypes;
    }

    @Override
    public void dispose() {

    }
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        workbenchContentProvider.inputChanged(viewer, oldInput, newInput);

    }
    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }


    @Override
    public Object[] getChildren(Object parentElement) {
        if (workbenchContentProvider != null) {
            // A parent that is neither a DDSC project nor an E2 container keeps this empty array
            // and so yields no children.
            Object[] childrenResources = new IDDSCResource[0];
            if (parentElement instanceof IDDSCProject) {
                IProject project = Adapters.adapt(parentElement, IProject.class);
                childrenResources = workbenchContentProvider.getChildren(project);
            } else if (parentElement instanceof E2DDSCContainer) {
                IContainer parentContainer = ((E2DDSCContainer)parentElement).getResource();
                childrenResources = workbenchContentProvider.getChildren(parentContainer);
            }

            childrenResources = getFilteredResources(childrenResources);

            return ResourceConversionUtil.convertResourcesToDDSCResources(childrenResources);
        }
        return new IDDSCResource[0];
    }
    @Override
    public Object getParent(Object element) {
        return null;
    }
    @Override
    public boolean hasChildren(Object element) {
        // This counts the container's own members rather than the filtered list, so it can report
        // true even when every member would be filtered out.
        if (element instanceof E2DDSCContainer) {
            if (((E2DDSCContainer)element).members().length > 0) {
                return true;
            }
            return false;
        }
        return false;
    }
    private Object[] getFilteredResources(Object[] resources) {
        ArrayList<Object> results = new ArrayList<Object>();
        if (resourceTypes > 0) {
            for (int i = 0; i< resources.length; i++) {
                // For example, a mask of IResource.FOLDER keeps a folder (2 & 2 = 2) and drops a
                // file (1 & 2 = 0). Every element must be an IResource, or the cast fails.
                if ((((IResource)resources[i]).getType() & resourceTypes) > 0) {
                    results.add(resources[i]);
                }
            }
        }
        return results.toArray(new Object[0]);
    }
}
