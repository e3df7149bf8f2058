/*
 * Computes the ordered list of build option values for an RX project configuration.
 * Device-dependent options (architecture, CPU type, FPU and device names) come from tool data that
 * the base class reads for a device database device. The first mode's attributes are used when
 * present, and the device-wide attributes otherwise. Project-wide defaults such as warnings,
 * optimization, endianness and library choices are added only when the model is not an existing
 * project. All values are collected in a list and returned as an array.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.devicedb.AbstractDdbPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.management.RXArchitectureEnum;
import com.velrator.cdt.managedbuild.gcc.rx.management.RXCpuTypeEnum;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;

import java.util.ArrayList;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RXPGBuildSettingsCalculator extends AbstractDdbPGBuildSettingsCalculator<RXProjectGenerationModel, RxGccPgToolData> {

    public RXPGBuildSettingsCalculator() {
        // The string equals RxGccMBPluginUtils.PLUGIN_ID, and the class tells the base which tool
        // data type to load.
        super("com.velrator.cdt.managedbuild.gcc.rx", RxGccPgToolData.class); //$NON-NLS-1$
    }

    /**
     * Returns a non-null array. It is empty when there is no usable device data and the project
     * already exists.
     */
    @Override
    public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull RXProjectGenerationModel pgModel, @NonNull IBuildConfigurationMapping configMapping) {
        ArrayList<IPGBuildSetting<?>> settings = new ArrayList<IPGBuildSetting<?>>();
        /* fetch tool data for the device from device support plugin */
        IPGDevice device = pgModel.getDevice();
        IDeviceConfiguration deviceConfig = null;
        RxGccPgToolData toolData = null;
        RxGccPgToolAttributes toolAttributes = null;
        // Only device database devices supply tool data. Any other device type, or no device,
        // skips every device-dependent setting below.
        if (device != null && device instanceof DdbPGDevice) {
            final DdbPGDevice ddbDevice = (DdbPGDevice) device;
            toolData = super.getToolDataForDevice(ddbDevice, ""); //$NON-NLS-1$
            deviceConfig = ddbDevice.getDeviceConfiguration();
            if (toolData != null) {
                // When the device has modes, only the first id from the iterator is used. With
                // several modes, which one that is depends on the set's iteration order.
                if (!deviceConfig.getModeIds()
                        .isEmpty()) {
                    toolAttributes = toolData
                            .getModeAttributes(deviceConfig.getModeIds()
                                    .iterator()
                                    .next());
                }
                // Falls back to the device-wide attributes when there are no modes or when the
                // first mode has no attributes.
                if (toolAttributes == null) {
                    toolAttributes = toolData
                            .getAttributes();
                }
            }
        }

        /* set builder settings */
        if ((device != null) && (toolData != null) && (deviceConfig != null) && (toolAttributes != null)) {
            // When isMisaApplicable holds for the toolchain, the device's architecture name picks
            // the enum constant, or Default if the device gives none. For example, rxv2 maps to
            // the architecture.v2 value id. A name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            if (PluginUtils.isMisaApplicable(pgModel.getToolchainInstance())) {
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture", RXArchitectureEnum.valueOf(deviceConfig.getProperties() //$NON-NLS-1$
                        .getArchitecture()
                        .orElse("Default")).getValue())); //$NON-NLS-1$
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture.applicability", Boolean.TRUE)); //$NON-NLS-1$
            } else {
                // Otherwise only the applicability flag is written, as false, and no architecture
                // value is set.
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture.applicability", Boolean.FALSE)); //$NON-NLS-1$
            }
            /* set libgen libstd applicability */
            if (pgModel.isCppProject() && GCCRXPluginUtils.isLibstdApplicable(pgModel.getToolchainInstance())) {
                // Applicability is true only for C++ projects whose toolchain passes
                // isLibstdApplicable. C projects always get false.
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability", Boolean.TRUE)); //$NON-NLS-1$
            } else {
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability", Boolean.FALSE)); //$NON-NLS-1$
            }
            /* set cpu type; only RX610 is set explicitly, all others use the default */
            final RXCpuTypeEnum selectedCpu = RXCpuTypeEnum.valueOf(toolAttributes.getCpuType().toUpperCase());
            // The CPU type is upper-cased before valueOf, so rx610 finds RX610. A string naming no
            // constant throws IllegalArgumentException before either branch runs.
            if (selectedCpu == RXCpuTypeEnum.RX610) {
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType", selectedCpu.getValue())); //$NON-NLS-1$
            } else {
                // For example, RX72N resolves to a constant but still writes the cpuType.default
                // value id.
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType", "com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.default")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Unless getHasFpu returns Boolean.TRUE, the option is written as false. Only for a
            // TRUE device does the model's FPU flag choose the value.
            if (toolAttributes.getHasFpu() != Boolean.TRUE) { // no FPU on the device
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.disableFPUInstructions", Boolean.FALSE)); //$NON-NLS-1$
            } else {
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.disableFPUInstructions", pgModel.getFpuInstructions())); //$NON-NLS-1$
            }
            // The builder and debugger device names from the device fill the short name and
            // command options.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName", device.getBuilderDeviceName())); //$NON-NLS-1$
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand", device.getDebuggerDeviceName())); //$NON-NLS-1$
        }

        // For an existing project the list ends here, holding at most the device settings. A new
        // project also gets every default below.
        if (!pgModel.isExistingProject()) {
            /* set common settings */
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rx.option.fdiagnostics", Boolean.TRUE)); //$NON-NLS-1$
            // nostdinc takes the same value as getLibrarySourceOptimized, which also chooses the
            // selectlibrary value further down.
            if (pgModel.getLibrarySourceOptimized()) { // optimized library ?
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.nostdinc", Boolean.TRUE)); //$NON-NLS-1$
            } else {
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.nostdinc", Boolean.FALSE)); //$NON-NLS-1$
            }
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.functionsections", Boolean.TRUE)); //$NON-NLS-1$
            // Compares the endian value's toString with BIG. Any other text, including a
            // differently cased one, selects little endian. A null getEndian throws
            // NullPointerException.
            if ("BIG".equals(pgModel.getEndian().toString())) { // endian type ? //$NON-NLS-1$
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian", "com.velrator.cdt.managedbuild.gcc.core.option.dataEndian.big")); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian", "com.velrator.cdt.managedbuild.gcc.core.option.dataEndian.little")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble", pgModel.get64Double())); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.generateRXas100output", pgModel.getAs100())); //$NON-NLS-1$
            // The model's stack warning limit is written only when isApplicable holds for the
            // toolchain and the given version string. Otherwise the option is cleared to empty.
            if (PluginUtils.isApplicable(pgModel.getToolchainInstance(), "v14.02")) { // stack warn //$NON-NLS-1$
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize", pgModel.getLimit())); //$NON-NLS-1$
            } else {
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize", "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The library is optimized when getLibrarySourceOptimized holds and newLib otherwise.
            // The library type on the next line is projectBuilt when getLibraryTypePBuild holds
            // and preBuilt otherwise.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rx.option.selectlibrary", pgModel.getLibrarySourceOptimized() ? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.optimized" : "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rx.option.libraryType", pgModel.getLibraryTypePBuild() ? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.projectBuilt" : "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // gnu99 is set only when the code assist tool check passes. Otherwise no standard
            // option is added at all.
            if (GCCRXPluginUtils.checkSupportCodeAssistTool(pgModel, "com.velrator.smc")) { // smart configurator ? //$NON-NLS-1$
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.std", "com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.gnu99")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The debug optimization level and the warning, section and aliasing flags that follow
            // are fixed for every new project, whatever the model holds.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel", "com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel.debug")); //$NON-NLS-1$ //$NON-NLS-2$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.allwarn", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.extrawarn", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.conversion", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.uninitialized", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.unused", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.shadow", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.pointerarith", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.agreggatereturn", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.missingdeclaration", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.misc.inputsections", Boolean.TRUE)); //$NON-NLS-1$
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoaliasing", Boolean.TRUE)); //$NON-NLS-1$

        }

        // toArray with a zero-length array allocates a result of the right size. The assertion
        // checks the non-null return contract.
        final IPGBuildSetting[] arrays = settings.toArray(new IPGBuildSetting[0]);
        Assert.isNotNull(arrays);
        return arrays;
    }
}
