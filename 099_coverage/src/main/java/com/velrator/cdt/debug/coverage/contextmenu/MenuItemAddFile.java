package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.dialog.AddSourceFileDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Add file context menu.
 * 
 */
public class MenuItemAddFile extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item add file.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemAddFile(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  /* (non-Javadoc)
   * @see AbstractCoverageContextMenu#getMenuItemText()
   */
  @Override
  public String getMenuItemText() {

    return Messages.menuItem_AddFile;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {
      // Assumes an active workbench window; if there is none, this call throws.
      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      AddSourceFileDialog loadDialog = new AddSourceFileDialog(shell, this.viewModel);
      // Limits the file dialog to the file type given in the message bundle.
      loadDialog.setFilterExtensions(new String[]{Messages.menuItem_TypeOfFile});
      loadDialog.open();
  }
}
