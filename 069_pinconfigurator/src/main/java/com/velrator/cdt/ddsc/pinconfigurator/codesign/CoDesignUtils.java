package com.velrator.cdt.ddsc.pinconfigurator.codesign;

import com.velrator.cdt.ddsc.internal.project.constructor.DdscExistingProjectConstructor;
import com.velrator.cdt.ddsc.pinconfigurator.BundleUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Utility methods for IDE design-time co-design between Pin Configurator and Peripheral Configurator.
 */
@SuppressWarnings({"javadoc", "nls" })
public class CoDesignUtils
{

    private CoDesignUtils( )
    {
    }

    /**
     * Get the DDSC project associated with an Eclipse project.
     */
    public static IDDSCProject getDdscProject( IProject project ) throws CoreException
    {
        // Throws instead of returning null, so callers of this overload always get a non-null
        // project or a CoreException.
        IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class );
        if ( ddscProject == null )
        {
            throwCoreException( "Project is not a DDSC project: " + project.getName( ) );
        }
        return ddscProject;
    }

    /**
     * Get the DDSC project for a workspace project, or construct one from the project configuration file.
     */
    public static IDDSCProject getDdscProject(String projectId, String projectConfigFile) throws CoreException
    {
        // findMember returns null for an unknown id, and then the instanceof test fails, so an
        // unknown id falls through to the file-based constructor.
        IResource project = ResourcesPlugin.getWorkspace().getRoot().findMember(projectId);
        if ( project instanceof IProject ddscProject )
        {
            return getDdscProject(ddscProject);
        }
        // The path is formed as projectId followed by the file name, e.g. "blinky" and
        // "configuration.xml" give "blinky/configuration.xml".
        return DdscExistingProjectConstructor.getInstance().construct(new Path(projectId).append(projectConfigFile), null);
    }

    // Always throws; the return after a call is reached only when no exception occurs, so code
    // after it may assume success.
    public static void throwCoreException( String message ) throws CoreException
    {
        throw new CoreException( new Status( IStatus.ERROR, BundleUtils.PLUGIN_ID, message ) );
    }

}
