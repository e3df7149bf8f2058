/*
 * Extends the common project settings wizard page with two RL78 hooks. The first is a CPU type
 * filter that drops CPU types the selected toolchain version cannot handle. The second is a
 * validator that warns when one of the two GCC-based RL78 toolchain types is chosen. The filter
 * applies two version checks one after the other, so older toolchains lose more types. In all
 * other cases the validator returns OK, including when no toolchain instance is set.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICommonProjectSettingsValidator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;

public class RL78CommonProjectSettingsPage extends CommonProjectSettingsPage {

    /**
     * Fourteen CPU type names that are removed when the toolchain is not applicable for v15.01.
     */
    private static String[] noG14 = {"RL78 - G14", "RL78 - I1B", "RL78 - G1G", "RL78 - G1H", "RL78 - F13", "RL78 - F14",
                                    "RL78 - F15", "RL78 - L1C", "RL78 - F1A", "RL78 - I1D", "RL78 - I1E", "RL78 - G11",
                                    "RL78 - L1A", "RL78 - I1C"};
    /**
     * The same fourteen names plus RL78 - G10, removed when the toolchain is not applicable for
     * v12.02.
     */
    private static String[] noG14G10 = {"RL78 - G14", "RL78 - I1B", "RL78 - G1G", "RL78 - G1H", "RL78 - F13", "RL78 - F14",
                                    "RL78 - F15", "RL78 - L1C", "RL78 - F1A", "RL78 - I1D", "RL78 - I1E", "RL78 - G11",
                                    "RL78 - L1A", "RL78 - I1C","RL78 - G10"};

    public RL78CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
            @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId, 
            @Nullable IPGBuildConfigMappingFactory configMappingFactory) {
        // Defaults enableCpp to true.
        this(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
    }

    public RL78CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
            @Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory, boolean enableCpp) {
        super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, enableCpp);
    }

    @Override
    protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
        return new ICpuTypeFilter() {
            @Override
            public Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance instance) {
                // A null collection skips both filters and is returned unchanged.
                if (allTypes != null && !PluginUtils.isApplicable(instance, "v15.01")) { //$NON-NLS-1$
                    // The name array is turned into a set on each call, so removal matches by CPU
                    // name.
                    Set<String> nog14Set = new HashSet<>(Arrays.asList(noG14));
                    allTypes = PluginUtils.removeCpu(allTypes, nog14Set);
                }
                // Runs on the result of the first step. A toolchain that fails only v15.01 loses
                // 14 types and keeps G10; one that fails both checks loses all 15.
                if (allTypes != null && !PluginUtils.isApplicable(instance, "v12.02")) { //$NON-NLS-1$
                    Set<String> nog14g10Set = new HashSet<>(Arrays.asList(noG14G10));
                    allTypes = PluginUtils.removeCpu(allTypes, nog14g10Set);
                }
                return allTypes;
            }
        };
    }

    @Override
    protected @Nullable ICommonProjectSettingsValidator getExtendedValidator() {
        return new ICommonProjectSettingsValidator() {
            @Override
            public @NonNull IStatus getStatus(IManagedBuildProjectGenerationModel pgModel) {
                // A model without a toolchain instance gets the OK status below.
                if (pgModel.getToolchainInstance() != null) {
                    // Both GCC type ids get the same status, with WARNING severity rather than
                    // ERROR.
                    if ("GNU_RL78".equals(pgModel.getToolchainInstance().getTypeId()) //$NON-NLS-1$
                            || "VELRATOR_GCC_RL78".equals(pgModel.getToolchainInstance().getTypeId())) { //$NON-NLS-1$
                        return new Status(IStatus.WARNING, "unknown", //$NON-NLS-1$
                                "KPIT GNURL-ELF Toolchains and GCC for Velrator RL78 are deprecated. Please use LLVM for RL78 Toolchains."); //$NON-NLS-1$
                    }
                }
                // OK status with code IStatus.OK, an empty message and no exception.
                return new Status(IStatus.OK, "unknown", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
    }
}
