/*
 * Describes the Tracealyzer tool to the launcher code in the same way as TraceXToolInfo, through
 * one shared INSTANCE, but it does not override getDefaultToolCommand or
 * getDefaultToolCommandDescription.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class TracealyzerToolInfo implements IToolInfo {
	public static final TracealyzerToolInfo INSTANCE = new TracealyzerToolInfo ();
	
	private static final String HELP_CONTEXT_ID = ThreadXDebugConstants.HELP_PLUGIN_ID + ".tracealyzer_launcher"; //$NON-NLS-1$

	@Override
	public String getToolName() {
		return ThreadXDebugConstants.TOOL_NAME_TRACEALYZER;
	}

	@Override
	public Image getToolImage() {
		return ResourceManager.getPluginImage("com.velrator.cdt.debug.rtos.external", "icons/percepio.png"); //$NON-NLS-1$
	}

	@Override
	public String getToolPathKey() {
		return ThreadXDebugConstants.TOOL_PATH_KEY_TRACEALYZER;
	}

	@Override
	public String getToolContextId() {
		return HELP_CONTEXT_ID;
	}
}
