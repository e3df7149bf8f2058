package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.project.resource.impl.AbstractSynergyResourceBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Utility class for converting the Eclipse resources to Synergy resources.
 */
public class ResourceConversionUtil {

    /**
     * Constructor.
     */
    private ResourceConversionUtil() {
        // Nothing here
    }

    /**
     * Given an Eclipse resource, create a wrapper around the resource.
     * 
     * @param resource
     *            The resource to encapsulate
     * @return {@link ISynergyResource} object
     */
    public static ISynergyResource convertResourceToSynergyResource(
            IResource resource) {
        AbstractSynergyResourceBase synergyResource = null;
        if (resource != null) {
            // Each type code maps to exactly one wrapper class; the containers expose typed
            // resources that depend on this mapping.
            switch (resource.getType()) {
            case IResource.FILE:
                synergyResource = new E2SynergyFile((IFile) resource);
                break;
            case IResource.FOLDER:
                synergyResource = new E2SynergyFolder((IFolder) resource);
                break;
            case IResource.PROJECT:
                synergyResource = new E2SynergyProject((IProject) resource);
                break;
            // The workspace root has no dedicated wrapper, so it uses the plain container wrapper
            // tagged ROOT.
            case IResource.ROOT:
                synergyResource = new E2SynergyContainer((IContainer) resource,
                        IResource.ROOT);
                break;
            default:
                // An unknown type leaves the result null; that only fails when assertions are
                // enabled.
                assert (false);
                break;
            }
        }
        return (ISynergyResource) synergyResource;
    }

    /**
     * Given a set of eclipse resources, create a set of wrappers around the
     * resources.
     * 
     * @param resources
     *            The resources to encapsulate
     * @return array of {@link ISynergyResource} objects
     */
    public static ISynergyResource[] convertResourcesToSynergyResources(
            IResource[] resources) {
        List<ISynergyResource> synergyResources = new ArrayList<ISynergyResource>();
        // A null array throws here; an empty array gives an empty result.
        if (resources.length > 0) {
            for (IResource resource : resources) {
                // Null entries are kept as null elements, so the result has the same length and
                // order as the input.
                synergyResources.add(convertResourceToSynergyResource(resource));
            }
        }
        return synergyResources
                .toArray(new ISynergyResource[synergyResources.size()]);
    }

    /**
     * Given a set of eclipse resources, create a set of wrappers around the
     * resources.
     * 
     * @param resources
     *            The resources to encapsulate
     * @return array of {@link ISynergyResource} objects
     */
    public static ISynergyResource[] convertResourcesToSynergyResources(
            Object[] resources) {
        List<ISynergyResource> synergyResources = new ArrayList<ISynergyResource>();
        if (resources.length > 0) {
            for (Object resource : resources) {
                // Non-resource objects are silently dropped, so the result may be shorter than the
                // input.
                if (resource instanceof IResource) {
                    synergyResources
                            .add(convertResourceToSynergyResource((IResource) resource));
                }
            }
        }
        return synergyResources
                .toArray(new ISynergyResource[synergyResources.size()]);
    }
}
