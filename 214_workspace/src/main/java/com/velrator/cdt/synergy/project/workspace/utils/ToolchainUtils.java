/*
 * Derives compiler, FPU, MPU, endianness and build-artefact facts from a CDT managed-build
 * configuration. Compiler type comes from the tool-chain base id, matched against fixed prefixes.
 * FPU and MPU types come from the Synergy tool-chain settings read for a build configuration built
 * from the config's project and name. Every query returns null when the config is null or the
 * value has no mapping, except endianness, which is fixed. Callers must therefore handle null as
 * "unknown".
 */
package com.velrator.cdt.synergy.project.workspace.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.enums.EndianEnum;
import com.velrator.cdt.synergy.project.enums.FPUEnum;
import com.velrator.cdt.synergy.project.enums.MPUEnum;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;
import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IBuildConfiguration;

public final class ToolchainUtils
{
    /**
     * Matched with startsWith, so any id that extends this dotted prefix counts as GCC.
     */
    public static final String TOOLCHAIN_PREFIX_GCC = "com.velrator.cdt.managedbuild.gnuarm.toolchain."; //$NON-NLS-1$
    public static final String TOOLCHAIN_PREFIX_IAR = "iar.arm.toolchain"; //$NON-NLS-1$
    public static final String TOOLCHAIN_PREFIX_ARM = "com.arm.toolchain"; //$NON-NLS-1$

    private ToolchainUtils()
    {
    }

    /**
     * Goes through getToolchainId, so a config whose tool-chain base id is unmapped yields null
     * just like a null config.
     */
    public static CompilerType getCompilerType(IConfiguration config)
    {
        if (config == null)
        {
            return null;
        }
        String toolchainId = getToolchainId(config);
        return getCompilerType(toolchainId);
    }

    /**
     * Checks run in order: GCC, then IAR, then ARM. For example, "gcc-arm-embedded" is GCC only by
     * exact match, and "iar.arm.toolchain.x" maps to IAR.
     */
    public static CompilerType getCompilerType(String toolchainId)
    {
        if (toolchainId == null || toolchainId.isEmpty())
        {
            // toolchainId is not provided
            return null;
        }

        if (toolchainId.startsWith(TOOLCHAIN_PREFIX_GCC)
            || toolchainId.equals("gcc-arm-embedded")) //$NON-NLS-1$
        { // GCC arm toolchain prefix check
            return CompilerType.GCC;
        }
        else if (toolchainId.startsWith(TOOLCHAIN_PREFIX_IAR))
            return CompilerType.IAR;
        else if (toolchainId.startsWith(TOOLCHAIN_PREFIX_ARM))
            return CompilerType.ARMv6;
        else
            return null; // Unknown toolchain ID
    }

    /**
     * The option is read through the Synergy settings for this configuration. FPV4_SP or FPV5_SP
     * gives SP_FPU, and NONE gives NO_FPU. Any other option, missing settings or a settings
     * exception leaves the result null.
     */
    public static FPUEnum getFPUType(IConfiguration config)
    {
        if (config == null) 
        {
            return null;
        }

        FPUEnum fpuType = null;
        // The settings API is keyed by an IBuildConfiguration, so one is built from the owning
        // project and the configuration's name.
        IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
        ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
        if (settings != null) 
        {
            try
            {
                FloatingPointOption float_point = settings.getFloatingPoint(buildConfig);
                if(float_point == FloatingPointOption.FPV4_SP || float_point == FloatingPointOption.FPV5_SP)
                {
                    fpuType = FPUEnum.SP_FPU;
                }
                else
                {
                    if(float_point == FloatingPointOption.NONE)
                    {
                        fpuType = FPUEnum.NO_FPU;
                    }
                }
            }
            catch (SynergyToolchainSettingsException e)
            {
                // The exception is logged and not rethrown, so callers see only a null result.
                Activator.logException(e);
            }
        }

        return fpuType;
    }
    
    /**
     * Maps the processor option: CORTEX_M0PLUS and CORTEX_M23 give NO_MPU, while CORTEX_M4 and
     * CORTEX_M33 give MPU. Any other processor, missing settings or a logged settings exception
     * returns null.
     */
    public static MPUEnum getMPUType(IConfiguration config)
    {
        if (config == null) 
        {
            return null;
        }

        MPUEnum mpuType = null;
        IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
        ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
        if (settings != null) 
        {
            try
            {
                ProcessorOption processor = settings.getProcessor(buildConfig);
                if(processor == ProcessorOption.CORTEX_M0PLUS)
                {
                    mpuType = MPUEnum.NO_MPU;
                }
                else if(processor == ProcessorOption.CORTEX_M4)
                {
                    mpuType = MPUEnum.MPU;
                }
                else if(processor == ProcessorOption.CORTEX_M23)
                {
                    mpuType = MPUEnum.NO_MPU;
                }
                else if(processor == ProcessorOption.CORTEX_M33)
                {
                    mpuType = MPUEnum.MPU;
                }
            }
            catch (SynergyToolchainSettingsException e)
            {
                Activator.logException(e);
            }
        }
        
        return mpuType;
    }

    /**
     * The config is ignored, so even a null config returns little endian.
     */
    public static EndianEnum getEndianType(IConfiguration config)
    {
        /*
         * Only little endian is supported.
         */
        return EndianEnum.ENDIAN_LITTLE;
    }

    /**
     * Returns the empty string rather than null for a null config. getCompilerType(String) treats
     * that the same as null.
     */
    public static String getToolchainId(IConfiguration config)
    {
        String toolchainId = ""; //$NON-NLS-1$
        if (config != null)
        {
            IToolChain toolchain = config.getToolChain();
            // Uses the base id, not the instance id, so the prefix checks in getCompilerType see
            // the tool-chain's declared id.
            toolchainId = toolchain.getBaseId();
        }
        return toolchainId;
    }

    /**
     * Converts the artefact property's id through CommonOptionUtils.getArtefactType. A null config
     * or an unset property gives null.
     */
    public static BuildArtefactType getBuildArtefactType(IConfiguration config)
    {
        if (config != null)
        {
            IBuildPropertyValue typeProp = config.getBuildArtefactType();
            if (typeProp != null)
            {
                return CommonOptionUtils.getArtefactType(typeProp.getId());
            }
        }
        return null;
    }
}
