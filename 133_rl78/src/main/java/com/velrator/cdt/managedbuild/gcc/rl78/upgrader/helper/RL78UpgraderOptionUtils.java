/*
 * Adapts RL78 conversion models to the GCC option utilities. Each constructor unwraps the model's
 * options data and passes the base class either the build configuration or the per-resource
 * configuration, together with the conversion container.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.rl78.upgrader.RL78MBOptionsData;

import org.eclipse.jdt.annotation.NonNull;

public class RL78UpgraderOptionUtils extends GCCUpgraderOptionUtils
{

    /**
     * @param configModel
     * @param container
     */
    public RL78UpgraderOptionUtils(@NonNull IMBConfigurationConversionModel<@NonNull RL78MBOptionsData> configModel, Container container)
    {
        // Project-wide case: the configuration is taken from the model's options data, so
        // getOptionsData() must return a value here.
        super(configModel.getOptionsData().getConfiguration(), container);
    }

    /**
     * @param configModel
     * @param container
     */
    public RL78UpgraderOptionUtils(@NonNull IMBResourceConfigurationConversionModel<@NonNull RL78MBOptionsData> configModel, Container container)
    {
        // Resource case: the resource configuration is passed instead, so options are handled for
        // a single file or folder.
        super(configModel.getOptionsData().getResourceConfiguration(), container);
    }
}
