package com.velrator.cdt.ddsc.internal.configurator.model.threads;

/**
 * Defines additional data container objects for FreeMarker. These are derived/accumulated properties across all modules.
 *
 */
public interface IFreeMarkerLinkerAccumulators
{
    /**
     * Key under which the accumulated values are exposed to the FreeMarker data model.
     */
    String DATA_ACCUMULATORS = "accumulators"; //$NON-NLS-1$
}
