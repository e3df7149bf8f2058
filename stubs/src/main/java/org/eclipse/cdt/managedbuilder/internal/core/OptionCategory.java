/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core.OptionCategory):
 * an optionCategory element of a tool or tool chain, the group its options name by their category attribute. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IOptionCategory;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class OptionCategory implements IOptionCategory {

	private final String id;
	private final String name;

	/** The optionCategory element: id and name. */
	public OptionCategory(IManagedConfigElement element) {
		id = element.getAttribute("id"); //$NON-NLS-1$
		name = element.getAttribute("name"); //$NON-NLS-1$
		ManagedBuildManager.addExtensionOptionCategory(this);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBaseId() {
		return id;
	}
}
