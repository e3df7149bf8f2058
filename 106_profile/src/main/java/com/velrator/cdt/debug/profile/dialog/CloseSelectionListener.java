package com.velrator.cdt.debug.profile.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The SelectionListener for the dialog box to find a function
 */
public class CloseSelectionListener implements SelectionListener {

    /**
     * The dialog that a selection on the close button shuts.
     */
    FindProfileObjectDialog findProfileDialog;

    /**
     * Constructor for CloseSelectionListener
     *
     * @param dialog
     *            The find function dialog
     */
    public CloseSelectionListener(FindProfileObjectDialog dialog) {
        findProfileDialog = dialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Closes the dialog directly, because this button uses a custom id that the base Dialog
        // would not close on its own.
        findProfileDialog.close();
    }

}
