/*
 * Creates an application project that builds against an existing library project, taking its build
 * configurations, linker scripts and device settings from that library. generate runs the steps in
 * a fixed order. It creates the workspace project and loads the library's configuration manager.
 * It then builds the managed-build description by pairing each library configuration with an
 * application configuration of the same build type. Next it applies environment, toolchain version
 * and formatter settings and saves the build info. Last it generates content: per-configuration
 * toolchain options, the source folder, linker scripts, user entry sources and a launch
 * configuration. Later steps read the configuration pairing map and the loaded library manager, so
 * they must run after the steps that fill them, and any failure ends generate with a
 * CoreException.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.generate;

import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.configurator.model.utils.DDSCProjectConfigurationManager;
import com.velrator.cdt.ddsc.coreutils.simple.StringIPathPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.ddsccommon.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.DdscDataModelBase;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IncludePath;
import com.velrator.cdt.ddsc.packs.utils.PackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CodeFormatterPreferencesHelper;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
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
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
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
 * Generator for one application project: construct it with a model that also implements
 * IDdscAppForLibDataModel, then call generate once; the fields are filled during that call and
 * read by the steps after it.
 */
@SuppressWarnings("restriction")
public class DdscProjectGenerator<T extends DdscDataModelBase> implements IGenerator {
  // progress task names
  private static final String PROGRESS_TASK_MAIN = Messages.DdscProjectGenerator_ProgressMainCreatingProject;
  private static final String PROGRESS_TASK_CREATE = Messages.DdscProjectGenerator_ProgressCreate;
  private static final String PROGRESS_TASK_LIBRARY_CONFIG = Messages.DdscProjectGenerator_ProgressLibraryConfiguration;
  private static final String PROGRESS_TASK_CONTENTGEN = Messages.DdscProjectGenerator_ProgressContentGeneration;
  private static final String PROGRESS_TASK_SETTINGS = Messages.DdscProjectGenerator_ProgressApplyingSettings;
  private static final String PROGRESS_TASK_THREADENTRY = Messages.DdscProjectGenerator_ProgressThreadEntryGeneration;
  private static final String PROGRESS_TASK_LINKERSCRIPT = Messages.DdscProjectGenerator_ProgressLinkerScriptCopy;
  private static final String PROGRESS_TASK_LAUNCHCONFIGS = Messages.DdscProjectGenerator_ProgressLaunchConfigsGeneration;
  // error messages
  private static final String ERROR_LIB_NOT_INIT = Messages.DdscProjectGenerator_ErrorLibraryNotInit;
  private static final String ERROR_LINKER_SCRIPT_NOT_FOUND = Messages.DdscProjectGenerator_ErrorLinkerScriptNotFound;
  private static final String ERROR_LINKER_SCRIPT_COPY_ERROR = Messages.DdscProjectGenerator_ErrorLinkerScriptCopy;
  private static final String ERROR_LAUNCH_CONFIG_DEVICE_NOT_AVAILABLE = Messages.DdscProjectGenerator_ErrorLaunchConfigDeviceUnavailable;
  // constants
  protected static final String DDSC_LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$;
  // constants for linker script location
  private static final String WORKSPACE_LOCATION_PLACEHOLDER_START = "${workspace_loc:/"; //$NON-NLS-1$;
  /**
   * Prefix for a path inside the project being built; ${ProjName} is left in the setting as a
   * macro for the build to resolve, so the path is not tied to a fixed project name.
   */
  private static final String PROJECT_LOCATION_PLACEHOLDER_START = WORKSPACE_LOCATION_PLACEHOLDER_START + "${ProjName}/"; //$NON-NLS-1$;;
  private static final String PLACEHOLDER_END = "}"; //$NON-NLS-1$;
  private static final String PATH_ENVVAR = "PATH"; //$NON-NLS-1$
  /**
   * Two build macros joined by the platform path separator (";" on Windows, ":" elsewhere);
   * prependUtilitiesToPath puts this whole value in front of PATH.
   */
  private static final String PATH_UTILITIES = "${velrator.build.utilsPath}" + File.pathSeparator //$NON-NLS-1$
      + "${velrator.build.ddsc.arm6xUtilsPath}"; //$NON-NLS-1$

  /**
   * Null until createProject succeeds inside generate; every later step reads it through
   * getProject.
   */
  private @Nullable IProject fProject; // new project, existent library
  /**
   * Held as T but read through getModel, which casts it to the app-for-library model interface.
   */
  private @Nullable T pgModel; // application project create model

  /**
   * Supplies the toolchain-specific parts: the application project type, toolchain storage and
   * per-configuration compiler and linker options.
   */
  private IDdscExternalFspProjectCreationHelper projectCreationHelper;

  /**
   * for library
   */
  private DDSCProjectConfigurationManager ddscLibConfigurationManager = null;

  /**
   * to step to application configurations through library configuration as
   * library configurations may not be directly accessible
   */
  private Map<String, IConfiguration> mapAppConfigIdToLibConfig = new HashMap<>();

  /**
   * Only stores its arguments; nothing is created until generate is called.
   */
  public DdscProjectGenerator(@NonNull T pgModel, IDdscExternalFspProjectCreationHelper projectCreationHelper) {
    this.pgModel = pgModel;
    this.projectCreationHelper = projectCreationHelper;
  }

  /**
   * The cast throws ClassCastException if the model type T does not also implement
   * IDdscAppForLibDataModel, so every model passed in must implement both.
   */
  public IDdscAppForLibDataModel getModel() {
    return (IDdscAppForLibDataModel) pgModel;
  }

  public @Nullable IProject getProject() {
    return fProject;
  }

  /**
   * The library is the workspace project the user chose as existing in the model; getModel never
   * returns null after construction, so the null branch only guards the cast result.
   */
  public @Nullable IProject getLibraryProject() {
    return getModel() != null ? getModel().getExistingLibraryResource() : null;
  }

  /**
   * Null when no library project is set; otherwise adapts it to the DDSC project view that the
   * configuration manager needs.
   */
  public @Nullable IDDSCProject getDdscLibraryProject() {
    IDDSCProject ddscLibraryProject = null;

    IProject projectLib = getLibraryProject();

    if (projectLib != null) {
      ddscLibraryProject = Adapters.adapt(projectLib, IDDSCProject.class);
    }

    return ddscLibraryProject;
  }

  @Override
  public final void generate(IProgressMonitor monitor) throws CoreException {
    // SubMonitor.convert accepts null as well, but substituting here keeps the task name calls
    // below valid.
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }

    final SubMonitor subMonitor = SubMonitor.convert(monitor);
    // Each of the three stages (create, load library, content) takes one tick of the main monitor.
    final int PROGRESS_STEPS = 3; // main stages

    try {
      subMonitor.beginTask(PROGRESS_TASK_MAIN, PROGRESS_STEPS);

      // Must run first: every later step reads the project through getProject.
      fProject = createProject(splitAndSetName(subMonitor, 1, PROGRESS_TASK_CREATE));

      // load the library configuration
      loadLibraryDdscConfiguration(
          splitAndSetName(subMonitor, 1, MessageFormat.format(PROGRESS_TASK_LIBRARY_CONFIG, getFamilyDisplayName())));

      // Builds the application configurations from the library's configurations and fills
      // mapAppConfigIdToLibConfig; setProjectSettings later asserts that each application
      // configuration has an entry there.
      setProjectDescription(getProject(), getLibraryProject(),
          projectCreationHelper.getApplicationProjectType(getModel().getToolchainID()));

      // Add utilities path first in PATH
      prependUtilitiesToPath(getProject(), getModel());

      // Remove help books
      disableLibhoverBooks(getProject());

      // Add toolchain version to build options
      setToolchainVersion(getModel().getToolchainVersion());

      // Set code formatter
      setCodeFormatting(getProject(), true);

      // Save changes to build configuration before proceeding to generate
      // project content.
      ManagedBuildManager.saveBuildInfo(getProject(), true);

      // Content generation needs the saved build info, the pairing map and the initialised library
      // manager from the steps above.
      generateProjectContent(subMonitor.split(1));

      // Select the new project and expand its root in explorer, on the
      // display thread
      expandProjectInExplorer(getProject());
    } catch (Exception e) {
      // Every exception type, checked or unchecked, leaves as one CoreException with the original
      // as its cause, so callers see a single failure type.
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", //$NON-NLS-1$
          "Error creating project. " + e.getMessage(), e)); //$NON-NLS-1$
    }
  }

  /**
   * Returns the new, open project or throws; an existing project with the same name is never
   * reused or changed.
   */
  protected @NonNull IProject createProject(IProgressMonitor monitor) throws CoreException {
    // Assert.isNotNull throws an unchecked AssertionFailedException, which generate wraps like any
    // other error.
    Assert.isNotNull(getModel().getProjectName(), "Project Name not set"); //$NON-NLS-1$
    Assert.isNotNull(getModel().getProjectLocation(), "Project location not set"); //$NON-NLS-1$

    final IWorkspace workspace = ResourcesPlugin.getWorkspace();
    // Returns a handle only; the project does not exist on disk until createCDTProject below.
    final IProject project = workspace.getRoot().getProject(getModel().getProjectName());

    if (project != null && !project.exists()) {
      // URI.create throws IllegalArgumentException if the stored location is not a valid URI
      // string.
      final URI projectLocation = URI.create(getModel().getProjectLocation());
      final IProjectDescription description = workspace.newProjectDescription(getModel().getProjectName());
      description.setLocationURI(projectLocation);
      description.setNatureIds(getModel().getNatures());

      // Writes the description with the model's natures and gives the project the CDT nature
      // before it is opened.
      CCorePlugin.getDefault().createCDTProject(description, project, monitor);
      project.open(monitor);

      return project;
    } else if (project == null) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", //$NON-NLS-1$
          "Project creation failed")); //$NON-NLS-1$
    } else {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", //$NON-NLS-1$
          MessageFormat.format("Project already exists: {0}", getModel().getProjectName()))); //$NON-NLS-1$
    }
  }

  /**
   * Four sub-stages share the one tick given by generate; each splitAndSetName takes one of the
   * four.
   */
  protected void generateProjectContent(IProgressMonitor monitor) throws ProjectGenerationAppForLibException {
    final int PROGRESS_STEPS = 4; // sub-stages
    final SubMonitor subMonitor = SubMonitor.convert(monitor, PROGRESS_TASK_CONTENTGEN, PROGRESS_STEPS);

    // Project settings applied - header file and configurations added
    splitAndSetName(subMonitor, 1, PROGRESS_TASK_SETTINGS);
    // Must come before the launch configuration step, which needs the executable artefact settings
    // and build info set here.
    setProjectSettings(getProject());

    // Creates the folder on disk before the user entry sources are exported into it.
    createDefaultSourceFolders(getProject());

    // Linker scripts - copy the library's linker scripts to the project
    splitAndSetName(subMonitor, 1, PROGRESS_TASK_LINKERSCRIPT);
    // Each listed script is copied under the same project-relative path;
    // determineLinkerScriptSetting later points the linker at the single script from
    // getLibraryLinkerScript.
    for (String script : getModel().getLibraryLinkerScripts()) {
      copyLinkerScript(getProject(), getLibraryProject(), script, getFamilyDisplayName());
    }
    // User entry code and start code
    splitAndSetName(subMonitor, 1, PROGRESS_TASK_THREADENTRY);
    // Fails with ERROR_LIB_NOT_INIT if the library manager did not initialise.
    generateUserThreadEntrySource(getProject(), ddscLibConfigurationManager);
    // Launch configuration
    splitAndSetName(subMonitor, 1, PROGRESS_TASK_LAUNCHCONFIGS);
    // Does nothing unless a debugger is chosen and the project builds an executable.
    createLaunchConfigs(getProject());
  }

  /**
   * Create the project description and link it to the application project
   * library build configuration description.
   *
   * @param project
   * @param libraryProject
   * @param appProjectType
   */
  private void setProjectDescription(IProject project, IProject libraryProject, IProjectType appProjectType)
      throws ProjectGenerationAppForLibException {

    // Any exception in this block, including class casts on CDT internals, becomes a
    // ProjectGenerationAppForLibException that carries only the message text.
    try {
      ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
      // Creates a fresh description that is not applied to the project until setProjectDescription
      // at the end of this method.
      ICProjectDescription projectDescription = mngr.createProjectDescription(project, false, false);
      ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
      // The managed project is bound to the application project type, so configurations copied
      // from that type can be attached to it.
      ManagedProject mProj = new ManagedProject(project, appProjectType);
      info.setManagedProject(mProj);

      List<IConfiguration> appProjectConfigs = new ArrayList<>();
      // here, we need to go through the library resource build configs to get the
      // equivelent configs in the application project type
      // to pass onto the toolcahin store. This enables the name of the library build
      // configuration to be placed in the dependency field
      // The mapping is added for special library options when application creates its
      // configurations
      IManagedBuildInfo buildInfoLib = ManagedBuildManager.getBuildInfo(libraryProject);
      // When the library has no managed build info, no configurations are created and the loop is
      // skipped; the toolchain store then receives an empty list.
      if (buildInfoLib != null) {
        for (IConfiguration cfgLib : buildInfoLib.getManagedProject().getConfigurations()) {
          // A library configuration with no application configuration of the same build type gets
          // no counterpart and is skipped.
          IConfiguration cfgApp = findEquivelentAppConfiguration(cfgLib, appProjectType);
          if (cfgApp != null) {
            // A child id is calculated from the matched configuration's id, so the new
            // configuration is its child rather than a copy with the same id; the map below is
            // keyed by this id.
            String id = ManagedBuildManager.calculateChildId(cfgApp.getId(), null);
            // Uses the CDT internal Configuration constructor to clone the matched application
            // configuration into the new managed project.
            Configuration config = new Configuration(mProj, (Configuration) cfgApp, id, false, true);
            CConfigurationData data = config.getConfigurationData();
            ICConfigurationDescription cfgDes = projectDescription
                .createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", data); //$NON-NLS-1$
            config.setConfigurationDescription(cfgDes);
            // Copies the artifact settings into the configuration description just created.
            config.exportArtifactInfo();
            // Configure the build generator, just the eclipse defaults.
            IBuilder builder = config.getEditableBuilder();
            if (builder != null) {
              builder.setManagedBuildOn(true);
              builder.setParallelBuildOn(true);
            }
            // The application configuration takes the library configuration's name, e.g. "Debug";
            // setProjectSettings uses this name to build the library search path and to look up
            // include paths.
            config.setName(cfgLib.getName());
            // Every configuration gets the managed project's default artifact name, so the
            // artifact name does not differ between configurations.
            config.setArtifactName(mProj.getDefaultArtifactName());
            config.setRebuildState(false);
            appProjectConfigs.add(config);
            // Records which library configuration this application configuration came from;
            // setProjectSettings reads it by configuration id.
            mapAppConfigIdToLibConfig.put(id, cfgLib);
          }
        }

      }
      // Called once with every created configuration, after the loop, so the store sees the full
      // set.
      projectCreationHelper.storeToolchain(appProjectConfigs, getModel().getToolchainID(),
          getModel().getToolchainVersion());

      // Applying the description last makes the configurations above visible to getBuildInfo and
      // the later steps.
      mngr.setProjectDescription(project, projectDescription);
    } catch (Exception e) {
      throw new ProjectGenerationAppForLibException(e.getMessage());
    }
  }

  /**
   * Returns the first configuration of the application project type whose own build type, or that
   * of any ancestor, matches the library configuration; null when none does.
   */
  private IConfiguration findEquivelentAppConfiguration(IConfiguration cfgLib, IProjectType appProjectType) {
    // need to go through all the application configs as the parent would the
    // MBS parent config
    for (IConfiguration cfgApp : appProjectType.getConfigurations()) {
      // Walks up the parent chain because the build type may be set on an ancestor rather than on
      // the configuration itself. Example: a library "Debug" with the debug build type matches the
      // first application configuration whose chain reaches a debug build type.
      for (IConfiguration current = cfgApp; current != null; current = current.getParent()) {
        if (configurationMatched(current, cfgLib)) {
          return cfgApp;
        }
      }
    }
    return null;
  }

  /**
   * True only when both build types are present and both are debug or both are release; any other
   * build type, or a missing one on either side, gives false.
   */
  private boolean configurationMatched(IConfiguration cfg1, IConfiguration cfg2) {
    IBuildPropertyValue propValue1 = getConfigurationType(cfg1);
    IBuildPropertyValue propValue2 = getConfigurationType(cfg2);

    // Compare by build type id: both Debug or both Release
    if ((propValue1 != null && propValue2 != null)) {
      if ("org.eclipse.cdt.build.core.buildType.debug".equals(propValue1.getId()) //$NON-NLS-1$
          && "org.eclipse.cdt.build.core.buildType.debug".equals(propValue2.getId())) { //$NON-NLS-1$
        return true;
      } else if ("org.eclipse.cdt.build.core.buildType.release".equals(propValue1.getId()) //$NON-NLS-1$
          && "org.eclipse.cdt.build.core.buildType.release".equals(propValue2.getId())) { //$NON-NLS-1$
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null before the library manager is initialised; the "#TargetName#" setting is the
   * device name used for the launch configuration.
   */
  private String getLibraryDeviceName() {
    // Needs loadLibraryDdscConfiguration to have assigned the manager, otherwise this throws
    // NullPointerException.
    return ddscLibConfigurationManager.isInitialised()
        ? ddscLibConfigurationManager.getConfigurationSetting("#TargetName#") //$NON-NLS-1$
        : null;
  }

  /**
   * Null when the manager is not initialised; the text is parsed by SemVersion in
   * setHardwareDebugAttributes.
   */
  private String getLibraryFSPVersion() {
    return ddscLibConfigurationManager.isInitialised() ? ddscLibConfigurationManager.getProjectFSPVersion().toString()
        : null;
  }

  /**
   * A project that is not accessible is left unchanged without any error.
   */
  private void setProjectSettings(IProject project) throws ProjectGenerationAppForLibException {
    if (project.isAccessible()) {

      Assert.isNotNull(getModel().getExistingLibraryName(), "FSP library name not set"); //$NON-NLS-1$
      Assert.isNotNull(getLibraryProject(), "FSP library resource not set"); //$NON-NLS-1$
      Assert.isNotNull(getModel().getDeviceFamilyContext(), "Velrator device family context not set"); //$NON-NLS-1$

      // get the library to report it on the application side
      String libraryName = getModel().getExistingLibraryName();
      IProject libraryProject = getLibraryProject();

      // Assert.isNotNull above already fails on null; this explicit check lets the null analysis
      // treat both values as non-null below.
      if (libraryName == null || libraryProject == null) {
        throw new IllegalArgumentException();
      }

      // Apply the toolchain template options
      setDdscTemplateOptions(project);

      // Reads the build info that setProjectDescription applied and generate saved.
      IManagedBuildInfo mbinfo = ManagedBuildManager.getBuildInfo(project);

      // Cycle through all configurations
      for (IConfiguration config : mbinfo.getManagedProject().getConfigurations()) {
        // Every configuration here must come from setProjectDescription, since only those have an
        // entry in the pairing map; any other configuration fails the assertion.
        IConfiguration cfgLib = this.mapAppConfigIdToLibConfig.get(config.getId());
        Assert.isNotNull(cfgLib);

        // Refers to the paired configuration in the library project and is used only as the source
        // for processor and floating point settings.
        DDSCBuildConfiguration configuration = new DDSCBuildConfiguration(libraryProject, cfgLib.getName());
        // Get settings from the library for copying.
        IDdscToolchainSettings settingsLib = CommonOptionUtils.getDdscToolchainSettings(cfgLib);
        try {
          // Resets the configuration to the toolchain defaults before the options below are
          // written over them.
          IDdscToolchainInfo tcInfo = CommonToolchainUtils.getToolchainInfo(config);
          if (tcInfo != null) {
            tcInfo.setToolchainDefaultOptions(config);
          }
        } catch (BuildException e) {
          throw new ProjectGenerationAppForLibException(e.getMessage());
        }

        // Toolchain settings of the application configuration
        IDdscToolchainSettings settings = CommonOptionUtils.getDdscToolchainSettings(config.getToolChain(),
            getModel().getDeviceFamilyContext().getFamilyId());

        // Configurations whose toolchain has no DDSC settings keep only the defaults and template
        // options.
        if (settings != null) {
          // The handle for the application configuration that every setting below writes to.
          DDSCBuildConfiguration configuration1 = new DDSCBuildConfiguration(project, config.getName());

          try {
            // Library search path for linker - the library project's
            // configuration output folder
            IPath pathLibSearch = new Path(WORKSPACE_LOCATION_PLACEHOLDER_START + libraryProject.getName() + "/"
                + cfgLib.getName() + PLACEHOLDER_END);
            // An internal toolchain links the library by name without an extension, an external
            // one with it; e.g. artifact "lib" and extension "a" give "lib" or "lib.a".
            boolean isInternalToolchain = DdscToolchainAssist.isInternalToolchainTypeId(getModel().getToolchainID());

            try {
              // The library file name comes from the library's default configuration, so every
              // application configuration gets the same name.
              settings.addLibraryFile((IBuildConfiguration) configuration1,
                  getProjectProgramFileName(libraryProject, !isInternalToolchain), true);
            } catch (DdscToolchainSettingsException e) {
              // library file option not supported, pass the library as an extra
              // linker option instead
              String otherLinkerOptions = String.format("--whole_archive %s", getProjectProgramFileName(libraryProject, true)); //$NON-NLS-1$
              // When the toolchain cannot add library files, the library is passed as a
              // whole-archive extra linker option instead, e.g. "--whole_archive lib.a".
              try {
                // The option id is a regular expression matched against base ids, so this sets
                // every matching option in this configuration only.
                setToolOption(config, "iar.arm.toolchain.linker.option.extraOptions.v.*", otherLinkerOptions);
              } catch (BuildException e1) {
                // A failure here is logged only; project generation carries on without the library
                // option.
                PWEBundleUtils.logException(e1);
              }
            }

            // Example: library project "MyLib" and configuration "Debug" give
            // "${workspace_loc:/MyLib/Debug}", the folder the paired library configuration builds
            // into.
            settings.appendLibraryPath((IBuildConfiguration) configuration1, pathLibSearch);

            // Adds the prebuilt libraries of the library's selected components after the library
            // itself.
            addLibraryDependencyLibs(settings, (IBuildConfiguration) configuration1, project, libraryProject,
                ddscLibConfigurationManager);

            // Include paths from the model, only those checked
            for (IncludePath includePath : getModel()
                .getConfigurationIncludePaths(((IBuildConfiguration) configuration1).getName())) {
              // Unchecked include paths from the model are not applied; the lookup uses the
              // configuration name, which matches the library configuration's name.
              if (includePath.getChecked()) {
                // Each path is used in resolved form, so it is not stored as a macro.
                settings.appendIncludePath((IBuildConfiguration) configuration1,
                    new Path(includePath.getResolvedPath()));
              }
            }

            // Linker script
            StringIPathPair linkerScriptPath = determineLinkerScriptSetting();
            if (linkerScriptPath != null) {
              // The directory part may be empty, meaning the script is at the project root.
              settings.setLinkerScriptRelatedFile((IBuildConfiguration) configuration1, linkerScriptPath.getPath(),
                  linkerScriptPath.getString());
            }

            // Copies the processor and floating point choice from the paired library
            // configuration, so the application and library are compiled for the same core.
            projectCreationHelper.setProcessorAndFloatingPoint(settings, (IBuildConfiguration) configuration1,
                settingsLib, (IBuildConfiguration) configuration);

            // set ddsc macro
            IDeviceFamilyConstants dfConstants = new DeviceFamilyConstants(getModel().getDeviceFamilyContext());
            // Defines the device family macro so sources can test which family they are built for.
            settings.addDefinedSymbol((IBuildConfiguration) configuration1, dfConstants.getDeviceFamilyMacro());

            // The optimisation and entry symbol values come from the creation helper for this
            // toolchain, not from the library.
            projectCreationHelper.setOptimization(settings, (IBuildConfiguration) configuration1);

            // entry symbol
            projectCreationHelper.setEntrySymbol(settings, (IBuildConfiguration) configuration1);

            // map file
            settings.setMapFile((IBuildConfiguration) configuration1, "${BuildArtifactFileBaseName}.map"); //$NON-NLS-1$

            // log file
            settings.setLogFile((IBuildConfiguration) configuration1, "${BuildArtifactFileBaseName}.log"); //$NON-NLS-1$

            // set language according to file suffix
            settings.setLanguageByFileSuffix((IBuildConfiguration) configuration1);

            // additional options for this specific toolchain and
            // device
            projectCreationHelper.setAdditionalOptions(settings, (IBuildConfiguration) configuration1);
          } catch (WriteAccessException | DdscToolchainSettingsException e) {
            // Either failure stops all configurations; those already processed keep their
            // settings.
            throw new ProjectGenerationAppForLibException(e.getMessage());
          }
        }
      }
    }
  }

  /**
   * For each component selected in the library, adds the component's prebuilt libraries that pass
   * the library's condition evaluation, along with their search paths.
   */
  private static void addLibraryDependencyLibs(IDdscToolchainSettings settings, IBuildConfiguration buildConfig,
      IProject appProject, IProject libProject, DDSCProjectConfigurationManager ddscLibraryConfigurationManager)
      throws ProjectGenerationAppForLibException {
    for (IModuleDetails module : ddscLibraryConfigurationManager.getSelectedComponents()) {
      // Filtering uses the library's own conditions evaluator, so the application links the same
      // variants the library chose.
      List<StringIPathPair> listLibNamesAndPaths = PackUtils.getFilteredModuleLibraries(module,
          ddscLibraryConfigurationManager.getConditionsEvaluator());
      for (StringIPathPair libDetails : listLibNamesAndPaths) {
        IPath libSearchPath = libDetails.getPath();
        // The library name without a folder; its folder goes into the search path below.
        String libraryNameLeaf = libDetails.getString();
        // Search path relative to the library project
        IPath libSearchFull = new Path(
            WORKSPACE_LOCATION_PLACEHOLDER_START + libProject.getName() + "/" + libSearchPath + PLACEHOLDER_END);
        try {
          // The false flag here differs from the true flag used for the library's own program
          // file.
          settings.addLibraryFile(buildConfig, libraryNameLeaf, false);
          settings.appendLibraryPath(buildConfig, libSearchFull);
        } catch (DdscToolchainSettingsException e) {
          // The first library that cannot be added stops the whole loop.
          throw new ProjectGenerationAppForLibException(e.getMessage());
        }
      }
    }
  }

  /**
   * Creates one launch configuration for the default configuration's program, and only for
   * executable projects with a debugger chosen.
   */
  private void createLaunchConfigs(IProject project) {
    IDDSCProject appDdscProject = Adapters.adapt(project, IDDSCProject.class);
    String debugHardware = getModel().getDebugger();

    // A null or empty debugger, or an artefact type other than EXECUTABLE, skips launch creation
    // without an error.
    if (!(debugHardware == null || debugHardware.isEmpty()
        || appDdscProject.getBuildArtefactType() != BuildArtefactType.EXECUTABLE)) {

      final IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
      final String defaultConfigurationName = info.getConfigurationName();
      final String defaultBuildArtifactFileName = getProjectProgramFileName(project, true);
      // The program path is relative to the project, e.g. "Debug/app.elf" for configuration
      // "Debug" and artifact "app" with extension "elf".
      final IPath defaultProgramPath = (new Path(defaultConfigurationName)).append(defaultBuildArtifactFileName);

      // E.g. "MyApp Debug"; the launch manager makes the final name unique.
      final String launchConfigurationNameProposal = project.getName() + " " + defaultConfigurationName; //$NON-NLS-1$
      createLaunchConfiguration(DDSC_LAUNCH_CONFIGURATION_TYPE, launchConfigurationNameProposal, project,
          defaultProgramPath);
    }
  }

  /**
   * Errors are logged rather than thrown, so a launch configuration that cannot be made never
   * fails project generation.
   */
  private void createLaunchConfiguration(String launchConfigurationTypeId, String launchConfigurationNamePrefix,
      IProject project, IPath programPath) {
    final ILaunchConfigurationType launchConfigurationType;
    String launchConfigurationName;

    launchConfigurationType = DebugPlugin.getDefault().getLaunchManager()
        .getLaunchConfigurationType(launchConfigurationTypeId);
    // Returns a name based on the prefix that no existing launch configuration uses.
    launchConfigurationName = DebugPlugin.getDefault().getLaunchManager()
        .generateLaunchConfigurationName(launchConfigurationNamePrefix);

    try {
      ILaunchConfigurationWorkingCopy wc = null;

      // The working copy is not stored until doSave; it is discarded when saving is not allowed.
      wc = launchConfigurationType.newInstance(project, launchConfigurationName);
      // Maps the launch configuration to the project so it is listed and handled with that
      // project.
      wc.setMappedResources(new IResource[] { project });
      wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", programPath.toString()); //$NON-NLS-1$
      wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName()); //$NON-NLS-1$
      // A null working directory leaves the launch to use its default directory.
      wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null); //$NON-NLS-1$

      // The debug attributes decide whether the launch configuration is kept at all.
      boolean canSave = setHardwareDebugAttributes(wc);

      if (canSave) {
        wc.doSave();
      }
    } catch (CoreException e) {
      PWEBundleUtils.logException(e);
    }
  }

  /**
   * Set debug attributes for the launch configuration. Attributes common to all
   * debug probes are set, then the attributes of the selected debug probe for the
   * library device.
   *
   * @return true if the launch configuration can be saved
   */
  private boolean setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) {

    // Applied first, so probe defaults set further down can override any of these shared keys.
    setConstantHardwareDebugAttributes(wc);

    GDBServerContribution deviceData = null;

    // The device name and FSP version come from the library manager, so the library must be loaded
    // before this runs.
    String deviceName = getLibraryDeviceName();
    String debuggerName = getModel().getDebugger();
    SemVersion librarySemVersion = SemVersion.getValidatedVersion(getLibraryFSPVersion());
    // The version and family select which device list is searched; the list may be null or empty.
    EList<CpuType> listCpuType = getToolchainDdscDevices(librarySemVersion, getModel().getDeviceFamilyContext());

    // Matched by short name, ignoring case; a null device name matches nothing.
    Device deviceObject = findDeviceObject(deviceName, listCpuType);

    // An unknown device only logs a warning, so no launch configuration is saved.
    if (deviceObject == null) {
      PWEBundleUtils.logWarning(ERROR_LAUNCH_CONFIG_DEVICE_NOT_AVAILABLE + " (" + deviceName + ")"); //$NON-NLS-1$ 
      return false;
    }

    // The probe uses this device command, not the short name, to identify the target.
    String debuggerDeviceId = deviceObject.getDeviceCommand();

    try {
      GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();

      // The first probe whose server name equals the chosen debugger is used.
      for (int i = 0; i < availableProbes.length; i++) {
        if (availableProbes[i].getServerName().equals(debuggerName)) {
          deviceData = availableProbes[i];
          break;
        }
      }
      // Check to see if device selected (from project export) is supported
      // by the debugger.
      if (deviceData == null || !deviceData.getServer().supportsTargetDevice(debuggerDeviceId)) {
        IStatus errorStatus = new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.projectwizardexternalfsp", //$NON-NLS-1$
            String.format("", debuggerDeviceId, debuggerName)); //$NON-NLS-1$
        StatusManager.getManager().handle(errorStatus, StatusManager.BLOCK);
        return false;
      }

      wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", deviceData.getServerId()); //$NON-NLS-1$
      wc.setAttribute("com.velrator.cdt.core.setResume", true); //$NON-NLS-1$
      wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false); //$NON-NLS-1$
      // The probe writes its defaults for the device, then the byte order is set to little-endian.
      deviceData.getServer().setDefaults(wc, debuggerDeviceId);
      deviceData.getServer().setBigEndian(wc, false);
      // The server start arguments are read from the working copy after the defaults and byte
      // order are set, so they must stay last.
      wc.setAttribute("com.velrator.cdt.core.serverParam", //$NON-NLS-1$
          deviceData.getServer().getServerStartArgs(wc));

    } catch (Exception ex) {
      PWEBundleUtils.logException(ex);
      // Any exception from the probe layer gives false, so no partial launch configuration is
      // saved.
      return false;
    }
    return true;
  }

  /**
   * Sets the shared JTAG launch settings: wait 3 before connecting, no halt or reset, load image
   * and symbols from the project binary, and stop at main.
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
   * The manager is assigned before init runs, so on failure the field holds a manager that may not
   * be initialised; the exception still stops generate.
   */
  private void loadLibraryDdscConfiguration(IProgressMonitor monitor) throws ProjectGenerationAppForLibException {
    try {
      IDDSCProject libraryDdscProject = getDdscLibraryProject();
      ddscLibConfigurationManager = new DDSCProjectConfigurationManager(libraryDdscProject);
      // Loads the library's configuration, which the device name, FSP version, selected components
      // and entry source export all read later.
      ddscLibConfigurationManager.init(monitor);

    } catch (Exception e) {
      // The message names the device family, with the cause appended in parentheses and kept as
      // the exception cause.
      throw new ProjectGenerationAppForLibException(MessageFormat.format(ERROR_LIB_NOT_INIT, getFamilyDisplayName())
          + " (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Writes only the user entry source files from the library's configuration into the application
   * project.
   */
  private static void generateUserThreadEntrySource(IProject project,
      DDSCProjectConfigurationManager ddscLibraryConfigurationManager) throws ProjectGenerationAppForLibException {
    // An uninitialised manager is treated as a failure instead of being skipped.
    if (ddscLibraryConfigurationManager.isInitialised()) {
      try {
        IDDSCProject appDdscProject = Adapters.adapt(project, IDDSCProject.class);
        // Exports into the application project's user entry source folder, which
        // createDefaultSourceFolders has already created.
        ddscLibraryConfigurationManager.exportSwpUserEntrySourceFilesOnly(appDdscProject);
      } catch (IOException e) {
        throw new ProjectGenerationAppForLibException(ERROR_LIB_NOT_INIT + " (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
      }

    } else {
      throw new ProjectGenerationAppForLibException(ERROR_LIB_NOT_INIT);
    }
  }

  /**
   * Copy the library's linker script to the application project.
   *
   * @param appProject
   * @param libPoject
   * @param linkerScriptPath
   * @throws ProjectGenerationAppForLibException
   */
  private static void copyLinkerScript(IProject appProject, IProject libPoject, String linkerScriptPath,
      String deviceFamilyName) throws ProjectGenerationAppForLibException {
    // Copies one library file to the same project-relative path in the application, creating its
    // parent folder when needed.
    IFile linkerScriptFile;

    // A null or empty path is ignored without an error.
    if (linkerScriptPath != null && !linkerScriptPath.isEmpty()) {
      linkerScriptFile = libPoject.getFile(linkerScriptPath);
      // A listed script that is missing in the library is an error, since the linker settings
      // depend on it.
      if (linkerScriptFile == null || !linkerScriptFile.exists()) {
        throw new ProjectGenerationAppForLibException(
            MessageFormat.format(ERROR_LINKER_SCRIPT_NOT_FOUND, deviceFamilyName));
      } else {
        IFile fileDest = null;
        IFolder folderDest = null;
        // Example: "script/fsp.ld" gives parent "script", so the copy goes to "script/fsp.ld" in
        // the application; a bare "fsp.ld" gives an empty parent and goes to the project root.
        final IPath parentFolders = linkerScriptFile.getProjectRelativePath().removeLastSegments(1);

        if (parentFolders.isEmpty()) {
          fileDest = appProject.getFile(linkerScriptFile.getName());
        } else {
          folderDest = appProject.getFolder(parentFolders);
          fileDest = folderDest.getFile(linkerScriptFile.getName());
        }

        try {
          // Creates only the last folder; create(true, ...) forces it when the workspace and disk
          // are out of sync.
          if (folderDest != null && !folderDest.exists()) {
            folderDest.create(true, false, null);
          }

          // Copies by workspace full path with force set, so the copy goes ahead even if the
          // workspace and disk are out of sync.
          linkerScriptFile.copy(fileDest.getFullPath(), true, null);
        } catch (CoreException e) {
          // A failed folder create or copy is reported with the family name and the cause.
          throw new ProjectGenerationAppForLibException(
              MessageFormat.format(ERROR_LINKER_SCRIPT_COPY_ERROR, deviceFamilyName) + " (" + e.getMessage() + ")", e);
        }
      }
    }
  }

  /*
   * Create User Entry Source Folder based on the current User Entry Source Folder
   * setting
   *
   */
  private static void createDefaultSourceFolders(IProject project) {

    // Uses java.io.File on the absolute location, so the folder is made on disk directly and not
    // through the workspace API.
    final File userEntrySourceFolder = new File(getDefaultSourceFolder(project));
    if (!userEntrySourceFolder.exists()) {
      // mkdirs also creates any missing parent folders.
      userEntrySourceFolder.mkdirs();
    }
  }

  private static String getDefaultSourceFolder(IProject project) {
    IDDSCProject appDdscProject = Adapters.adapt(project, IDDSCProject.class);
    IPath userEntrySourcePath = appDdscProject.getUserEntrySourcePath();
    // Joins the project location with the user entry source path into an absolute file system path
    // in portable form.
    return appDdscProject.getLocation().append(userEntrySourcePath).toPortableString();
  }

  private void setToolchainVersion(String tcVersion) {
    String toolchainId = getModel().getToolchainID();
    // Only GNU Arm toolchain types get a version option; other toolchains are left unchanged.
    if (DdscToolchainAssist.isAnyGnuArmToolchainTypeId(toolchainId) == true) {
      setGnuArmEmbeddedTcVersion(getProject(), tcVersion);
    }
  }

  /**
   * set a tool option with the specified option Id to the optionValue
   * @param project
   * @param optionId
   * @param optionValue
   * @throws BuildException
   */
  private void setToolOption(IProject project, String optionId, String optionValue) throws BuildException {

    // No build info means nothing to change, so the method returns without an error.
    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
    if (buildInfo == null) {
      return;
    }

    // Cycle through all configurations
    for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
      // Applies the same option pattern and value to every configuration of the project.
      setToolOption(config, optionId, optionValue);
    }
  }

  private void setToolOption(IConfiguration config, String optionId, String optionValue) throws BuildException {
    // Searches the toolchain itself and each tool of the configuration for matching options.
    List<IHoldsOptions> holders = new ArrayList<IHoldsOptions>();
    holders.add(config.getToolChain());
    holders.addAll(Arrays.asList(config.getFilteredTools()));

    for (IHoldsOptions holder : holders) {
      for (IOption option : holder.getOptions()) {
        // The option id is a regular expression matched against the whole base id; every match in
        // every holder is set.
        if (option.getBaseId().matches(optionId)) {
          if (option.getValueType() == IOption.BOOLEAN) {
            // Boolean options take Boolean.valueOf, so any text other than "true" in any case
            // gives false.
            ManagedBuildManager.setOption(config.getRootFolderInfo(), holder, option, Boolean.valueOf(optionValue));
          } else {
            // Values are set at the configuration's root folder, so they apply to the whole
            // project unless a folder or file overrides them.
            ManagedBuildManager.setOption(config.getRootFolderInfo(), holder, option, optionValue);
          }
        }
      }
    }
  }

  /**
   * Add defined symbols to the config tools
   *
   * @param project
   */
  private void setDdscTemplateOptions(IProject project) {
    String toolchainId = getModel().getToolchainID();
    // The helper applies the options and defined symbols from the toolchain template for this
    // toolchain.
    projectCreationHelper.setDdscTemplateOptions(project, toolchainId);
  }

  /**
   * Determine the linker script settings that will override the defaults in the
   * library.
   *
   * If the linker script name exists, this is always returned. If a path is
   * returned, this will always be relative to the application project as the
   * linker script has already been copied to the project.
   *
   * @return The linker script full path and name, or null if there is no linker
   *         script name; the path may be empty
   */
  private StringIPathPair determineLinkerScriptSetting() {
    // Uses the single script reported by getLibraryLinkerScript, which the copy step has already
    // placed at the same relative path.
    IPath fullPath = new Path(getModel().getLibraryLinkerScript());
    String lsName = fullPath.lastSegment();

    // An empty path has no last segment, so no linker script setting is returned.
    if (lsName != null && !lsName.isEmpty()) {
      IPath lsDir = fullPath.removeLastSegments(1);

      if (!lsDir.isEmpty()) {
        // Example: "script/fsp.ld" gives name "fsp.ld" and directory
        // "${workspace_loc:/${ProjName}/script}"; a root-level script keeps an empty directory.
        lsDir = new Path(PROJECT_LOCATION_PLACEHOLDER_START + lsDir.toString() + PLACEHOLDER_END);
      }

      return new StringIPathPair(lsName, lsDir);
    }

    return null;
  }

  private static IProgressMonitor splitAndSetName(SubMonitor monitor, int work, String taskName) {
    // split takes the given ticks from the parent and reports them as done when the next split or
    // done call is made.
    IProgressMonitor subMonitor = monitor.split(work);
    subMonitor.setTaskName(taskName);

    return subMonitor;
  }

  /**
   * disable the help books for the project
   *
   * @param project
   */
  private static void disableLibhoverBooks(IProject project) {
    CHelpBookManager help = new CHelpBookManager(project);
    // An empty array leaves no help book enabled for the project.
    help.setEnabledHelpBooks(new ICHelpBook[0]);
  }

  private static void prependUtilitiesToPath(IProject project, IDdscAppForLibDataModel model) {
    String toolchainId = model.getToolchainID();
    // Only external toolchains get the utilities path; other toolchains keep the inherited PATH.
    if (DdscToolchainAssist.isExternalToolchainMBSId(toolchainId) == true) {
      IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
      if (buildInfo == null) {
        return;
      }

      IEnvironmentVariableManager mngr = CCorePlugin.getDefault().getBuildEnvironmentManager();
      for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
        ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
        // Added per configuration as a prepend, so these utilities are found before other PATH
        // entries at build time.
        mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, PATH_UTILITIES,
            IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
      }
    }
  }

  /**
   * @param config to retrieve the build type/ build type value from
   * @return the value of the "org.eclipse.cdt.build.core.buildType" property, or
   *         null if the property is not set
   */
  private static IBuildPropertyValue getConfigurationType(IConfiguration config) {
    // Reads the standard CDT build type property of the configuration.
    IBuildObjectProperties properties = config.getBuildProperties();
    IBuildProperty property = properties.getProperty("org.eclipse.cdt.build.core.buildType"); //$NON-NLS-1$

    // A configuration with no build type yields null, which configurationMatched treats as no
    // match.
    if (property != null) {
      return property.getValue();
    }

    return null;
  }

  private static void setGnuArmEmbeddedTcVersion(IProject project, String tcVersion) {
    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
    if (buildInfo == null) {
      return;
    }
    // Cycle through all configurations
    for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
      // get the toolchain info and set the toolchain version
      IDdscToolchainInfo tcInfo = CommonToolchainUtils.getToolchainInfo(config);

      if (tcInfo != null) {
        // Stores the toolchain version from the model in this configuration's options.
        tcInfo.setToolchainVersion(config, tcVersion);
      }
    }
  }

  /**
   * Selects the project in the project explorer and expands it. This is run on
   * the display thread.
   *
   * @param project
   */
  private static void expandProjectInExplorer(IProject project) {
    // asyncExec returns at once, so generate finishes before the explorer is updated.
    Display.getDefault().asyncExec(() -> {
      CommonProjectUiUtils.selectAndExpandProjectExplorer(project);
    });
  }

  /**
   * sets the code formatting to the standard CDT or Velrator one
   *
   * @param project
   */
  private static void setCodeFormatting(IProject project, boolean useDdscFormatter) {

    // With false the method does nothing, leaving the workspace formatter in effect.
    if (useDdscFormatter == true) {
      CodeFormatterPreferencesHelper helper = new CodeFormatterPreferencesHelper(project);
      // The default profile is applied only if it exists, so a missing profile leaves formatting
      // unchanged.
      if (helper.doesProfileExist(helper.getDefaultProfileId())) {
        helper.setProfile(helper.getDefaultProfileId());
      }
    }
  }

  /**
   * Returns the artifact name of the project's default configuration, with its extension when
   * asked, or an empty string if macro resolution fails.
   */
  private static String getProjectProgramFileName(IProject project, boolean requireFileExtension) {
    if (project == null) {
      throw new IllegalArgumentException();
    }

    String outputFileName = ""; //$NON-NLS-1$
    try {
      IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);

      // Macros in the artifact name are resolved in configuration context; a macro with no value
      // becomes an empty string, and list values are joined with a space.
      final String defaultBuildArtifactName = ManagedBuildManager.getBuildMacroProvider().resolveValue(
          info.getBuildArtifactName(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
          IBuildMacroProvider.CONTEXT_CONFIGURATION, info.getDefaultConfiguration());
      IPath pathOutputFileName = new Path(defaultBuildArtifactName);

      if (requireFileExtension) {
        final String defaultBuildArtifactExtension = ManagedBuildManager.getBuildMacroProvider().resolveValue(
            info.getBuildArtifactExtension(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
            IBuildMacroProvider.CONTEXT_CONFIGURATION, info.getDefaultConfiguration());

        // An empty extension adds no dot; e.g. "app" with "elf" gives "app.elf" and with "" stays
        // "app".
        if (!defaultBuildArtifactExtension.isEmpty()) {
          pathOutputFileName = pathOutputFileName.addFileExtension(defaultBuildArtifactExtension);
        }
      }

      outputFileName = pathOutputFileName.toPortableString();
    } catch (BuildMacroException e) {
      // The error is logged and the empty default is returned, so callers receive an empty name
      // rather than an exception.
      PWEBundleUtils.logException(e);
    }

    return outputFileName;
  }

  // find the device with the given short name, ignoring case
  private static Device findDeviceObject(String deviceName, final EList<CpuType> listCpuTypes) {
    // A null or empty list, or no matching device, gives null.
    if (listCpuTypes != null && !listCpuTypes.isEmpty()) {

      // Searches each CPU type, then each CPU, each pin-count group and each device, and returns
      // the first device whose short name matches.
      for (CpuType cpuType : listCpuTypes) {
        EList<Cpu> cpus = cpuType.getCpu();
        for (Cpu cpu : cpus) {
          EList<PinCountRZTC> pincounts = cpu.getPinCountRZTC();
          for (PinCountRZTC pincount : pincounts) {
            EList<Device> devices = pincount.getDevice();
            for (Device device : devices) {
              if (device.getShortName().equalsIgnoreCase(deviceName)) {
                return device;
              }
            }
          }
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Gets the list of toolchain devices filtered by FSP version and device family
   * definition, as defined by the installed toolchain device support management
   * tool. If not found, uses GMAS in current working sample. Can be empty.
   *
   * @return the list of CPU types, or null if none was found
   */
  private static EList<CpuType> getToolchainDdscDevices(SemVersion fspVersion,
      IDeviceFamilyContext ddscFamilyContext) {
    EList<CpuType> listCpuTypes = null;
    // Tries the installed toolchain device support first; the fallback below runs only when that
    // gives null or an empty list.
    listCpuTypes = new DDSCDeviceInfoUtils(ddscFamilyContext).getToolchainFamilies(fspVersion);

    if (listCpuTypes == null || listCpuTypes.isEmpty()) {
      try {
        // If installed tool chain device support tool support is not
        // available
        // instead, try to use GMAS devices
        String tcKey = new DeviceFamilyConstants(ddscFamilyContext).getTargetId();
        EList<CpuType> wsListCpuTypes = new BasicEList<>();
        // The empty list is passed in to be filled; the returned list replaces it.
        wsListCpuTypes = PGUtilities.getDefault()
            .getWSCpuTypesFromWSPlugin(new DDSCCoreUtils(ddscFamilyContext).getWorkingSamplePath().toString(), tcKey,
                wsListCpuTypes);
        // The target from the generator's model becomes the main list; it stays null when there is
        // no resource or no target.
        listCpuTypes = null;
        Resource resource = XMLGenerator.getDefault().getResource();
        if (resource != null) {
          Target target = PGUtilities.getDefault().getTarget(resource, tcKey);

          if (target != null) {
            listCpuTypes = target.getCpuType();
          }
        }
        // Working-sample types are used alone when no target list exists. An existing but empty
        // target list with working-sample types falls into neither branch and is returned empty.
        if (listCpuTypes == null && !(wsListCpuTypes == null || wsListCpuTypes.isEmpty())) {
          listCpuTypes = wsListCpuTypes;
        } else if (!(listCpuTypes == null || listCpuTypes.isEmpty())
            && !(wsListCpuTypes == null || wsListCpuTypes.isEmpty())) {
          // add the working sample CPU types not matching any listed CPU type
          Iterator<CpuType> pluginWSCpuTypes = wsListCpuTypes.iterator();
          // With both lists filled, each working-sample type is appended to the target's list
          // unless its short name matches a short name there.
          while (pluginWSCpuTypes.hasNext()) {
            CpuType wsCpuType = pluginWSCpuTypes.next();
            String wsCpuTypeShortName = wsCpuType.getShortName();
            boolean match = false;
            for (int i = 0; i < listCpuTypes.size(); i++) {
              String mainCpuList = listCpuTypes.get(i).getShortName();
              // The target short name is used as a regular expression over the whole name; for
              // plain names this is an exact match.
              if (wsCpuTypeShortName.matches(mainCpuList)) {
                match = true;
              }
            }
            if (!match) {
              listCpuTypes.add(wsCpuType);
            }
          }
        }
      } catch (Exception e) {
        // Errors are logged and whatever list was reached so far is returned, which may be null.
        PWEBundleUtils.logException(e);
      }
    }
    // May be null or empty; findDeviceObject then returns null.
    return listCpuTypes;
  }

  /**
   * @return Velrator familly context display name ("Velrator [family display name]")
   */
  private String getFamilyDisplayName() {
    // Falls back to a fixed message when the model or its family context is missing, so the
    // progress and error messages always have a name.
    if (getModel() != null && getModel().getDeviceFamilyContext() != null) {
      return "Velrator " + getModel().getDeviceFamilyContext().getFamilyDisplayName(); //$NON-NLS-1$
    }

    return Messages.InvalidFamilyContextName;
  }

}
