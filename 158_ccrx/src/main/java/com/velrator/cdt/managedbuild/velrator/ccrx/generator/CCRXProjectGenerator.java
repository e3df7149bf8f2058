/*
 * Builds on AbstractManagedBuildFMGenerator to create CCRX managed-build projects, adding
 * toolchain defaults, build settings and steps that run after generation. setupToolchain sets the
 * dependency mode and writes RTOS-related default values into a project PG node. When an RTOS
 * instance is chosen, it also sets compiler options on generate/resetprg.c for that file alone.
 * generateProjectContents runs the base generation, then logs project info, enables help books
 * chosen from locale, device and code-assist tools, registers the MISRA builder, creates
 * cfg_output and adds language mappings. setBuildSettings excludes two low-level sources from the
 * generate entry of the release configuration and creates src when SMC support is present. The
 * inherited fPgModel is the state read throughout.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.helpbook.CHelpBookManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * This class used to generate RX project.
 */
@SuppressWarnings("restriction")
public class CCRXProjectGenerator extends AbstractManagedBuildFMGenerator<CCRXProjectGenerationModel>
{
    public static final String EXECUTABLE_PROJECT_MANIFEST = "bundle:templates/configuration/manifestExecutedRX.xml";
    /**
     * Help book ids collected into the title list passed to
     * CHelpBookManager.setEnabledHelpBooksFromTitles, with one Japanese and one English id per
     * tool.
     */
    private static final String RX_CG_JA = "rx_cg_ja"; //$NON-NLS-1$
    private static final String RX_CG_EN = "rx_cg_en"; //$NON-NLS-1$
    private static final String RTOS_RI600V4 = "RI600V4"; //$NON-NLS-1$
    private static final String RX_RI600V4_JA = "rx_ri600v4_ja"; //$NON-NLS-1$
    private static final String RX_RI600V4_EN = "rx_ri600v4_en"; //$NON-NLS-1$
    /**
     * RX_FIT_EN is the id put into the enable list, while RX_FIT_EN_TITLE is the name passed to
     * isHelpBookAvailable to test whether that book exists.
     */
    private static final String RX_FIT_EN = "rx_fit_en"; //$NON-NLS-1$
    private static final String RX_FIT_EN_TITLE = "RX FIT en"; //$NON-NLS-1$
    /**
     * Locale keys used only inside this class: the check methods compare against LOCALE_JP, and
     * any other value selects the English book.
     */
    private static final String LOCALE_JP = "jp"; //$NON-NLS-1$
    private static final String LOCALE_EN = "en"; //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param manifestPath
     *            Path to the file containing the project manifest.
     * @param pgModel
     *            CCRXProjectGenerationModel
     * @param adapterFactory
     *            IManagedBuildProjectGenerationModelAdapterFactory
     */
    public CCRXProjectGenerator(String manifestPath, @NonNull CCRXProjectGenerationModel pgModel,
                                @NonNull IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> adapterFactory)
    {
        // This project type id is the same one CCRXRTOSInstance.isCcrxRtos looks for under an
        // extension's projectType children, so RTOS extensions declared for this type match
        // projects made here.
        super(manifestPath, pgModel, "com.velrator.cdt.managedbuild.velrator.ccrx.projectType", adapterFactory); //$NON-NLS-1$
    }

