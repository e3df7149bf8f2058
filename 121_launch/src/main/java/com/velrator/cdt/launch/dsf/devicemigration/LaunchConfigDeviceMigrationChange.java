/*
 * One LTK change that applies a device switch to a single launch configuration through its
 * participant. isValid checks again, just before execution, that the configuration still exists
 * and that the participant still accepts the device, and returns an error with a status context
 * otherwise. perform edits a working copy, saves it and returns null, so the change offers no
 * undo.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings("restriction")
public class LaunchConfigDeviceMigrationChange extends Change {

	private static final String DOES_NOT_EXIST_MSG = Messages.LaunchConfigDeviceMigrationChange_DoesNotExist;

	private final ILaunchConfiguration fConfig;
	private final ILaunchConfigDeviceChangeParticipant fAssistant;
	private final String fDeviceName;

	public LaunchConfigDeviceMigrationChange(ILaunchConfigDeviceChangeParticipant assistant,
			ILaunchConfiguration config, String deviceName) {
		fConfig = config;
		fAssistant = assistant;
		fDeviceName = deviceName;
	}

	@Override
	public String getName() {
		return fConfig.getName();
	}

	@Override
	public void initializeValidationData(IProgressMonitor pm) {
		// No state is recorded ahead of isValid; the monitor is converted but no work is reported.
		SubMonitor.convert(pm);
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		SubMonitor.convert(pm);
		// Checked first because the configuration may have been deleted after createChange built
		// this change.
		if (!fConfig.exists()) {
			return RefactoringStatus.createErrorStatus(DOES_NOT_EXIST_MSG);
		}

		IStatus status = fAssistant.isDeviceChangeSupported(fConfig, fDeviceName);
		if (status.isOK()) {
			return RefactoringStatus.create(status);
		} else {
			return RefactoringStatus.createErrorStatus(status.getMessage(), new LaunchConfigDeviceMigrationStatusContext(fConfig,
					LaunchConfigDeviceMigrationStatusContext.StatusType.TARGET_NOT_SUPPORTED));
		}
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		SubMonitor.convert(pm);
		ILaunchConfigurationWorkingCopy wc = fConfig.getWorkingCopy();
		IStatus status = fAssistant.applyDeviceChange(wc, fDeviceName);
		// The working copy is saved before the status is examined, so whatever the participant
		// wrote is persisted even when it reports failure. Only then is the status thrown as a
		// CoreException.
		wc.doSave();
		if (!status.isOK()) {
			throw new CoreException(status);
		}
		// Returning null tells the framework there is no undo change.
		return null;
	}

	@Override
	public Object getModifiedElement() {
		return fConfig;
	}

}
