/*
 * Creates the managed-build configurations of a new CDT project from a project type, and sets or
 * reads tool options on configurations by base id. setupMbs builds a fresh project description and
 * managed project. It then either copies every base configuration of the type or creates one
 * configuration per mapping, each through createConfigFromBase, and saves the description last.
 * The setOptionForConfig overloads share one pattern: a public method walks the option holders
 * (tool-chain then tools for a whole configuration, tools only for a resource configuration), and
 * a private twin sets each matching option whose value type fits the value.
 */
package com.velrator.cdt.managedbuild.core.internal.utils;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedMakeMessages;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;

public class MBSHelper {
    /**
     * Callback run on each newly created configuration after its parallel-build flag is set and
     * before the project description is saved; a thrown CoreException stops setupMbs before
     * anything is saved.
     */
    @FunctionalInterface
    public interface IConfigurationSetupHandler {
        void setupConfig(@NonNull IConfiguration config) throws CoreException;
    }

    /**
     * Holds only static methods, so instances are not needed.
     */
    private MBSHelper() {
    }

    /**
     * Clones baseConfig into a new configuration of mbProject and registers it in projectDes under
     * the managed-build data provider, so that both the CDT description and the managed build
     * model hold it. The new id is derived from the base id by calculateChildId. A null newName
     * keeps the base configuration's name. The artifact name is always reset to the project's
     * default, and managed build is switched on when the configuration has an editable builder.
     */
    private static IConfiguration createConfigFromBase(ManagedProject mbProject, ICProjectDescription projectDes,
            Configuration baseConfig, String newName) throws CoreException {
        String newId = ManagedBuildManager.calculateChildId(baseConfig.getId(), null);
        Configuration newConfig = new Configuration(mbProject, baseConfig, newId, false, true);

        CConfigurationData data = newConfig.getConfigurationData();
        // The description is created from the new configuration's data and linked back with
        // setConfigurationDescription before the name, artifact and builder are changed below.
        ICConfigurationDescription cfgDes = projectDes
                .createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", data); //$NON-NLS-1$
        newConfig.setConfigurationDescription(cfgDes);

        newConfig.exportArtifactInfo();

        newConfig.setName(newName != null ? newName : baseConfig.getName());
        newConfig.setArtifactName(mbProject.getDefaultArtifactName());
        IBuilder bld = newConfig.getEditableBuilder();
        if (bld != null) {
            bld.setManagedBuildOn(true);
        }
        return newConfig;
    }

    /**
     * Builds the CDT and managed-build setup for project and saves it. With null or empty
     * mappings, every base configuration of projType is copied under its own name and the returned
     * map stays empty. Otherwise only mapped configurations are created, and the map links each
     * new configuration to the mapping that produced it. parallelBuildOn is applied to every
     * created builder, and configHandler, if not null, runs on each new configuration.
     */
    public static @NonNull Map<IConfiguration, IBuildConfigurationMapping> setupMbs(IProject project,
            IProjectType projType, IBuildConfigurationMapping[] mappings, IConfigurationSetupHandler configHandler,
            boolean parallelBuildOn, IProgressMonitor monitor) throws CoreException {
        // create project description
        ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
        ICProjectDescription des = mngr.createProjectDescription(project, false, false);
        // create new build info
        ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
        // create new ManagedProject and configurations
        CfgHolder[] configurations = CfgHolder.cfgs2items(projType.getConfigurations());
        // Requires projType to offer at least one configuration; the first one supplies the
        // project type for the new ManagedProject.
        Configuration firstCfg = (Configuration) configurations[0].getConfiguration();
        ManagedProject mProj = new ManagedProject(project, firstCfg.getProjectType());
        // The managed project is attached to the build info before any configuration is created,
        // since every new configuration is built against mProj.
        info.setManagedProject(mProj);

        // create configurations
        configurations = CfgHolder.unique(configurations);
        // The holder order left by unique and reorder is the order in which default configurations
        // get created.
        configurations = CfgHolder.reorder(configurations);
        @NonNull
        Map<IConfiguration, IBuildConfigurationMapping> cfgMap = new HashMap<>();

        if (mappings == null || mappings.length == 0) {
            createDefaultConfigs(configHandler, parallelBuildOn, des, configurations, mProj);
        } else {
            cfgMap = createMappedConfigs(configHandler, parallelBuildOn, des, configurations, mProj, mappings);
        }
        // Saving happens only after all configurations are in des; an exception from a handler
        // leaves the description unsaved.
        mngr.setProjectDescription(project, des);
        return cfgMap;
    }

