/*
 * Supplies the device-info base class with the family context registered under the shared key.
 */
package com.velrator.cdt.re.ddsc.core.deviceinfosupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.re.ddsc.core.constants.RECoreConstants;

public class REDeviceInfoProvider extends AbstractDDSCDeviceInfoProvider {
    /**
     * {@inheritDoc}
     */
    @Override
    protected IDeviceFamilyContext getContext() {
        // Fetched from the manager singleton on every call rather than cached, so the current
        // registration for the key is returned.
        return DeviceFamilyContextManager.getInstance().getFamilyContext(RECoreConstants.RE_FAMILY_CONTEXT_ID);
    }

}
