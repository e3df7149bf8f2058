/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.ICExtension: an extension (binary parser ...) with the configuration reference that holds its data. Only the members that are called. */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;

public interface ICExtension {
	ICConfigExtensionReference getConfigExtensionReference();
}
