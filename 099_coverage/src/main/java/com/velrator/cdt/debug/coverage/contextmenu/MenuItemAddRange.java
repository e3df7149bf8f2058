package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.dialog.AddNewRangeDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Add range menu item
 * 
 */
public class MenuItemAddRange extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item add range.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemAddRange(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  /* (non-Javadoc)
   * @see AbstractCoverageContextMenu#getMenuItemText()
   */
  @Override
  public String getMenuItemText() {
    return Messages.menuItem_AddRange;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {
      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      // A null range and false open the dialog to create a new range, not to edit one.
      AddNewRangeDialog dialog = new AddNewRangeDialog(shell, null, false, this.viewModel);
      dialog.open();
  }
}
