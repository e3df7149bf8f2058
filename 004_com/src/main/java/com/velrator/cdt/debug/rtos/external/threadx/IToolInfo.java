package com.velrator.cdt.debug.rtos.external.threadx;

import org.eclipse.swt.graphics.Image;

/**
 * Describes an external trace tool: its preference key for the executable path, display name,
 * image and context id.
 */
public interface IToolInfo {
	public String getToolPathKey();
	public String getToolName();
	public Image getToolImage();
	public String getToolContextId();
	
	/**
	 * @return default external tool command for this tool
	 * This command will be used by the preferences of this tool
	 */
	default public String getDefaultToolCommand() {
		// An empty string means the tool has no built-in default command.
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return default external tool command for this tool description
	 * This command description will be used by the preferences of this tool
	 */
	default public String getDefaultToolCommandDescription() {
		return ""; //$NON-NLS-1$
	}
}
