/*
 * Creates a solution project that links a chain of projects or bundles, and fills it with content,
 * as an IGenerator. generate runs as one workspace operation. An IDE helper creates the project,
 * and a configuration document is filled either from a bundle file or from live project settings.
 * That document is written to the solution file and extended by GenerateSolutionDocument; then the
 * helper may add IDE files and schedule a build. Bundle-path constructors leave the settings and
 * family context null, so they are read later from the bundle; the other constructors supply them
 * directly, along with the ordered project chain.
 */
package com.velrator.cdt.ddsc.projectgen.solution;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.processor.DdscBundleChainProcessor;
import com.velrator.cdt.ddsc.external.utils.ProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscPartitionProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryDistribution;
import com.velrator.cdt.ddsc.internal.contentgen.DdscClockProcessor;
import com.velrator.cdt.ddsc.internal.contentgen.GenerateSolutionDocument;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCInterlockBundleGenerator;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ISolutionGenerationParameters;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.tools.templates.core.IGenerator;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Each instance describes one solution. The constructor that was used decides the path generate
 * takes: a non-null fBundlePath always selects the bundle route, and otherwise the settings and
 * project chain are used.
 */
public class DdscSolutionGenerator
	implements IGenerator
{

	/**
	 * Wraps the created workspace project so the generation code can reach its solution file, its
	 * IDDSCProject adapter and its builders without knowing how the project was made.
	 */
	public static class SolutionProjectAdapterImpl
		implements ISolutionProjectAdapter
	{

		IProject iProject;

		public SolutionProjectAdapterImpl(IProject iProject) {
			this.iProject = iProject;
		}

		@Override
		public File getSolutionFile() {

			// The solution file sits directly under the project's file-system location, so the
			// project must exist and have a location before this is called.
			return iProject.getLocation().append(CommonProjectUtils.getSolutionConfigurationFileName()).toFile();
		}

		@Override
		public void open(IProgressMonitor monitor)
			throws CoreException
		{
			iProject.open(monitor);
		}

		@Override
		public void asyncBuild(IPath bundlePath) {
			// The builders run in a background workspace job, so asyncBuild returns before any of
			// them has run.
			Job job = new WorkspaceJob(Messages.SolutionGenerator_build) {
				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
					// The solution builder always runs. The projects builder is requested only for
					// settings-driven generation (no bundle path), with "firstBuild" set to "true"
					// in its argument map.
					iProject.build(6, "com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder", null, monitor);
					if (bundlePath == null) {
						iProject.build(6, "com.velrator.cdt.ddsc.contentgen.ddscSolutionProjectsBuilder",
							Map.of("firstBuild", "true"), monitor);
					}

					return Status.OK_STATUS;
				}
			};
			// Gives the job the scheduler's BUILD priority rather than the default.
			job.setPriority(Job.BUILD);
			job.schedule();
		}

		@Override
		public IDDSCProject getDdscProject()
			throws CoreException {
			// Returns whatever the adapter lookup yields; generate uses the result directly, for
			// example to refresh the project.
			return Adapters.adapt(iProject, IDDSCProject.class);
		}

	}

	/**
	 * Name of the root element of the configuration document that generate creates.
	 */
	private static final String DOCUMENT_ELEMENT_NAME = "raSolution";

	/**
	 * Only these keys are copied into the solution document. Any other property is dropped, and a
	 * key missing from the source is left out rather than written as empty.
	 */
	private static final Collection<String> SOLUTION_SETTING_KEYS = List.of("#Board#", "#TargetName#",
		"#FSPVersion#", "#SELECTED_TOOLCHAIN#", "#ToolchainVersion#");

	/**
	 * Used as the workspace project name and as the base name of the solution bundle file.
	 */
	private String fSolutionName;

	/**
	 * File-system location for the new project; null means the default location under the
	 * workspace root.
	 */
	private String fSolutionLocation;

	/**
	 * Set only by the bundle-path constructors; when non-null, generate reads all solution data
	 * from this bundle.
	 */
	private IPath fBundlePath;

	/**
	 * May start null on the bundle route and is then resolved from the project that owns the
	 * bundle file.
	 */
	private IDeviceFamilyContext fFamilyContext;

	/**
	 * May start null on the bundle route and is then read from the bundle in
	 * initAvailableComponents.
	 */
	private ConfigurationSettings fConfigSettings;

	/**
	 * Ordered project names. The first entry is the project that gets pointed at the solution
	 * bundle.
	 */
	private List<String> fProjectChain;

	private ISolutionGenerationParameters fSolutionGenerationParameters;

	/**
	 * Default helper. Only the parameters constructor may replace it, and only when the CMake
	 * project type is selected.
	 */
	private ISolutionIdeGenerationHelper fSolutionIdeGenerationHelper = new ManagedBuildSolutionGenerationHelper();

	public DdscSolutionGenerator(String solutionName, IPath bundlePath) {

		this.fSolutionName = solutionName;
		this.fBundlePath = bundlePath;
	}

	public DdscSolutionGenerator(String solutionName, IDeviceFamilyContext familyContext,
		ConfigurationSettings configSettings, List<String> projectChain) {
		this(solutionName, null, familyContext, configSettings, projectChain);
	}

	public DdscSolutionGenerator(String solutionName, String solutionLocation, IDeviceFamilyContext familyContext,
		ConfigurationSettings configSettings, List<String> projectChain) {

		this.fSolutionName = solutionName;
		this.fSolutionLocation = solutionLocation;

		this.fConfigSettings = configSettings;
		this.fFamilyContext = familyContext;

		// Copies the caller's list, so later changes to that list don't alter the chain.
		this.fProjectChain = new ArrayList<>(projectChain);
	}

	public DdscSolutionGenerator(String solutionName, String solutionLocation, IPath bundlePath) {

		this.fSolutionName = solutionName;
		this.fSolutionLocation = solutionLocation;
		this.fBundlePath = bundlePath;
	}

	public DdscSolutionGenerator(ISolutionGenerationParameters solutionGenerationParameters,
		IDeviceFamilyContext familyContext,
		ConfigurationSettings configSettings, List<String> projectChain) {
		this(solutionGenerationParameters.solutionName(), solutionGenerationParameters.solutionLocation(),
			familyContext, configSettings, projectChain);
		this.fSolutionGenerationParameters = solutionGenerationParameters;

		// Only this exact type id selects the CMake helper; any other id, including null, keeps
		// the managed-build helper.
		boolean isE2studioCmake = "com.velrator.cdt.ddsc.project.idegeneric.e2cmake.projecttype"
			.equals(fSolutionGenerationParameters.ideProjectTypeId());

		if (isE2studioCmake) {
			fSolutionIdeGenerationHelper = new CMakeSolutionGenerationHelper(fSolutionGenerationParameters,
				configSettings, projectChain);
		} else {
			this.fSolutionIdeGenerationHelper = new ManagedBuildSolutionGenerationHelper();
		}
	}

	@Override
	@SuppressWarnings("nls")
	public void generate(IProgressMonitor monitor)
		throws CoreException
	{
		// Splits progress 8:1:1, out of 10 units, between project creation, opening and content
		// generation.
		final int creationWork = 8, openWork = 1, genContent = 1, totalWork = creationWork + openWork + genContent;
		final SubMonitor subMonitor = SubMonitor.convert(monitor, Messages.SolutionGenerator_GenerateProject,
			totalWork);

		// IWorkspace.run holds resource change notifications until the whole block finishes. The
		// creation share of progress is passed to this operation.
		ResourcesPlugin.getWorkspace().run(m -> {

			ISolutionProjectAdapter project = createSolutionProject(m);
			project.open(subMonitor.split(openWork));

			Document document = ContentGenerationUtils.createConfigurationDocument(DOCUMENT_ELEMENT_NAME);
			// The bundle route reads settings, clocks, partitions and the chain from the bundle;
			// the settings route uses the live project and fConfigSettings.
			if (fBundlePath != null) {
				initializeSolutionData(fBundlePath, document);
			} else {
				initializeSolutionData(project.getDdscProject(), fConfigSettings, fProjectChain, document);
			}

			File solutionFile = project.getSolutionFile();

			// The document is written to disk before content generation, because
			// generateSolutionContent is given the solution file together with the in-memory
			// document.
			DocumentUtils.writeDocument(document, new StreamResult(solutionFile));

			generateSolutionContent(project, document, subMonitor.split(genContent));

			// Refreshing lets the workspace see files written directly to disk before the helper
			// adds its IDE files.
			project.getDdscProject().refreshProject();
			fSolutionIdeGenerationHelper.generateIdeProjectFiles(project);
			// With the managed helper this is always true. Passing fBundlePath decides whether the
			// projects builder also runs.
			if (fSolutionIdeGenerationHelper.isPostBuildRequired()) {
				project.asyncBuild(fBundlePath);
			}
		}, subMonitor.split(creationWork));
	}

	private void generateSolutionContent(ISolutionProjectAdapter solutionProject, Document document,
		IProgressMonitor monitor)
		throws CoreException
	{
		// The available-components list has to be in fConfigSettings before
		// GenerateSolutionDocument receives those settings.
		initAvailableComponents();

		GenerateSolutionDocument generateSolutionDocument = new GenerateSolutionDocument(
			solutionProject.getDdscProject(),
			document, fConfigSettings);
		generateSolutionDocument.mainProcess(solutionProject.getSolutionFile(), monitor);
	}

	@SuppressWarnings({ "nls", "restriction" })
	private void initAvailableComponents()
		throws CoreException
	{
		// Skips the work if the components are already stored, so repeated calls don't query the
		// packs again.
		if (fConfigSettings != null && fConfigSettings.getPropertyValue("#AvailableDDSCComponents#") != null) {
			return;
		}

		// On the bundle route these fields start null. The family context comes from the project
		// that owns the bundle file, and the settings come from the bundle itself.
		if ((fBundlePath != null) && ((fFamilyContext == null) || (fConfigSettings == null))) {
			try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(fBundlePath)) {
				IFile bundleFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(fBundlePath);
				fFamilyContext = getDeviceFamilyContext(bundleFile.getProject());
				fConfigSettings = reader.getConfigSettings();
			} catch (SAXException | IOException e) {
				throw new CoreException(Status.error("Error generating solution project", e));
			}
		}
		// Reached on the settings route when null settings were passed and no bundle path can
		// supply them.
		if (fConfigSettings == null) {
			throw new CoreException(Status.error("Configuration settings unavailable"));
		}

		// Components are filtered by the "#FSPVersion#" value as a string. The result is stored
		// under the key checked at the top, so later calls return early.
		List<AvailableDDSCComponent> components = getAvailableComponents(fFamilyContext,
			fConfigSettings.getPropertyValue("#FSPVersion#").toString());
		fConfigSettings.setPropertyValue("#AvailableDDSCComponents#", components);
	}

	@Override
	public IFile[] getFilesToOpen() {
		// Builds the handle from the name alone, so it works whether or not generate has run; the
		// file itself may not exist yet.
		IFile solutionFile = ResourcesPlugin.getWorkspace().getRoot().getProject(fSolutionName)
			.getFile(CommonProjectUtils.getSolutionConfigurationFileName());

		return new IFile[] { solutionFile };
	}

	protected ISolutionProjectAdapter createSolutionProject(IProgressMonitor monitor)
		throws CoreException
	{
		// The bundle route takes the nature from the project containing the bundle file; the
		// settings route needs a non-null fFamilyContext.
		final String familyNatureId = fBundlePath != null ? getDeviceFamilyNatureId(fBundlePath)
			: fFamilyContext.getNatureId();

		IProject project = fSolutionIdeGenerationHelper.createCProject(familyNatureId, monitor);
		return new SolutionProjectAdapterImpl(project);
	}

	/**
	 * A non-static inner class, so it reads fSolutionName and fSolutionLocation from the enclosing
	 * generator.
	 */
	@SuppressWarnings("nls")
	class ManagedBuildSolutionGenerationHelper
		implements ISolutionIdeGenerationHelper
	{

		public ManagedBuildSolutionGenerationHelper() {

		}

		/**
		 * Adds nothing, because managed-build solution projects need no extra IDE files.
		 */
		@Override
		public void generateIdeProjectFiles(ISolutionProjectAdapter project)
			throws CoreException {

		}

		@Override
		public IProject createCProject(String familyNatureId, IProgressMonitor monitor)
			throws CoreException
		{
			IProjectDescription description = ResourcesPlugin.getWorkspace()
				.newProjectDescription(fSolutionName);
			if (fSolutionLocation != null) {
				// The location is turned into a file URI. When none is given, the project goes to
				// the default location under the workspace root.
				description.setLocationURI(new Path(fSolutionLocation).toFile().toURI());
			}
			// Gives the project two natures: the solution nature and the device family nature
			// passed in.
			description.setNatureIds(
				new String[] { "com.velrator.cdt.ddsc.contentgen.ddscSolutionNature", familyNatureId });
			// Declares a single build configuration, "build", matching the "build" folder used for
			// the solution bundle path in chainSolutionBundle.
			description.setBuildConfigs(new String[] { "build" });
			ICommand bundleBuilderCommand = description.newCommand();
			bundleBuilderCommand.setBuilderName("com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder");
			ICommand projectsBuilderCommand = description.newCommand();
			projectsBuilderCommand.setBuilderName("com.velrator.cdt.ddsc.contentgen.ddscSolutionProjectsBuilder");
			// The build spec order fixes the order of the builders: the bundle builder runs before
			// the projects builder.
			description.setBuildSpec(new ICommand[] { bundleBuilderCommand, projectsBuilderCommand });
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(fSolutionName);
			// IProject.create throws a CoreException if a resource with this name already exists.
			project.create(description, monitor);

			return project;
		}

		@Override
		public String getBundlePathForProject(String projectName) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			// generateVariableExpression produces "${workspace_loc:<arg>}". For project "App" with
			// default configuration "Debug", the result is "${workspace_loc:/App}/Debug/App.sbd".
			return VariablesPlugin.getDefault().getStringVariableManager()
				.generateVariableExpression(ISolutionIdeGenerationHelper.VARIABLE_WORKSPACE_LOC,
					project.getFullPath().toString())
				+ IPath.ROOT.append(CommonProjectUtils.getDefaultBuildConfigurationName(project))
					.append(project.getName()).addFileExtension("sbd").toString();
		}

		@Override
		public boolean isPostBuildRequired() {
			// Always true, so generate always schedules asyncBuild when this helper is in use.
			return true;
		}
	}

	/**
	 * The view of the created project that generate and the helpers rely on.
	 */
	public interface ISolutionProjectAdapter {

		public File getSolutionFile();

		public void asyncBuild(IPath bundlePath)
			throws CoreException;

		public void open(IProgressMonitor monitor)
			throws CoreException;

		public IDDSCProject getDdscProject()
			throws CoreException;
	}

	/**
	 * The IDE-specific part of generation: project creation, extra IDE files, bundle path
	 * expressions and whether a build follows.
	 */
	public interface ISolutionIdeGenerationHelper {

		@SuppressWarnings("nls")
		public static final String VARIABLE_WORKSPACE_LOC = "workspace_loc";

		public void generateIdeProjectFiles(ISolutionProjectAdapter project)
			throws CoreException;

		public IProject createCProject(String familyNatureId, IProgressMonitor monitor)
			throws CoreException;

		public String getBundlePathForProject(String projectName);

		public boolean isPostBuildRequired();

	}

	private void initializeSolutionData(IPath bundlePath, Document document)
		throws CoreException
	{
		// The four steps run in this order into one document, and the reader is closed after the
		// last one, even on failure. The chain step uses only the path, not the reader.
		try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath)) {
			initializeGeneralSettings(reader, document);
			initializeClockConfiguration(reader, document);
			initializeMemoryPartitions(reader, document);
			initializeBundleChain(document, bundlePath);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error reading Smart Bundle", e));
		}
	}

	private void initializeGeneralSettings(DDSCInterlockBundleReader reader, Document document)
		throws CoreException
	{
		try {
			ConfigurationSettings bundleSettings = reader.getConfigSettings();
			// Reuses the settings overload, so the bundle and settings routes write the same
			// filtered keys.
			initializeGeneralSettings(bundleSettings, document);
		} catch (IOException | SAXException e) {
			throw new CoreException(Status.error("Error reading settings from Smart Bundle", e));
		}
	}

	@SuppressWarnings("restriction")
	private List<AvailableDDSCComponent> getAvailableComponents(IDeviceFamilyContext context, String fspVersion)
	{
		// Fills the model with the pack modules for this family, then filters them for the given
		// version, with no progress reporting.
		ModulesModel modulesModel = new ModulesModel(context);
		final IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(context);
		final List<ModuleDetails> packsModulesList = packManager.getPackComponentsList();
		modulesModel.addPackModules(packsModulesList);
		return ModuleUtils.getModulesListForAvailableModulesEvent(modulesModel.getAllModules(), fspVersion, null,
			context, new NullProgressMonitor());
	}

	private void initializeGeneralSettings(ConfigurationSettings generalSettings, Document document) {
		// Copies only keys that are present. For example, a bundle without "#ToolchainVersion#"
		// gives a document with the other four keys at most.
		Map<String, Object> bundleProperties = generalSettings.getAllProperties();
		ConfigurationSettings solutionSettings = new ConfigurationSettings();
		for (String key : SOLUTION_SETTING_KEYS) {
			if (bundleProperties.containsKey(key)) {
				solutionSettings.setPropertyValue(key, bundleProperties.get(key));
			}
		}

		// Writes the filtered settings into the document before the clock and partition data.
		solutionSettings.save(document);

	}

	@SuppressWarnings("restriction")
	private void initializeClockConfiguration(DDSCInterlockBundleReader reader, Document document)
		throws CoreException
	{
		try {
			// The clock processor is built from fBundlePath and reads its values through the open
			// reader.
			DdscClockProcessor ddscClockProcessor = new DdscClockProcessor(fBundlePath);
			ddscClockProcessor.save(reader, document);
		} catch (IOException | SAXException e) {
			throw new CoreException(Status.error("Error reading settings from Smart Bundle", e));
		}
	}

	@SuppressWarnings("restriction")
	protected void initializeMemoryPartitions(DDSCInterlockBundleReader reader, Document document)
		throws CoreException
	{
		try {
			// The CMSIS-Zone assignments stored in the bundle are saved as partitions without any
			// merging.
			ICmsisZoneAssignments azone = reader.getCmsisZoneAssignments();
			DdscPartitionProcessor processor = new DdscPartitionProcessor(azone);
			processor.save(document);
		} catch (IOException | CmsisZoneException e) {
			throw new CoreException(Status.error("Error reading CMSIS Zone assignments from Smart Bundle", e));
		}
	}

	// records the bundle chain ending at the given bundle and, when the initial bundle belongs to a workspace
	// project, points that project at the solution bundle.
	private void initializeBundleChain(Document document, IPath bundlePath)
		throws CoreException
	{
		// Only the final bundle is given; the processor derives the rest of the chain, including
		// the initial bundle used below.
		DdscBundleChainProcessor processor = new DdscBundleChainProcessor();
		processor.setFinalBundlePath(bundlePath);
		processor.save(document);

		URI initialBundleUri = processor.getInitialBundlePath().toFile().toURI();
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(initialBundleUri);
		// Chaining happens only when exactly one workspace file matches the initial bundle
		// location. With no match or several, chaining is skipped without error.
		if (1 == files.length) {
			IProject initialProject = files[0].getProject();
			// Stops generation if the initial bundle already belongs to a solution project, so a
			// solution is never chained into another one.
			if (initialProject.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) {
				throw new CoreException(Status.error("Solution project already exists: " + initialProject.getName()));
			}

			chainSolutionBundle(initialProject);
		}
	}

	@SuppressWarnings("restriction")
	private void chainSolutionBundle(IProject initialProject)
		throws CoreException
	{
		// For solution "Sol" this gives "Sol.sbd".
		String solutionBundleName = new Path(this.fSolutionName).addFileExtension("sbd").toString();

		IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(fSolutionName);

		// For solution "Sol" this gives "${workspace_loc:/Sol}/build/Sol.sbd", using the "build"
		// configuration folder that createCProject declares.
		String solutionBundlePath = VariablesPlugin.getDefault().getStringVariableManager()
			.generateVariableExpression("workspace_loc", solutionProject.getFullPath().toString())
			+ IPath.ROOT.append("build").append(solutionBundleName).toString();

		IDDSCProject ddscProject = Adapters.adapt(initialProject, IDDSCProject.class);
		IDDSCProjectInitializer initializer = Adapters.adapt(ddscProject, IDDSCProjectInitializer.class);
		// Projects with an initializer get the secure bundle path
		// "${workspace_loc:Sol}/build/Sol.sbd" and are marked as done generating. Other projects
		// get the CDT build variable "SmartBundle" set to the path built above.
		if (initializer != null) {
			initializer.setSecureBundlePath(Path.fromPortableString(String.format("${workspace_loc:%s}/build/%s.%s", //$NON-NLS-1$
				this.fSolutionName,
				fSolutionName,
				"sbd")));
			ddscProject.doneGeneration();
		} else {
			ProjectUtils.setCdtBuildVar(initialProject, "SmartBundle", solutionBundlePath, 3);
		}
	}

	@SuppressWarnings("restriction")
	private void initializeSolutionData(IDDSCProject ddscProject, ConfigurationSettings settings,
		List<String> projectChain, Document document)
		throws CoreException
	{
		// Runs general settings, clocks, partitions, chain and adjustments in this order into one
		// document. Adjustments run only on this route.
		initializeGeneralSettings(settings, document);
		initializeClockConfiguration(ddscProject, settings, document);
		initializeMemoryPartitions(ddscProject, settings, document);
		initializeBundleChain(projectChain, document);
		initializeAdjustments(settings, document);
	}

	@SuppressWarnings("restriction")
	private void initializeClockConfiguration(IDDSCProject ddscProject, ConfigurationSettings settings,
		Document document)
		throws CoreException
	{
		DdscClockProcessor ddscClockProcessor = new DdscClockProcessor(ddscProject);
		// Clock data comes from the live project and the settings, not from a bundle.
		ddscClockProcessor.save(settings, document);
	}

	@SuppressWarnings("restriction")
	protected void initializeMemoryPartitions(IDDSCProject ddscProject, ConfigurationSettings settings,
		Document document)
		throws CoreException
	{
		// The CMSIS-Zone file path is derived from the settings and fFamilyContext. If no regular
		// file exists there, the else branch throws.
		File rzoneFile = DDSCInterlockBundleGenerator.getRzonePath(settings, fFamilyContext).toFile();

		if (rzoneFile.isFile()) {
			try (InputStream rzoneInputStream = new FileInputStream(rzoneFile)) {
				ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneInputStream);

				DdscPartitionProcessor processor = new DdscPartitionProcessor(azone);
				// The distribution is null when the setting is missing or not a
				// MemoryDistribution, and the cores map may be empty.
				processor.createInitialPartitions(getMemoryDistributions(settings), getCoresSecurity(settings));

				// merge the solution fragment data into the partition model
				Object propertyValue;
				// The fragment is merged only when the property is an IPath that points to an
				// existing file. A fragment that parses to null is skipped.
				if ((propertyValue = settings.getPropertyValue("solutionFragment")) instanceof IPath solutionFragmentPath //$NON-NLS-1$
					&& solutionFragmentPath.toFile().isFile()) {
					Document solutionFragment = DocumentUtils.parseDocument(solutionFragmentPath.toFile());
					if (solutionFragment != null) {
						processor.merge(solutionFragment);
					}
				}

				// Saving after the merge puts the merged partitions into the document.
				processor.save(document);

				// update debug info
				Map<String, Object> extraInfo = ddscProject.getDebugInfo();
				// The debug info map is changed in place and only when the project supplies one.
				// For example, a FLASH start of 0x0 with an offset of 0x8000 stores "0x8000".
				if (extraInfo != null) {
					@SuppressWarnings("boxing")
					long start = getMemoryResourceStartFor(azone.getMemoryResources(), "FLASH");
					long offset = processor.getMemoryOffsetFor("FLASH_CPU1_S");
					extraInfo.put("FLASH_CPU1_S_START", asHexString(start + offset));
				}
			} catch (CmsisZoneException | IOException | SAXException e) {
				throw new CoreException(Status.error("Error reading CMSIS-Zone data", e));
			}
		} else {
			throw new CoreException(
				Status.error("Error locating CMSIS-Zone file " + rzoneFile.toPath().toString()));
		}
	}

	@SuppressWarnings("boxing")
	private long getMemoryResourceStartFor(List<ICmsisZoneMemoryResource> memoryResources, String memoryResource) {
		// Matches the exact, case-sensitive name and takes any match. Returns 0 when no resource
		// has that name.
		return memoryResources.stream().filter(resource -> resource.getName().equals(memoryResource))
			.map(resource -> resource.getStart()).findAny().orElse(0L);
	}

	private static String asHexString(long n) {
		// Uppercase hex without padding: 255 gives "0xFF" and 0 gives "0x0".
		return String.format("0x%X", n); //$NON-NLS-1$
	}

	@SuppressWarnings("restriction")
	private Map<Integer, Boolean> getCoresSecurity(ConfigurationSettings settings) {
		// The LinkedHashMap keeps the source map's iteration order. Only entries with an Integer
		// key and a Boolean value are kept; others are dropped without error, and a missing or
		// non-map property gives an empty map.
		Map<Integer, Boolean> coresSecurity = new LinkedHashMap<>();
		Object propertyValue;
		if ((propertyValue = settings.getPropertyValue("coresSecurity")) instanceof Map) {
			Map<?, ?> coresMap = (Map<?, ?>) propertyValue;
			for (Map.Entry<?, ?> coreEntry : coresMap.entrySet()) {
				Object key;
				if ((key = coreEntry.getKey()) instanceof Integer coreOrdinal) {
					Object value;
					if ((value = coreEntry.getValue()) instanceof Boolean coreSecurity) {
						coresSecurity.put(coreOrdinal, coreSecurity);
					}
				}
			}
			return coresSecurity;
		} else {
			return coresSecurity;
		}
	}

	@SuppressWarnings("restriction")
	private MemoryDistribution getMemoryDistributions(ConfigurationSettings settings) {
		Object propertyValue;
		// Returns null when the setting is missing or has another type; createInitialPartitions
		// receives that null.
		if ((propertyValue = settings.getPropertyValue("solutionMemoryDistribution")) instanceof MemoryDistribution memoryDistribution) { //$NON-NLS-1$
			return memoryDistribution;
		} else {
			return null;
		}
	}

	private void initializeBundleChain(List<String> projectChain, Document document) throws CoreException {
		List<String> bundleChain = new ArrayList<>();
		// Builds one bundle path per project, in chain order; duplicate names give duplicate
		// entries.
		for (String projectName : projectChain) {
			String bundlePath = getBundlePathForProject(projectName);
			bundleChain.add(bundlePath);
		}

		DdscBundleChainProcessor processor = new DdscBundleChainProcessor();
		processor.setBundleChain(bundleChain);
		processor.save(document);

		// Runs after the chain is saved, so a chaining failure still leaves the chain in the
		// document, though the exception ends generation.
		chainSolutionBundle(projectChain);
	}

	/**
	 * Points the first project of the chain at the solution bundle. Clients can override this method to use
	 * their own chaining of project bundles.
	 *
	 * @param projectChain
	 *
	 * @throws CoreException
	 */
	@SuppressWarnings("restriction")
	protected void chainSolutionBundle(List<String> projectChain)
		throws CoreException
	{
		// Needs a non-empty chain, since get(0) throws on an empty list. getProject returns a
		// handle even for a project that doesn't exist.
		chainSolutionBundle(ResourcesPlugin.getWorkspace().getRoot().getProject(projectChain.get(0)));
	}

	@SuppressWarnings("restriction")
	private void initializeAdjustments(ConfigurationSettings settings, Document document) throws CoreException {

		try {
			DdscAdjustmentProcessor processor = new DdscAdjustmentProcessor();
			extractPlaceHolders(processor, settings);
			// Saves the processor even when no fragments were extracted.
			processor.save(document);
		} catch (SAXException e) {
			throw new CoreException(Status.error("Error reading solution fragment data", e));
		}
	}

	private void extractPlaceHolders(DdscAdjustmentProcessor processor, ConfigurationSettings settings)
		throws SAXException
	{
		// Without this property nothing is extracted.
		if (settings.getPropertyValue("solutionProjectFragments") == null) { //$NON-NLS-1$
			return;
		}

		@SuppressWarnings("unchecked")
		List<IPath> solutionProjectFragments = (List<IPath>) settings.getPropertyValue("solutionProjectFragments"); //$NON-NLS-1$
		// Ordinals are 1-based and follow list position. The counter also advances past skipped
		// entries, so for [a, null, c], c gets ordinal 3.
		int projectOrdinal = 1;
		for (IPath solutionProjectFragmentPath : solutionProjectFragments) {
			if (solutionProjectFragmentPath != null && solutionProjectFragmentPath.toFile().isFile()) {
				Document solutionProjectFragment = DocumentUtils.parseDocument(solutionProjectFragmentPath.toFile());
				if (solutionProjectFragment != null) {
					processor.extract(projectOrdinal, solutionProjectFragment);
				}
			}
			projectOrdinal++;
		}
	}

	/**
	 * Overridable hook, called once per chain entry; by default the IDE helper builds the
	 * expression.
	 */
	protected String getBundlePathForProject(String projectName) {
		return fSolutionIdeGenerationHelper.getBundlePathForProject(projectName);
	}

	@SuppressWarnings("restriction")
	private String getDeviceFamilyNatureId(IPath bundlePath)
		throws CoreException
	{
		URI fileUri = bundlePath.toFile().toURI();
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(fileUri);
		// Exactly one workspace file must match the bundle location; zero or several matches both
		// raise the error.
		if (1 == files.length) {
			return getDeviceFamilyContext(files[0].getProject()).getNatureId();
		} else {
			throw new CoreException(Status.error("Project not found for bundle: " + bundlePath.toOSString()));
		}
	}

	private IDeviceFamilyContext getDeviceFamilyContext(IProject project)
		throws CoreException
	{
		// Get nature IDs from project
		String[] natureIds = project.getDescription().getNatureIds();

		// Find device family context for the nature IDs
		DeviceFamilyContextManager manager = DeviceFamilyContextManager.getInstance();
		// Takes the first nature, in description order, that maps to a family context, skipping
		// natures the manager doesn't know. Throws when none maps.
		return Arrays.stream(natureIds)
			.map(manager::getFamilyContextByNatureId)
			.filter(Objects::nonNull)
			.findFirst()
			.orElseThrow(() -> new CoreException(
				Status.error("Device family context not found for project: " + project.getName()))); //$NON-NLS-1$
	}

}
