package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.popupaction.CoverageSettingsDialog;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Open Coverage Settings dialog.
 * 
 */
public class MenuItemCoverageSettings extends AbstractCoverageContextMenu {

    /**
     * Instantiates a new menu item coverage settings.
     *
     * @param parent the parent
     * @param style the style
     * @param viewModel the view model
     */
    public MenuItemCoverageSettings(Menu parent, int style, CoverageViewModel viewModel) {
        super(parent, style, viewModel);
    }

    @Override
    public String getMenuItemText() {
        return Messages.menuItem_CoverageSettings;
    }

    /**
     * Run.
     */
    @Override
    protected void run() {
      // Assumes an active workbench window; if there is none, this call throws.
      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      // open settings dialog
      CoverageSettingsDialog coverageSettingsDialog = new CoverageSettingsDialog(shell, this.viewModel);
      // The dialog gets the view model so its settings apply to this view's session.
      coverageSettingsDialog.open();
    }
}
