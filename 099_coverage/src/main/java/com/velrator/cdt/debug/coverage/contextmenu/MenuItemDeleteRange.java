package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Menu;

/**
 * Delete Range menu item
 * 
 */
public class MenuItemDeleteRange extends AbstractCoverageContextMenu {

    /**
     * Instantiates a new menu item delete range.
     *
     * @param parent the parent
     * @param style the style
     * @param viewModel the view model
     */
    public MenuItemDeleteRange(Menu parent, int style, CoverageViewModel viewModel) {
        super(parent, style, viewModel);
    }

    /* (non-Javadoc)
     * @see AbstractCoverageContextMenu#getMenuItemText()
     */
    @Override
    public String getMenuItemText() {
        return Messages.menuItem_DeleteRange;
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
            // Done before removeSelected, while the ranges are still selected.
            coverageSessionModel.removeFixedRangesForAddressRanges( this.viewModel.getSelectedRanges() );
        }
        // Remove item in Coverage View
        this.viewModel.removeSelected( CoverageAddressRange.class );

        // Set isRangeOrFileChanged flag
        coverageSessionModel.setRangeOrFileChanged(true);
    }
}
