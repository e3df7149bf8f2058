/*
 * Extends the shared project creation flow with a creator that picks a managed-build project type
 * and a project template from the selected toolchain. After the base class builds the
 * configurations, the creator binds each one to the enabled toolchain instance whose version
 * matches the settings. The toolchain id ("#SELECTED_TOOLCHAIN#") and the version
 * ("#ToolchainVersion#") both come from the ConfigurationSettings the creator keeps. Once an
 * instance is bound, each configuration's library generator options are pushed onto every matching
 * option in the toolchain and its tools. If no option holder accepts a value, creation fails with
 * a CoreException.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.rz.ddsc.projectwizard.BundleUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyManager;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Shared parent of the RZ device-family helpers; its constructors forward straight to
 * ProjectCreationHelper, and it adds only the nested creator below.
 */
abstract class AbstractRzDdscProjectCreationHelper extends ProjectCreationHelper {

	protected AbstractRzDdscProjectCreationHelper() {
		super();
	}

	protected AbstractRzDdscProjectCreationHelper(boolean isLibrary) {
		super(isLibrary);
	}

	/**
	 * Creator that every helper's doCreate builds; it keeps the settings so the toolchain id and
	 * version can be read again after the base class has built the configurations.
	 */
	protected static class RzDdscProjectCreator extends ProjectCreationHelper.ProjectCreator {

	    // Project Type for GCC Toolchain
	    private static final String PROJ_TYPE_GNURZ_EXE = "com.velrator.cdt.managedbuild.gcc.rz.projectType.update"; //$NON-NLS-1$
	    private static final String PROJ_TYPE_GNURZ_LIB = "com.velrator.cdt.managedbuild.gcc.rz.projectType.lib.update"; //$NON-NLS-1$
	    /**
	     * The AArch64 ids are chosen only when the selected toolchain is exactly
	     * gcc-arm-a-profile-aarch64; every other selection falls back to the two ids above.
	     */
	    private static final String PROJ_TYPE_GNURZ_AARCH64_EXE = "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.target.elf"; //$NON-NLS-1$
	    private static final String PROJ_TYPE_GNURZ_AARCH64_LIB = "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.target.lib"; //$NON-NLS-1$
		/**
		 * The same object handed to the base constructor, read again by getToolchainId and
		 * createConfigs.
		 */
		protected final ConfigurationSettings settings;

	    /**
	     * The project type is resolved by the static getProjectType because it must be passed to
	     * super before any instance field, including settings, is assigned.
	     */
	    public RzDdscProjectCreator(IDeviceFamilyContext context, Boolean isLibraryProject, ConfigurationSettings settings)
	            throws CoreException {
	        super(context, isLibraryProject, settings, getProjectType(isLibraryProject, settings));
	        this.settings = settings;
	    }

	    /**
	     * Example: a library project with toolchain gcc-arm-a-profile-aarch64 gets the aarch64 lib
	     * type, while a null or any other toolchain value gets the default executable or library
	     * type. isLibraryProject is unboxed here, so callers must pass a non-null Boolean; the
	     * helpers in this package always do.
	     */
	    private static IProjectType getProjectType(Boolean isLibraryProject, ConfigurationSettings settings) {
	    	// Select the ProjectType depends on the selected toolchain from Factory.
	    	final Object selectedToolchain = settings.getPropertyValue("#SELECTED_TOOLCHAIN#");
			if ("gcc-arm-a-profile-aarch64".equals(selectedToolchain)) {
				// GCC for ArmV8
				return ManagedBuildManager.getProjectType(
					isLibraryProject ? PROJ_TYPE_GNURZ_AARCH64_LIB : PROJ_TYPE_GNURZ_AARCH64_EXE);
			} else {
				// GCC TOOL
				return ManagedBuildManager.getProjectType(
					isLibraryProject ? PROJ_TYPE_GNURZ_LIB : PROJ_TYPE_GNURZ_EXE);
			}
		}

		/**
		 * Lets a caller supply the project type directly, skipping the toolchain-based lookup in
		 * getProjectType.
		 */
		public RzDdscProjectCreator(IDeviceFamilyContext context, Boolean isLibraryProject, ConfigurationSettings settings, IProjectType projectType)
	            throws CoreException {
	        super(context, isLibraryProject, settings, projectType);
	        this.settings = settings;
	    }

		/**
		 * Returns the raw #SELECTED_TOOLCHAIN# setting, the same key getProjectType reads, so the
		 * project type and the toolchain type resolved in createConfigs follow one selection.
		 */
		protected String getToolchainId() {
            return (String)(settings.getPropertyValue("#SELECTED_TOOLCHAIN#")); //$NON-NLS-1$
        }

