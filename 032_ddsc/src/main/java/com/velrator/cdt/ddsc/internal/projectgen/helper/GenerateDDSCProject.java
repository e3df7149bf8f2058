/*
 * Builds the content of a newly created project from the wizard's settings. It applies the wizard
 * choices to the project, then obtains the project configuration document by copying the template
 * file, extracting it from a pack, or merging solution fragments. It loads modules and pack
 * conditions into a modules model, selects the BSP and generator-requested modules, writes the
 * configuration XML plus a separate .secure_xml document, applies toolchain settings and runs the
 * project builder. init must be called before mainProcess, because the module list and condition
 * map it stores in fields are read there and in the fragment merge. The wizard settings object is
 * shared state: several steps write properties into it that later steps read or save into the
 * document.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper;
import com.velrator.cdt.ddsc.contentgen.internal.config.PinConfiguration;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonFileUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packs.persist.EditorPacksListPersist;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.ContentGenAssistUtils;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.DDSCProjectGeneratorContentAssistManager;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Generate DDSC Project
 */
public class GenerateDDSCProject
{
    /**
     * Line separator of the running platform; error messages start with two of these so the text
     * stands apart from any prefix the caller adds.
     */
    protected static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Simple class name of the content generator that the sort in mainProcess moves to the front
     * of the generator list.
     */
    private static final String FRAGMENT_LOADER_NAME = "SwpProjectGenAssist"; //$NON-NLS-1$

    /**
     * Appended to the target name to form the default pin file name, so a target T gives T.pincfg.
     */
    private static final String PIN_CONFIG_FILE_EXTENSION = ".pincfg"; //$NON-NLS-1$

