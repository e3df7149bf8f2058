/*
 * Models a legacy CCRL project for conversion and resolves the toolchain it will use. getToolchain
 * reads the toolchain version recorded in the legacy project info and normalises it so that it
 * starts with a letter. It then searches the enabled toolchains of the CCRL type for one whose
 * version compares equal. If none matches, it builds a fresh instance from the CCRL toolchain
 * type, using an empty path and the version as it was first given.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.toolchainmanagement.CCRLToolchainType;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Contains all information about a CCRL Legacy project needed to convert that
 * project to the model of a equivalent new project. This obtains information
 * from a LegacyE2StudioProjectInfo automatically.
 */
public class VelratorCCRLLegacyProjectConversionModel
        extends AbstractVelratorLegacyProjectConversionModel<@NonNull VelratorCCRLMBOptionsData> {
    /**
     * Toolchain type id passed to the toolchain manager when it lists enabled instances.
     */
    private static final String CCRL_TOOLCHAIN_ID = "Velrator_CCRL";

    /**
     * Protected; the factory in this package creates instances through it.
     */
    protected VelratorCCRLLegacyProjectConversionModel(@NonNull IProject targetProject,
            @NonNull LegacyE2StudioProjectInfo projectInfo) {
        super(targetProject, projectInfo);
    }

    public @Nullable IToolchainInstance getToolchain() {
        return getToolchainInstance(CCRL_TOOLCHAIN_ID, super.getProjectInfo().getToolchainVersion());
    }

    /**
     * The search compares against the prefixed version, so "1.10" is matched as "v1.10". The
     * fallback instance below, however, receives the original unprefixed string.
     */
    private IToolchainInstance getToolchainInstance(String id, String version) {
        String toolchainVersion = processToolChainVersionInput(version);

        IToolchainInstance[] toolchains = ToolchainManager.getInstance().getEnabledInstancesByType(id);
        for (IToolchainInstance tool : toolchains) {
            if (VelratorToolChainVersion.compareTwoToolchainVersion(tool.getVersion().getVersionString(),
                    toolchainVersion) == 0) {
                return tool;
            }
        }
        // Reached when no enabled instance matches, including when no CCRL toolchain is enabled at
        // all.
        return new CCRLToolchainType().createInstance(new Path(""), version, new HashMap<>());
    }

    /**
     * Input that starts with an ASCII letter is returned unchanged, and any other input gets a "v"
     * prefix. For example, "2.05" gives "v2.05" while "V2.05" stays as is, and an empty string
     * becomes "v".
     */
    private String processToolChainVersionInput(String toolchainVersionInput) {
        Matcher match = Pattern.compile("^[a-zA-Z]").matcher(toolchainVersionInput);
        // check whether toolchainVersionInput starts with a letter
        if (!match.find()) {
            // toolchainVersionInput doesn't start with a letter, so prefix it with 'v'
            StringBuilder toolchainVersionProcess = new StringBuilder();
            return toolchainVersionProcess.append("v").append(toolchainVersionInput).toString();
        }
        return toolchainVersionInput;
    }

}
