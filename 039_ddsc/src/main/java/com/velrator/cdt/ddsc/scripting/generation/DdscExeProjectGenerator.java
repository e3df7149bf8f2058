package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjTemplateFilterPredicate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjectTemplateModel;
import com.velrator.cdt.ddsc.internal.scripting.generation.BspBoardWrapper;
import com.velrator.cdt.ddsc.internal.scripting.generation.Messages;
import com.velrator.cdt.ddsc.internal.scripting.generation.ProjectGenUtils;
import com.velrator.cdt.ddsc.internal.scripting.generation.RtosOptionWrapper;
import com.velrator.cdt.ddsc.internal.scripting.generation.SwpRtosWrapper;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.DdscProjectGenSupportManager;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.runtime.jobs.Job;

import projgen.Cpu;
import projgen.CpuType;
import projgen.PinCountRZTC;

/**
 * Generator for generating DDSC-compatible projects in a headless way.
 */
@Deprecated(since = "1.5", forRemoval = true)
public class DdscExeProjectGenerator
{
    private final ConfigurationSettings settings = new ConfigurationSettings();

    private final IDeviceFamilyContext familyContext;
    private final String fspVersion;
    private final ProjectOptionsHelper.ProjectOptions projOptions;
    private final ProjectTemplateModel templateModel;
    private final ProjectGenUtils projectGenUtils;
    private final boolean isLibraryProject;

    /**
     * Creates a DDSC-compatible project generator for a specified device family and FSP version.
     *
     * @param familyContextId
     *            device family ID, e.g. {@code RA}
     * @param fspVersion
     *            FSP version, e.g. {@code 5.0.0}, {@code beta}
     * @throws CoreException
     *             unknown family context ID or error performing settings
     */
    protected DdscExeProjectGenerator(String familyContextId, String fspVersion)
            throws CoreException
    {
        // Defaults to an executable project with no preset settings.
        this(familyContextId, fspVersion, false, Collections.emptyMap());
    }