	    /*
	     * Override usecase for setting toolchain version.
	     */
	    @Override
	    protected void createConfigs(ICProjectDescription des, ManagedProject mProj, SubMonitor loopMon) throws CoreException {
	        // Base creation runs first; the steps below then work on the inherited configList it
	        // leaves behind.
	        super.createConfigs(des, mProj, loopMon);
			final ToolchainManager tcManager = ToolchainManager.getInstance();
			final IToolchainType tcType = tcManager.getTypeById(getToolchainId());
			// Only enabled instances of the selected toolchain type are candidates for the version
			// match.
			final IToolchainInstance[] tchainInstances = tcManager.getEnabledInstancesByType(tcType.getId());

            final String tcVersion = new ConfigurationSettingsProviderAdapter(settings).getSettingString("#ToolchainVersion#"); //$NON-NLS-1$

            IToolchainInstance selectedToolChainInstance = null;
			// The first instance whose version string equals the requested one wins; for example,
			// with enabled versions A and B and a requested B, the second is selected, and a null
			// or unmatched request selects none.
			for (final IToolchainInstance toolchainInstance : tchainInstances) {
				if (toolchainInstance.getVersion().getVersionString().equals(tcVersion)) {
					selectedToolChainInstance = toolchainInstance;
					break;
				}
			}

            // With no matching instance the configurations stay as the base class left them: no
            // toolchain info is stored and no library generator options are set.
            if (selectedToolChainInstance != null) {
                for (IConfiguration config : configList) {
                    ToolchainInfoStore.putToolchainInfo(config, selectedToolChainInstance);
                    // A BuildException is logged and the loop moves on to the next configuration,
                    // but a CoreException from setPgBuildSettings ends createConfigs.
                    try {
						setPgBuildSettings(config);
					} catch (BuildException e) {
						BundleUtils.logException("Unable to set build setting", e); //$NON-NLS-1$
					}
                }

            }

	    }

	    /**
	     * Collects the option values to enforce on this configuration and applies each one; a
	     * setting that changes no option throws a CoreException naming the option base id and the
	     * configuration id.
	     */
	    private void setPgBuildSettings(IConfiguration config) throws BuildException, CoreException {
			List<IPGBuildSetting<?>> pgBuildSettings = new ArrayList<>();
			IToolChain toolChain = config.getToolChain();
			// Only the first tool derived from the library generator superclass is consulted for
			// the two option base ids.
			ITool[] libgen = toolChain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
			if (libgen.length > 0) {
				IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
				IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary");
				// The library type is set to the pre-built value and the library selection to
				// newLib, each keyed by the base id of the option found on that tool.
				pgBuildSettings.add(new MbsStringPGBuildSetting(libType.getBaseId(), "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt"));
				pgBuildSettings.add(new MbsStringPGBuildSetting(selectLib.getBaseId(), "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib"));
			} else {
				// Without a library generator the list stays empty, so nothing is applied and no
				// exception is thrown.
				BundleUtils.logError("No Library Generator found in toolchain");
			}

			for (IPGBuildSetting<?> setting : pgBuildSettings) {
				if (setting instanceof MbsStringPGBuildSetting) {
					if (setOptionForConfig(setting.getBaseId(), ((MbsStringPGBuildSetting) setting).getValue(), config))
						continue;
				} else if (setting instanceof MbsBooleanPGBuildSetting) {
					if (setOptionForConfig(setting.getBaseId(), ((MbsBooleanPGBuildSetting) setting).getValue(), config))
						continue;
				} else {
					continue;
				}

				// Reached only when the matching overload reported that no option holder accepted
				// the value.
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.rz.ddsc.projectwizard", MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(), config.getId())));
			}
		}

		/**
		 * Applies a string value to the configuration's toolchain options and then to each tool's
		 * options, returning true if any option anywhere was set; every holder is visited even
		 * after a hit.
		 */
		private boolean setOptionForConfig(String baseId, String value, IConfiguration config) throws BuildException {
			boolean modified = false;
			IToolChain toolChain = config.getToolChain();
			modified |= setOptionForConfig(baseId, value, config, toolChain.getOptions(), toolChain);
			for (ITool tool : config.getTools()) {
				modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
			}
			return modified;
		}

		/**
		 * The base id is used as a regular expression that must match the whole option base id.
		 * Every matching option of enumerated, tree, string or library paths type is set through
		 * ManagedBuildManager; options of other types are passed over and do not count as
		 * modified.
		 */
		private boolean setOptionForConfig(String baseId, String value, IConfiguration config, IOption[] options, IHoldsOptions optionHolder) throws BuildException {
			boolean modified = false;
			for (IOption option : options) {
				if (option.getBaseId().matches(baseId)) {
					switch (option.getValueType()) {
						case IOption.ENUMERATED:
						case IOption.TREE:
						case IOption.STRING:
						case IOption.LIBRARY_PATHS:
							ManagedBuildManager.setOption(config, optionHolder, option, value);
							modified = true;
							break;
					}
				}
			}
			return modified;
		}

