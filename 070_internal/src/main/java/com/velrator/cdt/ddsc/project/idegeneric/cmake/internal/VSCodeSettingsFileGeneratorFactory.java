/*
 * Generates .vscode/settings.json, which holds the CMake extension and clangd options. getObject
 * builds a private Settings object. Its annotated fields give the JSON keys, and the constructor
 * fills the values that depend on the toolchain. For a project that is not the solution itself, it
 * also embeds a launch Configuration as the CMake debug settings.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class VSCodeSettingsFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

    /* Serialization adaption classes according to JSON schema */
    private static class Settings {
        /**
         * The fields below with literal values are fixed defaults written into every generated
         * file.
         */
        @SerializedName("cmake.configureOnOpen")
        private boolean configureOnOpen = true;
        @SerializedName("cmake.configureOnEdit")
        private boolean configureOnEdit = true;
        @SerializedName("cmake.useCMakePresets")
        private String useCMakePresets = "never"; //$NON-NLS-1$
        @SerializedName("cmake.options.statusBarVisibility")
        private String statusBarVisibility = "visible"; //$NON-NLS-1$
        @SerializedName("cmake.sourceDirectory")
        private String sourceDirectory = "${workspaceFolder}"; //$NON-NLS-1$
        @SerializedName("cmake.buildDirectory")
        private String buildDirectory = "${workspaceFolder}/build/${buildType}"; //$NON-NLS-1$
        @SerializedName("cmake.configureSettings")
        private Map<String, String> configureSettings;
        @SerializedName("cmake.preferredGenerators")
        private List<String> preferredGenerators = List.of("Ninja", "MinGW Makefiles", "Unix Makefiles"); //$NON-NLS-1$
        @SerializedName("cmake.debugConfig")
        private VSCodeLaunchFileGeneratorFactory.Configuration debugConfig;
        @SerializedName("clangd.arguments")
        private List<String> clangdArguments;
        @SerializedName("cmake.copyCompileCommands") // copy the file to the project root folder
        private String copyCompileCommands = "${workspaceFolder}/compile_commands.json"; //$NON-NLS-1$
        @SerializedName("cmake.options.advanced")
        private Map<String, VSCodeWorkspaceFileGeneratorFactory.CMakeAdvancedSettingsEntry> cmakeAdvancedSettingsMap;

        public Settings(IIdeProjectGenSettings settings) {

            // Solution-level projects get no debugConfig. Gson then leaves the key out by default,
            // because the field stays null.
            if (!settings.isSolutionProject()) {
                // do not set config settings for solution level
                debugConfig = new VSCodeLaunchFileGeneratorFactory.Configuration(settings);
                // Overrides the cwd, which the launch Configuration never sets on its own.
                debugConfig.setCwd("${command:velrator.debug.supportFolder}"); //$NON-NLS-1$
            }
            // The null check comes first because Map.of would throw on a null value.
            if (ToolchainCMakeGeneratorFactory.getGenerator(settings).getVelratorUtilitiesToolsFolder() != null) {
                configureSettings = Map.of("RASC_VELRATOR_UTILITIES_TOOLS_FOLDER", ToolchainCMakeGeneratorFactory.getGenerator(settings).getVelratorUtilitiesToolsFolder()); //$NON-NLS-1$
            }
            String queryDriver = ToolchainCMakeGeneratorFactory.getGenerator(settings).getClangdQueryDriver();
            // The query-driver argument comes first. List.of throws if the toolchain returns null
            // for it.
            clangdArguments = List.of(queryDriver, "--compile-commands-dir=${workspaceFolder}", "--background-index"); //$NON-NLS-1$ //$NON-NLS-2$
            cmakeAdvancedSettingsMap =
                    VSCodeWorkspaceFileGeneratorFactory.CMakeAdvancedSettingsEntry.getDefaultEntryMap();
        }
    }

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {

        return new AbstractJsonIdeProjectFileGenerator(settings) {

            @Override
            public IPath getRelativePath() {
                return new Path(".vscode").append("settings.json"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            protected Object getObject() {
                // Uses the settings kept by the base generator instead of the captured parameter.
                return new Settings(this.ideProjectGenSettings);
            }
        };
    }
}
