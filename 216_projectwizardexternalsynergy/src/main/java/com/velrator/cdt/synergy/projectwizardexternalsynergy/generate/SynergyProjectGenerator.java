/*
 * Creates a managed-build CDT application project that links against an existing library project
 * chosen in the wizard model. generate drives the work in a fixed order: it creates and opens the
 * project, loads the library's configuration through a SynergyProjectConfigurationLoader, then
 * builds application configurations that mirror the library's debug and release configurations.
 * After that it applies environment, toolchain and formatter settings, and then generates the
 * project content. While the project description is built, mapAppConfigIdToLibConfig is filled;
 * setProjectSettings later reads it to copy processor, floating point and library paths from each
 * matching library configuration. The loaded library configuration is shared state, used
 * afterwards for user thread entry sources, dependent module libraries and the device lookup
 * behind the hardware debug launch configuration.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.generate;

import com.velrator.cdt.core.common.Messages;
import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.managedbuild.gnuarm.GnuArmUtils;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.utils.SynergyProjectConfigurationLoader;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.CodeFormatterPreferencesHelper;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper.ToolchainType;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.SynergyDataModelBase;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.IncludePath;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringIPathPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.devicepgsupport.SynergyPGDeviceSupportProvider;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;
import com.velrator.common.utilities.PGUtilities;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.projgen.model.XMLGenerator;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.WriteAccessException;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.ui.statushandlers.StatusManager;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;
import projgen.Target;

/**
 * The type parameter only bounds the wizard model, but getModel casts it to
 * ISynergyAppForLibDataModel. The model passed to the constructor must therefore also implement
 * that interface, or every getModel call throws ClassCastException.
 */
public class SynergyProjectGenerator<T extends SynergyDataModelBase> implements IGenerator {

	/**
	 * Launch configuration type id that createLaunchConfigs passes to the launch manager; it is
	 * protected so subclasses can refer to the same type.
	 */
	protected static final String SYNERGY_LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

	/**
	 * Task names shown on the progress monitor; each one is set on a split sub monitor as the
	 * matching step begins in generate or generateProjectContent.
	 */
	private static final String PROGRESS_TASK_MAIN = "Creating project..."; //$NON-NLS-1$
	private static final String PROGRESS_TASK_CREATE = "please wait..."; //$NON-NLS-1$
	private static final String PROGRESS_TASK_LIBRARY_CONFIG = "Reading Synergy library configuration"; //$NON-NLS-1$
	private static final String PROGRESS_TASK_CONTENTGEN = "Generating content..."; //$NON-NLS-1$
	private static final String PROGRESS_TASK_SETTINGS = "Applying settings"; //$NON-NLS-1$
	private static final String PROGRESS_TASK_THREADENTRY = "Generating user thread entry source"; //$NON-NLS-1$
	private static final String PROGRESS_TASK_LINKERSCRIPT = "Copying library linker script"; //$NON-NLS-1$
	private static final String PROGRESS_TASK_LAUNCHCONFIGS = "Creating launch configuration(s)"; //$NON-NLS-1$

	/**
	 * Messages for ProjectGenerationAppForLibException and logged warnings. The load error text is
	 * reused when exporting the user entry sources fails with an IOException.
	 */
	private static final String ERROR_LIB_NOT_INIT = "Error: unable in load Synergy library configuration data"; //$NON-NLS-1$
	private static final String ERROR_LINKER_SCRIPT_NOT_FOUND = "Error: linker script could not be copied from Synergy library project"; //$NON-NLS-1$
	private static final String ERROR_LINKER_SCRIPT_COPY_ERROR = "Error: failed to copy linker script from Synergy library project"; //$NON-NLS-1$
	private static final String ERROR_LIB_TOOLCHAIN_ID_NOT_AVAILABLE = "Error: failed to obtain Synergy library toolchain ID"; //$NON-NLS-1$
	private static final String ERROR_LAUNCH_CONFIG_DEVICE_NOT_AVAILABLE = "Error: could not create launch configuraiton, device not found."; //$NON-NLS-1$

	/**
	 * Prefix for a workspace-relative placeholder path. Built as prefix, project name, '/', folder
	 * and PLACEHOLDER_END, library lib1 with configuration Debug gives
	 * ${workspace_loc:/lib1/Debug}.
	 */
	private static final String WORKSPACE_LOCATION_PLACEHOLDER_START = "${workspace_loc:/"; //$NON-NLS-1$
	/**
	 * Project-relative form that uses ${ProjName}, so it resolves against the application project;
	 * script/app.ld becomes ${workspace_loc:/${ProjName}/script/app.ld}.
	 */
	private static final String PROJECT_LOCATION_PLACEHOLDER_START = "${workspace_loc:/${ProjName}/"; //$NON-NLS-1$
	private static final String PLACEHOLDER_END = "}"; //$NON-NLS-1$

	/**
	 * Fixed project type ids for the GNU ARM Embedded toolchain; external toolchains get their
	 * project type from ExternalManagedBuildToolchainManager instead.
	 */
	private static final String PROJ_TYPE_ID_GNUARM_EXE = "com.velrator.cdt.managedbuild.gnuarm.target.elf"; //$NON-NLS-1$
	private static final String PROJ_TYPE_ID_GNUARM_LIB = "com.velrator.cdt.managedbuild.gnuarm.target.lib"; //$NON-NLS-1$
	private static final String PATH_ENVVAR = "PATH"; //$NON-NLS-1$
	/**
	 * Value that prependUtilitiesToPath prepends to PATH for external toolchains. The two entries
	 * are joined with the platform path separator, which is ';' on Windows and ':' elsewhere.
	 */
	private static final String PATH_UTILITIES = "${velrator.build.synergy.arm6xUtilsPath}" //$NON-NLS-1$
		+ File.pathSeparator + "${velrator.support.targetLoc:synergy-build}";  //$NON-NLS-1$

	  /**
	   * Plugin-relative location handed to PGUtilities when the device provider returns no CPU
	   * families for the library version.
	   */
	  private static final String WORKING_SAMPE_PATH = "internal/projectgen/OtherTargets/SYNERGY"; //$NON-NLS-1$

	/**
	 * Set by generate once createProject succeeds and null before that, so helpers calling
	 * getProject depend on that step having run.
	 */
	private @Nullable IProject fProject;
	private @Nullable T pgModel;
	/**
	 * Created and initialised in loadLibrarySynergyConfiguration and null until then; each method
	 * that reads it runs after that step in generate.
	 */
	private SynergyProjectConfigurationLoader synergyLibConfigurationLoader = null;
	/**
	 * Maps each new application configuration id to the library configuration it was cloned to
	 * match. setProjectDescription fills it, and setProjectSettings reads it and asserts that
	 * every application configuration has an entry.
	 */
	private Map<String, IConfiguration> mapAppConfigIdToLibConfig
		= new HashMap<>();

