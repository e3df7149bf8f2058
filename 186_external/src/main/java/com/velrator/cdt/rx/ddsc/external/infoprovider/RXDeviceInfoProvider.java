/*
 * Supplies the base device info provider with the device family context registered under the key
 * "rx".
 */
package com.velrator.cdt.rx.ddsc.external.infoprovider;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;

@SuppressWarnings("restriction")
public class RXDeviceInfoProvider extends AbstractDDSCDeviceInfoProvider {

	@Override
	protected IDeviceFamilyContext getContext() {
		// Looked up through the manager singleton on each call rather than cached in a field.
		return DeviceFamilyContextManager.getInstance().getFamilyContext("rx");
	}
}
