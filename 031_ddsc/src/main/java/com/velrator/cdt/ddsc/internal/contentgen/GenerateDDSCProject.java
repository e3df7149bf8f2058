/*
 * Builds a new project's content from a selected template and the settings collected by the
 * wizard. A caller constructs it with those settings and a device family context, calls init to
 * load the pack module and condition lists, and then calls mainProcess. mainProcess applies
 * TrustZone, library and compiler choices to the project and places the template's configuration
 * file in the project. It builds a module model, lets registered content assists select further
 * modules, and writes the configuration file and, when needed, a .secure_xml file. It then applies
 * toolchain settings, runs the project builder, persists any configuration fragments the builder
 * yields, and ends with an overridable hook for project-type resources.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonFileUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packs.persist.EditorPacksListPersist;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.ContentGenAssistUtils;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.DDSCProjectGeneratorContentAssistManager;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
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
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class generates a DDSC project based on settings collected from wizard pages for pack installation,
 * module selection and smart configuration.
 */
public class GenerateDDSCProject {

	/**
	 * Line separator of the running platform; two of them start each error message, so the text
	 * begins on a new paragraph.
	 */
	protected static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$

	/** Wizard/Project Properties Page Data */
	private ConfigurationSettings wizardPageData;

	/**
	 * Device family the project targets; it selects the pack manager, the module model, the
	 * support locations, the content assists and the toolchain contributor.
	 */
	private IDeviceFamilyContext familyContext;

	/**
	 * Simple class name of the content assist that mainProcess moves to the front of the assist
	 * list, so that it runs before the others.
	 */
	private static final String FRAGMENT_LOADER_NAME = "SwpProjectGenAssist"; //$NON-NLS-1$
	private static final String PIN_CONFIG_FILE_EXTENSION = ".pincfg"; //$NON-NLS-1$

	/**
	 * Filled only by init, so init must run before mainProcess, which adds these modules to the
	 * model.
	 */
	private List<ModuleDetails> packsModulesList;
	/**
	 * Pack conditions keyed by string, also filled by init and handed to the conditions evaluator
	 * in mainProcess.
	 */
	private Map<String, List<ConditionSet>> packsConditionsList;

	/**
	 * Obtained once in the constructor for the family context and never null afterwards, because
	 * the constructor throws instead.
	 */
	private IPackIOManager packManager;

	/**
	 * Read once at class load. The property defaults to "true", and only the exact lowercase text
	 * "true" enables it, so "TRUE" or "yes" disable it. When it is enabled, a project reads a
	 * secure bundle whenever a bundle path exists and always writes .secure_xml.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System
			.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

	/**
	 * @param wizardPageData
	 *            - Wizard/Project Properties Page Data
	 */
	public GenerateDDSCProject(ConfigurationSettings wizardPageData, IDeviceFamilyContext familyContext) {
		this.wizardPageData = wizardPageData;
		this.familyContext = familyContext;
		// A null settings or family argument ends construction with IllegalArgumentException, and
		// so does a family without a pack manager.
		if ((wizardPageData == null) || (familyContext == null)) {
			throw new IllegalArgumentException("Invalid argument for GenerateDDSCProject"); //$NON-NLS-1$
		}
		packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		if (packManager == null) {
			throw new IllegalArgumentException("Unable to obtain Pack Manager for GenerateDDSCProject"); //$NON-NLS-1$
		}
	}

	/**
	 *
	 * @return - wizard/Project Properties Page Data/Settings
	 */
	protected ConfigurationSettings getWizardPageData() {
		return wizardPageData;
	}

	/**
	 * Converts Document into ConfigurationSettings model, assumes the document is correct and valid.
	 *
	 * @param doc
	 *            - configuration data document
	 * @return returns ConfigurationSettings equivalent of document
	 */
	private static ConfigurationSettings parseDocumentForDataSettings(Document doc) {
		// A fresh settings object is filled from the document; the caller catches any failure of
		// load as a generic Exception.
		ConfigurationSettings projectTemplateConfigSettings = new ConfigurationSettings();
		projectTemplateConfigSettings.load(doc);
		return projectTemplateConfigSettings;
	}

