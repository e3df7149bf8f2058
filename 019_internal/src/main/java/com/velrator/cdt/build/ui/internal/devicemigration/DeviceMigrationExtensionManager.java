package com.velrator.cdt.build.ui.internal.devicemigration;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.build.ui.internal.devicemigration.extension.DeviceMigrationContributionExtension;
import com.velrator.cdt.build.ui.internal.devicemigration.extension.DeviceSelectionUIContribution;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;
import com.velrator.cdt.core.ui.devicemigration.IDeviceSelectionUI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
* Manages the extension data for device migration
*/
public class DeviceMigrationExtensionManager {
	private static final String EXT_POINT_DEVICE_MIGRATION = "com.velrator.cdt.core.ui.deviceMigration"; //$NON-NLS-1$

	/**
	 * Created lazily on first use and kept for the session, so extensions added later are not
	 * seen.
	 */
	private static DeviceMigrationExtensionManager instance;

	private List<DeviceSelectionUIContribution> fDeviceSelectionUiContribs;
	private List<IDeviceMigrationContribution> fDeviceMigrationContribs;

	/**
	 * Gets the default instance of this extension manager
	 * @return the default extension manager instance
	 */
	public synchronized static DeviceMigrationExtensionManager getDefault() {
		if (instance == null) {
			instance = new DeviceMigrationExtensionManager();
		}
		return instance;
	}

	private DeviceMigrationExtensionManager() {
		loadExtensions();
	}

	/**
	 * Only the two element names below are read, and any other element name is silently ignored.
	 */
	private void loadExtensions() {
		fDeviceSelectionUiContribs = new ArrayList<>();
		fDeviceMigrationContribs = new ArrayList<>();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXT_POINT_DEVICE_MIGRATION);
		for (IConfigurationElement ele : elements) {
			switch (ele.getName()) {
			case "deviceSelectionUi": //$NON-NLS-1$
				// Unlike migration contributions, a parse failure here is not caught and
				// propagates out of the constructor.
				fDeviceSelectionUiContribs.add(DeviceSelectionUIContribution.parse(ele));
				break;
			case "deviceMigrationContribution": //$NON-NLS-1$
				try {
					// A broken migration contribution is logged and skipped, so one bad plugin
					// does not block the others.
					fDeviceMigrationContribs.add(DeviceMigrationContributionExtension.parse(ele));
				} catch (CoreException e) {
					RCBuildUIPluginUtils.logException("Error loading deviceMigrationContribution", e); //$NON-NLS-1$
				}
				break;
			}
		}
	}

	/**
	 * Gets the applicable UI for an project.
	 * @param project project to get the UI for
	 * @return UI either null if none is defined or supported
	 * @throws CoreException if classnames can't be resolved or there's an error instantiating the UI
	 */
	public IDeviceSelectionUI getSelectionUi(IProject project) throws CoreException {
		// The first applicable contribution wins, so registry order decides between overlapping
		// selection UIs.
		for (DeviceSelectionUIContribution contrib : fDeviceSelectionUiContribs) {
			if (contrib.isApplicable(project)) {
				return contrib.createUI();
			}
		}
		return null;
	}

	/**
	 * Checks to see if there's a a selection UI for a project
	 * @param project the project to check
	 * @return true if there is a selection UI, false if not
	 * @throws CoreException - if contribution definition is broken
	 */
	public boolean hasSelectionUi(IProject project) throws CoreException {
		for (DeviceSelectionUIContribution contrib : fDeviceSelectionUiContribs) {
			if (contrib.isApplicable(project)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets all applicable {@link IDeviceMigration}s for a specified project
	 * @param project project to get migrations for
	 * @return an array of {@link IDeviceMigration} items applicable to the
	 *         specified project
	 */
	public IDeviceMigration[] getMigrations(IProject project) {
		// A null project yields an empty array rather than an error, and callers then report it as
		// unsupported.
		if (project == null) {
			return new IDeviceMigration[0];
		}
		List<IDeviceMigration> applic = new ArrayList<>();
		for (IDeviceMigrationContribution contrib : fDeviceMigrationContribs) {
			if (contrib.isApplicable(project)) {
				// Every applicable contribution contributes a migration, which differs from the
				// first match rule used for selection UIs.
				applic.add(contrib.createMigration(project));
			}
		}
		return applic.toArray(new IDeviceMigration[0]);
	}
}
