/*
 * Builds the ordered list of IAR build settings that the library project generator applies to a
 * configuration. With a device, the list starts with the device setting, followed by each option
 * found in the device's builder-options map. Each option is added only when present, and enum-like
 * values are translated with findApiStringValue. Without a device, only the default device and the
 * default include paths are returned.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.Device;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.DspAsmDebugLinkerScript;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.EntryPointIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.FloatingPointIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.IncludePath;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.LinkerScript;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.OptimizationIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.ProcessorIar;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;
import projgen.impl.DeviceImpl;

//@formatter:off
/**
 *
 * Implementation of the IProjectGenerationBuildSettingCalculator interface to calculate the IAR toolchain specific
 * build settings for a SSP(ASSP).
 *
 *
 */
//@formatter:on
public class AsspIarPGBuildSettingsCalculator extends AbstractXmiPGBuildSettingsCalculator<AsspProjectGenerationModel>
{

    /**
     * Calculates the IAR build settings for the device of the given project generation model.
     */
    @Override
    public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull AsspProjectGenerationModel pgModel
            , @NonNull IBuildConfigurationMapping configMapping)
    {
        ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();
        IPGDevice device = pgModel.getDevice();
        if (device != null) {
            // The builder options are keyed by the option's PG name, such as
            // ProcessorIar.getPGName(). Each getter below looks up its own key and returns null
            // when the map or the entry is absent.
            Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);

                // A DeviceImpl supplies its device command as the device value; any other device
                // supplies its builder device name.
                if (device instanceof DeviceImpl) {
                    settings.add(new MbsStringPGBuildSetting(Device.getApiName(), ((DeviceImpl)device).getDeviceCommand()));

                } else {
                    settings.add(new MbsStringPGBuildSetting(Device.getApiName(), device.getBuilderDeviceName()));
                }

                try { 
                    // Settings are added in this order, and a null from any getter is simply left
                    // out. An untranslatable enum value in any getter discards the whole list and
                    // raises IllegalArgumentException.
                    addValueIfNonNull(settings, getFamily(builderMapOptions));
                    addValueIfNonNull(settings, getFpuType(builderMapOptions));
                    addValueIfNonNull(settings, getOptimizationLevel(builderMapOptions));
                    addValueIfNonNull(settings, getIncludePaths(builderMapOptions));
                    addValueIfNonNull(settings, getLinkerScript(builderMapOptions));
                    addValueIfNonNull(settings, getEntryPoint(builderMapOptions));
                    addValueIfNonNull(settings, getHasDspSetting(builderMapOptions));
                    addValueIfNonNull(settings, getDspDebugLinkerScript(builderMapOptions));

                } catch (EnumValueException e) {
                    throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage()));
                }
                
        } else {
            //No device set
            settings.add(new MbsStringPGBuildSetting(Device.getApiName(), Device.DEFAULT.getValue()));
            // With a null map, getIncludePaths returns IncludePath's default values, so the
            // fallback still carries include paths.
            settings.add(getIncludePaths(null));
        }

        // The list is copied into a raw IPGBuildSetting array, which the non-null return contract
        // requires.
        IPGBuildSetting[] arrays = settings.toArray(new IPGBuildSetting[0]);
        Assert.isNotNull(arrays);
        return arrays;
    }

    private void addValueIfNonNull(ArrayList<IPGBuildSetting<?>> settings, IPGBuildSetting<?> value) {
        if (value != null) {
            settings.add(value);
        }
    }


    /**
     * Returns a setting only when the HasDSP entry exists and parses as true, and the DSP linker
     * script entry exists. The path is wrapped in double quotes, so C:/dsp.icf becomes
     * "C:/dsp.icf".
     */
    private IPGBuildSetting<?> getDspDebugLinkerScript(Map<String, BuilderOptions> builderMapOptions) {
        MbsBooleanPGBuildSetting hasDsp = (MbsBooleanPGBuildSetting)getHasDspSetting(builderMapOptions);

        if (hasDsp != null && hasDsp.getValue() ) {
            if (builderMapOptions != null && builderMapOptions.get(DspAsmDebugLinkerScript.getPGName()) != null) {
                String path = builderMapOptions.get(DspAsmDebugLinkerScript.getPGName()).getValue();
                path = String.format("\"%s\"", path);
                return new MbsStringPGBuildSetting(DspAsmDebugLinkerScript.getApiName(), path);
            }
        }
        return null;
    }


    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" yields true and
     * "yes" or "1" yields false. The option id contains ".dsp", so the generator sends it to a
     * managed-build tool option.
     */
    private IPGBuildSetting<?> getHasDspSetting(Map<String, BuilderOptions> builderMapOptions) {
        if (builderMapOptions != null && builderMapOptions.get(".HasDSP") != null) {
            String pgValue = builderMapOptions.get(".HasDSP").getValue();
            return new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.hasDsp", Boolean.valueOf(pgValue));
        }

        return null;
    }


    private IPGBuildSetting<?> getLinkerScript(Map<String, BuilderOptions> builderMapOptions) {
        if (builderMapOptions != null && builderMapOptions.get(LinkerScript.getPGName()) != null) {
            String path = builderMapOptions.get(LinkerScript.getPGName()).getValue();
            // The linker script path is quoted here, so the value the generator passes on already
            // contains the quotes.
            path= String.format("\"%s\"", path);
            return new MbsStringPGBuildSetting(LinkerScript.getApiName(), path);
        }
        return null;
    }


    /**
     * Starts from IncludePath's default values and replaces them entirely when the map has an
     * entry. The entry is split on ";", so "a;;b" gives "a", "", "b", and the generator later
     * skips the empty string.
     */
    private IPGBuildSetting<?> getIncludePaths(Map<String, BuilderOptions> builderMapOptions) {
        MbsStringListPGBuildSetting retVal = new MbsStringListPGBuildSetting(IncludePath.getApiName(), IncludePath.getDefaultValues(), true);

        if (builderMapOptions != null && builderMapOptions.get(IncludePath.getPGName()) != null) {
            String[] paths = builderMapOptions.get(IncludePath.getPGName()).getValue().split(";");
            retVal = new MbsStringListPGBuildSetting(IncludePath.getApiName(), paths, true);
        }
        return retVal;
    }


    private IPGBuildSetting<?> getOptimizationLevel(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(OptimizationIar.getPGName()) != null) {
            String pgValue = builderMapOptions.get(OptimizationIar.getPGName()).getValue();
            // The PG value is translated with findApiStringValue; an unknown value raises
            // EnumValueException, which the caller turns into IllegalArgumentException.
            return new MbsStringPGBuildSetting(OptimizationIar.getApiName(),  OptimizationIar.findApiStringValue(pgValue));
        }
        return null;
    }


    private IPGBuildSetting<?> getFpuType(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
        if (builderMapOptions != null && builderMapOptions.get(FloatingPointIar.getPGName()) != null) {
            String pgValue = builderMapOptions.get(FloatingPointIar.getPGName()).getValue();
            return new MbsStringPGBuildSetting(FloatingPointIar.getApiName(), FloatingPointIar.findApiStringValue(pgValue));
        }
        return null;
    }


    private IPGBuildSetting<?> getFamily(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException
    {
        if (builderMapOptions != null && builderMapOptions.get(ProcessorIar.getPGName()) != null) {
            String pgValue = builderMapOptions.get(ProcessorIar.getPGName()).getValue();
            // The processor family comes from ProcessorIar's PG entry and is translated the same
            // way as the optimization and FPU values.
            return new MbsStringPGBuildSetting(ProcessorIar.getApiName(), ProcessorIar.findApiStringValue(pgValue));
        }
        return null;
    }


    private IPGBuildSetting<?> getEntryPoint(Map<String, BuilderOptions> builderMapOptions)
    {
        if (builderMapOptions != null && builderMapOptions.get(EntryPointIar.getPGName()) != null) {
            String pgValue = builderMapOptions.get(EntryPointIar.getPGName()).getValue();
            // Only the first "-e" is removed, wherever it appears in the value. "-eReset_Handler"
            // becomes "Reset_Handler", and a value with no "-e" is kept as is.
            pgValue = pgValue.replaceFirst("-e", "");
            return new MbsStringPGBuildSetting(EntryPointIar.getApiName(), pgValue);
        }
        return null;
    }

}
