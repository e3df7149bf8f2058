/*
 * Creates and configures a new CDT managed-build C/C++ project for either the built-in GCC ARM
 * toolchain or an external toolchain picked by id. doCreate drives the whole job. createIProject
 * creates or refreshes the workspace project, opens it and adds natures. setProjectDescription
 * builds the configurations, then toolchain options, environment, formatter, parallel build, help
 * books and per-configuration toolchain settings are applied, template processes run and the build
 * info is saved. State is shared through fields: doCreate sets pageData and newProject, and
 * setProjectDescription fills cfgs for doTemplatesPostProcess, so the steps must keep this order.
 */
package com.velrator.cdt.synergy.projectwizard.internal.projectgen;

import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.managedbuild.gnuarm.GnuArmUtils;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.synergy.pagecommon.global.SynergyGlobalConstants;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.synergy.projectwizard.Activator;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.TemplateInitializationException;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.internal.ui.newui.Messages;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.cdt.ui.templateengine.Template;
import org.eclipse.cdt.ui.templateengine.TemplateEngineUIUtil;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Helps create Synergy projects based on the Gcc Arm Embedded toolchain or an
 * external toolchain
 * 
 */
public class ProjectCreationHelper {

    /**
     * Picks where the project type and template come from: GccArmEmbeddedToolchain uses the type
     * and template resolved in the constructor, while ExternalToolchain looks both up by toolchain
     * id at creation time.
     */
    public enum ToolchainType {
        GccArmEmbeddedToolchain, ExternalToolchain
    }

    /**
     * Set by createIProject; once non-null, createIProject returns it without creating anything,
     * so one helper instance yields one project.
     */
    private IProject newProject = null;
    /**
     * When true, continueCreation also adds the C++ nature.
     */
    private boolean fIsCCProject = true;
    /**
     * Managed-build project type ids that getProjectType picks between with the library flag.
     */
    private static final String PROJ_TYPE_GNUARM_EXE = "com.velrator.cdt.managedbuild.gnuarm.target.elf"; //$NON-NLS-1$
    private static final String PROJ_TYPE_GNUARM_LIB = "com.velrator.cdt.managedbuild.gnuarm.target.lib"; //$NON-NLS-1$

    public static final String ARTIFACT = "org.eclipse.cdt.build.core.buildArtefactType"; //$NON-NLS-1$
    /**
     * Build artefact types put into the internal template's TemplateInfo, chosen by the library
     * flag.
     */
    private static final String ARTIFACT_EXE = "org.eclipse.cdt.build.core.buildArtefactType.exe"; //$NON-NLS-1$
    private static final String ARTIFACT_LIB = "org.eclipse.cdt.build.core.buildArtefactType.staticLib"; //$NON-NLS-1$
    public static final String EMPTY_STR = ""; //$NON-NLS-1$
    private static final String PATH_ENVVAR = "PATH"; //$NON-NLS-1$
    /**
     * Two PATH entries joined with the platform path separator, with the build variables left
     * unresolved. On Unix this gives
     * "${velrator.build.synergy.arm6xUtilsPath}:${support_area_loc}/Utilities", and on Windows it
     * uses ";" and "\".
     */
    private static final String PATH_UTILITIES = new StringBuilder()
            .append("${velrator.build.synergy.arm6xUtilsPath}").append(File.pathSeparator) //$NON-NLS-1$
            .append("${support_area_loc}").append(File.separator).append("Utilities").toString(); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Filled by setProjectDescription and later read by doTemplatesPostProcess, which hands the
     * same configurations to the template engine.
     */
    private CfgHolder[] cfgs;

    /**
     * Resolved once in the constructor for the GCC ARM case. getInternalTemplates yields null if
     * the template fails to initialize.
     */
    private final IProjectType fGccArmType;
    private final Template fGccArmTemplate;
    /**
     * Static, so one lazily created instance is shared by every helper through
     * getConfigurationSettings.
     */
    private static ConfigurationSettings fConfigurationSettings;
    /**
     * Wizard values keyed by strings such as "TC_VERSION", "#TargetARCHITECTURE#" and
     * "#DeviceCommand#". Assigned at the start of doCreate, so the helpers that read it must run
     * after that.
     */
    private Map<String, String> pageData;
    private boolean fIsLibraryProject = false;

