package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.HeadlessFSPComponentVersionResolver;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.LinkerScriptUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenPreferenceUtils;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.logging.LoggingManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;
import com.velrator.cdt.ddsc.internal.packs.extraction.PackIOExtraction;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.DDSCProjectGeneratorContentAssistManager;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.internal.pagecommon.utils.prefs.DDSCPreferencesUtils;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.utils.ProjectPackUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is used to generate the project content for a DDSC project.
 */
public class DDSCProjectBuilder {

    private static final Logger logger = LoggerFactory.getLogger(DDSCProjectBuilder.class);
    private static final String BUNDLE_ID = FrameworkUtil.getBundle(DDSCProjectBuilder.class).getSymbolicName();
    private static final String FSP_CONTENT_GEN_ERROR_FILE = ".fsp_content_generation_error.txt"; //$NON-NLS-1$
    private static final String COMPONENTS_CLASS_NAME = "ComponentsContentGenAssist"; //$NON-NLS-1$
    private static final String CORE_MACRO = "_%s_CORE=%s"; //$NON-NLS-1$
    private static final String ORDINAL_MACRO = "_%s_ORDINAL=%d"; //$NON-NLS-1$
    private static final String PRIMARY_CORE_MACRO = "_%s_PRIMARY_CORE=%s"; //$NON-NLS-1$
    /**
     * The property defaults to true, so multicore is on unless the property is explicitly set to
     * something other than "true".
     */
    private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString()
            .equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

    private boolean componentsChanged;
    private ConfigurationSettings configSettings;

    /**
     * Generates project content into the specified {@code ddscProject}, from its
     * configuration model, extracting output to the {@code buildPath}.
     * <p>
     * For CMake projects, an error file is written to the {@code buildPath} if
     * generation fails.
     * </p>
     *
     * @param ddscProject the project on which content is being generated
     * @param buildPath   the output build path
     * @param bundlePath  the path to a previously generated smart bundle, which
     *                    might be &nbsp;<code>null</code> if one is not available
     * @param monitor     the progress monitor, used to show progress to a user
     * @throws CoreException if project content generation fails
     */
    public void generateContent(IDDSCProject ddscProject, IPath buildPath, IPath bundlePath, IProgressMonitor monitor)
            throws CoreException {

        // The error file from an earlier CMake run is removed before generating, so a stale file
        // never survives a successful build.
        boolean isCMake = cleanCMakeErrorFile(ddscProject, buildPath);

        try {
            generateContent(ddscProject, buildPath, bundlePath, false, monitor);
        } catch (CoreException e) {
            // The message is written for a CMake build to read, and the original exception is
            // still rethrown. A null message would make writeString throw a NullPointerException,
            // and that is not an IOException, so the catch does not handle it.
            createCMakeErrorFile(buildPath, isCMake, e);
            throw e;
        }
    }

    private void createCMakeErrorFile(IPath buildPath, boolean isCMake, CoreException e) {
        if (isCMake) {
            try {
                Files.writeString(buildPath.append(FSP_CONTENT_GEN_ERROR_FILE).toPath(), e.getMessage());
            } catch (IOException ioException) {
                logger.error("Error creating error file", ioException); //$NON-NLS-1$
            }
        }
    }

    private boolean cleanCMakeErrorFile(IDDSCProject ddscProject, IPath buildPath) {
        boolean isCMake = isCMakeProject(ddscProject);
        if (isCMake) {
            try {
                Files.deleteIfExists(buildPath.append(FSP_CONTENT_GEN_ERROR_FILE).toPath());
            } catch (IOException e) {
                logger.error("Error deleting error file", e); //$NON-NLS-1$
            }
        }
        return isCMake;
    }

