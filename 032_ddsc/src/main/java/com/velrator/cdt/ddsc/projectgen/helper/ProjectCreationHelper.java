/*
 * Creates a new Eclipse CDT project, or in clone mode reuses an existing one, from the property
 * map held in a ConfigurationSettings. The outer class picks the internal project type and passes
 * the work to the nested ProjectCreator. Its doCreate runs a fixed sequence: create or open the
 * IProject as a managed build or CMake project, add natures, and set bundle build variables for
 * TrustZone or multicore setups. It then applies toolchain settings, runs the project templates,
 * adjusts PATH and parallel build, and logs usage. The project field is set by the first step and
 * read by every later one, so the steps must keep this order. CfgHolder2 lets a configuration
 * holder carry a name taken from a secure project, and ProjectCreationLogger records device,
 * toolchain and TrustZone type as usage data.
 */
package com.velrator.cdt.ddsc.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.toolchain.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.external.utils.ProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCTrustZoneNonSecureNature;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCTrustZoneSecureNature;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.DdscCMakeProjectGenerator;
import com.velrator.cdt.ddsc.internal.projectgen.helper.LaunchTargetHelper;
import com.velrator.cdt.ddsc.internal.projectgen.template.CommonTemplateUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileAlreadyExistsException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.CoreModelUtil;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.variables.VariablesPlugin;

// CHECKSTYLE:OFF

public class ProjectCreationHelper {

  /**
   * Name of the build environment variable that prependUtilitiesToPath extends with PATH_UTILITIES
   * in every configuration of an external toolchain project.
   */
  private static final String PATH_ENVVAR = "PATH";    //$NON-NLS-1$

  /**
   * Holds the state of one creation run. Settings, toolchain id and toolchain type are captured at
   * construction, while project, cfgs and configList are filled in as doCreate proceeds.
   * Subclasses can replace the toolchain-specific steps through the protected methods:
   * setGnuArmEmbeddedTcOptions, createConfigs, getProjectTemplateInfo, setOptimization and
   * setAdditionalToolchainOptions.
   */
  protected static class ProjectCreator {
    // System property to disable Multicore support, read once when the class is loaded
    private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$
    /**
     * Binary parser that setBinaryParserIds gives a new external ARM configuration, and only when
     * that configuration has no parser yet.
     */
    private static final String ELF_BINARY_PARSER_ID = "org.eclipse.cdt.core.ELF"; //$NON-NLS-1$
    /**
     * Splits a project-relative CMake bundle path into five groups: leading folders ending in a
     * slash, the build/cmake.arm.run. or build/cmake.arm.debug. prefix, run or debug, the rest of
     * the folder name, and the final /name.sbd segment. Example:
     * ../Sec/build/cmake.arm.debug.Debug/Sec.sbd gives ../Sec/, build/cmake.arm.debug., debug,
     * Debug and /Sec.sbd. Because group one must end in a slash, a path that starts directly with
     * build/ does not match.
     */
    private static final Pattern CMAKE_SMART_BUNDLE_LOCATION_PATTERN = Pattern.compile("(^.*/)(build/cmake\\.arm\\.(run|debug)\\.)([^/]+)(/[^/]+\\.sbd)"); //$NON-NLS-1$
    /**
     * Number of capturing groups in the pattern above. getCMakeSecureBundleLocationValue also uses
     * this constant to build the $5 back-reference that keeps the file-name group.
     */
    private static final int CMAKE_SMART_BUNDLE_LOCATION_PATTERN_GROUP_COUNT = 5;

    /**
     * Supplies the family nature id added in addNatures and the family id that turns jump tables
     * off for the "re" family in setToolchainSettings.
     */
    private final IDeviceFamilyContext fFamilyContext;
    /**
     * Chooses library or executable configurations and templates. When the constructor receives
     * null, the value falls back to the isLibraryProject setting, and a missing or non-Boolean
     * setting counts as false.
     */
    private final boolean fIsLibraryProject;
    /**
     * When true, an existing project with the requested name is reopened and given a fresh managed
     * project description instead of being rejected.
     */
    private final boolean fCloneFromExistingProject;
    private final ConfigurationSettings settings;
    /**
     * Read-only copy of only the String-valued settings. Entries holding objects, such as the
     * IProject or IPath references read in addBuildVariables, are absent here and must be read
     * from settings. These strings also seed the template value store.
     */
    private final Map<String, String> stringSettings;
    /**
     * Taken from the #SELECTED_TOOLCHAIN# setting. createConfigs calls equals on it for every
     * configuration, so managed-build creation needs this setting to be present.
     */
    private final String toolchainTypeId;
    /**
     * Decides the template family in getProjectTemplateInfo and the configuration source in
     * getAvailableBuildConfigs.
     */
    private final ToolchainType tcType;

    /**
     * Configuration holders chosen by getBuildConfigs. The array starts empty, and a CMake project
     * never runs setManagedProjectDescription, so its template receives an empty configuration
     * list.
     */
    private CfgHolder[] cfgs = new CfgHolder[0];
    /**
     * Set by generateManagedBuildProject, generateCMakeProject or the clone branch of
     * createIProject. Every later step in doCreate reads it.
     */
    protected IProject project;
    /**
     * Internal project type whose configurations getAvailableBuildConfigs uses when the toolchain
     * id is internal.
     */
    private IProjectType projectType;
    /**
     * Replaced on each createConfigs call with one new Configuration per holder, in the order of
     * the reordered holders.
     */
    protected List<Configuration> configList;

    /**
     * Create new IProject
     *
     * @param context DeviceFamilyContext of family
     * @param isLibraryProject whether the a library project will be created
     * @param settings ConfigurationSettings of this project creation
     * @param projectType IProjectType to be used
     *
     * @throws CoreException
     */

    public ProjectCreator(IDeviceFamilyContext context, Boolean isLibraryProject, ConfigurationSettings settings, IProjectType projectType)
        throws CoreException {
      // Always a fresh project: an existing project with the same name makes createIProject throw.
      this(context, isLibraryProject, false, settings, projectType);
    }

    /**
     * Update existing IProject
     *
     * @param context DeviceFamilyContext of family
     * @param isLibraryProject whether updating a library project
     * @param settings ConfigurationSettings of this project update
     * @param projectType IProjectType to be used
     *
     * @throws CoreException
     */

