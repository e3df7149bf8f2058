/*
 * Viewer for a refactoring status entry that shows a one-line explanation in a label. setInput
 * maps the StatusType of a LaunchConfigDeviceMigrationStatusContext to a message; for
 * TARGET_NOT_SUPPORTED it builds text naming the configuration and, when it can be found, the GDB
 * server behind the configuration's JTAG device. Any other context type, and UNSPECIFIED, fall
 * back to the unknown-status message. createControl must run before setInput, because setInput
 * writes to the label that createControl creates.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ltk.core.refactoring.RefactoringStatusContext;
import org.eclipse.ltk.ui.refactoring.IStatusContextViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LaunchConfigDeviceMigrationStatusContextViewer implements IStatusContextViewer {

	private static final String STATUS_OK_MSG = Messages.LaunchConfigDeviceChangeStatusContextViewer_OK;
	private static final String STATUS_UNKNOWN_MSG = Messages.LaunchConfigDeviceChangeStatusContextViewer_Unknown;
	private static final String STATUS_UNSUPPORTED_MSG = Messages.LaunchConfigDeviceChangeStatusContextViewer_TargetNotSupported;
	private static final String SPECIFIED_IN_CONFIG_MSG = Messages.LaunchConfigDeviceChangeStatusContextViewer_SpecifiedInConfig;

	private Label fLabel;

	@Override
	public void createControl(Composite parent) {
		fLabel = new Label(parent, 8388672);
		// Placeholder text shown until setInput supplies a context.
		fLabel.setText(STATUS_UNKNOWN_MSG);
	}

	@Override
	public void setInput(RefactoringStatusContext input) {
		if (input instanceof LaunchConfigDeviceMigrationStatusContext) {
			LaunchConfigDeviceMigrationStatusContext context = (LaunchConfigDeviceMigrationStatusContext) input;
			String statusMsg;

			switch (context.getStatus()) {
				case OK:
					statusMsg = STATUS_OK_MSG;
					break;
				case TARGET_NOT_SUPPORTED:
					statusMsg = getTargetNotSupportedMsg(context.getCorrespondingElement());
					break;
				case UNSPECIFIED:
				default:
					statusMsg = STATUS_UNKNOWN_MSG;
					break;
			}
			fLabel.setText(statusMsg);
			return;
		}

		fLabel.setText(STATUS_UNKNOWN_MSG);
	}

	@Override
	public Control getControl() {
		return fLabel;
	}

	private static String getTargetNotSupportedMsg(ILaunchConfiguration config) {
		String serverName = getJtagDeviceName(config);
		// Example: with server name S and configuration C, the text is the unsupported message, a
		// space, "S" in quotes, the specified-in-config message, a space, and "C" in quotes.
		// Without a server name, the quoted server part is left out.
		StringBuilder sb = new StringBuilder(STATUS_UNSUPPORTED_MSG);
		if (serverName != null) {
			sb.append(" \""); //$NON-NLS-1$
			sb.append(serverName);
			sb.append("\""); //$NON-NLS-1$
		}
		sb.append(SPECIFIED_IN_CONFIG_MSG);
		sb.append(" \""); //$NON-NLS-1$
		sb.append(config.getName());
		sb.append("\""); //$NON-NLS-1$

		return sb.toString();
	}

	private static String getJtagDeviceName(ILaunchConfiguration config) {
		IVelratorGDBDevice jtagDevice = getJtagDevice(config);
		if (jtagDevice != null) {
			// Scans the registered GDB server contributions for the first one whose server equals
			// the configuration's device and returns its name; if none matches, the result is
			// null.
			return Stream.of(GDBServerContributionFactory.getInstance().getGDBServerContribution())
					.filter(c -> c.getServer().equals(jtagDevice))
					.findFirst()
					.map(GDBServerContribution::getServerName)
					.orElse(null);
		} else {
			return null;
		}
	}

	private static IVelratorGDBDevice getJtagDevice(ILaunchConfiguration config) {
		try {
			// A read failure is logged and treated as no device, so the message is still built,
			// just without a server name.
			return HardwareDebugUtils.getGDBJtagDevice(config);
		} catch (CoreException e) {
			Activator.log(e);
		}
		return null;
	}

}
