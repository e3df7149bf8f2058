/*
 * Builds a components model for a project from the packs of its device family, and records the
 * result through the given configuration settings. load gets the pack manager for the project's
 * family context and reads its component list and condition map. It then wires a
 * ConditionsEvaluator and a settings adapter into a new ModulesModel, adds the components, and
 * hands the model to ModuleUtils.saveAvailableComponentsSetting.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class DdscSolutionComponentsLoader {

	public void load(IDDSCProject ddscProject, ConfigurationSettings settings) throws CoreException {

		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();

		/**
		 * Init the Pack Manager (Module Details are fetched and conditions are extracted)
		 */
		IPackIOManager packPackManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		// A missing pack manager stops the load with a CoreException before any model is built, so
		// this method writes nothing to the settings in that case.
		if (packPackManager == null) {
			throw new CoreException(Status.error("Error getting pack manager"));
		}
		List<ModuleDetails> paskModules = packPackManager.getPackComponentsList();
		Map<String, List<ConditionSet>> packConditions = packPackManager.getPackConditionsList();

		// One adapter wraps the settings and is shared by the project info provider and the model,
		// so both read the same settings object.
		IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(settings);
		/**
		 * Update project model
		 */
		ModulesModel componentsModel = new ModulesModel(familyContext);
		DDSCProjectInfoProvider ddscProjectInfoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);
		ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(componentsModel, ddscProjectInfoProvider);
		conditionsEvaluator.addPacksConditions(packConditions);
		componentsModel.setConditionsEvaluator(conditionsEvaluator);

		componentsModel.setConfigurationSettingsProvider(settingsProvider);

		// The evaluator and settings provider are attached before the pack modules are added, so
		// both are already on the model when the modules arrive.
		componentsModel.addPackModules(paskModules);
		ModuleUtils.saveAvailableComponentsSetting(componentsModel, settingsProvider, ddscProject, null);

	}

}
