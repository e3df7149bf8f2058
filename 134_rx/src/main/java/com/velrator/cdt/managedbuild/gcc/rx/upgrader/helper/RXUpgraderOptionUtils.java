/*
 * Builds GCC upgrader option utilities for RX from a conversion model, taking either its
 * configuration or its resource configuration.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.RXMBOptionsData;

import org.eclipse.jdt.annotation.NonNull;

public class RXUpgraderOptionUtils extends GCCUpgraderOptionUtils
{
    /**
     * Passes the configuration held by the model's options data, together with the mapping
     * Container, to the parent.
     */
    public RXUpgraderOptionUtils (@NonNull IMBConfigurationConversionModel<@NonNull RXMBOptionsData> configModel
            , Container container)
    {
        super (configModel.getOptionsData().getConfiguration(), container);
    }
    
    /**
     * Same as the other constructor but for a per-resource model, passing its resource
     * configuration instead.
     */
    public RXUpgraderOptionUtils (@NonNull IMBResourceConfigurationConversionModel<@NonNull RXMBOptionsData> configModel
            , Container container)
    {
        super (configModel.getOptionsData().getResourceConfiguration(), container);
    }
}
