package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.dialog.LoadCoverageDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Load coverage information to coverage viewer.
 * 
 */
public class MenuItemLoadCoverage extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item load coverage.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemLoadCoverage(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  @Override
  public String getMenuItemText() {

    return Messages.menuItem_LoadCoverageData;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {

      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      LoadCoverageDialog loadDialog = new LoadCoverageDialog(shell, this.viewModel);
      // Limits the file dialog to the coverage data file type.
      loadDialog.setFilterExtensions(new String[]{Messages.menuItem_LoadCoverageData_FileType});
      loadDialog.open();
  }
}
