/*
 * Tests the initial condition check of DeviceMigrationRefactoring with fake projects and with
 * migrations supplied through an anonymous subclass. The check is expected to reject a null,
 * closed or unsupported project with a fatal status, and otherwise to fold each migration's
 * initial status into its own.
 */
package com.velrator.cdt.build.ui.internal.devicemigration;

import static com.velrator.cdt.build.ui.internal.FakeWorkspace.project;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.junit.jupiter.api.Test;

class DeviceMigrationRefactoringTest {

	/** The refactoring with the migrations given here instead of those of the extension registry. */
	private static RefactoringStatus initialCheck(IProject project, IDeviceMigration... migrations) throws Exception {
		// Overriding getMigrations keeps the extension registry out of the test; an empty array
		// stands for a project that no migration supports.
		DeviceMigrationRefactoring refactoring = new DeviceMigrationRefactoring(project) {
			@Override
			protected IDeviceMigration[] getMigrations() {
				return migrations;
			}
		};
		return refactoring.checkInitialConditions(new NullProgressMonitor());
	}

	/**
	 * Only checkInitialConditions matters here; createChange returns null because no test builds a
	 * change.
	 */
	private static IDeviceMigration migrationReporting(RefactoringStatus initial) {
		return new IDeviceMigration() {
			@Override
			public Change createChange(Map<String, Object> additionalAttributes, IProgressMonitor pm) {
				return null;
			}

			@Override
			public RefactoringStatus checkInitialConditions(IProgressMonitor pm) {
				return initial;
			}

			@Override
			public RefactoringStatus checkFinalConditions(Map<String, Object> additionalAttributes,
					IProgressMonitor pm) {
				return new RefactoringStatus();
			}
		};
	}

	@Test
	void initialCheckMergesTheMigrationsStatuses() throws Exception {
		RefactoringStatus status = initialCheck(project("rx", true, Set.of()),
				migrationReporting(RefactoringStatus.createWarningStatus("old settings")));

		// The migration's warning must surface as the overall severity, with its message intact.
		assertEquals(RefactoringStatus.WARNING, status.getSeverity());
		assertEquals("old settings", status.getMessageMatchingSeverity(RefactoringStatus.WARNING));
	}

	@Test
	void missingOrClosedProjectsAndProjectsWithoutMigrationsAreRejected() throws Exception {
		RefactoringStatus noProject = initialCheck(null);
		assertTrue(noProject.hasFatalError());
		// Exactly one entry: with no project the refactoring does not also report the missing
		// migrations.
		assertEquals(1, noProject.getEntries().length);
		assertEquals(DeviceMigrationMessages.DeviceMigrationRefactoring_ErrorNoProject,
				noProject.getMessageMatchingSeverity(RefactoringStatus.FATAL));

		RefactoringStatus closed = initialCheck(project("closedProject", false, Set.of()),
				migrationReporting(new RefactoringStatus()));
		assertTrue(closed.hasFatalError());
		// The fatal message for a closed project must name that project.
		assertTrue(closed.getMessageMatchingSeverity(RefactoringStatus.FATAL).contains("closedProject"));

		// Open and accessible but given no migrations, so the not-supported error is expected.
		RefactoringStatus unsupported = initialCheck(project("open", true, Set.of()));
		assertEquals(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_NotSupportedProject,
				unsupported.getMessageMatchingSeverity(RefactoringStatus.FATAL));
	}
}
