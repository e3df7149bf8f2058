/*
 * Binds the inherited device info provider behaviour to the "rrq" device family by handing that
 * family's context to the abstract base class.
 */
package com.velrator.cdt.rrq.ddsc.core.deviceinfosupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rrq.ddsc.core.constants.RRQCoreConstants;

public class RRQDeviceInfoProvider extends AbstractDDSCDeviceInfoProvider {

	@Override
	protected IDeviceFamilyContext getContext() {
		// The lookup runs on every call, so this class keeps no cached context.
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RRQCoreConstants.RRQ_FAMILY_CONTEXT_ID);
	}
}
