/*
 * Wraps an Eclipse folder as a Synergy container of type FOLDER, giving getResource the narrower
 * IFolder type.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyFolder;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * E2 implementation for Synergy Folder (IFolder resource).
 */
public class E2SynergyFolder extends E2SynergyContainer implements
        ISynergyFolder {

    /**
     * Constructor.
     * 
     * @param resource
     *            Folder
     */
    public E2SynergyFolder(IFolder resource) {
        super(resource, IResource.FOLDER);
    }

    /**
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.synergy.workbenchui.e2.resource.E2SynergyContainer#getResource()
     */
    @Override
    public IFolder getResource() {
        // The constructor only accepts an IFolder, so the stored container can be cast back to
        // one.
        return (IFolder) super.getResource();
    }
}
