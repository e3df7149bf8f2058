/*
 * Supplies the Tracealyzer-specific values that the AbstractPreferencesPage base class asks for:
 * the tool's display name, its icon, the key for its path setting and its tool-info singleton.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import com.velrator.cdt.debug.rtos.external.threadx.IToolInfo;
import com.velrator.cdt.debug.rtos.external.threadx.TracealyzerToolInfo;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.wb.swt.ResourceManager;

/************************************************************
 * Preferences page to configure Tracealyzer
 ***********************************************************/
public class TracealyzerPreferencesPage extends AbstractPreferencesPage {

	protected String getToolName() {
		return "Tracealyzer"; //$NON-NLS-1$
	}

	protected ImageDescriptor getToolImageDescriptor() {
		// Loads the icon from the same plugin id as the TraceX page but from a different icon
		// file.
		return ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.rtos.external", "icons/percepio_16.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected String getToolPathKey() {
		return "tracealyzerPath"; //$NON-NLS-1$
	}

	/**
	 * Returns the shared TracealyzerToolInfo singleton rather than a new object, as the TraceX
	 * page does with its own INSTANCE.
	 */
	protected IToolInfo getToolInfo() {
		return TracealyzerToolInfo.INSTANCE;
	}
}
