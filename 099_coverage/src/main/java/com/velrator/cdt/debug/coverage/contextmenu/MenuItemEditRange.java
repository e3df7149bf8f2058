package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.dialog.AddNewRangeDialog;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Edit Range menu item.
 * 
 */
public class MenuItemEditRange extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item edit range.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemEditRange(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  /*
   * (non-Javadoc)
   * @see AbstractCoverageContextMenu#getMenuItemText()
   */
  @Override
  public String getMenuItemText() {

    return Messages.menuItem_EditRange;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {
    // Opens one dialog for each selected range, in selection order.
    editSelected();
  }

  /**
   * Edits the selected.
   */
  private void editSelected() {
      // With no ranges selected, nothing opens.
      for (CoverageAddressRange selectedRange : viewModel.getSelectedRanges()) {
          editRange(selectedRange);
      }
  }

  /**
   * Edits the range.
   *
   * @param model the model
   */
  private void editRange(CoverageAddressRange model) {

      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      // True puts the dialog in edit mode on the given range instead of creating a new one.
      AddNewRangeDialog dialog = new AddNewRangeDialog(shell, model, true, this.viewModel);
      dialog.open();
  }
}
