package com.velrator.cdt.ddsc.project.workspace.utils;

import com.velrator.cdt.ddsc.internal.project.workspace.Activator;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.toolchain.core.DdscToolchainSettingsManager;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
import com.velrator.common.utilities.CoreUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Utility to do a common "read" or "write" option for build type for managed build projects.
 * 
 */
@SuppressWarnings("deprecation")
public class CommonOptionUtils {

    /**
     * Add the given path to the include path list of all configurations.
     * 
     * @param project
     * @param includePath
     */
    public static Boolean addIncludePathAllConfigs(IProject project, String includePath) {
        if (project == null) {
            return null;
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        if (build == null) {
            return null;
        }
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        boolean modified = false;
        for (IConfiguration config : configs) {
            // Ors the results, so this is true if any configuration changed. A null project or
            // missing build info returns null rather than false.
            modified |= addIncludePath(project, config, includePath);
        }
        return modified;
    }

    /**
     * Remove the given path from the include path list for all configurations.
     * 
     * @param project
     * @param includePath
     */
    public static Boolean removeIncludePathAllConfigs(IProject project, String includePath) {
        if (project == null) {
            return false;
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        if (build == null) {
            return false;
        }
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        boolean modified = false;
        for (IConfiguration config : configs) {
            // Ors the results, so this is true if any configuration changed. A null project or
            // missing build info returns false here, unlike the add variant, which returns null.
            modified |= removeIncludePath(project, config, includePath);
        }
        return modified;
    }

    
    private static void setTargetDeviceName(IConfiguration config, String deviceName) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(config);

        if (settings != null) {
            try {
                // The build configuration is identified by the owning project plus the
                // configuration name. A CoreException while building it or setting the device is
                // logged and leaves the device unchanged.
                IBuildConfiguration bc = new DDSCBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());

                try {
                    // Passes false for the last flag. If the named device is rejected, the device
                    // is set to "Default" instead. A failure of that fallback is not caught here
                    // and propagates.
                    settings.setDevice(bc, deviceName, false);
                } catch (DdscToolchainSettingsException tsx) {
                    Activator.logException(tsx);
    
                    settings.setDevice(bc, "Default", false);
                }
            } catch (CoreException ce) {
                Activator.log(ce);
            }
        }
    }
    
    
    /**
     * Add the given name to all configurations of this project.
     * 
     * @param project
     * @param deviceName
     */
    public static void setTargetDeviceNameAllConfigs(IProject project, String deviceName) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

