/*
 * Base for filters that first apply a subclass rule through test2 and then the inherited SSP
 * version range test, keeping the module's factory id for subclasses to match against.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.apidescription.ISspVersionRange;

abstract public class AbstractFilterModule<T extends ISspVersionRange> extends
        SspVersionRangeFilter<T>
{
    private final String fModuleId;

    public AbstractFilterModule(
            final ISwpConfiguration swpConfig,
            final SwpModule       swpModule)
    {
        super(swpConfig, swpModule);

        // Null when no module is given; subclasses read this to switch module matching off.
        fModuleId = swpModule == null ? null : swpModule.getFactory().getId();
    }

    public final boolean test(T operand)
    {
        if (!test2(operand))
            return false;
        if (!super.test(operand))
            return false;

        return true;
    }

    abstract protected boolean test2(T operand);

    protected String getModuleId() { return fModuleId; }
}