		/**
		 * Boolean counterpart of the string walk: the toolchain first, then every tool, with the
		 * results ORed together.
		 */
		private boolean setOptionForConfig(String baseId, Boolean value, IConfiguration config) throws BuildException {
			boolean modified = false;
			IToolChain toolChain = config.getToolChain();
			modified |= setOptionForConfig(baseId, value, config, toolChain.getOptions(), toolChain);
			for (ITool tool : config.getTools()) {
				modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
			}
			return modified;
		}

		/**
		 * Same regular-expression match as the string variant, but only options of boolean type
		 * are set.
		 */
		private boolean setOptionForConfig(String baseId, Boolean value, IConfiguration config, IOption[] options, IHoldsOptions optionHolder) throws BuildException {
			boolean modified = false;
			for (IOption option : options) {
				if (option.getBaseId().matches(baseId)) {
					switch (option.getValueType()) {
						case IOption.BOOLEAN:
							ManagedBuildManager.setOption(config, optionHolder, option, value);
							modified = true;
							break;
					}
				}
			}
			return modified;
		}

		/**
		 * Finds the managed-build configuration whose name equals the platform build
		 * configuration's name, using an exact character comparison. It throws when the project
		 * has no managed build info or no configuration of that name.
		 */
		protected IConfiguration getConfiguration(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
			IConfiguration result = null;
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(buildConfig.getProject());
			checkNotNull(info, "Project '" + buildConfig.getProject().getName() + "' not a CDT managed build project");
			String configName = buildConfig.getName();
			for (IConfiguration config : info.getManagedProject().getConfigurations()) {
				if (config.getName().contentEquals(configName)) {
					result = config;
					break;
				}
			}
			checkNotNull(result, "Build configuration '" + buildConfig + "' not found");
			return result;
		}

		/**
		 * Wraps the message in an error status under the wizard bundle id and throws it as a
		 * DdscToolchainSettingsException.
		 */
		protected void checkNotNull(Object obj, String message) throws DdscToolchainSettingsException {
			if (obj == null) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.rz.ddsc.projectwizard", message));
			}
		}

		/**
		 * Returns the id of the configuration's build-type property value, or an empty string when
		 * the property or its value is absent.
		 */
		private String getBuildTypeProperty(IConfiguration config) {
			IBuildProperty property = config.getBuildProperties()
					.getProperty(IBuildPropertyManager.BUILD_TYPE_PROPERTY_ID);
			if (property != null) {
				IBuildPropertyValue propertyValue = property.getValue();
				if (propertyValue != null) {
					return propertyValue.getId();
				}
			}
			return ""; //$NON-NLS-1$
		}
		
   		/*
   		 * Override usecase for adding Toolchains template under projectTemplate directory.
   		 */
			
	    @Override
	    protected TemplateInfo getProjectTemplateInfo(ToolchainType toolchainType, boolean isLibraryArtefact) {

			// GCC ARM Embedded
			if (toolchainType == ToolchainType.GccArmEmbeddedToolchain) {
				// Both branches pick a template XML shipped in this bundle and a static library or
				// executable artefact type from isLibraryArtefact; the remaining arguments are the
				// same constants in both.
				return new TemplateInfo("com.velrator.cdt.rz.ddsc.projectwizard.templates.RzGnuArmEmbeddedDDSCProject", //$NON-NLS-1$
						isLibraryArtefact? //
								"org.eclipse.cdt.build.core.buildArtefactType.staticLib" : //$NON-NLS-1$
								"org.eclipse.cdt.build.core.buildArtefactType.exe", //$NON-NLS-1$
						".*", //$NON-NLS-1$
						"templates/projecttemplates/RzGnuArmEmbeddedDDSCProject/template.xml", //$NON-NLS-1$
						"com.velrator.cdt.rz.ddsc.projectwizard", Collections.emptySet(), null, false);
			
			// GCC A-profile AArch64
			} else if (toolchainType == ToolchainType.GCC_ARM_APROFILE_AARCH64_TOOLCHAIN) {
				// The A-profile AArch64 toolchain gets its own template directory, parallel to the
				// embedded one above.
				return new TemplateInfo("com.velrator.cdt.rz.ddsc.projectwizard.templates.RzGnuArmAProfileDDSCProject", //$NON-NLS-1$
						isLibraryArtefact? //
								"org.eclipse.cdt.build.core.buildArtefactType.staticLib" : //$NON-NLS-1$
								"org.eclipse.cdt.build.core.buildArtefactType.exe", //$NON-NLS-1$
						".*", //$NON-NLS-1$
						"templates/projecttemplates/RzGnuArmAProfileDDSCProject/template.xml", //$NON-NLS-1$
						"com.velrator.cdt.rz.ddsc.projectwizard", Collections.emptySet(), null, false);

			} else {
				// Toolchain types other than these two use the template chosen by the base class.
				return super.getProjectTemplateInfo(toolchainType, isLibraryArtefact);
			}
		}
	}
	
}
