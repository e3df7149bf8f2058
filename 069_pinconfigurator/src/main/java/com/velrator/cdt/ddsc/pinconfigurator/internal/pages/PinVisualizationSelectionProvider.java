/*
 * Tells the visualization framework which device family and which selection to show. It always
 * reports the "_pins" selection id with a PinVisualizationConfig that holds the given key.
 */
package com.velrator.cdt.ddsc.pinconfigurator.internal.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;

/**
 * Selection provider for pin visualization specifying device family and selected key.
 */
public class PinVisualizationSelectionProvider implements IDdscVisualizationSelectionProvider
{

    /**
     * Constant selection id returned for every instance.
     */
    private static final String PIN_SELECTION_ID = "_pins";

    private final String fDeviceFamilyId;

    private IDdscVisualizationConfig fConfig;

    public PinVisualizationSelectionProvider(IDeviceFamilyContext deviceFamilyContext, String key)
    {
        // The family id is read once, so later changes to the context are not seen.
        fDeviceFamilyId = deviceFamilyContext.getFamilyId();
        // The config is created once per provider, and getSelectionConfig returns the same object
        // each time.
        fConfig = new PinVisualizationConfig(key);
    }

    @Override
    public String getDeviceFamilyId()
    {
        return fDeviceFamilyId;
    }

    @Override
    public String getSelectionId()
    {
        return PIN_SELECTION_ID;
    }

    @Override
    public IDdscVisualizationConfig getSelectionConfig()
    {
        return fConfig;
    }

}
