package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCompatibilityEvaluator;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;

import projgen.Device;

/**
     * This class can be used to filter device list in order to select device compatible with currently selected
     * project device.
 */
public class CompatibleDeviceFilterPredicate implements IDeviceFilterPredicate {

    /*
     * Evaluate based on currently set: 
     * 1.Device
     * 2.FSPVersion
     */
    private IDDSCDeviceCapabilityDescriptor dcdProjectDevice = null;
    /**
     * Passed to the compatibility evaluator; true when the project is either a secure or a
     * non-secure TrustZone project.
     */
    private boolean isProjectSupportTrustZone = false;

    /**
         * @param settingsProvider provider of the project settings
     */
    @Deprecated
    public CompatibleDeviceFilterPredicate(IConfigurationSettingsProvider settingsProvider, IProject project) {
        // Adapts the project and delegates; a project that cannot be adapted leaves the predicate
        // accepting every device.
        this(settingsProvider, Adapters.adapt(project, IDDSCProject.class));
    }

    /**
     * @param settingsProvider provider of the project settings
     */
    public CompatibleDeviceFilterPredicate(IConfigurationSettingsProvider settingsProvider, IDDSCProject project) {

        // extract compatibility data
        if (settingsProvider != null && project != null) {
            String projectDeviceName = settingsProvider.getSettingString("#TargetName#");
            String version = settingsProvider.getSettingString("#FSPVersion#");
            // If either setting is missing or the version fails validation, no descriptor is built
            // and test accepts every device.
            SemVersion fspVersion = SemVersion.getValidatedVersion(version);

            isProjectSupportTrustZone = (project.isSecureProject() || project.isNonSecureProject());

            // create capability description for device
            if (projectDeviceName != null && fspVersion != null) {
                dcdProjectDevice = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(
                        project.getDeviceFamilyContext(), fspVersion, projectDeviceName);
            }
        }

    }

    /**
     * Uses the given descriptor directly. TrustZone support stays false here, so the evaluator
     * always receives false.
     */
    public CompatibleDeviceFilterPredicate(IDDSCDeviceCapabilityDescriptor dcd) {
        dcdProjectDevice = dcd;
    }

    /* (non-Javadoc)
     * @see java.util.function.Predicate#test(java.lang.Object)
     */
    @Override
    public boolean test(Device t) {
        // provide only devices that are listed as compatible in capability descriptor
        if (dcdProjectDevice != null) {
            // A new descriptor and evaluator are created for every device tested.
            IDDSCDeviceCapabilityDescriptor dcdTestDevice = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(t);
            return new DDSCDeviceCompatibilityEvaluator().isDeviceCompatible(dcdProjectDevice, dcdTestDevice, isProjectSupportTrustZone);
        }

        // provide all devices if there is no compatibility information
        return true;
    }

}
