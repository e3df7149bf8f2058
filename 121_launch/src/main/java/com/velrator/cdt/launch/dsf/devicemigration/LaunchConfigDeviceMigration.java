/*
 * Device-migration step that moves a fixed list of launch configurations to a new device through
 * the LTK refactoring framework. The device name comes from the "device.name.command" entry of the
 * attribute map; a missing or non-string value makes both createChange and checkFinalConditions
 * throw. checkFinalConditions reports a warning for each configuration whose type has no
 * registered assistant, and an error with a status context when the assistant rejects the device.
 * createChange then builds one composite that holds a child change only for the configurations
 * whose assistant accepts the device, skipping the rest without reporting them.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class LaunchConfigDeviceMigration implements IDeviceMigration {

	private static final String NOT_SUPPORTED_MSG = Messages.LaunchConfigDeviceMigration_NotSupported;
	private static final String INVALID_DEVICE_MSG = Messages.LaunchConfigDeviceMigration_InvalidDevice;

	private final List<ILaunchConfiguration> fConfigs;

	public LaunchConfigDeviceMigration(List<ILaunchConfiguration> launchConfigs) {
		// Copies the list so later edits to the caller's list don't change which configurations
		// are migrated.
		fConfigs = new ArrayList<>(launchConfigs);
	}

	@Override
	public Change createChange(Map<String, Object> attributes, IProgressMonitor monitor)
			throws CoreException, OperationCanceledException {
		// One unit of work per configuration; each split(1) also checks for cancellation and
		// throws OperationCanceledException if the monitor was cancelled.
		SubMonitor subMonitor = SubMonitor.convert(monitor, fConfigs.size());
		// Read once, before the loop, so an invalid attribute fails before any child change is
		// built.
		String deviceName = getDeviceNameFromAttributes(attributes);

		CompositeChange compositeChange = new LaunchConfigDeviceMigrationCompositeChange();
		for (ILaunchConfiguration config : fConfigs) {
			subMonitor.split(1);
			ILaunchConfigDeviceChangeParticipant assistant = LaunchConfigDeviceChangeAssistantManager.getDefault()
					.getAssistant(config.getType());
			// Support is checked again here, so a configuration that only produced a warning in
			// checkFinalConditions, because it has no assistant, gets no change.
			if (assistant != null && assistant.isDeviceChangeSupported(config, deviceName).isOK()) {
				compositeChange.add(new LaunchConfigDeviceMigrationChange(assistant, config, deviceName));
			}
		}
		return compositeChange;
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		// Nothing can be checked before the attributes are known, so an empty status, which counts
		// as OK, is returned.
		return new RefactoringStatus();
	}

	@Override
	public RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		SubMonitor subMonitor = SubMonitor.convert(pm, fConfigs.size());
		RefactoringStatus status = new RefactoringStatus();
		for (ILaunchConfiguration config : fConfigs) {
			subMonitor.split(1);
			// Merging keeps every entry and the most severe level. For example, one warning and
			// one error give an overall error status that lists both.
			RefactoringStatus configStatus = checkDeviceChangeSupported(config, getDeviceNameFromAttributes(attributes));
			status.merge(configStatus);
		}
		return status;
	}

	private static RefactoringStatus checkDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
			throws CoreException {
		ILaunchConfigDeviceChangeParticipant assistant = LaunchConfigDeviceChangeAssistantManager.getDefault()
				.getAssistant(config.getType());

		if (assistant == null) {
			// The message is the localized prefix with the configuration name appended directly;
			// no separator is added here.
			return RefactoringStatus.createWarningStatus(NOT_SUPPORTED_MSG + config.getName());
		}

		IStatus s = assistant.isDeviceChangeSupported(config, deviceName);

		if (s.isOK()) {
			// An OK result adds no failure entries to the merged status.
			return RefactoringStatus.create(s);
		} else {
			// The context lets LaunchConfigDeviceMigrationStatusContextViewer show which
			// configuration and which GDB server are involved.
			return RefactoringStatus.createErrorStatus(s.getMessage(),
					new LaunchConfigDeviceMigrationStatusContext(config,
							LaunchConfigDeviceMigrationStatusContext.StatusType.TARGET_NOT_SUPPORTED));
		}
	}

	private static String getDeviceNameFromAttributes(Map<String, Object> attributes) throws CoreException {
		// If the key is absent or its value is not a String, a CoreException carrying this
		// plugin's id is thrown.
		Object deviceName = attributes.get("device.name.command"); //$NON-NLS-1$
		if (!(deviceName instanceof String)) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", INVALID_DEVICE_MSG)); //$NON-NLS-1$
		}
		return (String) deviceName;

	}

}
