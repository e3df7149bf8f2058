/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.extension.CBuildData):
 * the build settings of a configuration. Only the members that are called. */
package org.eclipse.cdt.core.settings.model.extension;

import org.eclipse.cdt.core.settings.model.ICOutputEntry;

public interface CBuildData {
	ICOutputEntry[] getOutputDirectories();
}
