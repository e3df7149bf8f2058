/*
 * Wizard page of the toolchain version migration refactoring that embeds a toolchain version
 * selection UI obtained for the refactoring's project and keeps the page's completion state in
 * step with it. createControl builds the embedded UI and registers a listener. Each selection
 * change then runs refreshCompleteState, which passes the chosen toolchain instance to the
 * refactoring and turns the selector's validation status into the page status.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionSelectionUI;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class ToolchainVersionSelectionWizardPage extends UserInputWizardPage
{
  /**
   * Null when no selection UI was returned or its creation failed; refreshCompleteState treats
   * null as a fatal load error.
   */
  private IToolchainVersionSelectionUI toolchainVersionSelector;
  
  public ToolchainVersionSelectionWizardPage(String name)
  {
    super(name);
  }

  @Override
  public void createControl(Composite parent)
  {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new FillLayout());
    // The page relies on being attached to a ToolchainVersionMigrationRefactoring; any other
    // refactoring makes this cast throw ClassCastException.
    ToolchainVersionMigrationRefactoring refactoring = (ToolchainVersionMigrationRefactoring)getRefactoring();
    setDescription(MessageFormat.format(ToolchainVersionMigrationMessages.ToolchainVersionSelectionWizardPage_DefaultDescription, refactoring.getProject().getName()));
    
    try
    {
      toolchainVersionSelector = ToolchainVersionMigrationExtensionManager.getDefault().getSelectionUi(refactoring.getProject());
      if(toolchainVersionSelector != null)
      {
        toolchainVersionSelector.setProject(refactoring.getProject());
        toolchainVersionSelector.createPartControl(comp);
        toolchainVersionSelector.addToolchainVersionSelectionListener(this::toolchainVersionSelectionChanged);
      }
    }
    catch (CoreException e)
    {
      // On failure the selector stays null, so the page still gets a control but ends up
      // incomplete with a load error.
      RCBuildUIPluginUtils.logException(ToolchainVersionMigrationMessages.ToolchainVersionSelectionWizardPage_Error_UI_Creation, e);
    }
    
    setControl(comp);
    // Runs after the control is set so the page starts with a status that reflects the initial
    // selection.
    refreshCompleteState();
  }
  
  private void toolchainVersionSelectionChanged()
  {
    refreshCompleteState();
  }
  
  private void refreshCompleteState()
  {
    if(toolchainVersionSelector == null)
    {
      setPageComplete(RefactoringStatus.createFatalErrorStatus(ToolchainVersionMigrationMessages.ToolchainVersionSelectionWizardPage_Error_Load_ToolchainVersion));
    }
    else
    {
      // Without a selected instance the page stays incomplete with a prompt, and the refactoring
      // is only updated once a selection exists.
      if(toolchainVersionSelector.getSelectedToolchainInstance() == null)
      {
        setPageComplete(RefactoringStatus.createFatalErrorStatus(ToolchainVersionMigrationMessages.ToolchainVersionSelectionWizardPage_Prompt_SelectToolchainVersion));
      }
      else
      {
        ((ToolchainVersionMigrationRefactoring)getRefactoring()).setToolchainInstance(toolchainVersionSelector.getSelectedToolchainInstance());
        
        // The selector's validation result becomes the page status, which decides whether the page
        // can complete.
        IStatus status = toolchainVersionSelector.validate();
        setPageComplete(RefactoringStatus.create(status));
      }
    }
  }
}
