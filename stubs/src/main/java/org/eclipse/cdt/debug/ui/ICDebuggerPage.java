/* Stand-in for Eclipse CDT's debug UI (org.eclipse.cdt.debug.ui.ICDebuggerPage): the page of one debugger shown
 * within the Debugger tab. Only the members that are called. */
package org.eclipse.cdt.debug.ui;

import org.eclipse.debug.ui.ILaunchConfigurationTab;

public interface ICDebuggerPage extends ILaunchConfigurationTab {
}