    /**
     * Obtains the bundle of the current plugin.
     * 
     * @return Bundle - Bundle of the Current Plugin.
     */
    protected Bundle getSourceBundle()
    {
        // The class literal is fixed, so a subclass loaded from another bundle still gets this
        // class's bundle.
        return FrameworkUtil.getBundle(CCRXProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(@NonNull IConfiguration config) throws CoreException
    {
        // The base setup runs first, and everything below only adds to the configuration and
        // project it leaves.
        super.setupToolchain(config);

        // Set default dependency mode
        VelratorToolUtilities.configDependencyMode("ScanBuildDep", config); //$NON-NLS-1$
        // The node is created before any saveDefaultValuePgNode call below, and all of those calls
        // write under this same node id.
        VelratorBuildUtilities.createMainPGNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx"); //$NON-NLS-1$

        IRtosInstance rtosInstance = super.fPgModel.getRtosInstance();
        // The checkRtos default is written whether or not an RTOS instance is set, as "useRtos" or
        // "unusedRtos" depending on isUsedRtos.
        String rtosUsed = CCRXUtilities.isUsedRtos(super.fPgModel) ? "useRtos" : "unusedRtos"; //$NON-NLS-1$ //$NON-NLS-2$
        VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos", rtosUsed); //$NON-NLS-1$
        // The remaining defaults need an instance. Because setRtosIndividualOptions gets
        // isUsedRtos again, an instance can be present while isUsedRtos is false; the RTOS values
        // are then saved but no per-file options are set.
        if (rtosInstance != null)
        {
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosId", rtosInstance.getId()); //$NON-NLS-1$
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName", rtosInstance.getName()); //$NON-NLS-1$

            // With no version the key is still written, with an empty string.
            String rtosVersion = super.fPgModel.getRtosVersion() != null ? super.fPgModel.getRtosVersion().getVersionString() : ""; //$NON-NLS-1$
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion", rtosVersion); //$NON-NLS-1$

            String rtosPath = ""; //$NON-NLS-1$
            // The path comes from the version only for the normal RTOS id with a CCRXRTOSVersion;
            // otherwise any IRTOSInstanceExtends, such as CCRXRTOSInstance, supplies its own path;
            // otherwise it stays empty. For example, with id "com.velrator.e2s.rtos" and a
            // CCRXRTOSVersion, the version's path is used.
            if (super.fPgModel.getRtosVersion() instanceof CCRXRTOSVersion
                    && CCRXRTOSInstance.NORMAL_RTOS_ID.equals(rtosInstance.getId()))
            {
                rtosPath = ((CCRXRTOSVersion) super.fPgModel.getRtosVersion()).getPath();
            }
            else if (rtosInstance instanceof IRTOSInstanceExtends)
            {
                rtosPath = ((IRTOSInstanceExtends) rtosInstance).getPath();
            }
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath", rtosPath); //$NON-NLS-1$

            // Stored as a literal that contains the ${ArtifactName} macro; nothing in this method
            // resolves it.
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.cfgFilePath", //$NON-NLS-1$
                    "../generate/${ArtifactName}.cfg"); //$NON-NLS-1$

            // This default points at the cfg_output folder that generateProjectContents creates in
            // the project when an RTOS is used.
            VelratorBuildUtilities.saveDefaultValuePgNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.output", //$NON-NLS-1$
                    "${workspace_loc:/${ProjName}}\\cfg_output"); //$NON-NLS-1$

            // Runs last, after every RTOS default above has been saved.
            setRtosIndividualOptions(config.getOwner().getProject(), config,
                    CCRXUtilities.isUsedRtos(super.fPgModel));
        }
    }

    /**
     * Method for computing program name
     * 
     * @param config
     *            IConfiguration
     * @return String
     */
    protected @NonNull String computeProgramName(IConfiguration config)
    {
        // Uses the first output directory only; with none, the path starts empty and the result is
        // just the artifact name with its extension.
        ICOutputEntry[] outPaths = config.getBuildData().getOutputDirectories();

        // Example: output directory /proj/Debug and artifact name "${ProjName}" resolving to
        // "proj" give "/proj/Debug/proj.x".
        IPath programPath = outPaths.length > 0 ? outPaths[0].getFullPath() : Path.EMPTY;
        String artifactName = config.getArtifactName();

        /*
         * Resolve artifact name
         */
        ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
        try
        {
            // Resolves build macros in the artifact name against this configuration's description.
            artifactName = varManager.resolveValue(artifactName, "", "", ManagedBuildManager //$NON-NLS-1$ //$NON-NLS-2$
                    .getDescriptionForConfiguration(config));
        }
        catch (CdtVariableException e)
        {
            // On failure the error is logged and the unresolved artifact name is used as is.
            CCRXMBPluginUtils.logException("Error resolving program name", e);
        }

        // The trailing separator makes the artifact name a child segment of the output directory.
        programPath = programPath.addTrailingSeparator().append(artifactName);

        programPath = programPath.addFileExtension("x"); //$NON-NLS-1$

        String path = programPath.toPortableString();
        // toPortableString uses '/' separators; the null guard keeps the @NonNull return contract.
        return path != null ? path : ""; //$NON-NLS-1$
    }

