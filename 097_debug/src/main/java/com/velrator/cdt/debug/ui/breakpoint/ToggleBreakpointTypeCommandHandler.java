/*
 * Toggles the stored breakpoint type preference between the values 2 and 0 each time the command
 * runs. Any value other than 2, including 0, becomes 2. A failure to save the preference is shown
 * in an error dialog rather than rethrown.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.BackingStoreException;

public class ToggleBreakpointTypeCommandHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        try {
            // Example: a stored value of 2 becomes 0, and a stored value of 0 or 1 becomes 2.
            if (E2studioBreakpointSwitch.getBreakpointTypePreference() == 2) {
                E2studioBreakpointSwitch.setBreakpointTypePreference(0);
            } else {
                E2studioBreakpointSwitch.setBreakpointTypePreference(2);
            }
        } catch (BackingStoreException e) {
            // The exception's own message is shown when it has text; a null or empty message falls
            // back to the generic localized text.
            String message = (e.getMessage() != null && !e.getMessage().isEmpty()) ? e.getMessage()
                    : Messages.ToggleBreakpointTypeCommandHandler_0;
            MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.ToggleBreakpointTypeCommandHandler_1,
                    message);
        }
        return null;
    }
}
