package com.velrator.cdt.managedbuild.ui.internal.projectupgrade;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Supplies the settings passed on to IProjectUpgrader.upgradeProject as its upgradeSettings.
 */
public interface IProjectUpgradeWizard {

	/**
	 * @return upgrader specific settings to be set of upgrader. although this can be
	 *         empty map, return value will be not <code>null</code>.
	 */
	public @NonNull Map<String, Object> getUpgradeSettings();
}