    private ProjectCreator(IDeviceFamilyContext context, Boolean isLibraryProject, boolean cloneFromExistingProject, ConfigurationSettings settings,
                           IProjectType projectType) throws CoreException {
      fFamilyContext = context;
      // An explicit argument wins. Otherwise only a Boolean TRUE setting makes a library project,
      // so null or a string "true" gives an executable.
      fIsLibraryProject = (isLibraryProject != null) ? isLibraryProject :
                          Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject")); //$NON-NLS-1$
      fCloneFromExistingProject = cloneFromExistingProject;
      this.settings = settings;
      // The instanceof filter also removes null values. Collectors.toMap would throw on a null
      // value, and duplicate keys cannot occur because the source is already a map.
      this.stringSettings = Collections.unmodifiableMap(
          settings.getAllProperties().entrySet().stream()
          .filter(e -> e.getValue() instanceof String)
          .collect(Collectors.toMap(Map.Entry::getKey, e -> (String)e.getValue())));
      this.toolchainTypeId = stringSettings.get("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
      this.tcType = DdscToolchainAssist.getToolchainTypeFromTypeId(toolchainTypeId);
      this.projectType = projectType;
    }

    /**
     * Runs the creation steps in order and returns the project. Templates rely on the
     * configurations and toolchain settings made earlier. The PATH and parallel build changes
     * apply only to configurations that exist once the project description is set. A CoreException
     * stops the run part-way, and whatever was already created stays in the workspace.
     */
    public IProject doCreate(Consumer<IProject> preTemplatesSetup, IProgressMonitor pm) throws CoreException {
      final int iProjectWork = 20;
      final int natureWork = 5;
      final int projDescWork = 20;
      final int tcSettingsWork = 10;
      final int templateWork = 40;
      final int infoSaveWork = 10;
      // The weights add up to 105 ticks, and each split below claims its share; template
      // processing, for example, gets 40 of the 105.
      final int totalWork = iProjectWork + natureWork + projDescWork + tcSettingsWork + templateWork + infoSaveWork;
      final SubMonitor subMon = SubMonitor.convert(pm, Messages.ProjectCreationHelper_CreateRaProject, totalWork);

      // A missing locationURI leaves the value null. A malformed one is only logged, and creation
      // goes on with no explicit location, so the project gets its default location.
      URI uriLocation = null;
      try {
        final String locationString = this.stringSettings.get("locationURI"); //$NON-NLS-1$
        if (locationString != null) {
          uriLocation = URIUtil.fromString(locationString);
        }
      }
      catch (URISyntaxException e) {
        BundleUtils.logException(e);
      }

      subMon.subTask(Messages.ProjectCreationHelper_CreateProject);
      // Create the CDT Project
      createIProject(this.stringSettings.get("projectName"), uriLocation, subMon.split(iProjectWork)); //$NON-NLS-1$

      // Add the natures
      subMon.subTask(Messages.ProjectCreationHelper_SettingNature);
      addNatures(subMon.split(natureWork));

      // Build variables are in place before the caller hook below runs, so the hook can read them.
      addBuildVariables();

      // The caller hook sees the project after natures and build variables exist, but before
      // toolchain settings and templates are applied.
      if (preTemplatesSetup != null) {
        preTemplatesSetup.accept(project);
      }

      subMon.subTask(Messages.ProjectCreationHelper_ApplyingSettings);
      // Only GNU ARM toolchains receive their default options and version here. clang_arm receives
      // the same while createConfigs builds each configuration.
      if (DdscToolchainAssist.isAnyGnuArmToolchainTypeId(toolchainTypeId)) {
        setGnuArmEmbeddedTcOptions();
      }
      // set DDSC specific toolchain settings that are not possible in modal way
      setDDSCToolchainSettings(subMon.split(tcSettingsWork));

      // to have new configuration visible for templates.
      subMon.subTask(Messages.ProjectCreationHelper_ProcessingTemplate);
      doTemplatesPostProcess(subMon.split(templateWork));

      // External toolchains get the utility folders added in front of PATH in every configuration.
      if (ExternalManagedBuildToolchainManager.getInstance().isExternalToolchain(toolchainTypeId)) {
        prependUtilitiesToPath();
      }
      enableParallelBuild();

      // Claims the last progress share, then clears the rebuild states on the project's
      // IProjectBuildConfiguration adapter.
      subMon.split(infoSaveWork);
      IProjectBuildConfiguration buildConfiguration = Adapters.adapt(project, IProjectBuildConfiguration.class);
      buildConfiguration.setRebuildStates(false);

      ProjectCreationHelper.logProjectCreated(project, settings);
      // Runs after usage logging, with the caller's monitor rather than subMon. For the CMake
      // project type only, it runs the generic IDE project generator.
      checkAndGenerateE2CMakeProjecFiles(pm);
      return project;
    }

    /**
     * For each managed configuration, applies the toolchain default options and then the
     * #ToolchainVersion# setting. A missing version throws on the first configuration, after that
     * configuration's defaults are already set. A BuildException is wrapped in a CoreException. A
     * project without managed build info is left unchanged.
     */
    protected void setGnuArmEmbeddedTcOptions() throws CoreException {
      IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
      if (buildInfo == null) {
        return;
      }
      for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
        try {
          final IDdscToolchainInfo tcInfo = ToolchainUtils.getToolchainInfo(config);
          if (tcInfo != null) {
            tcInfo.setToolchainDefaultOptions(config);
          }
          String tcVersion = stringSettings.get("#ToolchainVersion#"); //$NON-NLS-1$
          if (tcVersion == null) {
            throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_NoGnuVersionSelected)); //$NON-NLS-1$
          }
          if (tcInfo != null) {
            tcInfo.setToolchainVersion(config, tcVersion);
          }
        }
        catch (BuildException e) {
          throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_TcOptionsError, e)); //$NON-NLS-1$
        }
      }
    }

    /**
     * For each configuration, adds PATH_UTILITIES to the contributed build environment of its
     * description. A project without managed build info is skipped.
     */
    private void prependUtilitiesToPath() {
      IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
      if (buildInfo != null) {
        final IEnvironmentVariableManager mngr = CCorePlugin.getDefault().getBuildEnvironmentManager();
        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
          final ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
          // ENVVAR_PREPEND puts the value ahead of the inherited PATH, so these utility folders
          // are searched before any same-named tools found later on PATH.
          mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, PATH_UTILITIES, IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
        }
      }
    }

    /**
     * Turns on parallel build in each configuration's editable builder. A failure on one
     * configuration is logged, and the loop moves on to the next.
     */
    private void enableParallelBuild() {
      IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
      if (buildInfo == null) {
        return;
      }
      for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
        try {
          config.getEditableBuilder().setParallelBuildOn(true);
        }
        catch (CoreException e) {
          BundleUtils.logException(e);
        }
      }
    }

    /**
     * Sets the bundle build variable when multicore is enabled or the project is TrustZone
     * NONSECURE. The value comes from a referenced secure project when secureRefIsProject is TRUE,
     * or from a stored bundle location when secureRefIsBundle is TRUE. A NONSECURE project must
     * end up with a value or creation fails. With multicore alone, a missing value just leaves the
     * variable unset. SECURE projects also get an empty UserNscApiFiles list.
     */
    private void addBuildVariables() throws CoreException {
      if (MULTICORE_ENABLED || "NONSECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#"))) { //$NON-NLS-1$ //$NON-NLS-2$
        String value = null;
        if (Boolean.TRUE.equals(settings.getPropertyValue("secureRefIsProject"))) { //$NON-NLS-1$
          Optional<Object> projectName = Optional.ofNullable(settings.getPropertyValue("secureProjectName")); //$NON-NLS-1$
          if (projectName.isPresent()) {
            // secureProjectName holds an IProject object, not a name string. Any other type fails
            // with a CoreException, and a missing value leaves no value.
            IProject secureProj = projectName
                .filter(IProject.class::isInstance)
                .map(IProject.class::cast)
                .orElseThrow(() -> new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_UnableToGetSecureProject))); //$NON-NLS-1$
            final IProjectBuildConfiguration buildConfiguration = Adapters.adapt(secureProj, IProjectBuildConfiguration.class);
            // CMake secure projects point at a fixed build path. Other secure projects use
            // workspace_loc of their full path, the active configuration name and the artifact's
            // .sbd name, for example ${workspace_loc:/Sec}/${ConfigName}/Sec.sbd.
            if (IProjectBuildConfiguration.Type.CMAKE_PROJECT.equals(buildConfiguration.getType())) {
              value = getCMakeSecureBundlePathVariable(secureProj);
            } else {
              value = VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(WORKSPACE_LOC, secureProj.getFullPath().toString()) +
                  "/" + CdtVariableResolver.createVariableReference("ConfigName") + "/" + getSecureBundleName(secureProj); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
          }
        } else if (Boolean.TRUE.equals(settings.getPropertyValue("secureRefIsBundle"))) { //$NON-NLS-1$
          // CMake projects rewrite the stored location relative to this project. Otherwise the
          // String secureBundleVariableLocation wins, and the IPath secureBundleLocation is used
          // only when that is absent or is not a String.
          if (isCMakeProject()) {
            value = getCMakeSecureBundleLocationValue();
          } else {
            value = Optional.ofNullable(settings.getPropertyValue("secureBundleVariableLocation")) //$NON-NLS-1$
                           .filter(String.class::isInstance)
                           .map(String.class::cast)
                           .orElse(Optional.ofNullable(settings.getPropertyValue("secureBundleLocation")) //$NON-NLS-1$
                                       .filter(IPath.class::isInstance)
                                       .map(IPath.class::cast)
                                       .map(IPath::toString)
                                       .orElse(null));
          }
        }
        // Only NONSECURE projects require a value. The same check at the end of the method lets a
        // multicore-only project continue without one.
        if (value == null && "NONSECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#"))) { //$NON-NLS-1$ //$NON-NLS-2$
          throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_UnableToGetSecureBundle)); //$NON-NLS-1$
        }

        if (value != null) {
          // The variable name follows the multicore switch, not the TrustZone mode, so with
          // multicore enabled even a NONSECURE project gets SmartBundle.
          String name = MULTICORE_ENABLED ? "SmartBundle" : "SecureBundle"; //$NON-NLS-1$ //$NON-NLS-2$
          ProjectUtils.setCdtBuildVar(project, name, value, 3);
          // The same path, variable references included, is also parsed as a portable path and
          // given to the project initializer when the IDDSCProject adapter offers one.
          IDDSCProject ddscProject = project.getAdapter(IDDSCProject.class);
          IDDSCProjectInitializer initializer = ddscProject.getAdapter(IDDSCProjectInitializer.class);
          if (initializer != null) {
            initializer.setSecureBundlePath(Path.fromPortableString(value));
          }
        }
      }
      // Checked separately from the block above, so SECURE projects get this empty list whether or
      // not multicore is enabled.
      if ("SECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#"))) { //$NON-NLS-1$ //$NON-NLS-2$
        ProjectUtils.setCdtBuildVar(project, "UserNscApiFiles", new String[] {}, 4); //$NON-NLS-1$
      }
    }

    /**
     * @return the relative path for the smart bundle if any
     *
     * @throws CoreException
     */
    private String getCMakeSecureBundleLocationValue() throws CoreException {
      final Object location = settings.getPropertyValue("secureBundleVariableLocation"); //$NON-NLS-1$
      if (location == null) {
        // no location result
        return null;
      }
      // Variables are expanded first so the location can be made relative to this project's
      // folder. For example, /ws/Sec/build/cmake.arm.debug.Debug/Sec.sbd against /ws/Ns gives
      // ../Sec/build/cmake.arm.debug.Debug/Sec.sbd. An undefined variable makes the substitution
      // throw a CoreException.
      final String resolvedLocation = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(location.toString());
      final String loc = Path.fromOSString(resolvedLocation).makeRelativeTo(project.getLocation()).toPortableString();
      final Matcher releaseMatcher = CMAKE_SMART_BUNDLE_LOCATION_PATTERN.matcher(loc);
      // A run or debug CMake folder is replaced, together with its build/ prefix, by
      // ${VAR_CMAKE_BUILD_CONFIG_OUTPUT}, so the path follows this project's build configuration.
      // The replacement is $1\${VAR_CMAKE_BUILD_CONFIG_OUTPUT}$5, where the backslash keeps the
      // dollar sign literal. The example above becomes
      // ../Sec/${VAR_CMAKE_BUILD_CONFIG_OUTPUT}/Sec.sbd.
      if (releaseMatcher.matches() && releaseMatcher.groupCount() == CMAKE_SMART_BUNDLE_LOCATION_PATTERN_GROUP_COUNT) {
        // replace the build configuration folder by the build config output variable
        return releaseMatcher.replaceAll(String.format("$1%s$" + CMAKE_SMART_BUNDLE_LOCATION_PATTERN_GROUP_COUNT, "\\${VAR_CMAKE_BUILD_CONFIG_OUTPUT}")); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // A path that does not match the pattern is returned relative but otherwise unchanged.
      return loc;
    }

    /**
     * Builds the path from the secure project's name. A solution project keeps the bundle in
     * build/, and other projects keep it in the configuration output folder. For project Sec this
     * gives ${workspace_loc:Sec}/build/Sec.sbd or
     * ${workspace_loc:Sec}/${VAR_CMAKE_BUILD_CONFIG_OUTPUT}/Sec.sbd.
     */
    private String getCMakeSecureBundlePathVariable(IProject secureProj) {
      String value;
      // checking if the given secure project references the cmake project or part of solution
      boolean isPrecedingIsSolution = secureProj.getAdapter(IDDSCProject.class).isSolutionProject();
      if (isPrecedingIsSolution) {
        value = String.format("${%s:%s}/build/%s.%s", WORKSPACE_LOC, secureProj.getName(), secureProj.getName(), "sbd"); //$NON-NLS-1$ //$NON-NLS-2$
      } else {
        value = String.format("${%s:%s}/%s/%s.%s", WORKSPACE_LOC, secureProj.getName(), "${VAR_CMAKE_BUILD_CONFIG_OUTPUT}", secureProj.getName(), "sbd"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      return value;
    }

    /**
     * Splits its 50 ticks into 25 for creation and 25 for opening. An existing project is accepted
     * only in clone mode. Otherwise the CoreException wraps a FileAlreadyExistsException that
     * carries the name.
     */
    private void createIProject(String name, URI location, IProgressMonitor pm) throws CoreException {
      final int cdtProjectWork = 25;
      final int openWork = 25;
      final int totalWork = cdtProjectWork + openWork;
      SubMonitor subMon = SubMonitor.convert(pm, totalWork);

      IWorkspace workspace = ResourcesPlugin.getWorkspace();
      IWorkspaceRoot root = workspace.getRoot();

      // Get a project handle
      final IProject newProjectHandle = root.getProject(name);
      if (newProjectHandle.exists()) {
        if (fCloneFromExistingProject) {
          this.project = newProjectHandle;
          openProject(openWork, subMon);
          // In clone mode the existing project gets a new managed description built from the
          // current settings, and no project generator runs.
          setManagedProjectDescription(subMon);
          return;
        }
        throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", MessageFormat.format(Messages.ProjectCreationHelper_ProjectAlreadyExists, name), new FileAlreadyExistsException(name))); //$NON-NLS-1$
      }

      generateProject(name, location, cdtProjectWork, subMon, workspace, newProjectHandle);
    }

    /**
     * Opens the project only when it is closed. An already open project leaves its openWork ticks
     * unclaimed.
     */
    private void openProject(final int openWork, SubMonitor subMon) throws CoreException {
      if (!project.isOpen()) {
        project.open(subMon.split(openWork, SubMonitor.SUPPRESS_ALL_LABELS));
      }
    }

    /**
     * Helper to provide CDT specific project generation
     *
     * @param location
     * @param cdtProjectWork
     * @param subMon
     * @param workspace
     * @param newProjectHandle
     *
     * @throws CoreException
     */
    private void generateManagedBuildProject(URI location, final int cdtProjectWork, SubMonitor subMon, IWorkspace workspace, final IProject newProjectHandle)
      throws CoreException {
      IProjectDescription description = workspace.newProjectDescription(newProjectHandle.getName());

      if (location != null) {
        description.setLocationURI(location);
      }

      // The field is set here because the openProject and setManagedProjectDescription calls that
      // follow both read it.
      this.project = CCorePlugin.getDefault().createCDTProject(description, newProjectHandle, subMon.split(cdtProjectWork, SubMonitor.SUPPRESS_ALL_LABELS));

      // Opening reuses cdtProjectWork, 25 ticks, as its share, so creation and opening together
      // fill the 50 ticks set up in createIProject.
      openProject(cdtProjectWork, subMon);

      setManagedProjectDescription(subMon);
    }

    /**
     * Adds natures in this order: C++ when #isCppProject# is TRUE, the common contentgen nature,
     * and the compile-commands nature for the e2 project type with a gcc-arm-embedded,
     * gcc-arm-a-profile-aarch64 or clang_arm toolchain. Then come the family nature and a
     * TrustZone nature where one applies. addNature skips any nature already present.
     */
    private void addNatures(IProgressMonitor pm) throws CoreException {
      final SubMonitor subMon = SubMonitor.convert(pm, 4);
      if (Boolean.TRUE.equals(settings.getPropertyValue("#isCppProject#"))) { //$NON-NLS-1$
        CCProjectNature.addCCNature(project, subMon.split(1));
      }
      addNature(project, "com.velrator.cdt.ddsc.contentgen.ddscNature", subMon.split(1)); //$NON-NLS-1$
      if (isManagedCdtProject() && (toolchainTypeId.equals("gcc-arm-embedded") //$NON-NLS-1$
      || toolchainTypeId.equals("gcc-arm-a-profile-aarch64") || toolchainTypeId.equals("clang_arm"))) { //$NON-NLS-1$ //$NON-NLS-2$
        addNature(project, "com.velrator.cdt.managedbuild.jsoncdb.compilationdatabase.CompileCommandsNature", subMon.split(1)); //$NON-NLS-1$
      }
      addNature(project, fFamilyContext.getNatureId(), subMon.split(1));
      // SECURE projects always get the secure nature, but the non-secure nature is added only when
      // multicore is also enabled.
      if ("SECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#"))) { //$NON-NLS-1$ //$NON-NLS-2$
        DDSCTrustZoneSecureNature.addTzSecureNature(project, subMon.split(1));
      } else if (MULTICORE_ENABLED && "NONSECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#"))) { //$NON-NLS-1$ //$NON-NLS-2$
        DDSCTrustZoneNonSecureNature.addTzNonSecureNature(project, subMon.split(1));
      }
    }

    /**
     * Creates a default launch target for the device and debugger first, then lets the CMake
     * generator create the project and takes the project it made. No managed description is set on
     * this path.
     */
    private void generateCMakeProject(String name, URI location, final int cdtProjectWork, SubMonitor subMon) throws CoreException {
      String deviceName = (String)settings.getPropertyValue("#DeviceCommand#"); //$NON-NLS-1$
      String debuggerName = (String)settings.getPropertyValue("#Debugger#"); //$NON-NLS-1$
      new LaunchTargetHelper().createDefaultLaunchTargetForDevice(deviceName, debuggerName);
      DdscCMakeProjectGenerator cmakeGenerator = new DdscCMakeProjectGenerator(Boolean.TRUE.equals(settings.getPropertyValue("#isCppProject#"))); //$NON-NLS-1$
      cmakeGenerator.setProjectName(name);
      cmakeGenerator.setLocationURI(location);
      cmakeGenerator.generate(subMon.split(cdtProjectWork, SubMonitor.SUPPRESS_ALL_LABELS));
      this.project = cmakeGenerator.getProject();
      // Opening charges one tick from what remains after the generator's share.
      openProject(1, subMon);
    }

    /**
     * Runs only for the CMake project type, where ideProjectType is already known to be an
     * IIdeProjectType. The generator settings take the full settings map, including values that
     * are not Strings.
     */
    private void checkAndGenerateE2CMakeProjecFiles(final IProgressMonitor monitor) throws CoreException {
      if (isCMakeProject()) {
        IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
        Object projectTypeObject = settings.getPropertyValue("ideProjectType"); //$NON-NLS-1$
        IdeProjectGenSettings projGenSettings = new IdeProjectGenSettings(ddscProject, settings.getAllProperties(), DDSCDeviceCapabilityDescriptor::createCapabilityDescriptor);
        new GenericIdeProjectGenerator((IIdeProjectType)projectTypeObject, projGenSettings).generate(monitor);
      }
    }

    /**
     * Builds a CDT project description and managed build info from the chosen holders, then
     * creates one configuration per holder. The description is installed only after createConfigs
     * returns, so a failure there leaves it unset. The managed project takes its project type from
     * the first holder, so getBuildConfigs must return at least one holder.
     */
    private void setManagedProjectDescription(IProgressMonitor pm) throws CoreException {
      final int createWork = 10;
      final int configSetupWork = 10;
      final int configsWork = 50;
      final int totalWork = createWork + configSetupWork + configsWork;
      SubMonitor subMon = SubMonitor.convert(pm, totalWork);

      // get the ICProjectDescription
      subMon.split(createWork);
      ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
      // The description is created but not yet installed. createConfigs adds the configurations to
      // it.
      ICProjectDescription des = mngr.createProjectDescription(project, false, false);

      // create IManagedBuildInfo
      IManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);

      cfgs = getBuildConfigs();

      subMon.split(configSetupWork);

      Configuration cf = (Configuration)cfgs[0].getConfiguration();
      ManagedProject mProj = new ManagedProject(project, cf.getProjectType());
      info.setManagedProject(mProj);

      // Reorder the configurations
      cfgs = CfgHolder.reorder(cfgs);

      // One tick per holder out of the 50 for configurations; with two holders, for example, each
      // gets 25.
      SubMonitor loopMon = subMon.split(configsWork).setWorkRemaining(cfgs.length);
      createConfigs(des, mProj, loopMon);
      // all done we can now safely set the description
      mngr.setProjectDescription(project, des);
    }

    /**
     * For each holder, clones its template configuration into the managed project under a new id.
     * It registers the clone with the description, turns managed build on, and applies the
     * holder's name. The first configuration and the first one whose build type is debug are
     * tracked, because one of them becomes active. For clang_arm, version and defaults are set on
     * each configuration, and a missing #ToolchainVersion# aborts creation.
     */
    protected void createConfigs(final ICProjectDescription des, final ManagedProject mProj, SubMonitor loopMon) throws CoreException {
      ICConfigurationDescription cfgDebug = null, cfgFirst = null;
      configList = new ArrayList<>();
      for (CfgHolder cfg : cfgs) {
        loopMon.split(1);
        Configuration cf = (Configuration)cfg.getConfiguration();
        // Derives a new id from the template configuration's id, so the clone does not share the
        // template's id.
        String id = ManagedBuildManager.calculateChildId(cf.getId(), null);
        Configuration config = new Configuration(mProj, cf, id, false, true);
        // The new configuration is setup with the same configuration data. We now have to adjust that data to match the configuration that
        // we are creating here.
        CConfigurationData data = config.getConfigurationData();
        ICConfigurationDescription cfgDes = des.createConfiguration(ManagedBuildManager.CFG_DATA_PROVIDER_ID, data);
        setBinaryParserIds(cfgDes);
        config.setConfigurationDescription(cfgDes);
        config.exportArtifactInfo();
        IBuilder bld = config.getEditableBuilder();
        if (bld != null) {
          bld.setManagedBuildOn(true);
        }

        // Holder names can differ from the template's name when CfgHolder2 carries a secure
        // configuration's name, so the name is applied after cloning.
        config.setName(cfg.getName());
        config.setArtifactName(mProj.getDefaultArtifactName());

        configList.add(config);
        IBuildProperty b = config.getBuildProperties().getProperty(BUILD_TYPE_PROPERTY);

        // Only the first debug configuration is kept, so with two debug configurations the earlier
        // one in holder order becomes active.
        if (cfgDebug == null && b != null && b.getValue() != null && BUILD_TYPE_DEBUG.equals(b.getValue().getId())) {
          cfgDebug = cfgDes;
        }
        if (cfgFirst == null) {
          cfgFirst = cfgDes;
        }
        // The order here is version first, then defaults, as each configuration is created. GNU
        // ARM configurations get defaults first, then version, in setGnuArmEmbeddedTcOptions after
        // the natures are added.
        if (this.toolchainTypeId.equals("clang_arm")) { //$NON-NLS-1$
          try {
            String tcVersion = stringSettings.get("#ToolchainVersion#"); //$NON-NLS-1$
            if (tcVersion == null) {
              throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_NoGnuVersionSelected)); //$NON-NLS-1$
            }

            IDdscToolchainInfo tcInfo = ToolchainUtils.getToolchainInfo(config);
            if (tcInfo != null) {
              tcInfo.setToolchainVersion(config, tcVersion);
              tcInfo.setToolchainDefaultOptions(config);
            }
          }
          catch (BuildException e) {
            throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_TcOptionsError, e)); //$NON-NLS-1$
          }
        }
      }
      // The debug configuration, or else the first one, becomes the active configuration.
      if (cfgDebug == null) {
        cfgDebug = cfgFirst;
      }
      if (cfgDebug != null) {
        des.setActiveConfiguration(cfgDebug);
      }
    }

    /**
     * Applies only to external toolchains with an ARM MBS id. The ELF parser is set only when the
     * configuration has no parser, so an existing parser list is kept.
     */
    private void setBinaryParserIds(ICConfigurationDescription cfgDes) {
      if (this.tcType == ToolchainType.ExternalToolchain && DdscToolchainAssist.isARMToolchainMBSId(this.toolchainTypeId)) {
        String[] binaryParserIds = CoreModelUtil.getBinaryParserIds(new ICConfigurationDescription[] { cfgDes });
        if (binaryParserIds == null || binaryParserIds.length == 0) {
          CoreModelUtil.setBinaryParserIds(new ICConfigurationDescription[] { cfgDes }, new String[] { ELF_BINARY_PARSER_ID });
        }
      }
    }

    /**
     * Normally returns holders for all available configurations. A NONSECURE project that
     * references a secure project instead mirrors that project's configurations. For each secure
     * configuration it takes an available one with the same name, else one with the same build
     * type, else the first available one, and names the holder after the secure configuration. For
     * example, secure Debug and Test against available Debug and Release gives Debug for Debug,
     * and for Test a same-type match or else Debug.
     */
    private CfgHolder[] getBuildConfigs() throws CoreException {
      List<IConfiguration> availableCfgs = getAvailableBuildConfigs(tcType, toolchainTypeId, fIsLibraryProject);
      if ("NONSECURE".equals(settings.getPropertyValue("#TrustZoneSecurity#")) //$NON-NLS-1$ //$NON-NLS-2$
          && Boolean.TRUE.equals(settings.getPropertyValue("secureRefIsProject"))) { //$NON-NLS-1$
        List<IConfiguration> secureConfigs = Optional.ofNullable(settings.getPropertyValue("secureProjectName")) //$NON-NLS-1$
                                                   .filter(IProject.class::isInstance)
                                                   .map(p -> ManagedBuildManager.getBuildInfo((IProject)p))
                                                   .map(IManagedBuildInfo::getManagedProject)
                                                   .map(IManagedProject::getConfigurations)
                                                   .map(configurations -> Arrays.asList(configurations))
                                                   .orElse(null);
        // A reference that is missing, is not an IProject, has no managed build info or has no
        // configurations aborts creation.
        if (secureConfigs == null || secureConfigs.isEmpty()) {
          throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_ConfigExtractFailure)); //$NON-NLS-1$
        } else {
          return secureConfigs.stream().map(sc -> {
              final IConfiguration cfg = availableCfgs
                  .stream()
                  .filter(ac -> ac.getName().equals(sc.getName()))
                  .findFirst()
                  .orElseGet(() -> availableCfgs
                      .stream()
                      .filter(ac -> Objects.equals(getConfigType(ac), getConfigType(sc)))
                      .findFirst()
                      .orElse(availableCfgs.get(0)));
              // CfgHolder2 lets the holder show the secure configuration's name instead of the
              // template's own name.
              final CfgHolder2 holder = new CfgHolder2(cfg.getToolChain(), cfg);
              holder.setName(sc.getName());
              return holder;
            }
          )
              .toArray(i -> new CfgHolder[i]);
        }
      }
      // CDT's CfgHolder helpers turn the available configurations into holders, through cfgs2items
      // and then unique.
      return CfgHolder.unique(CfgHolder.cfgs2items(availableCfgs.toArray(new IConfiguration[0])));
    }

    /**
     * Picks the template for the project kind. With no template, it logs a warning naming the
     * toolchain type and returns. Otherwise the string settings seed the template's value store,
     * and the holders' configurations are listed in its info. All template processes then run, and
     * their statuses are merged into one MultiStatus whose severity is the highest of them.
     */
    private void doTemplatesPostProcess(IProgressMonitor monitor) throws CoreException {
      final TemplateCore template = getTemplate();
      if (template == null) {
        BundleUtils.log(new Status(Status.WARNING, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_NoTemplateFound + ": \"" + tcType.toString() + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return;
      }
      template.getValueStore().putAll(stringSettings);
      template.getTemplateInfo().setConfigurations(Stream.of(cfgs).map(CfgHolder::getConfiguration).toList());

      IStatus processStatus = new MultiStatus("com.velrator.cdt.ddsc.projectgen", IStatus.OK, //$NON-NLS-1$
          template.executeTemplateProcesses(monitor, false), Messages.ProjectCreationHelper_TemplateProcStatus, null);
      // IStatus severities rise from OK 0 and INFO 1 to WARNING 2, ERROR 4 and CANCEL 8. A warning
      // is only logged, while ERROR or CANCEL is logged and then thrown.
      if (processStatus.getSeverity() > IStatus.INFO) {
          BundleUtils.log(processStatus);
          if (processStatus.getSeverity() >= IStatus.ERROR) {
            throw new CoreException(processStatus);
          }
      }
    }

    /**
     * Builds the template info in code for the external ARM CMake template. It uses STATIC_LIBRARY
     * or EXECUTABLE as its project type, a .* filter pattern and no toolchain ids.
     */
    private TemplateCore getCMakeProjectTemplate(boolean isLibraryArtefact, ConfigurationSettings settings) {
      String templateProjectType = (isLibraryArtefact ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE).toString();
      TemplateInfo externalTemplateInfo = new TemplateInfo("com.velrator.cdt.ra.projectwizard.templates.ExternalArmDdscCMakeProject", //$NON-NLS-1$
                                               templateProjectType,
                                               ".*", //$NON-NLS-1$
                                               "templates/projecttemplates/ExternalArmDdscCMakeProject/template.xml", //$NON-NLS-1$
                                               "com.velrator.cdt.ddsc.projectgen", //$NON-NLS-1$
                                               Collections.emptySet(),
                                               null,
                                               false);
      return CommonTemplateUtils.getProjectTemplate(externalTemplateInfo, settings);
    }

    /**
     * Returns null when getProjectTemplateInfo has no info for the toolchain type, which
     * doTemplatesPostProcess reports as a warning.
     */
    private TemplateCore getManagedBuildProjectTemplate(ToolchainType toolchainType, boolean isLibraryArtefact, ConfigurationSettings settings) {
      TemplateCore template = null;
      TemplateInfo templateInfo = getProjectTemplateInfo(toolchainType, isLibraryArtefact);
      if (templateInfo != null) {
        template = CommonTemplateUtils.getProjectTemplate(templateInfo, settings);
      }
      return template;
    }

    /**
     * Maps the GCC ARM embedded, external and LLVM ARM toolchain types to their template info. Any
     * other type gives null. The method is protected so subclasses can supply other templates.
     */
    protected TemplateInfo getProjectTemplateInfo(ToolchainType toolchainType, boolean isLibraryArtefact) {
      TemplateInfo templateInfo = null;

      if (toolchainType == ToolchainType.GccArmEmbeddedToolchain) {
        templateInfo = CommonTemplateUtils.getInternalTemplateInfo(isLibraryArtefact);
      }
      else if (toolchainType == ToolchainType.ExternalToolchain) {
        templateInfo = CommonTemplateUtils.getExternalArmTemplateInfo(this.toolchainTypeId, isLibraryArtefact);
      }
      else if (toolchainType == ToolchainType.LLVM_ARM_TOOLCHAIN) {
        templateInfo = CommonTemplateUtils.getLlvmArmTemplateInfo(this.toolchainTypeId, isLibraryArtefact);
      }
      return templateInfo;
    }

    /**
     * Stores the device command on the DDSC project, then handles each build config name the
     * delegate reports. Each gets the delegate settings and then the older per-configuration hook,
     * with one progress tick per name. Target device and core are set once, after the loop.
     */
    private void setDDSCToolchainSettings(IProgressMonitor pm) throws CoreException {
      SubMonitor subMon = SubMonitor.convert(pm);

      String selectedTarget = stringSettings.get("#TargetName#"); //$NON-NLS-1$
      String selectedCore = stringSettings.get("Core"); //$NON-NLS-1$

      // Save the device command onto the ddsc project without setting project configurations
      String targetDeviceCommand = stringSettings.get("#DeviceCommand#"); //$NON-NLS-1$

      IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
      ddscProject.setTargetDeviceCommand(targetDeviceCommand);

      IToolchainSettingsDelegate toolchainSettingsDelagate = ddscProject.getToolchainSettingsDelegate();

      List<String> configNames = toolchainSettingsDelagate.getBuildConfigNames();
      subMon.setWorkRemaining(configNames.size());
      for (String configName : configNames) {
        subMon.split(1);
        setToolchainSettings(toolchainSettingsDelagate, configName, selectedTarget);
        setAdditionalOptionsInOldWay(selectedTarget, configName);
      }

      // set additional settings in direct way and not via config delegate
      ddscProject.setTargetDevice(selectedTarget, selectedCore);
    }

    /**
     * Initialises the delegate for the configuration before anything else. It then sets map and
     * log files named after the artifact base name, app.map and app.log for an artifact named app,
     * along with release optimization and language by file suffix. The subclass hook runs last, so
     * any option it sets replaces the values set here.
     */
    private void setToolchainSettings(IToolchainSettingsDelegate tcSettings, String buildConfigName, String selectedTarget) throws CoreException {
      tcSettings.init(buildConfigName);
      tcSettings.setMapFile(buildConfigName, "${BuildArtifactFileBaseName}.map"); //$NON-NLS-1$
      tcSettings.setLogFile(buildConfigName, "${BuildArtifactFileBaseName}.log"); //$NON-NLS-1$
      setOptimization(buildConfigName, tcSettings);
      tcSettings.setLanguageByFileSuffix(buildConfigName);
      if ("re".equals(fFamilyContext.getFamilyId())) { //$NON-NLS-1$
        // By default turn jump table support off for RE
        tcSettings.setJumpTables(buildConfigName, false);
      }
      setAdditionalToolchainOptions(buildConfigName, tcSettings, selectedTarget);
    }

    /**
     * @deprecated
     * not used anymore.
     */
    @Deprecated(since = "2.3")
    protected void setOptimization(IDdscToolchainSettings tcSettings, IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
      // Sets the RELEASE level on a build configuration through the older IDdscToolchainSettings
      // API.
      tcSettings.setOptimization(buildConfig, IDdscToolchainSettings.OptimizationOption2.RELEASE);
    }

    /**
     * Every configuration, debug ones included, gets the RELEASE optimization mode unless a
     * subclass overrides this method.
     */
    protected void setOptimization(String buildConfigName, IToolchainSettingsDelegate toolchainSettingsDelegate) {
      toolchainSettingsDelegate.setOptimization(buildConfigName, IToolchainSettingsDelegate.OptimizationMode.RELEASE);
    }

    /**
     * Runs only for the e2 project type. When the named configuration has DDSC toolchain settings,
     * it is wrapped in a DDSCBuildConfiguration for the deprecated setAdditionalOptions hook.
     */
    private void setAdditionalOptionsInOldWay(String selectedTarget, String configName) throws DdscToolchainSettingsException {
      if (isManagedCdtProject()) {
        IConfiguration config = CommonOptionUtils.getConfigurationByName(project, configName);
        IDdscToolchainSettings tcSettings = CommonOptionUtils.getDdscToolchainSettings(config);
        if (tcSettings != null) {
          IBuildConfiguration buildConfig = new DDSCBuildConfiguration(project, config.getName());
          setAdditionalOptions(buildConfig, tcSettings, selectedTarget);
        }
      }
    }

    /**
     * Hook for additional options per configuration; the default does nothing.
     *
     * @param buildConfig
     *
     * @param tcSettings
     *
     * @param selectedTarget
     *
     * @deprecated
     * not used anymore.
     *
     */
    @Deprecated(since = "2.3")
    protected void setAdditionalOptions(IBuildConfiguration buildConfig, IDdscToolchainSettings tcSettings, String selectedTarget)
        throws DdscToolchainSettingsException {
    }

    /**
     * Override it to add additional toolchain specific options
     *
     * @param buildConfigName
     */
    protected void setAdditionalToolchainOptions(String buildConfigName, IToolchainSettingsDelegate toolchainSettingsDelegate, String selectedTarget)
        throws CoreException {
      // default implementation nothing to do
    }

    /**
     * Internal toolchain ids use the configurations of projectType itself. An external toolchain
     * uses the project type registered for the toolchain id and library flag, narrowed to
     * configurations whose toolchain, or any ancestor of it, has that id. If none match, all
     * configurations of that project type are used. Any other toolchain type with a non-internal
     * id aborts creation.
     */
    private List<IConfiguration> getAvailableBuildConfigs(ToolchainType toolchainType, String toolchainId, boolean isLibProj) throws CoreException {
      List<IConfiguration> availableCfgs;
      if (!DdscToolchainAssist.isInternalToolchainTypeId(toolchainId)) {
        if (toolchainType == ToolchainType.ExternalToolchain) {
          // find configs whose toolchain (or one of its super classes) is the selected one
          final IProjectType projType = ExternalManagedBuildToolchainManager.getInstance().getProjectType(toolchainId, isLibProj);
          availableCfgs = new ArrayList<>();
          // Keeps only configurations whose own project type id equals this project type's id.
          final List<IConfiguration> allCfgs = Arrays.asList(projType.getConfigurations()).stream()
              .filter(config -> config.getProjectType().getId().equals(projType.getId()))
              .collect(Collectors.toList());
          for (IConfiguration cfg : allCfgs) {
            // Walks up the superclass chain, so a toolchain derived from the selected one also
            // matches. The break stops at the first match, so each configuration is added at most
            // once.
            for (IToolChain tc = cfg.getToolChain(); tc != null; tc = tc.getSuperClass()) {
              if (toolchainId.equals(tc.getId())) {
                availableCfgs.add(cfg);
                break;
              }
            }
          }
          if (availableCfgs.isEmpty()) {
            availableCfgs = allCfgs;
          }
        } else {
          throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", Messages.ProjectCreationHelper_UnexpectedToolchain + " \"" + toolchainType.toString() + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
      } else {
        availableCfgs = Arrays.asList(projectType.getConfigurations()).stream()
            .filter(config -> config.getProjectType().getId().equals(projectType.getId()))
            .collect(Collectors.toList());
      }
      return availableCfgs;
    }

    /**
     * Returns the build-type id, or null when the property or its value is missing.
     * getBuildConfigs compares these ids with Objects.equals, so two configurations that both lack
     * a type count as the same type.
     */
    private static String getConfigType(IConfiguration config) {
      final IBuildProperty b = config.getBuildProperties().getProperty(BUILD_TYPE_PROPERTY);
      if (b != null && b.getValue() != null) {
        return b.getValue().getId();
      }
      return null;
    }

    /**
     * Takes the project's default build artifact file and swaps its extension for sbd, so Sec.elf
     * becomes Sec.sbd. A name without an extension just gains .sbd.
     */
    private static String getSecureBundleName(IProject project) throws CoreException {
      return CommonProjectUtils
          .getDefaultBuildArtifactFile(project)
          .getFullPath()
          .removeFileExtension()
          .addFileExtension("sbd") //$NON-NLS-1$
          .lastSegment();
    }

    /**
     * Rereads the current description on each call, so natures added earlier are kept. A nature
     * already present returns early, with no description write and no work reported to the
     * monitor.
     */
    private static void addNature(IProject project, String natureId, IProgressMonitor pm) throws CoreException {
      IProjectDescription description = project.getDescription();
      List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
      if (natures.contains(natureId)) {
        return;
      }
      natures.add(natureId);
      description.setNatureIds(natures.toArray(new String[] {}));
      project.setDescription(description, pm);
    }

    /**
     * The CMake project type takes the fixed CMake template. All other projects take the template
     * chosen by toolchain type, which can be null.
     */
    private TemplateCore getTemplate() {
      if (isCMakeProject()) {
        return getCMakeProjectTemplate(fIsLibraryProject, settings);
      }
      return getManagedBuildProjectTemplate(tcType, fIsLibraryProject, settings);
    }

    /**
     * Chooses the CMake generator for the e2cmake project type and the managed build path for
     * everything else, including a missing ideProjectType.
     */
    private void generateProject(String name, URI location, final int cdtProjectWork, SubMonitor subMon, IWorkspace workspace, final IProject newProjectHandle)
      throws CoreException {
      if (isCMakeProject()) {
        generateCMakeProject(name, location, cdtProjectWork, subMon);
      } else {
        generateManagedBuildProject(location, cdtProjectWork, subMon, workspace, newProjectHandle);
      }
    }

    /**
     * True only when ideProjectType holds an IIdeProjectType with the e2cmake id. A missing value
     * or a value of any other type counts as not CMake.
     */
    private boolean isCMakeProject() {
      Object theProjectType = settings.getPropertyValue("ideProjectType"); //$NON-NLS-1$
      if(theProjectType instanceof IIdeProjectType ideType) {
        if ("com.velrator.cdt.ddsc.project.idegeneric.e2cmake.projecttype".equals(ideType.getId())) { //$NON-NLS-1$
          return true;
        }
      }
      return false;
    }

    /**
     * Makes the same check for the e2 id. A project can match neither check: it is then still
     * built as managed, but skips the compile-commands nature and the older option hook.
     */
    private boolean isManagedCdtProject() {
      Object theProjectType = settings.getPropertyValue("ideProjectType"); //$NON-NLS-1$
      if(theProjectType instanceof IIdeProjectType ideType) {
        if ("com.velrator.cdt.ddsc.project.idegeneric.e2.projecttype".equals(ideType.getId())) { //$NON-NLS-1$
          return true;
        }
      }
      return false;
    }

  }

  /**
   * Holder whose shown name can differ from its configuration's name. getBuildConfigs uses it to
   * give mirrored secure configuration names.
   */
  private static class CfgHolder2 extends CfgHolder {

    /**
     * Null means the inherited configuration name is used.
     */
    private String name;

    public CfgHolder2(final IToolChain tc, final IConfiguration cfg) {
      super(tc, cfg);
    }

    @Override
    public String getName() {
      return name == null ? super.getName() : name;
    }

    public void setName(final String name) {
      // Storing null when the name equals the inherited one keeps getName following the base name;
      // for example, setName("Debug") on a Debug configuration stores null. Passing null also
      // stores null.
      if (super.getName().equals(name)) {
        this.name = null;
      } else {
        this.name = name;
      }
    }
  }

  /**
   * Sends usage records keyed by Proj, then a sub key and a child key, through the DDSC project's
   * logUsage.
   */
  private static class ProjectCreationLogger {

    private static final String MAINKEY_PROJ = "Proj"; //$NON-NLS-1$
    private static final String SUBKEY_DEV = "Dev"; //$NON-NLS-1$
    private static final String SUBKEY_CMP = "Cmp"; //$NON-NLS-1$
    private static final String SUBKEY_TZ = "TrustZone"; //$NON-NLS-1$
    private static final String CHILDKEY_NAME = "Name"; //$NON-NLS-1$
    private static final String CHILDKEY_ID = "ID"; //$NON-NLS-1$
    private static final String CHILDKEY_VER = "Ver"; //$NON-NLS-1$
    private static final String CHILDKEY_TYPE = "Type"; //$NON-NLS-1$

    private final IDDSCProject fDdscProject;

    public ProjectCreationLogger(IDDSCProject project) {
      fDdscProject = project;
    }

    /**
     * Records the device id and the toolchain name and version, then the TrustZone type. SECURE
     * maps to tz_secure, NONSECURE to tz_nonsecure, and FLAT to tz_flat or no_tz depending on
     * device support. Any other value records no TrustZone entry. tzType must not be null, because
     * a switch on a null String throws NullPointerException.
     */
    public void log(String deviceName, String tcId, String tcVersion, String tzType, boolean isTZSupported) {
      logItem(SUBKEY_DEV, CHILDKEY_ID, deviceName);
      logItem(SUBKEY_CMP, CHILDKEY_NAME, tcId);
      logItem(SUBKEY_CMP, CHILDKEY_VER, tcVersion);
      switch (tzType) {
        case "SECURE": //$NON-NLS-1$
          logItem(SUBKEY_TZ, CHILDKEY_TYPE, "tz_secure"); //$NON-NLS-1$
          break;

        case "NONSECURE": //$NON-NLS-1$
          logItem(SUBKEY_TZ, CHILDKEY_TYPE, "tz_nonsecure"); //$NON-NLS-1$
          break;

        case "FLAT": //$NON-NLS-1$
          if (isTZSupported) {
            logItem(SUBKEY_TZ, CHILDKEY_TYPE, "tz_flat"); //$NON-NLS-1$
          } else {
            logItem(SUBKEY_TZ, CHILDKEY_TYPE, "no_tz"); //$NON-NLS-1$
          }
          break;

        default:
          break;
      }
    }

    private void logItem(String subKey, String childKey, String data) {
      fDdscProject.logUsage("com.velrator.cdt.ddsc.projectgen", "Information", MAINKEY_PROJ, subKey, childKey, data); //$NON-NLS-1$ //$NON-NLS-2$
    }

  }

  /**
   * Two build-variable references joined by the platform path separator, ':' or ';', so both
   * folders become separate PATH entries when added in front of PATH.
   */
  private static final String PATH_UTILITIES = "${velrator.build.utilsPath}" + File.pathSeparator + "${velrator.build.ddsc.arm6xUtilsPath}"; //$NON-NLS-1$ //$NON-NLS-2$
  /**
   * CDT build property that holds a configuration's build type. createConfigs and getConfigType
   * read it.
   */
  private static final String BUILD_TYPE_PROPERTY = "org.eclipse.cdt.build.core.buildType"; //$NON-NLS-1$
  /**
   * Build-type value that marks a debug configuration. The first configuration carrying it becomes
   * the active one.
   */
  private static final String BUILD_TYPE_DEBUG = "org.eclipse.cdt.build.core.buildType.debug"; //$NON-NLS-1$
  private static final String STR_DEBUG_HARDWARE_DEBUG = "HardwareDebug"; //$NON-NLS-1$
  /**
   * Eclipse string variable used to build workspace-relative bundle paths.
   */
  private static final String WORKSPACE_LOC = "workspace_loc"; //$NON-NLS-1$
  /**
   * Null lets each ProjectCreator read isLibraryProject from its settings instead.
   */
  private final Boolean fIsLibraryProject;
  /**
   * Passed to the creator as its clone flag, so an existing project with the same name is reused
   * instead of rejected.
   */
  private final boolean fIsUpdateExistingProject;

  public ProjectCreationHelper(Boolean isLibraryProject, boolean isUpdateExistingProject) {
    fIsLibraryProject = isLibraryProject;
    fIsUpdateExistingProject = isUpdateExistingProject;
  }

  /**
   * Create new IProject
   *
   * @param isLibraryProject whether a library project will be created
   */
  public ProjectCreationHelper(boolean isLibraryProject) {
    // Creates new projects only. The boolean is boxed, so the settings fallback for null never
    // applies here.
    this(Boolean.valueOf(isLibraryProject), false);
  }

  public ProjectCreationHelper() {
    // No library flag is given, so each creation reads isLibraryProject from its settings, and
    // existing projects are rejected.
    this(null, false);
  }

  /**
   * Main method to generate a new RA IProject
   *
   * @param context DeviceFamilyContext of family
   * @param settings ConfigurationSettings of this project creation
   */
  public IProject doCreate(IDeviceFamilyContext context, ConfigurationSettings settings, IProgressMonitor monitor) throws CoreException {
    // Saves the managed build info after creation. The overload with a hook leaves saving to its
    // caller.
    IProject project = doCreate(context, settings, null, monitor);
    ManagedBuildManager.saveBuildInfo(project, true);
    return project;
  }

  public IProject doCreate(IDeviceFamilyContext context, ConfigurationSettings settings, Consumer<IProject> preTemplatesSetup, IProgressMonitor monitor)
      throws CoreException {
    // The internal project type is looked up from the toolchain and the settings' own
    // isLibraryProject flag. That flag can differ from fIsLibraryProject when this helper was
    // built with an explicit value.
    return new ProjectCreator(context, fIsLibraryProject, fIsUpdateExistingProject, settings,
        ToolchainUtils.getInternalArmProjectType((String)settings.getPropertyValue("#SELECTED_TOOLCHAIN#"), //$NON-NLS-1$
            Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject")))).doCreate(preTemplatesSetup, monitor); //$NON-NLS-1$
  }

  /**
   * Returns a new map whose #CONFIGURATION# entry is a new list holding only HardwareDebug, so
   * callers may change both.
   */
  public static Map<String, Object> getDefaultPageDataObjects_BuildConfigurationPage() {
    Map<String, Object> map = new HashMap<>();
    map.put("#CONFIGURATION#", new ArrayList<>(Arrays.asList(STR_DEBUG_HARDWARE_DEBUG))); //$NON-NLS-1$
    return map;
  }

  /**
   * Register the created project for usage data logging
   *
   * @param project IProject instance that has been created
   * @param settings ConfigurationSettings for the created project
   */
  protected static void logProjectCreated(IProject project, ConfigurationSettings settings) {
    // A project without an IDDSCProject adapter is not logged.
    IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
    if (ddscProject != null) {
      new ProjectCreationLogger(ddscProject)
          .log((String)settings.getPropertyValue("#TargetName#"), //$NON-NLS-1$
              (String)settings.getPropertyValue("#SELECTED_TOOLCHAIN#"), //$NON-NLS-1$
              (String)settings.getPropertyValue("#ToolchainVersion#"), //$NON-NLS-1$
              (String)settings.getPropertyValue("#TrustZoneSecurity#"), //$NON-NLS-1$
              hasSupportTrustZone(ddscProject, settings));
    }
  }

  private static boolean hasSupportTrustZone(IDDSCProject project, ConfigurationSettings settings) {
    // The capability descriptor is built from the project's family context, the validated
    // #FSPVersion# and the #TargetName# device, and its TrustZone flag decides whether a FLAT
    // project is logged as tz_flat or no_tz.
    String deviceName = (String)settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
    String version = (String)settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
    IDDSCDeviceCapabilityDescriptor devCapability = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(project.getDeviceFamilyContext(),
        SemVersion.getValidatedVersion(version), deviceName);
    return devCapability.getTrustZoneSupport();
  }

}