    private boolean isCMakeProject(IDDSCProject project) {
        IProjectBuildConfiguration buildConf = Adapters.adapt(project.getAdapter(IProject.class),
                IProjectBuildConfiguration.class);
        if (buildConf != null && IProjectBuildConfiguration.Type.CMAKE_PROJECT.equals(buildConf.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Enables the project content generation logic to be run from a
     * standalone project creation wizard as well.<br/>
     * While the behaviour remains pretty much the same, the only difference
     * in the behaviour would be that the smart-bundle settings override
     * is not applied for project generation.
     */
    public void generateContent(IDDSCProject ddscProject, IPath buildPath, IPath bundlePath, boolean isProjectGen,
            IProgressMonitor monitor) throws CoreException {

        generateContent(ddscProject, buildPath, bundlePath, isProjectGen, false, monitor);
    }

    /**
     * Generate content for any Solution
     *
     * @param ddscProject   IDDSCProject
     * @param buildPath     IPath
     * @param bundlePath    IPath
     * @param isProjectGen  boolean
     * @param isSolutionGen boolean
     * @param monitor       IProgressMonitor
     * @throws CoreException
     */
    public void generateContent(IDDSCProject ddscProject, IPath buildPath, IPath bundlePath, boolean isProjectGen,
            boolean isSolutionGen, IProgressMonitor monitor) throws CoreException {
        monitor.beginTask("", 100); //$NON-NLS-1$

        // Legacy project upgrade
        CommonProjectUtils.upgradeLegacyProject(ddscProject);

        IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        if (packManager == null) {
            throw new CoreException(Status.error("DDSCProjectBuilder: Could not obtain device family Pack Manager")); //$NON-NLS-1$
        }
        // exists() is checked first so that mkdirs(), which returns false for a directory that
        // already exists, is only relied on when the path is missing.
        if (!(buildPath.toFile().exists() || buildPath.toFile().mkdirs())) {
            throw new CoreException(Status.error("Could not create build output path " + buildPath)); //$NON-NLS-1$
        }

        // load the components and conditions from the packs
        monitor.subTask(Messages.DDSCProjectBuilder_ProcessingPackComponents);
        List<ModuleDetails> packComponents = packManager.getPackComponentsList();
        Map<String, List<ConditionSet>> packConditions = packManager.getPackConditionsList();
        monitor.worked(15);

        // Next, read the project's configuration document.
        monitor.subTask(Messages.DDSCProjectBuilder_ReadingFSPConfigurationFile);
        Document configDoc = null;
        try {
            configDoc = DocumentUtils.parseDocument(ddscProject.getConfigurationFile());
        } catch (SAXException e) {
            throw new CoreException(Status.error("Error parsing document", e)); //$NON-NLS-1$
        }

        // The settings are kept in a field so assistants can read them through getConfigSettings
        // while generation runs; each call replaces them.
        configSettings = new ConfigurationSettings();
        configSettings.load(configDoc);
        IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(configSettings);

        // Load up all of the module data model
        ModulesModel components = new ModulesModel(familyContext);

        DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);
        ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(components, rapInfoProvider);
        conditionsEvaluator.addPacksConditions(packConditions);

        components.setConditionsEvaluator(conditionsEvaluator);
        components.setConfigurationSettingsProvider(settingsProvider);

        // load the components from the XML document
        components.loadFromXML(configDoc);

        // Add the pack modules to the list of modules that have been loaded from the XML
        // document
        components.addPackModules(packComponents);

        // add listener for changes in the AvailableDDSCComponentSelections property, which
        // keeps the module selections in sync with the component selections.
        configSettings.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("#AvailableDDSCComponentSelections#")) { //$NON-NLS-1$
                    List<AvailableDDSCComponent> availComponents = (List<AvailableDDSCComponent>) evt.getNewValue();
                    if (availComponents != null) {
                        for (AvailableDDSCComponent availComponent : availComponents) {
                            IModuleDetails module = components.findModule(availComponent.getKey());
                            // Only modules whose selection really changes are updated; keys with
                            // no module in the model are ignored.
                            if (module != null && module.getSelected() != availComponent.isSelected()) {
                                module.setSelected(availComponent.isSelected());
                            }
                        }
                    }
                }
            }
        });

        /*
         * When a smart bundle is given, the board, device and FSP version of the
         * bundle take precedence over the configuration settings. This does not
         * apply to project generation.
         */
        boolean boardOrDeviceOverride = false;
        if (bundlePath != null && !isProjectGen) {
            try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath)) {
                Document secureDoc = reader.getSecureDoc();
                ConfigurationSettings bundleSettings = new ConfigurationSettings();
                bundleSettings.load(secureDoc);

                /*
                 * Next, ensure that the FSP version defined in the bundle agrees with the
                 * current configuration. If not, transform modules both in the configSettings
                 * and the internal ModulesModel.
                 */
                String bundleFspVersion = (String) bundleSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
                String configFspVersion = (String) configSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
                // The bundle's FSP version wins: it is written through the settings provider and
                // every module is resolved again against it before the board and device are
                // compared.
                if (!configFspVersion.equals(bundleFspVersion)) {
                    settingsProvider.putSetting("#FSPVersion#", bundleFspVersion); //$NON-NLS-1$

                    HeadlessFSPComponentVersionResolver resolver = HeadlessFSPComponentVersionResolver
                            .createResolver(components, familyContext);
                    resolver.processFSPVersionChange(bundleFspVersion);
                }

                String bundleBoard = (String) bundleSettings.getPropertyValue("#Board#"); //$NON-NLS-1$
                String configBoard = (String) configSettings.getPropertyValue("#Board#"); //$NON-NLS-1$

                String bundleDevice = (String) bundleSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
                String configDevice = (String) configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$

                // A null board or device in the configuration settings throws here, because the
                // configuration value is the receiver of equals.
                if (!configBoard.equals(bundleBoard)) {
                    configSettings.setPropertyValue("#Board#", bundleBoard); //$NON-NLS-1$
                    boardOrDeviceOverride = true;
                }

                if (!configDevice.equals(bundleDevice)) {
                    configSettings.setPropertyValue("#TargetName#", bundleDevice); //$NON-NLS-1$
                    boardOrDeviceOverride = true;
                }
            } catch (IOException | SAXException e) {
                throw new CoreException(Status.error("Error reading smart bundle data", e)); //$NON-NLS-1$
            }
        }

        // Resolve loaded components to the active FSP and CMSIS-Pack
        ModuleUtils.saveAvailableComponentsSetting(components, settingsProvider, ddscProject, monitor);

        if (boardOrDeviceOverride) {
            // If the Smart Bundle had a Board or Device that was different than
            // that specified in the configuration file, update the component
            // selections for the new board and device.

            processBspComponentsChange();
        }
        SemVersion fspVersion = SemVersion
                .getValidatedVersion((String) configSettings.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$

        // The TrustZone support check is tied to the resolved FSP version, so it must run after
        // any version override from the bundle.
        ddscProject.startGeneration(d -> DDSCDeviceCapabilityDescriptor
                .createCapabilityDescriptor(familyContext, fspVersion, d).getTrustZoneSupport());

        /*
         * Apply the toolchain settings, unless the project's build configuration is
         * persistent.
         */
        if (!ddscProject.isBuildInfoPersistent()) {
            IToolchainSettingsContributor toolchainSettingsContributor = ToolchainSettingsContributorFactory
                    .getInstance().getToolchainSettingsContributor(familyContext);
            toolchainSettingsContributor.applyToolchainSettings(ddscProject, configSettings);
        }
        monitor.worked(10);

        String deviceName = (String) configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$

        // Get the list of content assist extension point pages that will provide content
        // for the project.
        IProgressMonitor contentAssistantMonitor = new SubProgressMonitor(monitor, 25, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
        List<IDDSCProjectGeneratorContentAssist> contentAssistants = DDSCProjectGeneratorContentAssistManager
                .getRegisteredExtensionPointPages(familyContext, deviceName, fspVersion);
        contentAssistantMonitor.beginTask(Messages.DDSCProjectBuilder_GeneratingProjectContent, contentAssistants.size());

        // If no processor name is available, use the name of the device core that
        // matches the project's core, taken from an installed FSP version.
        String core = rapInfoProvider.getProcessorName();
        // The fallback core is looked up in the highest installed FSP when the project's FSP is
        // not installed. If no core matches the project's device core, getName below throws a
        // NullPointerException.
        if (core == null) {
            String availableFsp = getAvailableFspVersion(ddscProject.getDeviceFamilyContext().getFamilyId(),
                    fspVersion.toString());
            ICmsisZoneDeviceCore deviceCore = ToolchainSettingsContributorFactory.getInstance()
                    .getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext())
                    .getDeviceCores(SemVersion.getValidatedVersion(availableFsp), deviceName,
                            ddscProject.getDeviceFamilyContext().getFamilyId())
                    .stream().filter(c -> c.getCore().toLowerCase(Locale.ENGLISH).equals(rapInfoProvider.getDeviceCore()))
                    .findAny().orElse(null);
            core = deviceCore.getName();
        }

        Document secureDoc = null;
        Document coreDoc = null;
        CmsisZoneAssignments azone = null;

        // The build path is stored in the settings before the content assistants run, so they can
        // read it there.
        configSettings.setPropertyValue("buildPath", buildPath); //$NON-NLS-1$
        /*
         * Without a smart bundle (and for solution generation), the zone assignments
         * are read from the .rzone resource.
         */
        if (!isSolutionGen && (ddscProject.isNonSecureProject() || bundlePath != null)) {
            monitor.subTask(Messages.DDSCProjectBuilder_ReadingSecureBundleData);

            /*
             * If not a project generation, copy import library to destination
             */
            IPath implibDestination = buildPath.append("secure.o"); //$NON-NLS-1$

            // process a previously generated smart bundle to extract
            // the: secure document; core document; implLib and azone
            try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath) ) {
                secureDoc = reader.getSecureDoc();
                ConfigurationSettings bundleSettings = new ConfigurationSettings();
                bundleSettings.load(secureDoc);

                // Before proceeding, ensure that the bundle settings are compatible with those
                // in the existing configuration (and therefore in the model objects)
                checkSettingsCompatible(configSettings, bundleSettings);

                if (ddscProject.isNonSecureProject()) {
                    coreDoc = reader.getCoreDoc(core);
                }

                if (!isProjectGen) {
                    File implibFile = implibDestination.toFile();

                    azone = reader.getCmsisZoneAssignments();
                    // An empty memory list is only fatal when multicore is disabled; the stale
                    // secure.o is deleted before throwing, so no older import library is linked in
                    // its place.
                    if (azone.getMemories().isEmpty() && !MULTICORE_ENABLED) {
                        // the smart bundle has no zone data, so remove any stale import library
                        Files.deleteIfExists(implibFile.toPath());
                        throw new CmsisZoneException(
                                "Smart bundle is incomplete (check preceding project build)"); //$NON-NLS-1$
                    }
                    if (ddscProject.isNonSecureProject()) {
                        // A non-secure project needs the import library for its own core, so a
                        // bundle built for other cores fails here rather than leaving secure.o out
                        // of date.
                        InputStream importLibrary = reader.getImportLibrary(core);
                        if (importLibrary == null) {
                            throw new CmsisZoneException("Smart bundle is incomplete (check preceding project build)"); //$NON-NLS-1$
                        }
                        Files.createDirectories(implibFile.getParentFile().toPath());
                        // REPLACE_EXISTING lets a repeated build overwrite secure.o from the
                        // previous run instead of failing on the existing file.
                        Files.copy(importLibrary, implibFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } else {
                    // for project generation, proceed even if the smart bundle
                    // does not contain zone assignments

                    try {
                        azone = reader.getCmsisZoneAssignments();
                        // During project generation a bundle without memories is treated as having
                        // no zones, so later steps take the same path as a project with no zone
                        // data.
                        if (azone.getMemories().isEmpty()) {
                            azone = null;
                        }
                    } catch (CmsisZoneException e) {
                        logger.warn("Could not load CMSIS-Zone assignments during project generation", e); //$NON-NLS-1$
                        azone = null;
                    }
                }
            } catch (FileNotFoundException | NoSuchFileException nsfe) {
                throw new CoreException(
                        Status.error(Messages.DDSCProjectBuilder_ErrorSmartBundleFileNotFound, nsfe));
            } catch (IOException | SAXException | CmsisZoneException e) {
                throw new CoreException(Status.error("Error reading smart bundle data", e)); //$NON-NLS-1$
            }
        } else {
            // Without a bundle, or for solution generation, the zones come from the device's rzone
            // file; this can be null when that file is absent and the project is not secure.
            azone = createAZoneFile(ddscProject, familyContext);
        }

        List<IModuleDetails> selectedComponents = components.getSelectedModules();

        // Extract the selected components from the Packs folder into the project.
        monitor.subTask(Messages.DDSCProjectBuilder_ExtractingComponent);
        IProgressMonitor componentExtractionMonitor = new SubProgressMonitor(monitor, 25,
                SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);

        IMessageStreamWriter raConsole = LoggingManager.getInstance()
                .getNewStreamWriter(familyContext.getFamilyId());
        boolean keepFiles = ddscProject.isKeepFiles();
        PackIOExtraction extractor = new PackIOExtraction();
        Set<String> extractionProblems = extractor.extractComponentsToProject(selectedComponents,
                packManager.getPacksFolder(), conditionsEvaluator,
                new FSPComponentMigrationAssistant(familyContext, fspVersion.toString()), ddscProject, !keepFiles,
                componentExtractionMonitor, raConsole);
        // A non-null set counts as failure even if it is empty; every problem becomes a warning
        // inside one MultiStatus.
        if (extractionProblems != null) {
            MultiStatus status = new MultiStatus(BUNDLE_ID, 0, "Error extracting CMSIS components", null); //$NON-NLS-1$
            for (String problem : extractionProblems) {
                status.add(Status.warning(problem));
            }
            throw new CoreException(status);
        }
        // The removed and added lists are read before doSuppressBuildWarnings runs, because that
        // method uses this flag to decide whether to rewrite the warning suppressions.
        this.componentsChanged = !extractor.getLastRemovedComponents().isEmpty()
                || !extractor.getNewlyAddedComponents().isEmpty();
        ModuleUtils.checkKnownPacksChanges(familyContext, components);

        if (raConsole != null) {
            try {
                raConsole.flush();
                raConsole.close();
            } catch (IOException e1) {
                logger.error("Console close error", e1); //$NON-NLS-1$
            }
        }

        // Now that the secure or non-secure content is available, process each content
        // assistant to add content to the project.
        addProjectContents(ddscProject, isProjectGen, configDoc, contentAssistantMonitor, contentAssistants, secureDoc,
                coreDoc, azone);

        // extraction complete, save the resolved components setting

        IProgressMonitor moduleParsingMonitor = new SubProgressMonitor(monitor, 20,
                SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
        // The available components are saved a second time after extraction, so the setting
        // reflects the modules as resolved from the packs.
        ModuleUtils.saveAvailableComponentsSetting(components, settingsProvider, ddscProject, moduleParsingMonitor);

        // Apply the (resolved) modules information to the project configuration, which
        // will be used in the build.
        monitor.subTask(Messages.DDSCProjectBuilder_ApplyingBuildSetttings);
        ProjectPackUtils prjPackUtils = new ProjectPackUtils(ddscProject);
        prjPackUtils.addModulesIncludeDirectoriesToProject(selectedComponents, conditionsEvaluator);

        // Add the module libraries to the project; the returned libraries are those
        // that may need to be deleted if the component configuration has changed

        List<String> removableLibs = prjPackUtils.addModulesLibrariesToProject(selectedComponents,
                conditionsEvaluator);
        prjPackUtils.addComponentSourceFoldersToProject(selectedComponents, conditionsEvaluator);

        // add a macro that defines the core of the project
        if (core == null) {
            // for a legacy project, retrieve the (one and only) core from the
            // CMSIS-Zone resource file.
            core = getLegacyProjectCore(familyContext, configSettings);
        }
        // The core macro is only added for a non-null core. The primary core macro is added only
        // when the first zone's core differs from this project's core.
        setCoreMacro(ddscProject, core);
        setPrimaryCoreMacro(ddscProject, core, azone);

        // if the legacy project default linker script was defined
        upgradeLegacyDefaultLinkerScript(ddscProject, configSettings);

        boolean linkerScriptsSpecified = prjPackUtils.setLinkerScriptsToProject(selectedComponents, conditionsEvaluator);
        // Without component-supplied scripts, default linker files are installed. A persistent
        // build configuration only rewrites files that differ; otherwise they are always
        // overwritten.
        if (!linkerScriptsSpecified) {
            // no linker scripts were specified by the selected components, so install
            // the default linker files into the project.
            LinkerScriptUtils.installLinkerFiles(ddscProject,
                    settingsProvider,
                    ddscProject.isBuildInfoPersistent() ? LinkerScriptUtils.ProjOptionOverwrite.ONLY_IF_DIFFERENT
                            : LinkerScriptUtils.ProjOptionOverwrite.YES,
                    true);
        }
        monitor.worked(5);

        // Remove any library files that no longer match the selected configuration
        prjPackUtils.deleteDeselectedComponentLibraries(removableLibs);

        doSuppressBuildWarnings(ddscProject, extractor, selectedComponents);

        // Write the AZone file if this is either a secure project, or a multicore aware build
        if ((ddscProject.isSecureProject() || MULTICORE_ENABLED) && azone != null) {
            File azoneFile = ddscProject.getLocation().append(".secure_azone").toFile(); //$NON-NLS-1$
            try (OutputStream azoneOutputStream = new FileOutputStream(azoneFile)) {
                azone.writeStream(azoneOutputStream);
            } catch (IOException | CmsisZoneException e) {
                throw new CoreException(Status.error("Error writing CMSIS-Zone assignments file", e)); //$NON-NLS-1$
            }

            // Also add the .secure_rzone resource file to the project

            File rzoneFile = ddscProject.getLocation().append(".secure_rzone").toFile(); //$NON-NLS-1$
            try (OutputStream rzoneOutputStream = new FileOutputStream(rzoneFile)) {
                azone.writeRzoneStream(rzoneOutputStream);
            } catch (IOException | CmsisZoneException e) {
                throw new CoreException(Status.error("Error writing CMSIS-Zone resources file", e)); //$NON-NLS-1$
            }
        }

        // For a non-secure project, extract the API files from the smart bundle.
        if (!isSolutionGen && ddscProject.isNonSecureProject()) {
            extractApiFiles(ddscProject, core, bundlePath);
        }

        // Set ordinal macro for multi-core configuration builds
        setProjectOrdinalMacro(ddscProject, azone);

        // Update clangd config file
        ClangdConfigHelper.updateClangdConfig(ddscProject, buildPath);

        // doneGeneration pairs with startGeneration above and is skipped if any earlier step
        // throws.
        contentAssistantMonitor.done();
        ddscProject.doneGeneration();
        monitor.worked(5);

        monitor.done();
    }

    /**
     * Adds the project contents for every registered extension point
     */
    private void addProjectContents(IDDSCProject ddscProject, boolean isProjectGen, Document configDoc,
            IProgressMonitor contentAssistantMonitor,
            List<IDDSCProjectGeneratorContentAssist> contentAssistants, Document secureDoc, Document coreDoc,
            CmsisZoneAssignments azone) throws CoreException {

        // Add the content for the selected components first, before the other
        // content assistants.

        for (IDDSCProjectGeneratorContentAssist contentAssistant : contentAssistants.stream()
                .sorted(Comparator.comparing(c -> c.getClass().getSimpleName().equals(COMPONENTS_CLASS_NAME)).reversed())
                .toList()) {
            try {
                contentAssistant.addProjectContents(ddscProject, configSettings, configDoc, secureDoc, coreDoc, azone,
                        contentAssistantMonitor, isProjectGen);
                contentAssistantMonitor.worked(1);
            } catch (Exception e) {
                throw new CoreException(Status.error("Error generating project content", e)); //$NON-NLS-1$
            }
        }
    }

    private CmsisZoneAssignments createAZoneFile(IDDSCProject ddscProject, IDeviceFamilyContext familyContext)
            throws CoreException {
        File rzoneFile = DDSCInterlockBundleGenerator.getRzonePath(configSettings, familyContext).toFile();
        // read the device's rzone resource file.
        if (rzoneFile.exists() || ddscProject.isSecureProject()) {
            try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
                return new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
            } catch (CmsisZoneException | IOException e) {
                throw new CoreException(Status.error("Error reading CMSIS-Zone resource file", e)); //$NON-NLS-1$
            }
        } else {
            return null;
        }
    }

    /**
     * Obtains the {@link ConfigurationSettings} that were loaded in during the
     * generation of project content. This method can be called by an
     * {@link IDDSCProjectGeneratorContentAssist} when it requires details other
     * than the content being generated to perform its own configuration.
     *
     * @return the {@link ConfigurationSettings}
     */
    public ConfigurationSettings getConfigSettings() {
        return configSettings;
    }

    public boolean isComponentsChanged() {
        return componentsChanged;
    }

    private void doSuppressBuildWarnings(IDDSCProject ddscProject, PackIOExtraction extractor,
            List<IModuleDetails> selectedComponents) {
        boolean suppressFSPCompanionWarnings = DDSCPreferencesUtils
                .getDDSCSuppressBuildWarningsFSPCompanionsOption(true);

        if (suppressFSPCompanionWarnings) {
            DDSCFolderSuppressionHelper suppressionUtils = new DDSCFolderSuppressionHelper(
                    ddscProject.getDeviceFamilyContext());

            List<IPath> suppressPaths = new ArrayList<>(
                    suppressionUtils.getProjectFoldersForWarningSuppression(selectedComponents));
            ContentGenPreferenceUtils cgPrefsUtils = new ContentGenPreferenceUtils(ddscProject);
            List<IPath> prevSuppressedPaths = cgPrefsUtils.getSuppressedThirdPartyBuildWarningPaths();
            // The paths are compared as sets, so ordering and duplicates do not count as a change.
            boolean suppressedFoldersChanged = !new HashSet<>(suppressPaths)
                    .equals(new HashSet<>(prevSuppressedPaths));
            String tcVersion = ddscProject.getToolchainVersion();
            String previousTcVersion = cgPrefsUtils.getToolchainVersion();

            boolean toolchainVersionChanged = !Objects.equals(tcVersion, previousTcVersion);

            List<IPath> unsuppressPaths = new ArrayList<>();
            // Only folders that were suppressed before and are no longer in the new list are
            // unsuppressed; the paths and toolchain version are saved after the update.
            if (componentsChanged || suppressedFoldersChanged || toolchainVersionChanged) {
                unsuppressPaths.addAll(prevSuppressedPaths);
                unsuppressPaths.removeAll(suppressPaths);
                ddscProject.getToolchainSettingsDelegate().setSuppressAllCompilerWarnings(suppressPaths,
                        unsuppressPaths);
                cgPrefsUtils.saveSuppressedThirdPartyBuildWarningPaths(suppressPaths);
                cgPrefsUtils.setToolchainVersion(tcVersion);
            }
        } else {
            ContentGenPreferenceUtils cgPrefsUtils = new ContentGenPreferenceUtils(ddscProject);
            List<IPath> lastSuppressedPaths = cgPrefsUtils.getSuppressedThirdPartyBuildWarningPaths();
            // When the preference is off, every previously suppressed folder is restored once and
            // the saved list is cleared, so later runs do nothing.
            if (!lastSuppressedPaths.isEmpty()) {
                ddscProject.getToolchainSettingsDelegate().setSuppressAllCompilerWarnings(List.of(),
                        lastSuppressedPaths);
                cgPrefsUtils.saveSuppressedThirdPartyBuildWarningPaths(List.of());
            }
        }

    }

    /**
     * The board and device are selected again against the saved component list. The listener is
     * only attached while those selections run, so only changes made by them are published, and it
     * is removed afterwards.
     */
    private void processBspComponentsChange() {

        @SuppressWarnings("unchecked")
        List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) configSettings
                .getPropertyValue("#AvailableDDSCComponents#"); //$NON-NLS-1$

        String boardId = (String) configSettings.getPropertyValue("#Board#"); //$NON-NLS-1$
        String deviceName = (String) configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
        String core = (String) configSettings.getPropertyValue("Core"); //$NON-NLS-1$
        BspConfiguration bspConfig = new BspConfiguration("bsp"); //$NON-NLS-1$
        bspConfig.init(components);

        // Publish the component selections when the BSP configuration changes them
        // while the board and device are selected.
        bspConfig.setConfigListener(src -> {
            if (src instanceof List<?>) {
                configSettings.setPropertyValue("#AvailableDDSCComponentSelections#", components); //$NON-NLS-1$
            }
        });

        bspConfig.selectBoard(boardId);
        bspConfig.selectDevice(deviceName, core);
        bspConfig.setConfigListener(null);
    }

    private static void upgradeLegacyDefaultLinkerScript(IDDSCProject project, ConfigurationSettings settings) {
        IPath path = LinkerScriptUtils.getDefaultLinkerScriptFile(project);

        // The legacy #DefaultLinkerScript# setting is only migrated when no default script has
        // been recorded yet. It is then placed under the project linker scripts folder.
        if (path.isEmpty()) {
            Object legacyScript = settings.getPropertyValue("#DefaultLinkerScript#"); //$NON-NLS-1$
            if (legacyScript instanceof String script) {
                String folder = LinkerScriptUtils.getProjectLinkerScriptsFolder();
                IPath legacyPath = new Path(folder).append(script);
                LinkerScriptUtils.saveDefaultLinkerScriptFile(project, legacyPath);
            }
        }
    }

    private void setCoreMacro(IDDSCProject project, String core) {
        if (core != null) {
            String family = project.getDeviceFamilyContext().getFamilyTag().toUpperCase(Locale.ROOT);
            project.setPreprocessorMacro(String.format(CORE_MACRO, family, core), true);
        }
    }

    private void setProjectOrdinalMacro(IDDSCProject project, CmsisZoneAssignments azone) {
        // The ordinal is one more than the zone count: no azone or no zones gives 1, and three
        // zones give 4.
        int ordinal = Optional.ofNullable(azone).map(CmsisZoneAssignments::getZones).map(List::size).orElse(0) + 1;
        String family = project.getDeviceFamilyContext().getFamilyTag().toUpperCase(Locale.ROOT);
        project.setPreprocessorMacro(String.format(ORDINAL_MACRO, family, ordinal), true);
    }

    private void setPrimaryCoreMacro(IDDSCProject project, String projectCore, CmsisZoneAssignments azone) {
        // The first zone's core is the primary core; with no zones, the project core is used and
        // no macro is added.
        String primaryCore = Optional.ofNullable(azone).map(CmsisZoneAssignments::getZones)
                .filter(z -> !z.isEmpty()).map(z -> z.get(0)).map(ICmsisZoneZone::getCore).orElse(projectCore);
        if (!Objects.equals(primaryCore, projectCore)) {
            String family = project.getDeviceFamilyContext().getFamilyTag().toUpperCase(Locale.ROOT);
            project.setPreprocessorMacro(String.format(PRIMARY_CORE_MACRO, family, primaryCore), true);
        }
    }

    private void extractApiFiles(IDDSCProject project, String core, IPath bundlePath) throws CoreException {
        DDSCApiProcessor processor = new DDSCApiProcessor();
        IPath projectPath = project.getLocation();
        IPath apiPath = new Path("api").append(core); //$NON-NLS-1$
        Set<IPath> apiIncludePaths = new LinkedHashSet<>();

        try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath)) {
            processor.readStream(reader.getApiStream(core));
            Set<String> files = new LinkedHashSet<>();
            files.addAll(processor.getUserFiles());
            processor.getModules().values().forEach(files::addAll);
            for (String file : files) {
                IPath relativePath = new Path(file);
                IPath destPath = projectPath.append(relativePath);
                File destFile = destPath.toFile();
                // Both paths are canonicalised first, so entries such as "../x" or symlinks that
                // resolve outside the project are rejected before anything is written.
                if (!isWithinFolder(projectPath.toFile(), destFile)) {
                    throw new CoreException(Status.error("NSC API file is outside the project: " + file)); //$NON-NLS-1$
                }
                IPath srcPath = apiPath.append(relativePath);

                // check if the file is different between the existing file and the smart bundle,
                // and only copy it over if different
                if (!ContentGenerationUtils.contentEqualsIgnoreEOL(destFile, reader.getEntryStream(srcPath))) {
                    InputStream input = reader.getEntryStream(srcPath);
                    FileUtils.copyToFile(input, destFile);
                }
                // The folder of each file is added as an include path; the LinkedHashSet keeps
                // first-seen order and drops duplicates.
                apiIncludePaths.add(relativePath.removeLastSegments(1));
            }
        } catch (IOException e) {
            throw new CoreException(Status.error("Error reading NSC API data", e)); //$NON-NLS-1$
        }

        apiIncludePaths.forEach(project::addIncludePath);
    }

    private static boolean isWithinFolder(File folder, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }

    private void checkSettingsCompatible(final ConfigurationSettings configSettings,
            final ConfigurationSettings bundleSettings) throws CoreException {
        checkSettingsMatch(configSettings, bundleSettings, "#FSPVersion#", //$NON-NLS-1$
                Messages.DDSCProjectBuilder_SettingFspVersion);
        checkSettingsMatch(configSettings, bundleSettings, "#TargetName#", //$NON-NLS-1$
                Messages.DDSCProjectBuilder_SettingDevice);
    }

    private void checkSettingsMatch(ConfigurationSettings configSettings, ConfigurationSettings bundleSettings,
            String settingId, String settingDisplay) throws CoreException {
        String configSetting = (String) configSettings.getPropertyValue(settingId);
        String bundleSetting = (String) bundleSettings.getPropertyValue(settingId);

        // A null configuration value throws a NullPointerException instead of reporting a
        // mismatch.
        if (!configSetting.equals(bundleSetting)) {
            throw new CoreException(Status.error(MessageFormat
                    .format(Messages.DDSCProjectBuilder_SettingMismatch, settingDisplay, configSetting, bundleSetting)));
        }
    }

    private static String getLegacyProjectCore(final IDeviceFamilyContext familyContext,
            final ConfigurationSettings settings) throws CoreException {
        File rzoneFile = getRzonePath(settings, familyContext).toFile();
        if (rzoneFile.canRead()) {
            try (InputStream rzoneInputStream = new FileInputStream(rzoneFile)) {
                CmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(),
                        rzoneInputStream);
                // Only the first core listed in the rzone device is used; a device with no cores
                // throws NoSuchElementException, which is not caught.
                return azone.getDevice().getCores().iterator().next().getName();
            } catch (CmsisZoneException | IOException e) {
                throw new CoreException(Status.error("Error reading CMSIS-Zone data", e)); //$NON-NLS-1$
            }
        }
        return null;
    }

    private static IPath getRzonePath(final ConfigurationSettings settings, final IDeviceFamilyContext familyContext) {
        String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
        String fspVersion = (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
        SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
        IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance()
                .getSupportLocations(familyContext);
        return supportLocations.getVersionedCMSISZoneResourceLocation(semVersion).append(deviceName)
                .addFileExtension("rzone"); //$NON-NLS-1$

    }

    private String getAvailableFspVersion(String deviceFamilyId, String currentFsp) {
        IPackIOManager manager = PackIOManagerFactory.getInstance().getPackManager(deviceFamilyId);

        if (manager == null) {
            // no pack manager is available for the device family
            return null;
        }
        // Duplicate pack versions collapse into a set; if none are installed, null is returned.
        Set<String> installedFspVersions = Set.copyOf(manager.getFSPPackFilesVersions().values());

        if (!installedFspVersions.contains(currentFsp)) {
            // return the highest available version
            return installedFspVersions.stream().map(SemVersion::getValidatedVersion)
                    .max((v1, v2) -> SemVersion.compareVersions(v1, v2, true)).map(SemVersion::toString).orElse(null);
        }
        return currentFsp;
    }

}
