package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.DialogSDKUIPlugin;
import com.velrator.hardwaredebug.launch.HardwareDebugConstants;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Sets up the hardware debug launch configuration of an imported Dialog SDK project: the J-Link
 * debugger and target device, and the J-Link script and SVD file that the project holds.
 */
public class DialogSDKDebugConfigMigrationHelper {

	private static final String JLINK_ARM_SERVER_ID = "com.velrator.hardwaredebug.rz.jlink"; //$NON-NLS-1$
	private static final String ATTR_JLINK_SCRIPT_FILE = "com.velrator.hardwaredebug.arm.jlink.jlink.scriptFile"; //$NON-NLS-1$
	private static final String ATTR_USE_DEFAULT_IO_MAP = "com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP"; //$NON-NLS-1$
	private static final String ATTR_IO_MAP = "com.velrator.cdt.launch.dsf.IO_MAP"; //$NON-NLS-1$
	private static final String JLINK_SCRIPT_EXTENSION = "JLinkScript"; //$NON-NLS-1$
	private static final String SVD_EXTENSION = "svd"; //$NON-NLS-1$
	private static final String DEFAULT_ARTIFACT_EXTENSION = "elf"; //$NON-NLS-1$

	private final IProject project;
	private final ILaunchConfigurationWorkingCopy wc;

	public DialogSDKDebugConfigMigrationHelper(IProject project, ILaunchConfigurationWorkingCopy wc) {
		this.project = project;
		this.wc = wc;
	}

	/**
	 * @return the file name of the project's build output: the artifact name and extension of the
	 *         default configuration, the project name and "elf" where these are not set
	 */
	public static String getProjectProgramFileName(IProject project) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		String name = info != null ? info.getBuildArtifactName() : null;
		String extension = info != null ? info.getBuildArtifactExtension() : null;
		if (name == null || name.isEmpty() || name.contains("${")) { //$NON-NLS-1$
			name = project.getName();
		}
		if (extension == null || extension.isEmpty()) {
			extension = DEFAULT_ARTIFACT_EXTENSION;
		}
		return name + "." + extension; //$NON-NLS-1$
	}

	/**
	 * Sets the J-Link debugger and the device on the configuration, and the debugger's defaults.
	 *
	 * @return false when no debugger is registered for J-Link, so the configuration should not be
	 *         saved
	 */
	public static boolean setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc, String deviceName,
			IProject project, IPath sdkPath, IProgressMonitor monitor) {
		wc.setAttribute(HardwareDebugConstants.ATTR_JTAG_DEVICE_ID, JLINK_ARM_SERVER_ID);
		wc.setAttribute(HardwareDebugConstants.ATTR_TARGET_DEVICE, deviceName);
		try {
			IVelratorGDBDevice gdbDevice = HardwareDebugUtils.getGDBJtagDevice(wc);
			if (gdbDevice == null) {
				DialogSDKUIPlugin.logException("No debugger found for " + project.getName(), null); //$NON-NLS-1$
				return false;
			}
			gdbDevice.setDefaults(wc, deviceName);
			return true;
		} catch (CoreException e) {
			DialogSDKUIPlugin.logException("Error setting hardware debug attributes", e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Points the configuration at the J-Link script and the SVD file found at the top of the
	 * project, where it has them.
	 */
	public void migrateDebugConfiguration() {
		IFile script = findFile(JLINK_SCRIPT_EXTENSION);
		if (script != null) {
			wc.setAttribute(ATTR_JLINK_SCRIPT_FILE, workspaceLocation(script));
		}
		IFile svd = findFile(SVD_EXTENSION);
		if (svd != null) {
			wc.setAttribute(ATTR_USE_DEFAULT_IO_MAP, false);
			wc.setAttribute(ATTR_IO_MAP, workspaceLocation(svd));
		}
	}

	private IFile findFile(String extension) {
		try {
			for (IResource member : project.members()) {
				if (member instanceof IFile file && extension.equalsIgnoreCase(file.getFileExtension())) {
					return file;
				}
			}
		} catch (CoreException e) {
			DialogSDKUIPlugin.logException("Error reading project " + project.getName(), e); //$NON-NLS-1$
		}
		return null;
	}

	private static String workspaceLocation(IFile file) {
		return "${workspace_loc:" + file.getFullPath().toString() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