    /**
     * Resolves the GCC ARM project type and template up front for the requested artefact kind,
     * even when an external toolchain will be used later.
     */
    public ProjectCreationHelper(boolean isCCProject, boolean isLibraryProject) {
        fIsCCProject = isCCProject;
        fIsLibraryProject = isLibraryProject;
        fGccArmType = getProjectType(isLibraryProject);
        fGccArmTemplate = getInternalTemplates(isLibraryProject);
    }

    /**
     * For each configuration, applies the toolchain's default options and records the wizard's
     * TC_VERSION value. A BuildException on one configuration is logged and the loop goes on. With
     * no build info nothing happens.
     */
    private void setGnuArmEmbeddedTcOptions(IProject project) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }

        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            try {
                GnuArmUtils.setOptionsForToolchain(config);
                String tcVersion = pageData.get("TC_VERSION"); //$NON-NLS-1$
                ToolchainInfoStorage.putToolchainVersion(config, tcVersion);
            } catch (BuildException e) {
                Activator.logException(e);
            }
        }
    }

    /**
     * Adds PATH_UTILITIES to PATH in front of the existing value, for every configuration's
     * description, so the utilities are found before other tools with the same name.
     */
    private void prependUtilitiesToPath(IProject project) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo != null) {
            IEnvironmentVariableManager mngr = CCorePlugin.getDefault()
                    .getBuildEnvironmentManager();
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                ICConfigurationDescription cfgDes = ManagedBuildManager
                        .getDescriptionForConfiguration(config);
                mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, PATH_UTILITIES,
                        IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
            }
        }
    }

    /**
     * Turns on parallel build in each configuration's editable builder. A CoreException is logged
     * per configuration and does not stop the others.
     */
    private void enableParallelBuild(IProject project) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }

        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            try {
                config.getEditableBuilder().setParallelBuildOn(true);
            } catch (CoreException e) {
                Activator.logException(e);
            }
        }
    }

    /**
     * Runs all creation steps in a fixed order and returns the project. A CoreException from
     * creating the project or setting its description propagates, while most later failures are
     * only logged. The progress budget is 200 units: 20 for the project, 20 for the description,
     * 40 for templates and 30 at the end, and monitor.done in the finally block closes the rest.
     */
    public IProject doCreate(String name, URI location, Map<String, String> mapPageData,
            Map<String, Object> settings, ToolchainType tcType, String toolchainId,
            IProgressMonitor monitor) throws CoreException {

        pageData = mapPageData;

        try {

            monitor.beginTask("Creating Synergy Project: ", 200);

            monitor.subTask("creating project");
            newProject = createIProject(name, location, new SubProgressMonitor(monitor, 20,
                    SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));

            monitor.subTask("setting project description");
            setProjectDescription(newProject, tcType, toolchainId, false, true,
                    new SubProgressMonitor(monitor, 20,
                            SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));

            monitor.subTask("setting options");
            // The two toolchain branches exclude each other. GCC ARM gets tool options and a
            // version record, and an external toolchain gets the utilities PATH entry.
            if (tcType == ToolchainType.GccArmEmbeddedToolchain) {
                setGnuArmEmbeddedTcOptions(newProject);
            }

            if (tcType == ToolchainType.ExternalToolchain) {
                prependUtilitiesToPath(newProject);
            }

            // If the key is absent or false, formatter preferences stay untouched. A missing
            // default profile is only logged.
            Boolean useSynergyFormatter = (Boolean) settings
                    .get("#UseSynergyFormatter#"); //$NON-NLS-1$
            if (useSynergyFormatter != null && useSynergyFormatter.booleanValue()) {
                CodeFormatterPreferencesHelper helper = new CodeFormatterPreferencesHelper(
                        newProject);
                if (helper.doesProfileExist(helper.getDefaultProfileId())) {
                    helper.setProfile(helper.getDefaultProfileId());
                } else {
                    Activator.log("Unable to set Code Formatter: " + helper.getDefaultProfileId()); //$NON-NLS-1$
                }
            }

            // Decided once, so the environment set here and the command prefix added later in
            // setSynergyToolchainSettings always agree.
            boolean needsSecureBuild = CommonProjectUtils.needsSecureBuild(settings);
            if (needsSecureBuild) {
                CommonProjectUtils.setEnvironmentForSecureBuild(newProject);
            }

            enableParallelBuild(newProject);

            disableLibhoverBooks(newProject);

            monitor.subTask("post processing");
            // Needs the configurations that setProjectDescription registered in the build info,
            // and runs before saveBuildInfo so the final save includes it.
            setSynergyToolchainSettings(newProject, needsSecureBuild);
            doTemplatesPostProcess(newProject, tcType, toolchainId,
                    new SubProgressMonitor(monitor, 40,
                            SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));

            // Forces the build info to be written after every change above has been applied.
            ManagedBuildManager.saveBuildInfo(newProject, true);
            monitor.worked(30);

        } finally {
            monitor.done();
        }
        return newProject;
    }

    /**
     * Passing an empty array leaves no help book enabled for this project.
     */
    private void disableLibhoverBooks(IProject project) {
        CHelpBookManager help = new CHelpBookManager(project);
        help.setEnabledHelpBooks(new ICHelpBook[0]); // disable all libHover
                                                     // Libs as default
    }

    /**
     * Makes the workspace project, or reuses it if a project of that name already exists, then
     * opens it and adds natures. Of the 100 progress units, 25 go to create or refresh and 25 to
     * open.
     */
    private IProject createIProject(final String name,
            final URI location,
            IProgressMonitor monitor) throws CoreException {
        monitor.beginTask(Messages.CDTCommonProjectWizard_creatingProject, 100);
        // A second call on the same helper returns the earlier project unchanged.
        if (newProject != null) {
            return newProject;
        }
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IWorkspaceRoot root = workspace.getRoot();
        final IProject newProjectHandle = root.getProject(name);
        IProject project;
        // we need to check if the project already exist here
        if (!newProjectHandle.exists()) {
            // A null location keeps the project in the default workspace location.
            IProjectDescription description = workspace.newProjectDescription(newProjectHandle
                    .getName());
            if (location != null)
                description.setLocationURI(location);
            monitor.subTask("creating CDT project"); //$NON-NLS-1$
            project = CCorePlugin.getDefault().createCDTProject(description, newProjectHandle,
                    new SubProgressMonitor(monitor, 25,
                            SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
        } else {
            // For an existing project, the whole tree is refreshed from disk. It runs inside
            // workspace.run with the root as scheduling rule and AVOID_UPDATE, so change
            // notifications are batched.
            IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

                @Override
                public void run(IProgressMonitor monitor) throws CoreException {
                    newProjectHandle.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                }
            };
            monitor.subTask("refreshing project"); //$NON-NLS-1$
            workspace.run(runnable, root, IWorkspace.AVOID_UPDATE, new SubProgressMonitor(monitor,
                    25, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
            project = newProjectHandle;
        }
        // Recorded before opening and adding natures, so a failure in open still leaves newProject
        // set.
        newProject = project;

        // open this project if necessary
        if (!project.isOpen()) {
            monitor.subTask("opening project"); //$NON-NLS-1$
            project
                    .open(new SubProgressMonitor(monitor, 25,
                            SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
        }

        // add additional natures (if it is a CC project)
        project = continueCreation(project);

        monitor.done();

        return project;
    }

    /**
     * Appends the project nature to the existing nature ids and, for C++ projects, the C++ nature.
     * Each failure is logged rather than thrown, and the project is always returned.
     */
    private IProject continueCreation(IProject newProj) {
        try {
            // Every project of this wizard is a Synergy project: the settings editor, launches and
            // developer assistance look for its nature.
            IProjectDescription description = newProj.getDescription();
            List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
            natures.add(SynergyGlobalConstants.SYNERGY_PROJECT_NATURE_ID);
            description.setNatureIds(natures.toArray(new String[natures.size()]));
            newProj.setDescription(description, new NullProgressMonitor());
        } catch (CoreException e) {
            Activator.logException(e);
        }
        // fIsCCProject comes from the constructor.
        if (fIsCCProject) {

            try {
                CCProjectNature.addCCNature(newProj, new NullProgressMonitor());
            } catch (CoreException e) {
                Activator.logException(e);
            }
        }
        return newProj;
    }

    /**
     * Builds the CDT project description from the chosen project type's configurations and makes
     * the debug configuration active, or the first one if there is none. Each template
     * configuration becomes a new Configuration with a fresh child id, managed build on, its
     * holder's name and the default artifact name.
     */
    private void setProjectDescription(IProject project,
            ToolchainType tcType,
            String toolchainId,
            boolean defaults,
            boolean onFinish,
            IProgressMonitor monitor) throws CoreException {
        monitor.beginTask("Setting project description", 70); //$NON-NLS-1$
        ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();

        // The false argument means any stored description is not loaded, so a fresh one is built.
        ICProjectDescription des = mngr.createProjectDescription(project, false, !onFinish);

        ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
        monitor.worked(10);
        if (tcType == ToolchainType.GccArmEmbeddedToolchain) {
            cfgs = CfgHolder.cfgs2items(fGccArmType.getConfigurations());
        } else if (tcType == ToolchainType.ExternalToolchain) {

            IProjectType projectType = ExternalManagedBuildToolchainManager.getInstance()
                    .getProjectType(toolchainId, fIsLibraryProject);
            cfgs = CfgHolder.cfgs2items(projectType.getConfigurations());

        } else {
            Activator.log("Warning: Unexpected toolchain specified for project generation."); //$NON-NLS-1$
        }

        // The project type for the ManagedProject comes from the first holder, taken before unique
        // and reorder change the array.
        Configuration cf = (Configuration) cfgs[0].getConfiguration();
        ManagedProject mProj = new ManagedProject(project, cf.getProjectType());
        info.setManagedProject(mProj);
        monitor.worked(10);

        // Duplicates are dropped and the holders reordered. That order decides which configuration
        // becomes the fallback active one.
        cfgs = CfgHolder.unique(cfgs);
        cfgs = CfgHolder.reorder(cfgs);
        ICConfigurationDescription cfgDebug = null;
        ICConfigurationDescription cfgFirst = null;
        // Integer division. With 3 configurations each gets 16 units, so 48 of the 50 are
        // reported.
        final int work = 50 / cfgs.length;
        for (CfgHolder cfg : cfgs) {
            cf = (Configuration) cfg.getConfiguration();
            // A null suffix lets the manager derive a new unique child id from the parent
            // configuration id.
            String id = ManagedBuildManager.calculateChildId(cf.getId(), null);

            Configuration config = new Configuration(mProj, cf, id, false, true);
            CConfigurationData data = config.getConfigurationData();
            ICConfigurationDescription cfgDes = des.createConfiguration(
                    ManagedBuildManager.CFG_DATA_PROVIDER_ID, data);
            config.setConfigurationDescription(cfgDes);
            config.exportArtifactInfo();
            IBuilder bld = config.getEditableBuilder();
            if (bld != null) {
                bld.setManagedBuildOn(true);
            }
            config.setName(cfg.getName());
            config.setArtifactName(mProj.getDefaultArtifactName());
            // Remember if this is the debug configuration to select it by
            // default
            IBuildProperty b = config.getBuildProperties().getProperty(PROPERTY);

            // Only the first debug configuration found is kept.
            if (cfgDebug == null) {
                if (b != null && b.getValue() != null
                        && PROP_VAL.equals(b.getValue().getId())) {
                    cfgDebug = cfgDes;
                }
            }

            // Need to remember the first one in case there is no debug config
            if (cfgFirst == null) {
                cfgFirst = cfgDes;
            }
            monitor.worked(work);
        }

        // If no configuration carries the debug build type, the first created one becomes active.
        if (cfgDebug == null) {
            cfgDebug = cfgFirst;
        }
        if (cfgDebug != null) {
            des.setActiveConfiguration(cfgDebug);
        }

        // Applying the description here stores the configurations, so later steps can fetch them
        // through ManagedBuildManager.getBuildInfo.
        mngr.setProjectDescription(project, des);
        monitor.done();

    }

    /**
     * Picks the template for the toolchain type, copies all wizard page data into its value store
     * so template macros resolve, and gives it the configurations from cfgs before running its
     * processes. If there is no template, nothing happens. An error dialog appears only when
     * exactly one status comes back carrying a ProcessFailureException. It is shown through
     * syncExec because this may run off the UI thread.
     */
    protected void doTemplatesPostProcess(IProject prj,
            ToolchainType tcType,
            String toolchainId,
            IProgressMonitor monitor) {
        Template template = null;
        if (tcType == ToolchainType.GccArmEmbeddedToolchain) {
            template = fGccArmTemplate;
        } else if (tcType == ToolchainType.ExternalToolchain) {
            template = createExternalArmTemplate(toolchainId);
        }
        if (template == null) {
            return;
        }
        template.getValueStore().putAll(pageData);
        List<IConfiguration> configs = new ArrayList<IConfiguration>();
        for (CfgHolder cfg : cfgs) {
            configs.add(cfg.getConfiguration());
        }
        template.getTemplateInfo().setConfigurations(configs);

        IStatus[] statuses = template.executeTemplateProcesses(monitor, false);
        if (statuses.length == 1 && statuses[0].getException() instanceof ProcessFailureException) {
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    TemplateEngineUIUtil.showError(statuses[0].getMessage(),
                            statuses[0].getException());
                }
            });
        }
    }

    /**
     * Applies per-configuration compiler and linker settings from the wizard data, skipping
     * configurations without a settings object. Each configuration is initialized, given
     * processor, floating point, a defined symbol, map and log files, entry symbol, optimization
     * and device, then saved. A settings exception is logged and the loop continues.
     */
    protected void setSynergyToolchainSettings(IProject project, boolean needsSecureBuild) {
        IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);

        for (IConfiguration config : info.getManagedProject().getConfigurations()) {

            ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
            if (null != settings) {
                IBuildConfiguration buildConfig = new SynergyBuildConfiguration(project,
                        config.getName());

                String arch = pageData.get("#TargetARCHITECTURE#"); //$NON-NLS-1$
                String device = pageData.get("#DeviceCommand#"); //$NON-NLS-1$
                try {
                    settings.initialize(buildConfig);

                    // The architecture string sets both processor and floating point: for example
                    // "cortex-m33" gives CORTEX_M33 with FPV5_SP, and "cortex-m0plus" gives no
                    // FPU. Any other value keeps whatever initialize set.
                    if (arch.equals("cortex-m4")) { //$NON-NLS-1$
                        settings.setProcessor(buildConfig, ISynergyToolchainSettings.ProcessorOption.CORTEX_M4);
                        settings.setFloatingPoint(buildConfig, ISynergyToolchainSettings.FloatingPointOption.FPV4_SP);
                    } else if (arch.equals("cortex-m0plus")) { //$NON-NLS-1$
                        settings.setProcessor(buildConfig, ISynergyToolchainSettings.ProcessorOption.CORTEX_M0PLUS);
                        settings.setFloatingPoint(buildConfig, ISynergyToolchainSettings.FloatingPointOption.NONE);
                    } else if (arch.equals("cortex-m23")) { //$NON-NLS-1$
                        settings.setProcessor(buildConfig, ISynergyToolchainSettings.ProcessorOption.CORTEX_M23);
                        settings.setFloatingPoint(buildConfig, ISynergyToolchainSettings.FloatingPointOption.NONE);
                    } else if (arch.equals("cortex-m33")) { //$NON-NLS-1$
                        settings.setProcessor(buildConfig, ISynergyToolchainSettings.ProcessorOption.CORTEX_M33);
                        settings.setFloatingPoint(buildConfig, ISynergyToolchainSettings.FloatingPointOption.FPV5_SP);
                    }
                    // Defined in every configuration, whatever the architecture.
                    settings.addDefinedSymbol(buildConfig, "_VELRATOR_SYNERGY_"); //$NON-NLS-1$
                    if (needsSecureBuild) {
                        // Matches the secure-build environment doCreate set up on the project.
                        CommonProjectUtils.addSecureBuildCommandPrefix(settings, buildConfig);
                    }
                    // The quotes keep a path with spaces as one argument. For an artifact base
                    // name "blinky", the files become "blinky.map" and "blinky.log".
                    settings.setMapFile(buildConfig, "\"${BuildArtifactFileBaseName}.map\""); //$NON-NLS-1$
                    settings.setLogFile(buildConfig, "\"${BuildArtifactFileBaseName}.log\""); //$NON-NLS-1$
                    // Entry symbol and RELEASE optimization are set the same way in every
                    // configuration, the debug one included.
                    settings.setEntrySymbol(buildConfig, "Reset_Handler"); //$NON-NLS-1$
                    settings.setOptimization(buildConfig,
                            ISynergyToolchainSettings.OptimizationOption.RELEASE);
                    settings.setDevice(buildConfig, device);

                    settings.setLanguageByFileSuffix(buildConfig);
                    settings.save(buildConfig);
                } catch (SynergyToolchainSettingsException e) {
                    Activator.logException(e);
                }
            }
        }

    }

    /**
     * Default configuration name offered on the build configuration page.
     */
    public static final String STR_DEBUG_HARDWARE_DEBUG = "HardwareDebug"; //$NON-NLS-1$

    /**
     * Returns a map with the default page data for the build configuration
     * page
     */
    public static Map<String, Object> getDefaultPageDataObjects_BuildConfigurationPage() {
        // Under "#CONFIGURATION#" it holds a mutable list that starts with the HardwareDebug name
        // only.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("#CONFIGURATION#", //$NON-NLS-1$
                new ArrayList<String>(Arrays.asList(new String[] {
                        STR_DEBUG_HARDWARE_DEBUG
                })));
        return map;
    }

    /**
     * Build property id and value that setProjectDescription checks to spot the debug
     * configuration.
     */
    private static final String PROPERTY = "org.eclipse.cdt.build.core.buildType"; //$NON-NLS-1$
    private static final String PROP_VAL = "org.eclipse.cdt.build.core.buildType.debug"; //$NON-NLS-1$

    /**
     * Returns whatever the manager holds for the id, and isToolchainAvailable treats a null result
     * as missing.
     */
    private static IProjectType getProjectType(boolean isLib) {
        return ManagedBuildManager.getProjectType(isLib ? PROJ_TYPE_GNUARM_LIB
                : PROJ_TYPE_GNUARM_EXE);
    }

    /**
     * Builds a new Template on every call. The ".*" filter pattern is passed through, and on
     * initialization failure the stack trace is printed and null is returned.
     */
    private static Template getInternalTemplates(boolean isLib) {
        TemplateInfo gccArmTemplateInfo = new TemplateInfo(
                "com.velrator.cdt.synergy.projectwizard.templates.GnuArmEmbeddedSynergyProject", //$NON-NLS-1$
                isLib ? ARTIFACT_LIB : ARTIFACT_EXE, ".*", //$NON-NLS-1$
                "templates/projecttemplates/GnuArmEmbeddedSynergyProject/template.xml", //$NON-NLS-1$
                "com.velrator.cdt.synergy.projectwizard", null, null, false); //$NON-NLS-1$

        try {
            return new Template(gccArmTemplateInfo);
        } catch (TemplateInitializationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getInternalTemplates, but the artefact type comes from the external toolchain's
     * project type for the library flag.
     */
    private Template createExternalArmTemplate(String toolchainId) {

        try {
            IProjectType projectType = ExternalManagedBuildToolchainManager.getInstance()
                    .getProjectType(toolchainId, fIsLibraryProject);
            String buildArtifactType = projectType.getBuildArtefactType().toString();
            TemplateInfo externalArmTemplateInfo = new TemplateInfo(
                    "com.velrator.cdt.synergy.projectwizard.templates.ExternalArmSynergyProject", //$NON-NLS-1$
                    buildArtifactType, ".*", //$NON-NLS-1$
                    "templates/projecttemplates/ExternalArmSynergyProject/template.xml", //$NON-NLS-1$
                    "com.velrator.cdt.synergy.projectwizard", null, null, false); //$NON-NLS-1$
            return new Template(externalArmTemplateInfo);

        } catch (TemplateInitializationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks availability by resolving the project type and building a fresh template.
     * ExternalToolchain always yields false here.
     */
    public static boolean isToolchainAvailable(ToolchainType tcType, boolean isLibraryArtefact) {
        if (tcType == ToolchainType.GccArmEmbeddedToolchain) {
            if (getProjectType(isLibraryArtefact) != null
                    && getInternalTemplates(isLibraryArtefact) != null) {
                return true;
            }
        }
        // Only the GNU ARM Embedded toolchain is checked here
        return false;
    }

    /**
     * Delegates to the external toolchain manager for the ids of the requested artefact kind.
     */
    public static Set<String> getExternalToolchainIds(boolean isLibraryArtefact) {
        return ExternalManagedBuildToolchainManager.getInstance().getToolchainIds(
                isLibraryArtefact);
    }

    /**
     * Returns true as soon as any enabled instance of the type reports a non-null version. With no
     * manager or no such instance it returns false.
     */
    public static boolean isToolchainVersionsAvailable(String toolchainId) {
        ToolchainManager tcManager = ToolchainManager.getInstance();
        if (tcManager != null) {
            for (IToolchainInstance tcInstance : tcManager.getEnabledInstancesByType(toolchainId)) {
                IToolchainVersion tcVersion = tcInstance.getVersion();
                if (tcVersion != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created on the first call, and the same instance is returned afterwards.
     */
    public static ConfigurationSettings getConfigurationSettings() {
        if (fConfigurationSettings == null) {
            fConfigurationSettings = new ConfigurationSettings();
        }
        return fConfigurationSettings;
    }

}