    /**
     * Creates one configuration per holder, keeping each base name, and sets the parallel-build
     * flag before the handler runs so the handler sees it and can override it.
     */
    private static void createDefaultConfigs(IConfigurationSetupHandler configHandler, boolean parallelBuildOn,
            ICProjectDescription des, CfgHolder[] configurations, ManagedProject mProj) throws CoreException {
        for (CfgHolder configHolder : configurations) {
            Configuration baseConfig = (Configuration) configHolder.getConfiguration();
            IConfiguration newConfig = createConfigFromBase(mProj, des, baseConfig, null);

            IBuilder bld = newConfig.getEditableBuilder();
            if (bld != null) {
                bld.setParallelBuildOn(parallelBuildOn);
            }

            if (configHandler != null) {
                configHandler.setupConfig(newConfig);
            }

        }
    }

    /**
     * Indexes the base configurations by id, then creates one configuration per non-null mapping,
     * named after the mapping and based on the configuration whose id equals mapping.getBaseId().
     * Null mappings are skipped and leave no map entry. Two mappings on the same base id give two
     * separate configurations.
     */
    private static @NonNull Map<IConfiguration, IBuildConfigurationMapping> createMappedConfigs(
            IConfigurationSetupHandler configHandler, boolean parallelBuildOn, ICProjectDescription des,
            CfgHolder[] configurations, ManagedProject mProj, IBuildConfigurationMapping[] mappings)
            throws CoreException {
        Map<String, Configuration> baseCfgMap = new HashMap<>();
        Map<IConfiguration, IBuildConfigurationMapping> cfgMap = new HashMap<>();
        for (CfgHolder configHolder : configurations) {
            baseCfgMap.put(configHolder.getConfiguration().getId(), (Configuration) configHolder.getConfiguration());
        }

        for (IBuildConfigurationMapping mapping : mappings) {
            if (mapping != null) {
                Configuration baseConfig = baseCfgMap.get(mapping.getBaseId());
                IConfiguration newConfig = createConfigFromBase(mProj, des, baseConfig, mapping.getName());

                IBuilder bld = newConfig.getEditableBuilder();
                if (bld != null) {
                    bld.setParallelBuildOn(parallelBuildOn);
                }

                if (configHandler != null) {
                    configHandler.setupConfig(newConfig);
                }
                // Keys are the new configurations, so the caller can find which mapping each one
                // came from.
                cfgMap.put(newConfig, mapping);
            }
        }
        return cfgMap;
    }

