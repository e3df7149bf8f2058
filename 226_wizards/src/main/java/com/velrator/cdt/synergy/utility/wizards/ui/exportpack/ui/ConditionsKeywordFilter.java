package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ConditionSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Implements filter for the Conditions table. Used to show/hide some rows based on the provided keyword.
 * Rows whose condition ID and description do not contain the keyword are filtered out.
 */
public class ConditionsKeywordFilter extends ViewerFilter {
    // Currently set keyword
    private String keyword = "";

    /**
     * Sets keyword for filter.
     * 
     * @param keyword - keyword to filter data with.
     */
    public void setKeyword(String keyword) {
        // A null keyword turns filtering off, just as an empty one does.
        this.keyword = keyword;
    }

    /**
     * Clears currently set keyword.
     */
    public void clearKeyword(){
        this.keyword = "";
    }

    /**
     * Default method for viewer filter derived classes.
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Filter only if the element is an instance of the ConditionSet and the keyword is not empty
        if (element instanceof ConditionSet && keyword != null && !keyword.isEmpty()) {
            // Matching is a case-sensitive substring test on the ID or the description. Example:
            // keyword "USB" matches ID "BSP_USB_ENABLE" but not "usb_enable".
            ConditionSet condition = (ConditionSet) element;

            // Accept the element only if the keyword matches either the condition ID or description
            if (condition.getConditionId().contains(keyword) || condition.getConditionDescription().contains(keyword)) {
                return true;
            } else {
                // Will be filtered out from the results
                return false;
            }
        }

        // The element is either not a ConditionSet or the keyword is empty - filter does not apply
        return true;
    }
}
