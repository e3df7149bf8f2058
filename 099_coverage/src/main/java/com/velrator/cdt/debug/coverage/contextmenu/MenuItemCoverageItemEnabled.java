package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.job.GetCoverageBinaryJob;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.model.Model;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Menu;

/**
 * Enable a coverage range
 *
 */
public class MenuItemCoverageItemEnabled extends AbstractCoverageContextMenu {

  /**
   * Instantiates a new menu item coverage enabled.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public MenuItemCoverageItemEnabled(Menu parent, int style, CoverageViewModel viewModel) {
    super(parent, style, viewModel);
  }

  @Override
  public String getMenuItemText() {
    return Messages.menuItem_CoverageItemEnabled;
  }

  /**
   * Run.
   */
  @Override
  protected void run() {
    // update RangeOrFileChanged flag
      CoverageSessionModel sessionModel = CoverageController.getInstance().getSessionModel(viewModel);
      // The flag is set before any check, so it stays set even when the enable below is turned
      // down.
      sessionModel.setRangeOrFileChanged(true);
      // For a check-style item, the selection state has already toggled when this runs, so it
      // holds the new enabled state.
      boolean isEnabled = getSelection();
      boolean isValidFixedRange = true;
      if (sessionModel.isFixedRangeSupported())
      {
          if (isEnabled) {
              // Get start and end address
              DSFCoverageServicesManager.getInstance().collectAndMapDisassembleAddress( viewModel.getSelectedBinaries(), sessionModel.getSessionID());
              // Both the selected binaries and the selected ranges must fall inside the automatic
              // range for the enable to go ahead.
              isValidFixedRange = sessionModel.checkValidEnableRange( viewModel.getSelectedBinaries(), viewModel.getSelectedRanges());
          } else {
              // Remove fixed range by the selected items
              sessionModel.removeFixedRangesForFiles( viewModel.getSelectedBinaries() );
              sessionModel.removeFixedRangesForAddressRanges( viewModel.getSelectedRanges() );
          }
      }
      if ( isValidFixedRange) {
          changEnabledStatusOfCoverageItem();
      } else {
    	  //If invalid range (out of auto range), warned to user
          setSelection(false);
          CoverageUtils.displayDialog("Warning", Messages.menuItem_WarningAutoRangeTitle,
    		  Messages.menuItem_WarningEnableOutOfAutoRange, "Sync");
      }
  }

  /**
   * Update enabled status of coverage item.
   *
   */
  public void changEnabledStatusOfCoverageItem() {
      // update enable field base on isEnabled of menu item
      boolean isEnabled = getSelection();

      List<CoverageBinary> selectedBinaries =  viewModel.getSelectedBinaries();
      List<CoverageAddressRange> selectedRanges =  viewModel.getSelectedRanges();
      CoverageSessionModel sessionModel = CoverageController.getInstance().getSessionModel(viewModel);

      // Update enable field base on isEnabled of selected coverage binary
      for (CoverageBinary coverageBinary: selectedBinaries) {
          // Every selected binary gets the flag before the job is scheduled, so the job sees them
          // as enabled.
          coverageBinary.setIsEnabled(isEnabled);
      }

      // If enable, get info of binaries. Otherwise, remove info of them
      if (isEnabled) {
      // send refresh job of selected binary
          GetCoverageBinaryJob getCoverageBinaryJob = new GetCoverageBinaryJob(Messages.menuItem_GetCoverageBinaryJob,
          sessionModel, selectedBinaries);
          // Marking the job as a user job shows its progress to the user; it runs asynchronously
          // after this method returns.
          getCoverageBinaryJob.setUser(true);
          getCoverageBinaryJob.schedule();

      } else {
          // update view which only removes info of coverage source
          removeCoverageInfoForCoverageSources(sessionModel, selectedBinaries);
      }

      // Update enable field base on isEnabled of selected address ranges
      List<Model> modelselectedRanges = new ArrayList<Model>();
      for (CoverageAddressRange coverageAddressRange : selectedRanges) {
          coverageAddressRange.setIsEnabled(isEnabled);
          modelselectedRanges.add(coverageAddressRange);
      }

      // In case select mixed address range and coverage item
      sessionModel.updateSourceCoverageData(modelselectedRanges);
  }

  /**
   * Removed coverage info of coverage source and refresh view.
   *
   * @param sessionModel the session model
   * @param binaries the binaries which need to remove info
   */
  private void removeCoverageInfoForCoverageSources(CoverageSessionModel sessionModel, List<CoverageBinary> binaries) {
      // Collects each binary and its functions so the view refreshes all of them together.
      List<Model> modelselectedBinaries = new ArrayList<Model>();
      for (CoverageBinary coverageBinary : binaries) {
          //set result of coverage binary to 0
          coverageBinary.setColumnHeaderResults(0.0);
          coverageBinary.setNumberOfHitLines(0);
          // Clear all functions of binary
          coverageBinary.clearFunctionsData();

          // Delete marker
          IFile fileToRemoveMarkers = coverageBinary.getFileResource();
          // A binary without a workspace file has no markers to delete.
          if (fileToRemoveMarkers != null) {
            LineCoverageParser.deleteMarkers(fileToRemoveMarkers);
          }

          // update binary and its function.
          modelselectedBinaries.add(coverageBinary);
          // The functions are read after clearFunctionsData, so only what remains after the clear
          // is refreshed.
          modelselectedBinaries.addAll(coverageBinary.getFunctions());

      }
      sessionModel.updateSourceCoverageData(modelselectedBinaries);
  }

}
