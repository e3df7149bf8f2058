/*
 * Exposes the Eclipse workspace, CDT managed build and DSF/GDB debugging to external clients
 * through the IServer calls, taking names and strings and answering with boxed Booleans, strings
 * or detail objects. Project and build methods resolve a C project by name, read or edit its
 * project description or managed build options, and save; in many of them null signals that
 * something named was not found and false that an operation failed. The query-based debug methods
 * find a DsfSession by id, create a DsfServicesTracker, submit a DSF Query to the session
 * executor, block on its result and dispose the tracker in finally. The constructor registers the
 * instance for session start and end; each started session then sends its service events here, and
 * these become status strings pushed to every registered client while reminders of that session
 * are stopped or started. Reminder expiry comes back through timeElapseEventTriggered and is
 * forwarded to the same clients.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGeneratorFactory;
import com.velrator.cdt.dsf.gdb.ics.ICSLookupService;
import com.velrator.cdt.dsf.gdb.ics.ICSTypeInfo;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor.IAboutToResumeDMEvent;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor.ITargetResetDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent.DownloadType;
import com.velrator.cdt.dsf.gdb.service.TargetGroupDownloadDoneEvent;
import com.velrator.cdt.is.dsf.Activator;
import com.velrator.cdt.launch.dsf.reload.GdbDSFAddSymbolQuery;
import com.velrator.cdt.launch.dsf.reload.GdbDSFCLICommandQuery;
import com.velrator.cdt.launch.dsf.reload.GdbDSFLoadQuery;
import com.velrator.cdt.launch.dsf.reload.GdbDSFRemoveSymbolQuery;
import com.velrator.cdt.launch.dsf.reload.GdbDSFSetInferiorQuery;
import com.velrator.cdt.launch.dsf.reload.GdbDSFTargetSymbolDownloadQuery;
import com.velrator.cdt.launch.dsf.reload.GdbResetHandler;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.managedbuild.core.internal.toolchainmigration.ToolchainMigratorHandler;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.ILegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyProjectConverterContributionManager;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy.LegacyProjectConversionRunner;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.common.is.service.BuildConfigurationDetails;
import com.velrator.common.is.service.DebugConfigurationDetails;
import com.velrator.common.is.service.DownloadModuleDetails;
import com.velrator.common.is.service.ExpressionInfoDetails;
import com.velrator.common.is.service.IBreakpointDetails;
import com.velrator.common.is.service.IClient;
import com.velrator.common.is.service.IFeatureProviderManager;
import com.velrator.common.is.service.IReminder;
import com.velrator.common.is.service.IReminderManager;
import com.velrator.common.is.service.IServer;
import com.velrator.common.is.service.ITimeElapsedEventListener;
import com.velrator.common.is.service.ProjectDetails;
import com.velrator.common.is.service.ReminderManager;
import com.velrator.common.utilities.ToolchainUtilities;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.projgen.model.ITargetXmiService;

import java.io.File;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.WriteAccessException;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.model.ICAddressBreakpoint;
import org.eclipse.cdt.debug.core.model.ICBreakpointType;
import org.eclipse.cdt.debug.core.model.ICDynamicPrintf;
import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.core.model.ICTracepoint;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.ICachingService;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.StepType;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIAsyncRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.DsfSession.SessionEndedListener;
import org.eclipse.cdt.dsf.service.DsfSession.SessionStartedListener;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder;
import org.eclipse.cdt.utils.Addr32Factory;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.Velrator_RX_Cpu;

/**
 * Implements the client-facing server and three listener interfaces, so one instance answers
 * requests, follows the session lifecycle through DSF listeners and receives reminder expiry.
 */
public class IntegrationServerDsfGdb implements IServer, SessionStartedListener, SessionEndedListener, ITimeElapsedEventListener {

	/**
	 * Error texts placed in the Status of a query when the processes service returns no process,
	 * or no thread under the first process.
	 */
	private static final String NO_PROCESS_CONTEXT_MESSAGE = "No process context"; //$NON-NLS-1$
	private static final String NO_THREAD_CONTEXT_MESSAGE = "No thread context"; //$NON-NLS-1$
	/**
	 * Name of the workspace job that importProjectByDescription schedules to create and open an
	 * imported project.
	 */
	private static final String PROJECT_IMPORT_JOB_NAME = "Project Import"; //$NON-NLS-1$

	/**
	 * The GNU linker's library-input option is found by this exact superclass id, for tools whose
	 * superclass chain contains GNU_LINKER_SUPERCLASS_ID.
	 */
	private static final String GNU_LIBRARY_FILES_OPTION_ID =
			"com.velrator.cdt.core.Linker.option.additionalInputFiles"; //$NON-NLS-1$
	private static final String GNU_LINKER_SUPERCLASS_ID =
			"com.velrator.cdt.managedbuilder.gnu.ui.base.linker.Id"; //$NON-NLS-1$

	/**
	 * The other linker family keeps its library option under a per-tool id, so it is matched by
	 * this pattern against the options of the tool's superclass; the escaped dots match literal
	 * dots and each .+ matches one or more characters, dots included.
	 */
	private static final String VELRATOR_LIBRARY_FILES_OPTION_ID_REGEX =
			"com\\.renesas\\.cdt\\..+\\..+\\.Linker\\.option\\.relocatableFiles"; //$NON-NLS-1$
	private static final String VELRATOR_LINKER_SUPERCLASS_ID =
			"com.velrator.cdt.managedbuilder.renesastools.ui.base.linker.Id"; //$NON-NLS-1$

	/**
	 * Maps a substring expected in extension toolchain names to the type key that getToolChains
	 * hands to ToolchainUtilities.getIntegratedVersions; filled once in the constructor and read
	 * only.
	 */
	private Map<String,String> toolChainTypes;
	/**
	 * Clients that receive status and time-elapsed notices; being a HashSet, registering the same
	 * client twice keeps one entry and addClient then answers false.
	 */
	private Set<IClient> clientSet = new HashSet<>();

	private IFeatureProviderManager featureProviderManager;

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Type tags that getToolOptionValue puts in front of a bracketed value, e.g. [Boolean][true];
	 * LIST_SEPERATOR joins string-list values there and setToolOption splits on it.
	 */
	private static final String BOOLEAN_TYPE = "[Boolean]"; //$NON-NLS-1$
	private static final String ENUMERATED_TYPE = "[Enumerated]"; //$NON-NLS-1$
	private static final String STRING_TYPE = "[String]"; //$NON-NLS-1$
	private static final String STRINGLIST_TYPE = "[StringList]"; //$NON-NLS-1$
	private static final String LIST_SEPERATOR = "|"; //$NON-NLS-1$

	/**
	 * Settings key carrying the project type for createProject; it is read first and then removed
	 * along with every other key that starts with ISSERVER_.
	 */
	private static final String ISSERVER_PROJECT_TYPE = "ISSERVER_projectType";

	/**
	 * Toolchain type whose generator service key equals the type itself; getDeviceAttributeValue
	 * also uses it to find a generator.
	 */
	private static final String VELRATOR_FSP_GCC = "Velrator_FSP_GCC";

	// time elapsed event
	private IReminderManager reminderManager;

