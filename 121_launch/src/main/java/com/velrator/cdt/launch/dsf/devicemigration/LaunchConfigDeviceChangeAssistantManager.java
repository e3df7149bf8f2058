/*
 * Lazily built singleton that maps launch configuration type identifiers to contributions of the
 * launchConfigDeviceMigration extension point. The constructor reads the extension registry once
 * and keeps only deviceChangeAssistant elements, keyed by their launchConfigType attribute.
 * getAssistant looks up the element for a type and instantiates its class attribute on every call,
 * returning the object only when it implements ILaunchConfigDeviceChangeParticipant.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfigurationType;

public class LaunchConfigDeviceChangeAssistantManager {

	private static LaunchConfigDeviceChangeAssistantManager fInstance;

	// Schema elements/attributes
	private static final String EXT_POINT_ID = "com.velrator.cdt.launch.dsf.launchConfigDeviceMigration"; //$NON-NLS-1$
	private static final String ELEM_DEVICE_CHANGE_ASSISTANT = "deviceChangeAssistant"; //$NON-NLS-1$
	private static final String ATTR_CONFIG_TYPE = "launchConfigType"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	private final Map<String, IConfigurationElement> fAssistants;

	private LaunchConfigDeviceChangeAssistantManager() {
		fAssistants = new HashMap<>();
		IConfigurationElement[] configurationElements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXT_POINT_ID);
		for (IConfigurationElement elem : configurationElements) {
			if (ELEM_DEVICE_CHANGE_ASSISTANT.equals(elem.getName())) {
				String configType = elem.getAttribute(ATTR_CONFIG_TYPE);
				// If two contributions name the same type, the later one in registry order
				// replaces the earlier. An element without the attribute is stored under a null
				// key, which getAssistant never queries because it returns early for a null
				// identifier.
				fAssistants.put(configType, elem);
			}
		}
	}

	public static LaunchConfigDeviceChangeAssistantManager getDefault() {
		// The unsynchronized first check avoids taking the lock on every call; createInstance
		// checks again under the class lock before it constructs the instance.
		if (fInstance == null) {
			createInstance();
		}
		return fInstance;
	}

	private static synchronized void createInstance() {
		if (fInstance == null) {
			fInstance = new LaunchConfigDeviceChangeAssistantManager();
		}
	}


	public ILaunchConfigDeviceChangeParticipant getAssistant(ILaunchConfigurationType type) {
		if (type == null || type.getIdentifier() == null) {
			return null;
		}
		IConfigurationElement elem = fAssistants.get(type.getIdentifier());
		if (elem != null) {
			Object extension = null;
			try {
				// Builds a new object on each call, with nothing cached. A creation failure is
				// logged and treated as no assistant, so callers get null rather than an
				// exception.
				extension = elem.createExecutableExtension(ATTR_CLASS);
			} catch (CoreException e) {
				Activator.logException(e);
			}
			if (extension != null && extension instanceof ILaunchConfigDeviceChangeParticipant) {
				return (ILaunchConfigDeviceChangeParticipant) extension;
			}
		}
		return null;
	}

}
