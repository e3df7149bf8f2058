package com.velrator.cdt.core.ws;

import com.velrator.cdt.core.RCCorePlugin;

import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Finds wsSupport contributions for a toolchain and keeps the last lookup in registeredExtensions.
 */
public class WSSupportExtensionManager {

	private static final String EXTENSION_POINT_ID = "wsSupport"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$
	private static final String TC = "toolchain";
	private URL flocation;
	private static WSSupportExtensionManager wsSupportInstance = null;

	Vector<IWSSupport> registeredExtensions;

	WSSupportExtensionManager() {
		// Nothing needs to be done.
	}

	public static WSSupportExtensionManager getInstance() {
		if (wsSupportInstance == null) {
			wsSupportInstance = new WSSupportExtensionManager();
		}
		return wsSupportInstance;
	}

	/**
	 * This is a public method available to access all the registered plugins with
	 * the extension point and the tool chain information.
	 *
	 * @return List with all the extensions with the extension point id, mainWsPath and Archive name
	 */
	public List<IWSSupport> obtainRegisteredPlugins( String toolChain) {
		return getRegisteredWsSupport(toolChain);
	}

	/**
	 * This method gets all registered extensions which are associated with a plug-in and
	 * supports the wsSupport and the passed TC.
	 *
	 * @param toolName
	 * 				Specified tool chain.
	 *
	 * @return list of registered extensions associated with a plug-in which supports wsSupport
	 */
	private List<IWSSupport> getRegisteredWsSupport(String toolName) {
		// Get All Extensions for WSSupport
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.core",EXTENSION_POINT_ID); //$NON-NLS-1$
		registeredExtensions = new Vector<IWSSupport>();
		if (extensionPoint != null) {
			// Check for all the extensions for a plug-in and add them into the vector.
			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] config = extension.getConfigurationElements();

				for (IConfigurationElement element : config) {
					if (EXTENSION_POINT_ID.equals(element.getName())) {
						// If the extension string has the tool chain that corresponds to the one
						//passed into the method, retrieve the file.
						if ( element.getAttribute(TC).contains(toolName) ) {
							try {
								// The cast assumes the class implements IWSSupport; a failed
								// creation is logged and that element is skipped.
								registeredExtensions.add((IWSSupport)element.createExecutableExtension(CLASS_ATTRIBUTE));
							} catch (CoreException e) {
								RCCorePlugin.logException(e);
							}
						}

					}
				}
			}
		}
		return registeredExtensions;
	}

	/***
	 * This function clears the entries in the registered extensions vector.
	 */
	public void clearRegisteredWsSupport() {
		// Throws a NullPointerException if no lookup has been made yet, since the vector is
		// created only during a lookup.
		registeredExtensions.clear();
	}

	/**
	 * Looks up the bundle of the object's class; flocation is not set here.
	 */
	public void setPluginLocation(Object object) {
		//Get the Bundle
		Bundle b = FrameworkUtil.getBundle(object.getClass());
		BundleContext ctx = b.getBundleContext();
		Bundle bUri = ctx.getBundle();
	}

	public URL getPluginLocation() {
		// Returns null unless flocation has been assigned.
		return flocation;
	}

}