	/**
	 * Only stores the model; no workspace resource is touched until generate is called.
	 */
	public SynergyProjectGenerator(@NonNull T pgModel) {
		this.pgModel = pgModel;
	}

	public ISynergyAppForLibDataModel getModel() {
		return (ISynergyAppForLibDataModel) pgModel;
	}

	public @Nullable IProject getProject() {
		return fProject;
	}

	/**
	 * Returns the library resource held by the model, or null when there is none;
	 * setProjectSettings asserts against the null case.
	 */
	public @Nullable IProject getLibraryProject() {
		if (getModel()!=null && getModel().getExistingLibraryResource()!=null) {
		    return getModel().getExistingLibraryResource();
		}
		return null;
	}

	/**
	 * Returns null without a library project; otherwise the result of the Adapters lookup is
	 * returned, and loadLibrarySynergyConfiguration hands it straight to the configuration loader.
	 */
	public @Nullable ISynergyProject getSynergyLibraryProject() {
		IProject libraryProject = getLibraryProject();
		if (libraryProject != null) {
			return Adapters.adapt(libraryProject, ISynergyProject.class);
		}
		return null;
	}

	/**
	 * Runs the whole creation in a fixed order and turns any exception into one CoreException
	 * whose message starts with "Error creating project.". A project already created by an earlier
	 * step is not removed when a later step fails.
	 */
	@Override
	public final void generate(IProgressMonitor monitor) throws CoreException {
		// A null monitor is replaced so that SubMonitor.convert and every later split always have
		// a monitor to report to.
		if (monitor == null)
			monitor = new NullProgressMonitor();

		// Three units: one for creating the project, one for loading the library configuration and
		// one handed whole to generateProjectContent. The setting steps in between consume no
		// progress.
		final int PROGRESS_STEPS = 3;
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		try {
			subMonitor.beginTask(PROGRESS_TASK_MAIN, PROGRESS_STEPS);

			// Create the project
			fProject = createProject(splitAndSetName(subMonitor, 1,
					PROGRESS_TASK_CREATE));

			// Must run before setProjectSettings and generateUserThreadEntrySource, which both
			// read the loader it creates.
			loadLibrarySynergyConfiguration(splitAndSetName(subMonitor, 1,
				PROGRESS_TASK_LIBRARY_CONFIG));
			// Creates the application configurations, one per matched library configuration. It
			// must come before the calls below that iterate the project's managed configurations,
			// because those configurations are created here.
			setProjectDescription(this.fProject, getLibraryProject(), getApplicationProjectType(getModel().getToolchainID()));
			prependUtilitiesToPath(this.fProject, getModel());

			boolean needsSecureBuild = false;
			// Secure build is decided from the newly created project. When it is needed, the
			// environment is set here, and the command prefix is added per configuration later in
			// checkAndUpdateSecureBuildSettings.
			needsSecureBuild = CommonProjectUtils.needsSecureBuild(this.fProject);
			if (needsSecureBuild)
			    CommonProjectUtils.setEnvironmentForSecureBuild(this.fProject);

		    disableLibhoverBooks(this.fProject);
		    // Only the GNU ARM Embedded toolchain records a version; for external toolchains this
		    // call changes nothing.
		    setToolchainVersion(getModel().getToolchainVersion());
		    setCodeFormatting(this.getProject(), true);
		    // Saves the build information after the description, PATH, version and formatter
		    // changes, before content generation edits the configurations again.
		    ManagedBuildManager.saveBuildInfo(this.fProject, true);

			// generateProjectContent receives the last whole unit and divides it into four steps
			// of its own.
			generateProjectContent(subMonitor.split(1), needsSecureBuild);
	        // The explorer update is queued on the display thread; generate does not wait for it.
	        expandProjectInExplorer(this.getProject());
		} catch (Exception e) {
			// Wrap any failure in a CoreException
			throw new CoreException(new Status(IStatus.ERROR,
					"com.velrator.cdt.synergy.projectwizardexternalsynergy", //$NON-NLS-1$
					"Error creating project. " + e.getMessage(), e));  //$NON-NLS-1$
		}

	}

