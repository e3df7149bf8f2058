/*
 * Binds the RA device family to the shared PG device support by resolving its family context from
 * the manager under the RA family context id.
 */
package com.velrator.cdt.ra.racore.devicepgsupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ra.racore.constants.RACoreConstants;

public class RAPGDeviceSupportProvider extends AbstractDDSCPGDeviceSupportProvider {

	@Override
	protected IDeviceFamilyContext getContext() {
		// Nothing is cached here, so each call repeats the singleton lookup with the RA id.
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RACoreConstants.RA_FAMILY_CONTEXT_ID);
	}

}
