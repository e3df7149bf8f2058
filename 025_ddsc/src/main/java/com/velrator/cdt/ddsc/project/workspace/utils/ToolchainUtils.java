package com.velrator.cdt.ddsc.project.workspace.utils;

import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Answers what a CDT managed build configuration says about its toolchain.
 */
public final class ToolchainUtils {

    private ToolchainUtils() {
    }

    /**
     * The compiler information for the configuration's toolchain, or null when the configuration
     * is null or its toolchain is not recognised.
     */
    public static ICompilerTypeInfo getCompilerTypeInfo(IConfiguration config) {
        if (config == null) {
            return null;
        }
        return CommonToolchainUtils.getCompilerTypeInfo(getToolchainId(config));
    }

    public static EndianEnum getEndianType(IConfiguration config) {
        /*
         * Only little endian is supported.
         */
        return EndianEnum.ENDIAN_LITTLE;
    }

    /**
     * The base id of the configuration's toolchain; an empty string when there is none.
     */
    public static String getToolchainId(IConfiguration config) {
        String toolchainId = ""; //$NON-NLS-1$
        if (config != null) {
            IToolChain toolchain = config.getToolChain();
            if (toolchain != null) {
                toolchainId = toolchain.getBaseId();
            }
        }
        return toolchainId;
    }

    /**
     * The artefact type named by the configuration's build artefact type property, or null when
     * the configuration is null or has no such property.
     */
    public static BuildArtefactType getBuildArtefactType(IConfiguration config) {
        if (config != null) {
            IBuildPropertyValue typeProp = config.getBuildArtefactType();
            if (typeProp != null) {
                return CommonToolchainUtils.getArtefactType(typeProp.getId());
            }
        }
        return null;
    }
}
