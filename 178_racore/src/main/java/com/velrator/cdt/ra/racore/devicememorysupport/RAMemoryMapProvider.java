/*
 * Binds the RA device family to the shared memory map support by resolving its family context from
 * the manager under the RA family context id.
 */
package com.velrator.cdt.ra.racore.devicememorysupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCMemoryMapProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ra.racore.constants.RACoreConstants;

public class RAMemoryMapProvider extends AbstractDDSCMemoryMapProvider {

	@Override
	protected IDeviceFamilyContext getFamilyContext() {
		// Uses the same id as the other RA providers, so all three resolve one family context.
		return DeviceFamilyContextManager.getInstance().getFamilyContext(RACoreConstants.RA_FAMILY_CONTEXT_ID);
	}

}
