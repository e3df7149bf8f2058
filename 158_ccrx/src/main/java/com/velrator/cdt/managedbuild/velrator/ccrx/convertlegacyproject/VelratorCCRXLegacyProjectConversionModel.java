package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.toolchainmanagement.CCRXToolchainType;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRXLegacyProjectConversionModel
        extends AbstractVelratorLegacyProjectConversionModel<@NonNull VelratorCCRXMBOptionsData> {

    /**
     * This constant defines the legacy RX tool-chain id
     */
    private static final String CCRX_TOOLCHAIN_ID = "Velrator_RXC"; //$NON-NLS-1$
    /**
     * Starts empty, so updateRtosPrefs falls back to its defaults unless setRtosPrefs supplies
     * values first.
     */
    private Map<String, Object> rtosPrefs = new HashMap<>();

    /**
     * Calls the default constructor to create the restricted model instance
     *
     * @param targetProject
     *            is the project whose legacy information will be captured in this model instance
     * @param projectInfo
     *            is the legacy project information for this project
     */
    protected VelratorCCRXLegacyProjectConversionModel(@NonNull IProject targetProject,
                                                      @NonNull LegacyE2StudioProjectInfo projectInfo) {
        super(targetProject, projectInfo);
    }

    /**
     * getToolchain This method returns the particular tool-chain instance associated with the
     * legacy project
     *
     * @return The tool-chain instance entry
     */
    public @Nullable IToolchainInstance getToolchain() {
        // The version comes from the legacy project info and is normalised before it is compared
        // with the enabled tool-chains.
        return getToolchainInstance(CCRX_TOOLCHAIN_ID, super.getProjectInfo().getToolchainVersion());
    }

    /**
     * Returns the first enabled instance whose version compares equal; otherwise returns a new
     * instance with an empty path, so the result is never null here.
     */
    private IToolchainInstance getToolchainInstance(String id, String version) {
        String toolchainVersion = processToolChainVersionInput(version);
        IToolchainInstance[] tools = ToolchainManager.getInstance().getEnabledInstancesByType(id);
        for (IToolchainInstance tool : tools) {
            int compareTwoToolchainVersion = VelratorToolChainVersion
                    .compareTwoToolchainVersion(tool.getVersion().getVersionString(), toolchainVersion);
            if (compareTwoToolchainVersion == 0) {
                return tool;
            }
        }
        // No enabled tool-chain matches the version: create an instance without a location
        CCRXToolchainType instanceType = new CCRXToolchainType();
        // The raw version is passed, not the "v"-prefixed form used only for the comparison.
        return instanceType.createInstance(new Path(""), version, new HashMap<>());
    }

    /**
     * Adds a leading "v" when the input does not start with a letter, e.g. "3.01.00" becomes
     * "v3.01.00", while "v3.01.00" is kept as is. An empty string becomes "v".
     */
    private String processToolChainVersionInput(String toolchainVersionInput) {
        if (!Pattern.compile("^[a-zA-Z]").matcher(toolchainVersionInput).find()) {
            StringBuilder toolchainVersionProcess = new StringBuilder();
            toolchainVersionProcess.append("v").append(toolchainVersionInput);
            return toolchainVersionProcess.toString();
        }
        return toolchainVersionInput;
    }

    public Map<String, Object> getRtosPrefs() {
        return rtosPrefs;
    }

    /**
     * Replaces the map reference without copying it, so later changes by the caller show through
     * here.
     */
    public void setRtosPrefs(Map<String, Object> rtosPrefs) {
        this.rtosPrefs = rtosPrefs;
    }

}
