/*
 * RZ/A variant of the RZ creation helper. For ARM toolchain settings it also selects the large
 * code memory model; settings of any other kind are left unchanged.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.external.generate;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * Inherits project type selection, template options, toolchain storage and processor copying
 * unchanged from the RZ helper.
 */
public class RzaDdscExternalFspProjectCreationHelper extends RzDdscExternalFspProjectCreationHelper {

    @SuppressWarnings("restriction")
    public void setAdditionalOptions(IDdscToolchainSettings settings, IBuildConfiguration buildConfig)
            throws DdscToolchainSettingsException
    {
        if ( settings instanceof IArmDdscToolchainSettings )
        {
            IArmDdscToolchainSettings armToolchainSettings = (IArmDdscToolchainSettings) settings;
            // RZ/A uses the large code memory model
            armToolchainSettings.setCodeModel(buildConfig, IArmDdscToolchainSettings.CodeModelOption.LARGE);
        }
        
    }
    
}
