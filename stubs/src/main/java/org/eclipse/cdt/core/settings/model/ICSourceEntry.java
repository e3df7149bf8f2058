/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICSourceEntry): one
 * source folder of a build configuration and what it excludes. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry extends ICSettingEntry {
	IPath getFullPath();

	IPath[] getExclusionPatterns();
}
