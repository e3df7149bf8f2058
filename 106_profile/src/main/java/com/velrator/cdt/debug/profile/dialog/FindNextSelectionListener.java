/*
 * Handles the Find Next button of the find dialog. Each click reads the current selection and row
 * count from the profile view's table, walks forward from the row after the selection, wrapping to
 * row 0, and tests each row's function name for a case-insensitive substring match with the
 * dialog's search text. The first match is selected in the view and ends the search; the starting
 * row is tested last, and a warning is shown when nothing matches.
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
public class FindNextSelectionListener implements SelectionListener {

    FindProfileObjectDialog findProfileObjectDialog;
    ProfileView profileView;

    /**
     * Constructor for FindNextSelectionListener
     *
     * @param view
     *            The ProfileView
     * @param dialog
     *            The find function dialog
     */
    public FindNextSelectionListener(ProfileView view, FindProfileObjectDialog dialog) {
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
        // Example with 5 rows and row 3 selected: the loop tests 4, then 5 wraps to 0, then 1 and
        // 2, and stops when the index comes back to 3.
        int currentProfileNodeIndex = firstProfileNodeIndex + 1;
        int numberOfFunctionNodesVisited = 0;

        // An empty table skips the walk entirely.
        while (numberOfProfileNodes > 0 && currentProfileNodeIndex != firstProfileNodeIndex) {
            numberOfFunctionNodesVisited++;
            // Wrapping before the test keeps the index inside 0 to count minus one.
            if (currentProfileNodeIndex == numberOfProfileNodes) {
                currentProfileNodeIndex = 0;
            }
            profileObjectFound = isProfileObjectFoundInIndex(currentProfileNodeIndex);
            // The visit counter ends the walk once every row was tried; with a start index of -1
            // and 5 rows the index runs 0 to 4 and never returns to -1, so only the counter stops
            // it.
            if (profileObjectFound || numberOfFunctionNodesVisited >= numberOfProfileNodes) {
                break;
            }
            currentProfileNodeIndex++;
        }

        // check if we are just staring on the absolutly correct result
        if (!profileObjectFound && firstProfileNodeIndex >= 0) {
            // Testing the start row last means a match there is reported only when no other row
            // matches.
            profileObjectFound = isProfileObjectFoundInIndex(firstProfileNodeIndex);
        }

        if (!profileObjectFound) {
            MessageDialog.openWarning(findProfileObjectDialog.getShell(), "Warning",
                    ProfileMessages.FindProfileDataDialog_Function_Not_Found);
        }
    }

    /**
     * Selecting the match in the view happens inside this test. Both strings are lower-cased with
     * Locale.ENGLISH so matching does not depend on the default locale; a NullPointerException,
     * such as from null row data or name, counts as no match.
     */
    private boolean isProfileObjectFoundInIndex(int currentProfileNodeIndex) {
        boolean profileObjectFound = false;
        try {
            FunctionProfileData currentProfileNode = (FunctionProfileData) profileView.getFunctionProfileViewer().getTable().getItem(currentProfileNodeIndex).getData();

            if (currentProfileNode.getName().toLowerCase(Locale.ENGLISH).contains(
                    findProfileObjectDialog.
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
