/*
 * Lists SWT system colour ids, which are integers and not Color objects, for the status display:
 * foregrounds, overrun background and one background per core state.
 */
package com.velrator.cdt.dsf.ui.status;

import org.eclipse.swt.SWT;

public interface IDebugStatusColours {
	// List of possible colours
	int COLOUR_DEFAULT_FG = SWT.COLOR_WHITE;
	int COLOUR_RESET_FG = SWT.COLOR_BLACK;
	int COLOUR_OVERRUN_BG = SWT.COLOR_RED;

	// Core state colours
	int COLOUR_SLEEP_BG = SWT.COLOR_BLACK;
	int COLOUR_STANDBY_BG = SWT.COLOR_BLUE;
	int COLOUR_DEEPSTANDBY_BG = SWT.COLOR_DARK_BLUE;
	int COLOUR_RESET_BG = SWT.COLOR_YELLOW;
	int COLOUR_POWEROFF_BG = SWT.COLOR_DARK_GRAY;
	int COLOUR_RUNNING_BG = SWT.COLOR_DARK_GREEN;
	int COLOUR_SUSPENDED_BG = SWT.COLOR_GRAY;
}