    /**
     * Acts only when an RTOS is used and generate/resetprg.c exists in the project; otherwise it
     * changes nothing.
     */
    protected void setRtosIndividualOptions(IProject project, IConfiguration config, boolean isUsedRTOS)
    {
        if (isUsedRTOS)
        {
            String filePath = File.separator + "generate" + File.separator + "resetprg.c"; //$NON-NLS-1$ //$NON-NLS-2$
            IFile file = project.getFile(filePath);
            if (file.exists())
            {
                String location = file.getFullPath().toString();
                // Looks up existing file-level settings by the file's full workspace path and
                // creates them only when absent, so existing settings are reused rather than
                // replaced.
                IResourceConfiguration resourceConfiguration = config.getResourceConfiguration(location);
                if (resourceConfiguration == null)
                {
                    resourceConfiguration = config.createResourceConfiguration(file);
                }

                // Only an IFileInfo carries the per-file tool list; any other kind of result ends
                // the method here.
                if (!(resourceConfiguration instanceof IFileInfo))
                    return;
                IFileInfo fileInfo = (IFileInfo) resourceConfiguration;
                ITool individualTools[] = fileInfo.getToolsToInvoke();
                if (individualTools.length == 0)
                    return;

                // Every tool invoked for this file is passed on, and subProcessDefaultRtosOptions
                // ignores those that are not the compiler.
                for (ITool tool : individualTools)
                {
                    subProcessDefaultRtosOptions(tool, fileInfo);
                }
            }
        }
    }

