/*
 * Connects the CCRL project-generation model to a configuration's device settings. Reading returns
 * the text of the device name option, or an empty string when that option is absent or unreadable.
 * Writing a device stores its builder and debugger names, a CPU value derived from the CPU type
 * that contains the device in the target model, a debug monitor value, and the device family. All
 * of these go on the common tool except the monitor value, which goes on the linker. The CPU and
 * monitor values come from the target model's builder options and are written only when non-empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.properties;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import projgen.BuilderOptions;
import projgen.impl.CpuTypeImpl;

/**
 * The {@link AbstractDeviceTab} for Velrator CCRL toolchain
 *
 */
public class VelratorCCRLDeviceTab extends AbstractDeviceTab<VelratorCCRLProjectGenerationModel> {

    /**
     * Builder option name looked up in the CPU type. Its value is appended to the managed-build
     * option id below to form the option value.
     */
    private static final String COMMON_OPTION_CPU  = "com.velrator.cdt.ccrl.common.option.cpu";
    private static final String MANAGEDBUILD_COMMON_OPTION_CPU = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu";

    public VelratorCCRLDeviceTab() {
        super(VelratorCCRLProjectGenerationModel.class,"Velrator_CCRL");
    }

    @Override
    protected Bundle getSourceBundle() {
        // Resolves the OSGi bundle that contains the project generator class.
        return FrameworkUtil.getBundle(VelratorCCRLProjectGenerator.class);
    }

    @SuppressWarnings("null")
    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> getPGAdapterFactory() {
        // A new factory is created on every call.
        return new VelratorCCRLPGModelAdapterFactory();
    }

    @Override
    protected @Nullable String getDevice(@NonNull final IConfiguration config) {
        // Stays empty if the option is missing or if reading it throws. The exception is only
        // logged.
        String deviceValue = "";
        final IOption devOption = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
        if (devOption != null) {
            try {
                deviceValue = devOption.getStringValue();
            } catch (final BuildException e) {
                CCRLMBUIPluginUtils.logException("", e);
            }
        }
        return deviceValue;
    }

    @Override
    protected void setNonPersitentModelValues(final IConfiguration config, final VelratorCCRLProjectGenerationModel pgModel) {
        // Not implemented
    }

    @Override
    protected void setDevice(@NonNull final IConfiguration config, @NonNull final IPGDevice device) {
        // Nothing is written when the configuration has no common tool. The device must be an
        // XmiPGDevice, otherwise the casts below throw and the catch logs the exception.
        final ITool commmon = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
        if (commmon != null) {
            try {
                IOption devOption = commmon.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
                if (devOption != null) {
                    ManagedBuildManager.setOption(config, commmon, devOption, device.getBuilderDeviceName());
                }
                devOption = commmon.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand");
                if (devOption != null) {
                    ManagedBuildManager.setOption(config, commmon, devOption, device.getDebuggerDeviceName());
                }
                
                // Set CPU option
                setCPUOptionValue(config, device, commmon);
                
                // Set Debug Monitor Linker option
                setDebugMonitorOptionValue(config, device);
                
                // Set Device Family
                String family = VelratorToolUtilities.getGroupFromDevice((XmiPGDevice)device);
                devOption = commmon.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily");
                ManagedBuildManager.setOption(config, commmon, devOption, family);
                
            } catch (Exception e) {
                // This only logs. Options written before the failure keep their new values, and
                // the later steps are skipped.
                CCRLMBUIPluginUtils.logException("", e);
            }
        }
    }

    private void setDebugMonitorOptionValue(@NonNull IConfiguration config, @NonNull IPGDevice device)
    {
        ITool linker = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
        if (linker == null) {
            return;
        }
        String debugMonitorValue = getDebugMonitorSpecifiedValue((XmiPGDevice)device);
        IOption debugMonitorOption = linker.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue");
        // An empty monitor value leaves the existing linker option unchanged.
        if (debugMonitorOption != null && !debugMonitorValue.isEmpty()) {
            ManagedBuildManager.setOption(config, linker, debugMonitorOption, debugMonitorValue);
        }
    }

    @SuppressWarnings("null")
    private void setCPUOptionValue(IConfiguration config, @NonNull IPGDevice device, ITool commmon)
    {
        String cpuValue = getCPUSpecifiedValue((XmiPGDevice)device);
        // The option is found by the managed-build id, while the model lookup uses the shorter
        // COMMON_OPTION_CPU name.
        IOption cpuOption = commmon.getOptionBySuperClassId(MANAGEDBUILD_COMMON_OPTION_CPU);
        if (cpuOption != null && !cpuValue.isEmpty()) {
            ManagedBuildManager.setOption(config, commmon, cpuOption, cpuValue);
        }
    }

    // The CPU type is the third container above the device in the target model
    @SuppressWarnings("null")
    private String getCPUSpecifiedValue(XmiPGDevice xmiPGDevice)
    {
        // Walks three containers up from the device to reach its CPU type. The cast requires that
        // container to be a CpuTypeImpl.
        CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
        if (cpuType != null) {
            EList<BuilderOptions> builderOptions = cpuType.getBuilderOptions();
            for (BuilderOptions builderOption : builderOptions) {
                if (COMMON_OPTION_CPU.equals(builderOption.getOptionName()) 
                        && !builderOption.getValue().isEmpty()) {
                    // The first non-empty match wins. For example, a value "S3" yields the
                    // managed-build option id plus ".s3". Locale.ENGLISH keeps the lowercasing
                    // independent of the default locale.
                    return MANAGEDBUILD_COMMON_OPTION_CPU + "." 
                            + builderOption.getValue().toLowerCase(Locale.ENGLISH); 
                }
            }
        }
        // An empty result means no CPU option was found, so setCPUOptionValue writes nothing.
        return "";
    }
    
    private static final String DEBUG_MONITOR = "DEBUG_MONITOR";
    private String getDebugMonitorSpecifiedValue(XmiPGDevice xmiPGDevice)
    {
        // Unlike the CPU lookup, this reads the device's own builder options and returns the first
        // non-empty DEBUG_MONITOR value.
        EList<BuilderOptions> builderOptions = xmiPGDevice.getXmiDevice().getBuilderOptions();
        for (BuilderOptions builderOption : builderOptions) {
            if (DEBUG_MONITOR.equals(builderOption.getOptionName()) && !builderOption.getValue().isEmpty()) {
                    return builderOption.getValue();                
            }
        }
        return "";
    }

}
