/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICConfigExtensionReference): a reference from a configuration to an extension (binary parser ...) with its data. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.CoreException;

public interface ICConfigExtensionReference {
	ICConfigurationDescription getConfiguration();

	String getExtensionData(String key);

	String getExtensionPoint();

	String getID();

	void setExtensionData(String key, String data) throws CoreException;
}
