/*
 * Selects API descriptions whose module id equals the module's factory id and that fall within the
 * SSP version range; without a module id it accepts every description.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;

public class ApiDescriptionFilterModule
extends AbstractFilterModule<ISynergyApiDescription>
implements ISynergyApiDescriptionFilter
{
    public ApiDescriptionFilterModule(
            final ISwpConfiguration swpConfig,
            final SwpModule       swpModule)
    {
        super(swpConfig, swpModule);
    }

    /**
     * With no module id this returns false, so the inherited test skips the version range check
     * entirely.
     */
    public boolean sspVersionIsSignificant() { return getModuleId() == null ? false : true; }

    protected boolean test2(ISynergyApiDescription apiDesc)
    {
        if (getModuleId() != null)
        {
            if (!getModuleId().equals(apiDesc.getModuleId()))
                return false;
        }

        return true;
    }
}
