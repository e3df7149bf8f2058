/*
 * Converts legacy RX managed build projects to the new RX project type by supplying the RX steps
 * for the hooks of the abstract legacy converter. The superclass drives the conversion, while this
 * class provides an RX build-settings calculator, upgrades dependency-scan preferences and stores
 * the tool-chain for each converted configuration. Before old files are cleaned up, it makes the
 * legacy active configuration the default. It also writes RTOS-related project preferences from
 * the model's RTOS preference map and removes the legacy preference file, and it adds the C++
 * nature when at least one configuration builds a C++ source file.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Converts legacy RX tool-chain managed build projects to the new RX based managed build project
 * type
 */
public class VelratorCCRXLegacyProjectConverter
        extends AbstractVelratorLegacyProjectConverter<@NonNull VelratorCCRXLegacyProjectConversionModel, // The legacy project conversion model
                                                                                                         // type
                                                       @NonNull VelratorCCRXMBOptionsData> { // The build options data

    /**
     * default constructor
     *
     * @param model
     *            is the legacy project conversion model
     */
    public VelratorCCRXLegacyProjectConverter(@NonNull VelratorCCRXLegacyProjectConversionModel model) {
        // Delegates to the two-argument constructor with the RX project type id.
        this(model, "com.velrator.cdt.managedbuild.velrator.ccrx.projectType");
    }

    /**
     * constructor taking a project type id; the RX project type id is always used
     *
     * @param model
     *            is the legacy project conversion model
     * @param pTypeId
     *            is the project type id
     */
    public VelratorCCRXLegacyProjectConverter(@NonNull VelratorCCRXLegacyProjectConversionModel model,
                                              @NonNull String pTypeId) {
        super(model, "com.velrator.cdt.managedbuild.velrator.ccrx.projectType");
    }

    /**
     * getBuildSettingsCalculator This method provides an calculator engine to set the necessary
     * build attributes based on the conversion model data
     */
    protected @NonNull IMBProjectConversionBuildSettingsCalculator<@NonNull VelratorCCRXLegacyProjectConversionModel, // The legacy project conversion model
                                                                               // type
                                                                    @NonNull VelratorCCRXMBOptionsData> // The build options data
            getBuildSettingsCalculator() {
        // A fresh calculator is returned on each call, so no calculator state is shared between
        // conversions.
        return new VelratorCCRXMBProjectConversionBuildSettingsCalculator();
    }

    /**
     * doAdditionalConfigConversion This method allows the delivered converter to take additional
     * configuration-level steps beyond the initial basic conversion
     *
     * @param config
     *            is the new configuration instance
     * @param configModel
     *            is the legacy configuration model being converted
     */
    protected void doAdditionlConfigConversion(IConfiguration config, IMBConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> configModel)
            throws CoreException {
        // Only legacy configuration models get the dependency-scan preference upgrade; other
        // configuration model implementations pass through unchanged.
        if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
            VelratorBuildUtilities.upgradeValueDependencyScanPreferences(config);
        }
    }

    /**
     * cleanupOldProjectFiles
     *
     * @param project
     *            is the project being modified (i.e. project being converted)
     * @param pModel
     *            is the legacy project conversion model
     */
    @Override
    protected void cleanupOldProjectFiles(IProject project, VelratorCCRXLegacyProjectConversionModel pModel, SubMonitor monitor) {
        // The legacy project's active configuration becomes the default, and the build info is
        // saved before the superclass cleanup runs, so this setting is already persisted when old
        // files are removed.
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        buildInfo.setDefaultConfiguration(pModel.getProjectInfo().getActiveConfig());
        ManagedBuildManager.saveBuildInfo(project, true);
        super.cleanupOldProjectFiles(project, pModel, monitor);
    }

    @Override
    protected void doAdditionalProjectConversion(@NonNull IProject project, @NonNull IManagedProject newManagedProject,
            @NonNull VelratorCCRXLegacyProjectConversionModel pModel) throws CoreException {
        // The superclass conversion runs first; the RTOS preferences are then written on top of
        // the converted project.
        super.doAdditionalProjectConversion(project, newManagedProject, pModel);
        updateRtosPrefs(project, pModel);
    }

    /**
     * Writes each RTOS option as a project default under the RX node, taking values from the
     * model's map and falling back to defaults for missing keys. For example, with an empty map
     * and no legacy file, it writes checkRtos as "unusedRtos", rtosName as "None", rtosVersion as
     * "", cfgFilePath as "../src/${ProjName}.cfg" and the output as the project's cfg_output
     * folder.
     */
    private void updateRtosPrefs(IProject project, VelratorCCRXLegacyProjectConversionModel pModel) {
        IResource resource = getRtosPrefs(project);
        // Whether RTOS is used depends only on whether the legacy preference file was found under
        // .settings, not on the map's contents.
        String rtosUsed = resource != null ? "useRtos" : "unusedRtos"; //$NON-NLS-1$ //$NON-NLS-2$
        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos", rtosUsed); //$NON-NLS-1$

        Map<String, Object> rtosPrefs = pModel.getRtosPrefs();

        // Map values may be of any type, so toString is used; a missing name becomes "None", which
        // is then used for the id and instance lookups below.
        String rtosName = rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.rtosName") != null //$NON-NLS-1$
                ? rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.rtosName").toString() //$NON-NLS-1$
                : "None"; //$NON-NLS-1$

        String rtosVersion = rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.rtosVersion") != null //$NON-NLS-1$
                ? rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.rtosVersion").toString() //$NON-NLS-1$
                : ""; //$NON-NLS-1$

        // The RTOS id is derived from the name alone, without the version.
        String rtosId = CCRXUtilities.getCCRXRtosIntanceId(rtosName);
        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosId", rtosId); //$NON-NLS-1$

        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName", rtosName); //$NON-NLS-1$

        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion", rtosVersion); //$NON-NLS-1$

        // The RTOS instance is looked up by both name and version through a provider for the RX
        // project type, and its path becomes the rtosPath default.
        CCRXRTOSInstance rtosInstance = getRtosIntance(rtosName, rtosVersion);
        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath", rtosInstance.getPath()); //$NON-NLS-1$

        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.cfgFilePath", //$NON-NLS-1$
                rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.cfgFilePath") != null //$NON-NLS-1$
                        ? rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.cfgFilePath").toString() //$NON-NLS-1$
                        : "../src/${ProjName}.cfg"); //$NON-NLS-1$

        Object cfgPath = rtosPrefs.get("com.velrator.cdt.velrator.Configurator.option.cfgPath"); //$NON-NLS-1$

        // A missing cfgPath, or one that becomes empty after removeDoubleQuotePath, selects the
        // project's cfg_output folder as the output default.
        String cfgPathString = cfgPath != null ? VelratorToolUtilities.removeDoubleQuotePath(cfgPath.toString()) : ""; //$NON-NLS-1$
        VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.output", //$NON-NLS-1$
                !cfgPathString.isEmpty() ? cfgPathString : "${workspace_loc:/${ProjName}}\\cfg_output"); //$NON-NLS-1$

        // Runs last because it deletes the legacy preference file that the resource handle refers
        // to.
        addRtosSuffInfoAndRemoveOldFile(project, rtosPrefs, resource);
    }

    /**
     * Acts only when the legacy preference file exists: it writes the four nostuff compiler
     * options from the stuffB, stuffC, stuffD and stuffW keys, defaulting each to "true", then
     * deletes the file. Any exception is logged and swallowed, so the conversion goes on, and
     * options already written before the failure stay in place.
     */
    private void addRtosSuffInfoAndRemoveOldFile(IProject project, Map<String, Object> rtosPrefs, IResource resource) {
        if (resource != null) {
            try {
                VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffB", //$NON-NLS-1$
                        rtosPrefs.get("option.stuffB") != null //$NON-NLS-1$
                                ? rtosPrefs.get("option.stuffB").toString() //$NON-NLS-1$
                                : "true"); //$NON-NLS-1$

                VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffC", //$NON-NLS-1$
                        rtosPrefs.get("option.stuffC") != null //$NON-NLS-1$
                                ? rtosPrefs.get("option.stuffC").toString() //$NON-NLS-1$
                                : "true"); //$NON-NLS-1$

                VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffD", //$NON-NLS-1$
                        rtosPrefs.get("option.stuffD") != null //$NON-NLS-1$
                                ? rtosPrefs.get("option.stuffD").toString() //$NON-NLS-1$
                                : "true"); //$NON-NLS-1$

                VelratorBuildUtilities.saveDefaultValuePgNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffW", //$NON-NLS-1$
                        rtosPrefs.get("option.stuffW") != null //$NON-NLS-1$
                                ? rtosPrefs.get("option.stuffW").toString() //$NON-NLS-1$
                                : "true"); //$NON-NLS-1$

                // Deletes through the local file system; the exists check means an already-missing
                // file is not treated as an error.
                File rtosPref = resource.getLocation().toFile();
                // A false result from delete becomes an IOException so that the failure reaches
                // the log below.
                if (rtosPref.exists() && !rtosPref.delete()) {
                    throw new IOException("Unable to delete " + rtosPref + "."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } catch (Exception e) {
                CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
            }
        }

    }

    private CCRXRTOSInstance getRtosIntance(String rtosName, String rtosVersion) {
        // A new provider is created on each lookup.
        CCRXRTOSProvider ccrxrtosProvider = new CCRXRTOSProvider("com.velrator.cdt.managedbuild.velrator.ccrx.projectType", true); //$NON-NLS-1$
        return ccrxrtosProvider.getCCRXRtosIntance(rtosName, rtosVersion);
    }

    /**
     * Returns the legacy preference file only when .settings exists and is a container; it returns
     * null when the folder is absent, is not a container, or does not hold the file.
     */
    private IResource getRtosPrefs(IProject project) {
        String folderSetting = ".settings"; //$NON-NLS-1$
        return project.findMember(folderSetting) != null && project.findMember(folderSetting) instanceof IContainer
                ? ((IContainer) project.findMember(folderSetting)).findMember("com.velrator.cdt.managedbuilder.core.prefs") //$NON-NLS-1$
                : null;
    }

    /**
     * doAdditionalConfigSetup This method stores the tool-chain of the legacy project model with
     * the new configuration
     */
    @Override
    protected void doAdditionalConfigSetup(@NonNull IConfiguration config,
            @NonNull IMBConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> configModel) throws CoreException {
        // The superclass setup runs before the tool-chain is stored.
        super.doAdditionalConfigSetup(config, configModel);

        // Only legacy configuration models expose a parent project model from which the tool-chain
        // can be read.
        if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
            IManagedBuildProjectConverterModel<?> legacyModel =
                    ((VelratorLegacyMBConfigurationConversionModel<?>) configModel).getParent();

            IToolchainInstance tcInstance = legacyModel.getToolchain();
            // When the parent yields no tool-chain, the configuration is left without stored
            // tool-chain info.
            if (tcInstance != null) {
                ToolchainInfoStore.putToolchainInfo(config, tcInstance);
            }
        }
    }

    @Override
    protected void updateProjectNatures(@NonNull VelratorCCRXLegacyProjectConversionModel projectModel,
            @NonNull IProject project, @NonNull SubMonitor monitor) throws CoreException {
        // The C++ nature is added only when a C++ source is found, using one tick of the monitor;
        // done is called in either case.
        if (checkCppFileUsage(project)) {
            CCRXUtilities.addNatureCpp(project, monitor.newChild(1));
        }
        monitor.done();
    }

    /**
     * Walks the project depth-first, using the deque as a stack, and returns true at the first C++
     * source that is built by at least one configuration. Errors while listing members are logged,
     * and the walk continues with whatever was gathered; if the top-level listing fails, the stack
     * stays empty and the result is false.
     */
    private boolean checkCppFileUsage(IProject project) {
        Deque<IResource> stack = new ArrayDeque<>();
        try {
            for (IResource resource : project.members()) {
                stack.push(resource);
            }
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
        // The configurations are read once and reused for every file checked.
        IConfiguration[] configs = build.getManagedProject().getConfigurations();
        while (!stack.isEmpty()) {
            IResource resource = stack.pop();
            // Folders are expanded in place, and files are tested; other resource types are
            // skipped.
            if (resource.getType() == IResource.FOLDER) {
                addResourceMembers(stack, resource);
            } else if (resource.getType() == IResource.FILE) {
                IFile file = (IFile) resource;
                // Only the first content type matched by the file name counts. For example, a file
                // whose first match has the id org.eclipse.cdt.core.cxxSource qualifies, while one
                // whose first match is another type does not.
                IContentType[] contentType = ContentTypeManager.getInstance().findContentTypesFor(file.getName());
                if (contentType != null && contentType.length != 0
                        && "org.eclipse.cdt.core.cxxSource".equals(contentType[0].getId())) { //$NON-NLS-1$
                    if (isNotExcluded(configs, resource)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Pushes a folder's children onto the stack; if listing fails, the folder's contents are
     * skipped after logging.
     */
    private void addResourceMembers(Deque<IResource> stack, IResource resource) {
        try {
            for (IResource member : ((IContainer) resource).members()) {
                stack.push(member);
            }
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$

        }
    }

    /**
     * Returns true if the file is not excluded from the build in at least one configuration; an
     * empty configuration array gives false.
     */
    private boolean isNotExcluded(IConfiguration[] configs, IResource resource) {
        for (IConfiguration config : configs) {
            if (!VelratorToolUtilities.isExcludedBuildFile(resource, config)) {
                return true;
            }
        }
        return false;
    }
}