	/**
	 * Requires the model's project name and location, and the Assert calls fail when either is
	 * null. An existing project with the same name raises CoreException, so an existing project is
	 * never reused.
	 */
	protected @NonNull IProject createProject(IProgressMonitor monitor) throws CoreException {
		Assert.isNotNull(getModel().getProjectName(), "Project Name not set"); //$NON-NLS-1$
		Assert.isNotNull(getModel().getProjectLocation(), "Project location not set"); //$NON-NLS-1$

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// get a project handle
		IProject project = workspace.getRoot().getProject(getModel().getProjectName());
		if (project == null) {
		    throw new CoreException(new Status(IStatus.ERROR,
		            "com.velrator.cdt.synergy.projectwizardexternalsynergy", //$NON-NLS-1$
		            "Project creation failed")); //$NON-NLS-1$
		} else if (!project.exists()) {

			// The location string must be a valid URI, since URI.create throws
			// IllegalArgumentException otherwise; generate wraps that exception like any other
			// failure.
			URI projectLocation = URI.create(getModel().getProjectLocation());

			IProjectDescription description = workspace.newProjectDescription(getModel().getProjectName());
			description.setLocationURI(projectLocation);
			description.setNatureIds(this.pgModel.getNatures());

			// Adds the CDT setup on top of the description and natures. The project is opened
			// afterwards so the later steps can write into it.
			CCorePlugin.getDefault().createCDTProject(description, project, monitor);
			project.open(monitor);

		} else {
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.synergy.projectwizardexternalsynergy", //$NON-NLS-1$
                    MessageFormat.format("Project already exists: {0}", getModel().getProjectName()))); //$NON-NLS-1$
        }

		return project;
	}

	/**
	 * Four progress units, in this order: settings and the user entry source folder, the linker
	 * script copy, the user thread entry source, and the launch configuration. A
	 * ProjectGenerationAppForLibException from an earlier step stops the later ones.
	 * CoreExceptions raised while creating the launch configuration are logged instead of thrown.
	 */
	protected void generateProjectContent(IProgressMonitor monitor, boolean needsSecureBuild) throws ProjectGenerationAppForLibException {

		final int PROGRESS_STEPS = 4;
		SubMonitor subMonitor = SubMonitor.convert(monitor, PROGRESS_TASK_CONTENTGEN, PROGRESS_STEPS);
		splitAndSetName(subMonitor, 1, PROGRESS_TASK_SETTINGS);
		setProjectSettings(this.getProject(), needsSecureBuild);
		createDefaultSourceFolders(this.getProject());

		splitAndSetName(subMonitor, 1, PROGRESS_TASK_LINKERSCRIPT);
		copyLinkerScript(this.getProject(), getLibraryProject(), getModel().getLibraryLinkerScript());

		splitAndSetName(subMonitor, 1, PROGRESS_TASK_THREADENTRY);
		SynergyProjectGenerator.generateUserThreadEntrySource(this.getProject(), synergyLibConfigurationLoader);

		splitAndSetName(subMonitor, 1, PROGRESS_TASK_LAUNCHCONFIGS);
		createLaunchConfigs(this.getProject());
	}

	/**
	 * For each library configuration, finds an application template of appProjectType with the
	 * same build type and clones it into a new configuration named after the library one. A
	 * library configuration with no match gets no counterpart, and a library without build info
	 * leaves the application with no configurations. Any failure becomes a
	 * ProjectGenerationAppForLibException that carries only the message.
	 */
	private void setProjectDescription(IProject project, IProject libraryProject, IProjectType appProjectType) throws ProjectGenerationAppForLibException {
	    try {
	        ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
	        // The description is created empty and only in memory; nothing reaches the workspace
	        // until setProjectDescription is called after the loop.
	        ICProjectDescription projectDescription = mngr.createProjectDescription(project, false, false);
	        ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
	        ManagedProject mProj = new ManagedProject(project, appProjectType);
	        info.setManagedProject(mProj);

	        IManagedBuildInfo buildInfoLib = ManagedBuildManager.getBuildInfo(libraryProject);
	        if (buildInfoLib != null) {
	            // The configurations are matched based on their build type
	            for (IConfiguration cfgLib: buildInfoLib.getManagedProject().getConfigurations()) {
	                IConfiguration cfgApp = findEquivelentAppConfiguration(cfgLib, appProjectType);
	                if (cfgApp != null) {
	                    // A fresh child id derived from the template's id keeps each clone
	                    // distinct, and this same id is the key stored in
	                    // mapAppConfigIdToLibConfig.
	                    String id = ManagedBuildManager.calculateChildId(cfgApp.getId(), null);
	                    Configuration config = new Configuration(mProj, (Configuration)cfgApp, id, false, true);
	                    CConfigurationData data = config.getConfigurationData();
	                    // A CDT configuration description is created from the new configuration's
	                    // data and then set back on that configuration. This links the managed
	                    // configuration to the project description that is saved at the end.
	                    ICConfigurationDescription cfgDes = projectDescription.createConfiguration
	                            (ManagedBuildManager.CFG_DATA_PROVIDER_ID, data);
	                    config.setConfigurationDescription(cfgDes);
	                    config.exportArtifactInfo();
	                    IBuilder builder = config.getEditableBuilder();
	                    // When the configuration has an editable builder, it is switched to
	                    // managed and parallel builds.
	                    if (builder!=null) {
	                        builder.setManagedBuildOn(true);
	                        builder.setParallelBuildOn(true);
	                    }
	                    // Naming the clone after the library configuration gives both projects
	                    // matching configuration names; a library Debug configuration yields an
	                    // application configuration also called Debug.
	                    config.setName(cfgLib.getName());
	                    config.setArtifactName(mProj.getDefaultArtifactName());
	                    mapAppConfigIdToLibConfig.put(id, cfgLib);
	                }
	            }
	        }

	        mngr.setProjectDescription(project, projectDescription);
	    } catch (Exception e) {
	        throw new ProjectGenerationAppForLibException(e.getMessage());
	    }
	}

	/**
	 * Returns the first template in the project type for which the template itself, or any
	 * configuration up its parent chain, matches the library configuration's build type. Returns
	 * null when none matches, and the order of getConfigurations decides which template wins when
	 * several match.
	 */
	private IConfiguration findEquivelentAppConfiguration(IConfiguration cfgLib, IProjectType appProjectType) {
	    for (IConfiguration cfgApp: appProjectType.getConfigurations()) {
	        for (IConfiguration parent = cfgApp; parent != null; parent = parent.getParent()) {
	            if (configurationMatched(parent, cfgLib)) {
	                return cfgApp;
	            }
	        }
	    }
	    return null;
	}

	/**
	 * Two configurations match only when both carry a build type value and both are debug or both
	 * are release. Any other build type, or a missing property on either side, never matches, even
	 * when the two configurations are compared with themselves.
	 */
	private boolean configurationMatched(IConfiguration cfg1, IConfiguration cfg2) {
	    IBuildPropertyValue propValue1 = getConfigurationType(cfg1);
	    IBuildPropertyValue propValue2 = getConfigurationType(cfg2);
	    if (propValue1 != null && propValue2 != null) {
	        if ("org.eclipse.cdt.build.core.buildType.debug".equals(propValue1.getId()) && //$NON-NLS-1$
	                "org.eclipse.cdt.build.core.buildType.debug".equals(propValue2.getId())) //$NON-NLS-1$
	            return true;
	        if ("org.eclipse.cdt.build.core.buildType.release".equals(propValue1.getId()) && //$NON-NLS-1$
	                "org.eclipse.cdt.build.core.buildType.release".equals(propValue2.getId())) //$NON-NLS-1$
	            return true;
	    }
	    return false;
	}

	/**
	 * Reads the target name setting from the library configuration; returns null when the loader
	 * is not initialised, and that null then matches no device in findDeviceObject.
	 */
	private String getLibraryDeviceName() {
		if (synergyLibConfigurationLoader.isInitialised()) {
			return synergyLibConfigurationLoader
				.getConfigurationSettings()
					.getSettingString("#TargetName#"); //$NON-NLS-1$
		} else {
			return null;
		}
	}

	/**
	 * Returns the library SSP version as text, or null before initialisation;
	 * setHardwareDebugAttributes passes this value to SynergyVersion.getValidatedVersion.
	 */
	private String getLibrarySSPVersion() {
		if (synergyLibConfigurationLoader.isInitialised()) {
			return synergyLibConfigurationLoader.getProjectSSPVersion().toString();
		} else {
			return null;
		}
	}

	/**
	 * Does nothing when the project is not accessible. Otherwise it sets the template options,
	 * then for each application configuration applies library settings. These cover the library
	 * file and search path, dependent module libraries, checked include paths, the linker script,
	 * processor, floating point, define, optimisation, entry symbol, output file names and the
	 * secure build prefix. It saves once per configuration.
	 */
	private void setProjectSettings(IProject project, boolean needsSecureBuild) throws ProjectGenerationAppForLibException {

		if (!project.isAccessible()) {
		    return;
		}

		Assert.isNotNull(getModel().getExistingLibraryName(), "Synergy library name not set"); //$NON-NLS-1$
		Assert.isNotNull(getLibraryProject(), "Synergy library resource not set"); //$NON-NLS-1$
		String libraryName = getModel().getExistingLibraryName();
		IProject libraryProject = getLibraryProject();
		if (libraryName == null || libraryProject == null)
			throw new IllegalArgumentException();

		// Template options are set on all configurations before the loop, so the per-configuration
		// settings below are applied on top of them.
		setSynergyTemplateOptions(project);
		IManagedBuildInfo mbinfo = ManagedBuildManager.getBuildInfo(project);
        for (IConfiguration config: mbinfo.getManagedProject().getConfigurations()) {
		    // Every configuration created in setProjectDescription has an entry here, so a missing
		    // entry fails this assertion rather than reaching the library calls with null.
		    IConfiguration cfgLib = mapAppConfigIdToLibConfig.get(config.getId());
            Assert.isNotNull(cfgLib);
			// Build configuration of the library project under the library configuration's name;
			// it is used only to read the processor and floating point settings through
			// settingsLib.
			SynergyBuildConfiguration configuration = new SynergyBuildConfiguration(libraryProject, cfgLib.getName());
			ISynergyToolchainSettings settingsLib = CommonOptionUtils.getToolchainSettings(cfgLib);

		    // Controls the library file name. For a library artifact lib1 with extension a, the
		    // GCC toolchain receives lib1, while an external toolchain receives lib1.a.
		    boolean isAppToolchainGCC = (getToolchainTypeFromId(getModel().getToolchainID()) ==
	                    ToolchainType.GccArmEmbeddedToolchain);
            if (isAppToolchainGCC) {
                try {
                    // For GCC, toolchain-specific options are set first, and a BuildException here
                    // aborts the whole generation.
                    GnuArmUtils.setOptionsForToolchain(config);
                } catch (BuildException e) {
                    throw new ProjectGenerationAppForLibException(e.getMessage());
                }
            }

			ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
			// A configuration without toolchain settings is skipped silently and gets none of the
			// options below.
			if (settings != null) {
				SynergyBuildConfiguration configuration1 = new SynergyBuildConfiguration(project, config.getName());
				try {
					// For library project lib1 and library configuration Debug this path is
					// ${workspace_loc:/lib1/Debug}.
					IPath pathLibSearch = new Path(
						WORKSPACE_LOCATION_PLACEHOLDER_START
				            + libraryProject.getName()
							+ '/'
							+ cfgLib.getName()
							+ PLACEHOLDER_END);

					try {
						settings.addLibraryFile(configuration1,
							getProjectProgramFileName(libraryProject, !isAppToolchainGCC),
							true);
					} catch (SynergyToolchainSettingsException e) {
						// Fallback when addLibraryFile fails: the library is passed through each
						// option whose id matches the extraOptions pattern, as --whole_archive
						// followed by the file name with its extension, for example
						// --whole_archive lib1.a. A failure here is only logged.
						String otherLinkerOptions = String.format("--whole_archive %s", //$NON-NLS-1$
								getProjectProgramFileName(libraryProject, true));
						try {
							setToolOption(config,
									"iar.arm.toolchain.linker.option.extraOptions.v.*", //$NON-NLS-1$
									otherLinkerOptions);
						} catch (BuildException e1) {
							BundleUtils.logException(e1);
						}
					}
					// The library's output folder becomes a search path, so that the library file
					// added above can be found.
					settings.appendLibraryPath(configuration1, pathLibSearch);
					// Adds the libraries of the modules selected in the library project, each with
					// its own search path inside the library project.
					addLibraryDependencyLibs(settings, configuration1, project, libraryProject, synergyLibConfigurationLoader);

					// Add additional paths beyond those linked by default
					for (IncludePath includePath: getModel().getConfigurationIncludePaths(configuration1.getName())) {
				        if (includePath.getChecked())
				        {
							settings.appendIncludePath(configuration1,
								new Path(includePath.getResolvedPath()));
				        }
					}

					// Set the library linker script option
					IPath linkerScriptPath = determineLinkerScriptSetting();
					// Set only when the model names a linker script. copyLinkerScript later copies
					// the script to the same project-relative path in the application, so the
					// setting points at that copy.
					if (linkerScriptPath != null) {
						settings.setLinkerScriptPath(configuration1, linkerScriptPath, true);
					}

					// Set the processor and floating point unit to be the same as the library
					settings.setProcessor(configuration1,
						settingsLib.getProcessor(configuration));
					settings.setFloatingPoint(configuration1,
						settingsLib.getFloatingPoint(configuration));

					// Always add the define for using Synergy source
					settings.addDefinedSymbol(configuration1, "_VELRATOR_SYNERGY_"); //$NON-NLS-1$

					// Set default optimisation
					settings.setOptimization(configuration1, ISynergyToolchainSettings.OptimizationOption.RELEASE);

					// Entry Pointer Setting
					settings.setEntrySymbol(configuration1, "Reset_Handler"); //$NON-NLS-1$

					// Output Files Settings
	                settings.setMapFile(configuration1, "\"${BuildArtifactFileBaseName}.map\""); //$NON-NLS-1$
	                settings.setLogFile(configuration1, "\"${BuildArtifactFileBaseName}.log\""); //$NON-NLS-1$

	                // Language by user preferences or by file extension
					settings.setLanguageByFileSuffix(configuration1);

					// Update Secure Build Settings;
					checkAndUpdateSecureBuildSettings(needsSecureBuild, settings, configuration1);
	                // Saved once after all changes. A WriteAccessException or settings exception
	                // from any step aborts generation, including for the configurations not yet
	                // processed.
	                settings.save(configuration1);
				} catch (WriteAccessException|SynergyToolchainSettingsException e) {
					throw new ProjectGenerationAppForLibException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Adds the secure build command prefix to the configuration only when generate found that a
	 * secure build is needed.
	 */
	private void checkAndUpdateSecureBuildSettings(boolean needsSecureBuild, ISynergyToolchainSettings settings,
			IBuildConfiguration config) throws SynergyToolchainSettingsException {
		if (needsSecureBuild)
			CommonProjectUtils.addSecureBuildCommandPrefix(settings, config);
	}

	/**
	 * For each module selected in the library's components model, adds every library that passes
	 * the condition filter and appends its folder, placed under the library project, as a search
	 * path. A module library named foo in folder lib/x of library project lib1 adds foo with
	 * search path ${workspace_loc:/lib1/lib/x}. The first settings failure aborts the whole loop.
	 */
	private static void addLibraryDependencyLibs(ISynergyToolchainSettings settings, IBuildConfiguration buildConfig,
			IProject appProject, IProject libProject,
			SynergyProjectConfigurationLoader synergyLibraryConfigurationLoader) throws ProjectGenerationAppForLibException
	{
	    // Resolver for dependent libraries
	    for (IModuleDetails module: synergyLibraryConfigurationLoader.getComponentsModel().getSelectedModules()) {
	        List<StringIPathPair> listLibNamesAndPaths = PackUtils.getFilteredModuleLibraries(module,
	                synergyLibraryConfigurationLoader.getConditionsEvaluator());
	        for (StringIPathPair libDetails: listLibNamesAndPaths) {
	            // get the library paths
	            IPath libSearchPath = libDetails.getPath();
	            String libraryNameLeaf = libDetails.getString();
	            IPath libSearchFull = new Path(WORKSPACE_LOCATION_PLACEHOLDER_START
	                    + libProject.getName()
	                    + '/'
	                    + libSearchPath
	                    + PLACEHOLDER_END);
	            try {
	                settings.addLibraryFile(buildConfig, libraryNameLeaf);
	                settings.appendLibraryPath(buildConfig, libSearchFull);
	            } catch (SynergyToolchainSettingsException e) {
	                throw new ProjectGenerationAppForLibException(e.getMessage());
	            }
	        }
	    }
	}

	/**
	 * Writes a launch configuration only when a debugger name was chosen and the adapted project
	 * builds an executable. The program path joins the default configuration name and the artifact
	 * file name; artifact app with extension elf under Debug gives Debug/app.elf.
	 */
	private void createLaunchConfigs(IProject project) {
		ISynergyProject appSynergyProject = Adapters.adapt(project, ISynergyProject.class);

		String debugHardware = getModel().getDebugger();
		if (debugHardware != null && !debugHardware.isEmpty() &&
				appSynergyProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
			// only write launch config if a specific debugger is selected and the project
			// yields a launchable artifact
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			String defaultConfigurationName = info.getConfigurationName();
			String defaultBuildArtifactFileName = getProjectProgramFileName(project, true);

			IPath defaultProgramPath = new Path(defaultConfigurationName).append(defaultBuildArtifactFileName);

			// Save the .launch for the default configuration
			// This is the configuration chosen by default when switching to either
			// the Run or the Debug view.

			String launchConfigurationNameProposal = project.getName() + " " + defaultConfigurationName; //$NON-NLS-1$

			createLaunchConfiguration(SYNERGY_LAUNCH_CONFIGURATION_TYPE, launchConfigurationNameProposal, project, defaultProgramPath);
		}
	}

	/**
	 * Builds a working copy mapped to the project, with the program and project attributes set. It
	 * saves the working copy only when setHardwareDebugAttributes returns true, so nothing is
	 * written otherwise. A CoreException is logged, not thrown.
	 */
	private void createLaunchConfiguration(String launchConfigurationTypeId, String launchConfigurationNamePrefix,
			IProject project, IPath programPath) {
		ILaunchConfigurationType launchConfigurationType = DebugPlugin.getDefault()
				.getLaunchManager()
				.getLaunchConfigurationType(launchConfigurationTypeId);

		String launchConfigurationName = DebugPlugin.getDefault()
				.getLaunchManager()
				.generateLaunchConfigurationName(launchConfigurationNamePrefix);

		try {
			ILaunchConfigurationWorkingCopy wc = launchConfigurationType.newInstance(project, launchConfigurationName);
			wc.setMappedResources(new IResource[] { project });

			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", programPath.toString()); //$NON-NLS-1$
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());  //$NON-NLS-1$

			// A null value removes the working directory attribute, so the launch falls back to
			// its default directory.
			wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null); //$NON-NLS-1$

			boolean canSave = setHardwareDebugAttributes(wc);

			if (canSave) {
				wc.doSave();
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
	}

	/**
	 * Returns false, and the caller then skips saving, in four cases: the library device is not
	 * among the devices for the library version, no GDB server contribution has the chosen
	 * debugger's name, that server does not support the device command, or any exception occurs.
	 * On success it writes the server id, the server defaults for the device, big endian off and
	 * the server start arguments.
	 */
	private boolean setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) {
		setConstantHardwareDebugAttributes(wc);

		// Find the relevant contibution for the server
		GDBServerContribution deviceData = null;

		// Get the device name from the library configuration
		String deviceName = getLibraryDeviceName();
		// Get the debugger name from the chosen value in the wizard
		String debuggerName = getModel().getDebugger();

		// The device list depends on the library's version, so the same device name can be found
		// for one version and missing for another.
		SynergyVersion librarySynergyVersion = SynergyVersion.getValidatedVersion(getLibrarySSPVersion());
		Device deviceObject = findDeviceObject(deviceName, getToolchainSynergyDevices(librarySynergyVersion));
		if (deviceObject == null) {
			// Missing devices are only logged, with the device name in parentheses, and no launch
			// configuration is saved.
			BundleUtils.logWarning(ERROR_LAUNCH_CONFIG_DEVICE_NOT_AVAILABLE + "(" + deviceName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		// The device command, not the short name, is the id the GDB server is asked about and
		// configured with.
		String debuggerDeviceId = deviceObject.getDeviceCommand();

		try {
			GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();

			// Picks the first contribution whose server name equals the debugger name exactly,
			// with case sensitivity.
			for (int i = 0; i < availableProbes.length; i++) {
				if (availableProbes[i].getServerName().equals(debuggerName)) {
					deviceData = availableProbes[i];
					break;
				}
			}

			// Reported with the BLOCK style, so the user must acknowledge the warning; the launch
			// configuration is then not saved.
			if (deviceData == null || !deviceData.getServer().supportsTargetDevice(debuggerDeviceId)) {
			    IStatus errorStatus = new Status(IStatus.WARNING, "com.velrator.cdt.synergy.projectwizardexternalsynergy", //$NON-NLS-1$
						String.format(Messages.PreLaunchUtilities_InvalidTargetError, debuggerDeviceId, debuggerName));
				StatusManager.getManager().handle(errorStatus, StatusManager.BLOCK);
				return false;
			}

			wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", deviceData.getServerId()); //$NON-NLS-1$
			wc.setAttribute("com.velrator.cdt.core.setResume", true); //$NON-NLS-1$
			wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false); //$NON-NLS-1$

			// Defaults and endianness are written before getServerStartArgs is called with the
			// same working copy, so the start arguments are computed after these values are in
			// place.
			deviceData.getServer().setDefaults(wc, debuggerDeviceId);
			deviceData.getServer().setBigEndian(wc, false);

			wc.setAttribute("com.velrator.cdt.core.serverParam", deviceData.getServer().getServerStartArgs(wc)); //$NON-NLS-1$

			return true;

		} catch (Exception e) {
			BundleUtils.logException(e);
		}
		return false;
	}

	/**
	 * Fixed gdbjtag attributes: load the image and symbols from the project binary, do not halt or
	 * reset, and stop at main. The empty strings clear the file names, offsets and command lists.
	 */
	private static void setConstantHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 3); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true); //$NON-NLS-1$
	}

	/**
	 * Any failure, including one from init, is rethrown with ERROR_LIB_NOT_INIT and the cause
	 * message in parentheses. The field is assigned before init runs, so after a failed init it
	 * holds an uninitialised loader, but generate stops at that point anyway.
	 */
	private void loadLibrarySynergyConfiguration(IProgressMonitor monitor) throws ProjectGenerationAppForLibException {

		try {
			ISynergyProject librarySynergyProject = getSynergyLibraryProject();
			synergyLibConfigurationLoader = new SynergyProjectConfigurationLoader(librarySynergyProject);
			synergyLibConfigurationLoader.init(monitor);
		} catch (Exception e) {
			throw new ProjectGenerationAppForLibException(ERROR_LIB_NOT_INIT + " (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Exports only the user entry source files of the library's software configuration into the
	 * application project. Fails with ERROR_LIB_NOT_INIT when the loader is not initialised, and
	 * wraps an IOException with the same message.
	 */
	private static void generateUserThreadEntrySource(IProject project, SynergyProjectConfigurationLoader synergyLibraryConfigurationLoader) throws ProjectGenerationAppForLibException {
		if (synergyLibraryConfigurationLoader.isInitialised()) {

			SwpConfiguration swpConfig = synergyLibraryConfigurationLoader.getSwpConfiguration();

			ISynergyProject appSynergyProject = Adapters.adapt(project, ISynergyProject.class);
			try {
				swpConfig.exportUserEntrySourceFilesOnly(appSynergyProject);
			} catch (IOException e) {
				throw new ProjectGenerationAppForLibException(ERROR_LIB_NOT_INIT + " (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}else
		{
        throw new ProjectGenerationAppForLibException(ERROR_LIB_NOT_INIT);
		}
	}

	/**
	 * Copies the library's linker script to the same project-relative path in the application, and
	 * does nothing for a null or empty path. A script at the library root keeps its name at the
	 * application root, while src/app.ld lands in the application's src folder. A missing source
	 * file raises ERROR_LINKER_SCRIPT_NOT_FOUND.
	 */
	private static void copyLinkerScript(IProject appProject, IProject libPoject, String linkerScriptPath) throws ProjectGenerationAppForLibException {

		if (linkerScriptPath != null && !linkerScriptPath.isEmpty()) {

			IFile linkerScriptFile = libPoject.getFile(linkerScriptPath);
			if (linkerScriptFile == null || !linkerScriptFile.exists()) {
				throw new ProjectGenerationAppForLibException(ERROR_LINKER_SCRIPT_NOT_FOUND);
			}

			IFile fileDest = null;

			IFolder folderDest = null;
			IPath parentFolders = linkerScriptFile.getProjectRelativePath().removeLastSegments(1);

			if (parentFolders.isEmpty()) {
				// Use the linker script file name as is
				fileDest = appProject.getFile(linkerScriptFile.getName());
			} else {
				// Replicate project relative path
				folderDest = appProject.getFolder(parentFolders);
				fileDest = folderDest.getFile(linkerScriptFile.getName());
			}

			try {
				// Only the direct destination folder is created here, and only when it does not
				// exist yet.
				if (folderDest != null && !folderDest.exists()) {
					folderDest.create(true, false, null);
				}

				// just copy the linker script over
				linkerScriptFile.copy(fileDest.getFullPath(), true, null);
			} catch (CoreException e) {
				throw new ProjectGenerationAppForLibException(ERROR_LINKER_SCRIPT_COPY_ERROR + " (" + e.getMessage() + ")", e);  //$NON-NLS-1$//$NON-NLS-2$
			}

		}
	}

	/**
	 * Creates the user entry source folder with java.io.File directly on the file system,
	 * including any missing parent folders; an existing folder is left as it is.
	 */
	private static void createDefaultSourceFolders(IProject project)
	{
		// userEntrySourceFolder
		File userEntrySourceFolder = new File(getDefaultSourceFolder(project));
		if (!userEntrySourceFolder.exists()) {
			userEntrySourceFolder.mkdirs();
		}
	}

	private static String getDefaultSourceFolder(IProject project)
	{
		ISynergyProject appSynergyProject = Adapters.adapt(project, ISynergyProject.class);

		// get relative path of user thread entry source
		IPath userEntrySourcePath = appSynergyProject.getUserEntrySourcePath();
		// Joins the project location with the user entry source path in portable form; location
		// /ws/app with path src gives /ws/app/src.
		return appSynergyProject.getLocation().append(userEntrySourcePath).toPortableString();
	}

	/**
	 * Only the GNU ARM Embedded toolchain type stores a version; for external toolchains the value
	 * is ignored.
	 */
	private void setToolchainVersion(String tcVersion)
	{
		String toolchainId = getModel().getToolchainID();
		ToolchainType tcType = getToolchainTypeFromId(toolchainId);
		if (tcType ==  ToolchainType.GccArmEmbeddedToolchain)
		{
			setGnuArmEmbeddedTcVersion(getProject(), tcVersion);
		}
	}

    /**
     * Applies the option to every managed configuration of the project; a project without build
     * info is left unchanged.
     */
    private void setToolOption(IProject project, String optionId,String optionValue) throws BuildException {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo != null) {
            for (IConfiguration config: buildInfo.getManagedProject().getConfigurations()) {
                setToolOption(config, optionId, optionValue);
            }
        }
    }

	/**
	 * Treats optionId as a regular expression that must match the whole base id of each option on
	 * the toolchain and its filtered tools, and sets every match at root folder level. Boolean
	 * options receive Boolean.valueOf of the value, so anything other than "true", ignoring case,
	 * sets false.
	 */
	private void setToolOption(IConfiguration config, String optionId, String optionValue) throws BuildException {
	    List<IHoldsOptions> holders = new ArrayList<>();
	    holders.add(config.getToolChain());
	    holders.addAll(Arrays.asList(config.getFilteredTools()));
	    for (IHoldsOptions holder: holders) {
	        for (IOption option: holder.getOptions()) {
	            if (option.getBaseId().matches(optionId)) {
	                if (option.getValueType() == IOption.BOOLEAN) {
	                    ManagedBuildManager.setOption(config.getRootFolderInfo(),
	                    		holder, option, Boolean.valueOf(optionValue).booleanValue());
	                } else {
	                    ManagedBuildManager.setOption(config.getRootFolderInfo(),
	                    		holder, option, optionValue);
	                }
	            }
	        }
	    }
	}

	/**
	 * Acts only for the GNU ARM Embedded toolchain. A BuildException is logged, and the options
	 * after the failing call in this block are then not set.
	 */
	private void setSynergyTemplateOptions(IProject project)
	{
		String toolchainId = getModel().getToolchainID();
		ToolchainType tcType = getToolchainTypeFromId(toolchainId);

		try {
			if (ToolchainType.GccArmEmbeddedToolchain == tcType) {
				// All warnings
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.warnings.(?!syntaxonly|pedantic|nowarn|padded|toerrors|other).*", //$NON-NLS-1$
					"true"); //$NON-NLS-1$
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more"); //$NON-NLS-1$
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.c99"); //$NON-NLS-1$
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.std", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.std.cpp11"); //$NON-NLS-1$
				// The .* segment lets a single call reach each linker option whose id differs only
				// in that position.
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.*.linker.usenewlibnano", //$NON-NLS-1$
					"true"); //$NON-NLS-1$
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.*.linker.other", //$NON-NLS-1$
					"--specs=rdimon.specs"); //$NON-NLS-1$
				setToolOption(project,
					"ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec"); //$NON-NLS-1$
			}
		} catch (BuildException e) {
			BundleUtils.logException(e);
		}
	}

	/**
	 * Turns the model's linker script path into a placeholder path inside the application project;
	 * script/app.ld becomes ${workspace_loc:/${ProjName}/script/app.ld}. Returns null when the
	 * portable path is empty.
	 */
	private IPath determineLinkerScriptSetting()
	{
		// Determine the <linkerScriptResource>
		String linkerScript = getModel().getLibraryLinkerScript();
		// The <linkerScript> setting is a portable path, relative to the project directory containing the linker script
		IPath pathLS = new Path(linkerScript);
		String linkerScriptName = pathLS.toPortableString();
		// Prepend workspace and project placeholders to the path
		if (linkerScriptName != null && !linkerScriptName.isEmpty()) {
			return new Path(PROJECT_LOCATION_PLACEHOLDER_START
				+ linkerScriptName
				+ PLACEHOLDER_END);
		}
		return null;
	}

	/**
	 * Split the given {@code monitor} and set name on to corresponding sub monitor. The sub monitor is returned to
	 * client after name setting.
	 *
	 * @param monitor
	 *        SubMonitor whose {@code split} method is invoked. Must not be {@code null}.
	 * @param work
	 *        Number of work units allocated to {@code monitor} to be splitted into sub monitor.
	 * @param taskName
	 *        New name of the sub monitor obtained after split.
	 *
	 * @return The resultant progress monitor for client to decide further what to do. The name of the monitor is set
	 *         before returning.
	 *
	 */
	private static IProgressMonitor splitAndSetName(SubMonitor monitor, int work, String taskName) {
		// SubMonitor.split throws OperationCanceledException once the monitor is cancelled, and
		// generate wraps that exception like any other failure.
		IProgressMonitor subMonitor = monitor.split(work);
		subMonitor.setTaskName(taskName);
		return subMonitor;
	}

	/**
	 * Any id that the external toolchain manager does not report as external is treated as GNU ARM
	 * Embedded.
	 */
	private static ToolchainType getToolchainTypeFromId(String toolchainId) {
		ToolchainType tcType = ToolchainType.GccArmEmbeddedToolchain;
		if (ExternalManagedBuildToolchainManager.getInstance().isExternalToolchain(toolchainId))
			tcType = ToolchainType.ExternalToolchain ;
		return tcType ;
	}

	/**
	 * GNU ARM Embedded uses the fixed executable type, and external toolchains ask the manager for
	 * their non-library project type.
	 */
	private static IProjectType getApplicationProjectType(String toolchainId) {
        ToolchainType tcType = getToolchainTypeFromId(toolchainId);
		if (tcType ==  ToolchainType.GccArmEmbeddedToolchain)
			return ManagedBuildManager.getProjectType(PROJ_TYPE_ID_GNUARM_EXE);
		return ExternalManagedBuildToolchainManager.getInstance().getProjectType(toolchainId, false);
	}

	@SuppressWarnings("unused")
	private static IProjectType getExistingLibraryProjectType(SynergyProjectConfigurationLoader synergyLibraryConfigurationLoader) throws ProjectGenerationAppForLibException {

		// Note :- synergy lib toolchain must be used instead of toolchain library
		String toolchainId = null;

		if (synergyLibraryConfigurationLoader.isInitialised()) {
			toolchainId = synergyLibraryConfigurationLoader.getConfigurationSettings().getSettingString("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
		}

		if (toolchainId == null || toolchainId.isEmpty()) {
			throw new ProjectGenerationAppForLibException(ERROR_LIB_TOOLCHAIN_ID_NOT_AVAILABLE);
		}

        ToolchainType tcType = getToolchainTypeFromId(toolchainId);
		if (tcType ==  ToolchainType.GccArmEmbeddedToolchain)
			return ManagedBuildManager.getProjectType(PROJ_TYPE_ID_GNUARM_LIB);
		return ExternalManagedBuildToolchainManager.getInstance().getProjectType(toolchainId, true);
	}

	/**
	 * Passing an empty array leaves no help book enabled for the project.
	 */
	private static void disableLibhoverBooks(IProject project) {
		CHelpBookManager help = new CHelpBookManager(project);
		help.setEnabledHelpBooks(new ICHelpBook[] {});
	}

	/**
	 * Acts only for external toolchains. It adds PATH_UTILITIES with the PREPEND operation to each
	 * configuration's contributed environment, so those folders are searched before the existing
	 * PATH entries.
	 */
	private static void prependUtilitiesToPath(IProject project, ISynergyAppForLibDataModel model) {
	    String toolchainId = model.getToolchainID();
	    ToolchainType tcType = getToolchainTypeFromId(toolchainId);
	    if (tcType ==  ToolchainType.ExternalToolchain) {
	        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
	        if (buildInfo != null) {
	            IEnvironmentVariableManager mngr = CCorePlugin.getDefault().getBuildEnvironmentManager();
	            for (IConfiguration config: buildInfo.getManagedProject().getConfigurations()) {
	                ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
	                mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, PATH_UTILITIES,
	                        IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
	            }
	        }
	    }
	}

	/**
	 * Returns the value of the build type property, or null when the configuration has no such
	 * property.
	 */
	private static IBuildPropertyValue getConfigurationType(IConfiguration config) {
	    IBuildObjectProperties properties = config.getBuildProperties();
	    IBuildProperty property = properties.getProperty("org.eclipse.cdt.build.core.buildType"); //$NON-NLS-1$
	    if (property != null) {
	        return property.getValue();
	    }
	    return null;
	}

	/**
	 * Stores the same toolchain version on each configuration; a project without build info is
	 * skipped.
	 */
	private static void setGnuArmEmbeddedTcVersion(IProject project, String tcVersion) {
	    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
	    if (buildInfo == null)
	        return;
	    IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
	    for (IConfiguration config: configs) {
	        ToolchainInfoStorage.putToolchainVersion(config, tcVersion);
	    }
	}

	private static void expandProjectInExplorer(IProject project) {
	    Display.getDefault().asyncExec(() -> CommonProjectUtils.selectAndExpandProjectExplorer(project));
	}

	/**
	 * With the flag set, the default formatter profile is applied only when that profile exists;
	 * with the flag false nothing changes.
	 */
	private static void setCodeFormatting(IProject project, boolean useSynergyFormatter) {
	    if (useSynergyFormatter) {
	        CodeFormatterPreferencesHelper helper = new CodeFormatterPreferencesHelper(project);
	        if (helper.doesProfileExist(helper.getDefaultProfileId())) {
	            helper.setProfile(helper.getDefaultProfileId());
	        }
	    }
	}

	/**
	 * Resolves the build artifact name, and when requested its extension, through the build macro
	 * provider against the default configuration. For example, ${ProjName} resolving to app with
	 * extension elf gives app.elf, or app without the extension. A null project throws
	 * IllegalArgumentException, and a BuildMacroException is logged and yields an empty string.
	 */
	private static String getProjectProgramFileName(IProject project, boolean requireFileExtension) {
        if (project == null) {
            throw new IllegalArgumentException();
        }
        String outputFileName = ""; //$NON-NLS-1$
        try {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
            String defaultBuildArtifactName = ManagedBuildManager.getBuildMacroProvider().resolveValue(
                    info.getBuildArtifactName(), "", " ", 3, info.getDefaultConfiguration()); //$NON-NLS-1$
            IPath pathOutputFileName = new Path(defaultBuildArtifactName);
            if (requireFileExtension) {
                String defaultBuildArtifactExtension = ManagedBuildManager.getBuildMacroProvider().resolveValue(
                        info.getBuildArtifactExtension(), "", " ", 3, info.getDefaultConfiguration()); //$NON-NLS-1$
                // An empty resolved extension leaves the name unchanged, so no trailing dot is
                // added.
                if (!defaultBuildArtifactExtension.isEmpty())
                    pathOutputFileName = pathOutputFileName.addFileExtension(defaultBuildArtifactExtension);
            }
            outputFileName = pathOutputFileName.toPortableString();
        } catch (BuildMacroException e) {
            BundleUtils.logException(e);
        }

        return outputFileName;
	}

	/**
	 * Searches CPU types, then CPUs, pin counts and devices, and returns the first device whose
	 * short name equals deviceName ignoring case. Returns null for a null or empty list, for no
	 * match and for a null deviceName.
	 */
	private static Device findDeviceObject(String deviceName, EList<CpuType> listCpuTypes)
	{
		if (listCpuTypes == null || listCpuTypes.isEmpty())
		{
			return null;
		}

		for (CpuType cpuType : listCpuTypes)
		{
			EList<Cpu> cpus = cpuType.getCpu();
			for (Cpu cpu : cpus)
			{
				EList<PinCountRZTC> pincounts = cpu.getPinCountRZTC();
				for (PinCountRZTC pincount : pincounts)
				{
					EList<Device> devices = pincount.getDevice();
					for (Device device : devices)
					{
						// Match the device by its short name, ignoring case
						if (device.getShortName().equalsIgnoreCase(deviceName))
						{
							return device;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses the device provider's families for the version. Only when that result is null or empty
	 * does it fall back to the target's CPU types from the XMLGenerator resource, merged with the
	 * types read from WORKING_SAMPE_PATH. If the fallback throws, the exception is logged and the
	 * list built so far is returned, which may be null.
	 */
	private static EList<CpuType> getToolchainSynergyDevices(SynergyVersion synergySSPVersion) {
		EList<CpuType> listCpuTypes = null;

		// Get the device families supported for the SSP version
		SynergyPGDeviceSupportProvider pgDeviceProvider = new SynergyPGDeviceSupportProvider();
		listCpuTypes = pgDeviceProvider.getToolchainFamilies(synergySSPVersion);

		if (listCpuTypes == null || listCpuTypes.isEmpty()) {
			try {
				String tcKey = "SYNERGY"; //$NON-NLS-1$
				EList<CpuType> wsListCpuTypes = new BasicEList<>();
				wsListCpuTypes = PGUtilities.getDefault().getWSCpuTypesFromWSPlugin(
						WORKING_SAMPE_PATH, tcKey,wsListCpuTypes);

				listCpuTypes = null;
				Resource resource = XMLGenerator.getDefault().getResource();
				if (resource != null) {
					Target target = PGUtilities.getDefault().getTarget(resource,tcKey);
					if(target != null) {
						listCpuTypes = target.getCpuType();
					}
				}
				// Found or Not found in Plugin toolchain xml

				if (listCpuTypes == null && wsListCpuTypes != null && !wsListCpuTypes.isEmpty()) {
					listCpuTypes = wsListCpuTypes;
				} else if (listCpuTypes != null && !listCpuTypes.isEmpty() && wsListCpuTypes != null	&& !wsListCpuTypes.isEmpty()) {
					String wsCpuType;
					boolean match;
					for (Iterator<CpuType> pluginWSCpuTypes = wsListCpuTypes.iterator(); pluginWSCpuTypes.hasNext();) {
						match = false;
						CpuType type = pluginWSCpuTypes.next();
						wsCpuType = type.getShortName();
						for (int i = 0; i < listCpuTypes.size(); i++) {
							String mainCpuList = listCpuTypes.get(i).getShortName();
							// String.matches treats each target short name as a regular expression
							// that must cover the whole workspace short name. A workspace type
							// that matches none of them is appended to the target list.
							if (wsCpuType.matches(mainCpuList)) {
								match = true;
							}
						}
						if (!match) {
							listCpuTypes.add(type);
						}
					}
				}
			} catch (Exception e) {
				BundleUtils.logException(e);
			}
		}
		return listCpuTypes;
	}
}
