/*
 * Converts a legacy RX project into the updated managed-build project type. It adds the C++ nature
 * when the first configuration's old settings or the project folder show C++. For each
 * configuration it generates a linker script, enables objcopy, adjusts linker script and include
 * paths, stores the resolved toolchain and sets the artifact type. Build settings come from
 * RX-specific option parsers that fill the options data's new settings. A static C++ flag in
 * GCCUpgraderOptionUtils is reset and set during nature update, and this state is shared with the
 * rest of the upgrader.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderLinkerParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderResourceOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper.RXResourceOptionParser;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper.RXResourceXMLGenerator;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper.RXUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper.RXUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper.RXUpgraderXMLGenerator;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

@NonNullByDefault
public class RXConverter extends AbstractVelratorLegacyProjectConverter<RXConverisonModel, RXMBOptionsData> {

	public RXConverter(RXConverisonModel conversionModel) {
		// The second argument is the id of the project type the converted project is moved to.
		super(conversionModel, "com.velrator.cdt.managedbuild.gcc.rx.projectType.update"); //$NON-NLS-1$
	}

	@Override
	protected void updateProjectNatures(RXConverisonModel projectModel, final IProject project,
			final SubMonitor monitor) throws CoreException {
		projectModel.getConfigurationModels();
		Set<IMBConfigurationConversionModel<RXMBOptionsData>> configModels = projectModel.getConfigurationModels();

		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();

		Assert.isNotNull(prevNatures);

		@NonNull
		List<String> newNatures = stringArrayToList(prevNatures);
		// The flag is static, so it is cleared first; otherwise a value from an earlier conversion
		// would carry over.
		GCCUpgraderOptionUtils.setCpp(false);

		// only the first configuration decides whether the project needs the C++ nature
		for (IMBConfigurationConversionModel<RXMBOptionsData> configModel : configModels) {
			GccUpgraderMBOptionsData optionsData = configModel.getOptionsData();
			List<IPGBuildSetting<?>> cPlusPlusSettings = optionsData.getOldSettings();
			for (IPGBuildSetting<?> iPGBuildSetting : cPlusPlusSettings) {
				// The folder scan is repeated for each old setting until one matches. If the first
				// configuration has no old settings, neither check runs and the flag stays false.
				if (GCCUpgraderOptionUtils.checkCPPTrail(iPGBuildSetting)||GCCUpgraderOptionUtils.containsCppFiles(project.getLocation().toOSString())) {
					GCCUpgraderOptionUtils.setCpp(true);
					// The C++ nature is added at most once, and only if the project lacks it.
					if (!newNatures.contains("org.eclipse.cdt.core.ccnature")) { //$NON-NLS-1$
						newNatures.add("org.eclipse.cdt.core.ccnature"); //$NON-NLS-1$
					}
					break;
				}
			}
			break;
		}

		// The whole nature array is written back, using one tick of the caller's monitor, and the
		// monitor is then marked done.
		description.setNatureIds(newNatures.toArray(new String[newNatures.size()]));
		project.setDescription(description, monitor.newChild(1));
		monitor.done();
	}

	/**
	 * Copies the array and drops null entries, so {"a", null, "b"} becomes [a, b].
	 */
	private List<String> stringArrayToList(String[] s) {
		List<String> stringList = new ArrayList<>();
		for (String str : s) {
			if (str != null) {
				stringList.add(str);
			}
		}

		return stringList;
	}

	@Override
	protected void doAdditionlConfigConversion(IConfiguration config,
			IMBConfigurationConversionModel<RXMBOptionsData> configModel) throws CoreException {
		
		// Stays null unless the model is a Velrator legacy configuration model; in that case
		// validateOptionApplicability receives null.
		IToolchainInstance toolchainInstance = null;
		
		GCCUpgraderLinkerParser linkerParser = new GCCUpgraderLinkerParser();
		linkerParser.generateLinkerScript(config);

		IToolChain toolchain = config.getToolChain();
		IOption objcopy = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		// Turns on the toolchain's create-objcopy option, found by its superclass id, for this
		// configuration.
		ManagedBuildManager.setOption(config, toolchain, objcopy, true);
		PluginUtils.changePathForLinkerScript(config);
		PluginUtils.removeIncludes(config);

		if(configModel instanceof VelratorLegacyMBConfigurationConversionModel<?>) {
			@SuppressWarnings("unchecked")
			RXConverisonModel rxConfigModel = (RXConverisonModel) (Object) ((VelratorLegacyMBConfigurationConversionModel<RXMBOptionsData>)configModel).getParent();
			toolchainInstance = rxConfigModel.getToolchain();
			// An Eclipse Assert failure throws an AssertionFailedException, stopping this
			// configuration's conversion.
			Assert.isNotNull(toolchainInstance);
			
			// Records the toolchain instance against this configuration in the toolchain info
			// store.
			ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
		}

		
		// set artifact type and extension
		try {
			// Both values come from the project type held in the options data. A BuildException is
			// only logged, so the applicability check below still runs.
			config.setBuildArtefactType(configModel.getOptionsData().getpType().getArtifactType());
			config.setArtifactExtension(configModel.getOptionsData().getpType().getArtifactExtension());
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Error on setting Artifact.", e); //$NON-NLS-1$
		}

		GCCRXPluginUtils.validateOptionApplicability(toolchainInstance, config);
	}

	@Override
	protected @NonNull IMBProjectConversionBuildSettingsCalculator<RXConverisonModel, RXMBOptionsData> getBuildSettingsCalculator() {
		// Both overloads follow the same order. They build RX option utils over an XML container,
		// wrap them in an RX parser and run initiateMapping on the options data. They then return
		// the options data's new settings, and a null array fails the assertion.
		return new IMBProjectConversionBuildSettingsCalculator<RXConverisonModel, RXMBOptionsData>() {
			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(RXConverisonModel projectModel,
					IMBConfigurationConversionModel<RXMBOptionsData> configModel) {

				RXUpgraderXMLGenerator.getDefault();
				GCCUpgraderOptionUtils upgraderUtils = new RXUpgraderOptionUtils(configModel,
						RXUpgraderXMLGenerator.getContainer());
				GCCUpgraderOptionParser upgraderParser = new RXUpgraderOptionParser(upgraderUtils);

				// Mapping reads the options data and must run before getNewSettings is read on the
				// next line.
				upgraderParser.initiateMapping(configModel.getOptionsData());

				IPGBuildSetting<?>[] newSettings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(newSettings);
				return newSettings;
			}

			// Resource-configuration variant: it uses the resource XML container and the resource
			// option parser.
			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(RXConverisonModel projectModel,
					IMBResourceConfigurationConversionModel<RXMBOptionsData> configModel) {

				RXUpgraderXMLGenerator.getDefault();
				GCCUpgraderOptionUtils upgraderUtils = new RXUpgraderOptionUtils(configModel,
						RXResourceXMLGenerator.getContainer());
				GCCUpgraderResourceOptionParser upgraderParser = new RXResourceOptionParser(upgraderUtils);
				upgraderParser.initiateMapping(configModel.getOptionsData());

				IPGBuildSetting<?>[] newSettings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(newSettings);

				return newSettings;
			}
		};
	}

}
