/*
 * Gives EASE scripts one function that looks up a workspace project by name and returns a newly
 * loaded SynergyConfiguration for it. Each call parses the configuration file again and builds new
 * models.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.scripting.BundleUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ease.modules.WrapToScript;

/** 
 * These methods can be used in scripts, e.g.
 * openSynergyConfiguration(projectName);
 */
public class SynergyConfigurationScriptModule {

    @WrapToScript
    public SynergyConfiguration openSynergyConfiguration(String projectName) throws CoreException {             
        IProject resource = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        // A name with no project in the workspace fails here, before any adaptation is tried.
        if (resource.exists() == false) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                    "Project not found: " + projectName)); //$NON-NLS-1$
        }

        // The adapted project goes straight into the constructor, which reads its configuration
        // file.
        ISynergyProject project = Adapters.adapt(resource, ISynergyProject.class);
        return new SynergyConfiguration(project);
    }        

}
