/*
 * Collects the current values of managed-build options into a list of typed build settings, for
 * either a whole configuration or a single resource configuration. Each constructor walks the
 * relevant tools and filters their option arrays through exclusion steps, with de-duplication at
 * resource level only. It then passes what remains to extractSettingsFromOptions, which appends to
 * oldSettings. The configuration constructor also classifies the project as library or executable.
 * newSettings starts empty and is filled only through setNewSettings, after which getNewSettings
 * returns it as an array.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RzOptionsData implements IMBOptionsData {

	/**
	 * Each constant carries three fixed strings: the artifact extension, a fragment matched
	 * against the managed project's base id, and a build artefact type id. They are passed to the
	 * constructor in that same order.
	 */
	public enum ProjectType {

		LIBRARY("a", "library.projectType.Id", "org.eclipse.cdt.build.core.buildArtefactType.staticLib"), //$NON-NLS-1$ //$NON-NLS-2$
		EXECUTABLE("x", "projectType.Id",  "org.eclipse.cdt.build.core.buildArtefactType.exe");		 //$NON-NLS-1$ //$NON-NLS-2$

		private String projectTypeID;
		private String artifactExtension;
		private String artifactType;

		ProjectType(String extension, String id, String artType) {
			this.setProjectTypeID(id);
			this.setArtifactExtension(extension);
			this.setArtifactType(artType);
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

	/**
	 * Filled in constructor order by extractSettingsFromOptions. Being protected, subclasses can
	 * reach it, and getOldSettings returns this same list, so callers share it.
	 */
	protected ArrayList<IPGBuildSetting<?>> oldSettings = new ArrayList<>();
	/**
	 * Empty until setNewSettings replaces it; that call stores the caller's list itself.
	 */
	private ArrayList<IPGBuildSetting<?>> newSettings = new ArrayList<>();
	/**
	 * Set only by the configuration constructor, so it stays null for an instance built from a
	 * resource configuration.
	 */
	private ProjectType pType;
	/**
	 * Only one of configuration and resourceConfiguration is set, depending on which constructor
	 * ran.
	 */
	private IConfiguration configuration;
	private IResourceConfiguration resourceConfiguration;
	
	/**
	 * Base ids that excludeResourceOptions drops, filled by addOptions.
	 */
	private List<String> cpuOptions = new ArrayList<>();

	/**
	 * Appends the nine CPU and device option base ids without clearing the list first.
	 */
	public void addOptions() {
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.architecture"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.cpuType"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.dataEndian");//$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.instructionset"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.interworking"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.targetfpu"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.rz.HardwareDebug.Compiler.option.floatingpointabi"); //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.core.Compiler.option.device");                //$NON-NLS-1$
		cpuOptions.add("com.velrator.cdt.core.Compiler.option.deviceShortName"); //$NON-NLS-1$
	}

	/**
	 * Records the configuration, reads every tool in its toolchain into oldSettings, then derives
	 * the project type from the managed project's base id.
	 */
	public RzOptionsData(@NonNull IConfiguration mbConfig) {
		setConfiguration(mbConfig);
		this.initilizeSettings(mbConfig);
		this.initializeProjectType(mbConfig);
	}

	/**
	 * Records the resource configuration and reads only its compiler tools; no project type is
	 * derived on this path.
	 */
	public RzOptionsData(@NonNull IResourceConfiguration rConfig) {
		setResourceConfiguration(rConfig);
		this.initializeResourceSettings(rConfig);
	}

	/**
	 * Keeps one option per base id by queuing the earlier member of each matching pair for
	 * removal. Example: base ids [A, B, A] give i=0 matching j=2, so the first A is queued and [B,
	 * A] is returned, keeping the later entry and the relative order.
	 */
	private IOption[] removeDuplicates(IOption[] options) {
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(Arrays.asList(options));
		ArrayList<IOption> duplicateOptions = new ArrayList<>();
		for (int i = 0; i < usedOptions.size(); i++) {
			String optionBaseID = usedOptions.get(i).getBaseId();
			for (int j = i + 1; j < usedOptions.size(); j++) {
				String lowerOptionBaseID = usedOptions.get(j).getBaseId();
				if (optionBaseID.equals(lowerOptionBaseID)) {
					duplicateOptions.add(usedOptions.get(i));
				}
			}
		}
		usedOptions.removeAll(duplicateOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}
	
	/**
	 * Handles each tool whose id contains "compiler": CPU and device options are removed first,
	 * then duplicates by base id, then the rest become settings. A BuildException ends extraction
	 * for that tool only, after the options before the failing one are already in oldSettings, and
	 * the loop goes on to the next tool.
	 */
	private void initializeResourceSettings(@NonNull IResourceConfiguration rConfig) {
		for (ITool tool : rConfig.getTools()) {
			if(tool.getId().contains("compiler")) {//$NON-NLS-1$
				IOption[] optionsHolder = tool.getOptions();
				optionsHolder = excludeResourceOptions(optionsHolder);
				optionsHolder = removeDuplicates(optionsHolder);
				try {
					extractSettingsFromOptions(optionsHolder);
				} catch (BuildException e) {
					RGccMBPluginUtils.logException("Error:Option not found", e);
				}
				
			}
		}
		
	}

	/**
	 * Unlike the resource path, every toolchain tool is read and nothing is de-duplicated. Only
	 * tools whose id contains "libgen" go through excludeOptions. A BuildException is logged and
	 * the loop moves to the next tool.
	 */
	private void initilizeSettings(@NonNull IConfiguration mbConfig) {
		IToolChain toolchain = mbConfig.getToolChain();
		for (ITool tool : toolchain.getTools()) {
			IOption[] optionsHolder = tool.getOptions();
			if (tool.getId().contains("libgen")) {//$NON-NLS-1$
				optionsHolder = excludeOptions(optionsHolder);
			}
			try {
				extractSettingsFromOptions(optionsHolder);
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Error", e);
			}
		}
	}

	//Exclude Options which are not required for userDefined mapping at Project Level
	private IOption[] excludeOptions(IOption[] options) {
		// Works on a list copy, and matches are collected first and removed after the loop,
		// because removing inside a for-each over the same list would throw
		// ConcurrentModificationException.
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(Arrays.asList(options));
		ArrayList<IOption> removedOptions = new ArrayList<IOption>();

		// Substring tests: an option is dropped when its id contains "mode" or "enableAll", or its
		// category base id contains "otherOptions" or "misc".
		for (IOption option : usedOptions) {
			if (option.getId().contains("mode") || option.getId().contains("enableAll")   //$NON-NLS-1$//$NON-NLS-2$
					|| option.getCategory().getBaseId().contains("otherOptions") || option.getCategory().getBaseId().contains("misc"))  //$NON-NLS-1$//$NON-NLS-2$
				removedOptions.add(option);
		}

		usedOptions.removeAll(removedOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}
	
	//Exclude Options which are not required for userDefined mapping at Resource Level
	private IOption[] excludeResourceOptions(IOption[] options) {
		// Refills cpuOptions before any matching is done.
		addOptions();
		ArrayList<IOption> usedOptions = new ArrayList<IOption>(Arrays.asList(options));
		ArrayList<IOption> removedOptions = new ArrayList<IOption>();
		
		for (IOption option : usedOptions) {
			// The two checks are independent, so an option can land in removedOptions twice;
			// removeAll still removes it once from usedOptions.
			if(cpuOptions.contains(option.getBaseId())) { 
				removedOptions.add(option);
			}
			if(option.getCategory().getBaseId().contains("cpu")) {//$NON-NLS-1$
				removedOptions.add(option);
			}
		}
		
		usedOptions.removeAll(removedOptions);
		return usedOptions.toArray(new IOption[usedOptions.size()]);
	}

	private void extractSettingsFromOptions(IOption[] allSetOptions) throws BuildException {
		for (IOption option : allSetOptions) {
			// Options whose id contains "CPUSeries", and options with no value, produce no
			// setting.
			if (option.getId().contains("CPUSeries") || (option.getValue() == null)) { //$NON-NLS-1$
				continue;
			}
			int optionValueType = option.getValueType();
			// Each value type maps to its setting class, with list settings built with true. Any
			// other value type is skipped without a setting.
			switch (optionValueType) {
			case IOption.BOOLEAN:
				oldSettings.add(new MbsBooleanPGBuildSetting(option.getBaseId(), option.getBooleanValue()));
				break;
			case IOption.ENUMERATED:
				oldSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getSelectedEnum()));
				break;
			case IOption.STRING:
				oldSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getStringValue()));
				break;
			case IOption.STRING_LIST:
				oldSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(), option.getStringListValue(), true));
				break;
			// These three types are read through getValue, cast to ArrayList<String>, and copied
			// into a String array.
			case IOption.INCLUDE_PATH:
			case IOption.PREPROCESSOR_SYMBOLS:
			case IOption.OBJECTS:
				@SuppressWarnings("unchecked")
				ArrayList<String> val = (ArrayList<String>) option.getValue();
				oldSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(),
						val.toArray(new String[val.size()]), true));
				break;
			default:
				break;
			}
		}
	}

	private void initializeProjectType(IConfiguration config) {
		// Substring match on the base id: a base id containing "library.projectType.Id" makes the
		// project LIBRARY, and any other id falls to EXECUTABLE.
		if (config.getManagedProject().getBaseId().contains(ProjectType.LIBRARY.getProjectTypeID())) {
			this.setpType(ProjectType.LIBRARY);
		} else {
			this.setpType(ProjectType.EXECUTABLE);
		}
	}

	/**
	 * Returns a new array snapshot of newSettings, which is empty when setNewSettings was never
	 * called.
	 */
	public IPGBuildSetting<?>[] getNewSettings() {
		IPGBuildSetting<?>[] arrays = newSettings.toArray(new IPGBuildSetting[0]);
		Assert.isNotNull(arrays);
		return arrays;
	}

	public ArrayList<IPGBuildSetting<?>> getOldSettings() {
		return oldSettings;
	}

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
