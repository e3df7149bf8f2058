/*
 * Builds an RX executable project without a user interface from a string-keyed argument map.
 * validateModel checks the project name, then runs the inherited toolchain, device and location
 * validators. createProject does not call validateModel itself. It turns the map into an
 * RXProjectGenerationModel through getProjectGenerationModel, gives that model to an
 * RXProjectGenerator bound to the example C project manifest, applies the name and optional
 * location, and runs generation. Model building resolves endianness, language, toolchain, RTOS and
 * version, board, device, debug configuration mappings, and code assist tools and attributes.
 * Failures are logged and returned as STATUS_ERROR instead of being thrown.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorRXExecutableHeadlessProject extends AbstractVelratorRXHeadlessProject {
    private @NonNull
    String projectName;
    private @NonNull
    RXPGModelAdapterFactory fModelAdapterFactory = new RXPGModelAdapterFactory();

    /**
     * Passed to GenericExtensibleRtosProvider so that RTOS instances are looked up for this
     * project type.
     */
    private static final @NonNull
    String PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.gcc.rx.projectType.update"; //$NON-NLS-1$

    /**
     * The same mutable static set is returned to every caller of getSupportedModelAttributes, so a
     * caller that changes it changes it for all instances.
     */
    private static final @NonNull
    Set<@NonNull String> SUPPORTED_MODEL_ATTRIBUTES = new HashSet<>();
    /**
     * Maps each supported attribute to its allowed values. The codeAssistTools list parsed in
     * getProjectGenerationModel is filtered against this entry.
     */
    private static final @NonNull
    Map<@NonNull String, Set<@NonNull String>> POSSIBLE_MODEL_ATTRIBUTE_VALUES = new HashMap<>();

    static {
        SUPPORTED_MODEL_ATTRIBUTES.add("codeAssistTools"); //$NON-NLS-1$
        POSSIBLE_MODEL_ATTRIBUTE_VALUES.put("codeAssistTools", Set.of( //$NON-NLS-1$
                "com.velrator.cg.tool", "com.velrator.smc")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creates a new instance of the Velrator RX headless executable project.
     * 
     * @param projectName Name for the project.
     */
    public VelratorRXExecutableHeadlessProject(@NonNull String projectName) {
        super();
        this.projectName = projectName;
    }

    @Override
    public @NonNull Set<@NonNull String> getSupportedModelAttributes() {
        return SUPPORTED_MODEL_ATTRIBUTES;
    }

    @Override
    public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String attribute) {
        // HashMap.get gives null for any attribute other than "codeAssistTools".
        return POSSIBLE_MODEL_ATTRIBUTE_VALUES.get(attribute);
    }

    @Override
    public @NonNull IStatus validateModel(@NonNull Map<@NonNull String, @NonNull String> model) {
        // The checks short-circuit, so an empty project name fails before the model is examined at
        // all.
        if (projectName.isEmpty() || !validateToolchain(model) || !validateDevice(model) || !validateProjectLocation(model)) {
            return STATUS_ERROR;
        }
        return IHeadlessProjectGenerator.STATUS_OK;
    }

    @Override
    public @NonNull IStatus createProject(@NonNull Map<@NonNull String, @NonNull String> model, @NonNull IProgressMonitor monitor) {
        RXProjectGenerationModel pgModel;
        try {
            // The model builder reports bad input through IllegalArgumentException, for example
            // from Endian.valueOf on an unknown name. It is logged here, not propagated.
            pgModel = getProjectGenerationModel(model);
        } catch (IllegalArgumentException e) {
            RxGccMBPluginUtils.logException("Error creating project", e); //$NON-NLS-1$
            return STATUS_ERROR;
        }

        IProjectGenerator pg = new RXProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", pgModel, fModelAdapterFactory) { //$NON-NLS-1$
            @Override
            protected void enableHelpBooks(@NonNull IProject project) {
                // Help books are not enabled for headless projects.
            }
        };

        try {
            pg.setProjectName(projectName);

            // Set the project location URI, if supplied.
            if (model.containsKey("location")) { //$NON-NLS-1$
                // Default the "has project dir" value to true.
                boolean hasProjectDir = !model.containsKey("hasProjectDir") //$NON-NLS-1$
                        || Boolean.TRUE.equals(Boolean.valueOf(model.get("hasProjectDir"))); //$NON-NLS-1$

                // When hasProjectDir is present but is not "true" in any letter case,
                // Boolean.valueOf gives false. For example, "yes" turns the project directory off.
                File projectLocation = getProjectLocation(model.get("location"), projectName, hasProjectDir); //$NON-NLS-1$
                if (projectLocation != null) {
                    pg.setLocationURI(projectLocation.toURI());
                }
            }

            // Any exception from naming, location or generation is logged and turned into
            // STATUS_ERROR.
            pg.generate(monitor);
        } catch (Exception e) {
            RxGccMBPluginUtils.logException("Error creating project", e); //$NON-NLS-1$
            return STATUS_ERROR;
        }

        return IHeadlessProjectGenerator.STATUS_OK;
    }

    /**
     * Generates a project generation model from the supplied argument map.
     *
     * @param model - Argument map.
     * @return New project generation model.
     */
    private @NonNull RXProjectGenerationModel getProjectGenerationModel(@NonNull Map<@NonNull String, @NonNull String> model) {

        IManagedBuildProjectGenerationModel.Endian endian = IManagedBuildProjectGenerationModel.Endian.LITTLE; // Default endianness.
        // Endian.valueOf needs an exact constant name: "BIG" selects big endian, "LITTLE" keeps
        // the default, and "big" throws IllegalArgumentException.
        if (model.containsKey("endian") && IManagedBuildProjectGenerationModel.Endian.BIG.equals(IManagedBuildProjectGenerationModel.Endian.valueOf(model.get("endian")))) { //$NON-NLS-1$ //$NON-NLS-2$
            endian = IManagedBuildProjectGenerationModel.Endian.BIG;
        }

        RXProjectGenerationModel pgModel = new RXProjectGenerationModel(endian);
        if (model.containsKey("isCpp") && Boolean.TRUE.equals(Boolean.valueOf(model.get("isCpp")))) { //$NON-NLS-1$ //$NON-NLS-2$
            pgModel.setCppProject(true);
        }

        pgModel.setToolchainInstance(getToolchain(model.get("toolchainVersion"))); //$NON-NLS-1$

        if (model.containsKey("rtosType")) { //$NON-NLS-1$
            @Nullable
            String rtosType = model.get("rtosType"); //$NON-NLS-1$

            IRtosInstance[] rtosInstances = new GenericExtensibleRtosProvider(PROJECT_TYPE_ID, true).getInstances();
            // The RTOS is matched by exact id, and the first matching instance wins. An unknown id
            // leaves the model without an RTOS.
            Optional<IRtosInstance> rtos = Arrays.stream(rtosInstances).filter(i -> i.getId().equals(rtosType)).findFirst();
            if (rtos.isPresent()) {
                IRtosInstance rtosInstance = rtos.get();

                @Nullable
                String toolchainType = model.get("toolchainType"); //$NON-NLS-1$
                @Nullable
                String toolchainVersion = model.get("toolchainVersion"); //$NON-NLS-1$
                IRtosVersionProvider provider = rtosInstance.getVersionProvider();
                if (provider != null) {
                    Optional<IRtosVersion> version = Optional.empty();
                    // Available versions depend on the toolchain type and version from the same
                    // map.
                    IRtosVersion[] rtosVersions = provider.getAvailableVersions(toolchainType, toolchainVersion);
                    if (model.containsKey("rtosVersion")) { //$NON-NLS-1$
                        @Nullable
                        String rtosVersion = model.get("rtosVersion"); //$NON-NLS-1$
                        // An explicit rtosVersion must equal a version string exactly. If nothing
                        // matches, the RTOS is dropped.
                        version = Arrays.stream(rtosVersions).filter(v -> v.getVersionString().equals(rtosVersion)).findFirst();
                    } else if ((rtosVersions != null) && rtosVersions.length != 0) {
                        // With no rtosVersion given, the first available version is used.
                        version = Optional.of(rtosVersions[0]);
                    }

                    // The RTOS instance and version are set together, and only when a version was
                    // resolved. An RTOS with no usable version is left out entirely.
                    if (version.isPresent()) {
                        pgModel.setRtosInstance(rtosInstance);
                        pgModel.setRtosVersion(version.get());
                    }
                }
            }
        }

        if (model.containsKey("board")) { //$NON-NLS-1$
            pgModel.setBoard(getBoard(model.get("board"))); //$NON-NLS-1$
        }

        IPGDevice device = getDevice(model.get("device")); //$NON-NLS-1$
        pgModel.setDevice(device);

        Map<String, String> configMap = getRequestDebugConfigurations(model);

        String debuggerDeviceName = ((device != null) ? device.getDebuggerDeviceName() : ""); //$NON-NLS-1$
        // When no debug configuration was requested, a single "HardwareDebug" entry with an empty
        // value is used.
        if (configMap.isEmpty()) {
            configMap.put("HardwareDebug", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        pgModel.setConfigurationMappings(getConfigMappings(new RXExecuteHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName));

        // Code assist tool support categories.
        List<@NonNull String> codeAssistToolsList = new ArrayList<>();
        if (model.containsKey("codeAssistTools")) { //$NON-NLS-1$
            @Nullable
            String codeAssistTools = model.get("codeAssistTools"); //$NON-NLS-1$
            Set<@NonNull String> possibleCodeAssistTools = POSSIBLE_MODEL_ATTRIBUTE_VALUES.get("codeAssistTools"); //$NON-NLS-1$
            // Entries are split on commas without trimming, so " com.velrator.smc" is dropped.
            // Unknown tools are dropped too: "com.velrator.smc,foo" keeps only "com.velrator.smc".
            for (String tool: codeAssistTools.split(",")) { //$NON-NLS-1$
                if ((tool != null) && (possibleCodeAssistTools.contains(tool))) {
                    codeAssistToolsList.add(tool);
                }
            }
        }
        // The RTOS's own code assist tool, when it has one, is appended after the tools the user
        // asked for.
        if (pgModel.getRtosInstance() != null) {
            String rtosCodeAssistTool = pgModel.getRtosInstance().getCodeAssistToolId();
            if (rtosCodeAssistTool != null) {
                codeAssistToolsList.add(rtosCodeAssistTool);
            }
        }
        // Code assist tools are set only when at least one survived. Otherwise the model keeps
        // whatever it holds by default.
        if (!codeAssistToolsList.isEmpty()) {
            pgModel.setCodeAssistTools(codeAssistToolsList.toArray(new String[codeAssistToolsList.size()]));
        }
        // Attributes are merged even when the map is empty.
        pgModel.mergeCodeAssistAttributes(getCodeAssistAttributes(model));

        return pgModel;
    }

    /**
     * Extract any code assist attributes from the supplied argument map.
     *
     * @param model - Argument map.
     * @return Map containing all of the code assist attributes.
     */
    private @NonNull Map<@NonNull String, @Nullable Object> getCodeAssistAttributes(@NonNull Map<@NonNull String, @NonNull String> model) {

        Map<@NonNull String, @Nullable Object> attributesMap = new HashMap<>();
        if (model.containsKey("codeAssistAttributes")) { //$NON-NLS-1$
            @Nullable
            String attributes = model.get("codeAssistAttributes"); //$NON-NLS-1$
            // Each comma-separated entry is split at its first "=" only. "x=1,y,z=2=3" gives x→"1"
            // and z→"2=3", and drops y. A later duplicate key overwrites an earlier one.
            for (String attribute: attributes.split(",")) { //$NON-NLS-1$
                String[] pair = attribute.split("=", 2); //$NON-NLS-1$
                if (pair.length == 2) {
                    String key = pair[0];
                    String value = pair[1];
                    if ((key != null) && (value != null)) {
                        attributesMap.put(key, value);
                    }
                }
            }
        }

        return attributesMap;
    }
}
