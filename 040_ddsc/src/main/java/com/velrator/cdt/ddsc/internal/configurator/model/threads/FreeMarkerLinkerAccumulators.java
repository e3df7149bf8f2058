package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the template data model of the memory accumulators: the bytes that the modules' memory
 * expressions add up to, by accumulator name, as hexadecimal text like the linker regions.
 */
public class FreeMarkerLinkerAccumulators implements IFreeMarkerLinkerAccumulators
{
    private FreeMarkerLinkerAccumulators()
    {
    }

    /**
     * For {"heap" = 4096} the data model holds accumulators.heap = "0x1000".
     */
    public static Map<String, Object> getLinkerAccumulators(Map<String, Long> accumulators)
    {
        Map<String, Object> values = new LinkedHashMap<>();
        accumulators.forEach((name, value) -> values.put(name, String.format("0x%X", value))); //$NON-NLS-1$
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(DATA_ACCUMULATORS, values);
        return data;
    }
}