    /**
     * Sets a string-like option (STRING, ENUMERATED or TREE) on the tool-chain and then on every
     * tool of config. Every matching option in every holder is set, not only the first, and the
     * result is true when at least one was set. The compound |= still calls the helper for each
     * holder after a true result.
     */
    public static boolean setOptionForConfig(String baseId, String value, IConfiguration config) throws BuildException {
        boolean modified = false;

        IToolChain toolChain = config.getToolChain();
        modified |= setOptionForConfig(baseId, value, config, toolChain.getOptions(), toolChain);

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, String value, IConfiguration config, IOption[] options,
            IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        // baseId is lowercased and used as a regular expression that must match the whole
        // lowercased option base id, so "Opt.Level" matches an option whose base id is
        // "OPT.LEVEL".
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                int optionType = option.getValueType();
                // Options of other value types are skipped even when the id matches, so a boolean
                // option with a matching id is left alone.
                if (optionType == IOption.STRING || optionType == IOption.ENUMERATED
                        || optionType == IOption.TREE) {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * Resource-configuration variant: only the tools of config are searched, since no tool-chain
     * is taken from it.
     */
    public static boolean setOptionForConfig(String baseId, String value, IResourceConfiguration config)
            throws BuildException {
        boolean modified = false;

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, String value, IResourceConfiguration config,
            IOption[] options, IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                int optionType = option.getValueType();
                if (optionType == IOption.STRING || optionType == IOption.ENUMERATED
                        || optionType == IOption.TREE) {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * Boolean counterpart: only options of value type BOOLEAN are set, first on the tool-chain,
     * then on each tool.
     */
    public static boolean setOptionForConfig(String baseId, boolean value, IConfiguration config)
            throws BuildException {
        boolean modified = false;

        IToolChain toolChain = config.getToolChain();
        modified |= setOptionForConfig(baseId, value, config, toolChain.getOptions(), toolChain);

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, boolean value, IConfiguration config, IOption[] options,
            IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                int optionType = option.getValueType();
                if (optionType == IOption.BOOLEAN) {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
            }
        }

        return modified;
    }

    public static boolean setOptionForConfig(String baseId, boolean value, IResourceConfiguration config)
            throws BuildException {
        boolean modified = false;

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, boolean value, IResourceConfiguration config,
            IOption[] options, IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                int optionType = option.getValueType();
                if (optionType == IOption.BOOLEAN) {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * String-array counterpart for list-valued options; the given array replaces the option's
     * list, and any merging happens in the caller.
     */
    public static boolean setOptionForConfig(String baseId, String[] value, IConfiguration config)
            throws BuildException {
        boolean modified = false;

        IToolChain toolChain = config.getToolChain();
        modified |= setOptionForConfig(baseId, value, config, toolChain.getOptions(), toolChain);

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, String[] value, IConfiguration config, IOption[] options,
            IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                int optionType = option.getValueType();

                // Only the list types named here are set; other types fall out of the switch
                // without marking modified.
                switch (optionType) {
                case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
                case IOption.STRING_LIST:
                case IOption.INCLUDE_PATH:
                case IOption.PREPROCESSOR_SYMBOLS:
                case IOption.LIBRARIES:
                case IOption.OBJECTS:
                case IOption.INCLUDE_FILES:
                case IOption.LIBRARY_PATHS:
                case IOption.LIBRARY_FILES:
                case IOption.MACRO_FILES: {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
                    break;
                }
            }
        }

        return modified;
    }

    /**
     * Resource-configuration variant for list values, searching only the tools of config.
     */
    public static boolean setOptionForConfig(String baseId, String[] value, IResourceConfiguration config)
            throws BuildException {
        boolean modified = false;

        for (ITool tool : config.getTools()) {
            modified |= setOptionForConfig(baseId, value, config, tool.getOptions(), tool);
        }

        return modified;
    }

    private static boolean setOptionForConfig(String baseId, String[] value, IResourceConfiguration config,
            IOption[] options, IHoldsOptions optionHolder) throws BuildException {
        boolean modified = false;
        String lowerId = baseId.toLowerCase();
        for (IOption option : options) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                switch (option.getValueType()) {
                case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
                case IOption.STRING_LIST:
                case IOption.INCLUDE_PATH:
                case IOption.PREPROCESSOR_SYMBOLS:
                case IOption.LIBRARIES:
                case IOption.OBJECTS:
                case IOption.INCLUDE_FILES:
                case IOption.LIBRARY_PATHS:
                case IOption.LIBRARY_FILES:
                case IOption.MACRO_FILES: {
                    ManagedBuildManager.setOption(config, optionHolder, option, value);
                    modified = true;
                }
                    break;
                }
            }
        }

        return modified;
    }

    /**
     * Returns the first option of holder whose lowercased base id fully matches the lowercased
     * baseId pattern, or null when none does.
     */
    private static IOption getOption(String baseId, IHoldsOptions holder) throws BuildException {
        String lowerId = baseId.toLowerCase();
        for (IOption option : holder.getOptions()) {
            if (option.getBaseId().toLowerCase().matches(lowerId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Looks in the tool-chain first and then in the tools in their order, returning the first
     * match, so a matching option on the tool-chain hides same-id options on tools. Returns null
     * when nothing matches.
     */
    public static IOption getOptionForConfig(String baseId, IConfiguration config) throws BuildException {

        IToolChain toolChain = config.getToolChain();
        IOption toReturn = getOption(baseId, toolChain);
        if (toReturn != null) {
            return toReturn;
        }
        for (ITool tool : config.getTools()) {
            toReturn = getOption(baseId, tool);
            if (toReturn != null) {
                return toReturn;
            }
        }
        return null;
    }

    /**
     * Accepts only a value held as an ArrayList and copies it into a new String array. Any other
     * value, including null, raises BuildException with the bad value type message. Elements that
     * are not Strings would make toArray throw ArrayStoreException.
     */
    public static String[] getStringListOptionValue(IOption option) throws BuildException {
        Object val = option.getValue();
        if (val instanceof ArrayList<?>) {
            return ((ArrayList<?>) val).toArray(new String[0]);
        }
        throw new BuildException(ManagedMakeMessages.getResourceString("Option.error.bad_value_type")); //$NON-NLS-1$
    }
}