        if (buildInfo != null) {
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                setTargetDeviceName(config, deviceName);
            }
        }
    }


    /**
     * Remove the given path from the include path list of the given configuration.
     * 
     * @param project
     * @param config
     * @param includePath
     */
    public static Boolean removeIncludePath(IProject project, IConfiguration config, String includePath) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(config);
        
        if (settings != null) {
            try {
                // The build configuration is keyed on the project argument. The other helpers use
                // the configuration's owning project instead.
                IBuildConfiguration bc = new DDSCBuildConfiguration(project, config.getName());
                
                return settings.removeIncludePath(bc, new Path(includePath));
            } catch (CoreException ce) {
                Activator.log(ce);
            }
        }
        
        return false;
    }

    /**
     * Add the given path to the include path list of the given configuration.
     * 
     * @param project
     * @param config
     * @param includePath
     */
    public static Boolean addIncludePath(IProject project, IConfiguration config, String includePath) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(config);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
                
                return settings.appendIncludePath(bc, new Path(includePath));
            } catch (CoreException ce) {
                Activator.log(ce);
            }
        }
        
        return false;
    }

    /**
     * Add the given path to the library path list for all configurations.
     * 
     * @param project
     * @param libraryIncludePath
     * @return the result for the last configuration
     */
    public static Boolean addLibraryPathAllConfigs(IProject project, String libraryIncludePath) {
        if (project == null) {
            return null;
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        if (build == null) {
            return null;
        }
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        boolean modified = false;
        for (IConfiguration config : configs) {
            // Plain assignment rather than |=, so the result reflects only the last configuration.
            // Earlier configurations may have changed even when this returns false.
            modified = addLibSearchPathToToolOption(config, libraryIncludePath);
        }
        return modified;
    }

    /**
     * Add the given path to the library path list for the given config.
     * 
     * @param project
     * @param config
     * @param libraryPath
     */
    public static Boolean addLibraryPath(IProject project, IConfiguration config, String libraryPath) {
        return addLibSearchPathToToolOption(config, libraryPath);
    }

    /**
     * Add the given library filename to the library list for all configurations.
     * 
     * @param project
     * @param libraryFileNameLeaf
     * @return the result for the last configuration
     */
    public static Boolean addLibraryFileAllConfigs(IProject project, String libraryFileNameLeaf) {
        if (project == null) {
            return null;
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        if (build == null) {
            return null;
        }
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        boolean modified = false;
        for (IConfiguration config : configs) {
            // Plain assignment, so the returned value is the last configuration's result only, as
            // the method comment states.
            modified = addLibraryFile(project, config, libraryFileNameLeaf);
        }
        return modified;
    }

    /**
     * Add the given library filename to the library list for the given configuration.
     * 
     * @param project
     * @param config
     * @param libraryPath
     * @return true if anything was added, else false
     */
    public static Boolean addLibraryFile(IProject project, IConfiguration config, String libraryPath) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(config);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
                
                return settings.addLibraryFile(bc, libraryPath, false);
            } catch (CoreException ce) {
                Activator.log(ce);
            }
        }
        
        return false;
    }

    /**
     * Remove the given library filename leaf from the library list for all configurations.
     * 
     * @param project
     * @param libraryFileNameLeaf
     * @return the result for the last configuration
     */
    public static Boolean removeLibraryFileAllConfigs(IProject project, String libraryFileNameLeaf) {
        if (project == null) {
            return null;
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        if (build == null) {
            return null;
        }
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        boolean modified = false;
        for (IConfiguration config : configs) {
            // Plain assignment, so the returned value is the last configuration's result only.
            modified = removeLibraryFile(project, config, libraryFileNameLeaf);
        }
        return modified;
    }

    public static Boolean removeLibraryFile(IProject project, IConfiguration config, String libraryPath) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(config);
    
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
                
                return settings.removeLibrary2(bc, libraryPath);
            } catch (CoreException ce) {
                Activator.log(ce);
            }
        }
        
        return false;
    }

    /**
     * Get a value of environment variable by name
     * 
     * @param project
     * @param cfg - config of project, or null for the active config
     * @param envVariable - variable name
     * @return string value of variable (null if not present for this one)
     */
    public static String getEnvironmentVariableValue(IProject project, IConfiguration cfg, String envVariable) {
        ICConfigurationDescription config;

        // A null cfg means the active configuration. The project description is fetched read-only
        // (false) because it is only read from. A project without a C description makes
        // projectDescription null, and the call then throws.
        if (cfg == null) {
            ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, false);
            config = projectDescription.getActiveConfiguration();
        } else {
            config = ManagedBuildManager.getDescriptionForConfiguration(cfg);
        }

        IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager()
            .getContributedEnvironment();

        IEnvironmentVariable result = environment.getVariable(envVariable, config);
        return result == null ? null : result.getValue();
    }

    /**
     * Get a value of environment variable by name for the active configuration
     * 
     * @param project
     * @param envVariable - variable name
     * @return string value of variable (null if not present for this one)
     */
    public static String getEnvironmentVariableValueActiveConfig(IProject project, String envVariable) {
        return getEnvironmentVariableValue(project, null, envVariable);
    }

    /**
     * Add an environment variable to the given config, or to the active config if cfg is null.
     * 
     * @param project - current project
     * @param cfg - config to change or null for the active config
     * @param envVariable - variable name
     * @param envValue - variable value
     */

    public static boolean addEvironmentVariable(IProject project, IConfiguration cfg, String envVariable,
            String envValue) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null)
            return false;
        try {

            IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager()
                .getContributedEnvironment();

            // The description is fetched writable (true) because it is saved back below. Without
            // setProjectDescription, the added variable would not be persisted.
            ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
            ICConfigurationDescription config = null;

            // A given configuration is looked up by ID in the writable description, so the
            // variable is added to the description that is saved below.
            if (cfg != null) {
                config = projectDescription.getConfigurationById(cfg.getId());
            } else {
                config = projectDescription.getActiveConfiguration();
            }

            // The list delimiter follows the host OS path convention: ";" on Windows, ":"
            // elsewhere.
            String delimiter = CoreUtilities.isWindows() ? ";" : ":";

            // ENVVAR_REPLACE overwrites any existing value of the variable in this configuration
            // rather than appending to it.
            environment.addVariable(envVariable, envValue, IEnvironmentVariable.ENVVAR_REPLACE, delimiter, config);
            CoreModel.getDefault().setProjectDescription(project, projectDescription);

            // Only an explicitly given configuration is marked for rebuild. When the active
            // configuration is used (cfg null), no rebuild state is set.
            if (cfg != null)
                cfg.setRebuildState(true);

            return true;

        } catch (Exception e) {
            Activator.logException(e);
        }

        return false;
    }

    /**
     * Add an environment variable to all configs.
     * 
     * @param project - current project
     * @param envVariable - variable name
     * @param envValue - variable value
     */

    public static boolean addEvironmentVariableAllConfigs(IProject project, String envVariable, String envValue) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null)
            return false;

        IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

        // Change for all configs
        for (IConfiguration config : configs) {
            // Stops at the first configuration that fails. Configurations already processed keep
            // the new variable.
            if (!addEvironmentVariable(project, config, envVariable, envValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Add compiler macro define(s) to the given config.
     * 
     * @param project - current project
     * @param cfg - config to change
     * @param addMacroValues list of strings to be added
     */

    public static boolean addCompilerMacroDefines(IProject project, IConfiguration cfg, List<String> addMacroValues) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cfg);
        boolean modified = false;
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cfg.getManagedProject().getOwner().getProject(), cfg.getName());
                
                // Each macro is added independently, and the result is true if at least one was
                // newly added. An empty list adds nothing and returns false.
                for (String macro : addMacroValues) {
                    modified |= settings.addDefinedSymbol(bc, macro);
                }
                
            } catch (CoreException ce) {
                Activator.log(ce);
            }
                
            // The rebuild flag is set only when something changed, so re-adding existing macros
            // does not force a rebuild.
            if (modified) {
                cfg.setRebuildState(true);
            }
        }
        
        return modified;
    }
    

    /**
     * Add compiler macro define(s) to all configs.
     * 
     * @param project - current project
     * @param addMacroValues list of strings to be added
     */

    public static boolean addCompilerMacroDefineAllConfigs(IProject project, List<String> addMacroValues) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null)
            return false;

        IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

        // Change for all configs
        boolean result = true;
        for (IConfiguration config : configs) {
            // addCompilerMacroDefines returns false when every macro already exists. Every
            // configuration is still processed; the result is false if any one needed no change.
            result &= addCompilerMacroDefines(project, config, addMacroValues);
        }
        return result;
    }

    /**
     * Remove compiler macro define(s) from the given config.
     * 
     * @param project - current project
     * @param cfg - config to change
     * @param removeMacroValues list of strings to be removed
     */

    public static boolean removeCompilerMacroDefines(IProject project, IConfiguration cfg, List<String> removeMacroValues) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cfg);
        boolean modified = false;

        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cfg.getManagedProject().getOwner().getProject(), cfg.getName());
                
                // True if at least one macro was removed. Macros that are not present are ignored.
                for (String macro : removeMacroValues) {
                    modified |= settings.removeDefinedSymbol(bc, macro);
                }
                
            } catch (CoreException ce) {
                Activator.log(ce);
            }           

            if (modified) {
                cfg.setRebuildState(true);
            }
        }
        
        return modified;
    }

    /**
     * Remove compiler macro define(s) from all configs.
     * 
     * @param project - current project
     * @param removeMacroValues list of strings to be removed
     */

    public static boolean removeCompilerMacroDefineAllConfigs(IProject project, List<String> removeMacroValues) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return false;
        }

        IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

        // Change for all configs
        boolean result = true;
        for (IConfiguration config : configs) {
            // A configuration with none of the macros present returns false. Every configuration
            // is still processed; the result is false if any one needed no change.
            result &= removeCompilerMacroDefines(project, config, removeMacroValues);
        }
        
        return result;
    }

    /**
     * Get a value of a toolchain option.
     * 
     * @param project
     * @param optionId
     * @return the first option matching 'optionId' in the default configuration
     */
    public static String getToolchainOption(IProject project, String optionId) {
        String optionValue = null;
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return null;
        }

        // Only the default configuration is read.
        IConfiguration config = buildInfo.getDefaultConfiguration();
        if (config == null) {
            return null;
        }
        
        try {
            optionValue = getToolchainOption(config, optionId);

        } catch (Exception e) {
            System.out.println("Exception retrieving toolchain option " + optionId);
        }

        return optionValue;
    }

    /**
     * Get a value of a configuration's tool or toolchain option matching on ID.
     * 
     * @param config The configuration to look at
     * @param optionId The option to search for. ("c.debugging...") 
     * @return the first option matching 'optionId' in 'config'
     */
    public static String getToolchainOption(IConfiguration config, String optionId) throws BuildException {
        IToolChain toolchain = config.getToolChain();
        if (toolchain == null) {
            return null;
        }

        // check the tools first
        for (ITool tool : toolchain.getTools()) {
            for (IOption option : tool.getOptions())
                {
                final IOption optionSuperClass = option.getSuperClass();
                
                // The option's superclass id is checked before the option's own id; either match
                // returns the option's own value, so a value set in the configuration wins.
                if ((optionSuperClass != null) && (optionSuperClass.getId() != null) && (optionSuperClass.getId().contains(optionId)) && (option.getValue() != null)) {
                    return option.getValue().toString();
                } else if((option != null) && (option.getId() != null) && (option.getId().contains(optionId)) && (option.getValue() != null)) {
                    return option.getValue().toString();
                }
               
            }
        }

        // now the top level
        for (IOption option : toolchain.getOptions()) {
            final IOption optionSuperClass = option.getSuperClass();
            
            if ((optionSuperClass != null) && (optionSuperClass.getId() != null) && (optionSuperClass.getId().contains(optionId)) && (option.getValue() != null)) {
                return option.getValue().toString();
            } else if ((option != null) && (option.getId() != null) && (option.getId().contains(optionId)) && (option.getValue() != null)) {
                return option.getValue().toString();
            }
        }

        // nothing matched
        return null;
    }

    /**
     * Set a values of a toolchain option in the specified configurations.
     * 
     * @param project
     * @param optionId
     * @param optionValue
     * @param allConfigs if true the option is changed in all configurations, otherwise just in the default configuration.
     * 
     */
    public static void setOptionForToolchain(IProject project, String optionId, String optionValue, boolean allConfigs) {
         IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }
        
        try {

            // With allConfigs false, only the default configuration is changed. An exception in
            // one configuration ends the loop, and later configurations are skipped.
            if (allConfigs) {
                IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
                for (IConfiguration config: configs) {
                    setOptionForToolchain(config, optionId, optionValue);
                }
            } else {
                IConfiguration config = buildInfo.getDefaultConfiguration();
    
                if (config != null) {
                    setOptionForToolchain(config, optionId, optionValue);
                }
            }


        } catch (Exception e) {
            System.out.println("Exception retrieving toolchain option " + optionId);
        }

    }

    /**
     * Sets a values of a configuration's top level option matching on ID.
     * 
     * @param config The configuration to look at
     * @param optionId The option to search for. ("c.debugging...") 
     * @param optionValue The new value we are to set to be set
     */
    public static void setOptionForToolchain(IConfiguration config, String optionId, String optionValue) throws BuildException {
        IToolChain toolchain = config.getToolChain();
        if (toolchain == null) {
            return;
        }

        // Unlike the getter, this matches the superclass id exactly and only looks at
        // toolchain-level options, not tool options. When nothing matches, nothing is set and no
        // error is reported.
        IOption option = toolchain.getOptionBySuperClassId(optionId);
        if (option != null) {
            config.setOption(toolchain, option, optionValue);
        }
    }


    /**
     * Looks up the toolchain settings for a configuration's toolchain; every per-configuration
     * helper here treats a null result as "nothing to change" and returns false or does nothing.
     */
    public static IDdscToolchainSettings getDdscToolchainSettings(IConfiguration cf) {
        IToolChain toolchain = cf.getToolChain();

        return getDdscToolchainSettings(toolchain);
    }
     
        
    /* 
     * This method is deprecated in favor of the one with no familyContextId.
     * 
     * This method calls through to the new method.
     */
    @Deprecated(since = "1.17")
    public static IDdscToolchainSettings getDdscToolchainSettings(IToolChain toolchain, String familyContextId) {
        // The familyContextId argument is ignored. The result is the same as the single-argument
        // overload.
        return getDdscToolchainSettings(toolchain);
    }

    public static IDdscToolchainSettings getDdscToolchainSettings(IToolChain toolchain) {
        if (toolchain == null) {
            return null;
        }

        // Walks from the toolchain up through its superclass chain and returns the first toolchain
        // id that has registered settings. A derived toolchain with no settings of its own
        // therefore uses its nearest ancestor's settings. Null means no toolchain in the chain is
        // registered.
        do {
            IDdscToolchainSettings settings = DdscToolchainSettingsManager.getInstance().getToolchainSettings(toolchain.getId()); 

            if (settings != null) {
                return settings;
            }

            // Fall thru; might match superclass toolchain id.
            toolchain = toolchain.getSuperClass();
        } while(toolchain != null);

        return null;
    }


    
    private static boolean setLinkerScriptOption(IConfiguration cf, String scriptDir, String scriptName, boolean overwriteNonDefault) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cf);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cf.getManagedProject().getOwner().getProject(), cf.getName());

                // With no directory, scriptName is taken as the whole path. Otherwise the
                // directory and leaf name are passed separately.
                if (scriptDir == null) {
                    return settings.setLinkerScriptPath(bc, new Path(scriptName), overwriteNonDefault);
                } else {
                    return settings.setLinkerScriptPath(bc, new Path(scriptDir), scriptName, overwriteNonDefault);
                }
            } catch (CoreException ce) {
                Activator.log(ce);
                return false;
            }
        } 
        
        return false;
    }
    
    /**
     * Set the linker script option in all configurations.
     * 
     * @param project The project to get the configurations from
     * @param script The directory and filename of the linker script
     */
    public static boolean setLinkerScriptAllConfigs(IProject project, String script) {
        return setLinkerScriptAllConfigs(project, null, script, true);
    }

    
    /**
     * Set the linker script option in all configurations.
     * 
     * @param project The project to get the configurations from
     * @param scriptDir The directory in which the script specified in 'scriptName' is contained.
     * @param scriptName The leafname of the linker script that is to be set as an argument.
     */
    public static boolean setLinkerScriptAllConfigs(IProject project, String scriptDir, String scriptName) {
        return setLinkerScriptAllConfigs(project, scriptDir, scriptName, true);
    }

    /**
     * Set the linker script option in all configurations.
     * 
     * @param project The project to get the configurations from
     * @param scriptDir The directory in which the script specified in 'scriptName' is contained.
     * @param scriptName The leafname of the linker script that is to be set as an argument.
     * @param overwriteNonDefault If false, then only set it if the current value is 
     *        null or the default linker script.
     * @return True if every configuration of 'project' had its linker script 
     *         set by this call; every configuration is processed.
     */
    private static boolean setLinkerScriptAllConfigs(IProject project, String scriptDir, String scriptName, boolean overwriteNonDefault) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return false;
        }

        // Every configuration is processed. The result is false if a script was not set in any
        // one; with overwriteNonDefault false, that includes one that already holds a
        // non-default script.
        boolean result = true;
        for (IConfiguration config: buildInfo.getManagedProject().getConfigurations()) {
            result &= setLinkerScriptOption(config, scriptDir, scriptName, overwriteNonDefault);
        }

        return result;
    }



    /**
     * Sets the linker script used in this configuration.
     * 
     * @param project The project the config is in
     * @param config The config to set
     * @param script The filename of the linker script
     */
    public static boolean setLinkerScript(IProject project, IConfiguration config, String script) {
        return setLinkerScriptOption(config, null, script, true);
    }


    
    /**
     * Set the linker script option in all configurations, but only if the current value is either 
     * missing or the default script.
     * 
     * @param project The project to get the configurations from
     * @param script The linker script
     */
    public static boolean setOmittedLinkerScriptAllConfigs(IProject project, String script) {
        return setLinkerScriptAllConfigs(project, null, script, false);
    }

    /**
     * Set the linker script option in all configurations, but only if the current value is either 
     * missing or the default script.
     * 
     * @param project The project to get the configurations from
     * @param scriptDir The directory in which the script specified in 'scriptName' is contained.
     * @param scriptName The leafname of the linker script that is to be set as an argument.
     */
    public static boolean setOmittedLinkerScriptAllConfigs(IProject project, String scriptDir, String scriptName) {
        return setLinkerScriptAllConfigs(project, scriptDir, scriptName, false);
    }


    
    public static String getLinkerScriptOption(IConfiguration cf) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cf);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cf.getManagedProject().getOwner().getProject(), cf.getName());
                
                IPath pathScript = settings.getLinkerScriptPath(bc);
                
                // Null is returned when no script is set, when there are no toolchain settings, or
                // when reading fails.
                if (pathScript == null) {
                    return null;
                } else {
                    return pathScript.toString();
                }
            } catch (CoreException ce) {
                Activator.log(ce);
                return null;
            }
        }
        
        return null;
    }
    
    public static boolean setLinkerOptionsFileAllConfigs(IProject project, String linkerOptionsFile, String currentLinkerOptionsFile) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

        if (buildInfo == null) {
            return false;
        }
        boolean success = true;

        // Unlike the linker-script loop, this keeps going after a failure, so every configuration
        // is attempted. The result is false if any of them failed.
        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            if (!setLinkerOptionsFileOption(config, linkerOptionsFile, currentLinkerOptionsFile)) {
                success = false;
            }
        }
        return success;
    }
    
    /**
     * Set the linker options file.
     * 
     * @param cf Configuration to set the options file.
     * @param linkerOptionsFile Name of the file in the configuration
     * @param currentLinkerOptionsFile The options file currently set
     * @return true if it was set
     */
    private static boolean setLinkerOptionsFileOption(IConfiguration cf, String linkerOptionsFile, String currentLinkerOptionsFile) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cf);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cf.getManagedProject().getOwner().getProject(), cf.getName());
                
                return settings.setLinkerOptionsFilePath(bc, linkerOptionsFile, currentLinkerOptionsFile);
            } catch (CoreException ce) {
                Activator.log(ce);
                return false;
            }
        }
        
        return false;
    }

    /**
     * Set the linker script related file option in all configurations.
     * 
     * @param project The project to get the configurations from
     * @param linkerScriptRelatedDir The directory of the related file
     * @param linkerScriptRelatedName The name of the related file
     * @return false if setting it failed in any configuration
     */
    public static boolean setLinkerScriptRelatedFileAllConfigs(IProject project, String linkerScriptRelatedDir, String linkerScriptRelatedName) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        
        if (buildInfo == null) {
            return false;
        }
        
        boolean success = true;

        // Every configuration is attempted even after a failure, and the result is false if any
        // failed.
        for (IConfiguration config: buildInfo.getManagedProject().getConfigurations()) {
            if (!setLinkerScriptRelatedFile(config, linkerScriptRelatedDir, linkerScriptRelatedName)) {
                success = false;
            }
        }

        return success;
    }

    private static boolean setLinkerScriptRelatedFile(IConfiguration cf, String linkerScriptRelatedDir, String linkerScriptRelatedName) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cf);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cf.getManagedProject().getOwner().getProject(), cf.getName());
                
                // A null directory makes the Path constructor throw, so a directory must be given
                // here.
                return settings.setLinkerScriptRelatedFile(bc, new Path(linkerScriptRelatedDir), linkerScriptRelatedName);
                
            } catch (CoreException ce) {
                Activator.log(ce);
                return false;
            }
        } 

        return false;
    }



    private static boolean addLibSearchPathToToolOption(IConfiguration cf, String libDir) {
        IDdscToolchainSettings settings = getDdscToolchainSettings(cf);
        
        if (settings != null) {
            try {
                IBuildConfiguration bc = new DDSCBuildConfiguration(cf.getManagedProject().getOwner().getProject(), cf.getName());
                
                // The library directory is appended through the settings object. A CoreException
                // is logged and counts as no change.
                return settings.appendLibraryPath(bc, new Path(libDir));
                
            } catch (CoreException ce) {
                Activator.log(ce);
                return false;
            }            
        }
        
        return false;
    }

    
    
    /**
     * Set the linker entry symbol option in all configurations.
     * 
     * @param project The project to get the configurations from
     * @param entrySymbol The new entry symbol name to set
     */
    public static void setEntrySymbolAllConfigs(IProject project, String entrySymbol) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

        if (buildInfo != null) {
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                IDdscToolchainSettings settings = getDdscToolchainSettings(config);
                
                if (settings != null) {
                    // Building the configuration key is outside the try, so only
                    // DdscToolchainSettingsException from setEntrySymbol is caught and logged per
                    // configuration.
                    IBuildConfiguration bc = new DDSCBuildConfiguration(config.getManagedProject().getOwner().getProject(), config.getName());
                    
                    try {
                        settings.setEntrySymbol(bc, entrySymbol);
                    } catch (DdscToolchainSettingsException tsx) {
                        Activator.log(tsx);
                    }
                }  
            }
        }
    }
    
    /**
     * Add the source entries of a project that are missing in another project's configurations, matching by
     * configuration name. Stops at the first configuration name missing in either project.
     * 
     * @param srcProject project to retrieve source entries from.
     * @param dstProject project to add the source entries to.
     */
    public static void copySourceEntries(IProject srcProject, IProject dstProject) {
        // Configuration names come from the source project. The whole copy stops, with no further
        // configurations done, at the first name missing from either project.
        List<String> configNames = getBuildConfigNames(srcProject);
        
        for (String configName : configNames) {
            IConfiguration srcConfig = getConfigurationByName(srcProject, configName);
            IConfiguration dstConfig = getConfigurationByName(dstProject, configName);
            
            if (srcConfig == null || dstConfig == null) {
                return;
            }
            
            // The source entries are put in a set to drop duplicates among them. The destination
            // list keeps its order, and new entries are appended at the end.
            HashSet<ICSourceEntry> srcEntries = new HashSet<ICSourceEntry>(Arrays.asList(srcConfig.getSourceEntries()));
            ArrayList<ICSourceEntry> dstEntries = new ArrayList<ICSourceEntry>(Arrays.asList(dstConfig.getSourceEntries()));
    
            int size = dstEntries.size();
            
            for (ICSourceEntry e : srcEntries) {
                if (!dstEntries.contains(e)) 
                    dstEntries.add(e);
            }
            
            // The entries are written back only if something was added, so an unchanged
            // configuration is left untouched.
            if (size != dstEntries.size()) {
                dstConfig.setSourceEntries(dstEntries.toArray(new ICSourceEntry[0]));
            }
        }
    }

    
    public static IConfiguration getConfigurationByName(IProject project, String configName) {
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        
        if (build == null) {
            return null;
        }
        
        for (IConfiguration config : build.getManagedProject().getConfigurations()) {
            // The match is on the exact, case-sensitive name, and the first match is returned.
            // Null means no build info or no configuration with that name.
            if (config.getName().equals(configName)) {
                return config;
            }
        }
        
        return null;
    }

    public static List<String> getBuildConfigNames(IProject project) {
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        
        if (build == null) {
            // A project without managed build info yields an empty list, so callers can iterate
            // without a null check.
            return Collections.emptyList();
        }
        
        // The list is fixed-size and backed by the array, so callers must not add or remove names.
        return Arrays.asList(build.getConfigurationNames());
    }
}
