/*
 * Generates the .vscode/launch.json debug file. Its one launch Configuration is built from the
 * project settings and the toolchain generator. For a multi-core project whose core is listed in
 * the solution, it also adds an images list that names the ELF files to load or take symbols from.
 * Only the first listed core gets a Compounds entry, which groups the launch configurations of all
 * cores. Both classes skip the image and compound work for secure and non-secure projects. A
 * subclass reuses Configuration with the web USB flag set.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.idegeneric.internal.DeviceZoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Generator factory to generate .vscode/launch.json
 * file.
 */
public class VSCodeLaunchFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

    /**
     * Written as the top-level "version" value of the launch file.
     */
    private static final String VERSION = "0.2.0"; //$NON-NLS-1$
    private static final String ELF_FILE_TYPE = ".elf"; //$NON-NLS-1$
    /**
     * Keys and type values for each entry of the images list built in
     * Configuration.addDebugSettings.
     */
    private static final String IMAGES_FILE = "file"; //$NON-NLS-1$
    private static final String IMAGES_TYPE = "type"; //$NON-NLS-1$
    private static final String IMAGES_TYPE_IMAGE_ONLY = "image-only"; //$NON-NLS-1$
    private static final String IMAGES_TYPE_IMAGE_AND_SYMBOLS = "image-and-symbols"; //$NON-NLS-1$
    private static final String IMAGES_TYPE_SYMBOLS = "symbols"; //$NON-NLS-1$
    private static final String IMAGES_PROGRAM = "program"; //$NON-NLS-1$

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {

        return new AbstractJsonIdeProjectFileGenerator(settings) {

            @Override
            public IPath getRelativePath() {
                return new Path(".vscode").append("launch.json"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            protected Object getObject() {
                // A mutable HashMap is used so the optional "compounds" key can be added after the
                // fixed keys.
                Map<String, Object> launchFileSettings = new HashMap<>();
                launchFileSettings.put("version", VERSION); //$NON-NLS-1$
                launchFileSettings.put("configurations", List.of(new Configuration(settings))); //$NON-NLS-1$
                Compounds compounds = new Compounds(settings);
                // Compounds is populated only when the current core is the first solution project,
                // so only the master core's launch file lists the compound.
                if (compounds.isPopulated()) {
                    launchFileSettings.put("compounds", List.of(compounds)); //$NON-NLS-1$
                }

                return launchFileSettings;
            }
        };
    }

    /* Serialization adaption classes according to JSON schema */
    protected static class Configuration {
        @SerializedName("name")
        private String name = Messages.VSCodeLaunchFileGeneratorFactory_editLaunchConfigName;
        @SerializedName("type")
        private String type = "velrator-hardware"; //$NON-NLS-1$
        @SerializedName("request")
        private String request = "launch"; //$NON-NLS-1$
        @SerializedName("program")
        private String program;
        @SerializedName("target")
        private Map<String, Object> target; // general object values so that lists can be stored too
        @SerializedName("cwd")
        private String cwd;
        /**
         * Stays null unless the web USB branch sets it. Gson leaves null fields out of its output
         * by default.
         */
        @SerializedName("projectRoot")
        private String projectRoot = null;
        @SerializedName("preRunCommands")
        private List<Map<String, Object>> preRunCommands;
        @SerializedName("preLaunchTask")
        private String preLaunchTask;
        /**
         * Starts empty and gets entries only from addDebugSettings. With no matching core it stays
         * an empty list.
         */
        @SerializedName("images")
        private List<Map<String, Object>> images = new ArrayList<>();
        @SerializedName("verbose")
        private Boolean verbose;

        public Configuration(IIdeProjectGenSettings settings) {
            this(settings, false);
        }

        /**
         * Returns the solution project name whose project name equals the core, ignoring case. For
         * example, core "core1" matches project "CORE1" and yields that entry's solution name.
         * With no entries or no match, it returns the default localized name.
         */
        private String getName(IIdeProjectGenSettings settings) {
            if (!settings.getSolutionProjectNames().isEmpty()) {
                for (IIdeProjectGenSettings.SolutionProjectNames pn : settings.getSolutionProjectNames()) {
                    if (pn.projectName().equalsIgnoreCase(settings.getCore())) {
                        return pn.solutionProjectName();
                    }
                }
            }
            else {
                return Messages.VSCodeLaunchFileGeneratorFactory_editLaunchConfigName;
            }
            return Messages.VSCodeLaunchFileGeneratorFactory_editLaunchConfigName;
        }

        /**
         * The order matters. The name is set first, and the web USB branch then overrides the name
         * and the type. The target map is built before addDebugSettings, which may copy it and add
         * "hotPlug".
         */
        public Configuration(IIdeProjectGenSettings settings, boolean webUsb) {
            name = getName(settings);
            IToolchainCMakeGenerator tcGenerator = ToolchainCMakeGeneratorFactory.getGenerator(settings);
            // The debugger type follows the webUsb flag. The E2 check further down always asks for
            // the non-web type.
            String debuggerTypeValue = tcGenerator.getVSCodeDebugType(webUsb);
            if (webUsb) {
                name = Messages.VSCodeLaunchFileGeneratorFactory_editLaunchConfigNameForWebUsb;
                projectRoot = "${workspaceFolder}/build/Debug";
                type = "velrator-web-debug";
            }
            // The program field is left null, and so left out of the output, when the toolchain
            // has no debug program.
            if (tcGenerator.getVSCodeDebugProgram() != null) {
                program = tcGenerator.getVSCodeDebugProgram();
            }
            // For multi-core devices the core is appended to the device name,
            // except for the E2 debug type
            String deviceName = ""; //$NON-NLS-1$
            // For example, device command "dev" and core "core0" on a multi-core device give
            // "dev_core0". With the E2 type, or on a single-core device, the name stays "dev".
            if (DeviceZoneUtils.isMultiCoreDevice(settings) && !tcGenerator.getVSCodeDebugType(false).equals("E2")) { //$NON-NLS-1$
                deviceName = settings.getTargetDeviceCommand() + "_" + settings.getCore(); //$NON-NLS-1$
            }
            else {
                deviceName = settings.getTargetDeviceCommand();
            }
            String deviceFamily = settings.getFamilyContext().getFamilyRootName();
            String board = settings.getBoardName();

            List<String> serverParameters = null;
            if (tcGenerator.getVSCodeServerParameters() != null) {
                serverParameters = tcGenerator.getVSCodeServerParameters();
            }

            target = new HashMap<>();
            target.put("debuggerType", debuggerTypeValue); //$NON-NLS-1$
            // Locale.ROOT keeps the upper-casing independent of the user's default locale.
            target.put("deviceFamily", deviceFamily.toUpperCase(Locale.ROOT)); //$NON-NLS-1$
            target.put("device", deviceName); //$NON-NLS-1$
            // The board and server parameters are written only when present, so a null value never
            // becomes a JSON entry.
            if (board != null) {
                target.put("board", board); //$NON-NLS-1$
            }
            if (serverParameters != null) {
                target.put("serverParameters", serverParameters); //$NON-NLS-1$
            }
            if (!settings.isSecure() && !settings.isNonSecure()) {
                addDebugSettings(settings); // not done for secure or non-secure projects
            }
        }

        /**
         * Looks only at the solution entries whose project name equals the core, ignoring case.
         * The first entry acts as master: it loads the second entry's image without symbols, then
         * its own image with symbols, and turns on verbose. Any other matching entry adds
         * "hotPlug" to the target and loads only its own symbols, with program false.
         */
        private void addDebugSettings(IIdeProjectGenSettings settings) {
            String buildDir = ""; //$NON-NLS-1$

            for (int i = 0; i < settings.getSolutionProjectNames().size(); i++) {
                IIdeProjectGenSettings.SolutionProjectNames p = settings.getSolutionProjectNames().get(i);
                if (p.projectName().equalsIgnoreCase(settings.getCore())) {
                    if (i == 0) { // first core is master
                        // Reads the second entry, so a match at index 0 requires the list to hold
                        // at least two entries.
                        IIdeProjectGenSettings.SolutionProjectNames p2 = settings.getSolutionProjectNames().get(1); // get second core parameters
                        // For example, solution name "app_b" gives
                        // "${workspaceFolder}/../app_b/build/${command:cmake.buildType}/app_b",
                        // and ".elf" is appended below.
                        buildDir = projectBuildDir(p2.solutionProjectName()) + p2.solutionProjectName();
                        images.add(Map.of(IMAGES_FILE, buildDir + ELF_FILE_TYPE, IMAGES_TYPE, IMAGES_TYPE_IMAGE_ONLY,
                                IMAGES_PROGRAM, true));
                        buildDir = projectBuildDir(p.solutionProjectName()) + p.solutionProjectName();
                        images.add(Map.of(IMAGES_FILE, buildDir + ELF_FILE_TYPE, IMAGES_TYPE, IMAGES_TYPE_IMAGE_AND_SYMBOLS,
                                IMAGES_PROGRAM, true));
                        verbose = true;
                    }
                    else {
                        // The target is rebuilt as a new HashMap before "hotPlug" is added, so the
                        // added key goes into a map this Configuration owns.
                        target = new HashMap<>(target);
                        target.put("hotPlug", true);
                        buildDir = projectBuildDir(p.solutionProjectName()) + p.solutionProjectName();
                        // Map.of rejects null keys and values, so the solution project name must
                        // not be null here.
                        images.add(Map.of(IMAGES_FILE, buildDir + ELF_FILE_TYPE, IMAGES_TYPE, IMAGES_TYPE_SYMBOLS,
                                IMAGES_PROGRAM, false));
                    }
                }
            }
        }

        public void setCwd(String cwd) {
            this.cwd = cwd;
        }

        private String projectBuildDir(String projName) {
            // Points to the sibling project folder next to the workspace folder, with the build
            // type resolved by the CMake extension command.
            return "${workspaceFolder}/../" + projName + "/build/${command:cmake.buildType}/"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        private String rootBuildDir() {
            return "${workspaceFolder}/../build/${command:cmake.buildType}/"; //$NON-NLS-1$
        }
    }

    /**
     * Describes the multi-core compound launch. Its configuration names are the solution project
     * names, which are the same names that Configuration.getName gives each core's launch
     * configuration.
     */
    protected static class Compounds {
        @SerializedName("name")
        private String name;
        @SerializedName("configurations")
        private List<String> configurations;
        /**
         * Marked transient so Gson leaves it out. It only tells getObject whether to emit
         * "compounds".
         */
        private transient boolean populated = false;

        boolean isPopulated() {
            return populated;
        }

        private String getName(IIdeProjectGenSettings settings) {
            // The compound launch covers all the cores
            return settings.getCpu() + " Multicore_Debug"; //$NON-NLS-1$
        }

        public Compounds(IIdeProjectGenSettings settings) {
            name = getName(settings);
            // For secure or non-secure projects, populated stays false, so no compound is written.
            if (!settings.isSecure() && !settings.isNonSecure()) {
                addDebugSettings(settings); // not done for secure or non-secure projects
            }
        }

        private void addDebugSettings(IIdeProjectGenSettings settings) {
            for (int i = 0; i < settings.getSolutionProjectNames().size(); i++) {
                IIdeProjectGenSettings.SolutionProjectNames p = settings.getSolutionProjectNames().get(i);
                if (p.projectName().equalsIgnoreCase(settings.getCore())) {
                    if (i == 0) { // first core is master
                        // The list is filled only when the current core is the first entry. It
                        // then takes every solution project name in list order, and toList gives
                        // an unmodifiable list.
                        configurations = settings.getSolutionProjectNames().stream()
                                .map(IIdeProjectGenSettings.SolutionProjectNames::solutionProjectName).toList();
                        populated = true;
                    }
                }
            }
        }
    }
}
