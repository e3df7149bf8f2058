package com.velrator.cdt.ddsc.scripting;

import com.velrator.cdt.ddsc.internal.project.constructor.DdscExistingProjectConstructor;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Utilty methods for use with script operations.
 */
public class DdscScriptUtils {
	private DdscScriptUtils() {
		// not instantiable
	}

	/**
	 * Gets an {@code IProject} from its name.  Throws if the project does not exist in the workspace.
	 * @param projectName The name of the project
	 * @return The project corresponding to the given name
	 * @throws CoreException
	 */
	public static IProject getProject(String projectName) throws CoreException {
		// getProject only creates a handle and never returns null, so existence has to be checked
		// separately.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.exists()) {
			// Always throws; the return below is reached only for existing projects.
			throwCoreException("Project not found: " + projectName); //$NON-NLS-1$
		}
		return project;
	}

	/**
	 * Gets a {@code IDDSCProject} that is adapted from an {@code IProject}.
	 * @param project The project
	 * @return The DDSC customization of the project
	 * @see Adapters#adapt(Object, Class)
	 * @throws CoreException
	 */
	public static IDDSCProject getDdscProject(final IProject project) throws CoreException {
		// The adapter returns null for projects that carry no DDSC nature or configuration, which
		// is turned into a CoreException here.
		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
		if (ddscProject == null) {
			throwCoreException("Project is not a DDSC project: " + project.getName()); //$NON-NLS-1$
		}

		return ddscProject;
	}

	/**
	 * Gets a DDSC project either directly from a CDT project (which will also work for a newly created project)
	 * or from a DDSC configuration file (which is safe to use from automated scripts)
	 * @param projectName The name of a project (either a CDT project or relative path to the DDSC configuration file)
	 * @param configFileName The name of the config file to look for if the projectName is not a CDT project
	 * @return The IDDSCProject representation of the project
	 */
	public static IDDSCProject getDdscProject(String projectName, String configFileName) throws CoreException {
		// If its a CDT project, get it
		IResource projectResource = ResourcesPlugin.getWorkspace().getRoot().findMember(projectName);
		// findMember returns null for an unknown name and a folder or file for a nested path, so
		// only a top-level project takes this branch.
		if(projectResource instanceof IProject) {
			return getDdscProject((IProject) projectResource);
		}

		// Else, generate it
		return DdscExistingProjectConstructor.getInstance().construct(new Path(projectName).append(configFileName), null);
	}

	/**
	 * Throw a {@code CoreException} with an error status using the given message.
	 * @param message
	 * @throws CoreException
	 */
	public static void throwCoreException(String message) throws CoreException {
		// The status carries this plug-in's ID so log entries and error dialogs point back to the
		// scripting bundle.
		throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, message));
	}

	/**
	 * If the given progress monitor is non-{@code null}, return it unchanged; otherwise
	 * return a {@link NullProgressMonitor}.  This allows the callers
	 * to avoid a null check.
	 *
	 * @param monitor The progress monitor, possibly {@code null}
	 * @return The given {@code monitor} if non-{@code null}, or a new {@link NullProgressMonitor} if
	 *         {@code monitor} is {@code null}
	 */
	public static IProgressMonitor getNullSafeMonitor(IProgressMonitor monitor) {
		// A fresh monitor is created on each null call; cancellation requests on it are never seen
		// by anyone.
		return (monitor == null) ? new NullProgressMonitor() : monitor;
	}
}
