/*
 * Connects the inherited memory map provider logic to the rzt family through the shared manager
 * singleton.
 */
package com.velrator.cdt.rz.rzt.ddsc.core.devicememorysupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCMemoryMapProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.core.constants.RZCoreConstants;

public class RZTMemoryMapProvider extends AbstractDDSCMemoryMapProvider
{
	/**
	 * This base class names the hook getFamilyContext, not getContext, so the override must keep
	 * that name to take effect.
	 */
	@Override
	protected IDeviceFamilyContext getFamilyContext()
	{
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RZCoreConstants.RZT_FAMILY_CONTEXT_ID);
	}
}
