/*
 * Supplies the TraceX-specific values that the AbstractPreferencesPage base class asks for: the
 * tool's display name, its icon, the key for its path setting and its tool-info singleton.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import com.velrator.cdt.debug.rtos.external.threadx.IToolInfo;
import com.velrator.cdt.debug.rtos.external.threadx.TraceXToolInfo;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.wb.swt.ResourceManager;

/********************************************************
 * Preferences page to configure TraceX
 *******************************************************/
public class TraceXPreferencesPage extends AbstractPreferencesPage {
	protected String getToolName() {
		return "TraceX"; //$NON-NLS-1$
	}
	
	protected ImageDescriptor getToolImageDescriptor() {
		// Loads the icon by plugin id and a path relative to that plugin, so both strings must
		// match the plugin's id and file layout.
		return ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.rtos.external", "icons/tracexbutton_16.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected String getToolPathKey() {
		// This key differs from the Tracealyzer page's key, so the two pages never share one path
		// setting.
		return "traceXPath"; //$NON-NLS-1$
	}
	
	protected IToolInfo getToolInfo() {
		return TraceXToolInfo.INSTANCE;
	}
}
