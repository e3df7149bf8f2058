package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Converter MB data model. This model can contain any other data necessary to convert the project.
 * 
 */
public class LlvmUpgraderMBOptionsData implements IMBOptionsData {
    /**
     * Classifies the configuration as library or executable; each constant carries an artifact
     * extension, a project-type key and a CDT artifact type ID.
     */
    public enum ProjectType {
        LIBRARY("a", "projectType.lib", "org.eclipse.cdt.build.core.buildArtefactType.staticLib"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$  //$NON-NLS-5$
        EXECUTABLE("elf", "projectType.Id", "org.eclipse.cdt.build.core.buildArtefactType.exe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        private String projectTypeID;
        private String artifactExtension;
        private String artifactType;

        /**
         * The argument order is extension, id, type, which differs from the order of the enum's
         * getters.
         */
        private ProjectType(String extension, String id, String artType) {
            setProjectTypeID(id);
            setArtifactExtension(extension);
            setArtifactType(artType);
        }

        /**
         * @return the projectTypeID
         */
        public String getProjectTypeID() {
            return projectTypeID;
        }

        /**
         * @param s - projectTypeID to set
         */
        private void setProjectTypeID(String s) {
            projectTypeID = s;
        }

        /**
         * @return the artifactExtension
         */
        public String getArtifactExtension() {
            return artifactExtension;
        }

        /**
         * @param artifactExtension
         *            the artifactExtension to set
         */
        private void setArtifactExtension(String artifactExtension) {
            this.artifactExtension = artifactExtension;
        }

        /**
         * @return the artifactType
         */
        public String getArtifactType() {
            return artifactType;
        }

        /**
         * @param artifactType
         *            the artifactType to set
         */
        private void setArtifactType(String artifactType) {
            this.artifactType = artifactType;
        }
    }

    private IConfiguration configuration;
    private IResourceConfiguration resourceConfiguration;
    private ProjectType pType;
    /**
     * List of old Settings all the options we have in our project.These are used as a reference for our new settings for restoring,
     * mapping and removing them.
     */
    protected List<IPGBuildSetting<?>> oldSettings = new ArrayList<>();
    protected List<IPGBuildSetting<?>> oldSettingsCPP = new ArrayList<>();

    /**
     * List of the new build settings created after the option mapping.
     */
    private List<IPGBuildSetting<?>> newSettings = new ArrayList<>();

    /**
     * Stores Option Names and Values as String to be set as Additional options in their corresponding Tools
     */
    protected Map<String, String> additionalSettings = new HashMap<>();

    /**
     * Static and shared by every instance; nothing shown ever sets it, so isCpp() returns false.
     */
    private static boolean isCpp = false;

    /**
     * Build-configuration variant: reads toolchain and tool options, then decides the project
     * type. The resource configuration stays null.
     */
    public LlvmUpgraderMBOptionsData(@NonNull IConfiguration mbConfig) {
        setConfiguration(mbConfig);
        initilizeSettings(mbConfig);
        initializeProjectType(mbConfig);
    }

    /**
     * Resource-configuration variant: reads only compiler tools; configuration and project type
     * stay null.
     */
    public LlvmUpgraderMBOptionsData(@NonNull IResourceConfiguration rConfig) {
        // handles resource Configurations.
        setResourceConfiguration(rConfig);
        initializeResourceSettings(rConfig);
    }

    private void initializeResourceSettings(@NonNull IResourceConfiguration rConfig) {

        // One list is shared across all compiler tools, so the settings accumulate and oldSettings
        // ends with all of them.
        List<IPGBuildSetting<?>> settings = new ArrayList<>();
        for (ITool tool : rConfig.getTools()) {
            // The match is a case-insensitive substring test on the tool ID.
            if (tool.getId().toLowerCase().contains("compiler")) { // Handle just compiler tools
                IOption[] optionsHolder = tool.getOptions();
                try {
                    oldSettings = extractSettingsFromOptions(optionsHolder, settings);
                } catch (BuildException e) {
                    LlvmPluginUtils.logException("Error:Option not found", e);
                }
            }
        }
    }

    /**
     * Toolchain-level options go into both the C and the C++ lists.
     */
    private void initilizeSettings(@NonNull IConfiguration mbConfig) {
        IToolChain toolchain = mbConfig.getToolChain();
        List<IPGBuildSetting<?>> settings = new ArrayList<>();
        List<IPGBuildSetting<?>> settingsCPP = new ArrayList<>();

        IOption[] toolchainOptions = toolchain.getOptions();
        try {
            settings = extractSettingsFromOptions(toolchainOptions, settings);
            settingsCPP = extractSettingsFromOptions(toolchainOptions, settingsCPP);
            for (ITool tool : toolchain.getTools()) {

                IOption[] optionsHolder = tool.getOptions();

                // Compiler and linker tools go to the C list unless the name contains "CPP", in
                // which case they go to the C++ list. All other tools go to both lists. The
                // matching is case-sensitive.
                if((tool.getName().contains("Compiler") || tool.getName().contains("Linker")) && !tool.getName().contains("CPP")) {
                    settings = extractSettingsFromOptions(optionsHolder,settings);
                }else if((tool.getName().contains("Compiler") || tool.getName().contains("Linker")) && tool.getName().contains("CPP")) {
                    settingsCPP = extractSettingsFromOptions(optionsHolder, settingsCPP);
                }else {
                    settings = extractSettingsFromOptions(optionsHolder, settings);
                    settingsCPP = extractSettingsFromOptions(optionsHolder, settingsCPP);
                }

            }

        } catch (BuildException e) {
            LlvmPluginUtils.logException("Option not found", e);
        }
        oldSettings = settings;
        oldSettingsCPP = settingsCPP;
    }

    /**
     * Appends to the given list and returns that same list. Options with a null value, or whose ID
     * contains "CPUSeries", are skipped.
     */
    protected List<IPGBuildSetting<?>> extractSettingsFromOptions(IOption[] allSetOptions, List<IPGBuildSetting<?>> extractedSettings)
            throws BuildException {

        for (IOption option : allSetOptions) {
            if (!option.getId().contains("CPUSeries") && option.getValue() != null) {
                switch (option.getValueType()) {
                    case IOption.BOOLEAN:
                        // projectpgbuildsetting created with boolean MbsPgBuild settings
                        extractedSettings.add(new MbsBooleanPGBuildSetting(option.getBaseId(), option.getBooleanValue()));
                        break;
                    case IOption.STRING:
                        // projectbgbuildsetting created with String MbsPgBuild settings
                        extractedSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getStringValue()));
                        break;
                    case IOption.ENUMERATED:
                        // projectbgbuildsetting created with Selected Enum MbsPgBuild settings
                        extractedSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getSelectedEnum()));
                        break;
                    case IOption.STRING_LIST:
                        // projectpgbuildsetting created with string array MbsPgBuild settings
                        extractedSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(), option.getStringListValue(), true));
                        break;
                    // These path-like types are read from getValue(), which is assumed to be an
                    // ArrayList of strings; any other type causes a ClassCastException.
                    case IOption.INCLUDE_PATH:
                    case IOption.PREPROCESSOR_SYMBOLS:
                    case IOption.OBJECTS:
                    case IOption.LIBRARIES:
                    case IOption.LIBRARY_PATHS:
                    case IOption.LIBRARY_FILES:
                    case IOption.UNDEF_INCLUDE_PATH:
                    case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
                    case IOption.UNDEF_INCLUDE_FILES:
                    case IOption.UNDEF_LIBRARY_PATHS:
                    case IOption.UNDEF_LIBRARY_FILES:
                    case IOption.UNDEF_MACRO_FILES:
                        // projectpgbuildsetting created with string array MbsPgBuild settings
                        ArrayList<String> val = (ArrayList<String>) option.getValue();
                        extractedSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(), val.toArray(new String[val.size()]), true));
                        break;
                    // Other value types are dropped and are not carried into the settings.
                    default:
                        break;
                }
            }
        }
        return extractedSettings;
    }


    /**
     * sets the projectType
     */
    private void initializeProjectType(IConfiguration config) {
        // check to see if the old project is of type Library and store it to be used later to differentiate between library and
        // executable
        if (config.getManagedProject().getBaseId().contains(ProjectType.LIBRARY.getProjectTypeID())
                || "lib".equals(config.getArtifactName()) || "a".equals(config.getArtifactExtension())) {
            setpType(ProjectType.LIBRARY);
        } else {
            setpType(ProjectType.EXECUTABLE);
        }
    }

    /**
     * @return the newSettings
     */
    public IPGBuildSetting<?>[] getNewSettings() {
        // Converts to an array on each call; an empty list gives a zero-length array, not null.
        final IPGBuildSetting<?>[] result = newSettings.toArray(new IPGBuildSetting<?>[0]);
        Assert.isNotNull(result); // should never be null.
        return result;
    }

    /**
     * @return the oldSettings
     */
    public List<IPGBuildSetting<?>> getOldSettings() {
        return oldSettings;
    }

    public List<IPGBuildSetting<?>> getOldSettingsCPP() {
        return oldSettingsCPP;
    }

    /**
     * @param newSettings
     *            the newSettings to set
     */
    public void setNewSettings(List<IPGBuildSetting<?>> newSettings) {
        // Stores the caller's list reference as is; a null here makes getNewSettings throw.
        this.newSettings = newSettings;
    }

    public Map<String, String> getAdditional() {
        return additionalSettings;
    }

    /**
     * @return the configuration
     */
    public IConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param iConfiguration the configuration to set
     */
    private void setConfiguration(IConfiguration iConfiguration) {
        configuration = iConfiguration;
    }

    public IResourceConfiguration getResourceConfiguration() {
        return resourceConfiguration;
    }

    private void setResourceConfiguration(IResourceConfiguration resourceConfiguration) {
        this.resourceConfiguration = resourceConfiguration;
    }

    /**
     * @return the pType
     */
    public ProjectType getpType() {
        return pType;
    }

    /**
     * @param pType
     *            the pType to set
     */
    void setpType(ProjectType pType) {
        this.pType = pType;
    }

    public static boolean isCpp() {
        return isCpp;
    }

}
