/*
 * Describes the TraceX tool to the shared launcher code: display name, button icon from the
 * plugin's icons folder, preference key for the tool path, help context id, and a default command
 * with its description. One shared instance is exposed as INSTANCE.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class TraceXToolInfo implements IToolInfo {
	public static final TraceXToolInfo INSTANCE = new TraceXToolInfo ();

	/**
	 * Built by appending a suffix to the help plugin id.
	 */
	private static final String HELP_CONTEXT_ID = ThreadXDebugConstants.HELP_PLUGIN_ID + ".tracex_launcher"; //$NON-NLS-1$
	
	@Override
	public String getToolName() {
		return ThreadXDebugConstants.TOOL_NAME_TRACEX;
	}

	@Override
	public Image getToolImage() {
		return ResourceManager.getPluginImage("com.velrator.cdt.debug.rtos.external", "icons/tracexbutton.png"); //$NON-NLS-1$
	}

	@Override
	public String getToolPathKey() {
		return ThreadXDebugConstants.TOOL_PATH_KEY_TRACEX;
	}

	@Override
	public String getToolContextId() {
		return HELP_CONTEXT_ID;
	}
	
	@Override
	public String getDefaultToolCommand () {
		return ThreadXDebugConstants.TOOL_COMMAND_TRACEX;
	}
	@Override
	public String getDefaultToolCommandDescription () {
		return Messages.ThreadXDebug_DefaultCommandDescription;
	}
}
