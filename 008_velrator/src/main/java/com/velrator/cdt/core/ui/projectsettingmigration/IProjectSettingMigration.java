package com.velrator.cdt.core.ui.projectsettingmigration;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Provides a method to perform the migration of specific settings.
 */
public interface IProjectSettingMigration {

	/**
	 * Performs the actual migration and returns a {@link Change} object.
	 *
	 * @param additionalAttributes an attribute map.
	 * @param pm                   the progress monitor.
	 * @return the change object.
	 * @throws CoreException your implementation may throw core exceptions.
	 * @throws OperationCanceledException if the operation gets cancelled.
	 */
	Change createChange(Map<String, Object> additionalAttributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException;

	/**
	 * Checks, if the overall refactoring operation (the actual migration) is OK and
	 * if it can progress.
	 *
	 * @return {@link RefactoringStatus}.
	 * @param pm the progress monitor.
	 * @throws CoreException may be thrown by implementors to indicate internal
	 *                       errors.
	 * @throws OperationCanceledException if the operation gets cancelled.
	 */
	RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException;

	/**
	 * Checks run after the attribute map is known and before createChange uses it; an error or
	 * fatal status here should stop the migration from proceeding.
	 */
	RefactoringStatus checkFinalConditions(Map<String, Object> additionalAttributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException;

	/**
	 * Indicates, if an {@link IProjectSettingMigration} provides undo support.
	 * <p>
	 * Default implementation: <code>false</code>.
	 */
	default boolean doesProvideUndo(final Map<String, Object> additionalAttributes) {
		// Implementations that keep this default are treated as unable to undo, whatever
		// attributes are passed.
		return false;
	}
}
