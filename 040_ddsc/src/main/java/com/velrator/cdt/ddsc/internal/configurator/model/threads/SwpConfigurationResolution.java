/*
 * Binds a resolution to one module of a configuration. Applying it hands the module and the
 * resolution to the configuration, then signals a configuration change that names the initiator.
 * The display name and context module go to the base resolution, and the target module may differ
 * from the context module.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.AbstractSwpConstraintResolution;

/**
 * A concrete AbstractSwpConstraintResolution that refers to a certain configuration.
 *
 */
class SwpConfigurationResolution extends AbstractSwpConstraintResolution
{
    final SwpConfiguration configuration;
    private final SwpModule module;
    private final SwpResolution resolution;

    SwpConfigurationResolution(SwpConfiguration configuration, String displayName, SwpModule moduleContext,
            SwpModule module, SwpResolution resolution)
    {
        super(displayName, moduleContext);
        this.configuration = configuration;
        this.module = module;
        this.resolution = resolution;
    }

    @Override
    public void applyResolution(Object initiator)
    {
        // The change is applied before the notice goes out, so anything reacting to the notice
        // sees the updated configuration.
        configuration.doApplyResolution(module, resolution);
        configuration.notifyConfigChange(initiator);
    }
}
