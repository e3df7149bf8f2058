package com.velrator.cdt.build.ui.internal.devicemigration.handlers;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationExtensionManager;
import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationRefactoring;
import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that starts the device migration refactoring.
 */
public class DeviceMigrationHandler extends AbstractHandler {

  /**
   * Constructor.
   */
  public DeviceMigrationHandler() {
  }

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // Fetch workbench this action is being triggered from - will be used for wizard shell.
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    
    // Start the refactoring wizard (flags value 2)
    DeviceMigrationRefactoring refactoring = new DeviceMigrationRefactoring(getSelectedProject(event));
    // The value 2 is passed straight to the RefactoringWizard flags.
    DeviceMigrationWizard wizard = new DeviceMigrationWizard(refactoring, 2);
    // getSelectedProject may return null; the refactoring's initial check is what reports a
    // missing project.
    runWizard(wizard, window.getShell(), "Change Device");
    
    // Handler needs to return something even if it's null
    return null;
  }

  /**
   * Get the selected project from the selected CDT structured selection element.
   *
   * @param event Context
   * @return Relevant project or <code>null</code> if not applicable
   */
  private IProject getSelectedProject(ExecutionEvent event) {
    IStructuredSelection currentSelection = HandlerUtil.getCurrentStructuredSelection(event);
    if ((currentSelection != null) && !currentSelection.isEmpty()) {

      // Get selected element
      Object first = currentSelection.getFirstElement();
      // Only resources give a project; non-resource selections such as model elements yield null.
      if (first instanceof IResource) {
        return ((IResource)first).getProject();
      }
    }
    return null;
  }

  /**
   *  Start wizard.
   *
   * @param wizard Wizard describing refactoring
   * @param parent Parent shell
   * @param dialogTitle Wizard title
   */
  private void runWizard(RefactoringWizard wizard, Shell parent, String dialogTitle) {
    // The dialog's result is ignored; only an interrupted start is caught.
    try {
      // Create the wizard operation
      RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);

      // Start the operation and run the wizard when the refactoring processor is ready
      operation.run(parent, dialogTitle);
    } catch (InterruptedException e) {
      /*
       * Nothing to do here as refactoring is supposed to handle errors internally.
       */
    }
  }

  @Override
  public void setEnabled(Object evaluationContext) {
    // Determine if a selection page is applicable
    boolean enabled = false;
    IResource resource = null;
    if (evaluationContext instanceof IEvaluationContext) {
      IEvaluationContext context = (IEvaluationContext)evaluationContext;

      // Fetch current selection
      Object object = context.getVariable("activeMenuSelection"); //$NON-NLS-1$
      // A context menu sets activeMenuSelection; commands run from elsewhere only have the general
      // selection.
      if (!(object instanceof IStructuredSelection)) {
        // Fall back to the plain selection variable
        object = context.getVariable("selection");
      }
      if (object instanceof IStructuredSelection) {
        // Fetch first selected resource
        Object selection = ((IStructuredSelection)object).getFirstElement();
        if (selection instanceof IResource) {
          resource = (IResource)selection;
        }
      }
    }
    if (resource != null) {
      IProject project = resource.getProject();
      if (project != null) {
        /*
         * Set enabled if a device selection UI is applicable for the project
         */
        try {
          // The command is enabled only when some selection UI filter matches the project; a
          // failure keeps it disabled.
          enabled = DeviceMigrationExtensionManager.getDefault().hasSelectionUi(project);
        } catch (CoreException e) {
          RCBuildUIPluginUtils.logException("Error getting device migration selection UI", e);
        }
      }
    }
    // Always called, so a context with no usable selection clears an earlier enabled state.
    setBaseEnabled(enabled);
  }
}
