package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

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
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings("restriction")
public class ToolchainVersionMigrationRefactoring extends Refactoring {
 
  /** Project being migrated. */
  private IProject project;
  
  /**
   * Set by the selection page; checkFinalConditions fails while it is still null.
   */
  private IToolchainInstance toolchainInstance;
  
  public ToolchainVersionMigrationRefactoring(IProject project) {
    super();
    this.project = project;
  }

  /**
   * @return Project being migrated
   */
  public IProject getProject() {
    return project;
  }
  
  public IToolchainInstance getToolchainInstance() {
    return toolchainInstance;
  }
  
  public void setToolchainInstance(IToolchainInstance toolchainInstance) {
    this.toolchainInstance = toolchainInstance;
  }

  @Override
  public String getName() {
    return ToolchainVersionMigrationMessages.ToolchainVersionMigrationRefactoring_Name;
  }
  
  /**
   * Ensure that the project is defined and exists.
   *
   * @return Fatal status if the project is missing or not accessible.
   */
  private RefactoringStatus validateProject() {
    RefactoringStatus projectStatus = new RefactoringStatus();

    // Both checks report into the same status; the accessibility check is guarded so a null
    // project does not throw.
    if (project == null) {
      // Migrating to a null project?
      projectStatus.addFatalError(DeviceMigrationMessages.DeviceMigrationRefactoring_ErrorNoProject);
    }
    if ((project != null) && !project.isAccessible()) {
      projectStatus.addFatalError(MessageFormat.format(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_ProjectClosed,
          project.getName()));
    }

    return projectStatus;
  }
  
  /**
   * Get all applicable migrations for {@link #project}.
   *
   * @return Applicable migrations
   */
  protected IToolchainVersionMigration[] getMigrations() {
    return ToolchainVersionMigrationExtensionManager.getDefault().getMigrations(getProject());
  }
  
  /**
   * Check validity of migration before continuing.
   *
   * @param migrations All applicable migrations
   * @param monitor Monitor reporting progress (finished after call).
   * @return {@link RefactoringStatus} with no fatal errors if the migration is valid.
   */
  protected RefactoringStatus performBaseValidation(IToolchainVersionMigration[] migrations, IProgressMonitor monitor) {
    // Ensure we have a usable project
    RefactoringStatus status = new RefactoringStatus();
    // Ensure the project is valid and can be migrated.
    status.merge(validateProject());
    // The migration count is only checked for a usable project, so a missing project yields a
    // single error rather than two.
    if (!status.hasFatalError()) {
      // Ensure at least one migration applies
      if ( migrations.length == 0) {
        status.addFatalError(ToolchainVersionMigrationMessages.ToolchainVersionMigrationRefactoring_Error_NotSupportedProject);
      }
    }
    // Completes the split monitor the caller passed in, so the caller's remaining work stays
    // allocated correctly.
    monitor.done();
    return status;
  }
  
  /**
   * Attributes for migrations.
   *
   * @return Attributes
   */
  protected Map<String, Object> getAttributes() {
    Map<String, Object> attribs = new HashMap<String, Object>();

    // Read when a migration asks for attributes; a null value here is caught by the final check
    // first.
    attribs.put("toolchain", getToolchainInstance());
    return Collections.unmodifiableMap(attribs);
  }
  
  @Override
  public RefactoringStatus checkInitialConditions(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
    IToolchainVersionMigration[] migrations = getMigrations();
    // One tick for base validation plus one per migration, e.g. 3 migrations give 4 ticks.
    SubMonitor subMonitor = SubMonitor.convert(monitor, DeviceMigrationMessages.DeviceMigrationRefactoring_Job_InitialCheck,
        (migrations.length + 1));

    RefactoringStatus status = new RefactoringStatus();

    /*
     * Ensure the project is valid. This allows for early short circuiting before asking permission from all leafs.
     */
    status.merge(performBaseValidation(migrations, subMonitor.split(1)));

    // Ensure conditions for all leaf change creators
    for (IToolchainVersionMigration migration : migrations) {
      // Migrations are asked even after a fatal base error, so every problem is reported at once.
      status.merge(migration.checkInitialConditions(subMonitor.split(1)));
    }

    monitor.done();

    return status;
  }

  @Override
  public RefactoringStatus checkFinalConditions(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
    // May have changed since the beginning
    IToolchainVersionMigration[] migrations = getMigrations();
    SubMonitor subMonitor = SubMonitor.convert(monitor, DeviceMigrationMessages.DeviceMigrationRefactoring_Job_FinalCheck,
        (migrations.length + 1));

    RefactoringStatus status = new RefactoringStatus();

    // Ensure the change was instructed
    status.merge(performBaseValidation(migrations, subMonitor.split(1)));
    if (getToolchainInstance() == null) {
      status.addFatalError(ToolchainVersionMigrationMessages.ToolchainVersionMigrationRefactoring_Error_VersionNotSet);
    }

    // Migrations only see their final conditions once a toolchain has been chosen and the project
    // is valid.
    if (!status.hasFatalError()) {
      // Ensure all applicable migrations can accept their change in the current scheme
      boolean noUndoSupport = false;
      for (IToolchainVersionMigration migration : migrations) {
        status.merge(migration.checkFinalConditions(getAttributes(), subMonitor.split(1)));

        // A single migration without undo is enough to warn that the whole change cannot be
        // undone.
        noUndoSupport |= !migration.doesProvideUndo(getAttributes());
      }

      if (noUndoSupport) {
        status.addWarning(DeviceMigrationMessages.DeviceMigrationRefactoring_Error_CannotUndo);
      }
    }

    monitor.done();

    return status;
  }

  @Override
  public Change createChange(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
    // May have changed since the beginning
    IToolchainVersionMigration[] migrations = getMigrations();
    // Exactly one tick per migration; with no migrations the composite change is empty.
    SubMonitor loopMonitor = SubMonitor.convert(monitor,
        ToolchainVersionMigrationMessages.ToolchainVersionMigrationRefactoring_Job_PreparingChange, migrations.length);

    List<Change> changes = new ArrayList<Change>();
    /*
     * Add all of our children changes.
     */
    for (IToolchainVersionMigration migration : migrations) {
      // A fresh attribute map is built for each migration, so no migration can alter what another
      // one sees.
      changes.add(migration.createChange(getAttributes(), loopMonitor.split(1)));
    }
    // Return
    monitor.done();

    return new ToolchainVersionMigrationChange(project, changes.toArray(new Change[0]));
  }

}
