package com.velrator.cdt.core.ws;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;

/**
 * Finds wsDebugSupport contributions and collects their device XML files and zip archives.
 */
public class WSDebugSupportExtensionManager {

	private static final String EXTENSION_POINT_ID = "wsDebugSupport"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$
	private static final String FAMILY = "family";
	private URL flocation;
	private static WSDebugSupportExtensionManager wsDebugInstance = null;

	Vector<IWSDebugSupport> registeredDebugExtensions;

	public static WSDebugSupportExtensionManager getInstance() {
		if (wsDebugInstance == null) {
			wsDebugInstance = new WSDebugSupportExtensionManager();
		}
		return wsDebugInstance;
	}

	/**
	 * This is a public method available to access all the registered plugins with
	 * the extension point.
	 *
	 * @return List with all the extensions with the extension point id, mainWsPath
	 */
	public List<IWSDebugSupport> obtainRegisteredPlugins() {
		return getRegisteredWsSupport();
	}

	/**
	 * This method gets all registered extensions which are associated with a plug-in and
	 * supports the wsDebugSupport.
	 *
	 * @return list of registered extensions associated with a plug-in which supports wsDebugSupport
	 */
	private List<IWSDebugSupport> getRegisteredWsSupport() {
		// Get All Extensions for WSDebugSupport
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.core",EXTENSION_POINT_ID); //$NON-NLS-1$
		// Reset on every call, so earlier results held in the field are discarded.
		registeredDebugExtensions = new Vector<IWSDebugSupport>();
		if (extensionPoint != null) {
			// Check for all the extensions for a plug-in and add them into the vector.
			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] config = extension.getConfigurationElements();

				for (IConfigurationElement element : config) {
					if (EXTENSION_POINT_ID.equals(element.getName())) {

						try {
							// The cast assumes the class implements IWSDebugSupport; a failed
							// creation is logged and that element is skipped.
							registeredDebugExtensions.add((IWSDebugSupport)element.createExecutableExtension(CLASS_ATTRIBUTE));
						} catch (CoreException e) {
							RCCorePlugin.logException(e);
						}
					}
				}
			}
		}
		return registeredDebugExtensions;
	}

	/***
	 * This method will create a list of the device xml files that are
	 * supported by the plugin.
	 *
	 * @return URL of the device xml files.
	 */
	public ArrayList<URL> getWSDeviceFilesFromPlugin( String workingSampleDirectory) {
		WSDebugSupportExtensionManager mgr = null;

		mgr = WSDebugSupportExtensionManager.getInstance();
		List<IWSDebugSupport> pluginList = mgr.obtainRegisteredPlugins();

		new ArrayList<URL>();
		File[] wsDebugFile = null;
		ArrayList<String> xmlFiles = new ArrayList<String>();
		String[] subTypes = null;
		ArrayList<URL> wsFiles = new ArrayList<URL>();

		for (IWSDebugSupport plugInExt : pluginList) {
			xmlFiles.clear();
			String plugin_ID = ""; //$NON-NLS-1$
			String wsHardwareDebugTypes = ""; //$NON-NLS-1$
			plugin_ID = plugInExt.getWsDebugPluginName();
			wsHardwareDebugTypes = plugInExt.getWSDebugHardware();

			// Splitting string into sub array with HardWare names.
			String[] types = wsHardwareDebugTypes.split(";");

			// Platform.getBundle returns null for an unknown plugin ID, which throws here.
			URL bundleLoc = Platform.getBundle(plugin_ID).getEntry( plugInExt.deviceXMLPath());
			if (bundleLoc != null) {
				// Creating the device xml path
				Enumeration<URL> foundURLs = Platform.getBundle(plugin_ID).findEntries(plugInExt.deviceXMLPath(), "*.xml", true);

				if (foundURLs != null && foundURLs.hasMoreElements()) {
					// Only the first XML file found is taken, prefixed with the plugin ID to form
					// a platform plugin path.
					String xmlPath = plugin_ID + "/" + foundURLs.nextElement().getPath();
					for (String type: types) {
						if ( type.equalsIgnoreCase(workingSampleDirectory)) {
							xmlFiles.add(xmlPath );
							break;
						}
					}
				}

				// If the extension string has the hardware type that corresponds to the one
				//passed into the method, retrieve the file.
				for ( String type: types)
				if ( type.equalsIgnoreCase(workingSampleDirectory)){
					// Converting the string to URI to URLs
					String[] urls = xmlFiles.toArray(new String[0]);
					File[] wsSupportMainXmlFiles = null;
					for (final String url : urls) {
						if (url != null) {
							// Produces a platform:/plugin/ URI from a path such as
							// "pluginId/folder/dev.xml".
							URI fileURI = URI.createPlatformPluginURI(url,true);
							URL xmlFile = null;
							try {
								xmlFile = new URL(fileURI.toString());
							}catch ( MalformedURLException e ) {
								RCCorePlugin.logException(e);
							}
							// If the URL could not be built, null is added to the list.
							wsFiles.add(xmlFile);
						}
					}
					break;
				}
			}
		}
		return wsFiles;
	}

	/**
	 * This method gets all registered extensions which are associated with a plug-in and
	 * supports the wsDebugSupport and the passed family type.
	 *
	 * @param deviceName
	 * 				Specified device family name.
	 *
	 * @return list of registered extensions associated with a plug-in which supports wsDebugSupport
	 */
	public List<IWSDebugSupport> getRegisteredWsSupportbyFamily(String deviceName) {
		// Get All Extensions for WsDebugSupport
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.core",EXTENSION_POINT_ID); //$NON-NLS-1$
		Vector<IWSDebugSupport> registeredExtensions = new Vector<IWSDebugSupport>();
		if (extensionPoint != null) {
			// Check for all the extensions for a plug-in and add them into the vector.
			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] config = extension.getConfigurationElements();

				for (IConfigurationElement element : config) {
					if (EXTENSION_POINT_ID.equals(element.getName())) {
						// If the extension's family corresponds to the one
						//passed into the method, register it.
						if (element.getAttribute(FAMILY).equalsIgnoreCase(deviceName)) {
							try {
								registeredExtensions.add((IWSDebugSupport)element.createExecutableExtension(CLASS_ATTRIBUTE));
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
	 * This method will create a list of the archive files that are
	 * supported by the plugin.
	 *
	 * @return the archive files.
	 */
	public ArrayList<File> getWSArchiveDeviceFilesFromPlugin(String deviceName) {
		WSDebugSupportExtensionManager mgr = null;

		mgr = WSDebugSupportExtensionManager.getInstance();
		List<IWSDebugSupport> pluginList = mgr.getRegisteredWsSupportbyFamily(deviceName);

		new ArrayList<URL>() ;
		ArrayList<File> wsFiles = new ArrayList<File>() ;

		for (IWSDebugSupport plugInExt : pluginList) {
			String plugin_ID = "";
			String wsHardwareDebugTypes = "";
			// Getting the plugin ID
			plugin_ID = plugInExt.getWsDebugPluginName();
			wsHardwareDebugTypes = plugInExt.getWSDebugHardware();
			// Splitting string into sub array with HardWare names.
			String[] types = wsHardwareDebugTypes.split(";");

			URL url = Platform.getBundle(plugin_ID).getEntry("/");
			URI fileURI = null;
			try {
				url = FileLocator.resolve(url);

				// A bundle packed as a jar has no folder on disk, so a platform URL is used, which
				// toFileString may not turn into a usable file path.
				if ("jar".equals(url.getProtocol())) {
					url = new URL("platform:/plugin/" + plugin_ID);
					fileURI = URI.createFileURI(url.toString());
				} else {
					IPath pluginPath = new Path(url.getPath());
					fileURI = URI.createFileURI(pluginPath.toPortableString());
				}

				// The folder does not depend on the hardware type, so it is scanned only once.
				for (int i = 0; i < types.length; i++) {
					File hardwarePath = new File(fileURI.toFileString() );
					if (hardwarePath.exists() && hardwarePath.isDirectory()) {
						// listFiles returns null on an I/O error, and addAll would then throw.
						File[] wsDebugFile = hardwarePath.listFiles((dir, name) -> name.endsWith(".zip"));
						Collections.addAll(wsFiles, wsDebugFile);
					}
					break;
				}
			} catch (IOException e) {
				RCCorePlugin.logException(e);
			}
		}
		return wsFiles;
	}

}
