/*
 * Command handler that resolves a target project, decides whether the toolchain version migration
 * wizard may run, and then either opens the wizard or reports why not. The project comes from the
 * targetProject parameter or else the first selected resource. validateExecutableState checks that
 * a selection UI exists and, when changeInvalidVersionOnly is set, that some migration reports an
 * invalid version. An OK state opens the refactoring wizard, an ERROR state may show a message,
 * and a CANCEL state does nothing.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration.handlers;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.ToolchainVersionMigrationExtensionManager;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.ToolchainVersionMigrationMessages;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.ToolchainVersionMigrationRefactoring;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.ToolchainVersionMigrationWizard;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler that starts the toolchain version migration
 */
public class ToolchainVersionMigrationHandler extends AbstractHandler
{
  /**
   * Command parameter ids; each may be absent. Absent allConfigs and showFailure count as true,
   * while absent changeInvalidVersionOnly counts as false.
   */
  private static final String COMMAND_PARAM_TARGET_PROJECT = "targetProject";
  private static final String COMMAND_PARAM_INVALID_ONLY = "changeInvalidVersionOnly";
  private static final String COMMAND_PARAM_ALL_CONFIGS = "allConfigs";
  /**
   * Boolean.parseBoolean is true only for "true" in any case, so any other given value suppresses
   * the error dialog.
   */
  private static final String COMMAND_PARAM_SHOW_FAILURE = "showFailure";
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IProject project = getSelectedProject(event);
    IStatus executableState = validateExecutableState(project, event);
    
    // Throws ExecutionException when there is no active workbench window, before any wizard or
    // dialog is opened.
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    
    // There are three outcomes: OK runs the wizard; ERROR (no project or no selection UI) may
    // prompt; CANCEL (only invalid versions requested, but all are valid) ends silently.
    if(executableState.isOK())
    {
      ToolchainVersionMigrationRefactoring refactoring = new ToolchainVersionMigrationRefactoring(project);
      ToolchainVersionMigrationWizard wizard = new ToolchainVersionMigrationWizard(refactoring, RefactoringWizard.PREVIEW_EXPAND_FIRST_NODE);
      runWizard(wizard, window.getShell(), ToolchainVersionMigrationMessages.ToolchainVersionMigrationHandler_RefactoringDialog_Title);
    }
    else if(executableState.getSeverity() == IStatus.ERROR)
    {
      // Only prompt if applicable
      String showFailureParam = event.getParameter(COMMAND_PARAM_SHOW_FAILURE);
      if(showFailureParam == null || Boolean.parseBoolean(showFailureParam))
      {
        MessageDialog.openInformation(window.getShell(), 
            ToolchainVersionMigrationMessages.ToolchainVersionMigrationHandler_Prompt_Title, 
            executableState.getMessage());
      }
    }
    
    return null;
  }
  
  private IProject getSelectedProject(ExecutionEvent event)
  {
    // An explicit project name wins over the selection; getProject only builds a handle, so the
    // project named need not exist.
    String projectName = event.getParameter(COMMAND_PARAM_TARGET_PROJECT);
    if(projectName != null)
    {
      return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    }
    else
    {
      IStructuredSelection currentSelection = HandlerUtil.getCurrentStructuredSelection(event);
      if(currentSelection != null && !currentSelection.isEmpty())
      {
        Object first = currentSelection.getFirstElement();
        // Only the first element counts, and only if it is an IResource; any other selection
        // yields null, which validation reports as not supported.
        if(first instanceof IResource)
        {
          return ((IResource)first).getProject();
        }
      }
    }
    
    return null;
  }
  
  private IStatus validateExecutableState(IProject project, ExecutionEvent event)
  {
    // Starts as CANCEL so that, in invalid-only mode, finding no invalid migration leaves the
    // handler silent.
    IStatus executableState = Status.CANCEL_STATUS;
    if(project != null && isChangeToolchainVersionSupported(project))
    {
      String changeInvalidVersionOnlyParam = event.getParameter(COMMAND_PARAM_INVALID_ONLY);
      if(changeInvalidVersionOnlyParam != null && Boolean.parseBoolean(changeInvalidVersionOnlyParam))
      {
        String allConfigsParam = event.getParameter(COMMAND_PARAM_ALL_CONFIGS);
        boolean allConfigs = allConfigsParam == null || Boolean.parseBoolean(allConfigsParam);

        // The first migration reporting an invalid version is enough to allow the wizard; later
        // ones are not checked.
        for(IToolchainVersionMigration migration: ToolchainVersionMigrationExtensionManager.getDefault().getMigrations(project))
        {
          if(!migration.isToolchainVersionValid(project, allConfigs))
          {
            executableState = Status.OK_STATUS;
            break;
          }
        }
      }
      else
      {
        // Without the invalid-only flag, a supported project always proceeds.
        executableState = Status.OK_STATUS;
      }
    }
    else
    {
      // Covers both a null project and a project that has no selection UI.
      executableState = new Status(Status.ERROR, "com.velrator.cdt.build.ui", 
          ToolchainVersionMigrationMessages.ToolchainVersionMigrationHandler_ExecutableState_ProjectNotSupport);
    }
    return executableState;
  }

  private boolean isChangeToolchainVersionSupported(IProject project)
  {
    try
    {
      return ToolchainVersionMigrationExtensionManager.getDefault().hasSelectionUi(project);
    }
    catch (CoreException e)
    {
      // A lookup failure is logged and treated as unsupported, so the user sees the not-supported
      // message rather than an exception.
      RCBuildUIPluginUtils.logException("Error getting toolchain version migration selection UI", e);
      return false;
    }
  }
  
  private void runWizard(RefactoringWizard wizard, Shell parent, String dialogTitle)
  {
    try
    {
      RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);
      // Opens the wizard dialog on the given shell; an InterruptedException from it is ignored, so
      // the command still returns normally.
      operation.run(parent, dialogTitle);
    } 
    catch(InterruptedException e) 
    { 
      // ignore here 
    }
  }
}