    protected void subProcessDefaultRtosOptions(ITool tool, IResourceInfo resourceConfig)
    {
        // The cast relies on the caller passing the IFileInfo obtained from
        // getResourceConfiguration or createResourceConfiguration.
        IConfiguration currentConfig = ((IResourceConfiguration) resourceConfig).getParent();
        // A substring match on the base id, so any tool whose base id contains the compiler id is
        // treated as the compiler.
        if (tool.getBaseId().contains("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")) //$NON-NLS-1$
        {
            // The options are looked up on the configuration but set on this file's tool. All four
            // must be found, or nothing is changed.
            IOption stuffBOption = VelratorToolUtilities.getOptionById(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffB"); //$NON-NLS-1$
            IOption stuffCOption = VelratorToolUtilities.getOptionById(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffC"); //$NON-NLS-1$
            IOption stuffDOption = VelratorToolUtilities.getOptionById(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffD"); //$NON-NLS-1$
            IOption stuffWOption = VelratorToolUtilities.getOptionById(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffW"); //$NON-NLS-1$
            if (stuffBOption != null && stuffCOption != null && stuffDOption != null && stuffWOption != null)
            {

                // Setting them on the file's resource info turns these options on for resetprg.c
                // only; other files keep the configuration's values.
                ManagedBuildManager.setOption(resourceConfig, tool, stuffBOption, true);
                ManagedBuildManager.setOption(resourceConfig, tool, stuffCOption, true);
                ManagedBuildManager.setOption(resourceConfig, tool, stuffDOption, true);
                ManagedBuildManager.setOption(resourceConfig, tool, stuffWOption, true);
                try
                {
                    // The same four values are also recorded as "true" defaults in the PG node. A
                    // failure is logged with an empty message, and the setOption calls already
                    // made stay in effect.
                    VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffB", "true");//$NON-NLS-1$ //$NON-NLS-2$
                    VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffC", "true");//$NON-NLS-1$ //$NON-NLS-2$
                    VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffD", "true");//$NON-NLS-1$ //$NON-NLS-2$
                    VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
                            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffW", "true");//$NON-NLS-1$ //$NON-NLS-2$
                }
                catch (Exception ex)
                {
                    CCRXMBPluginUtils.logException("", ex);
                }
            }
        }
    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor monitor) throws CoreException
    {
        // The base generation runs first, so the steps below work on a project that has already
        // been created.
        super.generateProjectContents(project, model, monitor);

        // Log output
        VelratorToolUtilities.logProjectInfo(project, CCRXUtilities.getProjectLogData(project, null), false);

        // Enable help books
        enableHelpBooks(project);

        // Register MISRA C custom builder
        VelratorMisraUtilities.registerCustomBuilder(project);

        // cfg_output is created only when an RTOS is used and an instance is set; its name matches
        // the rtosConfig output default saved in setupToolchain.
        if (CCRXUtilities.isUsedRtos(super.fPgModel) && super.fPgModel.getRtosInstance() != null)
        {
            createFolder(super.fPgModel.getProjectName(), "cfg_output"); //$NON-NLS-1$
        }
        /* Add header extension files to projects */
        Map<String, String> extLangsMap = new HashMap<>();
        // C and C++ content types, for sources and headers, are mapped to two extended language
        // ids, and each header type shares the language of its source type.
        extLangsMap.put("org.eclipse.cdt.core.cSource", "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$ //$NON-NLS-2$
        extLangsMap.put("org.eclipse.cdt.core.cxxSource", "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$ //$NON-NLS-2$
        extLangsMap.put("org.eclipse.cdt.core.cHeader", "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$ //$NON-NLS-2$
        extLangsMap.put("org.eclipse.cdt.core.cxxHeader", "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$ //$NON-NLS-2$
        VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
    }

    /**
     * Method for enabling and disabling help books.
     * 
     * @param project
     *            project whose help books are set
     */
    protected void enableHelpBooks(@NonNull IProject project)
    {
        // All books are disabled first, so only the titles gathered below end up enabled. With no
        // device, an empty builder device name, or a locale that is neither Japanese nor English,
        // all stay disabled.
        CHelpBookManager helpBook = new CHelpBookManager(project);
        // disable all help books.
        helpBook.setDisabledAllHelpBooks();

        List<String> titles = new ArrayList<>();
        IPGDevice device = super.fPgModel.getDevice();
        Locale currentLocale = Locale.getDefault();
        if (device != null && !device.getBuilderDeviceName().isEmpty())
        {
            // The comparison uses only the language part of the default locale, so Japanese in any
            // region counts as Japanese.
            if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(currentLocale.getLanguage()))
            {
                titles = addHelpBooks(helpBook, device, LOCALE_JP);
            }
            else if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(currentLocale.getLanguage()))
            {
                titles = addHelpBooks(helpBook, device, LOCALE_EN);
            }
        }
        // When nothing was collected, the enable call is skipped.
        if (!titles.isEmpty())
        {
            helpBook.setEnabledHelpBooksFromTitles(titles);
        }
    }

    /**
     * Titles are gathered in order CG, RTOS, SMC. SMC appends the same code-generator id as CG, so
     * when both tools are supported that id appears twice in the list.
     */
    private List<String> addHelpBooks(CHelpBookManager helpBookManager, IPGDevice device, String locale)
    {
        List<String> results = new ArrayList<>();
        results.addAll(checkCGSupport(locale));
        results.addAll(checkRtosSupport(locale));
        checkSMCSupport(results, helpBookManager, device, locale);
        return results;
    }

    private List<String> checkCGSupport(String locale)
    {
        List<String> results = new ArrayList<>();
        // The CG book is chosen when the model supports the code-assist tool
        // "com.velrator.cg.tool".
        if (CCRXUtilities.checkSupportCodeAssistTool(super.fPgModel,
                "com.velrator.cg.tool")) //$NON-NLS-1$
        {
            if (LOCALE_JP.equals(locale))
            {
                results.add(RX_CG_JA);
            }
            else
            {
                results.add(RX_CG_EN);
            }
        }
        return results;
    }

    /**
     * Appends to the caller's list instead of returning one. The FIT book is English for both
     * locales, and is added only when the manager reports its title available and the id is not
     * already listed.
     */
    private void checkSMCSupport(List<String> results, CHelpBookManager helpBookManager, IPGDevice device, String locale)
    {
        if (CCRXUtilities.checkSupportCodeAssistTool(super.fPgModel,
                "com.velrator.smc")) //$NON-NLS-1$
        {
            if (LOCALE_JP.equals(locale))
            {
                results.add(RX_CG_JA);
            }
            else {
                results.add(RX_CG_EN);
            }
            if (helpBookManager.isHelpBookAvailable(RX_FIT_EN_TITLE))
            {
                if (!results.contains(RX_FIT_EN))
                {
                    results.add(RX_FIT_EN);
                }
            }
        }
    }

    private List<String> checkRtosSupport(String locale)
    {
        List<String> results = new ArrayList<>();
        // The RTOS book depends on the instance name, not on isUsedRtos.
        if (checkUsedRtos())
        {
            if (LOCALE_JP.equals(locale))
            {
                results.add(RX_RI600V4_JA);
            }
            else
            {
                results.add(RX_RI600V4_EN);
            }
        }
        return results;
    }

    private boolean checkUsedRtos()
    {
        IRtosInstance rtosInstance = super.fPgModel.getRtosInstance();
        if (rtosInstance == null)
        {
            return false;
        }
        // The name must equal "RI600V4" exactly, case included; any other RTOS, or none, adds no
        // RTOS book.
        if (RTOS_RI600V4.equals(rtosInstance.getName()))
        {
            return true;
        }
        return false;
    }

    @Override
    protected void setBuildSettings(@NonNull IProject project,SubMonitor monitor) throws CoreException
    {
        // The base build settings are applied first, then the release exclusions and folder below.
        super.setBuildSettings(project,monitor);

        //Set exclude files for release build.
        IPath[] excludePaths = new IPath[] {
                new Path("lowlvl.src"), //$NON-NLS-1$
                new Path("lowsrc.c")  //$NON-NLS-1$
        };
        // Only configurations whose base id matches this release id, compared ignoring case, get
        // the exclusions.
        excludeFromBuild(project, "com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration", excludePaths); //$NON-NLS-1$

        // this.fPgModel and super.fPgModel are the same inherited field.
        if(CCRXUtilities.checkSupportCodeAssistTool(this.fPgModel, "com.velrator.smc")) //$NON-NLS-1$
        {
            createFolder(super.fPgModel.getProjectName(), "src");  //$NON-NLS-1$
        }

    }

    /**
     * Add exclude files from indicated Configuration.
     * 
     * @param project
     * @param settingConfigID
     * @param excludePaths
     */
    private void excludeFromBuild(@NonNull IProject project, String settingConfigID, IPath[] excludePaths)
    {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        // Without managed build info no configuration can be changed, so nothing happens.
        if (buildInfo == null)
            return;

        IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
        for (IConfiguration config : configs)
        {
            if (settingConfigID.equalsIgnoreCase(config.getBaseId()))
            {
                ICSourceEntry[] sourceEntrys = config.getSourceEntries();
                List<ICSourceEntry> targetSourceEntries = new ArrayList<>();
                for (ICSourceEntry entry : sourceEntrys)
                {
                    // Only entries named "generate" are replaced. The new entry keeps the path and
                    // flags but takes excludePaths as its whole exclusion list, so exclusions the
                    // entry already had are not carried over.
                    if ("generate".equalsIgnoreCase(entry.getName())) //$NON-NLS-1$
                    {
                        targetSourceEntries.add(new CSourceEntry(entry.getFullPath(), excludePaths, entry.getFlags()));
                    }
                    else
                    {
                        targetSourceEntries.add(entry);
                    }
                }
                // The full list is written back in its original order, with the other entries
                // unchanged.
                config.setSourceEntries(targetSourceEntries.toArray(new ICSourceEntry[0]));
            }
        }
    }

    private static void createFolder(String projName, String folderName)
    {
        // A null or empty name skips creation, as for a project model without a name.
        if (projName == null || projName.isEmpty())
        {
            return;
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        // getProject returns a handle by name from the workspace root; the folder is resolved
        // relative to that project.
        IProject proj = root.getProject(projName);

        if (proj != null)
        {
            IFolder outputFolder = proj.getFolder(folderName);
            if (!outputFolder.exists())
            {
                try
                {
                    // Created with force and local set to true. Errors are only logged, so project
                    // generation goes on without the folder.
                    outputFolder.create(true, true, new NullProgressMonitor());
                }
                catch (Exception ex)
                {
                    CCRXMBPluginUtils.logException(ex.getMessage(), ex);
                }
            }
        }

    }
}
