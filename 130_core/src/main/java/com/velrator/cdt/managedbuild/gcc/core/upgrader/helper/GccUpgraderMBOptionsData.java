/*
 * Collects the current option values of a GCC managed-build configuration, or of one resource
 * configuration, as typed build settings that a later mapping step converts. The configuration
 * constructor walks every tool in the tool-chain, and the resource constructor walks only tools
 * whose id contains "compiler". Both filter out excluded options, then turn each remaining option
 * that has a value into a boolean, string or string-list setting in oldSettings. The configuration
 * constructor also records the project type. newSettings stays empty until a caller hands a mapped
 * list back through setNewSettings.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class GccUpgraderMBOptionsData implements IMBOptionsData {

	/**
	 * Set only by the configuration constructor, so an instance built from a resource
	 * configuration keeps this and configuration null, while the other constructor leaves
	 * resourceConfiguration null.
	 */
	private ProjectType pType;
	private IConfiguration configuration;
	private IResourceConfiguration resourceConfiguration;

	public enum ProjectType {
		/**
		 * Constructor arguments are extension, id fragment and build artefact type, in that order,
		 * so LIBRARY carries extension "a" and EXECUTABLE carries "x".
		 */
		LIBRARY("a", "library.projectType.Id",
				"org.eclipse.cdt.build.core.buildArtefactType.staticLib"), EXECUTABLE(
				"x", "projectType.Id",
				"org.eclipse.cdt.build.core.buildArtefactType.exe");

		private String projectTypeID;
		private String artifactExtension;
		private String artifactType;

		ProjectType(String extension, String id, String artType) {
			setProjectTypeID(id);
			setArtifactExtension(extension);
			setArtifactType(artType);
		}

		public String getProjectTypeID() {
			return projectTypeID;
		}

		private void setProjectTypeID(String projectTypeID) {
			this.projectTypeID = projectTypeID;
		}

		public String getArtifactExtension() {
			return artifactExtension;
		}

		private void setArtifactExtension(String artifactExtension) {
			this.artifactExtension = artifactExtension;
		}

		public String getArtifactType() {
			return artifactType;
		}

		private void setArtifactType(String artifactType) {
			this.artifactType = artifactType;
		}
	}

	// All options that needs to be converted
	protected ArrayList<IPGBuildSetting<?>> oldSettings = new ArrayList<IPGBuildSetting<?>>();
	// Stores all settings after mapping
	private ArrayList<IPGBuildSetting<?>> newSettings = new ArrayList<IPGBuildSetting<?>>();

	/**
	 * This data structure is used to store all the needed Current Options of
	 * GNU. On these the mapping of GNU to Velrator is applied.
	 * 
	 * @param mbConfig
	 */
	public GccUpgraderMBOptionsData(@NonNull IConfiguration mbConfig) {
		setConfiguration(mbConfig);
		initilizeSettings(mbConfig);
		initializeProjectType(mbConfig);
	}

	/**
	 * Configuration for resource.
	 * 
	 * @param rConfig
	 */
	public GccUpgraderMBOptionsData(@NonNull IResourceConfiguration rConfig) {
		setResourceConfiguration(rConfig);
		initializeResourceSettings(rConfig);
	}

	/**
	 * Keeps the last option for each base id, because an option is marked when any later option
	 * shares its base id. For base ids [a, b, a], the first a matches index 2 and is marked, so
	 * the result is [b, a]. removeAll works by equals, so every entry equal to a marked option is
	 * removed.
	 */
	private IOption[] removeDuplicates(IOption[] options) {
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(
				Arrays.asList(options));
		ArrayList<IOption> duplicateOptions = new ArrayList<IOption>();
		String lowerOptionBaseID;
		String optionBaseID;
		for (int i = 0; i < usedOptions.size(); i++) {
			optionBaseID = usedOptions.get(i).getBaseId();
			for (int j = i + 1; j < usedOptions.size(); j++) {
				lowerOptionBaseID = usedOptions.get(j).getBaseId();
				if (optionBaseID.equals(lowerOptionBaseID)) {
					duplicateOptions.add(usedOptions.get(i));
				}
			}
		}
		usedOptions.removeAll(duplicateOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}

	private void initializeResourceSettings(@NonNull IResourceConfiguration rConfig) {
		IOption[] optionsHolder;

		// loop through all compiler tools, take all set options and
		// extract name + value
		for (ITool tool : rConfig.getTools()) {
			if (tool.getId().contains("compiler")) {
				optionsHolder = tool.getOptions();

				optionsHolder = excludeResourceOptions(optionsHolder);
				optionsHolder = removeDuplicates(optionsHolder);

				// A BuildException from any option ends extraction for the rest of this tool's
				// options; it is logged, the settings already added are kept, and the loop moves
				// on to the next tool.
				try {
					extractSettingsFromOptions(optionsHolder);
				} catch (BuildException e) {
					RGccMBPluginUtils.logException("Error:Option not found", e);
				}
			}
		}
	}

	private void initilizeSettings(@NonNull IConfiguration mbConfig) {
		IOption[] optionsHolder;
		IToolChain toolchain = mbConfig.getToolChain();

		// loop through all tools, take all set options and
		// extract name + value
		for (ITool tool : toolchain.getTools()) {

			optionsHolder = tool.getOptions();
			// Only tools whose id contains "libgen" have options filtered here, and this path does
			// no de-duplication, unlike the resource path.
			if (tool.getId().contains("libgen")) {
				optionsHolder = excludeOptions(optionsHolder);
			}
			try {
				extractSettingsFromOptions(optionsHolder);
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Error", e);
			}
		}
	}

	private IOption[] excludeOptions(IOption[] options) {
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(
				Arrays.asList(options));
		ArrayList<IOption> removedOptions = new ArrayList<IOption>();
		// An option is dropped when its id contains "mode" or "enableAll", or its category base id
		// contains "otherOptions" or "misc". Matches are collected first and removed after the
		// loop, since removing inside the for-each would fail on the list's iterator.
		for (IOption option : usedOptions) {
			// Mode, Enableall
			if ((option.getId().contains("mode"))
					|| (option.getId().contains("enableAll"))
					|| (option.getCategory().getBaseId()
							.contains("otherOptions"))
					|| (option.getCategory().getBaseId()
							.contains("misc"))) {
				removedOptions.add(option);
			}
		}
		usedOptions.removeAll(removedOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}

	private IOption[] excludeResourceOptions(IOption[] options) {
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(
				Arrays.asList(options));
		ArrayList<IOption> removedOptions = new ArrayList<IOption>();
		// Collects every option whose category base id contains "cpu" and removes them after
		// iterating, in the same way as excludeOptions.
		for (IOption option : usedOptions) {
			// cpu option
			if (option.getCategory().getBaseId()
					.contains("cpu")) {
				removedOptions.add(option);
			}
		}
		usedOptions.removeAll(removedOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}
	private void extractSettingsFromOptions(IOption[] allSetOptions)
			throws BuildException {
		for (IOption option : allSetOptions) {
			// Options whose id contains "CPUSeries", and options with a null value, add nothing;
			// value types not listed below fall to the default branch and are skipped.
			if (!(option.getId()
					.contains("CPUSeries"))
					&& (option.getValue() != null)) {
				int optionValueType = option.getValueType();
				switch (optionValueType) {
				case IOption.BOOLEAN: {
					// Each setting is keyed by the option's base id, not its full id, so options
					// from different tools that share a base id yield separate entries with equal
					// keys.
					oldSettings.add(new MbsBooleanPGBuildSetting(option
							.getBaseId(), option.getBooleanValue()));
				}
					break;
				case IOption.ENUMERATED: {
					oldSettings.add(new MbsStringPGBuildSetting(option
							.getBaseId(), option.getSelectedEnum()));
				}
					break;
				case IOption.STRING: {
					oldSettings.add(new MbsStringPGBuildSetting(option
							.getBaseId(), option.getStringValue()));
				}
					break;
				case IOption.STRING_LIST: {
					oldSettings.add(new MbsStringListPGBuildSetting(option
							.getBaseId(), option.getStringListValue(), true));
				}
					break;

				case IOption.INCLUDE_PATH:
				case IOption.PREPROCESSOR_SYMBOLS:
				case IOption.OBJECTS: {
					// Include paths, symbols and objects are read through getValue, cast to an
					// ArrayList of strings, and copied into an array for the string-list setting.
					@SuppressWarnings("unchecked")
					ArrayList<String> val = (ArrayList<String>) option
							.getValue();
					oldSettings.add(new MbsStringListPGBuildSetting(option
							.getBaseId(), val.toArray(new String[val.size()]),
							true));
				}
					break;
				default:
					break;
				}

			}
		}
	}

	private void initializeProjectType(IConfiguration config) {
		if (config
				.getManagedProject()
				.getBaseId()
				.contains(
						ProjectType.LIBRARY.getProjectTypeID())) {
			setpType(ProjectType.LIBRARY);
		} else {
			setpType(ProjectType.EXECUTABLE);
		}
	}

	public IPGBuildSetting<?>[] getNewSettings() {
		// Builds a new array from the list last passed to setNewSettings; before that call the
		// list is empty, and so is the array.
		IPGBuildSetting<?>[] arrays = newSettings.toArray(new IPGBuildSetting<?>[0]);
		Assert.isNotNull(arrays);
		return arrays;
	}

	public ArrayList<IPGBuildSetting<?>> getOldSettings() {
		return oldSettings;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show in getNewSettings.
	 */
	public void setNewSettings(ArrayList<IPGBuildSetting<?>> newSettings) {
		this.newSettings = newSettings;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	private void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public IResourceConfiguration getResourceConfiguration() {
		return resourceConfiguration;
	}

	private void setResourceConfiguration(IResourceConfiguration resourceConfiguration) {
		this.resourceConfiguration = resourceConfiguration;
	}

	public ProjectType getpType() {
		return pType;
	}

	void setpType(ProjectType pType) {
		this.pType = pType;
	}

}