	/**
	 * Loads the pack components and pack conditions lists.
	 *
	 * @param monitor
	 */
	public void init(IProgressMonitor monitor) {
		// Two work units are reported, one per list; the monitor must be non-null because subTask
		// is called on it directly.
		monitor.subTask(Messages.GenerateDDSCProject_ProcessingModules);
		this.packsModulesList = getPackManager().getPackComponentsList();
		monitor.worked(1);
		monitor.subTask(Messages.GenerateDDSCProject_ProcessingConditions);
		this.packsConditionsList = getPackManager().getPackConditionsList();
		monitor.worked(1);
	}

	/**
	 * Main process of generating project.
	 *
	 * @param ddscProject
	 *            - non-null project for file content generation for
	 * @param monitor
	 *            - project generation monitor
	 * @return IStatus - OK if generation was successful
	 * @throws GenerateDDSCException
	 *             - Errors generating FSP project content
	 */
	public IStatus mainProcess(IDDSCProject ddscProject, IProgressMonitor monitor) throws GenerateDDSCException {

		final int workTemplateCopy = 1;
		final int workSplitLoad = 1;
		final int workBSPComponentSelection = 1;
		final int workSavePacks = 1;
		final int workApply = 1;
		final int workRecreate = 1;
		final int workGenerate = 1;
		final int workSaveConfig = 1;
		final int workBoot = 1;
		// Each of the nine steps weighs one unit, so totalWork is 9 and each split advances the
		// bar by one ninth.
		final int totalWork = workTemplateCopy + workSplitLoad + workBSPComponentSelection + workSavePacks + workApply
				+ workRecreate + workGenerate + workSaveConfig + workBoot;
		SubMonitor subMon = SubMonitor.convert(monitor, totalWork);

		// Applies the TrustZone type, secure bundle path, artefact type and compiler type to the
		// project initializer before any file is written.
		trustZoneInit(ddscProject);

		// extract project configuration settings from project template
		subMon.subTask(Messages.GenerateDDSCProject_CopyingTemplateFiles);
		// Unlike worked, split also checks for cancellation, so a cancelled monitor stops
		// generation between steps with OperationCanceledException.
		subMon.split(workTemplateCopy);
		// The wizard must store a PredefinedProjectTemplate under this key: any other type fails
		// the cast, and a null value fails inside copyProjectTemplateFiles.
		PredefinedProjectTemplate selectedProjectTemplate = (PredefinedProjectTemplate) wizardPageData
				.getPropertyValue("#PredefinedProjectTemplate#"); //$NON-NLS-1$
		// configDoc is the parsed configuration file now in the project root; later steps add
		// module selections and settings to it before it is written back.
		Document configDoc = copyProjectTemplateFiles(ddscProject, selectedProjectTemplate);

		// use split(n) rather than worked(n) or SubMonitor.done
		subMon.subTask(Messages.GenerateDDSCProject_LoadingModules);
		subMon.split(workSplitLoad);

		ModulesModel modelModules = new ModulesModel(familyContext);
		IConfigurationSettingsProvider configSettingsProvider = new ConfigurationSettingsProviderAdapter(
				wizardPageData);
		DDSCProjectInfoProvider ddscProjectInfoProvider =  new DDSCProjectInfoProvider(configSettingsProvider, ddscProject);

		// The evaluator checks conditions against both the module model and the project
		// information, and it is attached to the model, together with the settings provider,
		// before the configuration document is loaded into the model.
		ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(modelModules, ddscProjectInfoProvider);
		conditionsEvaluator.addPacksConditions(packsConditionsList);
		modelModules.setConditionsEvaluator(conditionsEvaluator);
		modelModules.setConfigurationSettingsProvider(configSettingsProvider);
		modelModules.loadFromXML(configDoc);

		// re/de-group modules load from configuration file
		modelModules.addPackModules(packsModulesList);

		// 'fix up' by selecting any BSP components associated with this target name (split selection into distinct step)
		selectBSPComponent(modelModules);

		// Ensure user defined/imported packs persisted into project
		EditorPacksListPersist.save(ddscProject.getDeviceFamilyContext(),
				ModuleUtils.createKnownPacksList(getPackManager().getPackFilesList(null)));
		ModuleUtils.saveAvailableComponentsSetting(modelModules, configSettingsProvider, ddscProject,
				subMon.split(workSavePacks));

		// obtain Secure Bundle and/or Smart Config data (if available) for use in MCU Specifc content extension
		subMon.split(workApply);
		// Null when no bundle applies or the bundle could not be read; in that case the assists
		// receive null as the referenced document.
		Document referencedDoc = getSecureDoc(ddscProject);
		// Empty document that takes the root element name of the configuration file; it is passed
		// to each content assist and, for secure or multicore projects, written out as
		// .secure_xml.
		Document smartDoc =	ContentGenerationUtils.createConfigurationDocument(configDoc.getDocumentElement().getNodeName());

		// get *CONTENT PROCESSING(content assist)* pages from registered content assists
		// perform component selection if required
		List<IDDSCProjectGeneratorContentAssist> generateAssistPages = getContentGenerators(getFamilyContext(),	wizardPageData)
				.stream().sorted(Comparator.comparing(c -> c.getClass().getSimpleName().equals(FRAGMENT_LOADER_NAME)).reversed()).collect(Collectors.toList());
		// The list was sorted on whether an assist's simple class name equals
		// FRAGMENT_LOADER_NAME. False orders before true, and reversed puts true first, so keys
		// [false, true, false] become [true, false, false]; the stable sort keeps the remaining
		// assists in registration order.
		for (IDDSCProjectGeneratorContentAssist pgPage : generateAssistPages) {
			// use the module list from the page to select the underlying modules - using the keys maintained in the page
			for (AvailableDDSCComponent c : pgPage.setInitialPgConfig(ddscProject.getDeviceFamilyContext(),
					configDoc, smartDoc, referencedDoc, wizardPageData)) {
				// Components are matched to model modules by key; keys with no matching module are
				// ignored.
				IModuleDetails mod = modelModules.findModule(c.getKey());
				// Only unselected modules are changed, so selections made earlier by the user or
				// by the BSP step stay as they are, and this loop never deselects anything.
				if (mod != null && ! mod.getSelected()) {
					// the component is selected by the generator assist - not the user
					mod.setSelected(true);
				}
			}
		}

		subMon.split(workRecreate);
		// Module selections are written into configDoc first and the wizard settings are saved
		// into it next, so both reach the file written below.
		modelModules.saveToXML(configDoc);

		wizardPageData.save(configDoc);

		// Written for secure projects and, while MULTICORE_ENABLED holds, for every project; the
		// file is written under the project location.
		if (ddscProject.isSecureProject() || MULTICORE_ENABLED) {
			// save smart configuration into the project's secure configuration file
			wizardPageData.save(smartDoc);
			File newSecureFile = ddscProject.getLocation().append(".secure_xml").toFile(); //$NON-NLS-1$
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
				// The indent amount is set through the Xalan-specific output property, which gives
				// two-space indentation.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
				transformer.transform(new DOMSource(smartDoc), new StreamResult(newSecureFile));
			} catch (TransformerFactoryConfigurationError | TransformerException e) { // NOSONAR
				throw new GenerateDDSCException("Error generating secure configuration file", e); //$NON-NLS-1$
			}
		}

