package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.core.options.E2StudioDebugOptions;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.dsf.gdb.service.DebugDataService;
import com.velrator.cdt.dsf.gdb.service.GDBServerProcess;
import com.velrator.cdt.dsf.gdb.service.GDBServerService;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.IDebugDataService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;
import com.velrator.cdt.dsf.gdb.service.ISymbolLookUp;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.ReverseSourceLookup;
import com.velrator.cdt.dsf.gdb.service.SymbolLookUpService;
import com.velrator.cdt.dsf.gdb.service.TargetGroupDownloadDoneEvent;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetDebuggerName;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetDebuggerNameInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIStepMode;
import com.velrator.cdt.launch.DebugConfigAttributeUtils;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;
import com.velrator.cdt.launch.dsf.RDsfLaunchPlugin;
import com.velrator.cdt.launch.dsf.addgdbserverargs.ReGdbServerArgsExtensionRegistry;
import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbCommandListExtension;
import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbServerArgsExtension;
import com.velrator.cdt.launch.dsf.reload.GdbReloadListener;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchUtils;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.commons.util.CommonUtil;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.logger.AbstractVelratorLogCustomEvent;
import com.velrator.logging.logger.IVelratorLogEventWriter;
import com.velrator.logging.logger.VelratorLogEventWriterException;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.internal.memory.GdbMemoryBlockRetrieval;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence_7_2;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBMemory;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.CommandLineUtil;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Final launch sequence for remote debugging through a GDB server,
 * based on the GDB DSF FinalLaunchSequence_7_2.
 */
public class GdbRemoteDSFinalLaunchSequence_7_2 extends FinalLaunchSequence_7_2 {

	// -------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------
	/**
	 * Internal Debug option to enable GDB Server traffic monitoring
	 */
	protected static final String CAPTURE_TEST_OPTION = "com.velrator.cdt.launch.dsf/debug/testCapture"; //$NON-NLS-1$
	/**
	 * Appended as the last server argument by startServerProcess, only when
	 * Platform.getDebugOption(CAPTURE_TEST_OPTION) returns exactly "true".
	 */
	protected static final String PACKET_CAPTURE_ARG = "--packetcapture"; //$NON-NLS-1$

	/**
	 * Internal Debug option to enable GDB Server remote GDB debugging
	 */
	protected static final String DEBUG_REMOTE_OPTION = "com.velrator.cdt.launch.dsf/debug/gdbDebugRemote"; //$NON-NLS-1$

	/**
	 * Group 2 - LOAD IMAGE/SYMBOLS
	 *
	 * Loads the image on the target.
	 */
	protected static final String GROUP_LOAD_IMAGE = "LOAD_IMAGE"; //$NON-NLS-1$

	/**
	 * Group 3 - INIT E2 SERVICES
	 *
	 * This group initializes additional E2Studio services which are required for the debug session
	 */
	protected static final String GROUP_INIT_VELRATOR_SERVICES = "INIT_VELRATOR_SRV"; //$NON-NLS-1$

	/**
	 * Defines the keys added to the usage report in this class
	 *
	 * Example structure:
	 * - usage
	 *   - Proj
	 *     - Emu
	 *       - Name
	 *
	 */
	private static final String USAGE_LOG_MAIN_KEY_PROJECT = "Proj";  //$NON-NLS-1$
	/**
	 * Together with USAGE_LOG_MAIN_KEY_PROJECT, these keys form the path under which
	 * stepReportDebuggerName stores the debugger name that the server reports for the launch's
	 * project.
	 */
	private static final String USAGE_LOG_SUB_KEY_EMU = "Emu";  //$NON-NLS-1$
	private static final String USAGE_LOG_CHILD_KEY_NAME = "Name";  //$NON-NLS-1$

	// -------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------
	protected Throwable gdbServerLaunchEx;
	/**
	 * Command control service.
	 */
	protected IGDBControl fCommandControl;

	/**
	 * Command factory to use with that service.
	 */
	protected CommandFactory fCommandFactory;

	/**
	 * DSF services tracker.
	 */
	protected DsfServicesTracker fTracker;

	// Service references
	protected IMIProcesses fProcService;

	/**
	 * Session and launch are captured in the constructor; the services around them are filled in
	 * by stepInitializeReFinalLaunchSequence_7_2, and rollBackReInitializeFinalLaunchSequence_7_2
	 * clears the tracker, process service, factory and control again.
	 */
	protected DsfSession fSession;
	protected ILaunch fLaunch;
	protected IGDBBackend fGDBBackend;
	/**
	 * Device object resolved from the jtagDeviceId launch attribute; many later steps ask it for
	 * the text of their GDB commands (endian, halt, delay, load, set PC, continue), so they depend
	 * on the init step having found one.
	 */
	protected IVelratorGDBDevice fGdbJtagDevice;
	protected Object fSessionType;
	/**
	 * Server command-line arguments built by stepEvaluateServerParams and read by
	 * startServerProcess in the step that follows it; null until then.
	 */
	protected String fServerParams;

	/** Used to support access to loadable segments */
	protected IBinaryParser.IBinaryObject binary;

	/**
	 * Container of the target process: first created for group i1 during initialisation, then
	 * rebuilt by stepUpdateContainer after the image download; breakpoint tracking and the stop
	 * breakpoint are aimed at it.
	 */
	private IMIContainerDMContext fContainerCtx;

	protected static final String INVALID = "invalid";

	/**
	 * Version string compared with the thresholds 7.12 and 11.0 to choose command variants and
	 * whether stepSetTargetAsync is added.
	 */
	private final String fGdbVersion;

	/**
	 * -1 means not yet counted; processAvailableDownloadModulesCount fills both counters and then
	 * keeps them for the remaining steps of this launch.
	 */
	private int countDownloadModulesForLoadImage = -1;

	/**
	 * Same -1 convention; a value of 0 makes stepSymbolLoading finish without sending anything.
	 */
	private int countDownloadModulesForLoadSymbols = -1;

	/**
	 * Set to true by stepRemoteConnection as soon as the connection commands are queued, not when
	 * they have finished.
	 */
	private boolean remoteConnectionEstablished = false;

	/**
	 * Gates the console trace written by logStepStart.
	 */
	private boolean logStepping = true;

	/**
	 * Created by stepSymbolLoading together with the symbol commands it queued, and passed by
	 * stepLoadImage to the GdbReloadListener; stays null when stepSymbolLoading had no symbol
	 * modules to process.
	 */
	protected GdbLoadSymbolsHelper gdbLoadSymbolsHelper;

	// -------------------------------------------------------------------
	// GdbRemoteDSFinalLaunchSequence_7_2
	// -------------------------------------------------------------------
	@SuppressWarnings("nls")
	public GdbRemoteDSFinalLaunchSequence_7_2(DsfSession session, Map<String, Object> attributes, String gdbVersion, RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
		fSession = session;
    	// The launch is taken once from the session's model adapter; steps read the launch
    	// configuration from it.
    	fLaunch = session.getModelAdapter(ILaunch.class);
		fGdbVersion = gdbVersion;
	}

	@SuppressWarnings("nls")
	public GdbRemoteDSFinalLaunchSequence_7_2(DsfSession session, Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		// Without an explicit version the sequence assumes 7.2, so both checks against 7.12 and
		// 11.0 come out below and the older command forms and step order are used.
		this(session, attributes, "7.2", rm); //$NON-NLS-1$
	}

	// -------------------------------------------------------------------
	// stepInitializeFinalLaunchSequence
	// -------------------------------------------------------------------

	protected int compareGdbVersionWith(String version) {
		// Returns a negative, zero or positive value; callers test >= 0 to mean the configured GDB
		// is at least the given version.
		return LaunchUtils.compareVersions(getGdbVersion(), version);
	}

	private String getGdbVersion() {
		return fGdbVersion;
	}

	protected ILaunchConfiguration getLaunchConfiguration() {
		return fLaunch.getLaunchConfiguration();
	}

