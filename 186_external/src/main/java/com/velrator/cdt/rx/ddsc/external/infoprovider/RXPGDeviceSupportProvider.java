/*
 * Binds the base PG device support provider to the RX family context looked up under the "rx" key.
 */
package com.velrator.cdt.rx.ddsc.external.infoprovider;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;

@SuppressWarnings("restriction")
public class RXPGDeviceSupportProvider extends AbstractDDSCPGDeviceSupportProvider {

	@Override
	protected IDeviceFamilyContext getContext() {
		// Queried from the manager singleton each time the base class asks for the context.
		return DeviceFamilyContextManager.getInstance().getFamilyContext("rx");
	}
}
