/*
 * Binds the base memory map provider to the RX device family by returning the context stored under
 * "rx".
 */
package com.velrator.cdt.rx.ddsc.external.infoprovider;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCMemoryMapProvider;

@SuppressWarnings("restriction")
public class RXMemoryMapProvider extends AbstractDDSCMemoryMapProvider {

	@Override
	protected IDeviceFamilyContext getFamilyContext() {
		// Fetched from the manager singleton on every call; no result is cached here.
		return DeviceFamilyContextManager.getInstance().getFamilyContext("rx");
	}

}
