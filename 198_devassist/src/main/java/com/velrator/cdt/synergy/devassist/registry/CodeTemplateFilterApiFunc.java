/*
 * Selects code templates that apply to both a module's factory id and a given function, and that
 * also pass the SSP version range check.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.apidescription.IFunction;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

public class CodeTemplateFilterApiFunc
extends AbstractFilterModule<ISynergyCodeTemplate>
implements ISynergyCodeTemplateFilter
{
    private final IFunction fFunc;

    public CodeTemplateFilterApiFunc(
            final ISwpConfiguration swpConfig,
            final SwpModule       swpModule, final IFunction func)
    {
        super(swpConfig, swpModule);

        fFunc = func;
    }

    @Override
    protected boolean test2(ISynergyCodeTemplate template)
    {
        // Without a module id or a function nothing can match, so every template is rejected.
        if (getModuleId() == null)
            return false;
        if (fFunc == null)
            return false;

        if (!template.appliesTo(getModuleId(), fFunc))
            return false;

        return true;
    }

    /**
     * Always true, so the inherited range check runs for every template that passes test2.
     */
    public boolean sspVersionIsSignificant() { return true; }
}
