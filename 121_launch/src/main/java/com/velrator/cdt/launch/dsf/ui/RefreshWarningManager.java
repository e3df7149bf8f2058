/*
 * Shows the refresh warning dialog, which has a toggle that stops it from appearing again.
 * doWarning only opens the dialog while the "refreshWarning" preference is true, and sets that
 * preference to false when the user ticks the toggle.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.ui.PlatformUI;

public class RefreshWarningManager {
	
	
	private static String REFRESH_WARNING_DIALOG_TITLE = com.velrator.cdt.launch.dsf.Messages
			.getString("RefreshWarningManager.RefreshWarningDialogTitle"); //$NON-NLS-1$
	
	private static String REFRESH_WARNING_QUERY_MESSAGE = com.velrator.cdt.launch.dsf.Messages
			.getString("RefreshWarningManager.RefreshWarningMessage"); //$NON-NLS-1$
	
	private static String REFRESH_WARNING_QUERY_TOGGLE_MESSAGE = com.velrator.cdt.launch.dsf.Messages
			.getString("RefreshWarningManager.RefreshWarningToggleMessage"); //$NON-NLS-1$

	public static void doWarning() {
		if (Activator.getDefault().getPreferenceStore().getBoolean("refreshWarning")) {
			MessageDialogWithToggle refreshWarningDialog = MessageDialogWithToggle.openInformation(PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell(), REFRESH_WARNING_DIALOG_TITLE,
					REFRESH_WARNING_QUERY_MESSAGE, REFRESH_WARNING_QUERY_TOGGLE_MESSAGE, false, null, null);
			
			// openInformation returns after the user closes the dialog, so the toggle is read
			// here; an unticked toggle keeps the warning for next time.
			if (refreshWarningDialog.getToggleState()) {
				Activator.getDefault().getPreferenceStore().setValue("refreshWarning", false);
			}

		}
	}

}
