package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.dialog.SaveCoverageDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Save all coverage information to a file.
 * 
 * 
 */
public class MenuItemSaveCoverage extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item save coverage.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemSaveCoverage(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  @Override
  public String getMenuItemText() {
    return Messages.menuItem_SaveCoverageData;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {

      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      SaveCoverageDialog saveDialog = new SaveCoverageDialog(shell, this.viewModel);
      // Uses the same file type as loading, so saved files can be loaded back.
      saveDialog.setFilterExtensions(new String[]{Messages.menuItem_LoadCoverageData_FileType});
      saveDialog.open();
  }
}
