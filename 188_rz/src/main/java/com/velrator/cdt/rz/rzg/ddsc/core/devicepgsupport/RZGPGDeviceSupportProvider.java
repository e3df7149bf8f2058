/*
 * Connects the inherited PG device support provider logic to the rzg family by returning its
 * context from the manager.
 */
package com.velrator.cdt.rz.rzg.ddsc.core.devicepgsupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.core.constants.RZCoreConstants;

public class RZGPGDeviceSupportProvider extends AbstractDDSCPGDeviceSupportProvider
{
	/**
	 * Looks the context up again on every call rather than storing it.
	 */
	@Override
	protected IDeviceFamilyContext getContext()
	{
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RZCoreConstants.RZG_FAMILY_CONTEXT_ID);
	}
}
