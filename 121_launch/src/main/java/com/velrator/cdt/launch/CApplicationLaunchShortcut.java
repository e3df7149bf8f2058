/*
 * Turns a selection or an editor into one executable binary, then into a launch configuration,
 * which it launches in the requested mode. A selection is scanned in order, and the first element
 * that adapts to a binary, or to a C project holding an executable, is used; an editor's input is
 * mapped to its resource's project. Existing configurations of the C application type are matched
 * by program path and project name, and without a match one is created and saved. Failures are
 * logged, not thrown: a failed binary lookup skips the element, a failed search falls back to
 * creating a configuration, and a failed creation launches nothing.
 */
package com.velrator.cdt.launch;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

import com.velrator.cdt.launch.dsf.Activator;

/**
 * Runs or debugs the C application of the selection (a binary, or the first executable of a
 * project) with a configuration of the type {@link #getCLaunchConfigType()} gives: the first
 * configuration made for that binary, else a new one from {@link #createConfiguration(IBinary, String)}.
 */
public class CApplicationLaunchShortcut implements ILaunchShortcut {

	/**
	 * These ids are compared as plain strings with the launch manager's types and with each
	 * configuration's attributes.
	 */
	private static final String LOCAL_APPLICATION_TYPE = "org.eclipse.cdt.launch.applicationLaunchType"; //$NON-NLS-1$
	private static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	protected ILaunchConfigurationType getCLaunchConfigType() {
		return getLaunchManager().getLaunchConfigurationType(LOCAL_APPLICATION_TYPE);
	}

	@Override
	public void launch(ISelection selection, String mode) {
		// A selection that is not structured launches nothing; the first element that yields a
		// binary is launched and the rest are ignored.
		if (selection instanceof IStructuredSelection structured) {
			for (Object element : structured.toList()) {
				IBinary bin = findBinary(element);
				if (bin != null) {
					launch(bin, mode);
					return;
				}
			}
		}
	}

	@Override
	public void launch(IEditorPart editor, String mode) {
		// Only the resource's project matters, so any file of a C project launches that project's
		// first executable.
		IResource resource = Adapters.adapt(editor.getEditorInput(), IResource.class);
		// An input that does not adapt to a resource launches nothing.
		IBinary bin = resource == null ? null : findBinary(resource.getProject());
		if (bin != null) {
			launch(bin, mode);
		}
	}

	private void launch(IBinary bin, String mode) {
		ILaunchConfiguration config = findLaunchConfiguration(bin, mode);
		// A null configuration means creation failed and was already logged.
		if (config != null) {
			DebugUITools.launch(config, mode);
		}
	}

	private IBinary findBinary(Object element) {
		// A binary element is used as it is; otherwise the element is tried as a project.
		IBinary bin = Adapters.adapt(element, IBinary.class);
		if (bin != null) {
			return bin;
		}
		IProject project = Adapters.adapt(element, IProject.class);
		// A null from create ends the search with no binary.
		ICProject cproject = project == null ? null : CoreModel.getDefault().create(project);
		if (cproject == null) {
			return null;
		}
		try {
			// The container is scanned in its own order and the first executable wins; binaries
			// that are not executable are skipped.
			for (IBinary candidate : cproject.getBinaryContainer().getBinaries()) {
				if (candidate.isExecutable()) {
					return candidate;
				}
			}
		} catch (CModelException e) {
			// A model failure is logged and counts as no binary, so launch with a selection moves
			// on to the next element.
			Activator.log(e);
		}
		return null;
	}

	/** The first configuration of the type that names the binary's project and program; else a new one. */
	protected ILaunchConfiguration findLaunchConfiguration(IBinary bin, String mode) {
		try {
			// The program is the binary's path relative to its project; it and the project name
			// must equal the stored attributes exactly.
			String program = bin.getResource().getProjectRelativePath().toString();
			String project = bin.getCProject().getElementName();
			for (ILaunchConfiguration config : getLaunchManager().getLaunchConfigurations(getCLaunchConfigType())) {
				// Missing attributes read as an empty string, so a configuration lacking either
				// one does not match a real binary.
				if (program.equals(config.getAttribute(ATTR_PROGRAM_NAME, "")) //$NON-NLS-1$
						&& project.equals(config.getAttribute(ATTR_PROJECT_NAME, ""))) { //$NON-NLS-1$
					return config;
				}
			}
		} catch (CoreException e) {
			// A failed search is logged and a new configuration is made, so the launch still goes
			// ahead.
			Activator.log(e);
		}
		// This is reached with no match or after a failure, so each such call creates and saves
		// another configuration.
		return createConfiguration(bin, mode);
	}

	/** Makes and saves a configuration for the binary. */
	protected ILaunchConfiguration createConfiguration(IBinary bin, String mode) {
		try {
			// doSave turns the working copy into a stored configuration, and that stored
			// configuration is what gets launched.
			return CLaunchUtils.createCLaunchConfigurationFromBinary(bin, getCLaunchConfigType(), getLaunchManager())
					.doSave();
		} catch (CoreException e) {
			Activator.log(e);
			// A null tells the private launch method to skip launching.
			return null;
		}
	}
}
