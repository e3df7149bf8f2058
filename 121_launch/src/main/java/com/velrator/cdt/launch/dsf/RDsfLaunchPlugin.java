package com.velrator.cdt.launch.dsf;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * This class deals with each type of plugin extension which the user adds to DSF Launch
 * 
 */
@Deprecated(forRemoval = true)
public class RDsfLaunchPlugin {

	/**
	 * Avoid creating instances of this class
	 */
	private RDsfLaunchPlugin() {
	}

	/**
	 * Returns Array of LaunchSequence Plugins.
	 * @return  Array of Launch Sequence Plugins
	 */
	public static ILaunchSequencePlugin[] getLaunchSequencePlugins() {

		ArrayList<ILaunchSequencePlugin> plugins = new ArrayList<ILaunchSequencePlugin>();
		IExtensionPoint extensionPoint2 = Platform.getExtensionRegistry()
				.getExtensionPoint(Activator.PLUGIN_ID, "launchSequencePlugin"); //$NON-NLS-1$
		if (extensionPoint2 != null) {
			// Registry order decides the order of the returned plug-ins.
			for (IExtension extension : extensionPoint2.getExtensions()) {
				for (IConfigurationElement configElement : extension.getConfigurationElements()) {

					if ("sequencePlugin".equals(configElement.getName())) { //$NON-NLS-1$
						try {
							// Each contribution is instantiated anew on every call, so instances
							// are not shared between calls.
							Object object = configElement.createExecutableExtension("class"); //$NON-NLS-1$
							// A class not implementing ILaunchSequencePlugin throws
							// ClassCastException, which is not caught and aborts the whole scan.
							ILaunchSequencePlugin plugin = (ILaunchSequencePlugin) object;
							plugins.add(plugin);
						} catch (CoreException ex) {
							// A contribution that cannot be created is logged and skipped, and the
							// rest still load.
							Activator.logStatus(
									new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Error Creating Extension", ex)); //$NON-NLS-1$
						}

					}
				}
			}
		}

		// Returns an empty array, never null, when the extension point is absent or has no
		// contributions.
		return plugins.toArray((new ILaunchSequencePlugin[plugins.size()]));
	}

}
