package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Simple content provider for showing project model content for standalone Synergy project usage.
 * 
 */
public class SynergyResourceStandaloneContentProvider implements ITreeContentProvider {

    // Filter for accepting types of content to view
    private int resourceTypes = 0;

    /**
     * Constructor for SynergyResourceStandaloneContentProvider.
     * 
     * @param resourceTypes
     *            type of model resources that the provider should accept
     */
    public SynergyResourceStandaloneContentProvider(int resourceTypes) {
        setFilterResorceTypes(resourceTypes);
    }

    /**
     * Set resource filter from resource types specified.
     * 
     * Note filter settings combine to create a filter which multiple types can pass (using OR mask operation).
     * 
     * @param resourceTypes
     *            to set as resource filter mask that model resources must pass
     */
    public void setFilterResorceTypes(int resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    /**
     * Disposes of content provider resources.
     */
    @Override
    public void dispose() {
        // Currently nothing created or allocated to dispose of
    }

    /**
     * Updates the provider when the input of the viewer changes.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Do nothing
    }

    /**
     * Get list of elements of content provider that are displayed in viewer.
     * 
     * @param inputElement
     *            input element to get elements(children) of
     * 
     * @return array of objects that are children of input element
     */
    @Override
    public Object[] getElements(Object inputElement) {

        return getChildren(inputElement);
    }

    /**
     * Get list of children of object specified.
     * 
     * <p>
     * Returns objects of type Object which are children of element provided.
     * </p>
     * 
     * 
     * @param parentElement
     *            to get children of
     * 
     * @return Object array of children (object or ISynergyResource)
     */
    @Override
    public Object[] getChildren(Object parentElement) {

        // Project model resource is handled differently than project root model
        if (parentElement != null) {

            if (parentElement instanceof ISynergyResource) {

                return getMembers((ISynergyResource) parentElement);

            } else if (parentElement instanceof ISynergyProject) {

                return getFilteredMembers(((ISynergyProject) parentElement).getMembers());

            }
        }

        // Unknown or null elements yield an empty array, never null, as JFace viewers expect.
        return new ISynergyResource[0];
    }

    /**
     * Get parent of project model resource specified.
     * 
     * Note: Project root resource would have no parent reported.
     * 
     * @param element
     *            to get parent resource of
     * @return parent resource (from model if was container) or null if not a model resource or was a root resource
     */
    @Override
    public Object getParent(Object element) {

        if (element instanceof ISynergyResource) {
            // A root container was built with a null parent, so the viewer gets null there and
            // stops walking up.
            return ((ISynergyResource) element).getParent();
        }

        return null;
    }

    /**
     * Determine whether model resource specified has children.
     * 
     * @param element
     *            to check for children
     * @return true if element provided has children of not
     */
    @Override
    public boolean hasChildren(Object element) {

        if (element instanceof ISynergyContainer) {

            ISynergyContainer container = (ISynergyContainer) element;

            // This counts all members without the type filter, so an expand arrow can appear on a
            // folder whose filtered children are empty.
            if (container.members().length > 0) {
                return true;
            } else {
                return false;
            }
        }

        if (element instanceof ISynergyProject) {

            ISynergyProject project = (ISynergyProject) element;

            if (project.getMembers().length > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Get list of members of the synergy model resource specified.
     * 
     * @param synergyResource
     *            to get members of
     * 
     * @return array of members (object or ISynergyResource)
     */
    private Object[] getMembers(ISynergyResource synergyResource) {

        // Members can only exist for synergy resources container which is not a file
        if (synergyResource instanceof ISynergyContainer) {

            // Get list of all members
            ISynergyResource[] members = ((ISynergyContainer) synergyResource).members();

            // Return filter matching children
            return getFilteredMembers(members);
        }

        return new ISynergyResource[0];
    }

    /**
     * Get list of project model resource members that are accepted by the filter.
     * 
     * @param members
     *            list of model resource elements to return only those that pass the filter
     * @return array of filtered members (matching those that pass the content filter)
     */
    private Object[] getFilteredMembers(ISynergyResource[] members) {

        // Apply filter to each member based on resource types of concern
        ArrayList<ISynergyResource> results = new ArrayList<>();

        for (int i = 0; i < members.length; i++) {

            // Types are treated as bit flags: a mask of 3 passes files (1) and folders (2), while
            // 0 passes nothing.
            if ((members[i].getType() & resourceTypes) > 0) {
                results.add(members[i]);
            }
        }

        return results.toArray(new ISynergyResource[results.size()]);
    }
}
