/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICOutputEntry): one output directory of a build configuration. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICOutputEntry extends ICSettingEntry {
	IPath getFullPath();
}
