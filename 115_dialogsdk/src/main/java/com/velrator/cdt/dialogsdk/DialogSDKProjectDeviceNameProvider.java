/*
 * Reads the device name stored in a CDT configuration's DialogSDK storage element. Both public
 * entry points resolve a configuration description and hand it to the private lookup: one uses the
 * project's active configuration, the other a managed-build configuration. Every path that finds
 * nothing returns an empty string rather than null.
 */
package com.velrator.cdt.dialogsdk;

import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * This class returns device name from the configured DialogSDK project
 */
public class DialogSDKProjectDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	public String getProjectDevice(IProject project, boolean shortName) {
		// false requests the description without write access; a project with no description gives
		// an empty name.
		ICProjectDescription projD = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (projD != null) {
			return getProjectDevice(projD.getActiveConfiguration());
		}
		return ""; //$NON-NLS-1$
	}

	public String getProjectDevice(IProject project, IConfiguration config, boolean shortName) {
		if (config != null) {
			return getProjectDevice(ManagedBuildManager.getDescriptionForConfiguration(config));
		}
		return ""; //$NON-NLS-1$
	}

	private String getProjectDevice(ICConfigurationDescription configDescription) {
		String retVal = "";
		if (configDescription != null) {
			try {
				// false means the storage element is not created when absent; a missing element is
				// treated as an empty option list.
				ICStorageElement storage = configDescription.getStorage("com.velrator.cdt.dialogsdk.storage", false); //$NON-NLS-1$
				ICStorageElement[] opts;
				if (null != storage) {
					opts = storage.getChildrenByName("option"); //$NON-NLS-1$
				} else {
					opts = new ICStorageElement[] {};
				}
				for (ICStorageElement o : opts) {
					// The first option whose id is deviceName wins, so id="deviceName" value="X"
					// gives X. A missing value attribute gives an empty string.
					if ("deviceName".equals(o.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
						String deviceName = o.getAttribute("value"); //$NON-NLS-1$
						retVal = (deviceName != null ? deviceName : "");
						break;
					}
				}
			} catch (CoreException e) {
				// A storage failure is logged and the empty default is returned.
				DialogSDKPlugin.logException("Error getting configuration storage", e); //$NON-NLS-1$
			}
		}
		return retVal;
	}
}