		monitor.subTask(Messages.GenerateDDSCProject_SavingConfigurationFile);
		subMon.split(workSaveConfig);
		// First write of the configuration file, made before toolchain settings are applied and
		// content is generated; a second write follows only if generation returns configuration
		// fragments.
		saveProjectConfigurationFile(ddscProject, configDoc);

		IToolchainSettingsContributor toolchainSettingsContributor = ToolchainSettingsContributorFactory
				.getInstance().getToolchainSettingsContributor(familyContext);
		toolchainSettingsContributor.applyToolchainSettings(ddscProject, wizardPageData);

		subMon.subTask(Messages.GenerateDDSCProject_GeneratingProjectContent);
		try {
			DDSCProjectBuilder ddscProjectBuilder = new DDSCProjectBuilder();
			// The build path comes from getBuildPath, which subclasses may override; the base
			// version returns the project location.
			ddscProjectBuilder.generateContent(ddscProject, getBuildPath(ddscProject),
					ddscProject.getSecureBundlePath(null), true, subMon.split(workGenerate));

			// Settings produced by the builder are read back after generation so that the
			// fragments it created can be stored with the project.
			ConfigurationSettings configurationSettings = ddscProjectBuilder.getConfigSettings();
			// persist configuration fragments produced during content generation
			Object configrationFragments = configurationSettings.getPropertyValue("#ConfigurationFragments#"); //$NON-NLS-1$
			if (configrationFragments != null) {
				// The fragments are copied into the wizard settings, which are saved into
				// configDoc and written to disk again so that the file records them.
				wizardPageData.setPropertyValue("#ConfigurationFragments#", configrationFragments); //$NON-NLS-1$
				wizardPageData.save(configDoc);
				monitor.subTask(Messages.GenerateDDSCProject_SavingConfigurationFile);
				subMon.split(workSaveConfig);
				saveProjectConfigurationFile(ddscProject, configDoc);
			}
		} catch (CoreException e) {
			// The message comes from the exception nested in the status, if there is one;
			// otherwise an empty string is appended, which gives just "Error generating project
			// content. ".
			Throwable t = e.getStatus() != null ? e.getStatus().getException() : null;
			String errorMessage = t != null ? t.getMessage() : ""; //$NON-NLS-1$
			throw new GenerateDDSCException("Error generating project content. " + errorMessage, e); //$NON-NLS-1$
		}
		
