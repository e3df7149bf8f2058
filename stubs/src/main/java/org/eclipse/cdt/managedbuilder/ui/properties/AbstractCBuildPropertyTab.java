/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab): a CDT property tab that edits the managed build configuration of the shown settings. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.newui.AbstractCPropertyTab;

public abstract class AbstractCBuildPropertyTab extends AbstractCPropertyTab {

	/** The managed build configuration of the configuration description, or null for none. */
	public static IConfiguration getCfg(ICConfigurationDescription cfgd) {
		return cfgd == null ? null : ManagedBuildManager.getConfigurationForDescription(cfgd);
	}

	/** The managed build configuration of the settings the host page shows. */
	public IConfiguration getCfg() {
		ICResourceDescription res = getResDesc();
		return res == null ? null : getCfg(res.getConfiguration());
	}
}
