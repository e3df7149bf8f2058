/*
 * Holds one provider registration: its id, device name length, provider class name and owning
 * bundle. It creates the provider from these on first use and caches it.
 */
package com.velrator.cdt.memorymap.providers;

import com.velrator.cdt.core.RCCorePlugin;

import org.eclipse.core.runtime.Platform;

public class MemoryMapProviderContribution 
{
	private String providerId, getProviderClassName, providerClassBundleName;
	private int deviceNameLength;
	private IMemoryMapProvider provider;

	public void setDeviceNameLength(int deviceNameLength) {
		this.deviceNameLength = deviceNameLength;
	}

	public int getDeviceNameLength() {
		return deviceNameLength;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderId() {
		return providerId;
	}
		
	public void setProviderClassName(String providerClassName) {
		this.getProviderClassName = providerClassName;
	}

	public String getProviderClassName() {
		return getProviderClassName;
	}

	public void setProviderClassBundleName(String providerClassBundleName) {
		this.providerClassBundleName = providerClassBundleName;
	}

	public String getProviderClassBundleName() {
		return providerClassBundleName;
	}

	/**
	 * Loads the named class through the owning bundle and calls its no-argument constructor, then
	 * caches the object so later calls return the same one. If the class cannot be found, accessed
	 * or created, the error is logged and a NullPointerException is thrown instead. A class that
	 * does not implement IMemoryMapProvider fails the cast with a ClassCastException.
	 */
	public IMemoryMapProvider getProvider() throws NullPointerException {
		if (this.provider != null) {
			return this.provider;
		}
		Object providerObject = null;
		try {
			providerObject = Platform.getBundle(this.providerClassBundleName)
					.loadClass(this.getProviderClassName).newInstance();
		} catch (InstantiationException | IllegalAccessException
				| ClassNotFoundException e) {
			NullPointerException exp = new NullPointerException();
			RCCorePlugin.logException(e);
			throw exp;
		}
		return this.provider = (IMemoryMapProvider) providerObject;
	}

	/**
	 * For initialize from extension point only
	 * @param provider
	 */
	void setProvider(IMemoryMapProvider provider) {
		this.provider = provider;
	}
}