		// The last work unit goes to the project-type hook, and its status becomes the result of
		// this method.
		return createProjectTypeSpecificResources(ddscProject, subMon.split(workBoot));
	}

	/**
	 * Subclasses override this to create resources for a specific project type; they receive the
	 * last slice of the generation monitor and may abort by throwing GenerateDDSCException.
	 */
	protected IStatus createProjectTypeSpecificResources(IDDSCProject rapProject, IProgressMonitor monitor)
			throws GenerateDDSCException {
		// no further actions in base case
		return Status.OK_STATUS;
	}

	protected IPath getBuildPath(IDDSCProject rapProject) {
		return rapProject.getLocation();
	}

	protected IDeviceFamilyContext getFamilyContext() {
		return familyContext;
	}

	protected IPackIOManager getPackManager() {
		return packManager;
	}

	/**
	 * Does nothing unless the project adapts to IDDSCProjectInitializer. The TrustZone type is set
	 * only for the strings SECURE and NONSECURE and is left untouched otherwise; the library flag
	 * counts only when it is Boolean.TRUE, so null or the string "true" yields EXECUTABLE.
	 */
	private void trustZoneInit(IDDSCProject ddscProject) {
		IDDSCProjectInitializer ddscInit = Adapters.adapt(ddscProject, IDDSCProjectInitializer.class);
		if (ddscInit != null) {
			// Obtain TrustZone type
			Object object = wizardPageData.getPropertyValue("#TrustZoneSecurity#"); //$NON-NLS-1$
			if ("SECURE".equals(object)) { //$NON-NLS-1$
				ddscInit.setTzType(IDDSCProjectInitializer.TzType.SECURE);
			} else if ("NONSECURE".equals(object)) { //$NON-NLS-1$
				ddscInit.setTzType(IDDSCProjectInitializer.TzType.NON_SECURE);
			}
			// Retrieve Secure Bundle Location, if adopting an existing secure file.
			IPath secureBundleLocation = (IPath) wizardPageData
					.getPropertyValue("secureBundleLocation"); //$NON-NLS-1$
			if (secureBundleLocation != null) {
				ddscInit.setSecureBundlePath(secureBundleLocation);
			}
			// Get BuildArtefactType - is this a library project?
			boolean isLibProject = Boolean
					.TRUE
					.equals(wizardPageData
							.getPropertyValue("isLibraryProject")); //$NON-NLS-1$
			BuildArtefactType buildArtefactType = isLibProject ? BuildArtefactType.STATIC_LIBRARY
					: BuildArtefactType.EXECUTABLE;
			ddscInit.setBuildArtefactType(buildArtefactType);

			// Get the compiler type of the selected toolchain
			Object compilerTypeObject = wizardPageData.getPropertyValue("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
			// A missing toolchain becomes the text "null" through Objects.toString before the
			// compiler type is looked up.
			CompilerType compilerType = CommonToolchainUtils.getCompilerTypeInfo(Objects.toString(compilerTypeObject))
					.getCompilerType();
			ddscInit.setCompilerType(compilerType);
		}
	}

	/**
	 * Places the template's configuration file in the project root and returns it parsed, then
	 * resolves the pin configuration file and records it in the wizard settings under
	 * #pinconfiguration#.
	 */
	private Document copyProjectTemplateFiles(IDDSCProject project, PredefinedProjectTemplate selectedProjectTemplate)
			throws GenerateDDSCException {
		IPath projectTemplateFilePath = new Path(selectedProjectTemplate.getProjectTemplateFileName());
		IPath projectTemplateFolderPath = projectTemplateFilePath.removeLastSegments(1);
		IPath configFileProjectTemplate = projectTemplateFolderPath
				.append(CommonProjectUtils.getProjectConfigurationFileName());
		IPath configFileNewProject = project.getLocation()
				.append(CommonProjectUtils.getProjectConfigurationFileName());
		// Template is a configuration file - copy it and its accompanying files into the project
		if (projectTemplateFilePath.lastSegment().equals(CommonProjectUtils.getProjectConfigurationFileName())) {
			// The template is itself a configuration file, so it is copied from its own folder,
			// and a false result from the copy aborts generation.
			if (!CommonProjectUtils.copyFilesToProjectRoot(project,
					Arrays.asList(configFileProjectTemplate.toFile()))) {
				throw new GenerateDDSCException(EOL + EOL
						+ "Error: Failed to find required project templates configuration files"); //$NON-NLS-1$
			}

			// #FSPVersion# must be non-null here, because equals is called on it.
			String desiredFspVersion = (String) wizardPageData.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			String installedFspVersion = ContentGenAssistUtils.getInstalledFspVersion(project.getDeviceFamilyContext(),
					desiredFspVersion);
			// Template requested FSP Version is not installed - replace with installed version
			if (!desiredFspVersion.equals(installedFspVersion)) {
				wizardPageData.setPropertyValue("#FSPVersion#", installedFspVersion); //$NON-NLS-1$
				try {
					DDSCConfigurationHelper helper = new DDSCConfigurationHelper(project, installedFspVersion);
					helper.save();
				} catch (CoreException e) {
					Activator.logException(e);
				}
			}

			// These three optional files are copied only when readable, and only for
			// configuration-file templates; pack templates never copy them.
			IPath secureAzone = projectTemplateFolderPath.append(".secure_azone"); //$NON-NLS-1$
			copyFileIfExists(project, secureAzone);
			IPath secureXml = projectTemplateFolderPath.append(".secure_xml"); //$NON-NLS-1$
			copyFileIfExists(project, secureXml);
			IPath apiXml = projectTemplateFolderPath.append(".api_xml"); //$NON-NLS-1$
			copyFileIfExists(project, apiXml);
		} else {
			// For pack templates, the archive is named by the template's pack short name inside
			// the packs folder, and only the entry at the template's configuration path is
			// extracted, forcibly overwriting any existing file.
			IPath packFile = packManager.getPacksFolder().append(selectedProjectTemplate.getPackShortName());
			Set<String> filesToExtract = Set.of(configFileProjectTemplate.toString());
			CommonUnzipUtils.ExtractedFilesResult extractionResult = CommonUnzipUtils.unzipSpecificFiles(packFile.toOSString(),
					project.getLocation().toFile(), filesToExtract, false,
					EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_FORCE), null);
			// Any extracted count other than exactly one aborts generation.
			if (extractionResult.getExtractedFilesCount() != 1) {
				throw new GenerateDDSCException(
						EOL + EOL + "Error: Failed to extract required project templates configuration file."); //$NON-NLS-1$
			}
	
		}

		Document configDoc;
		ConfigurationSettings cfgParsedSettings;
		try {
			// Both branches leave the file in the project root, so it is read from there; any
			// parse or load failure is logged and then reported with a generic message that does
			// not carry the cause.
			File fConfigFile = configFileNewProject.toFile();
			configDoc = DocumentUtils.parseDocument(fConfigFile);
			cfgParsedSettings = parseDocumentForDataSettings(configDoc);
		} catch (Exception e) {
			Activator.logException(e);
			throw new GenerateDDSCException(EOL + EOL + "Error: Failed to open project configuration settings file."); //$NON-NLS-1$
		}

		String trimmedTargetName = (String) wizardPageData.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String addPinCfgFileLocation = null;
		// Configuration-file templates take the pin file from their own parsed settings, and that
		// value may be null.
		if (projectTemplateFilePath.lastSegment().equals(CommonProjectUtils.getProjectConfigurationFileName())) {
			addPinCfgFileLocation = (String) cfgParsedSettings.getPropertyValue("#pinconfiguration#"); //$NON-NLS-1$
		} else {
			// Use custom pin file if requested, otherwise the standard pin file named after the target
			if (selectedProjectTemplate.getUseCustomPinFile()) {
				// For a custom pin file, the name must come from the template's configuration and
				// be non-empty, or generation stops.
				addPinCfgFileLocation = (String) cfgParsedSettings.getPropertyValue("#pinconfiguration#"); //$NON-NLS-1$
				if (addPinCfgFileLocation == null || addPinCfgFileLocation.isEmpty()) {
					throw new GenerateDDSCException(
							EOL + EOL + "Error: Failed to open project configuration settings file."); //$NON-NLS-1$
				}
				projectTemplateFolderPath.append(addPinCfgFileLocation);
			} else {
				// The standard pin file is looked up in the pin config location for the wizard's
				// FSP version.
				SemVersion ddscFSPVersion = SemVersion
						.getValidatedVersion((String) wizardPageData.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
				IDDSCSupportLocations iDDSCSupportLocation = DDSCSupportLocationsFactory.getInstance()
						.getSupportLocations(getFamilyContext());
				IPath locationAbsolute = iDDSCSupportLocation.getVersionedPinConfigLocation(ddscFSPVersion);
				// For example, target BOARD1 gives BOARD1.pincfg.
				String pinFileName = trimmedTargetName + PIN_CONFIG_FILE_EXTENSION;
				IPath pinFile = locationAbsolute != null ? locationAbsolute.append(pinFileName) : null;
				// A missing file is logged as a warning instead of aborting, and an empty pin
				// location is stored in its place.
				if (!CommonFileUtils.getFileExist(pinFile)) {
					Activator.getDefault().getLog()
							.log(new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.contentgen", //$NON-NLS-1$
									"Pin configuration file '" + pinFileName + "' not found")); //$NON-NLS-1$ //$NON-NLS-2$
					addPinCfgFileLocation = new String();
				} else {
					addPinCfgFileLocation = pinFileName;
				}

				// Only this branch writes the pin name back into configDoc; the other branches
				// leave the document unchanged.
				cfgParsedSettings.setPropertyValue("#pinconfiguration#", addPinCfgFileLocation); //$NON-NLS-1$
				cfgParsedSettings.save(configDoc);
			}
		}
		// Every branch that does not throw ends here, so the wizard holds the resolved pin
		// location, which may be null for configuration-file templates or empty when the standard
		// file is missing.
		wizardPageData.setPropertyValue("#pinconfiguration#", addPinCfgFileLocation); //$NON-NLS-1$
		return configDoc;
	}

	/**
	 * Unreadable or missing files are skipped without notice, and the result of the copy is
	 * ignored.
	 */
	private void copyFileIfExists(IDDSCProject project, IPath filePath) {
		File file = filePath.toFile();
		if (file.canRead()) {
			CommonProjectUtils.copyFilesToProjectRoot(project, Arrays.asList(file));
		}
	}

	/**
	 * Select Board Support Package Component for this target name
	 */
	private void selectBSPComponent(ModulesModel modelModules) {
		// A missing key becomes the empty text and is looked up like any other key; when no module
		// matches, nothing is selected.
		String bspKey = getNonNullString(
				(String) this.wizardPageData.getPropertyValue("#BSPKey#")); //$NON-NLS-1$
		IModuleDetails bspModule = modelModules.findModule(bspKey);
		if (bspModule != null) {
			bspModule.setSelected(true);
		}
	}

	/**
	 * Reads the bundle for non-secure projects or, when MULTICORE_ENABLED holds, for any project
	 * that has a bundle path, because && binds tighter than ||. The reader is closed by
	 * try-with-resources, and parse or I/O failures are logged and give null.
	 */
	private static Document getSecureDoc(IDDSCProject rap) {
		Document doc = null;
		IPath bundlePath = rap.getSecureBundlePath(null);
		if (rap.isNonSecureProject() || MULTICORE_ENABLED && bundlePath != null) {
			try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath);) {
				doc = reader.getSecureDoc();
			} catch (SAXException | IOException e) {
				Activator.logException(e);
				doc = null;
			}
		}
		return doc;
	}

	private static List<IDDSCProjectGeneratorContentAssist> getContentGenerators(IDeviceFamilyContext familyContext,
			ConfigurationSettings wizardPageData) {
		String targetName = (String) wizardPageData.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		SemVersion fspVersion = SemVersion
				.getValidatedVersion((String) wizardPageData.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
		return DDSCProjectGeneratorContentAssistManager
				.getRegisteredExtensionPointPages(familyContext, targetName, fspVersion);
	}

	/**
	 * Saves Project Configuration Settings file
	 *
	 * @param rapProject
	 * @param configDoc
	 *            - Project Configuration Settings Document
	 * @throws GenerateDDSCException
	 */
	private void saveProjectConfigurationFile(IDDSCProject rapProject, Document configDoc)
			throws GenerateDDSCException {
		// save project configuration settings file
		try {
			// Overwrites the configuration file in the project root with the document, indented by
			// two spaces.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			File configFile = rapProject.getLocation().append(CommonProjectUtils.getProjectConfigurationFileName())
					.toFile();
			transformer.transform(new DOMSource(configDoc), new StreamResult(configFile));
		} catch (TransformerFactoryConfigurationError | TransformerException e) {
			// TransformerFactoryConfigurationError is an Error, so it is wrapped in an Exception
			// before being logged.
			Activator.logException(e instanceof Exception ? (Exception) e : new Exception(e));
			// The thrown exception carries only a message naming the file, not the cause, which is
			// logged just above.
			throw new GenerateDDSCException(
					MessageFormat.format("{0}{1}Error: Failed to create project configuration settings file. ({2})", //$NON-NLS-1$
							EOL, EOL, CommonProjectUtils.getProjectConfigurationFileName()));
		}
	}

	/**
	 * Returns non-null string if input passes is null then will return "" empty string
	 *
	 * @param str
	 * @return the input string, or "" if it is null
	 */
	protected String getNonNullString(String str) {
		if (str != null) {
			return str;
		} else {
			return ""; //$NON-NLS-1$
		}
	}
}
