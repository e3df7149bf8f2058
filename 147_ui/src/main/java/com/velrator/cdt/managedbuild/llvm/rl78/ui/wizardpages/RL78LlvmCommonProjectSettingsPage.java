package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Common project settings page for Llvm toolchain and subclasses.
 *
 * This class contains attributes and features common to all LlvmToolchain based projects.
 */
public class RL78LlvmCommonProjectSettingsPage extends CommonProjectSettingsPage {

    /**
     * Constructor for RL78LlvmCommonProjectSettingsPage
     *
     * @param pageName [in]
     * @param toolchainTypeIds [in]
     * @param rtosProvider [in]
     * @param xmiToolchainId [in]
     * @param configMappingFactory [in]
     * @param selectableCodeAssistTools [in]
     */
    public RL78LlvmCommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds, @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory, @NonNull Set<@NonNull String> selectableCodeAssistTools) {
        // This passes null for the fourth base argument and true for the flag, and forwards the
        // set of selectable code assist tools.
        super(pageName, toolchainTypeIds, rtosProvider, null, xmiToolchainId, configMappingFactory, true, selectableCodeAssistTools);
    }

    /**
     * Constructor for RL78LlvmCommonProjectSettingsPage
     *
     * @param pageName [in]
     * @param toolchainTypeIds [in]
     * @param rtosProvider [in]
     * @param xmiToolchainId [in]
     * @param configMappingFactory [in]
     */
    public RL78LlvmCommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds, @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory) {
        // Delegates with enableCpp set to true, so C++ is enabled by default.
        this(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
    }

    /**
     * Constructor for RL78LlvmCommonProjectSettingsPage
     *
     * @param pageName [in]
     * @param toolchainTypeIds [in]
     * @param rtosProvider [in]
     * @param xmiToolchainId [in]
     * @param configMappingFactory [in]
     * @param enableCpp [in]
     */
    public RL78LlvmCommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds, @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory, boolean enableCpp) {
        super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, enableCpp);
    }

    protected String getProjectTypeId() {
        // The same id is used by whichever page looks up project type settings for RL78 LLVM
        // projects.
        return "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id";
    }
}
