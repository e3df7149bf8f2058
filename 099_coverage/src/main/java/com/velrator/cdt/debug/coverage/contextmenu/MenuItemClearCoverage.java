package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Able to clear all coverage data on coverage viewer.
 * 
 */
public class MenuItemClearCoverage extends AbstractCoverageContextMenu {

    /**
     * Instantiates a new menu item clear coverage.
     *
     * @param parent the parent
     * @param style the style
     * @param viewModel the view model
     */
    public MenuItemClearCoverage(Menu parent, int style, CoverageViewModel viewModel) {
        super(parent, style, viewModel);
    }

    /* (non-Javadoc)
     * @see AbstractCoverageContextMenu#getMenuItemText()
     */
    @Override
    public String getMenuItemText() {

        return Messages.menuItem_ClearData;
    }

    /**
     * Run.
     */
    @Override
    protected void run() {
        // Sets the default image for every MessageDialog opened afterwards, not only this
        // question.
        MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.menuItem_ClearData_Question_IconPath,Messages.menuItem_ClearData_Question_IconName));

        boolean answer = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.menuItem_ClearData_Question_TittleDialog, Messages.menuItem_ClearData_Question);

        // Clears nothing unless the user confirms.
        if (answer) {
            // Source and variable coverage data are both cleared, in that order, from the same
            // session model.
            CoverageController.getInstance().getSessionModel(viewModel).clearSourceData();
            CoverageController.getInstance().getSessionModel(viewModel).clearVariableData();
        }
    }
}
