/*
 * Connects the shared device property tab to the CCRH toolchain. It names the bundle that holds
 * the CCRH project generator and supplies the CCRH model adapter factory. It reads the selected
 * device name from the configuration's common device-name option. No non-persistent model values
 * are set for this toolchain.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.properties;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class VelratorCCRHDeviceTab extends AbstractDeviceTab<VelratorCCRHProjectGenerationModel> {

    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(VelratorCCRHProjectGenerator.class);
    }

    /**
     * The raw cast lets the concrete factory be returned under the generic return type; the
     * annotation suppresses the unchecked and rawtypes warnings this produces.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> getPGAdapterFactory() {
        return (IManagedBuildProjectGenerationModelAdapterFactory) new VelratorCCRHPGModelAdapterFactory();
    }

    protected @Nullable String getDevice(@NonNull IConfiguration config) {
        // Starts as the empty string, so a missing option or a failed read returns "" rather than
        // null.
        String deviceValue = "";
        IOption devOption = VelratorToolUtilities.getOptionById(config,
                "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName");
        if (devOption != null) {
            try {
                deviceValue = devOption.getStringValue();
            } catch (BuildException e) {
                CCRHMBUIPluginUtils.logException("Error getting device", e);
            }
        }
        return deviceValue;
    }

    @Override
    protected void setNonPersitentModelValues(IConfiguration config, VelratorCCRHProjectGenerationModel pgModel) {
        // Leaves the model untouched for CCRH.
        return;
    }
}
