/* Stand-in for Eclipse CDT UI's org.eclipse.cdt.ui.newui.ICPropertyProvider: the property page that hosts CDT property tabs. Only the members that are called. */
package org.eclipse.cdt.ui.newui;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;

public interface ICPropertyProvider {
	/** True when the page shows the properties of a project (not of a folder or file). */
	boolean isForProject();

	/** The resource settings of the configuration the page shows. */
	ICResourceDescription getResDesc();
}