    /**
     * The property defaults to "true", so the flag is true unless the property is set to some
     * other value; the comparison is case-sensitive, so only the exact text "true" enables it.
     */
    private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(
                    System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

    /**
     * Wizard settings, guaranteed non-null by the constructor; read throughout and also written to
     * (version, pin file name, template XML paths, configuration fragments) so later steps see
     * earlier results.
     */
    private ConfigurationSettings wizardPageData;
    private IDeviceFamilyContext familyContext;
    /**
     * Pack modules loaded by init; null until init has run.
     */
    private List<ModuleDetails> packsModulesList;
    /**
     * Pack conditions keyed by name, loaded by init and handed to each conditions evaluator built
     * here; null until init has run.
     */
    private Map<String, List<ConditionSet>> packsConditionsList;

    /**
     * Resolved once from the family context in the constructor and never null afterwards, since a
     * null result makes the constructor throw.
     */
    private IPackIOManager packManager;

    /**
     * 
     * @param wizardPageData
     * @param familyContext
     */
    public GenerateDDSCProject(ConfigurationSettings wizardPageData, IDeviceFamilyContext familyContext)
    {
        this.wizardPageData = wizardPageData;
        this.familyContext = familyContext;

        // Both arguments must be non-null, and a pack manager must exist for the family context;
        // any other case ends in IllegalArgumentException, so no instance exists without a pack
        // manager.
        if (wizardPageData != null && familyContext != null)
        {
            packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
            if (packManager == null)
            {
                throw new IllegalArgumentException("Unable to obtain Pack Manager for GenerateDDSCProject"); //$NON-NLS-1$
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid argument for GenerateDDSCProject");
        }
    }

    /**
     * Get the wizard page data.
     * 
     */
    protected ConfigurationSettings getWizardPageData()
    {
        return wizardPageData;
    }

    /**
     * Parse document for data settings.
     * 
     * @param configDoc
     *            the configuration file document
     * 
     * @return the configuration settings object
     */
    private static ConfigurationSettings parseDocumentForDataSettings(Document configDoc)
    {
        // Uses a fresh settings object rather than the wizard data, so values read from the
        // template document do not overwrite wizard values unless a step copies them across.
        ConfigurationSettings projectTemplateConfigSettings = new ConfigurationSettings();
        projectTemplateConfigSettings.load(configDoc);

        return projectTemplateConfigSettings;
    }

    /**
     * Load the pack modules and conditions.
     * 
     * @param monitor
     */
    public void init(IProgressMonitor monitor)
    {
        // Reports two units of work, one per list, so the caller's monitor must allow for them.
        // Both results are kept in fields; calling mainProcess first leaves them null when they
        // are passed to the evaluator and the modules model.
        monitor.subTask(Messages.GenerateDDSCProject_ProcessingModules);
        packsModulesList = getPackManager().getPackComponentsList();
        monitor.worked(1);

        monitor.subTask(Messages.GenerateDDSCProject_ProcessingConditions);
        packsConditionsList = getPackManager().getPackConditionsList();
        monitor.worked(1);
    }

    /**
     * Generate the project content.
     * 
     * @param ddscProject
     * @param monitor
     * 
     * @throws GenerateDDSCException
     */
    public IStatus mainProcess(IDDSCProject ddscProject, IProgressMonitor monitor) throws GenerateDDSCException
    {
        // Nine units, matching the nine split(1) calls below; the split inside the configuration
        // fragments branch runs only when the builder returns fragments.
        SubMonitor subMon = SubMonitor.convert(monitor, 9);

        // Runs before anything else so the project already carries the wizard's secure type,
        // bundle path and compiler type when later steps query it.
        initializeDdscProject(ddscProject);

        subMon.subTask(Messages.GenerateDDSCProject_CopyingTemplateFiles);
        subMon.split(1);
        // The wizard must store a PredefinedProjectTemplate under this key; any other type fails
        // the cast here.
        PredefinedProjectTemplate selectedProjectTemplate =
                        (PredefinedProjectTemplate) wizardPageData.getPropertyValue("#PredefinedProjectTemplate#"); //$NON-NLS-1$
        // The returned document is the working configuration that the rest of the method fills
        // with modules and settings and writes to disk.
        Document configDoc = copyProjectTemplateFiles(ddscProject, selectedProjectTemplate);

        // Load Modules from bsp_config, select default and get available modules
        subMon.subTask(Messages.GenerateDDSCProject_LoadingModules);
        subMon.split(1);
        // The evaluator is built over the same model and gets the pack conditions before any XML
        // is loaded. The model then loads the template document, adds pack modules and selects the
        // BSP, in the same order as mergeConfigFragments.
        ModulesModel modelModules = new ModulesModel(familyContext);

        IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(wizardPageData);
        DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);
        ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(modelModules, rapInfoProvider);
        conditionsEvaluator.addPacksConditions(packsConditionsList);

        modelModules.setConditionsEvaluator(conditionsEvaluator);
        modelModules.setConfigurationSettingsProvider(settingsProvider);
        modelModules.loadFromXML(configDoc);
        modelModules.addPackModules(packsModulesList);
        selectBSPComponent(modelModules);

        // Store the project's modules list to preferences
        EditorPacksListPersist.save(ddscProject.getDeviceFamilyContext(),
                        ModuleUtils.createKnownPacksList(getPackManager().getPackFilesList(null)));

        // Stores the list of available components for the project, using one unit of progress.
        ModuleUtils.saveAvailableComponentsSetting(modelModules, settingsProvider, ddscProject, subMon.split(1));

        subMon.split(1);
        // Null for solution generation, when no secure document is needed, or when reading the
        // bundle fails.
        Document referencedDoc = getSecureDoc(ddscProject);
        // Empty document whose root element has the same name as the configuration document;
        // generators fill it and, when the block below runs, it is written to .secure_xml.
        Document smartDoc = ContentGenerationUtils.createConfigurationDocument(configDoc.getDocumentElement().getNodeName());

        // Sort contents generators so that swp gen is run first
        List<IDDSCProjectGeneratorContentAssist> generators =
                        getContentGenerators(getFamilyContext(), wizardPageData).stream()
                                        .sorted(Comparator.comparing(c -> c.getClass().getSimpleName().equals(FRAGMENT_LOADER_NAME)).reversed())
                                        .collect(Collectors.toList());

        // Each generator sees both documents, the secure document and the wizard data, and returns
        // the components it needs; each one found in the model is selected, and keys the model
        // does not know are ignored.
        for (IDDSCProjectGeneratorContentAssist generator : generators)
        {
            // Run through the initialisation for each loaded generator
            List<AvailableDDSCComponent> comps = generator.setInitialPgConfig(ddscProject.getDeviceFamilyContext(),
                            configDoc, smartDoc, referencedDoc, wizardPageData);

            for (AvailableDDSCComponent comp : comps)
            {
                IModuleDetails mod = modelModules.findModule(comp.getKey());
                if (mod != null && !mod.getSelected())
                {
                    mod.setSelected(true);
                }
            }
        }

        subMon.split(1);
        // Module selections are written into the document first, then the wizard settings, so both
        // end up in the saved file.
        modelModules.saveToXML(configDoc);
        wizardPageData.save(configDoc);

        // Save Non Secure Doc if secured project
        if (ddscProject.isSecureProject() || MULTICORE_ENABLED)
        {
            // The wizard settings are saved into the generator-filled document before it is
            // written, so the file carries both.
            wizardPageData.save(smartDoc);

            // Get target folder
            File newSecureFile = ddscProject.getLocation().append(".secure_xml").toFile(); //$NON-NLS-1$
            try
            {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
                // Output property recognised by the JDK's Xalan-based transformer; together with
                // INDENT it gives two-space indentation.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

                transformer.transform(new DOMSource(smartDoc), new StreamResult(newSecureFile));
            }
            catch (TransformerFactoryConfigurationError | TransformerException e)
            {
                // Unlike most failures in copyProjectTemplateFiles, which are only logged, a
                // failure here aborts the whole generation.
                throw new GenerateDDSCException("Error generating secure configuration file", e);
            }

        }

        monitor.subTask(Messages.GenerateDDSCProject_SavingConfigurationFile);
        subMon.split(1);
        // First write of the project configuration file, before toolchain settings and content
        // generation run.
        saveProjectConfigurationFile(ddscProject, configDoc);

        // Apply toolchain-specific settings (before content generation)
        IToolchainSettingsContributor toolchainSettingsContributor =
                        ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(familyContext);
        toolchainSettingsContributor.applyToolchainSettings(ddscProject, wizardPageData);

        subMon.subTask(Messages.GenerateDDSCProject_GeneratingProjectContent);

        // Generate content using extension points from all registered extensions
        try
        {
            // Same flag that getSecureDoc reads; a missing value counts as false.
            boolean isSolutionGen = Boolean.TRUE.equals(wizardPageData.getPropertyValue("isSolutionGeneration")); //$NON-NLS-1$

            DDSCProjectBuilder ddscProjectBuilder = new DDSCProjectBuilder();
            // Content goes to getBuildPath, which subclasses may override; the secure bundle path
            // may be null when none was set on the project.
            ddscProjectBuilder.generateContent(ddscProject, getBuildPath(ddscProject), ddscProject.getSecureBundlePath(null), true,
                            isSolutionGen, subMon.split(1));

            // The builder exposes the settings it loaded; if they contain configuration fragments,
            // these are copied into the wizard data and the configuration file is written a second
            // time.
            ConfigurationSettings configurationSettings = ddscProjectBuilder.getConfigSettings();

            Object configrationFragments = configurationSettings.getPropertyValue("#ConfigurationFragments#"); //$NON-NLS-1$
            // Initialize Wizard Data with Loaded Configuration Data
            if (configrationFragments != null)
            {
                wizardPageData.setPropertyValue("#ConfigurationFragments#", configrationFragments); //$NON-NLS-1$
                // Write the configuration fragments into the configuration document
                wizardPageData.save(configDoc);

                monitor.subTask(Messages.GenerateDDSCProject_SavingConfigurationFile);
                subMon.split(1);

                saveProjectConfigurationFile(ddscProject, configDoc);
            }

        }
        catch (CoreException e)
        {
            // Uses the message of the exception wrapped in the status when there is one, otherwise
            // an empty string, so the text reads "Error generating project content. " followed by
            // that detail; the CoreException stays attached as the cause.
            Throwable statusException = e.getStatus() != null ? e.getStatus().getException() : null;
            String detailErrorMessage = statusException != null ? statusException.getMessage() : ""; //$NON-NLS-1$
            throw new GenerateDDSCException("Error generating project content. " + detailErrorMessage, e);

        }

        // Last step and the status returned to the caller; it receives the final progress unit.
        return createProjectTypeSpecificResources(ddscProject, subMon.split(1));
    }

    /**
     * Add resources specific to project type
     * 
     * @param ddscProject
     * @param monitor
     * @return the status
     */
    protected IStatus createProjectTypeSpecificResources(IDDSCProject ddscProject, IProgressMonitor monitor) throws GenerateDDSCException
    {
        // Does nothing by default and reports success; subclasses override it to add resources for
        // their project type.
        return Status.OK_STATUS;
    }

    /**
     * Returns path where the generator should place generated code
     */
    protected IPath getBuildPath(IDDSCProject ddscProject)
    {
        // Default is the project root; subclasses may return another folder for generated code.
        return ddscProject.getLocation();
    }

    /**
     * Get the device family context.
     */
    protected IDeviceFamilyContext getFamilyContext()
    {
        return familyContext;
    }

    /**
     * Get the Pack Manager.
     */
    protected IPackIOManager getPackManager()
    {
        return packManager;
    }

    /**
     * Applies the wizard choices through the project's initializer adapter; if the project does
     * not adapt to it, none of these values are set.
     */
    private void initializeDdscProject(IDDSCProject ddscProject)
    {
        IDDSCProjectInitializer rapInit = Adapters.adapt(ddscProject, IDDSCProjectInitializer.class);
        if (rapInit != null)
        {
            // Only a stored Boolean.TRUE marks a C++ project; a missing value or any other object
            // gives false.
            rapInit.setCppProject(Boolean.TRUE.equals(wizardPageData.getPropertyValue("#isCppProject#"))); //$NON-NLS-1$
            // Set if Secured/Non-secured
            Object secType = wizardPageData.getPropertyValue("#TrustZoneSecurity#"); //$NON-NLS-1$
            // Values other than "SECURE" and "NONSECURE", including a missing value, leave the
            // TrustZone type untouched.
            if ("SECURE".equals(secType)) //$NON-NLS-1$
            {
                rapInit.setTzType(IDDSCProjectInitializer.TzType.SECURE);
            }
            else if ("NONSECURE".equals(secType)) //$NON-NLS-1$
            {
                rapInit.setTzType(IDDSCProjectInitializer.TzType.NON_SECURE);
            }

            // Set if secure path exists
            IPath bundlePath = (IPath) wizardPageData.getPropertyValue("secureBundleLocation"); //$NON-NLS-1$
            if (bundlePath != null)
            {
                rapInit.setSecureBundlePath(bundlePath);
            }

            // Set if executable/library
            boolean isLibraryProject = Boolean.TRUE.equals(wizardPageData.getPropertyValue("isLibraryProject")); //$NON-NLS-1$

            // Library flag picks a static library, otherwise an executable; a missing flag gives
            // an executable.
            rapInit.setBuildArtefactType(isLibraryProject ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE);

            Object selectToolchain = wizardPageData.getPropertyValue("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
            // Objects.toString turns a missing value into the text "null", which is then what the
            // toolchain lookup receives.
            CompilerType compilerType = CommonToolchainUtils.getCompilerTypeInfo(Objects.toString(selectToolchain)).getCompilerType();

            rapInit.setCompilerType(compilerType);
        }
    }

    /**
     * Copy the project template configuration files into the project and load the configuration document
     * 
     * @param ddscProject
     *            - the DDSC Project object
     * @param selectedProjectTemplate
     *            - the selected project template
     * @return the loaded configuration document
     * @throws GenerateDDSCException
     */
    private Document copyProjectTemplateFiles(IDDSCProject ddscProject, PredefinedProjectTemplate selectedProjectTemplate)
                    throws GenerateDDSCException
    {
        // Determine project template file (location in file system or in pack)
        IPath projectTemplateFilePath = new Path(selectedProjectTemplate.getProjectTemplateFileName());

        // Project Template File Path (location) in Pack
        IPath projectTemplateFolderPath = projectTemplateFilePath.removeLastSegments(1);
        // Path of the configuration file next to the template file; for pack templates its string
        // form is also the entry name extracted from the pack archive.
        IPath configFileProjectTemplate = projectTemplateFolderPath.append(CommonProjectUtils.getProjectConfigurationFileName());
        // Destination in the project root; both branches below make sure the configuration file
        // ends up here before it is parsed.
        IPath configFileNewProject = ddscProject.getLocation().append(CommonProjectUtils.getProjectConfigurationFileName());

        // Template chosen as a configuration file itself: copy it and its optional side files
        // straight from the template folder.
        if (projectTemplateFilePath.lastSegment().equals(CommonProjectUtils.getProjectConfigurationFileName()))
        {
            // Copy DDSC configuration file itself
            if (!CommonProjectUtils.copyFilesToProjectRoot(ddscProject, Arrays.asList(new File[]
                { configFileProjectTemplate.toFile() })))
            {
                throw new GenerateDDSCException(EOL + EOL + "Error: Failed to find required project templates configuration files");
            }

            // The stored version is compared with the installed one; when they differ, the wizard
            // value is replaced and the project settings are rewritten with the installed version,
            // and a failure there is only logged.
            String fspVersion = (String) wizardPageData.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
            String availableFspVersion = ContentGenAssistUtils.getInstalledFspVersion(ddscProject.getDeviceFamilyContext(), fspVersion);

            if (!fspVersion.equals(availableFspVersion))
            {
                wizardPageData.setPropertyValue("#FSPVersion#", availableFspVersion); //$NON-NLS-1$

                try
                {
                    DDSCConfigurationHelper ddscConfigurationHelper = new DDSCConfigurationHelper(ddscProject, availableFspVersion);
                    ddscConfigurationHelper.initialize();
                    ddscConfigurationHelper.save();
                }
                catch (CoreException e)
                {
                    ILog.get().error("Error saving project configuration settings file", e); //$NON-NLS-1$
                }
            }

            // Each side file is copied only when it exists and is readable; missing ones are
            // skipped silently.
            IPath secureAzone = projectTemplateFolderPath.append(".secure_azone"); //$NON-NLS-1$
            copyFileIfExists(ddscProject, secureAzone);

            // Get secure xml path
            IPath secureXml = projectTemplateFolderPath.append(".secure_xml"); //$NON-NLS-1$
            copyFileIfExists(ddscProject, secureXml);

            // Get .api_xml path
            IPath apiXml = projectTemplateFolderPath.append(".api_xml"); //$NON-NLS-1$
            copyFileIfExists(ddscProject, apiXml);

            // Set Full Path for xml to use
            wizardPageData.setPropertyValue("SECURE_XML_TEMPLATE_PATH", secureXml.toOSString()); //$NON-NLS-1$
            wizardPageData.setPropertyValue("API_XML_TEMPLATE_PATH", apiXml.toOSString()); //$NON-NLS-1$
        }
        else
        {
            // Solution templates have no configuration file to extract; their document is merged
            // from fragments below.
            if (!PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_SOLUTION.equals(selectedProjectTemplate.getTemplateOrigin()))
            {
                // Determine the pack file path
                IPath packFile = packManager.getPacksFolder().append(selectedProjectTemplate.getPackShortName());

                // Extract project template file from pack
                Set<String> filesToExtract = Set.of(configFileProjectTemplate.toString());
                // Extracts only the one entry into the project root, forcing overwrite; anything
                // other than exactly one extracted file is an error.
                CommonUnzipUtils.ExtractedFilesResult extractionResult = CommonUnzipUtils.unzipSpecificFiles(packFile.toOSString(),
                                ddscProject.getLocation().toFile(), filesToExtract, false,
                                EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_FORCE), null);

                if (extractionResult.getExtractedFilesCount() != 1)
                {
                    throw new GenerateDDSCException(EOL + EOL + "Error: Failed to extract required project templates configuration file.");
                }
            }
        }

        // Open configuration file of project template (either copied from pack or obtained from solution definition)
        Document configDoc = null;

        // Non-solution templates are parsed from the file placed in the project root; solution
        // templates are merged from fragment files.
        if (!PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_SOLUTION.equals(selectedProjectTemplate.getTemplateOrigin()))
        {
            try
            {
                // Open the project configuration settings file
                File fConfigFile = configFileNewProject.toFile();
                configDoc = DocumentUtils.parseDocument(fConfigFile);
            }
            catch (Exception e)
            {
                ILog.get().error("Error parsing project configuration settings file", e); //$NON-NLS-1$
                throw new GenerateDDSCException(EOL + EOL + "Error: Failed to open project configuration settings file.");
            }
        }
        else
        {
            try
            {
                // Open fragments and merge them into a single document
                configDoc = mergeConfigFragments(ddscProject, selectedProjectTemplate.getConfigFragmentFilePaths());
            }
            catch (SAXException | CoreException e)
            {
                ILog.get().error("Error merging configuration fragments", e); //$NON-NLS-1$
                throw new GenerateDDSCException(EOL + EOL + "Error: Failed to merge configuration fragments of the project template.");
            }
        }

        // Read settings from loaded DDSC configuration
        ConfigurationSettings cfgSettings = parseDocumentForDataSettings(configDoc);

        String targetFullName = (String) wizardPageData.getPropertyValue("#TargetName#"); //$NON-NLS-1$

        String pinConfigShortName;

        // Determine the pin configuration file name
        if (projectTemplateFilePath.lastSegment().equals(CommonProjectUtils.getProjectConfigurationFileName()))
        {
            // partial custom (i.e. old custom) -> use pin file name from configuration file
            pinConfigShortName = (String) cfgSettings.getPropertyValue("#pinconfiguration#"); //$NON-NLS-1$
        }
        else if (selectedProjectTemplate.getUseCustomPinFile())
        {
            // full custom -> use pin file name from configuration file and add it to the wizard data
            pinConfigShortName = (String) cfgSettings.getPropertyValue("#pinconfiguration#"); //$NON-NLS-1$

            // A custom pin file template must name its pin file in the document; a missing or
            // empty name aborts generation.
            if (pinConfigShortName == null || pinConfigShortName.isEmpty())
            {
                throw new GenerateDDSCException(EOL + EOL + "Error: Failed to open project configuration settings file.");
            }

            projectTemplateFolderPath.append(pinConfigShortName);
        }
        else
        {
            // fully default
            // Determine the default pin configuration file location
            SemVersion ddscFSPVersion =
                            SemVersion.getValidatedVersion((String) wizardPageData.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
            IDDSCSupportLocations supportLocations =
                            DDSCSupportLocationsFactory.getInstance().getSupportLocations(getFamilyContext());

            IPath standardPinConfigsFolder = supportLocations.getVersionedPinConfigLocation(ddscFSPVersion);

            // Generate pin configuration file name
            pinConfigShortName = targetFullName + PIN_CONFIG_FILE_EXTENSION;

            // A missing folder gives a null path, which is then checked in the same way as a
            // missing file.
            IPath pinConfigFilename =
                            standardPinConfigsFolder != null ? standardPinConfigsFolder.append(pinConfigShortName) : null;

            // If the file is not there, a warning is logged and the name becomes empty, so the
            // document records no pin file.
            if (!CommonFileUtils.getFileExist(pinConfigFilename))
            {
                ILog.get().warn("Pin configuration file '" + pinConfigShortName + "' not found"); //$NON-NLS-1$ //$NON-NLS-2$
                pinConfigShortName = new String();
            }

            // Update CFG File with pin file
            cfgSettings.setPropertyValue("#pinconfiguration#", pinConfigShortName); //$NON-NLS-1$
            // Writes the chosen name, empty or not, back into the configuration document.
            cfgSettings.save(configDoc);
        }

        // set the pin configuration file name to the wizard data to be used later
        wizardPageData.setPropertyValue("#pinconfiguration#", pinConfigShortName); //$NON-NLS-1$

        return configDoc;
    }

    /**
     * Builds one configuration document from several fragment files by loading each into the
     * configuration models and saving the combined result.
     */
    private Document mergeConfigFragments(IDDSCProject project, List<IPath> configFragmentPaths) throws SAXException, CoreException
    {
        List<Document> configFragments = new ArrayList<>();

        for (IPath configFragmentPath : configFragmentPaths)
        {
            // A missing path or a directory is logged and skipped; parse results that come back
            // null are dropped as well.
            if (configFragmentPath.toFile().isFile())
            {
                Document configFragment = DocumentUtils.parseDocument(configFragmentPath.toFile());
                if (configFragment != null)
                {
                    configFragments.add(configFragment);
                }
            }
            else
            {
                ILog.get().warn("Configuration fragment file missing: " + configFragmentPath);
            }
        }

        // At least one fragment must load; this also guarantees that get(0) below has an element.
        if (configFragments.isEmpty())
        {
            throw new CoreException(Status.error("No configuration fragment found"));
        }

        // Load Modules from bsp_config, select default and get available modules
        ModulesModel modelModules = new ModulesModel(familyContext);
        IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(wizardPageData);
        DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, project);
        ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(modelModules, rapInfoProvider);
        conditionsEvaluator.addPacksConditions(packsConditionsList);

        modelModules.setConditionsEvaluator(conditionsEvaluator);
        modelModules.setConfigurationSettingsProvider(settingsProvider);

        for (Document configFragment : configFragments)
        {
            modelModules.loadFromXML(configFragment);
        }

        modelModules.addPackModules(packsModulesList);

        String fspVersion = (String) wizardPageData.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
        // The filtered modules are turned into the available-components list that initialises both
        // the BSP and the SWP configurations.
        List<IModuleDetails> listFilteredModules = modelModules.getFilteredModules(true, true);
        List<AvailableDDSCComponent> availableComponents =
                        ModuleUtils.getModulesListForAvailableModulesEvent(listFilteredModules, fspVersion, project,
                                        project.getDeviceFamilyContext(), null);

        String boardId = (String) wizardPageData.getPropertyValue("#Board#"); //$NON-NLS-1$
        String deviceName = (String) wizardPageData.getPropertyValue("#TargetName#"); //$NON-NLS-1$
        String core = (String) wizardPageData.getPropertyValue("Core"); //$NON-NLS-1$
        String rtosId = (String) wizardPageData.getPropertyValue("#RTOS#"); //$NON-NLS-1$

        // Board and device are selected before fragments load; clock data is loaded in a second
        // pass after each fragment's main data.
        BspConfiguration bspConfiguration = new BspConfiguration("bsp");
        bspConfiguration.init(availableComponents, new FSPComponentMigrationAssistant(familyContext, fspVersion));
        bspConfiguration.selectBoard(boardId);
        bspConfiguration.selectDevice(deviceName, core);
        configFragments.forEach(bspConfiguration::load);
        configFragments.forEach(bspConfiguration::loadClocks);

        PinConfiguration pinConfiguration = new PinConfiguration(project, settingsProvider);
        pinConfiguration.init();
        configFragments.forEach(pinConfiguration::load);

        // ICU, ELC and link map configurations are given the BSP configuration before loading,
        // since each load follows it.
        IcuConfiguration icuConfiguration = new IcuConfiguration();
        icuConfiguration.setBspConfiguration(bspConfiguration);
        configFragments.forEach(configFragment -> icuConfiguration.load(configFragment, null));

        ElcConfiguration elcConfiguration = new ElcConfiguration();
        elcConfiguration.setBspConfiguration(bspConfiguration);
        configFragments.forEach(configFragment -> elcConfiguration.load(configFragment, null));

        LinkMapConfiguration linkMapConfiguration = new LinkMapConfiguration();
        linkMapConfiguration.setBspConfiguration(bspConfiguration);
        configFragments.forEach(linkMapConfiguration::load);

        // The SWP configuration gets the secure type and compiler name from the project and is
        // linked to every other configuration before it merges each fragment and finishes with
        // postLoadInitialization.
        SwpConfiguration swpConfiguration = new SwpConfiguration("swp", familyContext, project.isSecureProject(),
                        project.isNonSecureProject(), project.getCompilerType().name());
        swpConfiguration.setRtos(rtosId);
        swpConfiguration.init(availableComponents, new FSPComponentMigrationAssistant(familyContext, fspVersion));
        swpConfiguration.setBspConfiguration(bspConfiguration);
        swpConfiguration.setIcuConfiguration(icuConfiguration);
        swpConfiguration.setEventLinkConfiguration(elcConfiguration);
        swpConfiguration.setPinConfiguration(pinConfiguration);
        swpConfiguration.setLinkMapConfiguration(linkMapConfiguration);
        configFragments.forEach(swpConfiguration::merge);
        swpConfiguration.postLoadInitialization();

        // The merged document takes the root element name of the first fragment.
        Document mergedConfig = DocumentUtils.newDocument(configFragments.get(0).getDocumentElement().getNodeName());
        // Each configuration writes its part into the merged document, and the modules model adds
        // its module list last.
        swpConfiguration.save(mergedConfig, null, null, null, project);
        bspConfiguration.save(mergedConfig, null, project.isNonSecureProject());
        icuConfiguration.save(mergedConfig);
        elcConfiguration.save(mergedConfig);
        pinConfiguration.save(mergedConfig, null, project);
        linkMapConfiguration.save(mergedConfig);

        modelModules.saveToXML(mergedConfig);

        // The bootloader setting of the project follows whether the merged SWP configuration
        // reports a bootloader.
        BootloaderUtils.setBootloader(project, swpConfiguration.hasBootloader());

        return mergedConfig;
    }

    /**
     * canRead is false for missing files, so absent optional files are skipped; the result of the
     * copy is not checked.
     */
    private void copyFileIfExists(IDDSCProject project, IPath filePath)
    {
        File file = filePath.toFile();
        if (file.canRead())
        {
            CommonProjectUtils.copyFilesToProjectRoot(project, Arrays.asList(new File[]
            { file }));
        }
    }

    /**
     * A missing BSP key becomes an empty string, and a module is selected only if the model finds
     * one for the key.
     */
    private void selectBSPComponent(ModulesModel modelModules)
    {
        // Select the BSP's Module
        String bspKey = getNonNullString((String) wizardPageData.getPropertyValue("#BSPKey#")); //$NON-NLS-1$
        IModuleDetails bspModule = modelModules.findModule(bspKey);
        if (bspModule != null)
        {
            bspModule.setSelected(true);
        }
    }

    /**
     * Reads the secure document from the bundle for non-solution projects that are non-secure or
     * have a bundle path; the reader is closed by try-with-resources and read errors are logged.
     */
    private Document getSecureDoc(IDDSCProject rap)
    {
        boolean isSolutionGen = Boolean.TRUE.equals(wizardPageData.getPropertyValue("isSolutionGeneration")); //$NON-NLS-1$
        IPath bundlePath = rap.getSecureBundlePath(null);

        if (!isSolutionGen && (rap.isNonSecureProject() || bundlePath != null))
        {
            // Non Secure OR Not a solution and secure path exists, need to load secure configuration file
            try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath))
            {
                return reader.getSecureDoc();
            }
            catch (SAXException | IOException e)
            {
                ILog.get().error("Error reading smart bundle file", e); //$NON-NLS-1$
            }
        }

