/*
 * Runs the pre-launch checks for a remote GDB debug launch and resolves the support-file target id
 * from the configured device. preLaunchCheck runs the migration, device-support and debug-support
 * checks in turn, then the termination check unless the configuration is a successive launch, and
 * stops at the first failure. Attach launches succeed before the inherited checks run. Dialogs are
 * opened on the UI thread through Display.syncExec, which blocks the caller until they close.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.dialog.ui.InvalidMessageFormatException;
import com.velrator.cdt.dialog.ui.messageDialogLink;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.RGdbLaunchDelegate;
import com.velrator.cdt.launch.dsf.ui.LaunchTerminationManager;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Launches Velrator C / C++ Application
 *
 * is called during Debug or Run-Debug launches
 *
 */
@ThreadSafe
public class GdbRemoteDSFLaunchDelegate extends RGdbLaunchDelegate {

	/**
	 * This function displays a Debug Support missing window.
	 */
	private static boolean installDevicesPrompt(String family) {
		// Carries the dialog result out of the syncExec lambda, which cannot assign a local
		// variable; it stays null if no dialog was opened.
		final AtomicReference<Integer> deviceInstall = new AtomicReference<Integer>();
		Display display = Display.getDefault();
		String device = "";
		display.syncExec(() -> {
			final IWorkbench wb = PlatformUI.getWorkbench();
			final IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			win.getActivePage();
			Shell shell = win.getShell();

			messageDialogLink link = null;
			try {
				link = new messageDialogLink(shell, Messages.GDB_DEBUG_SUPPORT_MISSING,
						Messages.GDB_DEBUG_SUPPORT_MESSAGE, "com.velrator.cdt.InstallNewSoftwareCommand");
			} catch (InvalidMessageFormatException e) {
				Activator.logException(e);
			}
			/* If link is not null, open the dialog */
			if (link != null) {
				deviceInstall.set(link.open());
			}
		});

		// Only a return value of 0 from open() yields true; a null result (no dialog) or any other
		// value yields false.
		return Integer.valueOf(0).equals(deviceInstall.get()) ? true : false;
	}

	protected boolean supportedDeviceCheck(ILaunchConfiguration config) {
		try {
			String serverId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");

			GDBServerContributionFactory instance = GDBServerContributionFactory.getInstance();
			GDBServerContribution contribution = instance.getGDBServerContribution(serverId);
			// A missing device id attribute defaults to "" and is looked up like any other id.
			boolean isDeviceSupport = contribution != null;

			if (isDeviceSupport) {
				return true;
			}

			Display display = Display.getDefault();
			// Blocks until the user dismisses the error dialog, so false is returned only after
			// that.
			display.syncExec(() -> {
				final IWorkbench wb = PlatformUI.getWorkbench();
				final IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
				Shell shell = win.getShell();
				MessageDialog.openError(shell, "Debug Support",
						"Debug support is not installed for this launch configuration");
			});
			
			return false;

		} catch (CoreException e) {
			// A failure to read the attribute is logged and the check then passes, so the launch
			// is not blocked.
			Activator.logException(e);
		}
		return true;
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor)
			throws CoreException {

		// Read up front because terminateCheck needs to know whether this launch starts its own
		// server.
		boolean startServer = config.getAttribute("com.velrator.cdt.core.startServer", true);
		if (!(launchConfigMigrationCheck(config))) {
			return false;
		}

		if (!(supportedDeviceCheck(config))) {
			return false;
		}

		if (!(debugSupportCheck(config, monitor))) {
			return false;
		}

		boolean successiveLaunch = isSuccessiveLaunch(config);
		// A successive launch (non-zero MultipleLaunchIndex) skips the termination check entirely.
		if (!successiveLaunch && !LaunchTerminationManager.terminateCheck(getCurrentLaunch(), startServer)) {
			return false;
		}


		// Attach launches return here, so the inherited preLaunchCheck is never run for them.
		if (LaunchUtils.getIsAttach(config)) {
			return true;
		}

		if (!super.preLaunchCheck(config, mode, monitor)) {
			return false;
		}
		return true;
	}

	@Override
	protected String getSupportFileId(ILaunchConfiguration config) {
		String targetId = null;

		// get the support file target id from the device (if there is one)
		IVelratorGDBDevice dev = null;
		try {
			dev = HardwareDebugUtils.getGDBJtagDevice(config);
		} catch (NullPointerException | CoreException e) {
			Activator.log(e);
		}
		if (dev != null) {
			targetId = dev.getSupportFileTargetId(config);
		}
		return targetId;
	}

	protected boolean isSuccessiveLaunch(ILaunchConfiguration config) {
		int index = 0;
		try {
			// The default of 0 is kept when the attribute is absent or unreadable; for example, an
			// index of 2 makes this a successive launch, while 0 does not.
			index = config.getAttribute("MultipleLaunchIndex", index);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		if (index != 0) {
			return true;
		}
		return false;
	}
}
