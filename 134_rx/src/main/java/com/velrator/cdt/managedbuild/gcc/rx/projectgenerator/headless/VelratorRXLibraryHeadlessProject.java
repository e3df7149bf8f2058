/*
 * Builds an RX library project without a user interface from a string-keyed argument map. It
 * follows the same validate and create flow as the executable variant, with these differences. It
 * declares no model attributes. It uses an RXLibraryProjectGenerator bound to the example C
 * library manifest. Its model covers only endianness, language, toolchain, board, device and debug
 * configuration mappings, with no RTOS or code assist handling. Errors are logged and returned as
 * STATUS_ERROR.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorRXLibraryHeadlessProject extends AbstractVelratorRXHeadlessProject {
    /**
     * Unlike the executable variant, this field is not marked NonNull, yet validateModel and
     * createProject use it as if it were set.
     */
    private String projectName;
    private @NonNull RXPGModelAdapterFactory fModelAdapterFactory = new RXPGModelAdapterFactory();

    public VelratorRXLibraryHeadlessProject(String projectName) {
        super();
        this.projectName = projectName;
    }

    @Override
    public @NonNull Set<@NonNull String> getSupportedModelAttributes() {
        // A new empty set is built on every call, so callers may change it without affecting
        // anything else.
        return new HashSet<>(); // Return an empty set of attributes.
    }

    @Override
    public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String attribute) {
        // Returns an empty set rather than null for every attribute, including unknown ones.
        return new HashSet<>(); // Return an empty set.
    }

    @Override
    public @NonNull IStatus validateModel(@NonNull Map<@NonNull String, @NonNull String> model) {
        // An empty project name fails first. The inherited validators run only when a name is
        // present.
        if (projectName.isEmpty() || !validateToolchain(model) || !validateDevice(model) || !validateProjectLocation(model)) {
            return STATUS_ERROR;
        }
        return IHeadlessProjectGenerator.STATUS_OK;
    }

    @Override
    public @NonNull IStatus createProject(@NonNull Map<@NonNull String, @NonNull String> model, @NonNull IProgressMonitor monitor) {
        RXProjectGenerationModel pgModel;
        try {
            // IllegalArgumentException from building the model, for example an unknown endian
            // name, becomes a logged STATUS_ERROR.
            pgModel = getProjectGenerationModel(model);
        } catch (IllegalArgumentException e) {
            RxGccMBPluginUtils.logException("Error creating project", e); //$NON-NLS-1$
            return STATUS_ERROR;
        }

        // The plain library generator is used directly, with no help book override.
        IProjectGenerator pg = new RXLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", pgModel, //$NON-NLS-1$
                fModelAdapterFactory);

        try {
            pg.setProjectName(projectName);

            // Set the project location URI, if supplied.
            if (model.containsKey("location")) { //$NON-NLS-1$
                // Default the "has project dir" value to true.
                boolean hasProjectDir = !model.containsKey("hasProjectDir") //$NON-NLS-1$
                        || Boolean.TRUE.equals(Boolean.valueOf(model.get("hasProjectDir"))); //$NON-NLS-1$

                // hasProjectDir defaults to true when the key is absent. When present, only "true"
                // in any letter case keeps it on.
                File projectLocation = getProjectLocation(model.get("location"), projectName, hasProjectDir); //$NON-NLS-1$
                if (projectLocation != null) {
                    pg.setLocationURI(projectLocation.toURI());
                }
            }

            // Any exception during naming, location or generation is logged and returned as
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
        // Endian.valueOf needs an exact constant name such as "BIG". Other text throws
        // IllegalArgumentException, which createProject catches.
        if (model.containsKey("endian") && IManagedBuildProjectGenerationModel.Endian.BIG.equals(IManagedBuildProjectGenerationModel.Endian.valueOf(model.get("endian")))) { //$NON-NLS-1$ //$NON-NLS-2$
            endian = IManagedBuildProjectGenerationModel.Endian.BIG;
        }

        RXProjectGenerationModel pgModel = new RXProjectGenerationModel(endian);
        // Boolean.valueOf accepts only "true" in any letter case. Any other value leaves the
        // project as C.
        if (model.containsKey("isCpp") && Boolean.TRUE.equals(Boolean.valueOf(model.get("isCpp")))) { //$NON-NLS-1$ //$NON-NLS-2$
            pgModel.setCppProject(true);
        }

        pgModel.setToolchainInstance(getToolchain(model.get("toolchainVersion"))); //$NON-NLS-1$

        if (model.containsKey("board")) { //$NON-NLS-1$
            pgModel.setBoard(getBoard(model.get("board"))); //$NON-NLS-1$
        }

        IPGDevice device = getDevice(model.get("device")); //$NON-NLS-1$
        pgModel.setDevice(device);

        Map<String, String> configMap = getRequestDebugConfigurations(model);

        // The debugger device name is empty when no device was resolved.
        String debuggerDeviceName = ((device != null) ? device.getDebuggerDeviceName() : ""); //$NON-NLS-1$
        if (configMap.isEmpty()) {
            // The default configuration is "Debug", not "HardwareDebug" as in the executable
            // variant.
            configMap.put("Debug", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The library mapping factory gives no HardwareDebug configuration and no launch types.
        pgModel.setConfigurationMappings(getConfigMappings(new RXLibraryHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName));

        return pgModel;
    }
}
