/*
 * Device settings tab for CCRX projects. It reads the device name from the configuration's
 * device-name option and ties the tab's resources to the bundle that holds the CCRX project
 * generator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.properties;

import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceConfigurationTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class CCRXDeviceTab extends AbstractDeviceConfigurationTab {

    @Override
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(CCRXProjectGenerator.class);
    }

    @Override
    protected @Nullable String getDevice(@NonNull IConfiguration config) {
        // Starts empty, so a configuration without the device-name option returns an empty string.
        String deviceValue = ""; //$NON-NLS-1$

        IOption devOption = VelratorToolUtilities.getOptionById(config,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName"); //$NON-NLS-1$

        if(devOption!=null) {

            try {
                deviceValue = devOption.getStringValue();
            } catch (BuildException e) {
        
                // A read failure is only logged, and the method still returns the initial empty
                // value.
                CCRXMBUIPluginUtils.logException("Error getting value of option " + devOption, e); //$NON-NLS-1$

            }

        }

        return deviceValue;

    }

}