    /**
     * Creates a DDSC-compatible project generator for a specified device family and FSP version /
     * and with specified generation settings.
     *
     * @param familyContextId
     *            device family ID, e.g. {@code RA}
     * @param fspVersion
     *            FSP version, e.g. {@code 5.0.0}, {@code beta}
     * @param isLibrary
     *            {@code true} iff generated project should be a library rather than executable
     * @param initialSettings
     *            initial settings for generation
     * @throws CoreException
     *             unknown family context ID or error performing settings
     */
    protected DdscExeProjectGenerator(String familyContextId, String fspVersion, boolean isLibrary, Map<String, Object> initialSettings)
            throws CoreException
    {
        familyContext = getFamilyDeviceContextFromId(familyContextId);

        if (familyContext == null)
        {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Unknown family context ID: " + familyContextId)); //$NON-NLS-1$//$NON-NLS-2$
        }

        this.fspVersion = fspVersion;
        isLibraryProject = isLibrary;
        SemVersion version = SemVersion.getValidatedVersion(fspVersion);
        projectGenUtils = new ProjectGenUtils(familyContext);
        projOptions = new ProjectOptionsHelper(familyContext).getOptions(version);

        templateModel = new ProjectTemplateModel(familyContext);
        // The template model is initialised with the raw version string before any check against
        // the available versions. That check happens only later, in setFspVersion.
        templateModel.initialise(fspVersion);

        // The caller's initial settings are applied first, so the defaults below and the values
        // set during generation take precedence over them, except where a setter keeps an existing
        // value, as setLocation does for "locationURI" and setDebugger does for a valid
        // "#Debugger#".
        settings.setPropertyValues(initialSettings);
        // A "FLAT" TrustZone type is the default only when the caller supplied no key at all. An
        // explicit null value under the key is kept.
        if (!initialSettings.containsKey("#TrustZoneSecurity#")) //$NON-NLS-1$
        {
            settings.setPropertyValue("#TrustZoneSecurity#", "FLAT"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Copies the caller's arguments into the shared settings map, validates each one, and returns
     * a MultiStatus that holds only the non-OK results. The order of the setter calls matters.
     * setDebugger reads "#SELECTED_TOOLCHAIN#", which only setToolchain writes, so moving it
     * earlier resets the debugger to an empty string. setLocation reads "projectName", which
     * setName writes. Each setter is still called after an earlier one fails, so the caller gets
     * every problem at once.
     */
    private MultiStatus setProjectGenerationArguments(String name, Object boardOrDevice, String toolchain, String toolchainVersion, Object rtos,
            String template)
    {
        settings.setPropertyValue("#isCppProject#", false); //$NON-NLS-1$
        settings.setPropertyValue("isLibraryProject", isLibraryProject); //$NON-NLS-1$

        settings.setPropertyValues(ProjectCreationHelper.getDefaultPageDataObjects_BuildConfigurationPage());

        // A BspBoardWrapper is unwrapped to its board. Any other object, including null or a
        // String, is passed to getBoardAndDevice unchanged. The null check is redundant with
        // instanceof but harmless.
        Object boardOrDeviceLocal = (boardOrDevice != null && boardOrDevice instanceof BspBoardWrapper)
                ? ((BspBoardWrapper) boardOrDevice).getBspBoard()
                : boardOrDevice;

        List<IStatus> statuses = new ArrayList<>();
        statuses.add(setFspVersion());
        statuses.add(setName(name));
        statuses.add(setLocation());
        statuses.add(setToolchain(toolchain, toolchainVersion));
        statuses.add(setBoardAndDevice(boardOrDeviceLocal));
        statuses.add(setRtos(rtos));
        statuses.add(setDebugger());
        statuses.add(setTemplate(template));

        MultiStatus mstatus = new MultiStatus("com.velrator.cdt.ddsc.scripting", IStatus.OK, "Project generation status", null); //$NON-NLS-1$ //$NON-NLS-2$
        // OK results are dropped, so an all-valid call yields an empty MultiStatus with severity
        // OK.
        statuses.stream().filter(s -> !s.isOK()).forEach(mstatus::add);

        return mstatus;
    }

    /**
     * Generates a project from given settings.
     *
     * @param name
     *            project name to use
     * @param boardOrDevice
     *            board or device object to use
     * @param toolchain
     *            toolchain to use
     * @param toolchainVersion
     *            toolchain version to use; ignored if the toolchain has no versions, otherwise
     *            must be a supported version
     * @param rtos
     *            RTOS to use
     * @param template
     *            template to use
     * @param mon
     *            progress monitor for generation
     * @return generation status
     */
    public IStatus doGenerate(String name, Object boardOrDevice, String toolchain, String toolchainVersion, Object rtos, String template,
            IProgressMonitor mon)
    {
        MultiStatus mstatus = setProjectGenerationArguments(name, boardOrDevice, toolchain, toolchainVersion, rtos, template);
        // Generation is skipped if any argument failed validation; warnings alone do not stop it.
        if (mstatus.getSeverity() >= IStatus.ERROR)
        {
            return convertStatus(mstatus);
        }

        // Generating - accumulate the results into the overall project status
        try
        {
            // CoreException from creation is captured as an ERROR child. Runtime exceptions are
            // not caught and propagate to the caller.
            DdscProjectGenSupportManager.getInstance().getProjectCreationHelperFactory(getDeviceFamilyContext().getFamilyId())
                    .generateProjectCreationHelper(isLibraryProject).doCreate(familyContext, settings, mon);

            // Successfully generated
            mstatus.add(Status.OK_STATUS);
        }
        catch (CoreException e)
        {
            mstatus.add(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Project generation error", e)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return convertStatus(mstatus);
    }

    /**
     * Generates a project from given settings by creating a generator and calling
     * {@link #doGenerate(String, Object, String, String, Object, String)}.
     *
     * @param familyContextId
     *            device family ID, e.g. {@code RA}
     * @param name
     *            project name to use
     * @param fspVersion
     *            FSP version, e.g. {@code 5.0.0}, {@code beta}
     * @param boardOrDevice
     *            board or device object to use
     * @param toolchain
     *            toolchain to use
     * @param toolchainVersion
     *            toolchain version to use; ignored if the toolchain has no versions, otherwise
     *            must be a supported version
     * @param rtos
     *            RTOS to use
     * @param template
     *            template to use
     * @return generation status; this includes possible errors from generation
     * @throws InterruptedException
     */
    public static IStatus generate(final String familyContextId, String name, String fspVersion, Object boardOrDevice,
            String toolchain, String toolchainVersion, Object rtos, String template)
            throws InterruptedException
    {
        DdscExeProjectGenerator generator = null;

        IStatus status;
        try
        {
            generator = new DdscExeProjectGenerator(familyContextId, fspVersion);
            status = generator.doGenerate(name, boardOrDevice, toolchain, toolchainVersion, rtos, template);
        }
        catch (CoreException e)
        {
            status = e.getStatus();
        }
        finally
        {
            // The generator is null only if the constructor threw. In that case the constructor's
            // CoreException status is returned.
            if (generator != null)
            {
                generator.dispose();
            }
        }

        return status;
    }

    /**
     * Generates a project from given settings in a workspace job and waits for it to finish.
     *
     * @param name
     *            project name to use
     * @param boardOrDevice
     *            board or device object to use
     * @param toolchain
     *            toolchain to use
     * @param toolchainVersion
     *            toolchain version to use; ignored if the toolchain has no versions, otherwise
     *            must be a supported version
     * @param rtos
     *            RTOS to use
     * @param template
     *            template to use
     * @return generation status
     * @throws InterruptedException
     */
    public IStatus doGenerate(String name, Object boardOrDevice, String toolchain, String toolchainVersion, Object rtos, String template)
            throws InterruptedException
    {
        MultiStatus mstatus = setProjectGenerationArguments(name, boardOrDevice, toolchain, toolchainVersion, rtos, template);
        if (mstatus.getSeverity() >= IStatus.ERROR)
        {
            return convertStatus(mstatus);
        }

        // Generating - run as a job
        ICoreRunnable op = monitor -> {
            // Ten work units in total: nine go to project creation and one to opening the project.
            SubMonitor subMon = SubMonitor.convert(monitor, 10);
            IProject project = DdscProjectGenSupportManager.getInstance()
                    .getProjectCreationHelperFactory(
                            getDeviceFamilyContext().getFamilyId())
                    .generateProjectCreationHelper(isLibraryProject)
                    .doCreate(familyContext, settings, subMon.split(9));

            project.open(subMon.split(1));
            IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);

            IToolchainSettingsContributor toolchainSettingsContributor = ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(familyContext);
            ConfigurationSettings configuration = new ConfigurationSettings();
            // The settings of the freshly created project are loaded into their own instance, so
            // the generator's settings stay as the caller set them.
            configuration.load(ddscProject);
            toolchainSettingsContributor.applyToolchainSettings(ddscProject, configuration);

        };

        Job job = Job.create(
                MessageFormat.format(
                        Messages.DdscExeProjectGenerator_Job_CreateVelratorFamilyProject,
                        familyContext.getFamilyDisplayName()),
                op);
        // The job locks the whole workspace root, so it waits for, and blocks, every other
        // workspace-modifying job until it finishes.
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();
        // Blocks the calling thread until the job ends. A job error is not thrown here; it comes
        // back through getResult and is folded into the status below.
        job.join();

        // Once join has returned, getResult holds the job's final status. convertStatus wraps it
        // if its severity is ERROR or higher.
        mstatus.add(job.getResult());
        return convertStatus(mstatus);
    }

    private IStatus setFspVersion()
    {
        // The FSP version must be an exact string match with one of the available versions.
        Set<String> versions = projectGenUtils.getAvailableFspVersions();
        if (versions.contains(fspVersion))
        {
            settings.setPropertyValue("#FSPVersion#", fspVersion); //$NON-NLS-1$
            return Status.OK_STATUS;
        }

        return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", //$NON-NLS-1$
                "Unsupported FSP version: \"" + fspVersion + "\", available versions: " + quotedAvailables(versions)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private IStatus setName(String name)
    {
        // Should check name validity
        if (ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists())
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Project \"" + name + "\" already exists"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        settings.setPropertyValue("projectName", name); //$NON-NLS-1$
        settings.setPropertyValue("baseName", getBaseName(name)); //$NON-NLS-1$
        settings.setPropertyValue("baseNameUpper", getBaseName(name).toUpperCase(Locale.ENGLISH)); //$NON-NLS-1$
        settings.setPropertyValue("baseNameLower", getBaseName(name).toLowerCase(Locale.ENGLISH)); //$NON-NLS-1$
        return Status.OK_STATUS;
    }

    private IStatus setLocation()
    {
        settings.setPropertyValue("location", null); //$NON-NLS-1$
        // A caller-supplied "locationURI" is kept. Otherwise it defaults to the workspace root
        // plus the project name, stored as an unencoded string.
        if (settings.getPropertyValue("locationURI") == null) //$NON-NLS-1$
        {
            settings.setPropertyValue("locationURI", URIUtil.toUnencodedString(URIUtil.append(ResourcesPlugin.getWorkspace().getRoot().getLocationURI(), //$NON-NLS-1$
                    (String) settings.getPropertyValue("projectName")))); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    private IStatus setBoardAndDevice(Object boardOrDevice)
    {
        ProjectGenUtils.BoardAndDevice bad = projectGenUtils.getBoardAndDevice(fspVersion, projOptions, boardOrDevice);
        if (bad.device == null)
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Unknown board or device: \"" + boardOrDevice + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String boardId = bad.board == null ? "_none" : bad.board.getId(); //$NON-NLS-1$

        // Walks up the EMF containment chain from the device: device, then PinCountRZTC, then Cpu,
        // then CpuType. When a level is not of the expected type, that level and all above it
        // become null, and the matching properties below are set to "".
        PinCountRZTC pinCount = bad.device.eContainer() instanceof PinCountRZTC
                ? (PinCountRZTC) bad.device.eContainer()
                : null;
        Cpu cpu = pinCount != null && pinCount.eContainer() instanceof Cpu
                ? (Cpu) pinCount.eContainer()
                : null;
        CpuType type = cpu != null && cpu.eContainer() instanceof CpuType
                ? (CpuType) cpu.eContainer()
                : null;

        settings.setPropertyValue("#Board#", boardId); //$NON-NLS-1$
        // Board IDs are lowercased with the ENGLISH locale before lookup, so the map is expected
        // to hold lowercase keys. With no board the key is "_none". A missing key stores null as
        // "#BSPKey#".
        settings.setPropertyValue("#BSPKey#", projOptions.mapBoardIdToComponentKey.get(boardId.toLowerCase(Locale.ENGLISH))); //$NON-NLS-1$
        settings.setPropertyValue("#TargetName#", bad.device.getShortName()); //$NON-NLS-1$
        settings.setPropertyValue("#DeviceCommand#", bad.device.getDeviceCommand()); //$NON-NLS-1$
        settings.setPropertyValue("CPUType", type != null ? type.getShortName() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        settings.setPropertyValue("CPU", cpu != null ? cpu.getShortName() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        settings.setPropertyValue("pincount", pinCount != null ? pinCount.getShortName() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        settings.setPropertyValue("#TargetARCHITECTURE#", cpu != null ? cpu.getCompilerCpuType() : ""); //$NON-NLS-1$ //$NON-NLS-2$

        return Status.OK_STATUS;
    }

    private IStatus setToolchain(final String toolchainStr, String tcVersion)
    {
        Map<String, String> toolchains = ToolchainUtils.getAvailableToolchains(isLibraryProject);
        // The toolchain ID is resolved independently of the available-toolchain map, which is used
        // only for the error text and the "ToolchainType" lookup. An ID missing from that map
        // stores null as "ToolchainType".
        String id = ProjectGenUtils.getToolchainId(toolchainStr).orElse(null);
        if (id == null)
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Unknown toolchain: \"" + toolchainStr + "\", available toolchains: " + quotedAvailables(toolchains.values())); //$NON-NLS-1$ //$NON-NLS-2$
        }

        List<String> versions = ProjectGenUtils.getAvailableToolchainVersions(id);
        // A toolchain with no versions accepts any requested version, including null, and records
        // it as "". Otherwise the requested version must match a listed one exactly.
        if (versions.isEmpty())
        {
            tcVersion = ""; //$NON-NLS-1$
        }
        else if (!versions.contains(tcVersion))
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Unsupported toolchain version: \"" + tcVersion + "\", available versions: "
                    + quotedAvailables(versions)); // $NON-NLS-1$ // $NON-NLS-1$
        }

        settings.setPropertyValue("#SELECTED_TOOLCHAIN#", id); //$NON-NLS-1$
        settings.setPropertyValue("ToolchainType", toolchains.get(id)); //$NON-NLS-1$
        settings.setPropertyValue("#ToolchainVersion#", tcVersion); //$NON-NLS-1$

        return Status.OK_STATUS;
    }

    private IStatus setRtos(Object rtos)
    {
        ProjectOptionsHelper.RtosOption rtosOption = null;
        if (rtos instanceof RtosOptionWrapper)
        {
            rtosOption = ((RtosOptionWrapper) rtos).getRtosOption();
        }
        // Excluding possibility specifying full RTOS object
        else if (rtos instanceof String || rtos instanceof SwpRtosWrapper)
        {
            String rtosName = rtos instanceof String
                    ? Objects.toString(rtos)
                    : ((SwpRtosWrapper) rtos).getDisplay();
            // Compares RTOS versions semantically rather than as strings. For example, 10.4.6
            // ranks above 10.4.3, and max then picks the newest among entries with the same
            // display name.
            Comparator<ProjectOptionsHelper.RtosOption> comparatorRtosVersion = (r1, r2) -> SemVersion.compareVersions(
                    SemVersion.getValidatedVersion(r1.getVersion()),
                    SemVersion.getValidatedVersion(r2.getVersion()),
                    true);

            // Matches on the option's own display name first. Only if nothing matches does the
            // second pass try the display name of the underlying swpRtos.
            rtosOption = projectGenUtils.getAvailableRtoses(fspVersion).stream()
                    .filter(r -> r.getDisplay().equals(rtosName))
                    .max(comparatorRtosVersion)
                    .orElse(null);
            if (rtosOption == null)
            {
                rtosOption = projectGenUtils.getAvailableRtoses(fspVersion).stream()
                        .filter(r -> r.swpRtos.getDisplay().equals(rtosName))
                        .max(comparatorRtosVersion)
                        .orElse(null);
            }
        }

        // Also reached for null or any other unsupported type, because rtosOption stays null
        // unless one of the branches above matched.
        if (rtosOption == null)
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", //$NON-NLS-1$
                    "Unknown RTOS: \"" + rtos + "\", available RTOSes: " + projectGenUtils.getAvailableRtoses(fspVersion).stream().map(ProjectOptionsHelper.RtosOption::getDisplay) //$NON-NLS-1$ //$NON-NLS-2$
                            .collect(Collectors.joining("\", \"", "\"", "\""))); //$NON-NLS-1$ //$NON-NLS-2$
        }

        settings.setPropertyValue("#RTOS#", rtosOption.swpRtos.getId()); //$NON-NLS-1$
        settings.setPropertyValue("#RTOS_OBJ#", rtosOption); //$NON-NLS-1$

        return Status.OK_STATUS;
    }

    private IStatus setDebugger()
    {
        final String debugger = stringValueOf("#Debugger#"); //$NON-NLS-1$
        final String toolchain = stringValueOf("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
        // A null toolchain here means setToolchain failed earlier. The debugger is then cleared
        // rather than reported as a separate error.
        if (toolchain != null)
        {
            final List<String> debuggers = ProjectGenUtils.getAvailableDebuggerNames(toolchain);
            if (debuggers.contains(debugger))
            {
                return Status.OK_STATUS;
            }
            if (!debuggers.isEmpty())
            {
                // A requested debugger that is not offered by the toolchain is silently replaced
                // by the first available one, without a warning status.
                settings.setPropertyValue("#Debugger#", debuggers.get(0)); //$NON-NLS-1$
                return Status.OK_STATUS;
            }
        }
        settings.setPropertyValue("#Debugger#", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return Status.OK_STATUS;
    }

    /**
     * Returns string value of given property.
     *
     * @param propertyKey
     *            property key
     * @return string value of given property, or {@code null} if not found
     */
    private String stringValueOf(String propertyKey)
    {
        final Object object = settings.getPropertyValue(propertyKey);
        if (object instanceof String)
        {
            return (String) object;
        }
        return null;
    }

    private IStatus setTemplate(String templateName)
    {
        Predicate<PredefinedProjectTemplate> byGivenTemplateModel = getTemplateFilter();
        // Template names are matched exactly and case-sensitively. findFirst keeps the first of
        // any duplicates, in the model's list order.
        Predicate<PredefinedProjectTemplate> byName = t -> t.getName().equals(templateName);

        PredefinedProjectTemplate template = templateModel.getAllProjectTemplates().stream()
                .filter(byGivenTemplateModel)
                .filter(byName)
                .findFirst()
                .orElse(null);

        if (template == null)
        {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", //$NON-NLS-1$
                    "Unknown template: \"" + templateName + "\", available templates: " //$NON-NLS-1$ //$NON-NLS-2$
                            + quotedAvailables(templateModel.getAllProjectTemplates().stream().filter(byGivenTemplateModel).map(PredefinedProjectTemplate::getName).collect(Collectors.toUnmodifiableList())));
        }

        // A null templateName never matches, because equals is called on each template's name; the
        // error path below lists the choices instead.
        settings.setPropertyValue("#PredefinedProjectTemplate#", template); //$NON-NLS-1$
        settings.setPropertyValue("#UseDDSCFormatter#", true); //$NON-NLS-1$
        return Status.OK_STATUS;
    }

    /**
     * Returns filter function that filters against current state of template model.
     *
     * @return filter function that filters against current state of template model
     */
    private Predicate<PredefinedProjectTemplate> getTemplateFilter()
    {
        // The filter reflects the selections stored in templateModel, which is initialised only
        // with the FSP version in the constructor. Board, device, core, RTOS and TrustZone choices
        // made through settings are not pushed into it here.
        return new ProjTemplateFilterPredicate(familyContext,
                SemVersion.getValidatedVersion(templateModel.getSelectedFSPVersion()),
                templateModel.getSelectedBoard(),
                templateModel.getSelectedDevice(),
                templateModel.getSelectedCore(),
                templateModel.getSelectedRtos(),
                templateModel.getSelectedProjectTzType());
    }

    /**
     * Returns project base name: the part after the last dot, cut at the first space. It is used to
     * substitute into various predefined properties.
     *
     * @param name
     *            project name
     * @return project base name
     */
    private static String getBaseName(String name)
    {
        // For example, "com.acme.My Proj" becomes "My Proj" after the dot step and then "My" after
        // the space step. A name ending in '.' yields "".
        String baseName = name;

        int dot = baseName.lastIndexOf('.');
        if (dot != -1)
        {
            baseName = baseName.substring(dot + 1);
        }

        // The variable named dot is reused here to hold the position of the first space.
        dot = baseName.indexOf(' ');
        if (dot != -1)
        {
            baseName = baseName.substring(0, dot);
        }

        return baseName;
    }

    private static IStatus convertStatus(IStatus status)
    {
        // Warnings and infos pass through unchanged. Only ERROR or CANCEL results are wrapped
        // under one "Project generation failed" parent, keeping the original children.
        if (status.getSeverity() < IStatus.ERROR)
        {
            return status;
        }

        MultiStatus errorStatus = new MultiStatus("com.velrator.cdt.ddsc.scripting", 0, "Project generation failed", null); //$NON-NLS-1$ //$NON-NLS-2$
        errorStatus.addAll(status);
        return errorStatus;
    }

    private static String quotedAvailables(Collection<String> availables)
    {
        return "\"" + String.join("\", \"", availables) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Disposes this instance. Currently does nothing.
     */
    public void dispose()
    {
        // Do nothing
    }

    protected IDeviceFamilyContext getDeviceFamilyContext()
    {
        return familyContext;
    }

    private static IDeviceFamilyContext getFamilyDeviceContextFromId(String familyContextId)
    {
        return DeviceFamilyContextManager.getInstance().getFamilyContext(familyContextId);
    }
}
