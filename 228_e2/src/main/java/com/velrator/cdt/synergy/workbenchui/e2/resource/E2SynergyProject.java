/*
 * Wraps an Eclipse project as a Synergy project container of type PROJECT, giving getResource the
 * narrower IProject type.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyProjectContainer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * E2 implementation for Synergy Container (IProject resource).
 */
public class E2SynergyProject extends E2SynergyContainer implements
        ISynergyProjectContainer {

    /**
     * Constructor.
     * 
     * @param resource
     *            Project
     */
    public E2SynergyProject(IProject resource) {
        super(resource, IResource.PROJECT);
    }

    @Override
    public IProject getResource() {
        // The constructor only takes an IProject, so this cast matches what was stored.
        return (IProject) super.getResource();
    }
}
