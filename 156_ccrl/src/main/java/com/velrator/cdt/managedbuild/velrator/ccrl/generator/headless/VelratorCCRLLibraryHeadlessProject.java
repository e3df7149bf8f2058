/*
 * Creates a CCRL library managed build project from a flat string-keyed model, with no user
 * interaction. validateModel checks the project name and the model entries through inherited
 * validators. createProject turns the map into a generation model and passes it, with the bundled
 * library manifest, to the project generator. It then sets the name and an optional location, and
 * generates. Failures while building the model or generating are logged and returned as an error
 * status, not thrown.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * The CCRLLibraryHeadlessProject is used to create a Library Managed Build project using Project Generator.
 */
public class VelratorCCRLLibraryHeadlessProject extends AbstractVelratorCCRLHeadlessProject {
    /**
     * Set once by the constructor. An empty name fails validation; otherwise it becomes the
     * generated project's name and is also passed to the location helper.
     */
    private String projectName;

    /**
     * The model adapter factory interface contains methods to create model adapters.
     */
    private @NonNull VelratorCCRLPGModelAdapterFactory fModelAdapterFactory = new VelratorCCRLPGModelAdapterFactory();

    /**
     * The constructor.
     */
    public VelratorCCRLLibraryHeadlessProject(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public @NonNull Set<@NonNull String> getSupportedModelAttributes() {
        return new HashSet<>();
    }

    @Override
    public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String attribute) {
        return new HashSet<>();
    }

    @Override
    public @NonNull IStatus validateModel(@NonNull Map<@NonNull String, @NonNull String> model) {
        // A board or a device is enough: the model passes if either inherited check succeeds.
        boolean validateBoardDevice = validateBoard(model) || validateDevice(model);

        // One failing check is enough for the error status; for example, a valid toolchain and
        // location with neither board nor device still fails.
        if (projectName.isEmpty() || !validateToolchain(model) || !validateBoardDevice || !validateProjectLocation(model)) {
            return STATUS_ERROR;
        } else {
            return STATUS_OK;
        }
    }

    @Override
    public @NonNull IStatus createProject(@NonNull Map<@NonNull String, @NonNull String> model,
            @NonNull IProgressMonitor monitor) {
        VelratorCCRLProjectGenerationModel pgModel;
        try {
            // Only IllegalArgumentException is caught here; any other runtime exception from
            // building the model reaches the caller.
            pgModel = getProjectGenerationModel(model);
        } catch (IllegalArgumentException e) {
            CCRLMBPluginUtils.logException("VelratorCCRLLibraryHeadlessProject.createProject()", e);
            return STATUS_ERROR;
        }
        // The generator reads its template from the library manifest inside this bundle and is
        // given the adapter factory held by this object.
        IProjectGenerator pg = new VelratorCCRLLibraryProjectGenerator("bundle:templates/configuration/manifestLibraryRL.xml",
                pgModel, fModelAdapterFactory);
        try {
            pg.setProjectName(projectName);
            if (model.containsKey("location")) {
                // hasProjectDir is true when the key is absent; when present, only the text "true"
                // in any case gives true, so "yes" means false.
                boolean hasProjectDir = !model.containsKey("hasProjectDir")
                        || Boolean.TRUE.equals(Boolean.valueOf(model.get("hasProjectDir")));
                File projectLocation = getProjectLocation(
                        model.get("location"), projectName,
                        hasProjectDir);
                if (projectLocation != null) {
                    pg.setLocationURI(projectLocation.toURI());
                }
            }
            pg.generate(monitor);
        } catch (Exception e) {
            // Any exception from naming, locating or generating ends here and becomes the error
            // status.
            CCRLMBPluginUtils.logException("VelratorCCRLLibraryHeadlessProject.createProject()", e);
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * Keys that are absent keep defaults, so an empty map gives a little-endian model, passes null
     * to the toolchain and device lookups, and yields a single Debug configuration.
     */
    private @NonNull VelratorCCRLProjectGenerationModel getProjectGenerationModel(@NonNull Map<@NonNull String, @NonNull String> model) {
        // endian
        IManagedBuildProjectGenerationModel.Endian endian = IManagedBuildProjectGenerationModel.Endian.LITTLE;
        // Little endian is kept unless the key is present and names BIG exactly.
        if (model.containsKey("endian")) {
            // Endian.valueOf throws IllegalArgumentException for a value that is not an exact
            // constant name, such as "big" in lower case; createProject returns an error status.
            if (IManagedBuildProjectGenerationModel.Endian.BIG.equals(IManagedBuildProjectGenerationModel.Endian.valueOf(model.get("endian")))) {
                endian = IManagedBuildProjectGenerationModel.Endian.BIG;
            }
        }

        VelratorCCRLProjectGenerationModel pgModel = new VelratorCCRLProjectGenerationModel(endian, true);

        // C++
        if (model.containsKey("isCpp")) {
            // Boolean.valueOf accepts "true" in any case; any other text, such as "1", leaves the
            // C++ flag unset.
            if (Boolean.TRUE.equals(Boolean.valueOf(model.get("isCpp")))) {
                pgModel.setCppProject(true);
            }
        }

        // toolchain
        pgModel.setToolchainInstance(getToolchain(
                model.get("toolchainVersion")));

        // board and device
        IBoard board = null;
        if (model.containsKey("board")) {
            board = getBoard(model.get("board"));
            pgModel.setBoard(board);
        }

        IPGDevice device = getDevice(model.get("device"));
        // If the device entry resolves to nothing, the device named by the board is looked up
        // instead; with neither, the model gets a null device.
        if (device == null && board != null) {
            String deviceOnBoard = board.getDevice();
            device = deviceOnBoard != null ? getDevice(deviceOnBoard) : null;
        }

        pgModel.setDevice(device);

        // debug configurations
        Map<String, String> configMap = getRequestDebugConfigurations(model);

        // debugger device name
        String debuggerDeviceName = device != null ? device.getDebuggerDeviceName() : "";

        // A request without debug configurations still gets one, named Debug with an empty value.
        if (configMap.isEmpty()) {
            configMap.put("Debug", "");
        }
        pgModel.setConfigurationMappings(getConfigMappings(new CCRLLibraryHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName));

        return pgModel;
    }
}
