/*
 * Selects code templates that apply to one module's factory id and fall within the SSP version
 * range; without a module id every template passes and the version is ignored.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

public class CodeTemplateFilterModule
extends AbstractFilterModule<ISynergyCodeTemplate>
implements ISynergyCodeTemplateFilter
{
    /**
     * Chooses which appliesTo overload templateAppliesToModule calls.
     */
    private final boolean fAll;

    public CodeTemplateFilterModule(
            final ISwpConfiguration swpConfig,
            final SwpModule       swpModule,
            final boolean         all)
    {
        super(swpConfig, swpModule);

        fAll = all;
    }

    public boolean sspVersionIsSignificant() { return getModuleId() == null ? false : true; }

    protected boolean test2(ISynergyCodeTemplate template)
    {
        if (getModuleId() != null)
        {
            if (!templateAppliesToModule(template))
                return false;
        }

        return true;
    }

    private boolean templateAppliesToModule(ISynergyCodeTemplate template)
    {
        // When fAll is false, the two-argument overload is called with a null function.
        return fAll ? template.appliesTo(getModuleId()) : template.appliesTo(getModuleId(), null);
    }
}
