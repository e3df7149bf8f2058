/*
 * Turns a device's builder options into the list of managed-build settings for one build
 * configuration of a generated project. getBuildSettingsForConfig drives the work: each private
 * getter looks up one key in the option map that the base class reads for the device, converts the
 * raw value through the matching option helper, and returns a setting or null. addValueIfNonNull
 * drops the nulls. Library type and source are chosen by whether libgen is installed in the
 * model's toolchain instance. Endianness and strict-aliasing settings are appended even when the
 * model has no device.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.ArchitectureGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.CompilerUserDefined;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.EntryPointGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FamilyGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FloatingABIGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FpuTypeGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.IncludePathGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.InstructionSetGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.LinkerScriptGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.OptimizationGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.SemihostingGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.ThumbInterworkGcc;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

/**
 * Declares no fields, so each call's result depends only on its arguments and on what the base
 * class reads for the device.
 */
public class AsspGccPGBuildSettingsCalculator
                extends AbstractXmiPGBuildSettingsCalculator<AsspProjectGenerationModel> {

    /**
     * The returned array follows the order of the add calls below: the device-derived settings
     * first, then library type and library source, then the device name, then endianness and
     * no-strict-aliasing. For example, with no device the array holds just those last two
     * settings. For an existing project it holds the device name plus those two.
     */
    @Override
    public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(
                    @NonNull AsspProjectGenerationModel pgModel,
                    @NonNull IBuildConfigurationMapping configMapping) {

        // An ArrayList keeps insertion order, and that order is carried into the returned array.
        ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();

        // get builder options from xmi file
        IPGDevice device = pgModel.getDevice();
        if (device != null) {
            // The map is keyed by each option helper's PG name, for example FamilyGcc.getPGName().
            // A key that is missing, or a map that is null, makes the matching getter return null.
            Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);

            // if we have an existing project with existing pgen we wont change these, otherwise do
            if (!pgModel.isExistingProject()) {
                // Any conversion can throw EnumValueException. The first failure stops the rest of
                // the getters, and nothing gathered so far is returned.
                try {
                    addValueIfNonNull(settings, getFamily(builderMapOptions));
                    addValueIfNonNull(settings, getArchitecture(builderMapOptions));
                    addValueIfNonNull(settings, getInstructionSet(builderMapOptions));
                    addValueIfNonNull(settings, getThumbInterwork(builderMapOptions));
                    addValueIfNonNull(settings, getFloatAbi(builderMapOptions));
                    addValueIfNonNull(settings, getFpuType(builderMapOptions));
                    addValueIfNonNull(settings, getOptimizationLevel(builderMapOptions));
                    // isCppProject picks the option IDs of the C++ tools instead of the C tools
                    // for semihosting, include paths, linker script, entry point and user-defined
                    // flags.
                    addValueIfNonNull(settings, getUseSemihosting(builderMapOptions, pgModel.isCppProject()));
                    addValueIfNonNull(settings, getIncludePaths(builderMapOptions, pgModel.isCppProject()));
                    addValueIfNonNull(settings, getLinkerScript(builderMapOptions, pgModel.isCppProject()));
                    addValueIfNonNull(settings, getEntryPoint(builderMapOptions, pgModel.isCppProject()));
                    addValueIfNonNull(settings, getHasDspSetting(builderMapOptions));
                    addValueIfNonNull(settings, getCompilerUserDefined(builderMapOptions, pgModel.isCppProject()));
                } catch (EnumValueException e) {
                    // The raw value problem surfaces to callers as an unchecked exception whose
                    // message starts with "Build Options Error: " followed by the
                    // EnumValueException message.
                    throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage())); //$NON-NLS-1$
                }
                /*
                 * library type and source options depend on whether the toolchain has libgen installed
                 */
                IToolchainInstance instance = pgModel.getToolchainInstance();
                // A null toolchain instance is treated the same as one without libgen, so the two
                // fallback settings are added.
                if (instance != null && AsspUtils.isLibgenInstalled(instance)) {
                    // Both getters never return null, so they are added directly instead of
                    // through addValueIfNonNull.
                    settings.add(getLibraryType(pgModel, true));
                    settings.add(getLibrarySource(pgModel, true));
                } else {
                    settings.add(getLibraryType(pgModel, false));
                    settings.add(getLibrarySource(pgModel, false));

                }
            }

            /* Add DeviceName Option */
            settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.assp.deviceName", //$NON-NLS-1$
                            device.getBuilderDeviceName()));
        }
        // These two settings do not depend on the device or on whether the project already exists.
        settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.assp.option.endian", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness.little")); //$NON-NLS-1$ //$NON-NLS-2$
        settings.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.nostrictaliasing", Boolean.TRUE)); //$NON-NLS-1$
        // Passing a zero-length array makes toArray allocate a new array sized to the list.
        IPGBuildSetting<?>[] arrays = settings.toArray(new IPGBuildSetting[0]);
        Assert.isNotNull(arrays);
        return arrays;
    }

    private void addValueIfNonNull(ArrayList<IPGBuildSetting<?>> settings, IPGBuildSetting<?> value) {
        if (value != null) {
            settings.add(value);
        }
    }

    /**
     * Returns null when the map is null or lacks the family key. Otherwise
     * FamilyGcc.findPrefixAndValue maps the raw value to the stored option value and may throw
     * EnumValueException. The architecture, instruction set, float ABI, FPU and optimization
     * getters follow the same pattern with their own helpers.
     */
    private IPGBuildSetting<?> getFamily(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(FamilyGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(FamilyGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(FamilyGcc.getOptionId(), FamilyGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getArchitecture(Map<String, BuilderOptions> builderMapOptions)
                    throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(ArchitectureGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(ArchitectureGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(ArchitectureGcc.getOptionId(), ArchitectureGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getInstructionSet(Map<String, BuilderOptions> builderMapOptions)
                    throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(InstructionSetGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(InstructionSetGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(InstructionSetGcc.getOptionId(),
                            InstructionSetGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    /**
     * Unlike the string getters, this one produces a boolean setting. The value comes from
     * ThumbInterworkGcc.findValue, which may also throw EnumValueException.
     */
    private IPGBuildSetting<?> getThumbInterwork(Map<String, BuilderOptions> builderMapOptions)
                    throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(ThumbInterworkGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(ThumbInterworkGcc.getPGName()).getValue();
            return new MbsBooleanPGBuildSetting(ThumbInterworkGcc.getOptionId(),
                            ThumbInterworkGcc.findValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getFloatAbi(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(FloatingABIGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(FloatingABIGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(FloatingABIGcc.getOptionId(),
                            FloatingABIGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getFpuType(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(FpuTypeGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(FpuTypeGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(FpuTypeGcc.getOptionId(), FpuTypeGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getOptimizationLevel(Map<String, BuilderOptions> builderMapOptions)
                    throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(OptimizationGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(OptimizationGcc.getPGName()).getValue();
            return new MbsStringPGBuildSetting(OptimizationGcc.getOptionId(),
                            OptimizationGcc.findPrefixAndValue(pgValue));
        }
        return null;
    }

    /**
     * Produces a boolean setting like the thumb-interwork getter, but the option ID also depends
     * on whether the project is C++.
     */
    private IPGBuildSetting<?> getUseSemihosting(Map<String, BuilderOptions> builderMapOptions, boolean isCppProject)
                    throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(SemihostingGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(SemihostingGcc.getPGName()).getValue();
            return new MbsBooleanPGBuildSetting(SemihostingGcc.getOptionId(isCppProject),
                            SemihostingGcc.findValue(pgValue));
        }
        return null;
    }

    /**
     * Starts from the not-installed default and replaces it only when libgen is installed. In that
     * case getLibrarySourceOptimized() true gives OPTIMIZED and false gives NEWLIB.
     */
    private IPGBuildSetting<?> getLibrarySource(AsspProjectGenerationModel pgModel, boolean libGenInstalled) {
        MbsStringPGBuildSetting retVal = new MbsStringPGBuildSetting(LibrarySource.getOptionId(),
                        LibrarySource.DEFAULT_NOT_INSTALLED.getPrefixAndValue());
        if (libGenInstalled) {
            retVal = new MbsStringPGBuildSetting(LibrarySource.getOptionId(),
                            pgModel.getLibrarySourceOptimized() ? LibrarySource.OPTIMIZED.getPrefixAndValue()
                                            : LibrarySource.NEWLIB.getPrefixAndValue());
        }
        return retVal;
    }

    /**
     * Same shape as getLibrarySource. With libgen installed, getLibraryTypePBuild() true gives
     * PROJECTBUILT and false gives PREBUILT; otherwise the not-installed default is used.
     */
    private IPGBuildSetting<?> getLibraryType(AsspProjectGenerationModel pgModel, boolean libGenInstalled) {
        MbsStringPGBuildSetting retVal = new MbsStringPGBuildSetting(LibraryType.getOptionId(),
                        LibraryType.DEFAULT_NOT_INSTALLED.getPrefixAndValue());
        if (libGenInstalled) {
            retVal = new MbsStringPGBuildSetting(LibraryType.getOptionId(),
                            pgModel.getLibraryTypePBuild() ? LibraryType.PROJECTBUILT.getPrefixAndValue()
                                            : LibraryType.PREBUILT.getPrefixAndValue());
        }
        return retVal;
    }

    private IPGBuildSetting<?> getIncludePaths(Map<String, BuilderOptions> builderMapOptions, boolean isCppProject) {
        if (builderMapOptions != null && builderMapOptions.get(IncludePathGcc.getPGName()) != null) {
            // The value is a semicolon-separated list. "a;b" and "a;b;" both give two paths,
            // because String.split drops trailing empty strings. "a;;b" gives three entries, with
            // an empty one in the middle.
            String[] paths = builderMapOptions.get(IncludePathGcc.getPGName()).getValue().split(";"); //$NON-NLS-1$
            return new MbsStringListPGBuildSetting(IncludePathGcc.getOptionId(isCppProject), paths, false);
        }
        return null;
    }

    private IPGBuildSetting<?> getLinkerScript(Map<String, BuilderOptions> builderMapOptions, boolean isCppProject) {
        if (builderMapOptions != null && builderMapOptions.get(LinkerScriptGcc.getPGName()) != null) {
            // Split the same way as the include paths, so several linker script entries can come
            // from one option value.
            String[] paths = builderMapOptions.get(LinkerScriptGcc.getPGName()).getValue().split(";"); //$NON-NLS-1$
            return new MbsStringListPGBuildSetting(LinkerScriptGcc.getOptionId(isCppProject), paths, false);
        }
        return null;
    }

    private IPGBuildSetting<?> getEntryPoint(Map<String, BuilderOptions> builderMapOptions, boolean cppProject) {
        if (builderMapOptions != null && builderMapOptions.get(EntryPointGcc.getPGName()) != null) {
            String pgValue = builderMapOptions.get(EntryPointGcc.getPGName()).getValue();
            // Uses getPrefixedValue instead of a lookup, so this getter does not throw
            // EnumValueException.
            return new MbsStringPGBuildSetting(EntryPointGcc.getOptionId(cppProject),
                            EntryPointGcc.getPrefixedValue(pgValue));
        }
        return null;
    }

    private IPGBuildSetting<?> getHasDspSetting(Map<String, BuilderOptions> builderMapOptions) {
        // The key is a literal here rather than coming from a helper's getPGName().
        // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
        // "yes" or "1", gives false.
        if (builderMapOptions != null && builderMapOptions.get(".HasDSP") != null) { //$NON-NLS-1$
            String pgValue = builderMapOptions.get(".HasDSP").getValue(); //$NON-NLS-1$
            return new MbsBooleanPGBuildSetting(
                            "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.hasDsp", Boolean.valueOf(pgValue)); //$NON-NLS-1$
        }
        return null;
    }

    private IPGBuildSetting<?> getCompilerUserDefined(Map<String, BuilderOptions> builderMapOptions,
                    boolean isCppProject) {
        if (builderMapOptions != null && builderMapOptions.get(CompilerUserDefined.getPGName()) != null) {
            // Each semicolon-separated piece becomes one entry in the compiler's user-defined flag
            // list, split by the same rules as the include paths.
            String[] flags = builderMapOptions.get(CompilerUserDefined.getPGName()).getValue().split(";"); //$NON-NLS-1$
            return new MbsStringListPGBuildSetting(CompilerUserDefined.getOptionId(isCppProject), flags, false);
        }
        return null;
    }

}