        return null;
    }

    /**
     * Registered generators filtered by the target device name and the validated version from the
     * settings.
     */
    private static List<IDDSCProjectGeneratorContentAssist> getContentGenerators(IDeviceFamilyContext context,
                    ConfigurationSettings settings)
    {
        String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
        SemVersion fspVersion =
                        SemVersion.getValidatedVersion((String) settings.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$

        return DDSCProjectGeneratorContentAssistManager.getRegisteredExtensionPointPages(context, deviceName, fspVersion);
    }

    /**
     * Save DDSC Configuration Document sent into method as document
     * 
     * @param ddscProject
     * @param document
     */
    private void saveProjectConfigurationFile(IDDSCProject ddscProject, Document document) throws GenerateDDSCException
    {
        // Overwrites the project configuration file in the project root with two-space
        // indentation; on failure the message is two line separators followed by the error text
        // and the file name in parentheses.
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
            File configFile = ddscProject.getLocation().append(CommonProjectUtils.getProjectConfigurationFileName()).toFile();
            transformer.transform(new DOMSource(document), new StreamResult(configFile));
        }
        catch (TransformerFactoryConfigurationError | TransformerException e)
        {
            ILog.get().error("Error saving project configuration settings file", e); //$NON-NLS-1$
            throw new GenerateDDSCException(MessageFormat.format("{0}{1}Error: Failed to create project configuration settings file. ({2})",
                            EOL, EOL, CommonProjectUtils.getProjectConfigurationFileName()));
        }
    }

    /**
     * Returns the argument unchanged, or an empty string for null, so callers can pass the result
     * on without null checks.
     */
    protected String getNonNullString(String string)
    {
        if (string != null)
        {
            return string;
        }

        return ""; //$NON-NLS-1$
    }

}
