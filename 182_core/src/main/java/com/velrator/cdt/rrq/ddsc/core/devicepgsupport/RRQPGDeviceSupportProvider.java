/*
 * Binds the inherited PG device support behaviour to the "rrq" device family, resolving its
 * context the same way as the device info provider.
 */
package com.velrator.cdt.rrq.ddsc.core.devicepgsupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rrq.ddsc.core.constants.RRQCoreConstants;

public class RRQPGDeviceSupportProvider extends AbstractDDSCPGDeviceSupportProvider {

	@Override
	protected IDeviceFamilyContext getContext() {
		// Both providers use the shared constant, so they always ask the manager for the same
		// family id.
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RRQCoreConstants.RRQ_FAMILY_CONTEXT_ID);
	}
}
