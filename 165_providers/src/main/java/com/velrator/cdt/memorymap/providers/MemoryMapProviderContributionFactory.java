/*
 * Keeps a single registry of memory map provider contributions, keyed by id. It is filled from the
 * extension point when the instance is first created and kept current as extensions are added or
 * removed. For each mapProvider element, the code checks that the class loads and stores its name
 * for creation later. For each xmlFileMapProvider element, an XML provider is built at once.
 * Callers find the contribution for a device by asking each provider in turn whether it has a map
 * for that name.
 */
package com.velrator.cdt.memorymap.providers;

import com.velrator.cdt.memorymap.internal.Activator;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class MemoryMapProviderContributionFactory implements IRegistryEventListener
{
	private static final String EXTENSION_POINT_NAME = "com.velrator.cdt.memorymap.provider";
	private static final String MAP_PROVIDER_ELEMENT = "mapProvider";
	private static final String XML_FILE_MAP_PROVIDER_ELEMENT = "xmlFileMapProvider";
	
	private static MemoryMapProviderContributionFactory instance;
	
	/**
	 * Maps id to contribution. A later contribution with an id already present is logged and
	 * dropped, so the first one wins.
	 */
	protected HashMap<String, MemoryMapProviderContribution> contributionsSet;
	
	private MemoryMapProviderContributionFactory() {
		contributionsSet = new HashMap<String, MemoryMapProviderContribution>(5);
		loadContributions();
	}
	
	/**
	 * Returns the first contribution whose provider reports a map for the device, or null. HashMap
	 * order is not defined, so if two providers list the same device, either may be returned.
	 * Asking a provider may create it, and if its class cannot be created, getProvider throws out
	 * of this method.
	 */
	public MemoryMapProviderContribution getProviderContribution(String device) {
		MemoryMapProviderContribution found = null;
		for (MemoryMapProviderContribution contribs : contributionsSet.values()) {
			if (contribs.getProvider().hasMapForDevice(device)) {
				found = contribs;
				break;
			}
		}
		return found;
	}
	
	public MemoryMapProviderContribution[] getProviderContributions() {
		return contributionsSet.values().toArray(new MemoryMapProviderContribution[0]);		
	}
	
	public void addContribution(MemoryMapProviderContribution mapProvider)
	{
		if (!contributionsSet.containsKey(mapProvider.getProviderId()))
		{
			contributionsSet.put(mapProvider.getProviderId(), mapProvider);	
		}
		else
		{
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.memorymap.manager",
					"Debug Server with id '"+mapProvider.getProviderId()+"' already exists"));
		}
	}
	
	/**
	 * Returns instance of the registry factory
	 * for memory map contributions. Just one instance 
	 * allowed
	 * @return
	 */
	public static synchronized MemoryMapProviderContributionFactory getInstance() 
	{
		if (instance == null)
		{
			instance = new MemoryMapProviderContributionFactory();
		}
		return instance;
	}
	
	/**
	 * Logs the missing attribute with the extension's id but still returns null. For
	 * deviceNameLength, the null makes Integer.parseInt throw NumberFormatException.
	 */
	private static String getRequired(IConfigurationElement configurationElement, String name) {
		String elementValue = configurationElement.getAttribute(name);
		if (elementValue == null) {
			Activator.getDefault()
			.getLog()
			.log(new Status(IStatus.ERROR, "com.velrator.cdt.memorymap.manager",
					120, "Extension " + configurationElement.getDeclaringExtension().getUniqueIdentifier() + 
					" missing required attribute: " + name, null));
		}
		return elementValue;
	}
	
	/**
	 * Only checks that the class loads from the contributing bundle and does not create it. The
	 * initial CANCEL_STATUS is always replaced, by OK_STATUS or by an ERROR status.
	 */
	private IStatus canLoadClass(String bundleName, String className) {
		IStatus canLoad = Status.CANCEL_STATUS; 
		try {
			Platform.getBundle(bundleName).loadClass(className);
			canLoad = Status.OK_STATUS;
		} catch (ClassNotFoundException ex) {
			canLoad = new Status(IStatus.ERROR, "com.velrator.cdt.memorymap.manager", 
					"Error loading map provider class", ex);
		}
		return canLoad;
	}
		
	private void processConfigurationElementAdd(IConfigurationElement configurationElement) {
		if (XML_FILE_MAP_PROVIDER_ELEMENT.equals(configurationElement.getName()))
		{
			addXmlFileMapProviderContribution(configurationElement);
		}
		else if (MAP_PROVIDER_ELEMENT.equals(configurationElement.getName()))
		{
			String id = getRequired(configurationElement, "id");
			int nameLength = Integer.parseInt(getRequired(configurationElement, "deviceNameLength"));
			String className = getRequired(configurationElement, "provider");
			String classBundleName = configurationElement.getContributor().getName();

			// Only ERROR severity blocks the contribution. The class is instantiated later, on the
			// first getProvider call.
			IStatus canLoadClass = canLoadClass(classBundleName, className);
			if (canLoadClass.getSeverity() != IStatus.ERROR) {
				MemoryMapProviderContribution adapter = new MemoryMapProviderContribution();
				adapter.setProviderId(id);
				adapter.setDeviceNameLength(nameLength);
				adapter.setProviderClassName(className);
				adapter.setProviderClassBundleName(configurationElement.getContributor().getName());
				addContribution(adapter);
			} else {
				StatusManager.getManager().handle(canLoadClass, StatusManager.LOG);
			}
		}
	}
	
	/**
	 * Removes an entry only if the same bundle contributed it, so a departing bundle cannot drop
	 * another bundle's provider with the same id.
	 */
	private void processConfigurationElementRemove(IConfigurationElement configurationElement) {
		if (isMapProviderConfiguration(configurationElement)) {
			String id = getRequired(configurationElement, "id");
			String classBundleName = configurationElement.getContributor().getName();
			if (contributionsSet.containsKey(id)) {
				if (contributionsSet.get(id).getProviderClassBundleName().equals(classBundleName))
					contributionsSet.remove(id);
			}
		}
	}
	
	private void loadContributions() 
	{	
		IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT_NAME);
		// The listener is registered before the null check and before current elements are read,
		// so it is in place even when the extension point is absent.
		Platform.getExtensionRegistry().addListener(this,EXTENSION_POINT_NAME);
		if (ep == null)
			return;
		IConfigurationElement[] elements = ep.getConfigurationElements();
		for (IConfigurationElement element : elements)
		{			
			processConfigurationElementAdd(element);
		}
	}

	@Override
	public void added(IExtension[] extensions) {
		// Any exception stops the rest of the batch and is only logged.
		try {
			for (IExtension extension : extensions) {
				// Extensions of other extension points are skipped.
				if (!isMapProviderExtension(extension))
						continue;

				for (IConfigurationElement configurationElement : extension.getConfigurationElements()) {
					processConfigurationElementAdd(configurationElement);
				}
			}
		} catch (Exception ex) {
			Activator.logException(ex);
		}
	}

	@Override
	public void removed(IExtension[] extensions) {
		try {
			for (IExtension extension : extensions) {
				if (!isMapProviderExtension(extension))
					continue;

				for (IConfigurationElement configurationElement : extension.getConfigurationElements()) {
					processConfigurationElementRemove(configurationElement);
				}
			}
		} catch (Exception ex) {
			Activator.logException(ex);
		}
	}

	@Override
	public void added(IExtensionPoint[] extensionPoints) {
	}

	@Override
	public void removed(IExtensionPoint[] extensionPoints) {
	}
	
	private boolean isMapProviderConfiguration (IConfigurationElement configurationElement) {
		if (MAP_PROVIDER_ELEMENT.equals(configurationElement.getName())
				|| XML_FILE_MAP_PROVIDER_ELEMENT.equals(configurationElement.getName())) {
			return true;
		}
		return false;
	}
	
	private boolean isMapProviderExtension (IExtension extension) {
		String extensionPointId = extension.getExtensionPointUniqueIdentifier();
		return EXTENSION_POINT_NAME.equals(extensionPointId);
	}
	
	/**
	 * No class name is stored for this element type. The provider is built now, which scans its
	 * map directory, and setProvider fills the cache so getProvider never loads a class for it.
	 */
	private void addXmlFileMapProviderContribution (IConfigurationElement configurationElement) {
		MemoryMapProviderContribution adapter = new MemoryMapProviderContribution();
		adapter.setProviderId(getRequired(configurationElement, "id"));
		adapter.setDeviceNameLength(Integer.parseInt(getRequired(configurationElement, "deviceNameLength")));
		String contributorName = configurationElement.getContributor().getName();
		String mapDirectoryPath = getRequired(configurationElement, "mapDirectoryPath");
		adapter.setProvider(new XmlFileMemoryMapProvider(contributorName, mapDirectoryPath));
		adapter.setProviderClassBundleName(contributorName);
		addContribution(adapter);
	}
}
