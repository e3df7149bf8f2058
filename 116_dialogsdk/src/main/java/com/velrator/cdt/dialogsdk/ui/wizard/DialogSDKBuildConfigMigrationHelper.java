/*
 * Rewrites the build settings of a newly imported project so that it builds with a chosen
 * toolchain and targets a chosen device. migrateBuildConfigurations is the single entry point:
 * loadProjectInfo fills the shared fields, then either the MinGW branch or the
 * device/toolchain/SDK branch edits the writable project description and the managed
 * configurations. Nothing is committed until CoreModel.setProjectDescription runs at the end, so
 * every step before it only changes the in-memory description.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.DialogSDKUIPlugin;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class DialogSDKBuildConfigMigrationHelper {
	private IProject project;
	private IToolchainInstance toolchainInstance;
	private ICProjectDescription projectDescription;
	/**
	 * Keyed by each configuration's name as read at load time; renaming a configuration later does
	 * not re-key this map.
	 */
	private Map<String, IConfiguration> configurations;
	private String deviceName;

	public DialogSDKBuildConfigMigrationHelper(IProject project, IToolchainInstance toolchainInstance, String deviceName) {
		this.project = project;
		this.toolchainInstance = toolchainInstance;
		this.deviceName = deviceName;
	}
	
	/**
	 * Does nothing when the project has no C project description, because loadProjectInfo returns
	 * false.
	 */
	public void migrateBuildConfigurations() {
		if(loadProjectInfo()) {
			if("mingw".equals(toolchainInstance.getTypeId())) {
				addMinGWToolchainPath();
			} else {
				// Renaming runs first, and its result decides scope: only the matched
				// configuration gets the device name, or every configuration when none matched.
				setDeviceName(updateDeviceSpecificConfiguration());
				addToolchainPath();
				// The SDK_ROOT variable and the post-build rewrite are applied together, and only
				// when the project's SDKROOT path variable resolves.
				URI sdkPath = project.getPathVariableManager().resolveURI(project.getPathVariableManager().getURIValue("SDKROOT"));
				if(sdkPath != null) {
					updateProjectDescription(new Path(sdkPath.getPath()).toOSString());
					updateBuildStep();
				}
			}
			// Set project description
			try {
				// Commits all earlier edits; a failure is only logged, so the wizard still treats
				// the import as successful.
				CoreModel.getDefault().setProjectDescription(project, projectDescription);
			} catch (CoreException e) {
				DialogSDKUIPlugin.logException("Error setting project description", e);
			}
		}
	}
	
	private boolean loadProjectInfo() {
		// Requested writable (true) so the later edits can be saved back through
		// setProjectDescription.
		projectDescription = CCorePlugin.getDefault().getProjectDescription(project, true);
		configurations = new HashMap<>();
		if(projectDescription != null) {
			for(ICConfigurationDescription configurationDescription : projectDescription.getConfigurations()) {
				IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
				if(configuration != null) {
					configurations.put(configuration.getName(), configuration);
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Only configurations whose toolchain base id is one of the two MinGW-related ids get the PATH
	 * and MinGW version variables; all other configurations are left unchanged.
	 */
	private void addMinGWToolchainPath() {
		IContributedEnvironment env = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
		// Iterate for configuration descriptions
		for(ICConfigurationDescription configurationDescription : projectDescription.getConfigurations()) {
			IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
			if(configuration != null) {
				IToolChain toolchain = configuration.getToolChain();
				// Check if the toolchain is MinGW
				if(toolchain != null && ("cdt.managedbuild.toolchain.gnu.mingw.base".equals(toolchain.getBaseId()) || 
						"org.eclipse.cdt.build.core.prefbase.toolchain".equals(toolchain.getBaseId()))) {
					// Update PATH with MinGW installation folder and build utilities
					env.addVariable("PATH", "${velrator.da.mingw_path:${velrator.da.mingw_version}};${velrator.build.utilsPath}", 3, null, configurationDescription);
					// Update MinGW installation version
					env.addVariable("velrator.da.mingw_version", toolchainInstance.getVersion().getVersionString(), 1, null, configurationDescription);
				}
			}
		}
	}

	private void addToolchainPath() {
		IEclipsePreferences store = new ProjectScope(project).getNode("org.eclipse.embedcdt.managedbuild.cross.arm.core");
		if(store != null) {
			String toolchainName = getToolchainName();
			if(toolchainName != null) {
				// The preference key depends on the trimmed toolchain name, so the same name
				// always maps to the same key, and the value points at the toolchain's bin folder.
				int hash = toolchainName.trim().hashCode();
				String key = "toolchain.path.%d".formatted(Math.abs(hash));
				store.put(key, toolchainInstance.getPath().append("bin").toOSString());
				try {
					store.flush();
				} catch (BackingStoreException e) {
					DialogSDKUIPlugin.logException("Error setting toolchain path in project", e);
				}
			}
		}
	}

	/**
	 * Returns the toolchain-name option of the first configuration that has one; if reading it
	 * throws, the error is logged and the next configuration is tried, and null means no
	 * configuration supplied a name.
	 */
	private String getToolchainName() {
		for(IConfiguration config : configurations.values()) {
			IOption option = config.getToolChain().getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name");
			if(option == null) {
				continue;
			}
			try {
				return option.getStringValue();
			} catch (BuildException e) {
				DialogSDKUIPlugin.logException("Error getting toolchain name", e);
			}
		}
		return null;
	}

	/**
	 * Sets SDK_ROOT for every configuration so that the ${SDK_ROOT} reference produced by
	 * updateBuildStep resolves.
	 */
	private void updateProjectDescription(String sdkRoot) {
		IContributedEnvironment env = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
		for(ICConfigurationDescription configurationDescription : projectDescription.getConfigurations()) {
			env.addVariable("SDK_ROOT", sdkRoot, 1, null, configurationDescription);
		}
	}
	
	private void updateBuildStep() {
		for(IConfiguration configuration : configurations.values()) {
			// Plain text substitution, so a post-build step without these placeholders stays the
			// same.
			String newPostBuildStep = configuration.getPostbuildStep()
					.replace("${python_exe}", "${system_property:e2studio.ease.python3}")
					.replace("${workspace_loc}", "${SDK_ROOT}");
			configuration.setPostbuildStep(newPostBuildStep);
		}
	}
	
	private IConfiguration updateDeviceSpecificConfiguration() {
		IConfiguration configuration = getConfigByDevice();
		if(configuration != null) {
			// Rename build configuration
			configuration.setName("Debug_RAM_"+deviceName);
			ICConfigurationDescription configurationDescription = ManagedBuildManager.getDescriptionForConfiguration(configuration);
			if(configurationDescription != null) {
				projectDescription.setActiveConfiguration(configurationDescription);
			}
		}
		return configuration;
	}
	
	private IConfiguration getConfigByDevice() {
		// An exact name match wins over the fuzzy match below.
		if(configurations.containsKey(deviceName)) {
			return configurations.get(deviceName);
		}
		// Otherwise accept a configuration whose name differs only in its last character
		for(IConfiguration configuration : configurations.values()) {
			String buildConfigName = configuration.getName();
			if(buildConfigName.length() != deviceName.length()) {
				continue;
			}
			int mismatchIndex = Arrays.mismatch(buildConfigName.toCharArray(), deviceName.toCharArray());
			// Only a name with the same length whose first differing character is the last one is
			// accepted: for device DA14531, a configuration named DA1453x mismatches at index 6,
			// which equals length 7 minus 1, so it matches.
			if(mismatchIndex == buildConfigName.length() - 1) {
				return configuration;
			}			
		}		
		return null;
	}
	
	private void setDeviceName(IConfiguration config) {
		if(config != null) {
			setDeviceName(ManagedBuildManager.getDescriptionForConfiguration(config));
		} else {
			// A null argument means no configuration matched the device, so the device name is
			// written into every configuration.
			configurations.values().forEach(this::setDeviceName);
		}
	}

	private void setDeviceName(ICConfigurationDescription configDescription) {
		if(configDescription != null) {
			try {
				ICStorageElement storage = configDescription.getStorage("com.velrator.cdt.dialogsdk.storage", true);
				// Updates only the first option element whose id is deviceName and returns; an
				// option is created only when none exists, so repeated runs do not add duplicates.
				for(ICStorageElement option : storage.getChildrenByName("option")) {
					if("deviceName".equals(option.getAttribute("id"))) {
						option.setAttribute("value", deviceName);
						return;
					}
				}
				ICStorageElement option = storage.createChild("option");
				option.setAttribute("id", "deviceName");
				option.setAttribute("value", deviceName);
			} catch (CoreException e) {
				DialogSDKUIPlugin.logException("Error getting configuration storage", e);
			}			
		}
	}
}
