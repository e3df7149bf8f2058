package com.velrator.cdt.ddsc.pinconfigurator.codesign;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * DDSCConfiguration variant for Pin Configurator to also ensure that modified project configuration file is refreshed
 * in the IDE.
 */
public class DDSCConfiguration extends DDSCConfigurationHelper
{

    public DDSCConfiguration(IDDSCProject ddscProject, String projectGeneratedFspVersion ) throws CoreException
    {
        super( ddscProject, projectGeneratedFspVersion );
        // initialize is called here as well as being overridable, so a subclass override runs
        // before its own fields are assigned.
        initialize( );
    }

    @Override
    public void initialize( ) throws CoreException
    {
        // The refresh follows the base initialization so the file on disk is read after it may
        // have been rewritten.
        super.initialize( );
        // A project that does not adapt to IProject is not in the workspace, so there is no
        // resource to refresh.
        IProject project = Adapters.adapt(fDDSCProject,IProject.class);
        if ( project != null )
        {
            // Refresh the DDSC project configuration file
            project.getFile(fDDSCProject.getConfigurationFile().getName()).refreshLocal(IResource.DEPTH_ONE,
                new NullProgressMonitor());
        }
    }

}
