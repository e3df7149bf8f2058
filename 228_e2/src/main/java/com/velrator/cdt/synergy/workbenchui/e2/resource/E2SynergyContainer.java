/*
 * Wraps an Eclipse container (project, folder or workspace root) as a Synergy container,
 * forwarding names and paths to it and turning its children into Synergy wrappers through
 * ResourceConversionUtil. Each call to members or findMember builds new wrapper objects, so two
 * wrappers for the same resource are not the same instance.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.project.resource.impl.AbstractSynergyResourceBase;
import com.velrator.cdt.synergy.workbenchui.e2.SynergyProjectWorkbenchUIE2Plugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Common impl for containers (all containers besides FILE).
 */
public class E2SynergyContainer extends AbstractSynergyResourceBase implements ISynergyContainer {

    /** Container */
    protected IContainer resource = null;

    /**
     * Constructor.
     * 
     * @param resource
     *            Container
     * @param resourceType
     *            Type of resource
     */
    public E2SynergyContainer(IContainer resource, int resourceType) {
        this(resource, resourceType, null);
    }

    /**
     * Constructor.
     * 
     * @param resource
     *            Container
     * @param resourceType
     *            Type of resource
     * @param parent
     *            Parent resource
     */
    public E2SynergyContainer(IContainer resource, int resourceType,
            ISynergyResource parent) {
        super(resourceType, parent);
        this.resource = resource;
    }

    public IContainer getResource() {
        return this.resource;
    }

    @Override
    public IPath getPath() {
        // Same value as getFullPath: the workspace-relative path, not the file system location.
        return this.resource.getFullPath();
    }

    @Override
    public String getDisplayName() {
        // The display name is the name of the wrapped container.
        return this.resource.getName();
    }

    @Override
    public ISynergyResource[] members() {
        // Any failure while listing the children, such as a container that does not exist or a
        // closed project, is logged and becomes an empty array, so callers see no members rather
        // than an exception.
        try {
            return ResourceConversionUtil
                    .convertResourcesToSynergyResources(this.resource.members());
        } catch (Exception e) {
            SynergyProjectWorkbenchUIE2Plugin.log(e);
            return new ISynergyResource[0];
        }
    }

    @Override
    public String getName() {
        return this.resource.getName();
    }

    @Override
    public IPath getProjectRelativePath() {
        return this.resource.getProjectRelativePath();
    }

    @Override
    public IPath getFullPath() {
        return this.resource.getFullPath();
    }

    @Override
    public IPath getLocation() {
        return this.resource.getLocation();
    }

    @Override
    public ISynergyResource findMember(String memberName) {
        // Eclipse treats memberName as a path relative to this container, so it may name a nested
        // member; null comes back when no such resource exists.
        IResource resourceFound = this.resource.findMember(memberName);
        if (resourceFound != null) {
            return ResourceConversionUtil
                    .convertResourceToSynergyResource(resourceFound);
        }
        return null;
    }

    @Override
    public ISynergyResource findMember(String memberName, int resourceType) {
        ISynergyResource resourceFound = this.findMember(memberName);
        // A member of another type counts as missing; for example, asking for a FOLDER when the
        // name matches a file returns null.
        if (resourceFound != null && resourceFound.getType() == resourceType) {
            return resourceFound;
        }
        return null;
    }
}
