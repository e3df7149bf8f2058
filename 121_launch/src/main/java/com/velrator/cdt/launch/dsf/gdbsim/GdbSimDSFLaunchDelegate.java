package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.RGdbLaunchDelegate;
import com.velrator.cdt.launch.dsf.gdbremote.Messages;
import com.velrator.cdt.launch.dsf.ui.LaunchTerminationManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.IGDBLaunchConfigurationConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class GdbSimDSFLaunchDelegate extends RGdbLaunchDelegate
{
	public GdbSimDSFLaunchDelegate()
	{
		super();
	}

	/**
	 * @see GdbLaunchDelegate.newServiceFactory(ILaunchConfiguration, String).
	 * Creates instance of <code>GdbSimDebugServicesFactory</code>.
	 * @param config the launch configuration
	 * @param version the GDB version as a string
	 */
	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version)
	{
		return new GdbSimDebugServicesFactory(config, version);
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor)
		throws CoreException
	{
		// Checks run in order and the first false aborts the launch: migration, debug support,
		// then terminating an existing launch.
		if (!launchConfigMigrationCheck(config))
		{
			return false;
		}
		if (!debugSupportCheck(config, monitor))
		{
			return false;
		}
		if (!LaunchTerminationManager.terminateCheck(getCurrentLaunch(), false))
		{
			return false;
		}
		return super.preLaunchCheck(config, mode, monitor);
	}

	@Override
	protected String getSupportFileId(ILaunchConfiguration configuration) {
		// An empty default keeps the matcher from receiving null when the attribute cannot be
		// read.
		String gdbCommand = "";
		String targetId = null;
		try {
			gdbCommand = configuration.getAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, "").trim(); //$NON-NLS-1$

		} catch (CoreException e) {
			Activator.log(e);
		}
		// Only a GDB command beginning with the support placeholder yields an id; for example
		// "${velrator.support.targetLoc:rh850-debug}/gdb" gives "rh850-debug". Anything else
		// returns null.
		Pattern gdbPattern = Pattern.compile("\\$\\{renesas.support.targetLoc:(?<targetId>[\\w\\-\\.]+)\\}.*");
		Matcher gdbMatcher = gdbPattern.matcher(gdbCommand);
		if (gdbMatcher.matches()) {
			targetId = gdbMatcher.group("targetId");
		}
		return targetId;
	}

	/**
	 * Check if this is a legacy launch configuration and then migrate it if the
	 * configuration is incompatible.
	 * Prompts user before performing the migration.
	 *
	 * @return true if migration was not required or successfully performed
	 */
	@Override
	protected boolean launchConfigMigrationCheck(ILaunchConfiguration configuration)
	{
		try
		{
			boolean needsMigration = configuration.isMigrationCandidate();
			if (!needsMigration)
			{
				return true;
			}
			else
			{
				if (migratePrompt())
				{
					configuration.migrate();
					// Migration is re-checked because migrate() may leave the configuration still
					// a candidate; that case shows an error and stops the launch.
					if (!configuration.isMigrationCandidate())
					{
						return true;
					}
					else
					{
						final Display display = Display.getDefault();
						// Dialogs must be opened on the UI thread; syncExec blocks until the user
						// closes it.
						display.syncExec(() -> {
							IWorkbench wb = PlatformUI.getWorkbench();
							IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
							Shell shell = win.getShell();
							MessageDialog.openError(shell,
								Messages.GdbRemoteDSFLaunchDelegate_MigrationFailed_Title,
								Messages.GdbRemoteDSFLaunchDelegate_MigrationFailed_Message);
						});

						return false;
					}
				}
				else
				{
					return false;
				}
			}
		}
		catch (CoreException e)
		{
			Activator.logException(e);
			// Continue with the launch if the check itself fails.
			return true;
		}
	}

	private static boolean migratePrompt()
	{
		// The return code is passed out of the UI runnable through an AtomicReference, since a
		// lambda cannot assign a local.
		final AtomicReference<Integer> migrateCode = new AtomicReference<>();
		final Display display = Display.getDefault();
		display.syncExec(() -> {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			Shell shell = win.getShell();
			String[] dialogButtonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
			MessageDialog terminateQueryDialog = new MessageDialog(shell,
					Messages.GdbRemoteDSFLaunchDelegate_MigrationRequired_Title,
					null,
					Messages.GdbRemoteDSFLaunchDelegate_MigrationRequired_Message,
					MessageDialog.WARNING,
					dialogButtonLabels,
					0);
			terminateQueryDialog.open();
			migrateCode.set(terminateQueryDialog.getReturnCode());
		});

		// The return code is the index of the pressed button; 0 is "Yes"
		return migrateCode.get().equals(0);
	}
}
