package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Menu;

/**
 * Delete coverage binaries files from coverage table.
 * 
 * 
 */
public class MenuItemDeleteFile extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item delete file.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemDeleteFile(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  /* (non-Javadoc)
   * @see AbstractCoverageContextMenu#getMenuItemText()
   */
  @Override
  public String getMenuItemText() {

    return Messages.menuItem_DeleteFile;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {

      // get Coverage Session Model
      CoverageSessionModel coverageSessionModel = CoverageController.getInstance().getSessionModel(this.viewModel);
      // Remove fixed range by the selected items
      if (coverageSessionModel.isFixedRangeSupported())
      {
          // Fixed ranges must be removed while the binaries are still selected, before
          // removeSelected drops them.
          coverageSessionModel.removeFixedRangesForFiles( this.viewModel.getSelectedBinaries() );
      }
      // Get and Remove all Highlighting marker
      removeHighLight();
      // Remove item in Coverage View
      this.viewModel.removeSelected( CoverageBinary.class );
      // Set isRangeOrFileChanged flag
      coverageSessionModel.setRangeOrFileChanged(true);
  }

    /**
    * Removes the high light.
    */
    private void removeHighLight() {
        // check selected coverage binaries
        for (CoverageBinary selectedBinary : this.viewModel.getSelectedBinaries()) {
            // Binaries with an empty marker map are skipped, so a missing file resource is never
            // passed on for them.
            if (!selectedBinary.getMarkerMap().isEmpty()) {
                IFile file = selectedBinary.getFileResource();
                LineCoverageParser.deleteMarkers(file);
            }
        }
    }
}
