/*
 * Binds the RA device family to the shared device information support by resolving its family
 * context from the manager under the RA family context id.
 */
package com.velrator.cdt.ra.racore.deviceinfosupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ra.racore.constants.RACoreConstants;

public class RADeviceInfoProvider extends AbstractDDSCDeviceInfoProvider {


	@Override
	protected IDeviceFamilyContext getContext() {
		// Nothing is cached here, so each call repeats the singleton lookup with the same id.
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RACoreConstants.RA_FAMILY_CONTEXT_ID);
	}
}
