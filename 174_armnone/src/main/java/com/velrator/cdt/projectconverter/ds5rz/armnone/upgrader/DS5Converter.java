/*
 * Converts a legacy project into the managed-build project type passed to the base class. The base
 * class drives three parts: the project natures, per-configuration fix-ups, and build settings
 * computed from each conversion model's options data. updateProjectNatures stores a C++ flag in
 * static state of DS5UpgraderOptionUtils, and doAdditionlConfigConversion reads that flag when
 * adding macros, so the flag reflects the last project whose natures were updated. Build settings
 * come from an anonymous calculator that maps each configuration's or resource configuration's
 * options through the Container loaded from XMI by DS5XMLGenerator.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;
import com.velrator.cdt.projectconverter.ds5rz.armnone.project.DS5XMLGenerator;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5ResourceOptionParser;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5UpgraderLinkerParser;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5UpgraderOptionParser;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5UpgraderOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class DS5Converter
		extends AbstractVelratorLegacyProjectConverter<DS5ConverisonModel, DS5MBOptionsData> {
	
	/*
	 * Passes the project type id of the converted project
	 */
	public DS5Converter(DS5ConverisonModel model) {
		// The project type id is a constant, so every converted project gets this type whatever
		// its old type was.
		super(model, "com.velrator.cdt.managedbuild.gcc.rz.projectType.update"); //$NON-NLS-1$
	}

	@Override
	protected void updateProjectNatures(DS5ConverisonModel projectModel, IProject project, SubMonitor monitor)
			throws CoreException {
		// Natures are read from the current description and written back as a whole, so any nature
		// left out of the final list would be removed from the project.
		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();
		Assert.isNotNull(prevNatures);
		
		//set the boolean value to default
		DS5UpgraderOptionUtils.setCpp(false);
		// Copies the natures into a mutable list, dropping null entries, so that a nature can be
		// appended and the array rebuilt.
		List<String> newNatures = stringArrayToList(prevNatures);
		// The C++ nature is added only when C++ sources exist under the project location and the
		// project lacks it; existing natures are kept.
		if (DS5UpgraderOptionUtils.containsCppFiles(project.getLocation().toString())) {
		    // This flag is read later by addMacro during configuration conversion.
		    DS5UpgraderOptionUtils.setCpp(true);
		    if (!newNatures.contains("org.eclipse.cdt.core.ccnature")) { //$NON-NLS-1$
		        newNatures.add("org.eclipse.cdt.core.ccnature"); //$NON-NLS-1$
		    }
		}
		// setDescription is given one unit of the monitor's work, and done() then ends the monitor
		// for this step.
		description.setNatureIds(newNatures.toArray(new String[newNatures.size()]));
		project.setDescription(description, monitor.newChild(1));
		monitor.done();
	}

	/** 
	 * Converts the String array with Strings to List
	 * 
	 * @param s String
	 * @return The String list consists all elements of Array
	 */
	public List<String> stringArrayToList(String[] s) {
		// For example, {"a", null, "b"} gives [a, b], and an empty array gives an empty list. The
		// array itself must not be null, because the loop dereferences it.
		List<String> stringList = new ArrayList<>();
		for (String string : s) {
			if (string != null) {
				stringList.add(string);
			}
		}
		return stringList;
	}

	@Override
	protected void doAdditionlConfigConversion(IConfiguration config,
			IMBConfigurationConversionModel<DS5MBOptionsData> configModel) throws CoreException {
		// The linker script is generated from config before changePathForLinkerScript runs on the
		// same configuration.
		DS5UpgraderLinkerParser linkerParser = new DS5UpgraderLinkerParser();
		linkerParser.generateLinkerScript(config); 
		DS5UpgraderOptionUtils.changePathForLinkerScript(config);
		IToolChain toolchain = config.getToolChain();
		// The library-generation option is looked up by superclass id and then forced to true
		// after addDefaultOptions, so this value wins over any default set just before.
		IOption libgen = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen"); //$NON-NLS-1$
		DS5UpgraderOptionUtils.addDefaultOptions(config, toolchain);
		ManagedBuildManager.setOption(config, toolchain, libgen, true);
		// Include removal, the assembler option and the macros follow; addMacro receives the C++
		// flag recorded by updateProjectNatures.
		RZUtils.removeIncludes(config);
		RzUpgraderUtils.addOptionToAssembler(config);
		RzUpgraderUtils.addMacro(config,DS5UpgraderOptionUtils.isCpp());
		// Only the legacy model type exposes a parent. Its toolchain comes from the import-page
		// utilities, and a null toolchain fails the assertion instead of being stored.
		if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
			VelratorLegacyMBConfigurationConversionModel<@NonNull DS5MBOptionsData> legacyConfigModel = 
					(VelratorLegacyMBConfigurationConversionModel<@NonNull DS5MBOptionsData>) configModel;
			DS5ConverisonModel rzConfigModel = (DS5ConverisonModel) legacyConfigModel.getParent();
			IToolchainInstance toolchainInstance = rzConfigModel.getToolchain();
			Assert.isNotNull(toolchainInstance); 
				ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);

		}

		// A BuildException raised while applying toolchain options is logged, and conversion
		// continues with the remaining steps.
		try {
			RZUtils.setOptionsForToolchain(config);
		} catch (BuildException e) {
			DS5ImportActivator.logException(e);
		}
		
		config.setArtifactExtension("x");

		// Every occurrence of the arm-rz-eabi prefix in the post-build step is replaced; for
		// example, arm-rz-eabi-objcopy -O binary becomes arm-none-eabi-objcopy -O binary.
		String postBuildStep = config.getPostbuildStep();
		postBuildStep = postBuildStep.replace("arm-rz-eabi", "arm-none-eabi");
		config.setPostbuildStep(postBuildStep);

	}

	/**
	 * sets the environment variables of IConfigurationEnvironmentData to IConfigurationDescription
	 */
	@Override
	protected void setEnvironment(IMBConfigurationConversionModel<DS5MBOptionsData> configModel,
			@Nullable ICConfigurationDescription des) {
		// Nothing is copied when either the description or the environment data is null. Otherwise
		// each macro becomes a user variable on des, and the append-contributed-environment flag
		// is set through the shared user supplier.
		IConfigurationEnvironmentData envData = configModel.getEnvironmentData();
		if(des!=null && envData!=null) {
			IUserVarSupplier userVarSupplier = CCorePlugin.getUserVarSupplier();
			for (ICdtVariable macro : envData.getMacros()) {
				userVarSupplier.createMacro(macro, des);
			}
			UserDefinedEnvironmentSupplier userEnvSupplier = EnvironmentVariableManager.fUserSupplier;
			userEnvSupplier.setAppendContributedEnvironment(envData.appendContributedEnvironment(), des);
		}
		
	}

	@SuppressWarnings({ "null"})
	@Override
	protected @NonNull IMBProjectConversionBuildSettingsCalculator<@NonNull DS5ConverisonModel, @NonNull DS5MBOptionsData> getBuildSettingsCalculator() {
		// Both overloads build a fresh option utility and parser on each call, map the options
		// data in place, and then return the settings that the mapping left in it. The XMI
		// Container is shared through DS5XMLGenerator.
		return new IMBProjectConversionBuildSettingsCalculator<DS5ConverisonModel, DS5MBOptionsData>() {

			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull DS5ConverisonModel projectModel,
					@NonNull IMBConfigurationConversionModel<@NonNull DS5MBOptionsData> configModel) {

				DS5XMLGenerator ds5xmlGenerator = DS5XMLGenerator.getDefault();
				DS5UpgraderOptionUtils upgraderUtils = new DS5UpgraderOptionUtils(configModel, ds5xmlGenerator.getContainer());
				DS5UpgraderOptionParser upgraderParser = new DS5UpgraderOptionParser(upgraderUtils);
				// The cast assumes the options data is a GccUpgraderMBOptionsData, which
				// DS5MBOptionsData extends. The mapping fills in the new settings that are read on
				// the next line.
				upgraderParser.initiateMapping((GccUpgraderMBOptionsData) configModel.getOptionsData());
				IPGBuildSetting[] newSettings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(newSettings);
				return newSettings;
			}

			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull DS5ConverisonModel projectModel,
					@NonNull IMBResourceConfigurationConversionModel<@NonNull DS5MBOptionsData> configModel) {
				DS5XMLGenerator ds5xmlGenerator = DS5XMLGenerator.getDefault();
				DS5UpgraderOptionUtils upgraderUtils = new DS5UpgraderOptionUtils(configModel, ds5xmlGenerator.getContainer());
				// Resource configurations use the resource-specific parser but otherwise follow
				// the same steps as whole configurations.
				DS5ResourceOptionParser upgraderParser = new DS5ResourceOptionParser(upgraderUtils);
				upgraderParser.initiateMapping((GccUpgraderMBOptionsData) configModel.getOptionsData());
				IPGBuildSetting[] newSettings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(newSettings);
				return newSettings;
			}
			
		};
	}

}
