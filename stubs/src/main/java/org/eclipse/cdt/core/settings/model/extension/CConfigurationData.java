/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.extension.CConfigurationData):
 * the data a configuration description is made from. Only the members that are called. */
package org.eclipse.cdt.core.settings.model.extension;

public class CConfigurationData {
	private final String id;
	private final String name;

	public CConfigurationData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