	protected String composeCommand(Collection<String> commands) {
		// Joins the elements with no separator, so each element must carry its own line break; for
		// example ["a\n", "b\n"] gives "a\nb\n". An empty collection gives null rather than an
		// empty string.
		if ( commands.isEmpty())
			return null;

		StringBuilder sb = new StringBuilder();
		Iterator<String> it = commands.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
		}
		return sb.toString();
	}

	protected void queueCommands(List<String> commands, final RequestMonitor rm) {
		// An empty list completes rm at once without contacting GDB.
		if ( !commands.isEmpty()) {
			// One child monitor per command; rm completes after all of them have finished, and
			// carries an error if any one of them failed.
			CountingRequestMonitor mon = new CountingRequestMonitor(fSession.getExecutor(), rm) ;
			for (String command : commands) {
				// Trailing CR/LF is stripped because callers and device helpers append line
				// separators, for example "set endian big\n" is sent as "set endian big"; only
				// line breaks at the end are removed.
				command = command.replaceAll("[\r\n]+$", "");
				fCommandControl.queueCommand(new CLICommand(fCommandControl.getContext(), command),
						new DataRequestMonitor(getExecutor(), mon));
			}
			// The count is set after queuing; the counting monitor completes only once this count
			// is set and that many children have finished, so children that finish earlier are
			// still counted.
			mon.setDoneCount(commands.size());
		} else
			rm.done();
	}

	/**
	 * The context representing the process running on target.
	 */
	protected IMIContainerDMContext getContainerContext() {
		return fContainerCtx;
	}

	protected void setContainerContext(IMIContainerDMContext ctx) {
		fContainerCtx = ctx;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		/*
		 * Go through the launch steps to add, reorder, remove steps. super parameter represents old execution order, original and child classes could modify
		 * this order. Based on the execution order different levels of Launch/disconnect sequence, can support.
		 */
		if (GROUP_TOP_LEVEL.equals(group)) {
			// Copy of the parent's top-level order so steps can be removed and inserted. Each
			// insertion is placed relative to a name already in the list, so the parent order must
			// contain stepInitializeFinalLaunchSequence_7_2, stepRemoteConnection, stepSetNonStop,
			// stepDataModelInitializationComplete and stepCleanup; a missing name makes indexOf
			// return -1, which puts "+1" insertions at the front and makes plain insertions throw.
			List<String> orderList = new ArrayList<String>(Arrays.asList(super.getExecutionOrder(GROUP_TOP_LEVEL)));

			// stepNewProcess is not required for remote debugging
			orderList.remove("stepNewProcess");

			// Add our own initialization step after stepInitializeFinalLaunchSequence_7_2
			orderList.add(orderList.indexOf("stepInitializeFinalLaunchSequence_7_2") + 1, "stepInitializeReFinalLaunchSequence_7_2");

			// Connect to the remote target
			int remoteConnectIndex = orderList.indexOf("stepRemoteConnection");
			// The insertions around the connection produce: stepSetAutoSwBreakpoint,
			// stepSetStepMode, stepGetGdbCommandsFromExtensions, stepSetEndian, stepSymbolLoading,
			// stepEvaluateServerParams, stepLaunchServer, stepRemoteConnection. Each later
			// insertion shifts earlier entries, so reordering these lines changes the result.
			orderList.add(remoteConnectIndex, "stepSetEndian");
			// Inserted at the current index of stepSetEndian, so it lands just before
			// stepSetEndian.
			orderList.add(orderList.indexOf("stepSetEndian"), "stepSetAutoSwBreakpoint");
			orderList.add(orderList.indexOf("stepSetAutoSwBreakpoint")+1, "stepSetStepMode");
			orderList.add(orderList.indexOf("stepSetStepMode")+1, "stepGetGdbCommandsFromExtensions");

			// Symbol commands are therefore queued before the server is started and before GDB is
			// connected to a remote target.
			orderList.add(orderList.indexOf("stepSetEndian")+1, "stepSymbolLoading");

			// Handle GDB versions
			if (compareGdbVersionWith("7.12") >= 0) {
				// Only newer GDB gets a separate target-async step, directly after stepSetNonStop;
				// older versions leave both settings to the parent's stepSetNonStop.
				orderList.add(orderList.indexOf("stepSetNonStop")+1, "stepSetTargetAsync");
			}

			// Server Launch step
			orderList.add(orderList.indexOf("stepSymbolLoading")+1, "stepEvaluateServerParams");
			// The server is started after its arguments are evaluated and before
			// stepRemoteConnection connects GDB to it.
			orderList.add(orderList.indexOf("stepEvaluateServerParams")+1, "stepLaunchServer");

			// stepRemoteConnection and others operate on the newly launched Velrator server
			orderList.add(orderList.indexOf("stepRemoteConnection")+1, "stepDelayStartup");

			// After the connection the order is delay, halt, config commands, user init commands,
			// the LOAD_IMAGE group, then stepUpdateContainer.
			orderList.add(orderList.indexOf("stepDelayStartup")+1, "stepHaltBoard");
			orderList.add(orderList.indexOf("stepHaltBoard")+1, "stepSendConfigCommands");
			orderList.add(orderList.indexOf("stepSendConfigCommands")+1, "stepUserInitCommands");
			orderList.add(orderList.indexOf("stepUserInitCommands")+1, "LOAD_IMAGE");
			orderList.add(orderList.indexOf("LOAD_IMAGE")+1, "stepUpdateContainer");

			// After the download, initialize the various Velrator services
			orderList.add(orderList.indexOf("stepUpdateContainer")+1, "stepInitializeMemory");
			// stepStartTrackingBreakpoints is also inserted right after stepUpdateContainer,
			// pushing stepInitializeMemory behind it; the later insertions after the services
			// group push it further, so stepInitializeMemory ends up after
			// stepExecuteStartCommands.
			orderList.add(orderList.indexOf("stepUpdateContainer")+1, "stepStartTrackingBreakpoints");
			orderList.add(orderList.indexOf("stepStartTrackingBreakpoints")+1, GROUP_INIT_VELRATOR_SERVICES);
			// Both steps are inserted directly after INIT_VELRATOR_SRV, so stepSetTracepointLimit,
			// inserted second, runs before stepSetProgramCounter.
			orderList.add(orderList.indexOf("INIT_VELRATOR_SRV")+1, "stepSetProgramCounter");
			orderList.add(orderList.indexOf("INIT_VELRATOR_SRV")+1, "stepSetTracepointLimit");

			orderList.add(orderList.indexOf("stepSetProgramCounter")+1, "stepStopScript");
			orderList.add(orderList.indexOf("stepStopScript")+1, "stepExecuteStartCommands");
			// The resume step sits directly before stepDataModelInitializationComplete, wherever
			// the parent placed that step.
			orderList.add(orderList.indexOf("stepDataModelInitializationComplete"), "stepResumeScript");

			// Index of stepCleanup minus one places the notification before the step that precedes
			// stepCleanup, not immediately before stepCleanup; stepReportDebuggerName follows it.
			orderList.add(orderList.indexOf("stepCleanup") - 1, "stepNotifyLaunchComplete");
			orderList.add(orderList.indexOf("stepNotifyLaunchComplete")+1, "stepReportDebuggerName");

			return orderList.toArray(new String[orderList.size()]);
		}

		else if ( GROUP_LOAD_IMAGE.equals(group) ) {
			// Nested group run where LOAD_IMAGE sits in the top-level order; the begin and end
			// steps wrap the device's download commands around the per-module load commands.
			return new String[] { "stepBeginLoadImage", "stepLoadImage", "stepEndLoadImage"};
		}
		else if ( GROUP_INIT_VELRATOR_SERVICES.equals(group)) {
			// Services group; the first four steps create their service only when the tracker does
			// not already find one.
			return new String[] { "stepInitDebugDataService",
								  "stepInitReverseLookupService",
								  "stepInitGdbCommandMonitorService",
								  "stepInitSymbolLookupService",
								  "stepInitRealtimeManager",
								  "stepInvokeLaunchSequencePlugins"};
		}

		// Any other group name yields null.
		return null;
	}



	/*
	 * Whether this launch follows an earlier one; always false for this sequence.
	 */
	boolean isSuccessiveLaunch() {
		return false;
	}

	@SuppressWarnings("unused")
	protected void logStepStart() {
		if( logStepping )
		{
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Index 2 of the stack trace is the caller of logStepStart (0 is getStackTrace, 1 is
			// logStepStart itself), so the printed name is the step method's.
			String func = ste[2].getMethodName();
			String cla = ste[2].getClassName();
			System.out.println("executing step:" + cla + "." + func);
			remoteConnectionEstablished = false;
			if( remoteConnectionEstablished )		// log to GDB server log
			{
				List<String> commands = new ArrayList<>();
				StringBuilder cmd = new StringBuilder("monitor message,executing step:");
				cmd.append(func);
				commands.add(cmd.append(System.lineSeparator()).toString());
				queueCommands(commands, new RequestMonitor(getExecutor(), null));
			}
		}
	}


	/*
	 * This step evaluates the GDB server start arguments
	 */
	@ReflectionSequence.Execute
	public void stepEvaluateServerParams(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = getLaunchConfiguration();

		try {
			// The device is fetched here through HardwareDebugUtils rather than taken from
			// fGdbJtagDevice; without one the step fails with an error status.
			IVelratorGDBDevice device = HardwareDebugUtils.getGDBJtagDevice(config);
			if (device == null) {
				rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1,"Error trying to retrieve GDBServer start arguments",null));//$NON-NLS-1$ //$NON-NLS-2$
				rm.done();
				return;
			}

			fServerParams = device.getServerStartArgs(config);

			// Replace ${dbg_addr:...} tokens with their expression
			Pattern evalPattern = Pattern.compile("\\$\\{dbg_addr:([^}]*)\\}"); //$NON-NLS-1$
			// Each ${dbg_addr:EXPR} token is replaced by EXPR itself, e.g. "-s ${dbg_addr:0x400}"
			// becomes "-s 0x400". The matcher scans the string as it was before any replacement,
			// which stays unchanged because fServerParams is reassigned to new strings.
			Matcher paramsMatcher = evalPattern.matcher(fServerParams);
			while( paramsMatcher.find() )
			{
				String token = paramsMatcher.group();
				String expression = paramsMatcher.group(1);
				replaceServerParamToken(token, expression);
			}

			StringBuilder serverParams = new StringBuilder();
			// Extension arguments are appended directly after the device arguments in registry
			// order, with no separator added; entries without a server-args extension are skipped.
			List<ReGdbServerArgsExtensionRegistry.GdbServerArgsExtensionRegistryEntry> gdbServerArgsExtensionRegistryEntries = ReGdbServerArgsExtensionRegistry.getInstance().loadExtensions(config);
			for (ReGdbServerArgsExtensionRegistry.GdbServerArgsExtensionRegistryEntry entry : gdbServerArgsExtensionRegistryEntries) {
				IGdbServerArgsExtension gdbServerArgsExtension = entry.extension;
					if (gdbServerArgsExtension == null) {
						continue;
					}
					serverParams.append(gdbServerArgsExtension.getGdbServerArgs(config));
			}
			fServerParams = fServerParams + serverParams.toString();

			rm.done();
			return;

		} catch (CoreException e) {
			// A configuration read error ends the step with an error status that carries the
			// exception message.
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1,"Error retrieving GDB Server parameters:\n" + e.getMessage(),e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	@ReflectionSequence.Execute
	public void stepLaunchServer(final RequestMonitor rm) {
		logStepStart();

		// startServer defaults to true, so a server process is started unless the configuration
		// sets it to false.
		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// Start the Velrator GDB server if one is required
			boolean startServer = config.getAttribute("com.velrator.cdt.core.startServer", true); //$NON-NLS-1$
			IProcess serverProcess = null;
			if ( startServer ) {
				serverProcess = startServerProcess(config);
			}

			// if a server is running, track its output stream etc.
			if ( serverProcess != null ) {
				DsfSession session =  fSession;
				// A GDBServerService is created around the new process; rm completes when its
				// initialize finishes, whatever the outcome, because handleCompleted does not pass
				// that status on.
				GDBServerService  comMonitor =  new GDBServerService(session, serverProcess);
				comMonitor.initialize(new RequestMonitor(session.getExecutor(), null) {
					@Override public void handleCompleted() {
						rm.done();
					}});
			} else
				rm.done();

		} catch (Exception e) {
			// Any exception from starting the process, including a device lookup failure rethrown
			// by startServerProcess, becomes an error status for the sequence.
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1,"Error launching GDB Server",e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}


	/**
	 * Initialize the services used by the launch sequence.
	 *
	 */
	@ReflectionSequence.Execute
	@SuppressWarnings("restriction")
	public void stepInitializeReFinalLaunchSequence_7_2(
			final RequestMonitor rm)
	{
		logStepStart();

		// Tracker bound to this session's id; later steps look up further services through it, and
		// the rollback disposes it.
		fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId());

		// Backend and command control are required: without either the step fails at once, before
		// any other field is set.
		fGDBBackend = fTracker.getService(IGDBBackend.class);
		if (fGDBBackend == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, "Cannot obtain GDBBackend service", null)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
			return;
		}

		fCommandControl = fTracker.getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, "Cannot obtain control service", null)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
			return;
		}

		// The session type is compared with SessionType.CORE later to skip breakpoint tracking and
		// the realtime manager.
		fSessionType = fGDBBackend.getSessionType();
		fCommandFactory = fCommandControl.getCommandFactory();

		fProcService = fTracker.getService(IMIProcesses.class);
		if (fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot obtain process service", null)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		Exception exception = null;
		try {
			// Both exception types are kept as the cause of the error status set when no device
			// was found.
			fGdbJtagDevice = this.getGDBJtagDevice(fLaunch.getLaunchConfiguration());
		} catch (NullPointerException | CoreException e) {
			exception = e;
		}
		if (fGdbJtagDevice == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot get Jtag device", exception)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// log data about this launch
		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		// Launch details are written to the logging plugin before the container context is
		// created.
		if( config != null )
			logLaunch(config);

		// Using the process group id 'i1' used in ProcessService during MIProcessDMC creation
		setContainerContext(fProcService.createContainerContextFromGroupId(fCommandControl.getContext(), "i1")); //$NON-NLS-1$

		// Unregister the C/C++ view memory adapter
		unregisterCdtMemoryAdapter(rm);
		// rm is completed here even after the process service, device or memory adapter reported a
		// problem; the status already set on rm carries that failure.
		rm.done();
	}

	protected void unregisterCdtMemoryAdapter(final RequestMonitor rm) {
		try {
			// The retrieval object is built only to pass to unregisterCMemoryAdapters; on
			// DebugException the error is put on rm, but completing rm is left to the caller.
			IMemoryBlockRetrieval retrieval = new GdbMemoryBlockRetrieval("org.eclipse.cdt.dsf.gdb", fLaunch.getLaunchConfiguration(), fSession); //$NON-NLS-1$
			DebugLaunchUtils.unregisterCMemoryAdapters(retrieval);
		} catch (DebugException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot configure memory adapter", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Custom log event written once per launch by logLaunch; writeEventData emits the session id,
	 * device id, target device, GDB path and both ports as named attributes.
	 */
	private static class DebugSessionLaunchedEvent extends AbstractVelratorLogCustomEvent{

		private String fSessionId;
		private String fEmulatorId;
		private String fTargetDevice;
		private String fGdbPath;
		private int fGdbPort;
		private int fAdmPort;
		/**
		 * constructor
		 */
		public DebugSessionLaunchedEvent(String sessionId, String emulatorId, String targetDevice, String gdbPath, int gdbPort, int admPort){
			fSessionId = sessionId;
			fEmulatorId = emulatorId;
			fTargetDevice = targetDevice;
			fGdbPath = gdbPath;
			fGdbPort = gdbPort;
			fAdmPort = admPort;
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {
			writer.writeAttribute("session", fSessionId); //$NON-NLS-1$
			writer.writeAttribute("emulator", fEmulatorId); //$NON-NLS-1$
			writer.writeAttribute("targetDevice", fTargetDevice); //$NON-NLS-1$
			writer.writeAttribute("gdbPath", fGdbPath); //$NON-NLS-1$
			writer.writeAttribute("gdbPort", fGdbPort); //$NON-NLS-1$
			writer.writeAttribute("admPort", fAdmPort); //$NON-NLS-1$

		}

		@Override
		public String getTypeId() {
			return "e2studio.debug.launch"; //$NON-NLS-1$
		}

	}

	@SuppressWarnings("nls")
	private void logLaunch(ILaunchConfiguration config) {

		// log the session dynamics
		try {
			String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
			String targetDevice = config.getAttribute("com.velrator.cdt.core.targetDevice", "");
			String gdbPath = config.getAttribute( "org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "");
			// Missing ports are logged as -1 and missing strings as empty text, so the event is
			// still written for partial configurations.
			int gdbPort = config.getAttribute( "com.velrator.cdt.core.portNumber", -1);
			int admPort = config.getAttribute( "com.velrator.cdt.core.admPortNumber", -1);

			// Logging is skipped silently when the logging plugin or its logger is not available.
			if( VelratorLoggingPlugin.getDefault() != null && VelratorLoggingPlugin.getDefault().getVelratorLogger() != null )
			{
				VelratorLoggingPlugin.getDefault().getVelratorLogger().logEvent("com.velrator.cdt.launch.dsf",
						new DebugSessionLaunchedEvent(getSession().getId(), jtagDeviceId, targetDevice, gdbPath, gdbPort, admPort));
			}

		} catch (CoreException e) {
			// A CoreException here is only logged and does not affect the launch.
			Activator.logException("Error logging launch", e);
		}
	}

	@ReflectionSequence.RollBack(("stepInitializeReFinalLaunchSequence_7_2"))
	public void rollBackReInitializeFinalLaunchSequence_7_2(RequestMonitor rm) {
		// Runs when the sequence rolls back after this init step had executed; it disposes the
		// tracker and clears the service references taken from it.
		if (fTracker != null) {
			fTracker.dispose();
		}
		fTracker = null;
		fProcService = null;
		fCommandFactory = null;
		fCommandControl = null;
		rm.done();
	}


	/**
	 * @return true if non-stop debugging is requested & supported
	 */
	protected boolean isNonStop() {
		// Reads the non-stop flag from the launch attributes map, defaulting to CDT's configured
		// non-stop default.
		return CDebugUtils.getAttribute(getAttributes(), "org.eclipse.cdt.dsf.gdb.NON_STOP", //$NON-NLS-1$
                LaunchUtils.getIsNonStopModeDefault());
	}

	/**
	 * This step sets non-stop debugging on (=true) or off (=false). It is to be noted that this command can only be issued when the program is not running.
	 */
	@Override
	@ReflectionSequence.Execute
	public void stepSetNonStop(final RequestMonitor requestMonitor) {
		// non-stop & target-async will be set together in latter GDB versions
		if ( compareGdbVersionWith("7.12") >= 0 ) {
			// With GDB 7.12 or later only the enable case sends a command; when non-stop is off
			// nothing is sent here, and target-async is handled by stepSetTargetAsync.
			if (isNonStop()) {
				fCommandControl.queueCommand(fCommandFactory.createMIGDBSetNonStop(fCommandControl.getContext(), true),
						new DataRequestMonitor<MIInfo>(getExecutor(), requestMonitor));
			} else {
				requestMonitor.done();
			}
		}
		else {
			super.stepSetNonStop(requestMonitor);
		}

	}

	/**
	 * This step sets the asynchronous target operation to on or off. It is to be noted that this command can only be issued when the program is not running.
	 */
	@ReflectionSequence.Execute
	public void stepSetTargetAsync(final RequestMonitor requestMonitor) {
		// Nothing to do if initialisation did not provide command control or backend.
		if ((fCommandControl == null) || (fGDBBackend == null)) {
			requestMonitor.done();
			return;
		}

		// Async is turned on whenever non-stop is requested, or when the backend reports that
		// target-async should be used.
		boolean asyncOn = false;
		if (isNonStop() || fGDBBackend.useTargetAsync())
			asyncOn = true;

		fCommandControl.queueCommand(fCommandFactory.createMIGDBSetTargetAsync(fCommandControl.getContext(), asyncOn),
				new DataRequestMonitor<MIInfo>(getExecutor(), requestMonitor) {
					// Overriding handleError completes the step with its default OK status, so a
					// target rejecting the setting does not abort the launch.
					@Override
					protected void handleError() {
						// We don't check for failure because some targets do
						// not support this command
						requestMonitor.done();
					}
				});
	}

	/**
	 * This step sets endian settings
	 */
	@ReflectionSequence.Execute
	public void stepSetEndian(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		// Only big endian is set explicitly; for little endian nothing is sent and GDB keeps its
		// default.
		if( fGdbJtagDevice.getBigEndian(config) )
		{
			List<String> commands = new ArrayList<>();
			commands.add("set endian big\n"); //$NON-NLS-1$
			queueCommands(commands, rm);
		}
		else
			rm.done();
	}


	protected List<IDownloadModuleItem> getSymbolModulesLoadedOnLaunch(ILaunchConfiguration config) {
		// Overridable source of the enabled download modules, used both for symbol loading and for
		// computing the cached counts.
		return DownloadModuleHelper.getEnabledDownloadModulesList(config);
	}

	/**
	 * Load symbols from the download modules specified in the launch configuration.
	 */
	@ReflectionSequence.Execute
	@NonNullByDefault
	public void stepSymbolLoading(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = getLaunchConfiguration();

		// Ensures the cached counts exist; later steps reuse the same values.
		processAvailableDownloadModulesCount(config);

		// A missing multicore service is treated as a programming error: an assertion when
		// assertions are on, otherwise the step just finishes without loading symbols.
		IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		if(multicoreService == null) {
			assert(false);
			rm.done();
			return;
		}

		try {
			if(countDownloadModulesForLoadSymbols > 0)
			{
				ArrayList<String> symbolFiles = new ArrayList<>();
				boolean firstSymbolFileDone = false;
				List<String> commands = new ArrayList<>();
				List<IDownloadModuleItem> listDownloadModules = getSymbolModulesLoadedOnLaunch(config);
				for(IDownloadModuleItem dlItem : listDownloadModules) {
					// Only modules marked both for symbol loading and for download on connection
					// take part.
					if ((dlItem.getLoadSymbols()) && (dlItem.getDownloadOnConnection())) {
						// A module bound to a core other than "No core" is skipped unless that
						// core is GDB's active core.
						if (!("No core".equals(dlItem.getCore()))) {
							if (!multicoreService.isGDBActiveCore(dlItem.getCore()))
								continue;
						}
						String symbolsFileName = null;
						// The program-binary module uses the launch's verified program path; other
						// modules use their configured path with placeholders resolved.
						if (dlItem.getProgramBinary()) {
							// Load symbols from the same file we have downloaded, or a user defined project build file
							IPath programFile = verifyProgramPath(config);
							if(programFile != null)
							{
								symbolsFileName = programFile.toOSString();
							}
						} else {
							symbolsFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItem.getFilePath());
						}

						// A module whose file name cannot be determined fails the whole step with
						// an error, and none of the collected commands are sent.
						if (symbolsFileName == null) {
							rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1,  //$NON-NLS-1$
									org.eclipse.cdt.debug.gdbjtag.core.Messages.getString("GDBJtagDebugger.err_no_img_file"), null)); //$NON-NLS-1$
							rm.done();
							return;
						}

						// Project-relative names are turned into absolute paths when possible;
						// otherwise the name is kept as it is.
						String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(symbolsFileName, config);
						if (absolutePath != null) {
							symbolsFileName = absolutePath;
						}
						// Backslashes are doubled before the name is placed in command text, e.g.
						// C:\work\app.elf becomes C:\\work\\app.elf.
						symbolsFileName = symbolsFileName.replace("\\", "\\\\");//$NON-NLS-1$ //$NON-NLS-2$
						// A non-empty offset gets a 0x prefix, e.g. 8000 becomes 0x8000; an empty
						// offset stays empty.
						String symbolOffset = dlItem.getOffset();
						if (symbolOffset.length() > 0) {
							symbolOffset = "0x" + symbolOffset; //$NON-NLS-1$
						}
						// The first qualifying module loads its symbols with no offset and also
						// becomes GDB's exec file; each later qualifying module is added with
						// doAddSymbol at its own offset.
						if(!firstSymbolFileDone)
						{
							addLoadSymbolSetThreadCommand(dlItem, commands);
							fGdbJtagDevice.doLoadSymbol(symbolsFileName, "", commands);  //$NON-NLS-1$
							fGdbJtagDevice.doSetExecFile(symbolsFileName, commands, config);
							firstSymbolFileDone = true;
						}
						else {
							addLoadSymbolSetThreadCommand(dlItem, commands);
							fGdbJtagDevice.doAddSymbol(symbolsFileName, symbolOffset, commands);
						}

						// The collected file names are handed to the helper along with the command
						// list.
						symbolFiles.add( CommonUtil.assertNotNull(symbolsFileName) );
					}
				}

				final int downloadCount = symbolFiles.size();
				// The helper is kept in a field so stepLoadImage can pass it to the reload
				// listener; its executeLoadSymbols queues the collected commands, or completes rm
				// at once if no module passed the filters.
				gdbLoadSymbolsHelper = new GdbLoadSymbolsHelper( symbolFiles, commands )
				{
					@Override
					public void 	executeLoadSymbols(RequestMonitor rm)
					{
						if( downloadCount > 0 )
							queueCommands(this.commands, rm);
						else
							rm.done();
					}
				};
				gdbLoadSymbolsHelper.executeLoadSymbols(rm);
			} else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					"Cannot load symbol", e)); //$NON-NLS-1$
			rm.done();
		}
	}

	protected IPath verifyProgramPath(ILaunchConfiguration config) throws CoreException {
		return CDebugUtils.verifyProgramPath(config);
	}

	/**
	 * Configuration extension reference whose only meaningful method is getExtensionData; the
	 * other methods return null or do nothing.
	 */
	class GNUToolPathProvider implements ICConfigExtensionReference
	{
		private ILaunchConfiguration launchConfig;

		public GNUToolPathProvider( ILaunchConfiguration config )
		{
			launchConfig = config;
		}

		@Override
		public String getExtensionPoint() {
			return null;
		}

		@Override
		public String getID() {
			return null;
		}

		@Override
		public void setExtensionData(String key, String value)
				throws CoreException {
		}

		@Override
		public ICConfigurationDescription getConfiguration() {
			return null;
		}

		// Path of the named tool located next to the GDB executable
		@Override
		public String getExtensionData(String toolName) {
			IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
			// Replaces the first "gdb" in the GDB executable's file name with the tool name and
			// keeps the same directory, e.g. /tools/xyz-gdb with "objdump" gives
			// /tools/xyz-objdump.
			return gdbPath.removeLastSegments(1).append(gdbPath.lastSegment().replaceFirst("gdb", toolName)).toString();
		}

	}


	/**
	 * This step sets the automatic software breakpoints for the target.
	 */
	@ReflectionSequence.Execute
	public void stepSetAutoSwBreakpoint(final RequestMonitor rm) {
		// Sends the MI form of "set breakpoint auto-hw off" only when a device exists and the
		// configuration asks for automatic software breakpoints.
		if (fGdbJtagDevice != null &&
				fGdbJtagDevice.getUseSoftwareAutoBreakpoints(fLaunch.getLaunchConfiguration())) {
			fCommandControl.queueCommand(fCommandFactory.createMIGDBSet(fCommandControl.getContext(), new String[] { "breakpoint", "auto-hw", "off" }), //$NON-NLS-1$
					new DataRequestMonitor(getExecutor(), rm));
		}
		else
			rm.done();
	}


	/**
	 * Add the appropriate GDB commands to the provided commandBuffer to connect GDB to the GDB Server.
	 */
	protected void addRemoteConnectionCommands(String ip, int port, Collection<String> commands, ILaunchConfiguration config)
	{
		// GDB 11.0 or later gets explicit commands here; older versions get whatever the device's
		// doRemote produces.
		if( compareGdbVersionWith("11.0") >= 0)
		{
			// 30 is the fallback used only when no configuration is given.
			int tcpTimeout = 30;
			if( config != null )
				tcpTimeout = fGdbJtagDevice.getRemoteTimeout(config);

			String cmd = "set tcp connect-timeout ";
			cmd += Integer.toString(tcpTimeout);
			commands.add(cmd);

			// For example, ip localhost and port 61234 give "target extended-remote
			// localhost:61234".
			commands.add("target extended-remote " + ip + ":" + String.valueOf(port));
		}
		else
		{
			fGdbJtagDevice.doRemote(ip, port, commands, config);
		}
	}

	/**
	 * Connect the GDB to the gdb server, this can be:
	 * - spawned on same machine via a debug launch
	 * - spawned on same machine via a run launch
	 * - spawned on a remote machine, and connected to using the gdb/mi interface
	 */
	@ReflectionSequence.Execute
	public void stepRemoteConnection(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// useRemoteTarget defaults to true; when it is false the step finishes without
			// connecting.
			if (config.getAttribute("com.velrator.cdt.core.useRemoteTarget", true)) { //$NON-NLS-1$
				List<String> commands = new ArrayList<>();

				// If debugging remote GDB is enabled then add commands to enable it
				Boolean debugRemote = E2StudioDebugOptions.getInstance().getBooleanOption(DEBUG_REMOTE_OPTION);
				// The internal DEBUG_REMOTE_OPTION switch adds GDB's remote protocol debugging
				// output before the connection is made.
				if( debugRemote)
					commands.add("set debug remote 1\n"); //$NON-NLS-1$
				commands.add("set remotetimeout 10\n"); //$NON-NLS-1$

				// The address defaults to localhost and the port comes from getGDBPortNumber.
				String ipAddress = config.getAttribute( "com.velrator.cdt.core.ipAddress", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
				int portNumber = getGDBPortNumber(config);
				addRemoteConnectionCommands(ipAddress, portNumber, commands, config);
				queueCommands(commands, rm);
				// The flag is set right after queuing, before the connection commands have
				// completed.
				remoteConnectionEstablished = true;
			} else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot connect to remote target", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	int getGDBPortNumber(ILaunchConfiguration config)
	{
		// Returns 61234 when the attribute is absent and 0 when it cannot be read.
		int portNumber = 0;
		try {
			portNumber = config.getAttribute( "com.velrator.cdt.core.portNumber", 61234); //$NON-NLS-1$
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return portNumber;
	}

	/**
	 * This step sets delays the start up of the target on connection,
	 * it waits the given amount of time before proceeding.
	 */
	@ReflectionSequence.Execute
	public void stepDelayStartup(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		// The device supplies the default delay; a delay command is sent only if a reset was
		// requested and the delay is positive, e.g. doReset false with delay 3 sends nothing.
		int defaultDelay = fGdbJtagDevice.getDefaultDelay();
		try {
			int delay = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", defaultDelay); //$NON-NLS-1$
			if ((config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false)) && (delay > 0)) //$NON-NLS-1$
			{
				List<String> commands = new ArrayList<>();
				fGdbJtagDevice.doDelay(delay, commands);
				queueCommands(commands, rm);
			}
			else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot delay the remote target", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}


	/**
	 * halts the board if present
	 */
	@ReflectionSequence.Execute
	public void stepHaltBoard(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// doHalt defaults to false, so the device's halt commands are sent only when
			// explicitly configured.
			if (config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false))//$NON-NLS-1$
			{
				List<String> commands = new ArrayList<>();
				fGdbJtagDevice.doHalt(commands);
				queueCommands(commands, rm);
			}
			else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot halt the remote target", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	/**
	 * sends config commands
	 */
	@ReflectionSequence.Execute
	public void stepSendConfigCommands(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			String userCmd = config.getAttribute("com.velrator.cdt.core.optionInitCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (userCmd.length() > 0) {
				// Lines split on LF or CRLF; trailing empty strings are dropped by split, so
				// "a\nb\n" gives two commands.
				String[] commands = userCmd.split("\\r?\\n"); //$NON-NLS-1$
				// handleCompleted is replaced so a failing command only yields a WARNING on rm and
				// the launch goes on; in the user init and run command steps failures propagate as
				// errors instead.
				CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm) {
					@Override
					public void handleCompleted() {
						if (!isSuccess()) {
							rm.setStatus(new Status(IStatus.WARNING,
														"com.velrator.cdt.launch.dsf", //$NON-NLS-1$
														-1,
														"Cannot set debug options", //$NON-NLS-1$
														null));
						}
						rm.done();
					}
				};
				crm.setDoneCount(commands.length);
				for (String command : commands) {
					fCommandControl.queueCommand(new CLICommand(fCommandControl.getContext(), command),
												 new DataRequestMonitor(getExecutor(), crm));
				}

			} else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot run debug option defined init commands", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}


	/**
	 * sends the user defined init commands
	 */
	@ReflectionSequence.Execute
	public void stepUserInitCommands(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// The user's init commands get string variables substituted before splitting, so a
			// variable that expands to several lines yields several commands.
			String userCmd = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", ""); //$NON-NLS-1$

			/* Resolve any variables */
			userCmd = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(userCmd);

			if (userCmd.length() > 0) {
				String[] commands = userCmd.split("\\r?\\n"); //$NON-NLS-1$
				// Unlike stepSendConfigCommands, a failing command here fails the step through the
				// counting monitor's default handling.
				CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm);
				crm.setDoneCount(commands.length);
				for (String command : commands) {
					fCommandControl.queueCommand(new CLICommand(fCommandControl.getContext(), command),
												 new DataRequestMonitor(getExecutor(), crm));
				}
			} else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot run user defined init commands", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}


	/**
	 * Perform any pre-load image steps of the device when images are to be downloaded.
	 */
	@ReflectionSequence.Execute
	public void stepBeginLoadImage(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

		processAvailableDownloadModulesCount(config);

		// The device's pre-download commands are sent only when at least one image or raw binary
		// module is counted; with hot plug enabled the count is 0.
		if( countDownloadModulesForLoadImage > 0 ) {
			// handleFailure logs the status and completes rm without it, so a failing pre-download
			// command does not stop the launch.
			RequestMonitor drm = new RequestMonitor(getExecutor(), rm) {
				@Override
				public void handleFailure() {
					Activator.logStatus(getStatus());
					rm.done();
				}
			};
			List<String> commands = new ArrayList<>();
			fGdbJtagDevice.doDownloadStartOnConnect(commands, config);
			queueCommands(commands, drm);
		}
		else
			rm.done();
	}


	/**
	 * Load the application image.
	 * This may consist of an ELF or a raw binary, and may include snippets of memory to be patched.
	 * This includes support for patching in symbol addresses for raw binaries.
	 * Supports the use of device specific extensions for loading image files.
	 */
	@ReflectionSequence.Execute
	@NonNullByDefault
	public void stepLoadImage(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = getLaunchConfiguration();

		processAvailableDownloadModulesCount(config);

		IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		IGDBControl commandControl = fCommandControl;
		DsfSession session = fSession;
		// These must be present; otherwise an assertion fires, or with assertions off the step
		// finishes silently.
		if(  multicoreService == null || commandControl == null || session == null) {
			assert(false);
			rm.done();
			return;
		}

		try {
			if( countDownloadModulesForLoadImage > 0)
			{
				boolean requiresOnConnection = true;
				// The empty core name is put first, so modules listed under it are processed
				// before per-core modules; e.g. cores [c1, c2] become ["", c1, c2].
				List<String> cores = DownloadModuleHelper.getEnabledDownloadModulesCoreList(config, requiresOnConnection);		// this affects which downloads are performed later
				ArrayList<String> arrCores = new ArrayList<String>(cores);
				arrCores.add(0, "");
				List<String> commands = new ArrayList<>();
				Map<String,Set<String>> listLoaded = new HashMap<>();
				for( String moduleCore : arrCores)
				{
					// A named core is used only if it is GDB's active core and has a process name;
					// the empty name skips both checks.
					if( moduleCore.length() == 0 || (multicoreService.isGDBActiveCore(moduleCore)
						&& multicoreService.getProcessName(moduleCore) != null)) {
						List<IDownloadModuleItem> listDownloadModules =
								DownloadModuleHelper.getEnabledDownloadModulesList(config, moduleCore, requiresOnConnection);
						// downloadModule returns false only after it has already completed rm with
						// an error, so this step must stop without touching rm again.
						if( !downloadModule(listDownloadModules, config, listLoaded,commands, rm) )
							return;
					}
				}

				// If any loaded image is a workspace file, a GdbReloadListener is set up with the
				// file-to-keys map and the symbol helper.
				if( listLoaded.size() > 0 )
				{
					GdbLoadSymbolsHelper gdbLoadSymbolsHelper = this.gdbLoadSymbolsHelper;
					// stepSymbolLoading creates the helper only when it had symbol modules;
					// otherwise an empty helper is made here and the case is logged.
					if( gdbLoadSymbolsHelper == null )
					{
						Activator.log( "gdbLoadSymbolsHelper has not been initialized, error in stepSymbolLoading?");
						gdbLoadSymbolsHelper =new GdbLoadSymbolsHelper();
					}
					GdbReloadListener listener = new GdbReloadListener(commandControl, session, listLoaded, gdbLoadSymbolsHelper);
					listener.init();
				}

				// Commands are sent only after all modules were processed, so a file-name error in
				// any module stops the step before anything is sent.
				if( !commands.isEmpty() )
					queueCommands(commands, rm);
				else
					rm.done();
			} else
				rm.done();
		} catch(CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot load image", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	private boolean downloadModule(List<IDownloadModuleItem> listDownloadModules, ILaunchConfiguration config, Map<String,Set<String>> listLoaded, List<String> commands, RequestMonitor rm) throws CoreException {
		for(IDownloadModuleItem dlItem : listDownloadModules) {
			// Only modules that load an image or a raw binary and are marked for download on
			// connection are handled.
			if ((dlItem.getLoadImage() || dlItem.getLoadRawBinary()) && (dlItem.getDownloadOnConnection())) {
				String imageFileName = getImageFileName(dlItem,config);
				if (imageFileName == null) {
					rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1,  //$NON-NLS-1$
							org.eclipse.cdt.debug.gdbjtag.core.Messages.getString("GDBJtagDebugger.err_no_img_file"), null)); //$NON-NLS-1$
					rm.done();
					return false;
				}
				// The map key is the absolute path before backslashes are doubled, so it matches
				// the workspace location lookup.
				String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(imageFileName, config);
				if( absolutePath != null )
					imageFileName = absolutePath;
				// Files outside the workspace give a null IFile and get no entry in listLoaded.
				IFile loadedIFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(imageFileName));
				if (loadedIFile != null) {
					Set<String> listDownloadModuleUniqueKeys = listLoaded.get(imageFileName);
					if (listDownloadModuleUniqueKeys == null ) {
						listDownloadModuleUniqueKeys = new HashSet<String>();
						listLoaded.put(imageFileName, listDownloadModuleUniqueKeys);
					}
					// One image path can collect several keys when more than one module uses the
					// same file; the set drops duplicate keys.
					String uniqueKey = DownloadModuleHelper.getUniqueKey(config, dlItem);
					listDownloadModuleUniqueKeys.add(uniqueKey);
				}
				imageFileName = imageFileName.replace("\\", "\\\\");  //$NON-NLS-1$ //$NON-NLS-2$
				String imageOffset = dlItem.getOffset();
				if (imageOffset.length() > 0) {
					imageOffset = "0x" + imageOffset; //$NON-NLS-1$
				}
				addLoadImageSetThreadCommand(dlItem, commands);
				// Raw binaries are restored at the offset; the others are loaded as images with
				// the same offset.
				if (dlItem.getLoadRawBinary()) {
					fGdbJtagDevice.doRestoreRawBinary(imageFileName, imageOffset, commands, config);
				} else {
					fGdbJtagDevice.doLoadImage(imageFileName, imageOffset, commands, config);
				}
			}
		}
		return true;
	}

	private String getImageFileName(IDownloadModuleItem dlItem,
			ILaunchConfiguration config) throws CoreException {
		// Same file-name rule as stepSymbolLoading: the verified program path for the
		// program-binary module, else the configured path with placeholders resolved; null when no
		// program path is found.
		String imageFileName = null;
		if (dlItem.getProgramBinary()) {
			IPath programFile = verifyProgramPath(config);
			if(programFile != null) {
				imageFileName = programFile.toOSString();
			}
		} else {
			imageFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItem.getFilePath());
		}
		return imageFileName;
	}

	private void setExecFile(List<IDownloadModuleItem> listDownloadModules, ILaunchConfiguration config, List<String> commands) throws CoreException {
		// set exec file, first module with ATTR_LOAD_IMAGE = true and ATTR_DOWNLOAD_ON_CONNECTION = true.
		String execFileName = "";
		IDownloadModuleItem execDlItem = null;
		IDownloadModuleItem dlProgramBinary = DownloadModuleHelper.getProgramBinaryModule(listDownloadModules);
		// Chooses the exec file: if there is no enabled program-binary module, the first module
		// that loads an image on connection; otherwise the verified program path.
		if ((dlProgramBinary == null || dlProgramBinary.getEnabled() == false)) {
			for(IDownloadModuleItem dlItemNext : listDownloadModules) {
				if ((dlItemNext.getLoadImage()) && (dlItemNext.getDownloadOnConnection())) {
					execFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItemNext.getFilePath());
					execDlItem = dlItemNext;
			        String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(execFileName, config);
			        if (absolutePath != null) {
			            execFileName = absolutePath;
			        }
					break;
				}
			}
		} else {
			IPath programFile = verifyProgramPath(config);
			if(programFile != null) {
				execFileName = programFile.toOSString();
				execDlItem = dlProgramBinary;
			}
		}

		// An empty name, from no matching module or no program path, adds no commands.
		if (!execFileName.isEmpty()) {
		    execFileName = execFileName.replace("\\", "\\\\");
		    addLoadImageSetThreadCommand(execDlItem, commands);
		    fGdbJtagDevice.doSetExecFile(execFileName, commands, config);
		}
	}

	/**
	 * Called just before the commands of each symbol module are added; it adds nothing here, and a
	 * subclass can override it to insert commands at that point.
	 */
	protected void addLoadSymbolSetThreadCommand(IDownloadModuleItem dlItem, List<String> commands)
	{

	}

	/**
	 * Called just before each image module's load commands and before the exec-file command in
	 * setExecFile; it adds nothing here, and a subclass can override it.
	 */
	protected void addLoadImageSetThreadCommand(IDownloadModuleItem dlItem, List<String> commands)
	{

	}

	/**
	 * Complete the image download sequence on the device when images were to be downloaded.
	 */
	@ReflectionSequence.Execute
	public void stepEndLoadImage(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

		processAvailableDownloadModulesCount(config);

		// Mirrors stepBeginLoadImage with the device's post-download commands; failures are logged
		// and do not stop the launch.
		if( countDownloadModulesForLoadImage > 0 ) {
			RequestMonitor drm = new RequestMonitor(getExecutor(), rm) {
				@Override
				public void handleFailure() {
					Activator.logStatus(getStatus());
					rm.done();
				}
			};
			List<String> commands = new ArrayList<>();
			fGdbJtagDevice.doDownloadEndOnConnect(commands, config);
			queueCommands(commands, drm);
		}
		else
			rm.done();
	}

	@ReflectionSequence.Execute
	public void stepUpdateContainer(final RequestMonitor rm) {
		logStepStart();

		// Update the container id
		String groupId = getContainerContext().getGroupId();
		// Rebuilds the container context for the same group id, so the following steps use a
		// context created after the download.
		setContainerContext(fProcService.createContainerContextFromGroupId(fCommandControl.getContext(), groupId));

		rm.done();
	}

	/**
	 * initializes target memory cache
	 */
	@ReflectionSequence.Execute
	public void stepInitializeMemory(final RequestMonitor rm) {
		logStepStart();

		// The memory service may be absent; then no context is initialised and the step completes
		// with a count of 0.
		IGDBMemory memory = fTracker.getService(IGDBMemory.class);
		DataRequestMonitor<IFormattedValues.FormattedValueDMData> frm =
				new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(getExecutor(), rm);
		final ICommandControlService commandControlService = fTracker.getService(ICommandControlService.class);
		final IProcesses processesService = fTracker.getService(IProcesses.class);
		// Failures from getProcessesBeingDebugged reach rm through frm; the handleSuccess override
		// runs only on success.
		processesService.getProcessesBeingDebugged(
				commandControlService.getContext(), new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), frm) {
					@Override
					protected void handleSuccess() {
						CountingRequestMonitor cRM = new CountingRequestMonitor(GdbRemoteDSFinalLaunchSequence_7_2.this.getExecutor(), rm);
						final IDMContext[] data = getData();
						int counter = 0;
						// Each debugged context with a memory ancestor gets initializeMemoryData,
						// and cRM waits for that many completions.
						if(data != null && data.length > 0) {
							for (IDMContext ctx : data) {
								final IMemory.IMemoryDMContext memContext = DMContexts.getAncestorOfType(ctx, IMemory.IMemoryDMContext.class);
								if (memory != null && memContext != null) {
									counter++;
									memory.initializeMemoryData(memContext, cRM);
								}
							}
						}
						// Set after the loop; a count of 0 completes rm at once, e.g. when no
						// process is reported.
						cRM.setDoneCount(counter);
					}
		});
	}


	/**
	 * Starts tracking breakpoints for the process on the target
	 */
	@ReflectionSequence.Execute
	public void stepStartTrackingBreakpoints(final RequestMonitor rm) {
		logStepStart();

		// Breakpoints are not tracked for core sessions.
		if (fSessionType != SessionType.CORE) {
			// Core sessions skip tracking; otherwise the breakpoints manager starts tracking for
			// the container context rebuilt by stepUpdateContainer.
			MIBreakpointsManager bpmService = fTracker.getService(MIBreakpointsManager.class);
			bpmService.startTrackingBpForProcess(getContainerContext(), rm);
		} else {
			rm.done();
		}
	}


	/**
	 * initialise the highlevel debug data service
	 */
	@ReflectionSequence.Execute
	public void stepInitDebugDataService(final RequestMonitor rm)
	{
		logStepStart();

		// Don't init for attaching to binaries
		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		// Attach launches skip the debug data service.
		if( LaunchUtils.getIsAttach(config))
			rm.done();
		else
		{
			IDebugDataService devData = fTracker.getService(IDebugDataService.class);
			DsfSession session =  fSession;
			if( devData == null)
			{
				DebugDataService comMonitor = createDebugDataService(session);
				// rm completes when initialize finishes, whatever its outcome; the reverse lookup,
				// command monitor and symbol lookup steps follow the same pattern.
				comMonitor.initialize(new RequestMonitor(session.getExecutor(), null) {
					@Override public void handleCompleted() {
						rm.done();
					}});
			}
			else
				rm.done();
		}
	}

	/**
	 * Factory hook so a subclass can supply its own DebugDataService.
	 */
	protected DebugDataService createDebugDataService(DsfSession session) {
		return new DebugDataService(session);
	}


	/**
	 * initialise the reverse lookup service
	 */
	@ReflectionSequence.Execute
	public void stepInitReverseLookupService(final RequestMonitor rm)
	{
		logStepStart();

		IReverseLookup rLookup = fTracker.getService(IReverseLookup.class);
		DsfSession session =  fSession;
		if( rLookup == null)
		{
			ReverseSourceLookup comMonitor = new ReverseSourceLookup(session);
			comMonitor.initialize(new RequestMonitor(session.getExecutor(), null) {
				@Override public void handleCompleted() {
					rm.done();
				}});
		}
		else
			rm.done();
	}


	@ReflectionSequence.Execute
	public void stepInitGdbCommandMonitorService(final RequestMonitor rm) {
		logStepStart();

		GdbCommandMonitor comMonitor = fTracker.getService(GdbCommandMonitor.class);
		if( comMonitor == null) {
			DsfSession session =  fSession;
			comMonitor =  new GdbCommandMonitor(session);
			comMonitor.initialize(new RequestMonitor(session.getExecutor(), null) {
				@Override public void handleCompleted() {
					rm.done();
				}});
		}
		else
			rm.done();
	}


	/**
	 * initialise the symbol lookup service
	 */
	@ReflectionSequence.Execute
	public void stepInitSymbolLookupService(final RequestMonitor rm)
	{
		logStepStart();

		ISymbolLookUp symbolLookupService = fTracker.getService(ISymbolLookUp.class);
		if( symbolLookupService == null)
		{
			DsfSession session =  fSession;
			SymbolLookUpService comMonitor = new SymbolLookUpService(session);
			comMonitor.initialize(new RequestMonitor(session.getExecutor(), null) {
				@Override public void handleCompleted() {
					rm.done();
				}});
		}
		else
			rm.done();
	}


	/**
	 * sends the set step mode command
	 */
	@ReflectionSequence.Execute
	public void stepSetStepMode(final RequestMonitor rm) {
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

		try {
			// The flag comes from the ".setStepMode" attribute, false by default, and CLIStepMode
			// is sent even when it is false.
			boolean stepMode = config.getAttribute(".setStepMode", false); //$NON-NLS-1$
			ICommandControlService.ICommandControlDMContext ccCtx = fCommandControl.getContext();
			fCommandControl.queueCommand(new CLIStepMode(ccCtx, stepMode), new DataRequestMonitor<MIInfo>(fSession.getExecutor(), rm) {
				@Override
				public void handleCompleted() {
					MIInfo info = getData();
					// Success is judged from the reply data only: a missing or error reply fails
					// the step.
					if (info == null || info.isError()) {
						rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Cannot set step mode " + stepMode)); //$NON-NLS-1$ //$NON-NLS-2$
					}
					rm.done();
				}
			});
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot set step mode", e)); //$NON-NLS-1$
			rm.done();
		}
	}


	@ReflectionSequence.Execute
	public void stepGetGdbCommandsFromExtensions(final RequestMonitor rm) {
		logStepStart();

		List<String> gdbCommands = new ArrayList<>();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		// The same registry that supplies server arguments also supplies extra GDB commands;
		// entries without a command-list extension are skipped and the others' lists are
		// concatenated in registry order.
		List<ReGdbServerArgsExtensionRegistry.GdbServerArgsExtensionRegistryEntry> gdbCommandListExtensionRegistries = ReGdbServerArgsExtensionRegistry.getInstance().loadExtensions(config);
		for (ReGdbServerArgsExtensionRegistry.GdbServerArgsExtensionRegistryEntry entry : gdbCommandListExtensionRegistries) {
			IGdbCommandListExtension gdbCommandListExtension = entry.gdbCommandListExtension;
				if (gdbCommandListExtension == null) {
					continue;
				}
				gdbCommands.addAll(entry.gdbCommandListExtension.getGDBCommandList());
		}
		// An empty list completes rm without contacting GDB.
		queueCommands(gdbCommands, rm);
	}

	/**
	 * initialise the RealtimeManager.
	 */
	@ReflectionSequence.Execute
	public void stepInitRealtimeManager(final RequestMonitor rm) {
		logStepStart();

		// Skipped for core sessions; the launch is cast to GdbLaunch, and any failure becomes an
		// error status while rm still completes.
		if ( fSessionType != SessionType.CORE ) {
			try {
				RealtimeManager.getInstance().setEnabled((GdbLaunch)fLaunch);
			} catch (Exception e) {
				rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot enable Real-time Manager", e)); //$NON-NLS-1$
			}
		}
		rm.done();
	}

	@ReflectionSequence.Execute
	public void stepInvokeLaunchSequencePlugins(final RequestMonitor rm) {
		logStepStart();

		try {
			ILaunchSequencePlugin[] plugins = RDsfLaunchPlugin.getLaunchSequencePlugins();
			if (plugins.length > 0) {
				for (ILaunchSequencePlugin plugin : plugins) {
					// Each plugin runs in its own try, so a plugin that throws is logged and the
					// remaining plugins still run.
					try {
						plugin.launchStep(fSession.getId(), fLaunch);
					} catch (Exception e) {
						Activator.logException("Exception thrown by Launch Sequence Plugin", e);
					}
				}
			}
			rm.done();
		} catch (Exception e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot Invoke Launch Sequence Plugins", e)); //$NON-NLS-1$
			rm.done();
		}
	}

	/**
	 * This step sets the program counter on the target if requested
	 */
	@ReflectionSequence.Execute
	public void stepSetProgramCounter(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// Only when setPcRegister is true; the address comes from pcRegister, falling back to
			// imageOffset and then to an empty string.
			if ((config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false)))//$NON-NLS-1$
			{
				String startAddress = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister",
						config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""));

				List<String> commands = new ArrayList<>();
				fGdbJtagDevice.doSetPC(startAddress, commands);
				queueCommands(commands, rm);
			}
			else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot set program counter", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	/**
	 * sets stop point if requested
	 */
	@ReflectionSequence.Execute
	public void stepStopScript(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// setStopAt defaults to true and stopAt to "main", so a configuration without these
			// attributes asks for a stop at main.
			if (config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true)) {  //$NON-NLS-1$
				final String stopAt = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");  //$NON-NLS-1$//$NON-NLS-2$
				// The breakpoint is aimed at the breakpoints context above the container context.
				IBreakpoints.IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(getContainerContext(), IBreakpoints.IBreakpointsTargetDMContext.class);
				fCommandControl.queueCommand(
						new MIBreakInsert(bpTargetDmc, true, false, null, 0, stopAt, "0", false, false, true), //$NON-NLS-1$
						new DataRequestMonitor<MIBreakInsertInfo>(getExecutor(), rm) {
							@Override
							protected void handleCompleted() {
									// An error reply only logs a warning and completes rm as OK,
									// so an unknown stop location does not abort the launch; other
									// outcomes use the default completion.
									if (getData().isError())
									{
										StatusManager.getManager().
										handle(new Status(IStatus.WARNING, "com.velrator.cdt.launch.dsf", "Unable to set breakpoint at " + stopAt), StatusManager.LOG);
										rm.setStatus(Status.OK_STATUS);
										rm.done();
									}
									else {
										super.handleCompleted();
									}
							}
						});
			}
			else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot run the stop script", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	/**
	 * Start the debugging of the target program.
	 */
	@ReflectionSequence.Execute
	public void stepResumeScript(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// setResume defaults to false; when set, the device's continue commands are queued.
			if (config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false)) {  //$NON-NLS-1$
				List<String> commands = new ArrayList<>();
				fGdbJtagDevice.doContinue(commands);
				queueCommands(commands, rm);
			}
			else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot resume the remote target", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	/**
	 * Notify the server that launch is complete
	 */
	@ReflectionSequence.Execute
	public void stepNotifyLaunchComplete( final RequestMonitor rm) {
		logStepStart();

		try {
			final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

			// The work is posted to the session executor and rm completes from there; an exception
			// while posting still completes rm.
			fSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					GDBControlDMContext containerDmc = DMContexts.getAncestorOfType(fCommandControl.getContext(), GDBControlDMContext.class);
					TargetGroupDownloadDoneEvent eventTGDD = new TargetGroupDownloadDoneEvent(containerDmc);

					List<IDownloadModuleItem> modules = DownloadModuleHelper.getEnabledDownloadModulesList(config, true);
					for (IDownloadModuleItem dlItem : modules) {
						String filename = dlItem.getFilePath();
						// For the program binary the reported name comes from getProgramBinaryName
						// instead of the module's stored path.
						if (dlItem.getProgramBinary()) {
							filename = DownloadModuleHelper.getProgramBinaryName(config, true, false);
						}
						// Type rule: image without symbols, or raw binary, is Module; symbols
						// without image is Symbols; the rest (image with symbols, or neither)
						// stays Both. E.g. loadImage true and loadSymbols false gives Module.
						ITargetGroupDownloadDoneDMEvent.DownloadType downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Both;
						if ((dlItem.getLoadImage() && !dlItem.getLoadSymbols()) || dlItem.getLoadRawBinary() ) {
							downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Module;
						} else if (!dlItem.getLoadImage() && dlItem.getLoadSymbols()) {
							downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Symbols;
						}
						eventTGDD.addModule(filename, downloadType);
					}

					// Notify any runtime view
					getSession().dispatchEvent(eventTGDD, new Hashtable<String, String>());

					// Notify the server
					List<String> commands = new ArrayList<>();
					String cmd = "monitor launch_complete";  //$NON-NLS-1$
					commands.add(cmd + System.lineSeparator());
					// The launch_complete monitor command is queued with a monitor nobody waits
					// on, and rm completes right after queuing, so the server's reply does not
					// hold up the sequence.
					RequestMonitor rmNotUsed = new RequestMonitor(fSession.getExecutor(), null);
					queueCommands(commands, rmNotUsed);

					rm.done();
				}
			});
		} catch (Exception e) {
			rm.done();
		}
	}

	/**
	 * Get the debugger name for tracking purposes.
	 */
	@ReflectionSequence.Execute
	public void stepReportDebuggerName( final RequestMonitor rm) {
		logStepStart();

		// Queries the server for the debugger name; both the success and failure handlers complete
		// rm.
		fCommandControl.queueCommand(new CLIMonitorGetDebuggerName(fCommandControl.getContext()),
				new DataRequestMonitor<CLIMonitorGetDebuggerNameInfo>(getExecutor(), rm) {

					@Override
					protected void handleSuccess() {
						CLIMonitorGetDebuggerNameInfo info = getData();
						String debuggerName = info.getDebugerName();

						// Name should be returned, but it seems some debuggers do not return
						if (!debuggerName.isBlank()) {
							// A non-blank name is stored under the Proj/Emu/Name keys for the
							// launch's project through the data reporter service, when that
							// service is available.
							ILaunchConfiguration config = getLaunchConfiguration();
							try {
								String projectName = CDebugUtils.getProjectName(config);
								if (projectName != null && !projectName.isEmpty()) {
									IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
									/*
									 * To save a string to User Settings, use the Usage Data Reporter service.
									 * This helper class hides the slightly laborious setup via the OSGi service.
									 *
									 * Given the type of information to be collected, only require a single project name. This will set up the Usage data
									 * as per the structure defined in the static string constants
									 */
									ServiceCaller.callOnce(GdbRemoteDSFinalLaunchSequence_7_2.class, IVelratorDataReporter.class,
											(dataReporter) -> dataReporter.setUserSettings("com.velrator.cdt.launch.dsf", IVelratorDataReporter.AgreementType.Information, //$NON-NLS-1$
													project, USAGE_LOG_MAIN_KEY_PROJECT, USAGE_LOG_SUB_KEY_EMU, USAGE_LOG_CHILD_KEY_NAME, debuggerName));
								}
							} catch (CoreException e) {
								Activator.logException("Unable to get project details", e);
							}

						}
						rm.done();
					}

					/**
					 * Errors are not an issue for the end-user.
					 *
					 * We can simply report we were not able to get the debugger name
					 */
					@Override
					protected void handleFailure() {
						// Only an INFO status is set, so the missing name is reported without an
						// error.
						rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", "Unable to get the debugger name")); //$NON-NLS-1$
						rm.done();
					}
				});
	}

	@ReflectionSequence.Execute
	public void stepExecuteStartCommands(final RequestMonitor rm)
	{
		logStepStart();

		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			String userCmd = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", ""); //$NON-NLS-1$
			// Run commands: substitution happens only for non-empty text, and a failure of any
			// command fails the step.
			if (userCmd.length() > 0) {
				/* Resolve any variables */
				userCmd = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(userCmd);
				String[] commands = userCmd.split("\\r?\\n"); //$NON-NLS-1$
				CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm);
				crm.setDoneCount(commands.length);
				for (String command : commands) {
					fCommandControl.queueCommand(new CLICommand(fCommandControl.getContext(), command),
												 new DataRequestMonitor(getExecutor(), crm));
				}
			} else
				rm.done();
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR,"com.velrator.cdt.launch.dsf",-1, "Cannot run user defined run commands", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}


	/**
	 * This step limits the depth of backtraces reported by GDB.
	 */
	@ReflectionSequence.Execute
	public void stepSetTracepointLimit(final RequestMonitor rm) {
		logStepStart();

		List<String> commands = new ArrayList<>();
		// A single fixed command caps the backtrace depth GDB reports.
		commands.add("set backtrace limit 11");
		queueCommands(commands, rm);
	}

	protected IVelratorGDBDevice getGDBJtagDevice(ILaunchConfiguration config) throws CoreException, NullPointerException {
		IVelratorGDBDevice gdbJtagDevice = null;
		// The device comes from the server contribution registered for jtagDeviceId, empty if
		// unset; the result is null when no contribution matches.
		String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$

		GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance().getGDBServerContribution(jtagDeviceId);
		if (availableDevice != null) {
			gdbJtagDevice = availableDevice.getServer();
		}
		return gdbJtagDevice;
	}

	/**
	 * Resolve any workspace or builtin variables from the string.
	 *
	 * It replaces any ${LaunchConfigName} variable.
	 *
	 * @param input string to be processed.
	 * @param config associated with launch sequence
	 * @return resulting string
	 * @throws CdtVariableException
	 */
	protected String resolveVariables(String input, ILaunchConfiguration config) throws CdtVariableException {
		IProject project = null;
		IPath progPath = null;
		ICConfigurationDescription configDes=null;

		try{
			// Project and program path are optional: a missing or non-existent project stays null,
			// and a CoreException is logged as a warning while resolution continues.
			String projName = CDebugUtils.getProjectName(config);
			if (projName != null){
				IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
				if (proj.exists()){
					project = proj;
				}
			}
			progPath = CDebugUtils.getProgramPath(config);
		}
		catch(CoreException e){Activator.logStatus(new Status(IStatus.WARNING,"com.velrator.cdt.launch.dsf","Error resolving variables for Project", e));}

		// If the program path is available find the build configuration
		if (null != progPath) {
			// With a program path, the build configuration that produces it is looked up so CDT
			// build variables resolve for it; otherwise configDes stays null.
			configDes = org.eclipse.cdt.launch.LaunchUtils.getBuildConfigByProgramPath(project, progPath.toString());
		}

		// Optional variable added to enable use of Launch Configurations
		String resolved = input.replace("${LaunchConfigName}", config.getName());
		// ${LaunchConfigName} is replaced first, then CDT variables are resolved with " " as list
		// delimiter; e.g. "${LaunchConfigName}.log" for configuration Demo gives "Demo.log".
		resolved = CCorePlugin.getDefault().getCdtVariableManager().resolveValue(resolved, " ", null, configDes );

		return resolved;
	}

	@SuppressWarnings("nls")
	protected IProcess startServerProcess(ILaunchConfiguration config) throws Exception {
		String toLaunch = "";
		String workingDir = "";

		// Relies on stepEvaluateServerParams having set fServerParams; null or empty means the
		// install location string alone is run.
		String cmdParams = fServerParams;

		try{
			IVelratorGDBDevice dev = getGDBJtagDevice(config);
			// Device lookup failures are logged and rethrown, so stepLaunchServer reports them.
			toLaunch = dev.getServerInstallLocation(config);
		} catch(Exception ex) {
			Activator.log(ex);
			throw ex;
		}

		// The working directory is the parent folder of the resolved install location.
		workingDir = Path.fromOSString(CCorePlugin.getDefault().getCdtVariableManager().
				resolveValue(toLaunch, "", null, null)).removeLastSegments(1).toOSString(); //$NON-NLS-1$

		String []cmds;
		if( cmdParams == null || cmdParams.isEmpty() )
			cmds = CommandLineUtil.argumentsToArray( toLaunch );
		else {
			// Install location and arguments are tokenised separately and concatenated, so the
			// install location may carry arguments of its own.
			String []launchCmds = CommandLineUtil.argumentsToArray( toLaunch );
			String []params = CommandLineUtil.argumentsToArray( cmdParams );
			ArrayList<String> allparams = new ArrayList<>(launchCmds.length + params.length);

			allparams.addAll(Arrays.asList(launchCmds));
			allparams.addAll(Arrays.asList(params));

			cmds = allparams.toArray(new String[allparams.size()]);
		}

		for (int i = 0; i < cmds.length; i++) {
			// Variables are resolved per argument after tokenising, so a resolved value containing
			// spaces stays one argument.
			cmds[i] = resolveVariables(cmds[i], config);

			// An argument containing a space that does not start with a quote is wrapped in
			// quotes, e.g. my dir becomes "my dir"; an empty argument becomes a single space.
			if (cmds[i].contains(" ") && cmds[i].charAt(0) != '"')//$NON-NLS-1$
				cmds[i] = "\"" + cmds[i] + "\"";//$NON-NLS-1$ //$NON-NLS-2$
			else if ("".equals(cmds[i])) { //$NON-NLS-1$
				cmds[i] = " "; //$NON-NLS-1$
			}
		}

		// Internal debug options enable extensive capture of GDB operations.
		String captureOption = Platform.getDebugOption(CAPTURE_TEST_OPTION);
		// Only the exact text "true" adds PACKET_CAPTURE_ARG as the last argument.
		if( captureOption != null && "true".equals(captureOption))
		{
			cmds = Arrays.copyOf(cmds, cmds.length+1);
			cmds[cmds.length-1] = PACKET_CAPTURE_ARG;
		}

		IProcess serverProcess = createServerProcess(cmds, workingDir);

		StringBuilder builder = new StringBuilder();
		for (String cmd : cmds) {
			builder.append(cmd);
			builder.append(' ');
		}
		// The recorded command line joins the final arguments with spaces and ends with a trailing
		// space.
		serverProcess.setAttribute(IProcess.ATTR_CMDLINE, builder.toString());
		fLaunch.addProcess(serverProcess);

		return serverProcess;
	}

	/**
	 * Create the server process
	 * @param cmds Array of commands
	 * @param workingDir The current working directory for the process
	 * @return Newly created process
	 * @throws Exception Thrown if there is a problem during launch.
	 */
	protected IProcess createServerProcess(String[] cmds, String workingDir) throws Exception {
		// An empty environment array is passed along with the computed working directory.
		Process serverProcess = ProcessFactory.getFactory().exec(cmds, new String[0], new File(workingDir));
		String processName = "GDB Server";  //$NON-NLS-1$
		String fileName = null;
		// The process label uses the file name of the first argument, e.g. /opt/srv/gdbsrv gives
		// "GDB Server (gdbsrv)".
		if (cmds.length > 0) {
			fileName = Path.fromOSString(cmds[0]).lastSegment();
		}
		if (fileName != null) {
			processName = String.format("GDB Server (%s)", fileName);  //$NON-NLS-1$
		}
		return new GDBServerProcess( fLaunch, serverProcess, processName, true);
	}


	private synchronized void replaceServerParamToken(String token, String value) {
		// String.replace changes every occurrence, so a token that appears twice is fully replaced
		// on its first match and the later match finds nothing left to replace.
		fServerParams = fServerParams.replace(token, value);
	}

	private void processAvailableDownloadModulesCount(ILaunchConfiguration config) {
		// Same multicore check as the steps; without the service the counters stay at -1 and are
		// retried on the next call.
		IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		if(multicoreService == null) {
			assert(false) : "MulticoreService not initialised";
			return;
		}

		// Recomputed only while either counter is still -1; after one full pass both hold values
		// and later calls return at once.
		if (countDownloadModulesForLoadImage == -1 || countDownloadModulesForLoadSymbols == -1) {
			List<IDownloadModuleItem> listDownloadModulesEnabled = getSymbolModulesLoadedOnLaunch(config);
			countDownloadModulesForLoadSymbols = DownloadModuleHelper.getLoadSymbolsCount(listDownloadModulesEnabled, true);

			// Block initial image download, if Hot Plug is enabled
			if(DebugConfigAttributeUtils.isHotPlugEnabled(config)) {
				// With hot plug enabled the image count is forced to 0 so no initial download
				// happens; the symbol count is already set, so the cache still counts as filled.
				countDownloadModulesForLoadImage = 0;
				return;
			}

			boolean requiresOnConnection = true;
			List<String> cores = DownloadModuleHelper.getEnabledDownloadModulesCoreList(config, requiresOnConnection);		// this affects which downloads are performed later
			ArrayList<String> arrCores = new ArrayList<String>(cores);
			// Same core list as stepLoadImage with the empty core first; e.g. cores [c1, c2] with
			// only c1 active count the modules of "" and c1.
			arrCores.add(0, "");
			int downloadImageCount = 0;
			for(String moduleCore : arrCores) {
				if( moduleCore.length() != 0 && !multicoreService.isGDBActiveCore(moduleCore))
					continue;
				List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper.getEnabledDownloadModulesList(config, moduleCore, requiresOnConnection);
				if (listDownloadModules != null) {
					for (IDownloadModuleItem dlmi : listDownloadModules) {
						// Counts modules that load either an image or a raw binary.
						if (dlmi.getLoadImage() || dlmi.getLoadRawBinary()) {
							downloadImageCount++;
						}
					}
				}
			}
			countDownloadModulesForLoadImage = downloadImageCount;
		}
	}
}
