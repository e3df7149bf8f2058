/*
 * Connects the inherited device-selection UI to an RL78 build configuration by reading and writing
 * toolchain options, which it looks up by superclass id. Reading returns the short device name
 * option. Writing stores the chosen device's builder name and its device command. It then rechecks
 * option applicability against the new device, so dependent settings such as the CPU type stay
 * consistent. Model adaptation uses an RL78 adapter factory, and resources come from the bundle
 * that holds the RL78 model class.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.tabs;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.ui.Rl78GccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.GCCRL78PluginUtils;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * This class implements the device tab for RL78. The actual UI elements are inherited.
 *
 */
public class RL78DeviceTab extends AbstractDeviceTab<RL78ProjectGenerationModel> {

    /**
     * Message logged when reading the device option throws.
     */
    private static final String EXCEPTION = "Unable to find option"; //$NON-NLS-1$

    public RL78DeviceTab() {
        // Passes the model class and the toolchain type id this tab serves.
        super(RL78ProjectGenerationModel.class, "GNU_RL78"); //$NON-NLS-1$
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> getPGAdapterFactory() {
        // The raw-type cast adapts the RL78 factory to the generic return type.
        return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78PGModelAdapterFactory();
    }

    @Override
    protected void setNonPersitentModelValues(IConfiguration config, RL78ProjectGenerationModel pgModel) {
        // Nothing to do here
    }

    @Override
    protected @Nullable String getDevice(@NonNull IConfiguration config) {
        String device = null;
        IToolChain toolchain = config.getToolChain();
        IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName"); //$NON-NLS-1$
        try {
            device = option.getStringValue();
        } catch (BuildException e) {
            // The failure is logged and not rethrown, so the method returns null in this case.
            Rl78GccMBUIPluginUtils.logException(EXCEPTION, e);
        }
        return device;
    }
    
    @Override
    protected Bundle getSourceBundle() {
        // Resources are looked up in the bundle that contains the RL78 project generation model
        // class.
        return FrameworkUtil.getBundle(RL78ProjectGenerationModel.class);
    }

    @Override
    protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
        IToolChain toolchain = config.getToolChain();
        IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName"); //$NON-NLS-1$
        // Writes the same option that getDevice reads, so a device set here is read back as its
        // builder name.
        ManagedBuildManager.setOption(config, toolchain, option, device.getBuilderDeviceName());
        option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand"); //$NON-NLS-1$
        // The cast requires the device to be an XMI device; its device command goes into a
        // separate toolchain option.
        ManagedBuildManager.setOption(config, toolchain, option, ((XmiPGDevice) device).getXmiDevice().getDeviceCommand());
        // This makes the device assignment dependent on the cpu settings and is intended to
        // restore a correct state, in case the selected cpu type is not applicable for the
        // selected device.
        setCpuType(config, device);
    }

    /**
     * Called by setDevice only after both device options have been written, so the applicability
     * check runs against the new device.
     */
    private void setCpuType(IConfiguration config, IPGDevice device) {
        GCCRL78PluginUtils.validateOptionApplicability(config, device);
    }

}
