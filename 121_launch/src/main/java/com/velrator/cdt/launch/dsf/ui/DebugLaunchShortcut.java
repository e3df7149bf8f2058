package com.velrator.cdt.launch.dsf.ui;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

import com.velrator.cdt.launch.CLaunchUtils;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

/**
 * Debugs the executable of the selection (a binary, or the first executable of a project) with a
 * launch configuration of the type that {@link #getLaunchConfigType()} gives: a configuration for
 * that binary is reused, else one is made for it with the first debug probe (GDB server) that
 * {@link #isApplicableGDBServerContribution(GDBServerContribution)} accepts.
 */
public abstract class DebugLaunchShortcut implements ILaunchShortcut {

	private static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	private static final String ATTR_JTAG_DEVICE_ID = "com.velrator.cdt.core.jtagDeviceId"; //$NON-NLS-1$

	/** The hardware debug (GDB remote) configuration type; shortcuts for another type override it. */
	protected ILaunchConfigurationType getLaunchConfigType() {
		return getLaunchManager().getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"); //$NON-NLS-1$
	}

	/** Whether a new configuration may use the GDB server (debug probe). */
	protected boolean isApplicableGDBServerContribution(GDBServerContribution contrib) {
		return true;
	}

	@Override
	public void launch(ISelection selection, String mode) {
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
		IResource resource = Adapters.adapt(editor.getEditorInput(), IResource.class);
		IBinary bin = resource == null ? null : findBinary(resource.getProject());
		if (bin != null) {
			launch(bin, mode);
		}
	}

	/** Debugs the binary with its configuration. */
	protected void launch(IBinary bin, String mode) {
		ILaunchConfiguration config = findLaunchConfiguration(bin, mode);
		if (config != null) {
			DebugUITools.launch(config, mode);
		}
	}

	/** The binary the element stands for: itself, or the first executable of its project. */
	private IBinary findBinary(Object element) {
		IBinary bin = Adapters.adapt(element, IBinary.class);
		if (bin != null) {
			return bin;
		}
		IProject project = Adapters.adapt(element, IProject.class);
		if (project == null) {
			IResource resource = Adapters.adapt(element, IResource.class);
			project = resource == null ? null : resource.getProject();
		}
		ICProject cproject = project == null ? null : CoreModel.getDefault().create(project);
		if (cproject == null) {
			return null;
		}
		try {
			for (IBinary candidate : cproject.getBinaryContainer().getBinaries()) {
				if (candidate.isExecutable()) {
					return candidate;
				}
			}
		} catch (CModelException e) {
			Activator.log(e);
		}
		return null;
	}

	/**
	 * The configuration to debug the binary with: the one configuration made for it, the one the
	 * user picks of several, or a new one when there is none.
	 */
	protected ILaunchConfiguration findLaunchConfiguration(IBinary bin, String mode) {
		List<ILaunchConfiguration> candidates = new ArrayList<>();
		try {
			for (ILaunchConfiguration config : getLaunchManager().getLaunchConfigurations(getLaunchConfigType())) {
				if (isCandidateLaunchConfiguration(config, bin, mode)) {
					candidates.add(config);
				}
			}
		} catch (CoreException e) {
			Activator.log(e);
		}
		if (candidates.isEmpty()) {
			return createConfiguration(bin);
		}
		if (candidates.size() == 1) {
			return candidates.get(0);
		}
		return chooseConfiguration(candidates);
	}

	/** Whether the configuration debugs the binary: it names the binary's project and program. */
	protected boolean isCandidateLaunchConfiguration(ILaunchConfiguration config, IBinary bin, String mode)
			throws CoreException {
		String program = config.getAttribute(ATTR_PROGRAM_NAME, ""); //$NON-NLS-1$
		String project = config.getAttribute(ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		return bin.getResource() != null && bin.getCProject() != null
				&& bin.getResource().getProjectRelativePath().toString().equals(program)
				&& bin.getCProject().getElementName().equals(project);
	}

	/** Makes and saves a configuration for the binary, with the first GDB server this shortcut accepts. */
	protected ILaunchConfiguration createConfiguration(IBinary bin) {
		try {
			ILaunchConfigurationWorkingCopy wc = CLaunchUtils.createCLaunchConfigurationFromBinary(bin,
					getLaunchConfigType(), getLaunchManager());
			for (GDBServerContribution contrib : GDBServerContributionFactory.getInstance().getGDBServerContribution()) {
				if (isApplicableGDBServerContribution(contrib)) {
					wc.setAttribute(ATTR_JTAG_DEVICE_ID, contrib.getServerId());
					break;
				}
			}
			return wc.doSave();
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
	}

	private ILaunchConfiguration chooseConfiguration(List<ILaunchConfiguration> configs) {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new WorkbenchLabelProvider() {
					@Override
					protected String decorateText(String input, Object element) {
						return element instanceof ILaunchConfiguration c ? c.getName() : input;
					}
				});
		dialog.setElements(configs.toArray());
		dialog.setTitle("Launch Configuration Selection"); //$NON-NLS-1$
		dialog.setMessage("Choose a launch configuration to debug:"); //$NON-NLS-1$
		dialog.setMultipleSelection(false);
		return dialog.open() == Window.OK ? (ILaunchConfiguration) dialog.getFirstResult() : null;
	}

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}
}
