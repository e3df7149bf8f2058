/*
 * Connects the inherited device info provider logic to the rzt family by returning the context
 * that the manager singleton holds under that key.
 */
package com.velrator.cdt.rz.rzt.ddsc.core.deviceinfosupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.core.constants.RZCoreConstants;

/**
 * RZT device info provider.
 *
 */
public class RZTDeviceInfoProvider extends AbstractDDSCDeviceInfoProvider
{
	/**
	 * Looks the context up again on each call; the class keeps no field for it.
	 */
	@Override
	protected IDeviceFamilyContext getContext()
	{
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RZCoreConstants.RZT_FAMILY_CONTEXT_ID);
	}
}
