/*
 * Supplies the devices contributed by extensions, as an array.
 */
package com.velrator.cdt.core.ui.devicesupport.extension;

public interface IExtensionDevicesProvider {

	public IExtensionDevice[] getExtensionDevices();
	
}
