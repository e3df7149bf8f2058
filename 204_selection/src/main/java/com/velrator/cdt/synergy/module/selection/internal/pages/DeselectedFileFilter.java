package com.velrator.cdt.synergy.module.selection.internal.pages;

import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Receives a list of files which are deselected from the Synergy configuration.
 * The user confirms in a dialog which of these files are to be deleted;
 * only the confirmed files are returned.
 *
 */
public class DeselectedFileFilter implements PackIOManager.IFileSelectionFilter {

  ISynergyProject fProject;
  /**
   * Holds the dialog result between the UI-thread runnable and the caller; null means the dialog
   * returned no result.
   */
  Object          fSelected[];
  
  public DeselectedFileFilter(ISynergyProject project) {
    fProject = project;
    fSelected = null;
  }

  @Override
  public IPath[] getFiltered(final IPath[] input) {
    
    // Show dialog on UI thread
    Display.getDefault().syncExec( new Runnable() {
      @Override
      public void run() {        
        // Create list of files for deletion
        ListSelectionDialog dlg = 
          new ListSelectionDialog(Display.getCurrent().getActiveShell(),
            input, new ArrayContentProvider(), new LabelProvider(), "Confirm files for deletion:") {
              // Only an OK button is offered, so the dialog cannot be cancelled from the button
              // bar.
              @Override
              protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, IDialogConstants.OK_ID,
                    IDialogConstants.OK_LABEL, true);               
              }
            };        
          dlg.setBlockOnOpen(true);
          // Every deselected file starts ticked; the user unticks files to keep them.
          dlg.setInitialSelections(input);
          dlg.setTitle("Deselected Files - " + fProject.getName());
          dlg.open();
        
          fSelected = dlg.getResult();
      }
    });
    
    // Narrows the Object[] result to IPath[]; when there is no result, nothing is deleted and an
    // empty array is returned.
    return fSelected == null ? new  IPath[0] : Arrays.copyOf(fSelected, fSelected.length, IPath[].class);
  }
}
