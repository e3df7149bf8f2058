/*
 * Handles the Find Previous button of the find dialog and mirrors the Find Next handler in
 * reverse. Each click reads the selected row and row count from the profile view's table, walks
 * backward from the row before the selection, wrapping from below 0 to the last row, and tests
 * each function name for a case-insensitive substring match with the dialog's text. The first
 * match is selected in the view; the starting row is tested last, and a warning appears when no
 * row matches.
 */
package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import java.util.Locale;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The SelectionListener for the dialog box to find a function
 */
public class FindPrevSelectionListener implements SelectionListener {

    FindProfileObjectDialog findProfileObjectDialog;
    ProfileView profileView;

    /**
     * Constructor for FindPrevSelectionListener
     *
     * @param view
     *            The ProfileView
     * @param dialog
     *            The find function dialog
     */
    public FindPrevSelectionListener(ProfileView view, FindProfileObjectDialog dialog) {
        findProfileObjectDialog = dialog;
        profileView = view;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean profileObjectFound = false;
        int firstProfileNodeIndex = profileView.getSelectedProfileNodeTableIndex();
        int numberOfProfileNodes = profileView.getFunctionProfileViewer().getTable().getItemCount();
        // Example with 5 rows and row 1 selected: the loop tests 0, then -1 wraps to 4, then 3 and
        // 2, and stops on returning to 1.
        int currentProfileNodeIndex = firstProfileNodeIndex - 1;
        int numberOfFunctionNodesVisited = 0;
        // No rows means no walk.
        while (numberOfProfileNodes > 0 && currentProfileNodeIndex != firstProfileNodeIndex) {
            numberOfFunctionNodesVisited++;
            // With no selection (-1) the start here is -2, which also wraps to the last row.
            if (currentProfileNodeIndex < 0) {
                currentProfileNodeIndex = numberOfProfileNodes - 1;
            }

            profileObjectFound = isProfileObjectFoundInIndex(currentProfileNodeIndex);
            // The counter is what ends a walk whose start index is negative: with 5 rows it tests
            // 4 down to 0 and stops after the fifth visit.
            if (profileObjectFound || numberOfFunctionNodesVisited >= numberOfProfileNodes) {
                break;
            }
            currentProfileNodeIndex--;
        }

        // check if we are just staring on the absolutly correct result
        if (!profileObjectFound && firstProfileNodeIndex >= 0) {
            // The selected row is tried only after all others, so another match wins over it.
            profileObjectFound = isProfileObjectFoundInIndex(firstProfileNodeIndex);
        }

        if (!profileObjectFound) {
            MessageDialog.openWarning(findProfileObjectDialog.getShell(), "Warning",
                    ProfileMessages.FindProfileDataDialog_Function_Not_Found);
        }
    }

    /**
     * Lower-casing both sides with Locale.ENGLISH keeps matching locale-independent. A hit is
     * selected in the view as a side effect; any NullPointerException while reading the row is
     * treated as no match.
     */
    private boolean isProfileObjectFoundInIndex(int currentProfileNodeIndex) {
        boolean profileObjectFound = false;
        try {
            FunctionProfileData currentProfileNode = (FunctionProfileData) profileView.getFunctionProfileViewer().getTable().getItem(currentProfileNodeIndex).getData();

            if (currentProfileNode.getName().toLowerCase(Locale.ENGLISH).contains(findProfileObjectDialog.
                    getProfileObjectToFind().toLowerCase(Locale.ENGLISH))) {
                profileObjectFound = true;
                profileView.selectProfileObjectFound(currentProfileNode);
            }
        } catch (NullPointerException e1) {
            profileObjectFound = false;
        }
        return profileObjectFound;
    }

}
