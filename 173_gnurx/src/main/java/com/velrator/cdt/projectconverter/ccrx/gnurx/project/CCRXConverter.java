/*
 * Converts a legacy CCRX project configuration into the GCC RX managed-build project type, working
 * from the model and the project type id handed to the superclass. For the configuration it is
 * given, doAdditionlConfigConversion adds a machine include, a linker script and startup files
 * unless the project is a library, then stores the parent model's toolchain, and then sets the
 * artifact, defaults, CPU type and toolchain options. The calculator from
 * getBuildSettingsCalculator turns old options into new build settings: it runs a
 * CCRXConverterOptionParser over a configuration's options data, then reads the new settings back
 * from that same object.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.project;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.linker.CCRXLinkerSectionParser;
import com.velrator.cdt.projectconverter.ccrx.gnurx.map.options.CCRXConverterOptionParser;
import com.velrator.cdt.projectconverter.ccrx.gnurx.map.options.CCRXOptionsUtils;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXOptsXMLGenerator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXResourceXMLGenerator;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

public class CCRXConverter extends AbstractVelratorLegacyProjectConverter<CCRXConverisonModel, CCRXMBOptionsData> {

	public CCRXConverter(CCRXConverisonModel model) {
		super(model, "com.velrator.cdt.managedbuild.gcc.rx.projectType.update");//$NON-NLS-1$
	}

	protected void doAdditionlConfigConversion(IConfiguration config, IMBConfigurationConversionModel<CCRXMBOptionsData> configModel) throws CoreException {
		// library projects get no startup files or linker script
		if(!CCRXOptionsUtils.isLibProject(configModel)) {
			CCRXOptionsUtils.addMachineInclude(config);
			CCRXOptionsUtils.addLinkerScript(config);
			CCRXOptionsUtils.changePathForLinkerScript(config);
			// The same call runs for the source folder with "S" and for the inc folder with "h";
			// only the first and last arguments differ.
			CCRXOptionsUtils.addMissingFiles(config, "source", "CCRXmachine", "S");
			CCRXOptionsUtils.addMissingFiles(config, "inc", "CCRXmachine", "h");
			CCRXOptionsUtils.exludeHardwareFile(config);
			CCRXOptionsUtils.fixReset(config);
			
			CCRXLinkerSectionParser linkerParser = new CCRXLinkerSectionParser();
			linkerParser.populateCCRXLinkerScript((IProject) config.getManagedProject().getOwner());
			
			// refreshLocal with DEPTH_INFINITE brings the workspace view of the whole project in
			// line with the file system, so any files the steps above wrote straight to disk show
			// up as resources.
			IProject project = (IProject)config.getManagedProject().getOwner();
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		
		

		// Only a legacy configuration model can reach the parent project model; for any other
		// model type no toolchain info is stored and conversion goes on.
		if(configModel instanceof VelratorLegacyMBConfigurationConversionModel<?>){
			VelratorLegacyMBConfigurationConversionModel<@NonNull CCRXMBOptionsData> legacyConfigModel = (VelratorLegacyMBConfigurationConversionModel<@NonNull CCRXMBOptionsData>) configModel;
			// The parent's getToolchain returns the first enabled instance of the GCC RX type, or
			// null when none is enabled.
			CCRXConverisonModel rxConfigModel = (CCRXConverisonModel)legacyConfigModel.getParent();
			IToolchainInstance toolchainInstance = rxConfigModel.getToolchain();
			// The lookup gives null on an empty list, so a null here stops conversion before
			// toolchain info is stored for the configuration.
			Assert.isNotNull(toolchainInstance);
			ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
		}		
		
		// These steps run for library and non-library projects alike, after any toolchain info has
		// been stored.
		CCRXOptionsUtils.setArtifact(config, configModel);
		CCRXOptionsUtils.setDefaultValues(config);
		CCRXOptionsUtils.setCpuType(config);
		try {
			// the flash image and the size, as the GCC RX wizard's projects make them after the link
			PluginUtils.setOptionsForToolchain(config);
		} catch (BuildException e) {
			// A BuildException is only logged, so the method still returns normally and the
			// configuration keeps its other converted settings.
			Activator.log("Flash image option exception", e); //$NON-NLS-1$
		}
	}
	

	/**
	 * A new calculator is built on each call; its two overloads take the same steps and differ
	 * only in the config model type and the options container they use.
	 */
	protected @NonNull IMBProjectConversionBuildSettingsCalculator<@NonNull CCRXConverisonModel, @NonNull CCRXMBOptionsData> getBuildSettingsCalculator() {
		return new IMBProjectConversionBuildSettingsCalculator<CCRXConverisonModel, CCRXMBOptionsData>() {
				
			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull CCRXConverisonModel projectModel,
					@NonNull IMBConfigurationConversionModel<@NonNull CCRXMBOptionsData> configModel) {

				CCRXOptsXMLGenerator.getDefault();
				// The cast on the next lines holds because CCRXMBOptionsData extends
				// GccUpgraderMBOptionsData, so the parser maps options into the very object whose
				// new settings are read afterwards.
				GCCUpgraderOptionUtils upgraderUtils = new CCRXOptionsUtils(configModel , CCRXOptsXMLGenerator.getContainer());
				GCCUpgraderOptionParser upgraderParser = new CCRXConverterOptionParser(upgraderUtils);
				upgraderParser.initiateMapping((GccUpgraderMBOptionsData) configModel.getOptionsData());
				
				IPGBuildSetting[] newSettings = configModel.getOptionsData().getNewSettings();
				// Assert.isNotNull throws an AssertionFailedException, so a null settings array
				// stops conversion instead of being returned.
				Assert.isNotNull(newSettings);
				
				return newSettings;
			}

			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull CCRXConverisonModel projectModel,
					@NonNull IMBResourceConfigurationConversionModel<@NonNull CCRXMBOptionsData> configModel) {

				// Matches the configuration overload except that the options utils get the
				// container from CCRXResourceXMLGenerator.
				CCRXOptsXMLGenerator.getDefault();
				GCCUpgraderOptionUtils upgraderUtils = new CCRXOptionsUtils(configModel , CCRXResourceXMLGenerator.getContainer());
				GCCUpgraderOptionParser upgraderParser = new CCRXConverterOptionParser(upgraderUtils);
				upgraderParser.initiateMapping((GccUpgraderMBOptionsData) configModel.getOptionsData());
				
				IPGBuildSetting[] newSettings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(newSettings);

				return newSettings;
			}

		};
	}
	}
