/*
 * Fixed visualization config that only carries one pin record key. Every context lookup yields
 * that key, and there are no properties to read, report problems on or write.
 */
package com.velrator.cdt.ddsc.pinconfigurator.internal.pages;

import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Package view configuration to show only a key value pin record.
 */
public class PinVisualizationConfig implements IDdscVisualizationConfig
{

    private final String fKey;

    public PinVisualizationConfig(String key)
    {
        fKey = key;
    }

    @Override
    public Optional<String> getContextValue(String contextId)
    {
        // The context id is ignored, so even null returns the key.
        // PinVisualizationProvider.setConfig relies on this when it passes null.
        return Optional.of(fKey);
    }

    @Override
    public Optional<List<String>> getPropertyProblems(String propertyId)
    {
        return Optional.empty();
    }

    @Override
    public Optional<String> getPropertyValue(String propertyId)
    {
        return Optional.empty();
    }

    @Override
    public boolean setPropertyValues(Map<String, String> propertyMap)
    {
        // Reports that nothing was set, because this config holds no writable properties.
        return false;
    }

}
