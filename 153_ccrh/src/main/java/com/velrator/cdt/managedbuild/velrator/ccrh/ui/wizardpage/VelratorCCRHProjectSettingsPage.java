/*
 * Provides the settings page for both project wizards; it differs from the common page only in
 * reporting the fixed project type id that the executable wizard and its code-assist page also
 * use.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosSelectionHandler;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRHProjectSettingsPage extends CommonProjectSettingsPage
{

    public VelratorCCRHProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
            @Nullable IRtosProvider rtosProvider, @Nullable IRtosSelectionHandler rtosSelectionHandler, @NonNull String xmiToolchainId,
            @Nullable IPGBuildConfigMappingFactory configMappingFactory, boolean enableCpp,
            @NonNull Set<@NonNull String> selectableCodeAssistTools)
    {
        // Forwards every argument unchanged, including the C++ flag and the selectable code-assist
        // tool ids.
        super(pageName, toolchainTypeIds, rtosProvider, rtosSelectionHandler, xmiToolchainId, configMappingFactory, enableCpp,
                selectableCodeAssistTools);
    }

	public VelratorCCRHProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory) {
		// This shorter form takes no RTOS selection handler or code-assist tools and passes true
		// as the final flag to the base constructor.
		super(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
	}

	@Override
	protected String getProjectTypeId(){
    	return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType"; //$NON-NLS-1$
    }
}
