/*
 * Registered as an OSGi resource listener for pre-close and pre-delete events only. When a project
 * is about to close or be deleted, it drops the cached pack module data held for that project's
 * name.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.osgi.service.component.annotations.Component;

/**
 * Resource listener to invalidate cache for packs content 
 */
@Component(service=IResourceChangeListener.class, immediate = false, property="event.mask:Integer="+(IResourceChangeEvent.PRE_CLOSE|IResourceChangeEvent.PRE_DELETE))
public class PacksCacheProjectListener implements IResourceChangeListener {

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        IResource resource;
        // For these event types the event resource is the affected project. The instanceof check
        // also filters out a null or non-project resource.
        if ((resource = event.getResource()) instanceof IProject) {
            IProject project = (IProject) resource;
            ModuleUtils.invalidateProjectCache(project.getName());
        }
    }

}
