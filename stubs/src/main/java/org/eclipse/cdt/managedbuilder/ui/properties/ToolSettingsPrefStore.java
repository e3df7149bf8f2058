/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore):
 * the preference store behind the tool settings page: the selected configuration, and for each
 * option id (the preference name; also its base id, the build definition's option it derives from,
 * which the option editors name) the holder and the option. Values are held in memory. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider;
import org.eclipse.jface.preference.PreferenceStore;

public class ToolSettingsPrefStore extends PreferenceStore {

	private final IConfiguration selectedConfig;
	private final Map<String, Object[]> options = new HashMap<>();

	/** The store of the configuration's page, with the { holder, option } pairs the page shows. */
	public ToolSettingsPrefStore(IConfiguration selectedConfig, Object[][] shown) {
		this.selectedConfig = selectedConfig;
		for (Object[] pair : shown) {
			options.put(((IOption) pair[1]).getId(), new Object[] { (IHoldsOptions) pair[0], pair[1] });
			options.putIfAbsent(((IOption) pair[1]).getBaseId(), options.get(((IOption) pair[1]).getId()));
		}
	}

	public IConfiguration getSelectedConfig() {
		return selectedConfig;
	}

	/** { holder, option } of the option with the id; null when the page shows none. */
	public Object[] getOption(String id) {
		return options.get(id);
	}

	/** The provider of the macro contexts the page's values are resolved in. */
	public IMacroContextInfoProvider obtainMacroProvider() {
		return (IMacroContextInfoProvider) ManagedBuildManager.getBuildMacroProvider();
	}
}
