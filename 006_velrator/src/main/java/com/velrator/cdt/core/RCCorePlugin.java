package com.velrator.cdt.core;

import com.velrator.cdt.core.pg.IPGCodeGenerator;
import com.velrator.cdt.core.pg.IPGCodeGeneratorSetting;
import com.velrator.cdt.core.ws.WSSupportExtensionManager;
import com.velrator.logging.VelratorLoggingPlugin;

import java.io.IOException;
import java.net.URL;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
@Deprecated(forRemoval = true)
public class RCCorePlugin extends AbstractUIPlugin {
	public static final String NATIVE_CODE_LIBRARY_FAILED_TO_LOAD = "Native code library failed to load.\n"; //$NON-NLS-1$
	public static final String PLUGIN_ID = "com.velrator.cdt.core"; //$NON-NLS-1$

	// The shared instance
	private static RCCorePlugin plugin;
	
	/**
	 * The constructor
	 */
	public RCCorePlugin() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Sets the shared instance after super.start, so getDefault returns null until start
		// completes and again after stop.
		plugin = this;
		if (VelratorLoggingPlugin.getDefault() != null) {
			// The call is made only for its side effect of creating the logger early; the result
			// is discarded.
			VelratorLoggingPlugin.getDefault().getVelratorLogger();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so logException calls made during shutdown find no instance
		// and go to the console.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static RCCorePlugin getDefault() {
		return plugin;
	}

	public static void logException(Exception e) {
		logException("", e);
	}

	public static void logException(String message, Throwable throwable) {
		// Falls back to the console if the plug-in is not started, because getDefault returns
		// null then.
		if (getDefault() != null && getDefault().getLog() != null) {
			getDefault().getLog().log(createStatus(IStatus.ERROR, message, throwable));
		} else {
			System.err.println(message);
			if (throwable != null) {
				throwable.printStackTrace();
			}
		}
	}

	public static Status createStatus(int severity, String message, Throwable throwable) {
		return new Status(severity, PLUGIN_ID, message, throwable);
	}

	public static CoreException createException(int severity, String message, Throwable throwable) {
		return new CoreException(createStatus(severity, message, throwable));
	}

	public static CoreException createErrorException(String message, Throwable throwable) {
		return createException(IStatus.ERROR, message, throwable);
	}

	public static CoreException createErrorException(String message) {
		return createException(IStatus.ERROR, message, null);
	}

	public IPath getPluginFolder() {
		IPath pluginFolder = null;
		URL url = null;
		try {
			Bundle bundle = Platform.getBundle(PLUGIN_ID);
			// Resolves the bundle root to a file-system path; on IOException the error is printed
			// and null is returned.
			url = bundle.getEntry("/"); //$NON-NLS-1$
			url = FileLocator.resolve(url);
			pluginFolder = new Path(url.getPath());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return pluginFolder;
	}
	/** Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 * <p>
	 * This method should be used only if the caller can't specify
	 * an object identity as a key for an image.
	 * </p>
	 *
	 * @param path the plug-in relative path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + path); //$NON-NLS-1$
	}
	// sets the default configuration relation of the workspace
	public void defaultConfigIndexer() {	
	ICProjectDescriptionManager prjDescMgr = CCorePlugin.getDefault().getProjectDescriptionManager();	
		// setting project description workspace preferences
		ICProjectDescriptionWorkspacePreferences wkprefs = prjDescMgr.getProjectDescriptionWorkspacePreferences(true);
			// Relation mode 2 is written with update disabled, and the preferences are stored for
			// the workspace.
			wkprefs.setConfigurationRelations(2); 
				prjDescMgr.setProjectDescriptionWorkspacePreferences(wkprefs,false, new NullProgressMonitor());
		}
	
	/**
	 * Returns the contribution whose platform matches the current OS, falling back to the first
	 * one with no platform attribute; returns null if neither exists.
	 */
	public static IPGCodeGenerator getPGCodeGenerator() throws CoreException {
		IPGCodeGenerator toReturn = null;
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().
				getExtensionPoint(RCCorePlugin.PLUGIN_ID, "pgCodeGenerator"); //$NON-NLS-1$
		
		if (extensionPoint != null) {
			IExtension[] extensions = extensionPoint.getExtensions();
			IConfigurationElement defaultContributor = null;
			for (IExtension extension : extensions) {
				IConfigurationElement[] configElements = extension.getConfigurationElements();
				for (IConfigurationElement configElement : configElements) {
					if ("pgCodeGenerator".equals(configElement.getName())) { //$NON-NLS-1$
						String platform = configElement.getAttribute("platform"); //$NON-NLS-1$
						if (platform == null) {
							if (defaultContributor == null) defaultContributor = configElement;
							continue;
						}
						// Only the first matching contribution is instantiated; later matches are
						// skipped.
						if (platform.equals(Platform.getOS()) && toReturn == null) {
							toReturn = ((IPGCodeGenerator) configElement.createExecutableExtension("class")); //$NON-NLS-1$
						}
					}
				}
			}
			if (defaultContributor != null && toReturn == null)
				toReturn = ((IPGCodeGenerator) defaultContributor.createExecutableExtension("class")); //$NON-NLS-1$
		}
		
		return toReturn;
	}
	
	/**
	 * Same selection rules as getPGCodeGenerator, applied to the setting extension point.
	 */
	public static IPGCodeGeneratorSetting getPGCodeGeneratorSetting() throws CoreException {
		IPGCodeGeneratorSetting toReturn = null;
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().
				getExtensionPoint(RCCorePlugin.PLUGIN_ID, "pgCodeGeneratorSetting"); //$NON-NLS-1$
		
		if (extensionPoint != null) {
			IExtension[] extensions = extensionPoint.getExtensions();
			IConfigurationElement defaultContributor = null;
			for (IExtension extension : extensions) {
				IConfigurationElement[] configElements = extension.getConfigurationElements();
				for (IConfigurationElement configElement : configElements) {
					if ("pgCodeGeneratorSetting".equals(configElement.getName())) { //$NON-NLS-1$
						String platform = configElement.getAttribute("platform"); //$NON-NLS-1$
						if (platform == null) {
							if (defaultContributor == null) defaultContributor = configElement;
							continue;
						}
						if (platform.equals(Platform.getOS()) && toReturn == null) {
							toReturn = ((IPGCodeGeneratorSetting) configElement.createExecutableExtension("class")); //$NON-NLS-1$
						}
					}
				}
			}
			if (defaultContributor != null && toReturn == null)
				toReturn = ((IPGCodeGeneratorSetting) defaultContributor.createExecutableExtension("class")); //$NON-NLS-1$
		}
		
		return toReturn;
	}
	
	public static void log(IStatus status) {
        // Throws NullPointerException if called before start or after stop.
        RCCorePlugin.getDefault().getLog().log(status);
    }
	
	/**
	 * Gets the WS support extension manager.
	 * 
	 * @return the WSSupportExtensionManager instance
	 */
	public static WSSupportExtensionManager getWSSupportMrg() {
		WSSupportExtensionManager mgr = null;
		mgr = WSSupportExtensionManager.getInstance();
		return mgr;
	}
}
