/*
 * Connects the inherited device info provider logic to the rzg family by returning the context
 * that the manager singleton holds under that key.
 */
package com.velrator.cdt.rz.rzg.ddsc.core.deviceinfosupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.core.constants.RZCoreConstants;

/**
 * RZG device info provider.
 *
 */
public class RZGDeviceInfoProvider extends AbstractDDSCDeviceInfoProvider
{
	/**
	 * Looks the context up again on each call; the class keeps no field for it.
	 */
	@Override
	protected IDeviceFamilyContext getContext()
	{
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RZCoreConstants.RZG_FAMILY_CONTEXT_ID);
	}
}
