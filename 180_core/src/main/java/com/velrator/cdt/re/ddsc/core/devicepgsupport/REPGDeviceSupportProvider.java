/*
 * Supplies the PG device-support base class with the family context found under the same key the
 * device-info provider uses.
 */
package com.velrator.cdt.re.ddsc.core.devicepgsupport;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.re.ddsc.core.constants.RECoreConstants;

public class REPGDeviceSupportProvider extends AbstractDDSCPGDeviceSupportProvider {

    @Override
    protected IDeviceFamilyContext getContext() {
        // Uses the same key and singleton lookup as the device-info provider, repeated on every
        // call.
        return DeviceFamilyContextManager.getInstance().getFamilyContext(RECoreConstants.RE_FAMILY_CONTEXT_ID);
    }

}
