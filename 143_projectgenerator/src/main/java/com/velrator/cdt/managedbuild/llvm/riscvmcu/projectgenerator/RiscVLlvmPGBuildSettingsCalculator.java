/*
 * Builds the list of managed-build option values for one configuration of a RISC-V LLVM project
 * from its generation model. There are two independent blocks. Device settings are added only when
 * the model has a device, and come from the device's builder options and its XMI device record.
 * Toolchain defaults are added only when the model is not an existing project, and come either
 * from fixed values or from the model's CPU, ABI and library flags. The array keeps insertion
 * order, so an empty array results when there is no device and the project already exists.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

/**
 * Holds no per-call state besides the shared constant, so one instance could serve any number of
 * models.
 */
@SuppressWarnings("restriction")
public class RiscVLlvmPGBuildSettingsCalculator extends AbstractXmiPGBuildSettingsCalculator<RiscVLlvmProjectGenerationModel> {

    /**
     * The single preprocessor symbol passed to the assembler, C++ compiler and C compiler defines,
     * and only for C++ projects.
     */
    private static final String MACRO_CPP = "CPPAPP";

    /**
     * The configMapping argument is not read, so every configuration of a given model receives the
     * same settings.
     */
    @Override
    public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull RiscVLlvmProjectGenerationModel pgModel,
            @NonNull IBuildConfigurationMapping configMapping) {
        // Builder specific options
        ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();
        // A null device skips every device-specific option, including arch, device name and device
        // command.
        final IPGDevice device = pgModel.getDevice();
        if (device != null) {
            Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);
            BuilderOptions hasSMSValue = builderMapOptions.get(".HasSMS"); //$NON-NLS-1$
            // Boolean.parseBoolean is true only for "true" in any letter case and false for null,
            // so "TRUE" gives true while "yes" or "1" gives false.
            final boolean hasSMS = (hasSMSValue == null) ? false : Boolean.parseBoolean(hasSMSValue.getValue());
            // The option is emitted only when the key exists, so a device without ".HasSMS" leaves
            // the tool option at its own default instead of forcing false.
            if (builderMapOptions.get(".HasSMS") != null) { //$NON-NLS-1$
                settings.add(new MbsBooleanPGBuildSetting(
                        "com.velrator.cdt.managedbuild.llvm.core.option.smsAssembler.object.hasSmsAssembler", //$NON-NLS-1$
                        hasSMS));
            }
            // The model's architecture must be set whenever a device is present, because getValue
            // is called on it directly.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.arch", //$NON-NLS-1$
                    pgModel.getArch().getValue()));
            // libstd applicability simply mirrors isCppProject: true for C++ projects, false
            // otherwise.
            if (pgModel.isCppProject()) {
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.libgen.libstd.applicability", //$NON-NLS-1$
                        true));
            }
            else {
                settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.libgen.libstd.applicability", //$NON-NLS-1$
                        false));
            }
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy", //$NON-NLS-1$
                    true));
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName", //$NON-NLS-1$
                    device.getBuilderDeviceName()));
            // The device must be an XmiPGDevice here, otherwise the cast throws
            // ClassCastException.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.deviceCommand", //$NON-NLS-1$
                    ((XmiPGDevice) device).getXmiDevice().getDeviceCommand()));
        }
        // Add build settings only if below is not an existing project
        if (!pgModel.isExistingProject()) {

            // The same CPPAPP define goes to all three tools, so assembly, C and C++ sources see a
            // consistent symbol set.
            if (pgModel.isCppProject()) {
                // c++ project specific mbs options
                settings.add(new MbsStringListPGBuildSetting(
                        "com.velrator.cdt.managedbuild.llvm.core.option.assembler.includes.symbolDefines", //$NON-NLS-1$
                        new String[] { MACRO_CPP }, true));
                settings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.compilercpp.macro", //$NON-NLS-1$
                        new String[] { MACRO_CPP }, true));
                settings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.Compiler.macro", //$NON-NLS-1$
                        new String[] { MACRO_CPP }, true));
            }
            // CPU & Floating Point Unit Options
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.muldiv", //$NON-NLS-1$
                    pgModel.getMulDiv()));
            // The CPU flags mulDiv, atomic, sfp and dfp are copied straight from the model's
            // booleans with no translation.
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.atomic", //$NON-NLS-1$
                    pgModel.getAtomicInstructions()));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.sfp", //$NON-NLS-1$
                    pgModel.getSFP()));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.dfp", //$NON-NLS-1$
                    pgModel.getDFP()));
            // The floating ABI must be non-null on the model for new projects, since getValue is
            // called on it.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.abi", //$NON-NLS-1$
                    pgModel.getFloatingABI().getValue()));
            // Debugging Options
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugLevel", //$NON-NLS-1$
                    true));

            // Optimization options
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.optimization.functionsections", //$NON-NLS-1$
                    true));

            // Library Generator options
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.selectLibrary", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.selectLibrary.newLib")); //$NON-NLS-1$
            // pbuild picks the library type: true gives projectBuilt and false gives preBuilt,
            // while the library source is always fixed to newLib just above.
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.option.libraryType", //$NON-NLS-1$
                    pgModel.getLibraryTypePBuild()
                            ? "com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType.projectBuilt" //$NON-NLS-1$
                            : "com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType.preBuilt")); //$NON-NLS-1$

            // Optimization options
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel.debug")); //$NON-NLS-1$
            // The remaining options are fixed defaults that do not depend on the model: debug
            // optimization level, debug info, function sections and fnoaliasing.
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoaliasing", //$NON-NLS-1$
                    true));

            // Warnings options
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.allwarn", //$NON-NLS-1$
                    true));
            // Every warning option in this group is switched on for new projects.
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.extrawarn", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.conversion", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.uninitialized", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.unused", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.shadow", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.pointerarith", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.agreggatereturn", //$NON-NLS-1$
                    true));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.missingdeclaration", //$NON-NLS-1$
                    true));

            // Linker options
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.linker.misc.inputsections", //$NON-NLS-1$
                    true));
            // Start files stay enabled for both the C and the C++ linker, because nostartfiles is
            // explicitly false.
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.linker.nostartfiles", //$NON-NLS-1$
                    false));
            settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.llvm.riscv.linker.cpp.nostartfiles", //$NON-NLS-1$
                    false));
        }
        // toArray with a zero-length argument allocates an array of the list's size, keeping the
        // order in which settings were added.
        IPGBuildSetting[] arrays = settings.toArray(new IPGBuildSetting[0]);
        // Assert.isNotNull throws AssertionFailedException on null, which backs the @NonNull
        // return contract.
        Assert.isNotNull(arrays);
        return arrays;
    }

}
