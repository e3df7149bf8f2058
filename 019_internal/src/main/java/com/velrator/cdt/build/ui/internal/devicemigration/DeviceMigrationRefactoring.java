package com.velrator.cdt.build.ui.internal.devicemigration;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * This refactoring class will orchestrate the device migration to pull together
 * the pieces in order to make the change work
 */
public class DeviceMigrationRefactoring extends Refactoring {

	private IProject fProject;
	private IPGDevice fDevice;
	/**
	 * Null when the chosen device has no board, and it is passed through to migrations as is.
	 */
	private @Nullable IBoard fBoard;

	/**
	 * Creates a new refactoring using the specified project
	 * @param project the project that can undergo a device migration
	 */
	public DeviceMigrationRefactoring(IProject project) {
		fProject = project;
	}

	/**
	 * Gets the project undergoing a device migration
	 * @return project being changed
	 */
	public IProject getProject() {
		return fProject;
	}

	/**
	 * Gets the device to migrate to
	 * @return the device to migrate to
	 */
	public IPGDevice getDevice() {
		return fDevice;
	}
	
	/**
	 * Gets the board if applicable 
	 * @return the board - otherwise null
	 */
	public @Nullable IBoard getBoard() {
		return fBoard;
	}

	/**
	 * Sets the device to migrate to
	 * @param obj device to bring over
	 */
	public void setDevice(IPGDevice obj) {
		fDevice = obj;
	}

	/**
	 * Sets the board to set
	 * @param obj if applicable board to use. otherwise null
	 */
	public void setBoard(@Nullable IBoard obj) {
		fBoard = obj;
	}

	@Override
	public String getName() {
		return DeviceMigrationMessages.DeviceMigrationRefactoring_Name;
	}

	private RefactoringStatus validateProject() {
		RefactoringStatus projectStatus = new RefactoringStatus();
		if (fProject == null) {
			projectStatus.addFatalError(DeviceMigrationMessages.DeviceMigrationRefactoring_ErrorNoProject);
		}

		// A closed or missing project is fatal, because migrations cannot read or write its
		// resources.
		if (fProject != null && !fProject.isAccessible()) {
			projectStatus.addFatalError(MessageFormat.format(
				DeviceMigrationMessages.DeviceMigrationRefactoring_Error_ProjectClosed, fProject.getName()));
		}
		return projectStatus;
	}

	protected IDeviceMigration[] getMigrations() {
		return DeviceMigrationExtensionManager.getDefault().getMigrations(getProject());
	}

	/**
	 * Basic validation. Checks that the Eclipse project is valid and that
	 * some migrations apply to it. Leaves additional validation up to the
	 * {@link IDeviceMigration} instances that do actual work.
	 *
	 * @param migrations the migrations that apply to the target project
	 * @param pm monitor to update progress when checking stuff
	 * @return the gathered status of the checks
	 * @see #checkInitialConditions(IProgressMonitor)
	 * @see IDeviceMigration#checkInitialConditions(IProgressMonitor)
	 */
	protected RefactoringStatus performBaseValidation(IDeviceMigration[] migrations, IProgressMonitor pm) {
		RefactoringStatus status = new RefactoringStatus();

		// Check to see the project information is valid
		status.merge(validateProject());

		// Check to see if there're any migrations that apply to this project.
		if (!status.hasFatalError() && migrations.length == 0) {
			status.addFatalError(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_NotSupportedProject);
		}

		// The monitor is always finished here because callers hand in a child monitor with one
		// unit of work.
		pm.done();
		return status;
	}

	/**
	 * Gets attributes that will be set up for device migration
	 *
	 * @return Map containing all attributes to be used for this operation.
	 *         Unmodifiable set
	 */
	protected Map<String, Object> getAttributes() {
		Map<String, Object> attribs = new HashMap<>();
		// Keys are shared with migration contributions, so renaming one breaks those that read it.
		// This needs a device to be set.
		attribs.put("device.name.full", getDevice().getBuilderDeviceName());
		attribs.put("device.name.command", getDevice().getDebuggerDeviceName());
		attribs.put("device", getDevice());
		// The board value may be null, so readers must allow for a missing board.
		attribs.put("board", getBoard());
		return Collections.unmodifiableMap(attribs);
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		IDeviceMigration[] migrations = getMigrations();
		// One unit goes to base validation and one to each migration, for example three migrations
		// give four units.
		SubMonitor mon = SubMonitor.convert(pm, DeviceMigrationMessages.DeviceMigrationRefactoring_Job_InitialCheck, migrations.length + 1);
		RefactoringStatus status = new RefactoringStatus();
		status.merge(performBaseValidation(migrations, mon.newChild(1)));

		// query each migration for any initial conditions
		for (IDeviceMigration migration : migrations) {
			status.merge(migration.checkInitialConditions(mon.newChild(1)));
		}

		mon.done();

		return status;
	}

	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		IDeviceMigration[] migrations = getMigrations();
		SubMonitor mon = SubMonitor.convert(pm, DeviceMigrationMessages.DeviceMigrationRefactoring_Job_FinalCheck, migrations.length + 2);
		RefactoringStatus status = new RefactoringStatus();
		status.merge(performBaseValidation(migrations, mon.newChild(1)));

		// Make sure that some device has been chosen for the migration
		if (getDevice() == null) {
			status.addFatalError(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_DeviceNotSet);
		}

		mon.worked(1);

		// Stopping here keeps getAttributes from running with no device set, where it would fail
		// with a null pointer.
		if (status.hasFatalError()) {
			// jump out early if something didn't work
			mon.done();
			return status;
		}

		boolean noUndoSupport = false;
		for (IDeviceMigration migration : migrations) {
			status.merge(migration.checkFinalConditions(getAttributes(), mon.newChild(1)));
			// If even one migration cannot undo, the whole operation is flagged with a warning,
			// while the other checks still run.
			noUndoSupport |= !migration.doesProvideUndo(getAttributes());
		}

		if (noUndoSupport) {
			status.addWarning(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_CannotUndo);
		}

		mon.done();

		return status;
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		IDeviceMigration[] migrations = getMigrations();
		SubMonitor mon = SubMonitor.convert(pm, DeviceMigrationMessages.DeviceMigrationRefactoring_Job_PreparingChange, migrations.length + 1);
		List<Change> changes = new ArrayList<>();
		// Uses up the unit reserved for base validation, which is not repeated here, so progress
		// still adds up to the total.
		mon.worked(1);
		for (IDeviceMigration migration : migrations) {
			changes.add(migration.createChange(getAttributes(), mon.newChild(1)));
		}

		DeviceMigrationChange change = new DeviceMigrationChange(fProject, changes.toArray(new Change[0]));
		mon.done();

		return change;
	}
}
