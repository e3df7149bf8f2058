/*
 * Builds a CDT managed-build C/C++ project from a generation model on top of the FreeMarker-based
 * project generator. generateProjectContents drives the work in a fixed order. It resolves the
 * code assist tools, including the RTOS tool and every transitive requirement, and writes their
 * ids back into the model. It then creates the tools, which checks support and gathers skip flags
 * and file filters, and picks the generated-source base. After that come template generation, MBS
 * configuration setup, build settings and source paths, saving build info, tool setup runners and
 * launch configurations. The fields fConfigMap, fSkipSourceGeneration, fGeneratedSourceBase,
 * fPgFileFilter and fFilesToOpen are filled by earlier steps and read by later ones, so reordering
 * those steps changes the result.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistPgFileFilter;
import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolSetupRunner;
import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.device.DeviceConfigurationStore;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.cdt.managedbuild.core.internal.utils.MBSHelper;
import com.velrator.cdt.managedbuild.core.internal.utils.MultiCodeAssistPgFileFilter;
import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Subclasses supply the manifest path, the model, the MBS project type id and an adapter factory;
 * the factory provides the FreeMarker model provider, file calculator, build settings calculator
 * and code assist attribute provider for a given model.
 */
public abstract class AbstractManagedBuildFMGenerator<T extends IManagedBuildProjectGenerationModel>
		extends AbstractVelratorFMProjectGenerator<T> {

	/**
	 * Key under which the generated-source base path is exposed to templates; the default value is
	 * used whenever no base could be computed.
	 */
	private static final String ATTRIB_GEN_SOURCE_BASE = "pgBase.genSource";
	private static final String GEN_SOURCE_BASE_DEFAULT = "generate";
	/**
	 * Used both to look up the MBS project type and to build the MbsCodeAssistProjectType passed
	 * to every code assist tool call.
	 */
	private @NonNull String fProjectTypeId;
	private @NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> fAdapterFactory;
	/**
	 * Filled from the result of MBSHelper.setupMbs and read later by setBuildSettings and
	 * createLaunchConfigs; being a HashMap, the order in which launch configurations are created
	 * is unspecified.
	 */
	private @NonNull Map<IConfiguration, IBuildConfigurationMapping> fConfigMap;
	/**
	 * Collects files reported by each tool's setup runner; getFilesToOpen appends them after the
	 * superclass's files.
	 */
	private final @NonNull List<IFile> fFilesToOpen;
	/**
	 * Starts false, becomes true once any tool asks to skip source generation, and is never reset.
	 */
	private boolean fSkipSourceGeneration;
	/**
	 * Stays null until setupGeneratedSourceBase runs, and remains null if no tool overrides it and
	 * the file calculator is absent or returns null.
	 */
	private @Nullable IPath fGeneratedSourceBase;
	/**
	 * Accumulates the file filter of every tool that provides one, exposed to subclasses through
	 * getPgFileFilter.
	 */
	private @NonNull MultiCodeAssistPgFileFilter fPgFileFilter;

	public AbstractManagedBuildFMGenerator(@Nullable String manifestPath, @NonNull T pgModel, @NonNull String pTypeId,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> adapterFactory) {
		super(manifestPath, pgModel);
		fProjectTypeId = pTypeId;
		fAdapterFactory = adapterFactory;
		fConfigMap = new HashMap<>();
		fFilesToOpen = new ArrayList<>();
		fSkipSourceGeneration = false;
		fPgFileFilter = new MultiCodeAssistPgFileFilter();
	}

	@Override
	protected IFreemarkerModelProvider<T> getFreemarkerModelProvider(T pgModel) {
		return fAdapterFactory.getFreemarkerModelProvider(pgModel);
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator#populateFreemarkerModel(java.util.Map)
	 */
	@Override
	protected void populateFreemarkerModel(@NonNull Map<String, Object> model) {
		// The superclass fills its entries first, so this key overwrites any value it placed
		// there; a base such as gen/src is stored in portable form, otherwise the default string
		// is stored.
		super.populateFreemarkerModel(model);
		IPath genSources = fGeneratedSourceBase;
		if (genSources != null) {
			model.put(ATTRIB_GEN_SOURCE_BASE, genSources.toPortableString());
		} else {
			model.put(ATTRIB_GEN_SOURCE_BASE, GEN_SOURCE_BASE_DEFAULT);
		}
	}
	
	@Override
	protected IProjectGenerationFileCalculator<T> getFileCalculator(@NonNull T pgModel) {
		return fAdapterFactory.getFileCalculator(pgModel);
	}

	protected void initProjectDescription(IProjectDescription description) {
		// The C nature is always set; the C++ nature is added alongside it only when the model
		// marks the project as C++.
		if (isCppProject()) {
			description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID, CCProjectNature.CC_NATURE_ID });
		} else {
			description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID });
		}
	}

	private boolean isCppProject() {
		return fPgModel.isCppProject();
	}

	/**
	 * A LinkedHashSet drops duplicate ids while keeping first-seen order, so the model ends up
	 * listing the fully resolved tool set, including dependencies and the RTOS tool.
	 */
	private void updateModelCodeAssistTools(T pgModel, List<@NonNull ICodeAssistToolExtension> tools) {
		Set<@NonNull String> linkedSet = new LinkedHashSet<>();
		for (ICodeAssistToolExtension tool : tools) {
			linkedSet.add(tool.getId());
		}
		pgModel.setCodeAssistTools(linkedSet.toArray(new String[0]));
	}

	/**
	 * The last tool returning a non-null override wins: with tools A returning a, B returning null
	 * and C returning c, the base is c. Only when no tool overrides does the file calculator's
	 * default apply.
	 */
	private void setupGeneratedSourceBase(@NonNull T pgModel, @NonNull List<@NonNull ICodeAssistTool> codeAssistTools) {
		IPath base = null;
		Map<String, Object> codeAssistAttributes = getCodeAssistToolAttributes(pgModel);
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(fProjectTypeId);
		for (ICodeAssistTool tool : codeAssistTools) {
			IPath toolOverride = tool.getOverrideGeneratedSourceDirectory(pType, codeAssistAttributes);
			if (toolOverride != null) {
				base = toolOverride;
			}
		}
		
		if (base == null) {
			final IProjectGenerationFileCalculator<T> fileCalc = getFileCalculator(fPgModel);
			if (fileCalc != null) {
				base = fileCalc.getDefaultBaseGeneratedSourceDirectory(fPgModel);
			}
		}
		
		fGeneratedSourceBase = base;
	}

	@Override
	public void generateProjectContents(IProject project, Map<String, Object> model, IProgressMonitor pMonitor)
			throws CoreException {
		// Six units, one for each child step below, so progress advances evenly across tool
		// discovery, generation, MBS setup, settings, tool setup and launch creation.
		SubMonitor monitor = SubMonitor.convert(pMonitor, 6);
		List<@NonNull ICodeAssistToolExtension> codeAssistToolExtensions = getCodeAssistToolExtensions(project,
				fPgModel, monitor.newChild(1));
		updateModelCodeAssistTools(fPgModel, codeAssistToolExtensions);
		// Creating the tools records skip flags and file filters as side effects, so this and the
		// base setup run before the superclass generation, which may consult
		// shouldSkipFileGeneration and populateFreemarkerModel.
		List<@NonNull ICodeAssistTool> codeAssistTools = getCodeAssistTools(codeAssistToolExtensions, project, fPgModel);
		setupGeneratedSourceBase(fPgModel, codeAssistTools);
		super.generateProjectContents(project, model, monitor.newChild(1));
		IProjectType projectType = ManagedBuildManager.getProjectType(fProjectTypeId);
		// doPostConfigSetup is passed as a callback to the MBS setup, and the returned
		// configuration-to-mapping map is kept for the settings and launch steps.
		fConfigMap.putAll(MBSHelper.setupMbs(project, projectType, fPgModel.getConfigurationMappings(),
				this::doPostConfigSetup, true, monitor.newChild(1)));
		setBuildSettings(project, monitor.newChild(1));
		// Build info is saved once settings and source entries have been applied to every
		// configuration, before tool setup runners and launch creation run.
		ManagedBuildManager.saveBuildInfo(project, true);
		setupCodeAssistTools(project, fPgModel, codeAssistTools, monitor.newChild(1));
		createLaunchConfigs(project, monitor.newChild(1));
	}

	/**
	 * Breadth-first closure over tool requirements. For a request of A, where A requires B and C
	 * and B requires C, the queue processes A (adding B and C), then B (C already known, nothing
	 * added), then C, giving [A, B, C]. The set guards every id, so cycles terminate and each tool
	 * appears once; any unknown id aborts the whole resolution with a CoreException.
	 */
	private @NonNull List<@NonNull ICodeAssistToolExtension> resolveCodeAssistTools(
			@NonNull ICodeAssistProjectType projectType, @NonNull IPGDevice device, @NonNull Set<@NonNull String> toolIds,
			@NonNull Map<String, Object> attributes) throws CoreException {
		List<@NonNull ICodeAssistToolExtension> tools = new ArrayList<>();
		@NonNull
		Set<@NonNull String> toolIdsSet = new LinkedHashSet<>(toolIds);
		Queue<@NonNull String> toResolve = new LinkedList<>(toolIdsSet);
		// The queue only ever receives non-null ids, so a null peek means it is empty.
		while (toResolve.peek() != null) {
			@Nullable
			String id = toResolve.poll();
			Assert.isNotNull(id);
			
			final ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
			if (extn == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
						MessageFormat.format("Failed to load code assist tool {0}", id)));
			}
			
			// Requirements may depend on the project type, the builder device name and the model
			// attributes, so the same tool can pull in different dependencies per project.
			@NonNull Set<@NonNull String> requiredTools = extn.getTool().getRequiredTools(projectType, device.getBuilderDeviceName(), attributes);
			
			for (String required : requiredTools) {
				if (!toolIdsSet.contains(required)) {
					// Dependency needs to be resolved as well
					toolIdsSet.add(required);
					toResolve.add(required);
				}
			}
			
			tools.add(extn);
		}
		return tools;
	}

	/**
	 * Builds a fresh attribute map from the provider, or an empty one when the factory has none,
	 * and wraps it unmodifiable so tools cannot alter the shared attributes.
	 */
	private @NonNull Map<String, Object> getCodeAssistToolAttributes(@NonNull T pgModel) {
		Map<String, Object> attributes = new HashMap<>();
		final ICodeAssistToolAttributeProvider<T> provider = fAdapterFactory.getCodeAssistToolAttributeProvider(pgModel);
		if (provider != null) {
			provider.populateModel(pgModel, attributes);
		}
		attributes = Collections.unmodifiableMap(attributes);
		Assert.isNotNull(attributes);
		return attributes;
	}

	/**
	 * Gathers requested tool ids from the model plus the RTOS instance's tool id, if any, then
	 * resolves their requirements; an empty request returns an empty list without touching the
	 * device.
	 */
	private @NonNull List<@NonNull ICodeAssistToolExtension> getCodeAssistToolExtensions(@NonNull IProject project,
			@NonNull T pgModel, SubMonitor monitor) throws CoreException {
		@NonNull Set<@NonNull String> toolIdsSet = new LinkedHashSet<>();
		@NonNull String[] toolIds = pgModel.getCodeAssistTools();
		if (toolIds != null) {
			Collections.addAll(toolIdsSet, toolIds);
		}
		
		@Nullable
		IRtosInstance rtos = pgModel.getRtosInstance();
		if (rtos != null) {
			String rtosToolId = rtos.getCodeAssistToolId();
			if (rtosToolId != null) {
				toolIdsSet.add(rtosToolId);
			}
		}
		
		// Returning here means a model without tools never needs a device, so the assertion below
		// is only reached when there is something to resolve.
		if (toolIdsSet.isEmpty()) {
			// Nothing to do
			monitor.done();
			return new ArrayList<>();
		}
		
		monitor.setWorkRemaining(toolIdsSet.size());
		IPGDevice device = pgModel.getDevice();
		Assert.isNotNull(device);
		
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(fProjectTypeId);
		
		Map<String, Object> attributes = getCodeAssistToolAttributes(pgModel);
		
		return resolveCodeAssistTools(pType, device, toolIdsSet, attributes);
	}

	/**
	 * Turns each resolved extension into its tool in list order. It aborts generation if any tool
	 * reports ERROR support for this project, and as side effects sets the skip flag and registers
	 * file filters.
	 */
	private @NonNull List<@NonNull ICodeAssistTool> getCodeAssistTools(List<@NonNull ICodeAssistToolExtension> extns,
			@NonNull IProject project, @NonNull T pgModel) throws CoreException {
		List<@NonNull ICodeAssistTool> tools = new ArrayList<>();
		
		IPGDevice device = pgModel.getDevice();
		Assert.isNotNull(device);

		Map<String, Object> attributes = new HashMap<>();
		final ICodeAssistToolAttributeProvider<T> provider = fAdapterFactory.getCodeAssistToolAttributeProvider(pgModel);
		if (provider != null) {
			provider.populateModel(pgModel, attributes);
		}
		attributes = Collections.unmodifiableMap(attributes);
		Assert.isNotNull(attributes);

		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(fProjectTypeId);
		
		for (ICodeAssistToolExtension extn : extns) {
			ICodeAssistTool tool = extn.getTool();
			// Only ERROR severity aborts; warning or info statuses from isSupported let the tool
			// through.
			if (tool.isSupported(pType, device.getBuilderDeviceName(), attributes).getSeverity() == IStatus.ERROR) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
						MessageFormat.format("{0} is not supported for project {1}", extn.getDisplayName(), project.getName())));
			}
			
			// A single tool requesting it is enough to skip source generation for the whole
			// project.
			if (tool.skipSourceGeneration(pType, attributes)) {
				fSkipSourceGeneration = true;
			}
			
			ICodeAssistPgFileFilter filter = tool.getPgFileFilter(pType, attributes);
			if (filter != null) {
				fPgFileFilter.addFilter(filter);
			}
			
			tools.add(tool);
		}

		return tools;
	}

	/**
	 * Runs each tool's setup runner in resolution order, requested tools before their
	 * dependencies, giving every tool one unit of progress and collecting the files each runner
	 * wants opened.
	 */
	private void setupCodeAssistTools(@NonNull IProject project, @NonNull T pgModel,
			@NonNull List<@NonNull ICodeAssistTool> tools, SubMonitor monitor)
			throws CoreException {
		monitor.setWorkRemaining(tools.size());
		IPGDevice device = pgModel.getDevice();
		Assert.isNotNull(device);
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(fProjectTypeId);
		
		Map<String, Object> attributes = new HashMap<>();
		final ICodeAssistToolAttributeProvider<T> provider = fAdapterFactory.getCodeAssistToolAttributeProvider(pgModel);
		if (provider != null) {
			provider.populateModel(pgModel, attributes);
		}
		attributes = Collections.unmodifiableMap(attributes);
		Assert.isNotNull(attributes);
		
		for (ICodeAssistTool tool : tools) {
			SubMonitor toolMon = monitor.newChild(1);
			Assert.isNotNull(toolMon);
			@NonNull
			ICodeAssistToolSetupRunner runner = tool.createSetupRunner(project, pType,
					device.getBuilderDeviceName(), attributes);
			runner.doProjectSetup(toolMon);
			Collections.addAll(fFilesToOpen, runner.getFilesToOpen());
		}
	}

	/**
	 * The toolchain is stored first; if it is missing the exception stops this callback before
	 * device and board data are stored for the configuration.
	 */
	private void doPostConfigSetup(@NonNull IConfiguration config) throws CoreException {
		setupToolchain(config);
		setupDevice(config);
		setBoardForConfig(config);
	}

	private void setBoardForConfig(@NonNull IConfiguration config) {
		if (fPgModel.getBoard() != null) {
			BoardInfoStore.setBoard(config, fPgModel.getBoard());
		}
	}

	/**
	 * Only devices coming from the device database carry a device configuration to store; other
	 * device types leave the configuration untouched.
	 */
	protected void setupDevice(@NonNull IConfiguration config) {
		IPGDevice device;
		if ((device = fPgModel.getDevice()) instanceof DdbPGDevice) {
			DdbPGDevice ddbPgDevice = (DdbPGDevice) device;
			DeviceConfigurationStore.setDeviceConfiguration(config, ddbPgDevice.getDeviceConfiguration());
		}
	}
	
	protected void setupToolchain(@NonNull IConfiguration config) throws CoreException {
		IToolchainInstance tcInstance = fPgModel.getToolchainInstance();
		if (tcInstance != null) {
			ToolchainInfoStore.putToolchainInfo(config, tcInstance);
		} else {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Toolchain instance not set"));
		}
	}

	/**
	 * Builds one launch model shared by all configurations. PROGRAM starts empty and, like
	 * BUILD_ID, is overwritten per configuration inside createLaunchConfig because the same map is
	 * reused.
	 */
	protected void createLaunchConfigs(IProject project, SubMonitor monitor) {
		@NonNull Map<@NonNull String, @NonNull String> launchModel = new HashMap<>();
		launchModel.putAll(getDebugSettings());
		launchModel.put("DEVICE", fPgModel.getDevice().getDebuggerDeviceName());
		launchModel.put("PROGRAM", "");
		// Any endianness other than BIG, including an unset value, is written as LITTLE.
		launchModel.put("ENDIAN", fPgModel.getEndian() == Endian.BIG ?
				"BIG" : "LITTLE");
		String toolchainTypeId = Optional.ofNullable(fPgModel.getToolchainInstance()).map(IToolchainInstance::getTypeId).orElse(null);
		if (toolchainTypeId != null) {
			launchModel.put("TOOLCHAIN_TYPE_ID", toolchainTypeId);
		}
		IBoard board = fPgModel.getBoard();
		if (board != null) {
			launchModel.put("BOARD_ID", board.getId());
		}
		monitor.beginTask("Creating launch configurations", fConfigMap.size());
		// Configurations without a launch type id are skipped but still count one unit of
		// progress.
		for (Entry<IConfiguration, IBuildConfigurationMapping> config : fConfigMap.entrySet()) {
			if (config.getValue().getLaunchConfigTypeId() != null) {
				try {
					createLaunchConfig(project, config.getValue(), config.getKey(), launchModel);
				} catch (Exception e) {
					RMBuildPluginUtils.logException("Error creating launch configuration", e);
				}
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Keeps only builder options whose key starts with DebugToolSettings and turns null values
	 * into empty strings. For example, {DebugToolSettings.X: null, Opt: 1} becomes
	 * {DebugToolSettings.X: ""}; it returns an empty map when there is no settings calculator.
	 */
	private @NonNull Map<@NonNull String, @NonNull String> getDebugSettings() {
		@NonNull Map<@NonNull String, @NonNull String> retVal = new HashMap<>();
		IProjectGenerationBuildSettingsCalculator<T> settingsCalculator = fAdapterFactory.getBuildSettingsCalculator(fPgModel);
		if (settingsCalculator != null) {
			@NonNull Map<@NonNull String, @NonNull String> unfilteredOptions = settingsCalculator
					.getBuilderOptionsForDevice(fPgModel);
			
			for (Entry<String, String> entry : unfilteredOptions.entrySet()) {
				String key = entry.getKey();
				if (key != null && key.startsWith("DebugToolSettings")) {
					@NonNull String attrib = key;
					@NonNull String val = "";
					String v = entry.getValue();
					if (v != null) {
						val = v;
					}
					retVal.put(attrib, val);
				}
			}
			
			return retVal;
		} else {
			return retVal;
		}
	}

	/**
	 * Looks up the factory by the mapping's type id and the sub type by exact id match, throwing
	 * when either is missing. The configuration is then named from the project name, a space and
	 * the build configuration name, such as blinky Debug.
	 */
	private void createLaunchConfig(IProject project, IBuildConfigurationMapping mapping, IConfiguration buildConfig, @NonNull Map<@NonNull String, @NonNull String> launchModel) throws CoreException {
		String typeId = mapping.getLaunchConfigTypeId();
		ICLaunchConfigurationFactory factory = null;
		if (typeId != null) {
			factory = CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId);
		}
		if (factory == null) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Launch configuration factory missing: " + typeId));
		}
		
		ILaunchSubType subType = Arrays.stream(factory.getSubTypes())
				.filter(s -> s.getId().equals(mapping.getLaunchConfigSubType()))
				.findFirst().orElse(null);
		if (subType == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
					"Launch configuration sub type missing: " + mapping.getLaunchConfigSubType()));
		}
		
		launchModel.put("PROGRAM", computeProgramName(buildConfig));
		
		String buildId = buildConfig.getId();
		if (buildId != null) {
			launchModel.put("BUILD_ID", buildId);
		}
		
		factory.createConfiguration(project.getName() + " " + buildConfig.getName(), project, subType, launchModel);
		
	}

	/**
	 * Uses the first output directory, or an empty path when there is none, resolves build
	 * variables in the artifact name and appends the extension. An output of /blinky/Debug, with
	 * an artifact name resolving to blinky and extension elf, yields /blinky/Debug/blinky.elf; if
	 * resolution fails the unresolved name is kept and the error logged.
	 */
	protected @NonNull String computeProgramName(IConfiguration config) {
		ICOutputEntry[] outPaths = config.getBuildData().getOutputDirectories();
		IPath programPath = outPaths.length > 0 ? outPaths[0].getFullPath() : Path.EMPTY;
		
		String artifactName = config.getArtifactName();
		ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
		try {
			artifactName = varManager.resolveValue(artifactName, "", "", ManagedBuildManager.getDescriptionForConfiguration(config));
		} catch (CdtVariableException e) {
			RMBuildPluginUtils.logException("Error resolving program name", e);
		}
		
		programPath = programPath.addTrailingSeparator().append(artifactName);
		programPath = programPath.addFileExtension(config.getArtifactExtension());
		
		String path = programPath.toPortableString();
		return path != null ? path : "";
	}

	/**
	 * Does nothing when the project has no managed build info. Configurations missing from
	 * fConfigMap get a synthesized mapping from their base id and name, so every configuration
	 * still receives settings and source paths.
	 */
	protected void setBuildSettings(@NonNull IProject project, SubMonitor monitor) throws CoreException {
		IProjectGenerationBuildSettingsCalculator<T> settingsCalculator = fAdapterFactory.getBuildSettingsCalculator(fPgModel);
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			return;
		}
		IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
		monitor.setWorkRemaining(configs.length);
		for (IConfiguration config : configs) {
			String configBaseId = config.getBaseId();
			Assert.isNotNull(configBaseId);
			IBuildConfigurationMapping mapping = fConfigMap.get(config);
			if (mapping == null) {
				mapping = new MBSBuildConfigMapping(configBaseId, config.getName(), null, null);
			}
			setSettingsForConfig(settingsCalculator, config, mapping);
			setSourcePathsForConfig(project, config);
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Replaces the configuration's source entries. src always comes first, followed, unless
	 * generation is skipped and only when a file calculator exists, by the generated directories
	 * and the generated-source base; the LinkedHashSet removes a base that repeats one of those
	 * directories.
	 */
	private void setSourcePathsForConfig(@NonNull IProject project, @NonNull IConfiguration config) throws CModelException {
		Set<IPath> paths = new LinkedHashSet<>();
		paths.add(new Path("src"));
		
		if (!fSkipSourceGeneration) {
			final IProjectGenerationFileCalculator<T> fileCalc = getFileCalculator(fPgModel);
			if (fileCalc != null) {
				Collections.addAll(paths, 
						fileCalc.getGeneratedSourceDirectories(fPgModel));
				
				IPath defaultGenPath = fGeneratedSourceBase;
				if (defaultGenPath != null) {
					paths.add(defaultGenPath);
				}
			}
		}
		
		List<ICSourceEntry> sourceEntries = new ArrayList<>();
		for (IPath path : paths) {
			sourceEntries.add(new CSourceEntry(path, null, 0));
		}
		config.setSourceEntries(sourceEntries.toArray(new ICSourceEntry[0]));
	}

	/**
	 * A null calculator leaves the configuration unchanged. Any setting that cannot be applied
	 * aborts with a CoreException naming the option's base id and the configuration id, and a
	 * BuildException is wrapped in a CoreException.
	 */
	private void setSettingsForConfig(@Nullable IProjectGenerationBuildSettingsCalculator<T> settingsCalculator,
			IConfiguration config, @NonNull IBuildConfigurationMapping mapping) throws CoreException {
		if (settingsCalculator == null) {
			return;
		}
		
		try {
			for (IPGBuildSetting<?> setting : settingsCalculator.getBuildSettingsForConfig(fPgModel, mapping)) {
				if (!PgMbsUtilities.setPgBuildSettingToConfig(config, setting)) {
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
							MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(), config.getId())));
				}
			}
			PgMbsUtilities.copyHoldsOptions(config.getToolChain(), config.getToolChain(),
					config.getRootFolderInfo());
		} catch (BuildException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Failed to set options", e));
		}
	}
	
	/**
	 * Superclass files come first, followed by the files reported by code assist tool setup
	 * runners.
	 */
	@Override
	public IFile[] getFilesToOpen() {
		// Add additional files to open
		List<IFile> toOpen = new ArrayList<>(Arrays.asList(super.getFilesToOpen()));
		toOpen.addAll(fFilesToOpen);
		return toOpen.toArray(new IFile[0]);
	}

	/**
	 * True if any resolved code assist tool requested skipping source generation.
	 */
	protected boolean shouldSkipFileGeneration() {
		return fSkipSourceGeneration;
	}

	protected ICodeAssistPgFileFilter getPgFileFilter() {
		return fPgFileFilter;
	}

}