	/**
	 * Fills the toolchain name table, creates the feature provider and reminder managers, and
	 * registers as DSF session start and end listener, so sessions started after construction
	 * reach sessionStarted and sessionEnded.
	 */
	public IntegrationServerDsfGdb() {
		this.toolChainTypes = new HashMap<>();
		this.toolChainTypes.put("GNUSH", "GNU_SH");
		this.toolChainTypes.put("GNUH8", "GNU_H8");
		this.toolChainTypes.put("GNURX", "GNU_RX");
		this.toolChainTypes.put("GNURL78", "GNU_RL78");
		this.toolChainTypes.put("GNURH850", "GNU_RH850");
		this.toolChainTypes.put("GNUV850", "GNU_V850");
		this.toolChainTypes.put("GNUARMRZ", "GNU_RZ");
		this.toolChainTypes.put("Velrator CCRX", "Velrator_RXC");
		this.toolChainTypes.put("Velrator SHC", "Velrator_SHC");

		featureProviderManager = new IntegrationFeatureProviderManager();

		// The reminder manager receives this instance, which implements ITimeElapsedEventListener.
		reminderManager = new ReminderManager(this);

		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);
	}

	/**
	 * Returns the workspace project only when exists() is true; the open state is not checked, so
	 * a closed project is returned as well.
	 */
	private IProject getProject(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// Workspace root getProject yields a handle whether or not such a project exists, which is
		// why exists() is consulted.
		if (project != null && project.exists()) {
			return project;
		} else {
			return null;
		}
	}

	/**
	 * Unlike getProject this does not call exists(); the result depends only on whether
	 * CoreModel.hasCNature accepts the handle.
	 */
	private IProject getProjectOpenAndCType(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (project != null && CoreModel.hasCNature(project)) {
			return project;
		} else {
			return null;
		}
	}

	/**
	 * Returns null rather than false when the name cannot form a project path: workspace root
	 * getProject throws IllegalArgumentException unless the path has exactly one segment, e.g. for
	 * an empty name or a/b.
	 */
	@Override
	public Boolean isProjectExists(String projectName) {
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project == null) {
				return null;
			} else {
				return project.exists();
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Tri-state answer: null for a missing project, otherwise its open flag.
	 */
	@Override
	public Boolean isProjectOpen(String projectName) {
		IProject project = getProject(projectName);
		if (project != null) {
			return project.isOpen();
		} else {
			return null;
		}
	}

	/**
	 * Null for a missing project, false when IProject.open throws; open is called without a
	 * progress monitor and returns when done.
	 */
	@Override
	public Boolean openProject(String projectName) {
		IProject project = getProject(projectName);
		if (project != null) {
			try {
				project.open(null);
			} catch (CoreException e) {
				return false;
			}
			return true;
		} else {
			return null;
		}
	}

	/**
	 * deleteContent chooses whether the files on disk go too; force is passed as false and no
	 * monitor is given, and any CoreException becomes false.
	 */
	@Override
	public Boolean deleteProject(String projectName, boolean deleteContent) {
		IProject project = getProject(projectName);
		if (project != null) {
			try {
				project.delete(deleteContent, false, null);
			} catch (CoreException e) {
				return false;
			}
			return true;
		} else {
			return null;
		}
	}

	/**
	 * Refreshes the whole resource tree below the project from disk (DEPTH_INFINITE); only
	 * projects accepted by getProjectOpenAndCType qualify, others give null.
	 */
	@Override
	public Boolean refreshProject(String projectName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project != null) {
			try {
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				return false;
			}
			return true;
		} else {
			return null;
		}
	}

	/**
	 * Creates a project headlessly through a generator service chosen by toolchainType. Any
	 * failure, whether a missing required key, an existing project, an unknown type, no matching
	 * service, a rejected model or a failed creation, gives false; only a successful createProject
	 * on the generator gives true.
	 */
	@Override
	public Boolean createProject(@NonNull String projectName, @NonNull Map<String, String> settings) {

		// device, toolchainType and ISSERVER_projectType are required settings
		if (!settings.containsKey("device")
				|| !settings.containsKey("toolchainType")
				|| !settings.containsKey(ISSERVER_PROJECT_TYPE)) {
			return false;
		}

		// An existing project of that name is logged and refused rather than replaced.
		IProject project = getProject(projectName);
		if (project != null) {
			Activator.getDefault().getLog().error(String.format("Project %s already exists.", projectName));
			return false;
		}

		String toolchainType = settings.get("toolchainType");
		String projectType = settings.get(ISSERVER_PROJECT_TYPE);

		// Generator factories are OSGi services, looked up through this bundle's context.
		BundleContext bc = FrameworkUtil.getBundle(IntegrationServerDsfGdb.class).getBundleContext();
		try {
			// toolchainType is mapped to the value of the service property; four of the six
			// recognized types map to themselves, and an unrecognized type leaves the key empty so
			// the method returns false before any lookup.
			String serviceKey = "";

			if ("CC-RX".equals(toolchainType)) {
				serviceKey = "com.velrator.cdt.managedbuild.velrator.ccrx";
			} else if ("CC-RL".equals(toolchainType)) {
				serviceKey = "com.velrator.cdt.managedbuild.velrator.ccrl";
			} else if (VELRATOR_FSP_GCC.equals(toolchainType)) {
				serviceKey = VELRATOR_FSP_GCC;
			}	else if ("Velrator_FSP_IAR".equals(toolchainType)) {
				serviceKey = "Velrator_FSP_IAR";
			} else if ("Velrator_FSP_AC".equals(toolchainType)) {
				serviceKey = "Velrator_FSP_AC";
			} else if ("Velrator_FSP_GCC_AARCH".equals(toolchainType)) {
				serviceKey = "Velrator_FSP_GCC_AARCH";
			}

			if (serviceKey.isEmpty()) {
				return false;
			}
			// The key is formatted into an LDAP equality filter on the toolchainType service
			// property; no matching service leaves sr empty and the method falls through to false.
			var sr = bc.getServiceReferences(IHeadlessProjectGeneratorFactory.class, String.format("(com.velrator.cdt.build.toolchainType=%s)", serviceKey));

			if (!sr.isEmpty()) {
				// When several factories match, the first reference the collection yields is used.
				IHeadlessProjectGeneratorFactory pGFactory = bc.getService(sr.stream().findFirst().get());

				// The generator is created before the settings are filtered; projectType was
				// already read from its ISSERVER_ key, so removing that key below does not lose
				// it.
				IHeadlessProjectGenerator pg = pGFactory.createGenerator(projectName, projectType);

				// filter out all generator extender options (they start with "ISSERVER_")
				settings.entrySet().removeIf(entry -> entry.getKey().startsWith("ISSERVER_"));

				// Validation and creation are separate steps: a model that fails validation is
				// only logged and creation is skipped. The removeIf above has already taken the
				// ISSERVER_ entries out of the caller's own map.
				IStatus validateModelStatus = pg.validateModel(settings);
				if (!validateModelStatus.isOK()) {
					Activator.getDefault().getLog().error(validateModelStatus.getMessage());
				} else {
					IStatus result = pg.createProject(settings, null);

					if (result.isOK()) {
						return true;
					} else {
						Activator.getDefault().getLog().error(result.getMessage());
					}
				}

			}
		}
		catch (Exception e)
		{
			// Any exception, including a failure to get the service or to create the generator, is
			// logged and reported as false.
			Activator.getDefault().getLog().error(e.getMessage(), e);
			return false;
		}

		return false;
	}

	/**
	 * Reads the .project description at the path and creates and opens a project of that name,
	 * refusing with false when such a project already exists. The work runs as a WorkspaceJob and
	 * the caller blocks in join, so the returned value reflects the finished job.
	 */
	private boolean importProjectByDescription(final IPath projectDescriptionPath) {
		try {
			final IProjectDescription description = ResourcesPlugin.getWorkspace().loadProjectDescription(projectDescriptionPath);
			if (getProject(description.getName()) != null) {
				return false;
			}

			// The operation creates the project from the loaded description and then opens it,
			// both reporting to the job's monitor.
			WorkspaceModifyOperation importOperation = new WorkspaceModifyOperation() {

				@Override
				protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(description.getName());
					project.create(description, monitor);
					project.open(monitor);
				}
			};

			// An InvocationTargetException is rethrown as a CoreException carrying the job name
			// and the underlying cause, which WorkspaceJob turns into the job's error result;
			// interruption gives CANCEL_STATUS.
			WorkspaceJob importJob = new WorkspaceJob(PROJECT_IMPORT_JOB_NAME) {

				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					try {
						importOperation.run(monitor);
					} catch (InvocationTargetException e) {
						throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.is.dsf", getName(), e.getTargetException()));
					} catch (InterruptedException e) {
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				}
			};

			// The rule must be set before schedule; it is the operation's own scheduling rule,
			// covering the workspace changes made inside it. setUser(false) keeps it a background
			// job.
			importJob.setRule(importOperation.getRule());
			importJob.setUser(false);
			importJob.schedule();
			importJob.join();

			// join returns only after the job has finished, so getResult is set here; an error or
			// cancel result both give false.
			return importJob.getResult().isOK();

		} catch (CoreException e1) {
			// A description that cannot be loaded ends here as false, as does an interrupted join
			// below.
			return false;
		} catch (InterruptedException e1) {
			return false;
		}
	}

	/**
	 * Looks only at the immediate children of the directory for a file named .project; a
	 * non-directory, or a directory without one, gives null, otherwise the import result.
	 */
	@Override
	public Boolean importProject(String projectPath) {
		File projectDir = new File(projectPath);
		if (projectDir.isDirectory()) {
			for (File file : projectDir.listFiles()) {
				if (file.getName().equals(".project")) { //$NON-NLS-1$
					return importProjectByDescription(new Path(file.getPath()));
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Finds a CDT configuration by display name in the project description; null when the project
	 * is not accepted as a C project, has no description or no configuration of that name.
	 */
	private ICConfigurationDescription getBuildConfig(String projectName, String configName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project != null) {
			ICProjectDescription projectDescription =  CoreModel.getDefault().getProjectDescription(project);
			if (projectDescription != null) {
				return projectDescription.getConfigurationByName(configName);
			}
		}
		return null;
	}

	/**
	 * All configurations of the project description, or null under the same conditions as
	 * getBuildConfig.
	 */
	private ICConfigurationDescription[] getBuildConfigs(String projectName){
		IProject project = getProjectOpenAndCType(projectName);
		if (project != null) {
			ICProjectDescription projectDescription =  CoreModel.getDefault().getProjectDescription(project);
			if (projectDescription != null) {
				return projectDescription.getConfigurations();
			}
		}
		return null;
	}

	/**
	 * Linear search by exact name over every launch configuration; the first match wins, and a
	 * failure in getLaunchConfigs also gives null.
	 */
	private ILaunchConfiguration getLaunchConfig(String configName) {
		ILaunchConfiguration[] configs = getLaunchConfigs();
		if (configs != null) {
			for (ILaunchConfiguration config : configs) {
				if (config.getName().equals(configName)) {
					return config;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * All launch configurations known to the launch manager; a CoreException gives null, which
	 * callers treat like an empty search.
	 */
	private ILaunchConfiguration[] getLaunchConfigs() {
		try {
			return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations();
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Produces entries of the form name, version for each supported extension toolchain whose name
	 * contains a key of toolChainTypes, one per integrated version of the mapped type. For example
	 * a supported toolchain whose name contains a key, with integrated versions 1.0 and 2.0,
	 * yields "name, 1.0" and "name, 2.0". The set drops duplicates and gives no defined order.
	 */
	@Override
	public String[] getToolChains() {
		Set<String> toolChainNames = new HashSet<>();
		IToolChain[] toolChains = ManagedBuildManager.getExtensionToolChains();
		for (IToolChain toolchain : toolChains) {
			String name = toolchain.getName();
			if (toolchain.isSupported()) {
				for (String toolChainName : toolChainTypes.keySet()) {
					// A name containing two keys would collect versions for both mapped types.
					if ((name != null) && name.contains(toolChainName)) {
						for (String version: ToolchainUtilities.getIntegratedVersions(toolChainTypes.get(toolChainName))) {
							toolChainNames.add(toolchain.getName() + ", " + version);
						}
					}
				}
			}
		}
		return toolChainNames.toArray(new String[toolChainNames.size()]);
	}

	/**
	 * Reads the project name from the .project file inside the directory without importing
	 * anything; null when the path is not a directory, has no .project, or the file cannot be
	 * parsed.
	 */
	@Override
	public String getProjectName(String projectPath) {
		File projectDir = new File(projectPath);

		if (projectDir.isDirectory()) {

			File file = new File(projectDir.getPath() + "/" + IProjectDescription.DESCRIPTION_FILE_NAME);

			if (file.exists()) {
				IProjectDescription description;
				try {
					description = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(file.getPath()));
					if (description == null) {
						return null;
					} else {
						return description.getName();
					}
				} catch (CoreException e) {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Closed projects are listed whatever their nature; open projects only when they have the C
	 * nature.
	 */
	@Override
	public String[] getProjectNames() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		List<String> projectNames = new ArrayList<>();
		for (IProject project : projects) {
			if (CoreModel.hasCNature(project) || !project.isOpen()) {
				projectNames.add(project.getName());
			}
		}
		return projectNames.toArray(new String[projectNames.size()]);
	}

	/**
	 * Reads the device name stored with the project and maps it to its group through
	 * DeviceNameUtils; null for an invalid name, a missing project or a project without a device.
	 */
	@Override
	public String getDeviceGroup(String projectName) {
		try {
			IProject project = getProject(projectName);
			if (project == null) {
				return null;
			} else {
				String deviceName = DeviceNameUtils.getProjectDevice(project);
				if (deviceName == null) {
					return null;
				} else {
					return DeviceNameUtils.getDeviceGroup(deviceName);
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The name is the last segment of the project's workspace path and the location its
	 * file-system path in OS form.
	 */
	@Override
	public ProjectDetails getProjectDetails(String projectName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project != null) {
			return new ProjectDetails(project.getFullPath().lastSegment(),
					project.getLocation().toOSString());
		} else {
			return null;
		}
	}

	/**
	 * Names in the order the project description returns its configurations; null when
	 * getBuildConfigs finds no C project or description.
	 */
	@Override
	public String[] getBuildConfigurationNames(String projectName) {
		ICConfigurationDescription[] configs = getBuildConfigs(projectName);
		if (configs != null) {
			String[] configNames = new String[configs.length];
			for (int n = 0; n < configs.length; n++) {
				configNames[n] = configs[n].getName();
			}
			return configNames;
		}
		return null;
	}

	/**
	 * Derives the build artifact: the builder working directory with variables substituted, plus
	 * the configuration's artifact name and extension. For example a working directory that
	 * resolves to /ws/p/Debug with artifact app and extension elf gives app.elf and
	 * /ws/p/Debug/app.elf.
	 */
	@Override
	public BuildConfigurationDetails getBuildConfigurationDetails(String projectName, String configName) {
		ICConfigurationDescription config = getBuildConfig(projectName, configName);
		if (config != null) {
			IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(config);
			String buildDir = config.getBuildSetting().getBuilderCWD().toPortableString();
			try {
				// Substitution runs with reportUndefinedVariables false; only other substitution
				// failures raise the CoreException that yields null.
				buildDir = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(buildDir, false);
				IPath artifactPath =
						new Path(buildDir).append(cfg.getArtifactName()).addFileExtension(cfg.getArtifactExtension());
				return new BuildConfigurationDetails(artifactPath.lastSegment(), artifactPath.toOSString());
			} catch (CoreException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Name of the active configuration of the C project, or null when the project or its
	 * description is unavailable.
	 */
	@Override
	public String getActiveBuildConfigurationName(String projectName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project != null) {
			ICProjectDescription projectDescription =  CoreModel.getDefault().getProjectDescription(project);
			if (projectDescription != null) {
				return projectDescription.getActiveConfiguration().getName();
			}
		}
		return null;
	}

	/**
	 * Makes the named configuration active and saves. The build info check only guards that the
	 * project has managed build data; the change is made on the description from the description
	 * manager, and the configuration is looked up again by id there because the entries from
	 * getBuildConfigs belong to a separate description instance whose changes are not saved.
	 */
	@Override
	public Boolean setActiveBuildConfiguration(String projectName, String configName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
		if (mngr == null){
			return null;
		}

		ICProjectDescription des = mngr.getProjectDescription(project);
		if (des == null) {
			return null;
		}

		// The loop stops at the first name match; no match, or a save that throws, falls through
		// to false.
		ICConfigurationDescription[] configs = getBuildConfigs(projectName);
		for (ICConfigurationDescription config : configs) {
			if (config.getName().equals(configName)) {
				try {
					des.setActiveConfiguration(des.getConfigurationById(config.getId()));
					mngr.setProjectDescription(project, des);
					return true;
				} catch (CoreException e) {
					Activator.getDefault().getLog().error(e.getMessage(), e);
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Copies the named base configuration into a new one under newConfigName and saves, using the
	 * same lookup scheme and null results as setActiveBuildConfiguration; false when no base
	 * matches or saving fails.
	 */
	@Override
	public Boolean createNewConfiguration(String projectName, String baseConfigName, String newConfigName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
		if (mngr == null){
			return null;
		}

		ICProjectDescription des = mngr.getProjectDescription(project);
		if (des == null) {
			return null;
		}

		ICConfigurationDescription[] configs = getBuildConfigs(projectName);
		for (ICConfigurationDescription config : configs) {
			if (config.getName().equals(baseConfigName)) {
				try {
					// CDataUtil.genId derives a new id from the base id, so the copy does not
					// share the base configuration's id.
					des.createConfiguration(CDataUtil.genId(config.getId()), newConfigName, config);
					mngr.setProjectDescription(project, des);
					return true;
				} catch (WriteAccessException | CoreException e) {
					Activator.getDefault().getLog().error(e.getMessage(), e);
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Maps a file-system path back to workspace files. One location can appear under several
	 * projects or links, so true is returned when any of them belongs to the named project; a path
	 * missing on disk gives null, not false.
	 */
	@Override
	public Boolean isFileExistInProject(String projectName, String filePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if(!new Path(filePath).toFile().exists()){
			return null;
		}

		// findFilesForLocationURI returns every workspace file mapped to that location, including
		// links from other projects.
		IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
				.findFilesForLocationURI(new File(filePath).toURI());

		if ((files != null) && (files.length > 0)) {
			for (IFile file : files) {
				if (projectName.equals(file.getProject().getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same lookup as isFileExistInProject, but the matching workspace file must also be a linked
	 * resource.
	 */
	@Override
	public Boolean isLinkedFile(String projectName, String filePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if(!new Path(filePath).toFile().exists()){
			return null;
		}

		IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
				.findFilesForLocationURI(new File(filePath).toURI());

		if (files.length > 0) {
			for (IFile file : files) {
				if (project.getName().equals(file.getProject().getName()) && file.isLinked()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Deletes every linked file of the project that points at the path; deleting a linked resource
	 * removes the link and leaves the target file on disk. True when at least one link was
	 * deleted, false when none matched, and null when a delete throws, even if earlier links were
	 * already removed.
	 */
	@Override
	public Boolean removeLinkedFile(String projectName, String filePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if(!new Path(filePath).toFile().exists()){
			return null;
		}
		Boolean isRemoved = false;
		try {
			IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(new File(filePath).toURI());

			if (files.length > 0) {
				for (IFile file : files) {
					if (project.getName().equals(file.getProject().getName()) && file.isLinked()) {
						file.delete(false, null);
						isRemoved = true;
					}
				}
			}
		} catch (CoreException e) {
			return null;
		}

		return isRemoved;
	}

	/**
	 * Depth-first walk with an explicit stack over the project's members, collecting the OS
	 * location of every file; folders, including linked and virtual ones, are expanded through
	 * addResourceMembers. Any failure, including an unknown project name, gives null for the whole
	 * call, and the order is stack order rather than alphabetical.
	 */
	@Override
	public String [] getAllFiles(String projectName) {
		try {
			IProject project = getProject(projectName);
			Deque<IResource> stack = new ArrayDeque<>();
			for (IResource resource : project.members()) {
				stack.push(resource);
			}

			List<String> listSourcePath = new ArrayList<>();
			while (!stack.isEmpty()) {
				IResource resource = stack.pop();

				if (resource.getType() == IResource.FOLDER) {
					addResourceMembers(stack, resource);
				} else if (resource.getType() ==  IResource.FILE) {
					listSourcePath.add(resource.getLocation().toOSString());
				}
			}
			return listSourcePath.toArray(new String[listSourcePath.size()]);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A folder whose members cannot be read is skipped and the walk carries on with what is
	 * already on the stack.
	 */
	private void addResourceMembers(Deque<IResource> stack, IResource resource) {
		try {
			for (IResource member : ((IContainer) resource).members()) {
				stack.push(member);
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Walks the superclass chain starting with the tool itself, so a tool matches when it or any
	 * ancestor has the given id.
	 */
	private boolean toolHasSuperClassId(ITool tool, String superClassId) {
		while (tool != null) {
			if (tool.getId().equals(superClassId)) {
				return true;
			}
			tool = tool.getSuperClass();
		}

		return false;
	}

	/**
	 * First option whose whole id matches the pattern, since String.matches is anchored at both
	 * ends; null when none does.
	 */
	private IOption findOptionByIdRegex(ITool tool, String regex) {
		for (IOption option : tool.getOptions()) {
			if (option.getId().matches(regex)) {
				return option;
			}
		}

		return null;
	}

	/**
	 * For each configuration, each filtered tool of the root folder and each option of
	 * include-path type, appends the path unless it is already present bare or wrapped in double
	 * quotes. For example existing entries ["inc"] and includePath inc leave the option unchanged,
	 * while [a] becomes [a, inc]. Build info is saved once, only if something changed, so the
	 * result is false when the path was already present everywhere.
	 */
	private Boolean addIncludePath(IProject project, IConfiguration[] configs, String includePath) {
		boolean modified = false;

		for (IConfiguration config : configs) {
			IFolderInfo folder = config.getRootFolderInfo();
			for (ITool tool : folder.getFilteredTools()) {
				for (IOption option : tool.getOptions()) {
					try {
						if (option.getValueType() != IOption.INCLUDE_PATH) {
							continue;
						}

						boolean found = false;
						String[] existingPaths = option.getIncludePaths();
						// The quoted form catches entries stored with surrounding double quotes.
						String quotedIncludePath = "\"" + includePath + "\"";  //$NON-NLS-N$
						for(String path : existingPaths) {
							if(path.equals(includePath) || path.equals(quotedIncludePath)) {
								found = true;
								break;
							}
						}
						if(!found) {
							String[] newPaths = new String[existingPaths.length + 1];
							System.arraycopy(existingPaths, 0, newPaths, 0, existingPaths.length);
							newPaths[newPaths.length - 1] = includePath;
							// The new array is written through setOption for this folder and tool;
							// existing entries keep their order and the new path goes last.
							ManagedBuildManager.setOption(folder, tool, option, newPaths);
							modified = true;
						}
					} catch (BuildException e) {
						// A BuildException stops the walk with false without calling
						// saveBuildInfo.
						return false;
					}
				}
			}
		}

		return modified ? ManagedBuildManager.saveBuildInfo(project, true) : false;
	}

	/**
	 * Removes the first entry equal to the path, bare or quoted, from each include-path option.
	 * The search leaves index equal to the array length when nothing matches; otherwise the two
	 * copies take the parts before and after it. For example [a, "b", c] with path b gives index 1
	 * and the result [a, c]; only the first match per option is removed.
	 */
	private Boolean removeIncludePath(IProject project, IConfiguration[] configs, String includePath) {
		boolean modified = false;

		for (IConfiguration config : configs) {
			IFolderInfo folder = config.getRootFolderInfo();
			for (ITool tool : folder.getFilteredTools()) {
				for (IOption option : tool.getOptions()) {
					try {
						if (option.getValueType() != IOption.INCLUDE_PATH) {
							continue;
						}

						int index = -1;
						String[] existingPaths = option.getIncludePaths();
						String quotedIncludePath = "\"" + includePath + "\"";
						for(index = 0; index < existingPaths.length; index++) {
							if(existingPaths[index].equals(includePath) || existingPaths[index].equals(quotedIncludePath)) {
								break;
							}
						}
						if(index != existingPaths.length) {
							String[] newPaths = new String[existingPaths.length - 1];
							System.arraycopy(existingPaths, 0, newPaths, 0, index);
							System.arraycopy(existingPaths, index + 1, newPaths, index, newPaths.length - index);
							ManagedBuildManager.setOption(folder, tool, option, newPaths);
							modified = true;
						}
					} catch (BuildException e) {
						return false;
					}
				}
			}
		}

		return modified ? ManagedBuildManager.saveBuildInfo(project, true) : false;
	}

	/**
	 * Adds a library file to the linker's library-input option. GNU linkers are recognized by
	 * their superclass id and the option by its exact superclass id; the other linker family is
	 * handled as described below. Entries are compared bare and quoted as in addIncludePath, and
	 * build info is saved only if some option changed.
	 */
	private Boolean addLibraryFile(IProject project, IConfiguration[] configs, String libraryFile) {
		boolean modified = false;

		for (IConfiguration config : configs) {
			IFolderInfo folder = config.getRootFolderInfo();
			for (ITool tool : folder.getFilteredTools()) {
				IOption option = null;
				try {
					if (toolHasSuperClassId(tool, VELRATOR_LINKER_SUPERCLASS_ID)) {
						// For Velrator linkers, the library option is looked up by id pattern on
						// the tool's super class. getOptionToSet then returns the option instance
						// that can be written on this tool.
						option = findOptionByIdRegex(tool.getSuperClass(), VELRATOR_LIBRARY_FILES_OPTION_ID_REGEX);
					} else if (toolHasSuperClassId(tool, GNU_LINKER_SUPERCLASS_ID)) {
						option = tool.getOptionBySuperClassId(GNU_LIBRARY_FILES_OPTION_ID);
					}
					if (option != null) {
						option = tool.getOptionToSet(option, false);
					}
					if (option != null) {
						int type = option.getValueType();
						boolean found = false;
						// Options of OBJECTS type keep their entries as user objects, others as a
						// string list; the extended array is written back through setOption either
						// way.
						String[] existingFiles = type == IOption.OBJECTS ? option.getUserObjects() : option.getStringListValue();
						String quotedLibraryFile = "\"" + libraryFile + "\"";
						for(String file : existingFiles) {
							if(file.equals(libraryFile) || file.equals(quotedLibraryFile)) {
								found = true;
								break;
							}
						}
						if(!found) {
							String[] newFiles = new String[existingFiles.length + 1];
							System.arraycopy(existingFiles, 0, newFiles, 0, existingFiles.length);
							newFiles[newFiles.length - 1] = libraryFile;
							ManagedBuildManager.setOption(folder, tool, option, newFiles);
							modified = true;
						}
					}
				} catch (BuildException e) {
					return false;
				}
			}
		}
		return modified ? ManagedBuildManager.saveBuildInfo(project, true) : false;
	}

	/**
	 * Mirror of addLibraryFile that drops the first matching entry from each selected option with
	 * the same two-part copy as removeIncludePath, saving only when an option changed.
	 */
	private Boolean removeLibraryFile(IProject project, IConfiguration[] configs, String libraryFile) {
		boolean modified = false;

		for (IConfiguration config : configs) {
			IFolderInfo folder = config.getRootFolderInfo();
			for (ITool tool : folder.getFilteredTools()) {
				IOption option = null;
				try {
					if (toolHasSuperClassId(tool, VELRATOR_LINKER_SUPERCLASS_ID)) {
						option = findOptionByIdRegex(tool.getSuperClass(), VELRATOR_LIBRARY_FILES_OPTION_ID_REGEX);
					} else if (toolHasSuperClassId(tool, GNU_LINKER_SUPERCLASS_ID)) {
						option = tool.getOptionBySuperClassId(GNU_LIBRARY_FILES_OPTION_ID);
					}
					if (option != null) {
						option = tool.getOptionToSet(option, false);
					}
					if (option != null) {
						int type = option.getValueType();
						int index = -1;
						String[] existingFiles = type == IOption.OBJECTS ? option.getUserObjects() : option.getStringListValue();
						String quotedLibraryFile = "\"" + libraryFile + "\"";
						for(index = 0; index < existingFiles.length; index++) {
							if(existingFiles[index].equals(libraryFile) || existingFiles[index].equals(quotedLibraryFile)) {
								break;
							}
						}
						if(index != existingFiles.length) {
							String[] newFiles = new String[existingFiles.length - 1];
							System.arraycopy(existingFiles, 0, newFiles, 0, index);
							System.arraycopy(existingFiles, index + 1, newFiles, index, newFiles.length - index);
							ManagedBuildManager.setOption(folder, tool, option, newFiles);
							modified = true;
						}
					}
				} catch (BuildException e) {
					return false;
				}
			}
		}

		return modified ? ManagedBuildManager.saveBuildInfo(project, true) : false;
	}

	/**
	 * Resolves CDT build variables in sourceFile against each configuration, maps the result to a
	 * workspace file and sets that file's excluded flag in the configuration's source entries.
	 * Only the in-memory descriptions are changed; the caller saves them. A path that resolves to
	 * no existing workspace file in any configuration returns false at once, even after earlier
	 * configurations were changed.
	 */
	private Boolean excludeSourceFile(ICConfigurationDescription[] configDescrs, String sourceFile, boolean exclude) {
		boolean modified = false;

		for (ICConfigurationDescription configDescr : configDescrs) {
			try {
				// Resolution happens per configuration, so the same text can name different files
				// in different configurations.
				IPath sourcePath = new Path(CCorePlugin.getDefault().getCdtVariableManager().resolveValue(sourceFile,
						EMPTY_STRING, null, configDescr));
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(sourcePath);
				if (file != null && file.exists()) {
					// setExcluded takes the full workspace path, false for the is-folder flag and
					// the new excluded state, and returns a new entry array that replaces the old
					// one.
					ICSourceEntry[] newEntries = CDataUtil.setExcluded(file.getFullPath(),
							false, exclude, configDescr.getSourceEntries());
					configDescr.setSourceEntries(newEntries);
					modified = true;
				} else {
					return false;
				}
			} catch (CoreException e) {
				return false;
			}
		}

		return modified;
	}

	/**
	 * Loads a writable project description (second argument true), edits the one named
	 * configuration and saves the whole description only if the edit succeeded; a save failure is
	 * swallowed and gives false.
	 */
	private Boolean excludeSourceFile(String projectName, String configName, String sourceFile, boolean exclude) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}
		ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescr == null) {
			return null;
		}
		ICConfigurationDescription configDescr = projectDescr.getConfigurationByName(configName);
		if (configDescr == null) {
			return null;
		}
		if (excludeSourceFile(new ICConfigurationDescription[] { configDescr }, sourceFile, exclude)) {
			try {
				CoreModel.getDefault().setProjectDescription(project, projectDescr);
				return true;
			} catch (CoreException e) {
			}
		}
		return false;
	}

	/**
	 * Like the single-configuration variant, but every configuration of the description is edited
	 * before the single save.
	 */
	private Boolean excludeSourceFileAll(String projectName, String sourceFile, boolean exclude) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}
		ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescr == null) {
			return null;
		}
		if (excludeSourceFile(projectDescr.getConfigurations(), sourceFile, exclude)) {
			try {
				CoreModel.getDefault().setProjectDescription(project, projectDescr);
				return true;
			} catch (CoreException e) {
			}
		}
		return false;
	}

	/**
	 * The named configuration is searched among the managed project's configurations; no match
	 * gives null rather than false.
	 */
	@Override
	public Boolean addIncludePath(String projectName, String configName, String includePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configName)) {
				return addIncludePath(project, new IConfiguration[] { config }, includePath);
			}
		}

		return null;
	}

	/**
	 * Applies addIncludePath to every configuration of the managed project in one pass with one
	 * save.
	 */
	@Override
	public Boolean addIncludePathAll(String projectName, String includePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		return addIncludePath(project, configs, includePath);
	}

	/**
	 * Removal counterpart of addIncludePath with the same null results for missing project, build
	 * info or configuration.
	 */
	@Override
	public Boolean removeIncludePath(String projectName, String configName, String includePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configName)) {
				return removeIncludePath(project, new IConfiguration[] { config }, includePath);
			}
		}

		return null;
	}

	/**
	 * Removes the path from every configuration in one pass with one save.
	 */
	@Override
	public Boolean removeIncludePathAll(String projectName, String includePath) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		return removeIncludePath(project, configs, includePath);
	}

	/**
	 * Same configuration lookup as addIncludePath, then addLibraryFile on that one configuration.
	 */
	@Override
	public Boolean addLibraryFile(String projectName, String configName, String libraryFile) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configName)) {
				return addLibraryFile(project, new IConfiguration[] { config }, libraryFile);
			}
		}

		return null;
	}

	/**
	 * Adds the library file across all configurations of the managed project.
	 */
	@Override
	public Boolean addLibraryFileAll(String projectName, String libraryFile) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		return addLibraryFile(project, configs, libraryFile);
	}

	/**
	 * Same configuration lookup, then removeLibraryFile on that one configuration.
	 */
	@Override
	public Boolean removeLibraryFile(String projectName, String configName, String libraryFile) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configName)) {
				return removeLibraryFile(project, new IConfiguration[] { config }, libraryFile);
			}
		}

		return null;
	}

	/**
	 * Removes the library file across all configurations.
	 */
	@Override
	public Boolean removeLibraryFileAll(String projectName, String libraryFile) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		return removeLibraryFile(project, configs, libraryFile);
	}

	@Override
	public Boolean includeSourceFile(String projectName, String configName, String sourceFile) {
		// sourceFile can be a relative path, might be in virtual folder
		// build system uses actual file path value to include a source
		String sourcePath = getSourceFilePath(projectName, sourceFile);

		// For a linked file this passes the same in-project path that excludeSourceFile used when
		// excluding it, so the matching exclusion entry is the one cleared.
		return excludeSourceFile(projectName, configName, sourcePath, false);
	}

	@Override
	public Boolean includeSourceFileAll(String projectName, String sourceFile) {
		// sourceFile can be a relative path, might be in virtual folder
		// build system uses actual file path value to include a source
		String sourcePath = getSourceFilePath(projectName, sourceFile);

		// Same path translation as includeSourceFile, applied to every configuration.
		return excludeSourceFileAll(projectName, sourcePath, false);
	}

	/**
	 * Returns the path through which the build sees the file: for a link in the project, the
	 * project location joined with the link's project-relative path; for a regular project file,
	 * sourceFile unchanged. For example /ext/a.c linked as src/a.c in a project at /ws/p gives
	 * /ws/p/src/a.c. Null when the project is not accepted, the file is missing, or no workspace
	 * file of the project maps to it.
	 */
	private String getSourceFilePath(String projectName, String sourceFile) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if(!new Path(sourceFile).toFile().exists()){
			return null;
		}

		String sourcePath = null;
		IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
				.findFilesForLocationURI(new File(sourceFile).toURI());

		if (files.length > 0) {
			for (IFile file : files) {
				if (project.getName().equals(file.getProject().getName())) {
					if (file.isLinked()){
						sourcePath = file.getProject().getLocation().append(file.getProjectRelativePath()).toOSString();
					} else {
						sourcePath = sourceFile;
					}
					break;
				}
			}
		}

		return sourcePath;
	}

	/**
	 * For a linked file the exclusion is applied through its in-project location, once per
	 * workspace file of the project mapped to that path, and isModified keeps only the last
	 * result; any other file path is used directly. A null from isLinkedFile takes the direct
	 * branch.
	 */
	@Override
	public Boolean excludeSourceFile(String projectName, String configName, String sourceFile) {
		Boolean isModified = false;

		Boolean isLinked = isLinkedFile(projectName, sourceFile);
		if ((isLinked != null) && isLinked) {

			IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(new File(sourceFile).toURI());

			if (files.length > 0) {
				for (IFile file : files) {
					if (projectName.equals(file.getProject().getName())) {
						// This is the absolute location formed from the project location and the
						// link's project-relative path, the same form getSourceFilePath produces.
						String relativePath = file.getProject().getLocation().append(file.getProjectRelativePath()).toOSString();
						isModified = excludeSourceFile(projectName, configName, relativePath, true);
					}
				}
			}
		} else {
			isModified = excludeSourceFile(projectName, configName, sourceFile, true);
		}

		return isModified;
	}

	/**
	 * Counterpart of excludeSourceFile for every configuration, with the same handling of linked
	 * files.
	 */
	@Override
	public Boolean excludeSourceFileAll(String projectName, String sourceFile) {
		Boolean isModified = false;

		Boolean isLinked = isLinkedFile(projectName, sourceFile);
		if ((isLinked != null) && isLinked) {

			IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(new File(sourceFile).toURI());

			if (files.length > 0) {
				for (IFile file : files) {
					if (projectName.equals(file.getProject().getName())) {
						String relativePath = file.getProject().getLocation().append(file.getProjectRelativePath()).toOSString();
						isModified = excludeSourceFileAll(projectName, relativePath, true);
					}
				}
			}
		} else {
			isModified = excludeSourceFileAll(projectName, sourceFile, true);
		}

		return isModified;
	}

	/**
	 * Creates a folder that exists only in the workspace model (IResource.VIRTUAL), with force;
	 * true only when a new folder was made, while an empty name, an existing folder or a creation
	 * failure give null.
	 */
	@Override
	public Boolean createVirtualFolder(String projectName, String folderName) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if ((folderName != null) && folderName.isEmpty()) {
			return null;
		}

		IFolder folder = project.getFolder(folderName);
		if (!folder.exists()) {
			try {
				folder.create(IResource.VIRTUAL, true, null);
				return true;
			} catch (CoreException e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Links an existing file on disk into the project under folderName, keeping the file's own
	 * name; the folder must already exist unless folderName is empty, which places the link at the
	 * project root. For example /ext/b.c with folder src creates src/b.c; any CoreException from
	 * createLink gives null.
	 */
	@Override
	public Boolean createLinkedSourceFile(String projectName, String folderName, String sourcePath) {
		File f = new Path(sourcePath).toFile();
		if (!f.exists()) {
			return null;
		}

		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		if (!folderName.isEmpty()) {
			IFolder folder;
			try {
				folder = project.getFolder(folderName);
				if (!folder.exists()) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		String filename = f.getName();
		// The path is project-relative; with an empty folderName the leading slash is ignored when
		// the project appends it.
		IFile newFile = project.getFile(new Path(folderName + "/" + filename));
		IPath actualPath = new Path(sourcePath);
		try {
			newFile.createLink(actualPath, IResource.NONE, null);
		} catch (CoreException e) {
			return null;
		}

		return true;
	}

	/**
	 * A null or empty configuration name applies the folder to every configuration.
	 */
	@Override
	public Boolean includeSourceFolder(String projectName, String configurationName, String folderName) {

		if ((configurationName == null) || configurationName.isEmpty()) { // include folder for all configurations
			return includeSourceFolderToAllConfigs(projectName, folderName);
		}

		return includeSourceFolderToSpecifiedConfig(projectName, configurationName, folderName);
	}

	/**
	 * Removes an existing folder from the exclusions of one configuration and saves; setExcluded
	 * is called with is-folder true and excluded false.
	 */
	private Boolean includeSourceFolderToSpecifiedConfig(String projectName, String configName, String folderName) {

		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}
		ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescr == null) {
			return null;
		}
		ICConfigurationDescription configDescr = projectDescr.getConfigurationByName(configName);
		if (configDescr == null) {
			return null;
		}

		IFolder folder = project.getFolder(folderName);
		if (!folder.exists()) {
			return null;
		}

		try {
			ICSourceEntry[] newEntries = CDataUtil.setExcluded(folder.getFullPath(), true, false, configDescr.getSourceEntries());
			configDescr.setSourceEntries(newEntries);
			CoreModel.getDefault().setProjectDescription(project, projectDescr);
		} catch (CoreException e) {
			return false;
		}
		return true;
	}

	/**
	 * The description is saved after each configuration is changed rather than once at the end; a
	 * project with no configurations gives false, and a save failure returns false after earlier
	 * configurations have already been saved.
	 */
	private Boolean includeSourceFolderToAllConfigs(String projectName, String folderName) {

		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}
		ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescr == null) {
			return null;
		}

		IFolder folder = project.getFolder(folderName);
		if (!folder.exists()) {
			return null;
		}

		boolean modified = false;
		for (ICConfigurationDescription configDescr : projectDescr.getConfigurations()) {
			try {
				ICSourceEntry[] newEntries = CDataUtil.setExcluded(folder.getFullPath(), true, false, configDescr.getSourceEntries());
				configDescr.setSourceEntries(newEntries);
				CoreModel.getDefault().setProjectDescription(project, projectDescr);
				modified = true;
			} catch (CoreException e) {
				return false;
			}
		}

		return modified;
	}

	/**
	 * Finds the first option whose command-line text or base id equals optionName and converts
	 * optionValue by its basic type: Boolean.valueOf for booleans, so anything but true (ignoring
	 * case) is false; the text itself for strings; split on | for string lists; and an
	 * applicable-value search for enumerations. Returns the result of saving build info, false for
	 * an unsupported type or unknown enum value, and null when no option matched.
	 */
	private Boolean setToolOption(IProject project, IFolderInfo folder, ITool tool, String optionName, String optionValue) {
		for (IOption option : tool.getOptions()) {
			if (option.getCommand().equals(optionName) || option.getBaseId().equals(optionName)) {
				try {
					int basicValueType = option.getBasicValueType();
					if (basicValueType == IOption.BOOLEAN) {
						ManagedBuildManager.setOption(folder, tool, option, Boolean.valueOf(optionValue));
					}
					else if (basicValueType == IOption.STRING) {
						ManagedBuildManager.setOption(folder, tool, option, optionValue);
					}
					else if (basicValueType == IOption.ENUMERATED) {
						// An enumerated value may be given as its display name, its command or its
						// id, and the id is what is stored; e.g. a value named Level 2 with
						// command -O2 and id opt.o2 is selected by any of those three strings.
						boolean valueFound = false;
						for (String enumValue : option.getApplicableValues()) {
							String enumId = option.getEnumeratedId(enumValue);
							if (enumValue.equals(optionValue) || option.getEnumCommand(enumId).equals(optionValue) || enumId.equals(optionValue)) {
								ManagedBuildManager.setOption(folder, tool, option, enumId);
								valueFound = true;
								break;
							}
						}
						if (!valueFound) {
							return false;
						}
					}
					else if (basicValueType == IOption.STRING_LIST) {
						// The separator is escaped because | is regex alternation; a|b|c gives
						// three entries, and split drops trailing empty strings, so a| gives one.
						ManagedBuildManager.setOption(folder, tool, option, optionValue.split("\\" + LIST_SEPERATOR));
					} else {
						return false;
					}
					// Saved right after the first matching option, so later options with the same
					// command or base id are left untouched.
					return ManagedBuildManager.saveBuildInfo(project, true);
				} catch (BuildException e) {
					return false;
				}
			}
		}
		return null;
	}

	/**
	 * A tool is picked by display name or by an id in its superclass chain; the first such tool of
	 * the named configuration decides the result even if it has no matching option.
	 */
	@Override
	public Boolean setToolOption(String projectName, String configName, String toolName, String optionName, String optionValue) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null){
			return null;
		}

		IConfiguration[] configs= build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configName)) {
				IFolderInfo folder = config.getRootFolderInfo();
				for (ITool tool : folder.getFilteredTools()) {
					if (tool.getName().equals(toolName) || toolHasSuperClassId(tool, toolName)) {
						return setToolOption(project, folder, tool, optionName, optionValue);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the base id of the first tool of the named configuration whose base id contains
	 * toolType as a substring, or null.
	 */
	@Override
	public String getToolOptionId(String projectName, String configurationName, String toolType) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null) {
			return null;
		}

		IConfiguration[] configs = build.getManagedProject().getConfigurations();
		IConfiguration activeConfig = null;
		for (IConfiguration config : configs) {
			if (config.getName().equals(configurationName)) {
				activeConfig = config;
				break;
			}
		}

		if (activeConfig != null) {
			for (ITool tool : activeConfig.getTools()) {
				if (tool.getBaseId().contains(toolType) ) {
					return tool.getBaseId();
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Formats the first option matched by command or base id as a type tag and a bracketed value.
	 * For example a string option holding -g gives [String][-g], a string list [a, b] gives
	 * [StringList][a|b], and other types get only the bracketed value; null when no option matches
	 * or reading fails.
	 */
	private String getToolOptionValue(ITool tool, String option) {
		StringBuilder result = new StringBuilder();
		for (IOption optionValue : tool.getOptions()) {
			if (optionValue.getCommand().equals(option) || optionValue.getBaseId().equals(option)) {
				try {
					int basicValueType = optionValue.getBasicValueType();
					switch (basicValueType) {
					case IOption.BOOLEAN:
						result.append(BOOLEAN_TYPE)
						.append("[")
						.append(optionValue.getValue())
						.append("]");
						break;
					case IOption.ENUMERATED:
						result.append(ENUMERATED_TYPE)
						.append("[")
						.append(optionValue.getValue())
						.append("]");
						break;
					case IOption.STRING:
						result.append(STRING_TYPE)
						.append("[")
						.append(optionValue.getValue())
						.append("]");
						break;
					case IOption.STRING_LIST:
						result.append(STRINGLIST_TYPE)
						.append("[")
						.append(String.join(LIST_SEPERATOR, Arrays.asList(optionValue.getBasicStringListValue())))
						.append("]");
						break;
					default:
						result.append("[")
						.append(optionValue.getValue())
						.append("]");
					}
				} catch (BuildException e) {
					Activator.getDefault().getLog().error(e.getMessage(), e);
					return null;
				}
				return result.toString();
			}
		}
		return null;
	}

	/**
	 * Same tool selection as setToolOption; the first matching tool decides the result.
	 */
	@Override
	public String getToolOptionValue(String projectName, String configurationName, String toolName, String option) {
		IProject project = getProjectOpenAndCType(projectName);
		if (project == null) {
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null) {
			return null;
		}

		IConfiguration[] configs = build.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			if (config.getName().equals(configurationName)) {
				IFolderInfo folder = config.getRootFolderInfo();
				for (ITool tool : folder.getFilteredTools()) {
					if (tool.getName().equals(toolName) || toolHasSuperClassId(tool, toolName)) {
						return getToolOptionValue(tool, option);
					}
				}
			}
		}

		return null;
	}

	/**
	 * One configuration, 0 as clean kind and INCREMENTAL_BUILD as build kind, waiting for
	 * completion.
	 */
	@Override
	public Boolean build(String projectName, String configName) {
		ICConfigurationDescription config = getBuildConfig(projectName, configName);
		if (config != null) {
			return scheduleBuild(new ICConfigurationDescription[] {config}, 0,
					IncrementalProjectBuilder.INCREMENTAL_BUILD, true);
		}
		return null;
	}

	/**
	 * One configuration, CLEAN_BUILD as clean kind and 0 as build kind, waiting for completion.
	 */
	@Override
	public Boolean clean(String projectName, String configName) {
		ICConfigurationDescription config = getBuildConfig(projectName, configName);
		if (config != null) {
			return scheduleBuild(new ICConfigurationDescription[] {config}, IncrementalProjectBuilder.CLEAN_BUILD,
					0, true);
		}
		return null;
	}

	/**
	 * Runs BuildProjectJob for the configurations as a system job at BUILD priority. When waiting,
	 * the caller blocks in join and gets true only for OK severity, so a result of WARNING
	 * severity reports false; without waiting, true only means the job was scheduled.
	 */
	private Boolean scheduleBuild(ICConfigurationDescription[] configs, int cleanKind, int buildKind, boolean waitForCompletion) {
		if (configs != null) {
			Job job = new BuildProjectJob(configs, cleanKind, buildKind);
			job.setUser(false);
			job.setPriority(Job.BUILD);
			job.schedule();
			if (waitForCompletion) {
				try {
					job.join();
				} catch (InterruptedException e) {
					return false;
				}
				if (job.getResult().getSeverity() == IStatus.OK) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return null;
		}
	}

	/**
	 * Every configuration of the project in one job, incremental and waited for.
	 */
	@Override
	public Boolean buildAll(String projectName) {
		ICConfigurationDescription[] configs = getBuildConfigs(projectName);
		if (configs != null) {
			return scheduleBuild(configs, 0, IncrementalProjectBuilder.INCREMENTAL_BUILD, true);
		}
		return null;
	}

	/**
	 * rebuild puts CLEAN_BUILD as clean kind ahead of the incremental build; waitBuild decides
	 * whether the call blocks.
	 */
	@Override
	public Boolean buildProject(String projectName, String configName, boolean rebuild, boolean waitBuild) {
		ICConfigurationDescription config = getBuildConfig(projectName, configName);
		if (config != null) {
			return scheduleBuild(new ICConfigurationDescription[] {config},
					rebuild ? IncrementalProjectBuilder.CLEAN_BUILD : 0, IncrementalProjectBuilder.INCREMENTAL_BUILD, waitBuild);
		}
		return null;
	}

	/**
	 * Treats filePath first as project-relative and, if no such file exists, as an absolute
	 * location among workspace files of the same project. The file is built by BuildFilesJob,
	 * cleaned first on rebuild. A missing project or file gives false, whereas the other build
	 * methods give null for what they cannot find.
	 */
	@Override
	public Boolean buildFile(String projectName, String filePath, boolean rebuild, boolean waitBuild) {
		IProject project = getProject(projectName);
		if (project != null) {
			IFile fileToBuild = project.getFile(filePath);
			if (!fileToBuild.exists()) {
				IFile[] files =  ResourcesPlugin.getWorkspace().getRoot()
						.findFilesForLocationURI(new File(filePath).toURI());
				if (files.length > 0) {
					for (IFile file : files) {
						if (project.equals(file.getProject())) {
							fileToBuild = file;
							break;
						}
					}
				}
			}
			if (fileToBuild.exists()) {
				List<IFile> selectedFiles = new ArrayList<>();
				selectedFiles.add(fileToBuild);
				Job job = new BuildFilesJob(selectedFiles, rebuild);
				if (job != null) {
					job.setUser(false);
					job.setPriority(Job.BUILD);
					job.schedule();
					if (waitBuild) {
						try {
							job.join();
						} catch (InterruptedException e) {
							return false;
						}
						if (job.getResult().getSeverity() == IStatus.OK) {
							return true;
						} else {
							return false;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Names of all launch configurations in launch-manager order, or null when they cannot be
	 * listed.
	 */
	@Override
	public String[] getDebugConfigurationNames() {
		ILaunchConfiguration[] configs = getLaunchConfigs();
		if (configs != null) {
			String[] configNames = new String[configs.length];
			for (int n = 0; n < configs.length; n++) {
				configNames[n] = configs[n].getName();
			}
			return configNames;
		}
		return null;
	}

	/**
	 * Project and program path are each null when they cannot be verified, yet the details object
	 * is still returned while the configuration exists.
	 */
	@Override
	public DebugConfigurationDetails getDebugConfigurationDetails(String configName) {
		ILaunchConfiguration config = getLaunchConfig(configName);
		if (config != null) {
			ICProject project = null;
			IPath programPath = null;
			try {
				project = LaunchUtils.verifyCProject(config);
				if (project != null) {
					programPath = LaunchUtils.verifyProgramPath(config, project);
				}
			} catch (CoreException e) {
				// ignore exception while getting project name and program path
			}
			return new DebugConfigurationDetails(project == null ? null : project.getProject().getName(),
					programPath == null ? null : programPath.toOSString());
		}
		return null;
	}

	/**
	 * The ampersand is escaped first so the entities added after it are not escaped again. For
	 * example, a"b becomes a&quot;b, and a literal &quot; becomes &amp;quot;.
	 */
	private String escapeDebugOptionValue(String value) {
		return value
				.replace("&", "&amp;")
				.replace("\"", "&quot;")
				.replace("\r", "&#13;")
				.replace("\n", "&#10;");
	}

	/**
	 * This mirrors escapeDebugOptionValue in reverse order, with &amp; restored last. That way
	 * &amp;quot; comes back as the literal text &quot; and not as a quote character.
	 */
	private String unescapeDebugOptionValue(String value) {
		return value
				.replace("&quot;", "\"")
				.replace("&#13;", "\r")
				.replace("&#10;", "\n")
				.replace("&amp;", "&");
	}

	/**
	 * Wire format for launch attribute values is [Type][value]. A List with items a and b"c
	 * becomes "a""b&quot;c", items quoted and joined with nothing between them; a Map entry k to v
	 * becomes "k":"v".
	 */
	private static final String DEBUG_OPTION_VALUE_FORMAT = "[%s][%s]";
	private static final String DEBUG_OPTION_LIST_ITEM_FORMAT = "\"%s\"";
	private static final String DEBUG_OPTION_MAP_ITEM_FORMAT = "\"%s\":\"%s\"";

	/**
	 * Anchored at both ends with a greedy value group, so the value may itself contain ]; e.g.
	 * [String][x]y] yields type String and value x]y.
	 */
	private static final Pattern DEBUG_OPTION_VALUE_FORMAT_PATTERN =
			Pattern.compile("^\\[(Boolean|Integer|List|Set|Map|String)\\]\\[(.*)\\]$");
	/**
	 * List and set items are each wrapped in double quotes. Raw quotes cannot occur inside an item
	 * because escapeDebugOptionValue turns them into &quot;.
	 */
	private static final Pattern DEBUG_OPTION_VALUE_LIST_FORMAT_PATTERN =
			Pattern.compile("\"([^\"]*)\"");
	/**
	 * Key and value exclude raw quotes, which escaping guarantees, so consecutive entries separate
	 * cleanly.
	 */
	private static final Pattern DEBUG_OPTION_VALUE_MAP_FORMAT_PATTERN =
			Pattern.compile("\"([^\"]*)\":\"([^\"]*)\"");

	/**
	 * Reads one launch attribute and renders it as [Type][value] by its runtime class, escaping
	 * strings and collection items; e.g. an Integer 5 gives [Integer][5]. A value of another class
	 * gets an empty type tag, [][...], which setDebugConfigurationOption's pattern does not
	 * accept. A collection with a non-String element fails the cast, which is logged and gives
	 * null.
	 */
	@Override
	public String getDebugConfigurationOption(String configurationName, String optionId) {
		ILaunchConfiguration config = getLaunchConfig(configurationName);
		if (config != null) {
			try {
				Map<String, Object> options = config.getAttributes();
				if (options == null || !options.containsKey(optionId)) {
					return null;
				}
				String optionType = EMPTY_STRING;
				String optionValue = EMPTY_STRING;
				Object optionRawValue = options.get(optionId);
				if (optionRawValue instanceof Boolean) {
					optionType = "Boolean";
					optionValue = ((Boolean) optionRawValue).toString();
				} else if (optionRawValue instanceof Integer) {
					optionType = "Integer";
					optionValue = ((Integer) optionRawValue).toString();
				} else if (optionRawValue instanceof List) {
					optionType = "List";
					optionValue =
							((List<?>) optionRawValue).stream()
							.map(value -> String.format(IntegrationServerDsfGdb.DEBUG_OPTION_LIST_ITEM_FORMAT,
									escapeDebugOptionValue((String) value)))
							.collect(Collectors.joining());
				} else if (optionRawValue instanceof Set) {
					optionType = "Set";
					optionValue =
							((Set<?>) optionRawValue).stream()
							.map(value -> String.format(IntegrationServerDsfGdb.DEBUG_OPTION_LIST_ITEM_FORMAT,
									escapeDebugOptionValue((String) value)))
							.collect(Collectors.joining());
				} else if (optionRawValue instanceof Map) {
					optionType = "Map";
					// Map entries are written in the map's own iteration order.
					optionValue = ((Map<?, ?>) optionRawValue).entrySet().stream()
							.map(entry -> String.format(IntegrationServerDsfGdb.DEBUG_OPTION_MAP_ITEM_FORMAT,
									escapeDebugOptionValue((String) entry.getKey()), escapeDebugOptionValue((String) entry.getValue())))
							.collect(Collectors.joining());
				} else if (optionRawValue instanceof String) {
					optionType = "String";
					optionValue = escapeDebugOptionValue((String) optionRawValue);
				} else {
					optionValue = optionRawValue.toString();
				}
				return String.format(DEBUG_OPTION_VALUE_FORMAT, optionType, optionValue);
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Parses the [Type][value] text, writes the typed value to a working copy and saves it. List
	 * and set items are extracted with find(), so text between quoted items is skipped; e.g.
	 * "a","b" gives [a, b]. parseBoolean makes anything but true false, whereas a non-numeric
	 * Integer throws and is logged as false; text not matching the outer pattern gives false
	 * without saving.
	 */
	@Override
	public Boolean setDebugConfigurationOption(String configurationName, String optionId, String optionInfo) {
		ILaunchConfiguration config = getLaunchConfig(configurationName);
		if (config != null) {
			try {
				Matcher matcher = DEBUG_OPTION_VALUE_FORMAT_PATTERN.matcher(optionInfo);
				if (matcher.matches()) {
					String optionType = matcher.group(1);
					String optionValue = matcher.group(2);
					// Changes stay in the working copy until doSave persists them to the
					// configuration.
					ILaunchConfigurationWorkingCopy workingCopy = config.getWorkingCopy();
					switch (optionType) {
					case "Boolean":
						workingCopy.setAttribute(optionId, Boolean.parseBoolean(optionValue));
						break;
					case "Integer":
						workingCopy.setAttribute(optionId, Integer.parseInt(optionValue));
						break;
					case "List":
						Matcher listValueMatcher =
								DEBUG_OPTION_VALUE_LIST_FORMAT_PATTERN.matcher(optionValue);
						List<String> listValue = new ArrayList<String>();
						while (listValueMatcher.find()) {
							listValue.add(unescapeDebugOptionValue(listValueMatcher.group(1)));
						}
						workingCopy.setAttribute(optionId, listValue);
						break;
					case "Set":
						Matcher setValueMatcher =
								DEBUG_OPTION_VALUE_LIST_FORMAT_PATTERN.matcher(optionValue);
						Set<String> setValue = new HashSet<String>();
						while (setValueMatcher.find()) {
							setValue.add(unescapeDebugOptionValue(setValueMatcher.group(1)));
						}
						workingCopy.setAttribute(optionId, setValue);
						break;
					case "Map":
						Matcher mapValueMatcher =
								DEBUG_OPTION_VALUE_MAP_FORMAT_PATTERN.matcher(optionValue);
						Map<String, String> mapValue = new HashMap<String, String>();
						while (mapValueMatcher.find()) {
							mapValue.put(
									unescapeDebugOptionValue(mapValueMatcher.group(1)),
									unescapeDebugOptionValue(mapValueMatcher.group(2)));
						}
						workingCopy.setAttribute(optionId, mapValue);
						break;
					case "String":
						workingCopy.setAttribute(optionId, unescapeDebugOptionValue(optionValue));
						break;
					default:
						return false;
					}
					workingCopy.doSave();
					return true;
				}
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			}
		}
		return false;
	}

	@Override
	public String launchDebugSession(String configName) {
		ILaunchConfiguration config = getLaunchConfig(configName);
		if (config != null) {
			return launchDebugSession(config);
		}
		return null;
	}

	/**
	 * With blockDownload, launches a saved copy of the configuration under a newly generated name
	 * in which every download module is set not to download on connection, leaving the original
	 * unchanged. Each such call adds another saved configuration; without blockDownload this is
	 * the plain launch.
	 */
	@Override
	public String launchDebugSession(String configName, boolean blockDownload) {
		if (blockDownload) {
			ILaunchConfiguration config = getLaunchConfig(configName);
			if (config != null) {
				try {

					// The module list comes from upgradeDeprecatedGDBDownloadModule and is saved
					// into the copy, which is also marked with the upgraded flag attribute.
					List<IDownloadModuleItem> loadModules = DownloadModuleHelper.upgradeDeprecatedGDBDownloadModule(config);
					for (IDownloadModuleItem loadModule : loadModules) {
						((DownloadModuleItem) loadModule).setDownloadOnConnection(false);
					}

					// copy with a generated name creates a new configuration rather than editing
					// the original.
					ILaunchConfigurationWorkingCopy workingCopy = config.getWorkingCopy().copy(DebugPlugin.getDefault()
							.getLaunchManager().generateLaunchConfigurationName(config.getName()));

					DownloadModuleHelper.saveModuleData(loadModules, workingCopy);

					// add flag for successfully process
					workingCopy.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true);

					final ILaunchConfiguration newConfig = workingCopy.doSave();

					return launchDebugSession(newConfig);
				} catch (CoreException e) {
					Activator.getDefault().getLog().error(e.getMessage(), e);
					return null;
				}
			}
			return null;
		} else {
			return launchDebugSession(configName);
		}
	}

	/**
	 * Launches in debug mode and polls every 500 ms until the session reports suspended or is no
	 * longer active, then returns the session id; the calling thread is held for the whole wait. A
	 * launch that is not a GdbLaunch gives null, and a session that ends before suspending still
	 * returns its id.
	 */
	private String launchDebugSession(ILaunchConfiguration config) {
		try {
			ILaunch launch = config.launch(ILaunchManager.DEBUG_MODE, null);
			if (launch == null) {
				return null;
			}
			GdbLaunch gdbLaunch = launch.getAdapter(GdbLaunch.class);
			if (gdbLaunch == null) {
				return null;
			}
			String sessionId = gdbLaunch.getSession().getId();

			// wait for suspend the session
			while (getSuspended(gdbLaunch.getSession()) != Boolean.TRUE && DsfSession.isSessionActive(sessionId)) { //NOSONAR
				Thread.sleep(500);
			}

			return sessionId;
		} catch (CoreException | InterruptedException e) {
			Activator.getDefault().getLog().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Job that performs the download sequence: device start commands, then per module an optional
	 * inferior switch, image load, symbol clear and symbol load, then device end commands, an
	 * optional reset and a download-done event. The tracker is owned by the caller, which disposes
	 * it after the job ends.
	 */
	private class LoadModuleDownloadJob extends Job {
		private String sessionId;
		private ILaunchConfiguration launchConfig;
		private DsfServicesTracker tracker;
		private DownloadModuleDetails downloadModule;
		private boolean clearSymbolTable;

		/**
		 * Creates new instance of download job
		 *
		 * @param sessionId session ID
		 * @param launchConfig launch configuration
		 * @param tracker services tracker
		 * @param downloadModule module to download, or null for all enabled modules
		 * @param clearSymbolTable whether to clear the symbol table before loading symbols
		 */
		public LoadModuleDownloadJob(String sessionId, ILaunchConfiguration launchConfig,
				DsfServicesTracker tracker, DownloadModuleDetails downloadModule, boolean clearSymbolTable) {
			super("Download loadmodule"); //$NON-NLS-1$
			this.sessionId = sessionId;
			this.launchConfig = launchConfig;
			this.tracker = tracker;
			this.downloadModule = downloadModule;
			this.clearSymbolTable = clearSymbolTable;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Stays OK unless a step fails, so a run without failures returns OK_STATUS.
			IStatus statsuResult = Status.OK_STATUS;
			DsfSession session = DsfSession.getSession(sessionId);
			if (session == null) {
				return new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", "Debug session has been terminated");
			}
			// No session or no downloadable module ends the job before anything is sent; the
			// warning also makes the caller's isOK check false.
			List<IDownloadModuleItem> downloadModules = getDownloadableModules(session, downloadModule);
			if (downloadModules.isEmpty()) {
				return new Status(IStatus.WARNING, "com.velrator.cdt.is.dsf", "No module to download on this session");
			}
			// The single-core context is the first execution context among debugged processes; it
			// is the fallback whenever a core-specific lookup yields null, e.g. on a device that
			// is not multicore.
			IExecutionDMContext exeCtxtSingleCore = getExecutionContext(session);
			// The first module's core chooses the context used for start and end commands, the
			// reset and the event.
			IExecutionDMContext executionContext = getExecutionContext(session, downloadModules.get(0).getCore());
			if (executionContext == null) {
				executionContext = exeCtxtSingleCore;
			}
			// Commands are sent through the command control ancestor of that execution context;
			// without both, nothing is sent.
			ICommandControlDMContext commandControlContext = DMContexts.getAncestorOfType(executionContext, ICommandControlDMContext.class);

			if ((executionContext == null) || (commandControlContext == null)) {
				return new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", "Cannot get necessary contexts for download process");
			}

			IMulticoreService multicoreService = getMulticoreService(session);

			// execute start download
			List<String> downloadStartCommands = new ArrayList<String>();
			List<String> downloadEndCommands = new ArrayList<String>();

			// The GDB server contribution for the launch's JTAG device id fills the start and end
			// command lists; without a contribution both stay empty. An exception here ends the
			// job before anything has been sent.
			try {
				String jtagDeviceId = launchConfig.getAttribute("com.velrator.cdt.core.jtagDeviceId", EMPTY_STRING);
				GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance().getGDBServerContribution(jtagDeviceId);
				if (availableDevice != null) {
					IVelratorGDBDevice gdbJtagDevice = availableDevice.getServer();
					gdbJtagDevice.doDownloadStart(downloadStartCommands, launchConfig);
					gdbJtagDevice.doDownloadEnd(downloadEndCommands, launchConfig);
				}
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
				return new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", e.getMessage(), e);
			}
			// Start commands run in order on the first module's command context; the first failure
			// ends the job with that status before any module is loaded and without the end
			// commands.
			for (String cliCommand : downloadStartCommands) {
				statsuResult = GdbDSFCLICommandQuery.getDefault().doCLICommandQuery(commandControlContext, cliCommand);
				if (statsuResult != Status.OK_STATUS) {
					Activator.getDefault().getLog().warn("Warning: Monitor command failed: " + cliCommand); //$NON-NLS-1$
					return statsuResult;
				}
			}

			// execute download
			Set<IExecutionDMContext> clearedContexts = new HashSet<>();
			for (IDownloadModuleItem downloadModule : downloadModules) {
				// Each module resolves its own core's context, falling back to the single-core
				// context.
				IExecutionDMContext exeCtxCore = getExecutionContext(session, downloadModule.getCore());
				if (exeCtxCore == null) {
					exeCtxCore = exeCtxtSingleCore;
				}
				ICommandControlDMContext cmdCtxCore = DMContexts.getAncestorOfType(exeCtxCore, ICommandControlDMContext.class);

				if ((exeCtxCore == null) || (cmdCtxCore == null)) { //NOSONAR
					statsuResult = new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", "Cannot get necessary contexts for download process");
					Activator.getDefault().getLog().error(statsuResult.getMessage());
					break;
				}

				// On a multicore device GDB is switched to the module's inferior before its load
				// and symbol commands; a core without an inferior, or a failed switch, stops the
				// loop.
				if ((multicoreService != null) && multicoreService.isMulticoreDevice()) {
					String inferior = multicoreService.getProcessInferior(downloadModule.getCore());
					if (inferior == null) {
						statsuResult = new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", "Failed to get inferior");
						Activator.getDefault().getLog().error(statsuResult.getMessage());
						break;
					}

						statsuResult = GdbDSFSetInferiorQuery.getDefault().doSetInferiorQuery(cmdCtxCore, inferior);
						if (statsuResult != Status.OK_STATUS) {
							Activator.getDefault().getLog().error("Failed to set inferior"); //$NON-NLS-1$
							break;
						}
				}

				// A program-binary module uses the launch's program file; otherwise the module
				// path has variable placeholders expanded and project-relative paths made
				// absolute.
				String fileName = EMPTY_STRING;
				if (downloadModule.getProgramBinary()) {
					fileName = DownloadModuleHelper.getProgramBinaryName(launchConfig, true, false);
				} else {
					fileName = DownloadModuleHelper.tryConvertVariablePlaceholders(downloadModule.getFilePath());
					fileName = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(fileName, launchConfig);
				}

				// A missing name stops the loop with an error status; later modules are not
				// processed.
				if ((fileName == null) || fileName.isEmpty()) {
					statsuResult = new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", "Failed to get download file name");
					Activator.getDefault().getLog().error(statsuResult.getMessage());
					break;
				}
				// Backslashes become forward slashes before the path goes into GDB commands, e.g.
				// C:\w\a.elf becomes C:/w/a.elf.
				fileName = fileName.replace("\\", "/"); //$NON-NLS-1 $
				// A bare offset gets a 0x prefix, e.g. 1000 becomes 0x1000; an empty offset stays
				// empty for the load.
				String offset = downloadModule.getOffset();

				if (!offset.isEmpty() && !offset.startsWith("0x")) { //$NON-NLS-N$
					offset = "0x" + offset;
				}

				if (downloadModule.getLoadImage()) {
					// The image is loaded only when the module asks for it; a failed load stops
					// the loop.
					statsuResult = GdbDSFLoadQuery.getDefault().doLoadQuery(cmdCtxCore, fileName, offset);
					if (statsuResult != Status.OK_STATUS) {
						Activator.getDefault().getLog().error("Download operation failed: " + fileName); //$NON-NLS-N$
						break;
					}
				}

				// The symbol table is cleared once for each core's context, before its first
				// module, so the symbols of all modules loaded after it remain.
				if (clearSymbolTable && clearedContexts.add(exeCtxCore)) {
					statsuResult = GdbDSFTargetSymbolDownloadQuery.getDefault().doSymbolDownloadQuery(cmdCtxCore, null);
					if (statsuResult != Status.OK_STATUS) {
						Activator.getDefault().getLog().error("Clear symbol table failed"); //$NON-NLS-1$
						break;
					}
				}

				// For symbols an empty offset becomes 0x0 and a + prefix is added, and the
				// add-symbol query receives all followed by it; e.g. offset 1000 gives 0x1000 for
				// the load and all+0x1000 here.
				if (downloadModule.getLoadSymbols()) {
					if (offset == null || offset.isEmpty()) {
						offset = "0x0";
					}
					offset = "+" + offset;
					// Without a full clear, symbols previously loaded from the same file are
					// removed first; a failure there is only logged and loading continues.
					if (!clearSymbolTable) {
						if (GdbDSFRemoveSymbolQuery.getDefault().doRemoveFileSymbolQuery(cmdCtxCore, fileName) != Status.OK_STATUS) {
							Activator.getDefault().getLog().error("Download symbols failed: " + fileName); //$NON-NLS-N$
						}
					}
					// A failed symbol load stops the loop with that status.
					statsuResult = GdbDSFAddSymbolQuery.getDefault().doAddSymbolQuery(cmdCtxCore, fileName, "all" + offset);
					if (statsuResult != Status.OK_STATUS) {
						Activator.getDefault().getLog().error("Download symbols failed: " + fileName); //$NON-NLS-N$
						break;
					}
				}
			}

			// run download end CLI commands
			for (String cliCommand : downloadEndCommands) {
				// End commands run even after a failed module; their failures are only logged and
				// do not change the returned status.
				if (GdbDSFCLICommandQuery.getDefault().doCLICommandQuery(commandControlContext, cliCommand) != Status.OK_STATUS) {
					Activator.getDefault().getLog().warn("Warning: Monitor command failed: " + cliCommand); //$NON-NLS-1$
				}
			}

			// perform CPU reset if needed
			if (HardwareDebugUtils.isResetAfterReloadChecked(launchConfig)) {
				// When the launch asks for reset after reload, the reset uses the first module's
				// contexts.
				GdbResetHandler.doGdbResetQuery(commandControlContext, executionContext, session);
			}

			// On multicore devices the event is tied to the first module's context, otherwise to
			// the single-core context.
			if ((multicoreService != null) && multicoreService.isMulticoreDevice()) {
				notifyDownloadCompleted(session, executionContext, downloadModules);
			} else {
				notifyDownloadCompleted(session, exeCtxtSingleCore, downloadModules);
			}

			return statsuResult;
		}

		/**
		 * DSF services are read on the session executor, so the tracker lookup runs in a Query
		 * submitted there while the job thread blocks in get(); a failure is logged and gives
		 * null.
		 */
		private IMulticoreService getMulticoreService(DsfSession session) {
			Query<IMulticoreService> query = new Query<IMulticoreService>() {
				@Override
				protected void execute(DataRequestMonitor<IMulticoreService> drm) {
					drm.setData(tracker.getService(IMulticoreService.class));
					drm.done();
				}
			};
			try {
				session.getExecutor().execute(query);
				return query.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
				return null;
			}
		}

		/**
		 * With no target module, every module enabled in the launch configuration is taken;
		 * otherwise one item is built from the given details. Items are kept only when their core
		 * is empty, No core, or among the cores enabled on this session, so modules for other
		 * cores are dropped without notice.
		 */
		private List<IDownloadModuleItem> getDownloadableModules(DsfSession session, DownloadModuleDetails targetDownloadModule) {
			List<IDownloadModuleItem> allDownloadModules = new ArrayList<>();
			if (targetDownloadModule == null) {
				allDownloadModules.addAll(DownloadModuleHelper.getEnabledDownloadModulesList(launchConfig));
			} else { // get specified loadmodule
				DownloadModuleItem downloadModuleItem = new DownloadModuleItem();
				downloadModuleItem.setFilePath(targetDownloadModule.getFilePath());
				downloadModuleItem.setOffset(targetDownloadModule.getOffset());
				downloadModuleItem.setLoadImage(targetDownloadModule.getLoadImage());
				downloadModuleItem.setLoadSymbols(targetDownloadModule.getLoadSymbols());
				downloadModuleItem.setCore(targetDownloadModule.getCore());
				allDownloadModules.add(downloadModuleItem);
			}

			List<String> coresOnSession = getAvailableCores(session);
			List<IDownloadModuleItem> downloadModules = new ArrayList<>();
			for (IDownloadModuleItem downloadModule : allDownloadModules) {
				String coreName = downloadModule.getCore();
				if (coreName.isEmpty() || "No core".equals(coreName) || coresOnSession.contains(coreName)) {
					downloadModules.add(downloadModule);
				}
			}
			return downloadModules;
		}

		/**
		 * Cores enabled on this session per the multicore service; empty when the service is
		 * unavailable, which then admits only modules without a core.
		 */
		private List<String> getAvailableCores(DsfSession session) {
			List<String> cores = new ArrayList<>();
			IMulticoreService multicoreService = getMulticoreService(session);
			if (multicoreService != null) {
				cores.addAll(Arrays.asList(multicoreService.getEnabledCoresOnThisSession()));
			}
			return cores;
		}

		/**
		 * Asks the processes service for the processes being debugged under the command control
		 * context and returns the first entry that is itself an execution context, or null.
		 * Because rm is the parent of the nested monitor, a failed lookup completes the query with
		 * an error and get() throws, which is logged and gives null.
		 */
		private IExecutionDMContext getExecutionContext(DsfSession session) {
			Query<IExecutionDMContext> getExecCtxsQuery = new Query<IRunControl.IExecutionDMContext>() {
				@Override
				protected void execute(final DataRequestMonitor<IExecutionDMContext> rm) {

					// get necessary services
					final IGDBProcesses gDBProcesses = tracker.getService(IGDBProcesses.class);
					final ICommandControlService commandControl = tracker.getService(ICommandControlService.class);
					if ((commandControl == null) || (gDBProcesses == null)) {
						rm.setData(null);
						rm.done();
						return;
					}

					// get context for current process
					session.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {
							gDBProcesses.getProcessesBeingDebugged(
									commandControl.getContext(),
									new DataRequestMonitor<IDMContext[]>(session.getExecutor(), rm) {
										@Override
										protected void handleSuccess() {
											// Data starts as null, so an empty list or a list
											// without execution contexts yields null.
											rm.setData((IExecutionDMContext)null);
											for (IDMContext dmc : getData()) {
												if (dmc instanceof IExecutionDMContext) {
													rm.setData((IExecutionDMContext)dmc);
													break;
												}
											}
											rm.done();
										}
									});
						}
					});
				}
			};
			try {
				session.getExecutor().execute(getExecCtxsQuery);
				return getExecCtxsQuery.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
				return null;
			}
		}

		/**
		 * Returns the execution context of the container whose MI group id equals the process name
		 * the multicore service gives for the core; e.g. if the core maps to i2, the container
		 * with group id i2 is returned. Null on a device that is not multicore or when no
		 * container matches.
		 */
		private IExecutionDMContext getExecutionContext(DsfSession session, final String core) {

			Query<IExecutionDMContext> getExecCtxsQuery = new Query<IRunControl.IExecutionDMContext>() {
				@Override
				protected void execute(final DataRequestMonitor<IExecutionDMContext> rm) {

					IMulticoreService multicoreService = tracker.getService(IMulticoreService.class);
					if ((multicoreService == null) || !multicoreService.isMulticoreDevice()) {
						rm.setData(null);
						rm.done();
						return;
					}

					// get necessary services
					final IGDBProcesses gDBProcesses = tracker.getService(IGDBProcesses.class);
					final ICommandControlService commandControl = tracker.getService(ICommandControlService.class);
					if ((commandControl == null) || (gDBProcesses == null)) {
						rm.setData(null);
						rm.done();
						return;
					}

					// get context for current process
					session.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {
							gDBProcesses.getProcessesBeingDebugged(
									commandControl.getContext(),
									new DataRequestMonitor<IDMContext[]>(session.getExecutor(), rm) {
										@Override
										protected void handleSuccess() {
											rm.setData((IExecutionDMContext) null);
											for (IDMContext dmc : getData()) {
												IExecutionDMContext execCtx = DMContexts.getAncestorOfType(dmc, IExecutionDMContext.class);
												// Only execution contexts that are MI containers
												// carry a group id to compare.
												if ((execCtx != null) && (execCtx instanceof IMIContainerDMContext)) {
													IMIContainerDMContext ctx = (IMIContainerDMContext) execCtx;
													String groupId = ctx.getGroupId();
													String inferior = multicoreService.getProcessName(core);
													if ((inferior != null) && !inferior.isEmpty() && inferior.equals(groupId)) {
														rm.setData(execCtx);
														break;
													}
												}
											}
											rm.done();
										}
									});
						}
					});
				}
			};
			try {
				session.getExecutor().execute(getExecCtxsQuery);
				return getExecCtxsQuery.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
				return null;
			}
		}

		/**
		 * Builds one TargetGroupDownloadDoneEvent listing each module with its file and what was
		 * loaded: image only is Module, symbols only is Symbols, and anything else, including
		 * neither flag, is Both. Nothing is dispatched when the context has no GDBControlDMContext
		 * ancestor.
		 */
		private void notifyDownloadCompleted(DsfSession session, IExecutionDMContext executionContext, List<IDownloadModuleItem> downloadModules) {
			GDBControlDMContext containerDmc = DMContexts.getAncestorOfType(executionContext, GDBControlDMContext.class);
			if (containerDmc == null) {
				return;
			}

			TargetGroupDownloadDoneEvent tgddEvent = new TargetGroupDownloadDoneEvent(containerDmc);
			for (IDownloadModuleItem downloadModule : downloadModules) {
				String filename = downloadModule.getFilePath();
				if ((filename != null) && !filename.isEmpty()) {
					filename = DownloadModuleHelper.tryConvertVariablePlaceholders(filename);
				}
				// A program-binary module is reported under the launch's program file name,
				// replacing any path it holds.
				if (downloadModule.getProgramBinary()) {
					filename = DownloadModuleHelper.getProgramBinaryName(launchConfig, true, false);
				}
				DownloadType downLoadType = DownloadType.Both;
				if (downloadModule.getLoadImage()
						&& !downloadModule.getLoadSymbols()) {
					downLoadType = DownloadType.Module;
				} else if (!downloadModule.getLoadImage()
						&& downloadModule.getLoadSymbols()) {
					downLoadType = DownloadType.Symbols;
				}
				tgddEvent.addModule(filename, downLoadType);
			}
			session.dispatchEvent(tgddEvent, new Hashtable<>());
		}
	}

	/**
	 * Runs the download job and waits in join, so the answer is the job's final status: OK gives
	 * true, while errors and warnings such as no module to download give false. Null means no such
	 * session, and false also covers a session without a launch configuration; the tracker is
	 * disposed after the job ends.
	 */
	@Override
	public Boolean downloadLoadmodule(String sessionId, DownloadModuleDetails downloadModule, boolean clearSymbolTable) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			ILaunch launch = session.getModelAdapter(ILaunch.class);
			ILaunchConfiguration launchConfig = (launch == null) ? null : launch.getLaunchConfiguration();
			if (launchConfig != null) {
				DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), sessionId);
				try {
					LoadModuleDownloadJob downloadJob = new LoadModuleDownloadJob(sessionId, launchConfig, tracker, downloadModule, clearSymbolTable);
					downloadJob.setUser(false);
					downloadJob.schedule();
					downloadJob.join();
					return downloadJob.getResult().isOK();
				} catch (Exception e) {
					Activator.getDefault().getLog().error(e.getMessage(), e);
				}
				finally {
					tracker.dispose();
				}
			}
			return false;
		}
		return null;
	}

	/**
	 * Null for an unknown session id; false when the session has no launch or terminate throws.
	 */
	@Override
	public Boolean terminateDebugSession(String sessionId) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			Boolean result = false;
			ILaunch launch = session.getModelAdapter(ILaunch.class);
			if (launch != null) {
				try {
					launch.terminate();
					result = true;
				} catch (DebugException e) {
				}
			}
			return result;
		}
		return null;
	}

	@Override
	public void sessionStarted(DsfSession session) {
		session.addServiceEventListener(this, null);
		notifyTargetStatusChanged(session.getId(), "launched");
	}

	/**
	 * Unsubscribes from the session's service events and announces terminated.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		session.removeServiceEventListener(this);
		notifyTargetStatusChanged(session.getId(), "terminated");
	}

	/**
	 * Reports suspended and stops every reminder of the session; the resumed handler starts them
	 * again.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent event) {
		String sessionID = event.getDMContext().getSessionId();
		notifyTargetStatusChanged(sessionID, "suspended");

		// stop the reminders while session is suspended
		reminderManager.getReminders(sessionID).stream().forEach(remider -> remider.stop());
	}

	/**
	 * Reports resuming before the target actually resumes.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAboutToResumeDMEvent event) {
		notifyTargetStatusChanged(event.getDMContext().getSessionId(), "resuming");
	}

	/**
	 * Reports resumed and starts the session's reminders.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IResumedDMEvent event) {
		String sessionID = event.getDMContext().getSessionId();
		notifyTargetStatusChanged(sessionID, "resumed");

		// start the reminder if session is resumed
		reminderManager.getReminders(sessionID).stream().forEach(remider -> remider.start());
	}

	/**
	 * Reports downloaded for download-done events of the session.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ITargetGroupDownloadDoneDMEvent event) {
		notifyTargetStatusChanged(event.getDMContext().getSessionId(), "downloaded");
	}

	/**
	 * Reports reset when the target reset completes.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ITargetResetDoneDMEvent event) {
		notifyTargetStatusChanged(event.getDMContext().getSessionId(), "reset");
	}

	/**
	 * Each notice runs on a new thread that iterates all registered clients, so the thread that
	 * raised the event does not wait for client callbacks; notices from different events may reach
	 * a client in any order.
	 */
	private void notifyTargetStatusChanged(final String sessionId, final String event) {
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				for (IClient client : clientSet) {
					client.targetStatusChanged(sessionId, event);
				}
			}
		};
		(new Thread(notify)).start();
	}

	/**
	 * Runs SetSuspendedQuery on the session executor and blocks for its answer; a failed or
	 * interrupted query is logged and gives false, an unknown session null. waitBreak and coreName
	 * are handed to the query unchanged.
	 */
	private Boolean setSuspended(DsfSession session, boolean suspend, boolean waitBreak, String coreName) {
		if (session != null) {
			Boolean result = false;
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				SetSuspendedQuery query = new SetSuspendedQuery(session, tracker, suspend, waitBreak, coreName);
				session.getExecutor().execute(query);
				result = query.get();
			} catch (InterruptedException | ExecutionException e) {
				ILog.of(IntegrationServerDsfGdb.class).error("An exception occurred while executing resume or suspend", e);
			} finally {
				tracker.dispose();
			}
			return result;
		}
		return null;
	}

	@Override
	public Boolean resumeDebugSession(String sessionId) {
		return resumeDebugSession(sessionId, false);
	}

	@Override
	public Boolean resumeDebugSession(String sessionId, boolean waitBreak) {
		return resumeDebugSession(sessionId, waitBreak, null);
	}

	/**
	 * Resumes through setSuspended with suspend false; a null coreName is passed on as is.
	 */
	@Override
	public Boolean resumeDebugSession(String sessionId, boolean waitBreak, String coreName) {
		return setSuspended(DsfSession.getSession(sessionId), false, waitBreak, coreName);
	}

	/**
	 * Reads the run state first, and null (no session or a failed query) is returned as is. Then
	 * monitor reset is sent, and if the target was suspended, monitor skip_continue followed by
	 * continue. The first command that does not succeed ends the sequence with its own result.
	 */
	@Override
	public Boolean resetDebugSession(String sessionId) {
		// check suspend status to restore it after the reset
		Boolean suspended = isDebugSessionSuspended(sessionId);
		if (suspended == null) {
			return null;
		}

		// reset the target
		Boolean resetResult = executeDebugCommand(sessionId, "monitor reset");
		// executeDebugCommand returns autoboxed results, which are the canonical Boolean.TRUE and
		// FALSE instances, so this identity check separates true from false and null.
		if (resetResult != Boolean.TRUE) {
			return resetResult;
		}

		// restore the suspend status
		if (suspended) {
			Boolean skipResult = executeDebugCommand(sessionId, "monitor skip_continue");
			if (skipResult != Boolean.TRUE) {
				return skipResult;
			}
			return executeDebugCommand(sessionId, "continue");
		}

		return true;
	}

	@Override
	public Boolean suspendDebugSession(String sessionId) {
		return suspendDebugSession(sessionId, null);
	}

	@Override
	public Boolean suspendDebugSession(String sessionId, String coreName) {
		// Suspends through setSuspended with waitBreak false.
		return setSuspended(DsfSession.getSession(sessionId), true, false, coreName);
	}

	/**
	 * Terminated covers both an unknown session and a failed suspend query, since both make
	 * isDebugSessionSuspended null.
	 */
	@Override
	public String getDebugSessionStatus(String sessionId) {

		Boolean suspended = isDebugSessionSuspended(sessionId);

		if (suspended != null) {
			return suspended ? "Suspended" : "Running";
		}

		return "Terminated";
	}

	@Override
	public Boolean isDebugSessionSuspended(String sessionId) {
		return isDebugSessionSuspended(sessionId, null);
	}

	@Override
	public Boolean isDebugSessionSuspended(String sessionId, String coreName) {
		return getSuspended(DsfSession.getSession(sessionId), coreName);
	}

	/**
	 * Finds the first debugged process, then the first thread within its container, and steps that
	 * thread's execution context. Each nested monitor has rm as parent, so a failure at any stage
	 * completes the query with that error, and an empty process or thread list sets an explicit
	 * error status.
	 */
	private class StepQuery extends Query<Boolean> {
		private DsfServicesTracker tracker;
		private StepType type;

		public StepQuery(DsfServicesTracker tracker, StepType type) {
			this.tracker = tracker;
			this.type = type;
		}

		@Override
		protected void execute(final DataRequestMonitor<Boolean> rm) {

			final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);

			final IProcesses processesService = tracker.getService(IProcesses.class);
			processesService.getProcessesBeingDebugged(
					commandControlService.getContext(),
					new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							final IDMContext[] data = getData();
							if ((data != null) && (data.length > 0)) {
								IDMContext processContext = data[0];
								IContainerDMContext containerContext = DMContexts.getAncestorOfType(processContext, IContainerDMContext.class);
								processesService.getProcessesBeingDebugged(
										containerContext,
										new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
											@Override
											protected void handleSuccess() {
												final IRunControl runControlService = tracker.getService(IRunControl.class);
												IDMContext[] data = getData();
												if ((data != null) && (data.length > 0)) {
													IDMContext threadContext = data[0];
													IExecutionDMContext executionContext = DMContexts.getAncestorOfType(threadContext, IExecutionDMContext.class);
													runControlService.step(executionContext, type, new RequestMonitor(runControlService.getExecutor(), rm));
												} else {
													rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", NO_THREAD_CONTEXT_MESSAGE));
													rm.done();
												}
											}
										});
							} else {
								rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", NO_PROCESS_CONTEXT_MESSAGE));
								rm.done();
							}
						}
					});
		}
	};

	/**
	 * Steps only a suspended session; otherwise false is returned without sending anything. True
	 * means the step query completed without error; a failed or interrupted query gives false and
	 * an unknown session null.
	 */
	private Boolean step(DsfSession session, StepType type) {
		if (session != null) {
			Boolean result = false;
			if (getSuspended(session)) {
				DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
				try {
					StepQuery query = new StepQuery(tracker, type);
					session.getExecutor().execute(query);
					query.get();
					result = true;
				} catch (InterruptedException | ExecutionException e) {
				}
				finally {
					tracker.dispose();
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * INSTRUCTION mode steps into by machine instruction, any other mode by source line.
	 */
	@Override
	public Boolean stepIn(String sessionId, SteppingMode steppingMode) {
		return step(DsfSession.getSession(sessionId), steppingMode == SteppingMode.INSTRUCTION
				? StepType.INSTRUCTION_STEP_INTO : StepType.STEP_INTO);
	}

	/**
	 * INSTRUCTION mode returns by instruction step, any other mode by source-level step return.
	 */
	@Override
	public Boolean stepOut(String sessionId, SteppingMode steppingMode) {
		return step(DsfSession.getSession(sessionId), steppingMode == SteppingMode.INSTRUCTION
				? StepType.INSTRUCTION_STEP_RETURN : StepType.STEP_RETURN);
	}

	/**
	 * INSTRUCTION mode steps over by instruction, any other mode by source line.
	 */
	@Override
	public Boolean stepOver(String sessionId, SteppingMode steppingMode) {
		return step(DsfSession.getSession(sessionId), steppingMode == SteppingMode.INSTRUCTION
				? StepType.INSTRUCTION_STEP_OVER : StepType.STEP_OVER);
	}

	/**
	 * Scans all CDT breakpoints for an address breakpoint whose marker has the CDT
	 * address-breakpoint type, sits on the given resource and holds the given address; the stored
	 * address text is reparsed with Addr64 so comparison is by value. Returns the first match or
	 * null.
	 */
	private static ICAddressBreakpoint addressBreakpointExists(IResource resource, IAddress address) throws CoreException {
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint[] breakpoints = manager.getBreakpoints(CDIDebugModel.getPluginIdentifier());
		for (int i = 0; i < breakpoints.length; i++) {
			if (breakpoints[i] instanceof ICAddressBreakpoint) {
				ICAddressBreakpoint breakpoint = (ICAddressBreakpoint)breakpoints[i];
				if (breakpoint.getMarker().getType().equals("org.eclipse.cdt.debug.core.cAddressBreakpointMarker") &&
						breakpoint.getMarker().getResource().equals(resource) &&
						breakpoint.getAddress() != null &&
						address.equals(new Addr64(breakpoint.getAddress()))) {
					return breakpoint;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan for function breakpoints, matched by exact function name string on the given
	 * resource.
	 */
	private static ICFunctionBreakpoint functionBreakpointExists(IResource resource, String function) throws CoreException {
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint[] breakpoints = manager.getBreakpoints(CDIDebugModel.getPluginIdentifier());
		for (int i = 0; i < breakpoints.length; i++) {
			if (breakpoints[i] instanceof ICFunctionBreakpoint) {
				ICFunctionBreakpoint breakpoint = (ICFunctionBreakpoint)breakpoints[i];
				if (breakpoint.getMarker().getType().equals("org.eclipse.cdt.debug.core.cFunctionBreakpointMarker") &&
						breakpoint.getMarker().getResource().equals(resource) &&
						breakpoint.getFunction() != null &&
						breakpoint.getFunction().equals(function)) {
					return breakpoint;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a regular, enabled, unconditional address breakpoint on the workspace root unless
	 * one already exists there at that address; an existing one or a CoreException gives false.
	 */
	@Override
	public Boolean addAddressBreakpoint(BigInteger address) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		try {
			IAddress addr = new Addr64(address);
			ICAddressBreakpoint breakpoint = addressBreakpointExists(resource, addr);
			if (breakpoint == null) {
				CDIDebugModel.createAddressBreakpoint(null, // file path
						null, // breakpoint target
						resource, // resource
						ICBreakpointType.REGULAR, // type
						addr, // address
						true, // enable
						0, // ignore count
						EMPTY_STRING, // condition
						true); // register
				return true;
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Returns the new breakpoint's position in the manager's current CDT breakpoint array, the
	 * numbering getAllBreakpoints reports, or -1 when one already exists at the address or
	 * creation fails. A type other than HARDWARE or SOFTWARE stays REGULAR and temporary ORs in
	 * the TEMPORARY bit, e.g. HARDWARE with temporary gives HARDWARE|TEMPORARY.
	 */
	@Override
	public int addAddressBreakpoint(BigInteger address, BreakpointType breakpointType, boolean temporary) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		try {
			IAddress addr = new Addr64(address);
			ICAddressBreakpoint breakpoint = addressBreakpointExists(resource, addr);
			if (breakpoint != null) {
				return -1;
			}
			int bpType = ICBreakpointType.REGULAR;
			if (breakpointType == BreakpointType.HARDWARE) {
				bpType = ICBreakpointType.HARDWARE;
			} else if (breakpointType == BreakpointType.SOFTWARE) {
				bpType = ICBreakpointType.SOFTWARE;
			}
			if (temporary) {
				bpType |= ICBreakpointType.TEMPORARY;
			}
			breakpoint = CDIDebugModel.createAddressBreakpoint(null, // file path
					null, // breakpoint target
					resource, // resource
					bpType, // type
					addr, // address
					true, // enable
					0, // ignore count
					EMPTY_STRING, // condition
					true); // register
			// get index of added breakpoint
			List<IBreakpoint> breakpoints = Arrays.asList(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(CDIDebugModel.getPluginIdentifier()));
			return breakpoints.indexOf(breakpoint);
		} catch (Exception e) {
			Activator.getDefault().getLog().error(e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Same pattern as addAddressBreakpoint, keyed by function name: a regular enabled breakpoint
	 * on the workspace root, false when one already exists or creation fails.
	 */
	@Override
	public Boolean addFunctionBreakpoint(String functionName) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		try {
			ICFunctionBreakpoint breakpoint = functionBreakpointExists(resource, functionName);
			if (breakpoint == null) {
				CDIDebugModel.createFunctionBreakpoint(
						null, // breakpoint target
						resource, // resource
						ICBreakpointType.REGULAR, // type
						functionName, // function name
						-1, // char start
						-1, // char end
						-1, // line number
						true, // enable
						0, // ignore count
						EMPTY_STRING, // condition
						true); // register
				return true;
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Resolves CDT variables in sourceFile with no configuration, maps the path to a workspace
	 * file and adds a regular enabled line breakpoint unless one exists at that line; a path
	 * outside the workspace gives false.
	 */
	@Override
	public Boolean addLineBreakpoint(String sourceFile, BigInteger sourceLine) {
		try {
			IPath sourcePath = new Path(CCorePlugin.getDefault().getCdtVariableManager().resolveValue(sourceFile,
					EMPTY_STRING, null, null));
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(sourcePath);
			if ((resource != null) && resource.exists()) {
				ICLineBreakpoint breakpoint = CDIDebugModel.lineBreakpointExists(sourcePath.toOSString(), resource, sourceLine.intValue());
				if (breakpoint == null) {
					CDIDebugModel.createLineBreakpoint(sourcePath.toOSString(), // filepath
							resource, // resource
							ICBreakpointType.REGULAR, // type
							sourceLine.intValue(), // line number
							true, // enable
							0, // ignore count
							EMPTY_STRING, // condition
							true ); // register
					return true;
				}
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Removes the matching address breakpoint and deletes its marker; false when none matches or
	 * removal fails.
	 */
	@Override
	public Boolean removeAddressBreakpoint(BigInteger address) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		try {
			ICAddressBreakpoint breakpoint = addressBreakpointExists(resource, new Addr64(address));
			if (breakpoint != null) {
				DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(breakpoint, true);
				return true;
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Removes the matching function breakpoint; false when none matches or removal fails.
	 */
	@Override
	public Boolean removeFunctionBreakpoint(String functionName) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		try {
			ICFunctionBreakpoint breakpoint = functionBreakpointExists(resource, functionName);
			if (breakpoint != null) {
				DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(breakpoint, true);
				return true;
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Same path resolution as addLineBreakpoint, then removes the breakpoint at that line if
	 * present.
	 */
	@Override
	public Boolean removeLineBreakpoint(String sourceFile, BigInteger sourceLine) {
		try {
			IPath sourcePath = new Path(CCorePlugin.getDefault().getCdtVariableManager().resolveValue(sourceFile,
					EMPTY_STRING, null, null));
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(sourcePath);
			if ((resource != null) && resource.exists()) {
				ICLineBreakpoint breakpoint = CDIDebugModel.lineBreakpointExists(sourcePath.toOSString(), resource, sourceLine.intValue());
				if (breakpoint != null) {
					DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(breakpoint, true);
					return true;
				}
			}
		} catch (CoreException e) {
		}
		return false;
	}

	/**
	 * Removes every CDT breakpoint in the workspace, whichever way it was created, deleting their
	 * markers.
	 */
	@Override
	public Boolean removeAllBreakpoints() {
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint[] breakpoints = manager.getBreakpoints(CDIDebugModel.getPluginIdentifier());
		try {
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(breakpoints, true);
			return true;
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * The index is the position in the manager's full CDT breakpoint array, so skipped tracepoints
	 * and dynamic printfs still count and the numbers match addAddressBreakpoint's. Type defaults
	 * to REGULAR and non-temporary; HARDWARE is tested before SOFTWARE, so both bits report
	 * HARDWARE. Location is the address, the function, or file:line such as main.c:42.
	 */
	@Override
	public List<IBreakpointDetails> getAllBreakpoints() {
		try {
			List<IBreakpointDetails> result = new ArrayList<>();
			IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(CDIDebugModel.getPluginIdentifier());
			for (int i = 0; i < breakpoints.length; i++) {
				if (breakpoints[i] instanceof ICLineBreakpoint) {
					// trace-/ dynamic printf-/ points also implements ICLineBreakpoint, ignore them
					if (!(breakpoints[i] instanceof ICDynamicPrintf) && !(breakpoints[i] instanceof ICTracepoint)) {
						ICLineBreakpoint breakpoint = (ICLineBreakpoint)breakpoints[i];
						BreakpointDetails breakpointDetails = new BreakpointDetails();
						breakpointDetails.setIndex(i);
						breakpointDetails.setEnabled(breakpoint.isEnabled());
						breakpointDetails.setType(BreakpointType.REGULAR);
						breakpointDetails.setTemporary(false);
						if (breakpoint instanceof ICBreakpointType) {
							int type = ((ICBreakpointType)breakpoint).getType();
							if ((type & ICBreakpointType.HARDWARE) == ICBreakpointType.HARDWARE) {
								breakpointDetails.setType(BreakpointType.HARDWARE);
							} else if ((type & ICBreakpointType.SOFTWARE) == ICBreakpointType.SOFTWARE) {
								breakpointDetails.setType(BreakpointType.SOFTWARE);
							}
							breakpointDetails.setTemporary((type & ICBreakpointType.TEMPORARY) == ICBreakpointType.TEMPORARY);
						}
						if (breakpoint instanceof ICAddressBreakpoint) {
							breakpointDetails.setLocation(breakpoint.getAddress());
						} else if (breakpoint instanceof ICFunctionBreakpoint) {
							breakpointDetails.setLocation(breakpoint.getFunction());
						} else {
							breakpointDetails.setLocation(String.format("%s:%s", breakpoint.getFileName(), breakpoint.getLineNumber()));
						}
						result.add(breakpointDetails);
					}
				}
			}
			return result;
		} catch (Exception e) {
			Activator.getDefault().getLog().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Skipping disables the breakpoint manager as a whole, leaving each breakpoint's own enabled
	 * flag unchanged.
	 */
	@Override
	public Boolean skipAllBreakpoints(boolean skip) {
		try {
			DebugPlugin.getDefault().getBreakpointManager().setEnabled(!skip);
			return true;
		} catch (Exception e) {
			Activator.getDefault().getLog().error(e.getMessage(), e);
			return false;
		}
	}

	private Boolean getSuspended(DsfSession session) {
		return getSuspended(session, null);
	}

	/**
	 * Runs GetSuspendedQuery on the executor; null for no session and also when the query fails or
	 * is interrupted, so callers have to tell null apart from false.
	 */
	private Boolean getSuspended(DsfSession session, String coreName) {
		Boolean result = null;
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetSuspendedQuery query = new GetSuspendedQuery(tracker, coreName);
				session.getExecutor().execute(query);
				result = query.get();
			} catch (InterruptedException | ExecutionException e) {
				ILog.of(IntegrationServerDsfGdb.class).error("An exception occurred while getting suspend", e);
			} finally {
				tracker.dispose();
			}
			return result;
		}
		return result;
	}

	/**
	 * Reads count bytes (word size 1) from the memory context of the first debugged process. The
	 * cache is flushed first when the memory service supports caching, so the read goes to the
	 * memory service afresh.
	 */
	private class GetMemoryQuery extends Query<MemoryByte[]> {
		private final IAddress address;
		private final int count;
		private DsfServicesTracker tracker;

		public GetMemoryQuery(DsfServicesTracker tracker, IAddress address, int count) {
			this.count = count;
			this.address = address;
			this.tracker = tracker;
		}

		@Override
		protected void execute(final DataRequestMonitor<MemoryByte[]> rm) {

			final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);

			final IProcesses processesService = tracker.getService(IProcesses.class);
			processesService.getProcessesBeingDebugged(
					commandControlService.getContext(),
					new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							final IMemory memoryService = tracker.getService(IMemory.class);
							IDMContext[] data = getData();
							if ((data != null) && (data.length > 0)) {
								IDMContext processContext = data[0];
								IMemoryDMContext memoryContext = DMContexts.getAncestorOfType(processContext, IMemoryDMContext.class);
								if (memoryService instanceof ICachingService) {
									((ICachingService)memoryService).flushCache(memoryContext);
								}
								memoryService.getMemory(
										memoryContext,
										address,
										0, // offset
										1, // word size
										count, // count; units = word size
										new DataRequestMonitor<MemoryByte[]>(memoryService.getExecutor(), rm) {
											@Override
											protected void handleSuccess() {
												rm.setData(getData());
												rm.done();
											}
										});
							} else {
								rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", NO_PROCESS_CONTEXT_MESSAGE));
								rm.done();
							}
						}
					});
		}
	};

	/**
	 * A failed or interrupted query is swallowed and gives null, the same as an unknown session.
	 */
	private MemoryByte[] getMemory(String sessionId, IAddress address, int count) {
		DsfSession session = DsfSession.getSession(sessionId);
		MemoryByte[] result = null;
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetMemoryQuery query = new GetMemoryQuery(tracker, address, count);
				session.getExecutor().execute(query);
				result = query.get();
			} catch (InterruptedException | ExecutionException e) {
			}
			finally {
				tracker.dispose();
			}
		}
		return result;
	}

	/**
	 * The address is made with Addr32Factory, and each MemoryByte is reduced to its raw value,
	 * dropping its per-byte flags; null when the read fails.
	 */
	@Override
	public byte[] readMemory(String sessionId, BigInteger address, int count) {
		byte[] result = null;
		MemoryByte[] memoryBytes = getMemory(sessionId, new Addr32Factory().createAddress(address), count);
		if (memoryBytes != null) {
			result = new byte[memoryBytes.length];
			for (int n = 0; n < memoryBytes.length; n++) {
				result[n] = memoryBytes[n].getValue();
			}
			return result;
		}
		return result;
	}

	/**
	 * Writes count bytes from buffer at the address in the first debugged process's memory
	 * context; the nested RequestMonitor with rm as parent completes the query.
	 */
	private class SetMemoryQuery extends Query<MemoryByte[]> {
		private final IAddress address;
		private final int count;
		private final byte[] buffer;
		private DsfServicesTracker tracker;

		public SetMemoryQuery(DsfServicesTracker tracker, IAddress address, int count, byte[] buffer) {
			this.count = count;
			this.buffer = buffer;
			this.address = address;
			this.tracker = tracker;
		}

		@Override
		protected void execute(final DataRequestMonitor<MemoryByte[]> rm) {

			final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);

			final IProcesses processesService = tracker.getService(IProcesses.class);
			processesService.getProcessesBeingDebugged(
					commandControlService.getContext(),
					new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							final IMemory memoryService = tracker.getService(IMemory.class);
							IDMContext[] data = getData();
							if ((data != null) && (data.length > 0)) {
								IDMContext processContext = data[0];
								IMemoryDMContext memoryContext = DMContexts.getAncestorOfType(processContext, IMemoryDMContext.class);
								memoryService.setMemory(
										memoryContext,
										address,
										0, // offset
										1, // word size
										count, // count; units = word size
										buffer, // buffer
										new RequestMonitor(memoryService.getExecutor(), rm));
							} else {
								rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", NO_PROCESS_CONTEXT_MESSAGE));
								rm.done();
							}
						}
					});
		}
	};

	/**
	 * True once the write query completes, false on failure or interruption, null with no session.
	 */
	private Boolean setMemory(String sessionId, IAddress address, int count, byte[] buffer) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			boolean result = false;
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				SetMemoryQuery query = new SetMemoryQuery(tracker, address, count, buffer);
				session.getExecutor().execute(query);
				query.get();
				result = true;
			} catch (InterruptedException | ExecutionException e) {
			}
			finally {
				tracker.dispose();
			}
			return result;
		}
		return null;
	}

	@Override
	public Boolean writeMemory(String sessionId, BigInteger address, int count, byte[] buffer) {
		return setMemory(sessionId, new Addr32Factory().createAddress(address), count, buffer);
	}

	/**
	 * GetTargetEndiannessQuery runs on the executor; any exception is logged and, like a missing
	 * session, gives null.
	 */
	@Override
	public Boolean isBigEndianTarget(String sessionId) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetTargetEndiannessQuery query = new GetTargetEndiannessQuery(tracker);
				session.getExecutor().execute(query);
				return query.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			}
			finally {
				tracker.dispose();
			}
		}
		return null;
	}

	/**
	 * Collects type information through ICSLookupService on the executor and concatenates
	 * formatLineICS of each entry with no separator added. A null list gives null, while an empty
	 * list or a failed or interrupted query gives an empty string, since the exception is
	 * swallowed with line still empty.
	 */
	@Override
	public String getGlobalVariables(String sessionId) {
		String line = "";
		DsfSession session = DsfSession.getSession(sessionId);
		if (session == null) {
			return null;
		}
		DsfServicesTracker tracker = new DsfServicesTracker(Activator
				.getDefault().getBundle().getBundleContext(),
				session.getId());

		try {
			Query<ArrayList<ICSTypeInfo>> query = new Query<ArrayList<ICSTypeInfo>>() {

				@Override
				protected void execute(final DataRequestMonitor<ArrayList<ICSTypeInfo>> rm) {
					new ICSLookupService().get(session, tracker, rm);
				}
			};

			session.getExecutor().execute(query);
			ArrayList<ICSTypeInfo> types = query.get();
			if (types != null) {
				for (ICSTypeInfo type : types) {
					line += ICSLookupService.formatLineICS(type);
				}
			} else {
				return null;
			}
		} catch (InterruptedException | ExecutionException e) {
		} finally {
			tracker.dispose();
		}
		return line;
	}

	private String getExpression(String sessionId, String expression, String format) {
		return getExpression(sessionId, expression, format, null);
	}

	/**
	 * Evaluates the expression in the given format through GetFormattedExpressionQuery, with
	 * coreName passed on, null when absent; any failure or missing data gives null.
	 */
	private String getExpression(String sessionId, String expression, String format, String coreName) {
		DsfSession session = DsfSession.getSession(sessionId);
		String result = null;
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetFormattedExpressionQuery query = new GetFormattedExpressionQuery(tracker, expression, format, coreName);
				session.getExecutor().execute(query);
				IFormattedValues.FormattedValueDMData data = query.get();
				if (data != null) {
					result = data.getFormattedValue();
				}
			} catch (InterruptedException | ExecutionException e) {
			}
			finally {
				tracker.dispose();
			}
		}
		return result;
	}

	@Override
	public BigInteger getExpressionI(String session, String expression) {
		return getExpressionI(session, expression, null);
	}

	/**
	 * Reads the value in decimal and parses it as a signed BigInteger; text that is not a plain
	 * decimal integer gives null.
	 */
	@Override
	public BigInteger getExpressionI(String session, String expression, String coreName) {
		String value = getExpression(session, expression, IFormattedValues.DECIMAL_FORMAT,
				coreName);
		if (value != null) {
			try {
				return new BigInteger(value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Reads the value in binary and parses it base 2, so the bits are taken as an unsigned number;
	 * e.g. formatted text 11111111 gives 255.
	 */
	@Override
	public BigInteger getExpressionUI(String session, String expression) {
		String value = getExpression(session, expression, IFormattedValues.BINARY_FORMAT);
		if (value != null) {
			try {
				return new BigInteger(value, 2);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Reads the details format and takes the first token with StreamTokenizer: if it is a
	 * double-quoted string, its text (escapes such as \t decoded) is returned cut at the first
	 * NUL; e.g. "abc" gives abc. A first token of any other kind gives null.
	 */
	@Override
	public String getExpressionS(String session, String expression) {
		String value = getExpression(session, expression, IFormattedValues.DETAILS_FORMAT);
		if (value != null) {
			if (value.startsWith("'\\0'")) { // It is empty string.
				return EMPTY_STRING;
			}
			StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(value));
			try {
				tokenizer.nextToken();
				if (tokenizer.ttype == '"') {
					String result = tokenizer.sval;
					int nullIndex = result.indexOf(0);
					return (nullIndex == -1) ? result : result.substring(0, nullIndex);
				}
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Natural format parsed with Double.valueOf; text it cannot read, such as inf, gives null.
	 */
	@Override
	public Double getExpressionF(String session, String expression) {
		String value = getExpression(session, expression, IFormattedValues.NATURAL_FORMAT);
		if (value != null) {
			try {
				return Double.valueOf(value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Runs the size query, feeds its result into the type query, then formats the value for that
	 * type; any exception is logged and gives null.
	 */
	@Override
	public ExpressionInfoDetails getExpressionInfo(String sessionId, String expression) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetVariableSizeQuery querySize = new GetVariableSizeQuery(expression, tracker);
				session.getExecutor().execute(querySize);
				Integer size = querySize.get();

				GetVariableTypeQuery queryType = new GetVariableTypeQuery(expression, size, tracker);
				session.getExecutor().execute(queryType);
				String type = queryType.get();

				String value = getFormattedValue(sessionId, expression, type);
				return new ExpressionInfoDetails(size, type, value);
			} catch (Exception e) {
				Activator.getDefault().getLog().error("Error occurred during getting expression information", e);
			} finally {
				tracker.dispose();
			}
		}
		return null;
	}

	/**
	 * FLOAT values are normalised through Double, e.g. 1.50 becomes 1.5; other types are read in
	 * decimal and printed in base 16 without prefix, so 255 becomes ff and -1 stays -1. Unparsable
	 * text gives null.
	 */
	private String getFormattedValue(String sessionId, String expression, String type) {
		String result = null;

		try {
			if ("FLOAT".equals(type)) {
				String value = getExpression(sessionId, expression, IFormattedValues.NATURAL_FORMAT);
				if (value != null) {
					result = Double.valueOf(value).toString();
				}
			} else {
				String value = getExpression(sessionId, expression, IFormattedValues.DECIMAL_FORMAT);
				if (value != null) {
					result = new BigInteger(value).toString(16);
				}
			}
		} catch (NumberFormatException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Creates an expression context in the first debugged process and writes value in the given
	 * format; the nested RequestMonitor with rm as parent completes the query.
	 */
	private class SetFormattedExpressionQuery extends Query<IFormattedValues.FormattedValueDMData> {
		private final String expression;
		private final String format;
		private final String value;
		private DsfServicesTracker tracker;

		public SetFormattedExpressionQuery(DsfServicesTracker tracker, String expression, String value, String format) {
			this.expression = expression;
			this.format = format;
			this.tracker = tracker;
			this.value = value;
		}

		@Override
		protected void execute(final DataRequestMonitor<IFormattedValues.FormattedValueDMData> rm) {

			final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);

			final IProcesses processesService = tracker.getService(IProcesses.class);
			processesService.getProcessesBeingDebugged(
					commandControlService.getContext(),
					new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							final IExpressions expressionsService = tracker.getService(IExpressions.class);
							IDMContext[] data = getData();
							if ((data != null) && (data.length > 0)) {
								IDMContext processContext = data[0];
								IExpressionDMContext expressionContext = expressionsService.createExpression(processContext, expression);
								expressionsService.writeExpression(
										expressionContext,
										value,
										format,
										new RequestMonitor(expressionsService.getExecutor(), rm));
							} else {
								rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", NO_PROCESS_CONTEXT_MESSAGE));
								rm.done();
							}
						}
					});
		}
	};

	/**
	 * True once the write query completes, false on failure or interruption, null with no session.
	 */
	private Boolean setExpression(String sessionId, String expression, String value, String format) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			boolean result = false;
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				SetFormattedExpressionQuery query = new SetFormattedExpressionQuery(tracker, expression, value, format);
				session.getExecutor().execute(query);
				query.get();
				result = true;
			} catch (InterruptedException | ExecutionException e) {
			}
			finally {
				tracker.dispose();
			}
			return result;
		}
		return null;
	}

	@Override
	public Boolean setExpressionI(String sessionId, String expression, BigInteger value) {
		// The BigInteger's decimal text is written in DECIMAL format.
		return setExpression(sessionId, expression, value.toString(), IFormattedValues.DECIMAL_FORMAT);
	}

	@Override
	public Boolean setExpressionS(String sessionId, String expression, String value) {
		// Uses the GDB CLI rather than the expressions service: expression buf and value hi send
		// set buf="hi", with the value placed between quotes unchanged.
		return executeDebugCommand(sessionId, "set " + expression + "=" + "\"" + value + "\"");
	}

	@Override
	public Boolean setExpressionF(String sessionId, String expression, Double value) {
		// Double.toString text, such as 1.0E10, is written in NATURAL format.
		return setExpression(sessionId, expression, value.toString(), IFormattedValues.NATURAL_FORMAT);
	}

	/**
	 * Queues the command as a CLI command on the command control context and completes with the MI
	 * output; a failed command reaches rm through the parent monitor and makes get() throw.
	 */
	private class CLICommandQuery extends Query<MIInfo> {
		private DsfServicesTracker tracker;
		private String command;

		public CLICommandQuery(DsfServicesTracker tracker, String command) {
			this.tracker = tracker;
			this.command = command;
		}

		@Override
		protected void execute(final DataRequestMonitor<MIInfo> rm) {
			final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);
			ICommand<MIInfo> cmd = new CLICommand<>(commandControlService.getContext(), command);
			commandControlService.queueCommand(
					cmd,
					new DataRequestMonitor<MIInfo>(commandControlService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							rm.setData(getData());
							rm.done();
						}
					});
		}
	};

	/**
	 * Null for no session and for any failed or interrupted command.
	 */
	private MIInfo executeCLICommand(String sessionId, String command) {
		DsfSession session = DsfSession.getSession(sessionId);
		MIInfo result = null;
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				CLICommandQuery query = new CLICommandQuery(tracker, command);
				session.getExecutor().execute(query);
				result = query.get();
			} catch (InterruptedException | ExecutionException e) {
			}
			finally {
				tracker.dispose();
			}
		}
		return result;
	}

	/**
	 * Runs a GDB CLI command and judges success from the MI result record class.
	 */
	@Override
	public Boolean executeDebugCommand(String sessionId, String command) {
		MIInfo result = executeCLICommand(sessionId, command);
		if (result != null) {
			// Success means the MI result class is "done", or "running", which GDB gives a run command
			// (continue) in its place. Any other class gives false, and no result at all gives null.
			String resultClass = result.getMIOutput().getMIResultRecord().getResultClass();
			return resultClass.equals(MIResultRecord.DONE) || resultClass.equals(MIResultRecord.RUNNING);
		}
		return null;
	}

	/**
	 * Concatenates, in order, the text of each stream record, the printed form of each async
	 * record and finally the printed result record; null when there is no session or the command
	 * failed.
	 */
	@Override
	public String executeDebugCommandWithResult(String sessionId, String command) {
		MIInfo result = executeCLICommand(sessionId, command);
		if (result != null) {
			StringBuilder resultString = new StringBuilder();
			MIOOBRecord[] oobs = result.getMIOutput().getMIOOBRecords();
			if (oobs != null) {
				for (int i = 0; i < oobs.length; i++) {
					if (oobs[i] instanceof MIStreamRecord) {
						resultString.append(((MIStreamRecord)oobs[i]).getString());
					} else if (oobs[i] instanceof MIAsyncRecord){
						resultString.append(oobs[i].toString());
					}
				}
			}
			MIResultRecord rr = result.getMIOutput().getMIResultRecord();
			if (rr != null) {
				resultString.append(rr.toString()); //NOSONAR
			}
			return resultString.toString();
		}

		return null;
	}

	@Override
	public Boolean executeDebugScript(String sessionId, String scriptFile) {
		// GDB's source command on the script path, inserted without quotes.
		return executeDebugCommand(sessionId, "source " + scriptFile);
	}

	@Override
	public Boolean addClient(IClient client) {
		// HashSet.add answers false when the client was already registered.
		return clientSet.add(client);
	}

	@Override
	public Boolean removeClient(IClient client) {
		// HashSet.remove answers false when the client was not registered.
		return clientSet.remove(client);
	}

	/**
	 * Converter registered for the toolchain name, or null for a null name.
	 */
	private ILegacyProjectConverterRunner getFactoryForToolchain(String tc) {
		if (tc == null) {
			return null;
		}
		return LegacyProjectConverterContributionManager.getInstance().getE2Studio5Converter(tc);
	}

	/**
	 * A project qualifies only when it is open, has the nature checked here, carries stored legacy
	 * project info, and the converter for that info's toolchain accepts it; any CoreException
	 * means it does not qualify.
	 */
	private boolean isApplicableProject(IProject proj) {
		try {
			if (!proj.isOpen() || !proj.hasNature("com.velrator.cdt.core.kpitcnature")) { //$NON-NLS-1$
				return false;
			}

			LegacyE2StudioProjectInfo info = null;
			if (LegacyE2StudioProjectInfo.containsProjectInfo(proj)) {
				info = LegacyE2StudioProjectInfo.readProjectInfo(proj);
			}

			if (info == null) {
				return false;
			}

			ILegacyProjectConverterRunner runner = getFactoryForToolchain(info.getToolchainName());
			return (runner != null) ? runner.isApplicableProject(proj) : false;
		} catch (CoreException e) {
			return false;
		}
	}

	@Override
	public Boolean doesProjectNeedUpgrade(String projectName) {
		IProject project = getProject(projectName);
		if (isApplicableProject(project)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Runs the conversion inside a ProgressMonitorDialog on the UI thread via syncExec, so the
	 * caller waits until the dialog closes; the runner executes forked and cancellable, and its
	 * own result decides the answer. Projects that need no upgrade give false.
	 */
	@Override
	public Boolean upgradeProject(String projectName) {
		if (doesProjectNeedUpgrade(projectName)) {
			IProject project = getProject(projectName);
			final LegacyProjectConversionRunner runner = new LegacyProjectConversionRunner(new IProject[] { project });
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					try {
						new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, runner);
					} catch (InvocationTargetException | InterruptedException e) {
						Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", e.getMessage()));
					}
				}
			});

			return runner.getResult().isOK() ? Boolean.TRUE : Boolean.FALSE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Asks the launch configuration whether it is a migration candidate; a CoreException is logged
	 * and gives false.
	 */
	@Override
	public Boolean doesLaunchConfigNeedUpgrade(String configName) {
		try {
			return (getLaunchConfig(configName)).isMigrationCandidate();
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", e.getMessage()));
			return Boolean.FALSE;
		}
	}

	/**
	 * Migrates only configurations that report needing it; others, and failed migrations, give
	 * false.
	 */
	@Override
	public Boolean upgradeLaunchConfig(String configName) {
		if (doesLaunchConfigNeedUpgrade(configName)) {
			try {
				(getLaunchConfig(configName)).migrate();
			} catch (CoreException e) {
				Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.is.dsf", e.getMessage()));
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Version strings of the enabled toolchain instances of the type, in the order the manager
	 * returns them.
	 */
	@Override
	public String[] getAvailableToolchainVersions(String toolchainId) {
		ToolchainManager toolchainManager = ToolchainManager.getInstance();
		IToolchainInstance[] toolchainInstances = toolchainManager.getToolchainsByType(toolchainId);
		List<String> versions = new ArrayList<>();
		for(IToolchainInstance instance : toolchainInstances) {
			if(toolchainManager.isInstanceEnabled(instance)) {
				versions.add(instance.getVersion().getVersionString());
			}
		}

		return versions.toArray(new String[versions.size()]);
	}

	/**
	 * Records the chosen instance for the configuration in ToolchainInfoStore, runs
	 * ToolchainMigratorHandler with the old and new instances and saves the project description.
	 * When several instances share the version, the last one is stored; when none does, the store
	 * keeps the old instance and the handler gets null as the new one.
	 */
	@Override
	public Boolean setToolchainVersion(String projectName, String configurationName, String toolchainId, String toolchainVersion) {
		ICConfigurationDescription config = getBuildConfig(projectName, configurationName);
		IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(config);
		IToolchainInstance oldToolchainInstance = ToolchainInfoStore.getToolchainInfo(cfg);

		IToolchainInstance[] toolchainInstances = ToolchainManager.getInstance().getToolchainsByType(toolchainId);
		IToolchainInstance newToolchainInstance = null;
		for(IToolchainInstance instance : toolchainInstances) {
			if(instance.getVersion().getVersionString().equals(toolchainVersion)) {
				newToolchainInstance = instance;
				ToolchainInfoStore.putToolchainInfo(cfg, newToolchainInstance);
			}
		}

		ToolchainMigratorHandler evaluateContributionsHandler = new ToolchainMigratorHandler(cfg, oldToolchainInstance, newToolchainInstance, toolchainId);
		try {
			evaluateContributionsHandler.execute(Platform.getExtensionRegistry());
			ICProjectDescription projectDesc = config.getProjectDescription();
			CoreModel.getDefault().setProjectDescription(projectDesc.getProject(), projectDesc);
		} catch (CoreException e) {
			return false;
		}
		return true;
	}

	/**
	 * Instance recorded in ToolchainInfoStore for the configuration, possibly null.
	 */
	private IToolchainInstance getToolchainInstance(String projectName, String configurationName) {
		ICConfigurationDescription config = getBuildConfig(projectName, configurationName);
		IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(config);
		return ToolchainInfoStore.getToolchainInfo(cfg);
	}

	/**
	 * Falls back to the managed build toolchain's name when no instance is recorded.
	 */
	@Override
	public String getToolchain(String projectName, String configurationName) {
		IToolchainInstance toolchainInstance = getToolchainInstance(projectName, configurationName);
		if (toolchainInstance != null) {
			return toolchainInstance.getName();
		} else {
			ICConfigurationDescription config = getBuildConfig(projectName, configurationName);
			IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(config);
			if (cfg != null) {
				IToolChain toolchain = cfg.getToolChain();
				if (toolchain != null) {
					return toolchain.getName();
				}
			}
		}
		return null;
	}

	/**
	 * Type id of the recorded instance; no fallback, so null when none is recorded.
	 */
	@Override
	public String getToolchainId(String projectName, String configurationName) {
		IToolchainInstance toolchainInstance = getToolchainInstance(projectName, configurationName);
		if (toolchainInstance != null) {
			return toolchainInstance.getTypeId();
		}
		return null;
	}

	/**
	 * Version string of the recorded instance, or null when none is recorded.
	 */
	@Override
	public String getToolchainVersion(String projectName, String configurationName) {
		IToolchainInstance toolchainInstance = getToolchainInstance(projectName, configurationName);
		if (toolchainInstance == null) {
			return null;
		}
		return toolchainInstance.getVersion().getVersionString();
	}

	/**
	 * Asks the reverse lookup service for the start address of the line. An OK result gives the
	 * address text, a WARNING gives an empty string, and an error or a missing service leaves no
	 * data, so the answer is null. The inner monitor has no parent, so its status is mapped by
	 * hand in handleCompleted.
	 */
	@Override
	public String getSourceLineAddress(String sessionId, final String sourceFile, final int lineNumber) {
		final DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				Query<String> query = new Query<String>() {
					@Override
					protected void execute(final DataRequestMonitor<String> rm) {
						final IReverseLookup reverseLookup = tracker.getService(IReverseLookup.class);
						if (reverseLookup == null) {
							rm.done();
							return;
						}
						reverseLookup.getLineStartAddress(sourceFile, lineNumber,
								new DataRequestMonitor<String>(session.getExecutor(), null) {
									@Override
									public void handleCompleted() {
										if (getStatus().isOK()) {
											rm.setData(getData());
										} else if (getStatus().getSeverity() == IStatus.WARNING) {
											rm.setData(EMPTY_STRING);
										}
										rm.done();
									}
								});
					}
				};
				session.getExecutor().execute(query);
				return query.get();
			} catch (final Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			} finally {
				tracker.dispose();
			}
		}
		return null;
	}

	/**
	 * GetVariableSizeQuery on the executor; any exception is logged and gives null.
	 */
	@Override
	public Integer getVariableSize(String sessionId, String variable) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetVariableSizeQuery query = new GetVariableSizeQuery(variable, tracker);
				session.getExecutor().execute(query);
				return query.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			} finally {
				tracker.dispose();
			}
		}
		return null;
	}

	/**
	 * getVariableSize runs first with its own tracker, and its result, possibly null, is passed to
	 * the type query.
	 */
	@Override
	public String getVariableType(String sessionId, String variable) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
			try {
				GetVariableTypeQuery query = new GetVariableTypeQuery(variable, getVariableSize(sessionId, variable), tracker);
				session.getExecutor().execute(query);
				return query.get();
			} catch (Exception e) {
				Activator.getDefault().getLog().error(e.getMessage(), e);
			} finally {
				tracker.dispose();
			}
		}
		return null;
	}

	/**
	 * Judged from the launch configuration's target device, so no session is needed; null when the
	 * configuration or device is not found.
	 */
	@Override
	public Boolean isMulticoreDevice(String configName) {
		ILaunchConfiguration config = getLaunchConfig(configName);
		if (config != null) {
			IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
			if (dev != null) {
				return dev.isMulticoreDevice();
			}
		}
		return null;
	}

	/**
	 * Only checks that a session is registered under the id, not whether it is still active.
	 */
	@Override
	public Boolean doesDebugSessionExist(String sessionId) {
		if (DsfSession.getSession(sessionId) != null) {
			return true;
		}
		return false;
	}


	/**
	 * Builds the files with a new GeneratedMakefileBuilder, cleaning them first when isRebuild is
	 * TRUE, and returns the builder's status. It belongs to the manual-build job family, so code
	 * that waits for or cancels that family covers this job too.
	 */
	private static class BuildFilesJob extends Job {
		private final List<IFile> files;
		private final Boolean isRebuild;

		BuildFilesJob(List<IFile> filesToBuild, Boolean isRebuild) {
			super("Building Selected Files"); //$NON-NLS-1$
			files = filesToBuild;
			this.isRebuild = isRebuild;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			GeneratedMakefileBuilder builder = new GeneratedMakefileBuilder();
			if (Boolean.TRUE.equals(isRebuild)) {
				builder.cleanFiles(files, monitor);
			}
			return builder.invokeInternalBuilder(files, monitor);
		}

		@Override
		public boolean belongsTo(Object family) {
			if (ResourcesPlugin.FAMILY_MANUAL_BUILD == family) {
				return true;
			}
			return false;
		}
	}



	/**
	 * Gets a generator from a factory service called once and asks it for the possible values of
	 * the model attribute. The one-element array carries the generator out of the lambda; no
	 * service, or a failed generator creation, gives an empty set.
	 */
	private Set<String> getDeviceAttributeValue(String attributeValue){
		try {
			IHeadlessProjectGenerator[] headlessPGs = new IHeadlessProjectGenerator[1];

			String serviceKey = VELRATOR_FSP_GCC;

			ServiceCaller.callOnce(IntegrationServerDsfGdb.class, IHeadlessProjectGeneratorFactory.class, String.format("(com.velrator.cdt.build.toolchainType=%s)", serviceKey),
					pg -> {
						try {
							headlessPGs[0] = pg.createGenerator("RA", "executable");
						} catch (CoreException e1) {
							Activator.getDefault().getLog().error("Error occurred during create generator", e1);
						}
					});

			if(headlessPGs[0] != null) {
				return headlessPGs[0].getPossibleModelAttributeValues(attributeValue);
			}


		} catch (Exception e) {
			Activator.getDefault().getLog().error("Error occurred during devices attribute value", e);
		}
		return new LinkedHashSet<>();
	}

	/**
	 * Reads CPU data from the target XMI service and joins short names with |: for one micro type
	 * the short name of every CPU under each CPU type, for the other the short name of each CPU
	 * type. Any other micro type gives an empty string, and a null or empty one gives null.
	 */
	@Override
	public String getDeviceGroupList(String microType) {
		List<String> deviceGroupList = new ArrayList<>();
		if ((microType != null) && !microType.isEmpty()) {
			BundleContext bc = FrameworkUtil.getBundle(IntegrationServerDsfGdb.class).getBundleContext();
			ServiceReference<ITargetXmiService> srvRef = bc.getServiceReference(ITargetXmiService.class);
			ITargetXmiService service = bc.getService(srvRef);
			switch (microType) {
			case "Velrator RX":
				Collection<CpuType> cpuRX = service != null ? service
						.getCpuTypesForTarget("Velrator_RXC") : null;
				for (CpuType cpuType : cpuRX) {
					EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
					for (Velrator_RX_Cpu cpu : cpuList) {
						deviceGroupList.add(cpu.getShortName());
					}
				}
				break;

			case "Velrator RL78":
				Collection<CpuType> cpuRL = service != null ? service
						.getCpuTypesForTarget("Velrator_CCRL") : null;
				for (CpuType cpuType : cpuRL) {
					deviceGroupList.add(cpuType.getShortName());
				}
				break;
			}
			return String.join("|", deviceGroupList);
		}
		return null;
	}

	/**
	 * One micro type lists a generator's device attribute values and ignores deviceGroupPin; the
	 * other two walk the CPU data to pin-count entries whose short name equals deviceGroupPin,
	 * ignoring case, and list the device or CPU short names under them. Each CPU or CPU type is
	 * searched, so matches under several are all listed.
	 */
	@Override
	public String getDeviceNameList(String microType, String deviceGroupPin) {
		List<String> deviceNameList = new ArrayList<>();
		if ((microType != null) && !microType.isEmpty() && (deviceGroupPin != null) && !deviceGroupPin.isEmpty()) {
			BundleContext bc = FrameworkUtil.getBundle(IntegrationServerDsfGdb.class).getBundleContext();
			ServiceReference<ITargetXmiService> srvRef = bc.getServiceReference(ITargetXmiService.class);
			ITargetXmiService service = bc.getService(srvRef);
			switch (microType) {
			case "RA":
				Set<String> devices = getDeviceAttributeValue("device");
				for (String device : devices) {
					deviceNameList.add(device);
				}
				break;
			case "Velrator RX":
				Collection<CpuType> cpuRX = service != null ? service
						.getCpuTypesForTarget("Velrator_RXC") : null;
				for (CpuType cpuType : cpuRX) {
					EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
					for (Velrator_RX_Cpu cpu : cpuList) {
						EList<PinCountRXTC> cpuListPin = cpu.getPinCountRXTC();
						for (PinCountRXTC cpuListPinItem : cpuListPin) {
							if (cpuListPinItem.getShortName().equalsIgnoreCase(deviceGroupPin)) {
								EList<Device> deviceList = cpuListPinItem.getDevice();
								for (Device device : deviceList) {
									deviceNameList.add(device.getShortName());
								}
								break;
							}
						}
					}
				}
				break;
			case "Velrator RL78":
				Collection<CpuType> cpuRL = service != null ? service
						.getCpuTypesForTarget("Velrator_CCRL") : null;
				for (CpuType cpuType : cpuRL) {
					EList<PinCount> cpuListPinRL78 = cpuType.getPinCount();
					for (PinCount cpuListPinItem : cpuListPinRL78) {
						if (cpuListPinItem.getShortName().equalsIgnoreCase(deviceGroupPin)) {
							EList<Cpu> cpuList = cpuListPinItem.getCpu();
							for (Cpu cpu : cpuList) {
								deviceNameList.add(cpu.getShortName());
							}
							break;
						}
					}
				}
				break;
			}
			return String.join("|", deviceNameList);
		}
		return null;
	}

	/**
	 * Lists the pin-count short names under the CPU or CPU type whose short name equals
	 * deviceGroup, ignoring case. In the first branch the break only leaves the CPU loop of the
	 * current CPU type, so one match per CPU type is listed; in the second it ends the search at
	 * the first match.
	 */
	@Override
	public String getDeviceGroupPinList(String microType, String deviceGroup) {
		List<String> deviceGroupPinList = new ArrayList<>();
		if ((microType != null) && !microType.isEmpty() && (deviceGroup != null) && !deviceGroup.isEmpty()) {
			BundleContext bc = FrameworkUtil.getBundle(IntegrationServerDsfGdb.class).getBundleContext();
			ServiceReference<ITargetXmiService> srvRef = bc.getServiceReference(ITargetXmiService.class);
			ITargetXmiService service = bc.getService(srvRef);
			switch (microType) {
			case "Velrator RX":
				Collection<CpuType> cpuRX = service != null ? service
						.getCpuTypesForTarget("Velrator_RXC") : null;
				for (CpuType cpuType : cpuRX) {
					EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
					for (Velrator_RX_Cpu cpu : cpuList) {
						if (cpu.getShortName().equalsIgnoreCase(deviceGroup)) {
							EList<PinCountRXTC> cpuListPin = cpu.getPinCountRXTC();
							for (PinCountRXTC cpuListPinItem : cpuListPin) {
								deviceGroupPinList.add(cpuListPinItem.getShortName());
							}
							break;
						}
					}
				}
				break;

			case "Velrator RL78":
				Collection<CpuType> cpuRL = service != null ? service
						.getCpuTypesForTarget("Velrator_CCRL") : null;
				for (CpuType cpuType : cpuRL) {
					if (cpuType.getShortName().equalsIgnoreCase(deviceGroup)) {
						EList<PinCount> cpuListPinRL78 = cpuType.getPinCount();
						for (PinCount cpuListPinItem : cpuListPinRL78) {
							deviceGroupPinList.add(cpuListPinItem.getShortName());
						}
						break;
					}
				}
				break;
			}
			return String.join("|", deviceGroupPinList);
		}
		return null;
	}

	@Override
	public IFeatureProviderManager getFeatureProviderManager() {
		return featureProviderManager;
	}

	/**
	 * Each client receives the expired reminder's name on a new thread, as with target status
	 * notices.
	 */
	@Override
	public void timeElapseEventTriggered(IReminder reminder) {
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				for (IClient client : clientSet) {
					client.triggerTimeElapsedEvent(reminder.getName());
				}
			}
		};
		(new Thread(notify)).start();
	}

	/**
	 * Registers a reminder only for an active session, passing the interval to the reminder
	 * manager unchanged; the answer is a status message, not an identifier.
	 */
	@Override
	public String addReminder(String sessionId, String reminderName, long interval) {
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null && session.isActive()) {
			reminderManager.addReminder(sessionId, reminderName, interval);
			return "Reminder is set";
		}

		return "Session is not active";
	}

	/**
	 * Removal is by reminder name alone, without a session id.
	 */
	@Override
	public void removeReminder(String reminderName) {
		reminderManager.removeReminder(reminderName);
	}

}
