/*
 * Extends the parent GDB remote launch sequence with steps that start a device GDB server, connect
 * to it, configure the target through monitor commands and set up one GDB inferior per active
 * core. getExecutionOrder splices the extra step names into the parent's order, and
 * ReflectionSequence calls each annotated step method by that name; each step finishes its
 * RequestMonitor, often only after queued GDB commands reply. Steps pass data through fields:
 * stepLaunchServer sets serverProcess for stepRemoteConnection, stepCheckMemoryMapSupport sets
 * memoryMapSupported for stepSetMaxTargetAddress, stepEvaluateCoreAttributes fills coreAttributes
 * for stepSendCoreAttributes, and stepEvaluateServerMCParams rewrites fServerParams for
 * startServerProcess. stepNextLaunch launches a copied configuration for the next launch entry
 * with active cores, and the flag it sets makes that launch skip the once-only steps.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.core.options.E2StudioDebugOptions;
import com.velrator.cdt.debug.adm.internal.services.AdmService;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointDsfService;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.dsf.gdb.service.GDBServerProcess;
import com.velrator.cdt.dsf.gdb.service.GDBServerService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.ReGdbLaunchSettings;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMem;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetIntInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetNoSwBkptsAvailable;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorIsTargetConnected;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorIsTargetConnectedInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryBreakpointAvailability;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryBreakpointAvailabilityInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorSetAlternativeAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorSetCoreAttribute;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorSetCoreAttributeInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorSetExecFile;
import com.velrator.cdt.dsf.gdb.service.command.CLIShowMemoryMapPacket;
import com.velrator.cdt.launch.DebugConfigAttributeUtils;
import com.velrator.cdt.launch.IOMapFileUtils;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.VirtualLaunchConfigurationWorkingCopy;
import com.velrator.cdt.launch.dsf.accesssizecommands.AccessSizeCommand;
import com.velrator.cdt.launch.dsf.accesssizecommands.MemoryAccessSizeMap;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.internal.service.MulticoreService;
import com.velrator.hardwaredebug.GDBLaunchInfo;
import com.velrator.hardwaredebug.device.ClusterCoreUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.MultiCoreStateType;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;
import com.velrator.hardwaredebug.utils.PathUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIAddInferior;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecContinue;
import org.eclipse.cdt.dsf.mi.service.command.commands.MITargetAttach;
import org.eclipse.cdt.dsf.mi.service.command.output.MIAddInferiorInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.CommandLineUtil;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * ReGdbRemoteDSFinalLaunchSequence_7_2 class handles the velrator GDB remote connection.
 */
@SuppressWarnings("restriction")
public class ReGdbRemoteDSFinalLaunchSequence_7_2 extends GdbRemoteDSFinalLaunchSequence_7_2 {
    // Velrator GDB interface type.
    private static final String GDB_INTERFACE_TYPE = "GDB";
    // Velrator ADM interface type.
    private static final String ADM_INTERFACE_TYPE = "ADM";
    // device specific monitor commands
    private String monitor_cmd_do_nothing = "do_nothing";
    /**
     * Sent as "monitor enable_stopped_notify_on_connect" plus a line separator by
     * stepEnableStopNotify; this and the neighbouring monitor command names are only read, never
     * reassigned, in this class.
     */
    private String monitor_cmd_enable_stopped_notify_on_connect = "enable_stopped_notify_on_connect";
    /**
     * Sent by stepEnableExecute, which the step order places right after stepEnableStopNotify and
     * before the two do_nothing messages.
     */
    private String monitor_cmd_enable_execute_on_connect = "enable_execute_on_connect";
    /**
     * Sent by stepForceUIPCUpdate just before an MIExecContinue, and only while the first debugged
     * process is suspended.
     */
    private String monitor_cmd_ignore_continue_during_connect = "ignore_continue_during_connect";
    // Velrator GDB server process object.
    private IProcess serverProcess;
    // Boolean to check if remote connection is established.
    private boolean remoteConnectionEstablished;
    // Memory Map Support.
    private boolean memoryMapSupported = false;
    // Velrator GDB port number.
    private int gdbPortNo;

    // GDB version
    private final String gdbVersion;
    /**
     * Joins the fields of one per-core server argument: createUCoreArgs builds
     * core|state|process|launch and createClusterUCoreArgs builds core|process|launch, so core
     * CPU1 with process 2 and launch Proj_CPU1 becomes CPU1|2|Proj_CPU1 in the cluster form.
     */
    protected static final String CORE_DETAILS_SEPARATOR = "|";
    /**
     * Prefix handed to DebugOptionUtils.buildArg once for each core entry, so two qualifying cores
     * give two separate -uCore= arguments on the server command line.
     */
    protected static final String ARGUMENT_CORE_ATTRIBUTE = "-uCore=";

    /**
     * Boolean launch attribute that stepNextLaunch sets to true on the copied configuration of the
     * next launch; isSuccessiveLaunch reads it, defaulting to false, to decide whether
     * getSuccessiveLaunchStepOrder drops the once-only steps.
     */
    private static final String ATTR_SUCCESSIVE_LAUNCH = "SuccessiveLaunch";

    /**
     * Constructor for ReGdbRemoteDSFinalLaunchSequence_7_2 class.
     *
     * @param session The DSF debug session
     * @param attributes The attribute map
     * @param gdbVersion The GDB version being used
     * @param rm The parent request monitor
     */
    public ReGdbRemoteDSFinalLaunchSequence_7_2(final DsfSession session, final Map<String, Object> attributes,
            final String gdbVersion, final RequestMonitorWithProgress rm) {
        // The parent receives the same version string; a private copy is kept because
        // stepInitGDBServerService needs it to build the GDBServerService.
        super(session, attributes, gdbVersion, rm);

        this.gdbVersion = gdbVersion;
    }

    /**
     * ReGdbRemoteDSFinalLaunchSequence constructor
     *
     * @param session The DSF session
     * @param attributes The attribute map
     * @param rm The parent request monitor
     */
    @Deprecated(forRemoval = true)
    public ReGdbRemoteDSFinalLaunchSequence_7_2(final DsfSession session, final Map<String, Object> attributes,
            final RequestMonitorWithProgress rm) {
        // Delegates with the fixed version "7.2", so the GDBServerService created later in this
        // sequence receives "7.2" as its version.
        this(session, attributes, "7.2", rm);
    }

    /**
     * Adds the Velrator steps to the step order of the super class.
     */
    @Override
    protected String[] getExecutionOrder(final String group) {
        List<String> orderList = null;
        // Only the top-level group is reshaped here. Each anchor name must already be in the list:
        // indexOf returns -1 for a missing anchor, which makes the plain indexOf insertions throw
        // IndexOutOfBoundsException and makes the "+ 1" insertions put the new step at the very
        // front.
        if ("GROUP_TOP_LEVEL".equals(group)) {
            orderList = new ArrayList<>(Arrays.asList(super.getExecutionOrder("GROUP_TOP_LEVEL")));

            // Each Velrator step added after stepCheckIsConnected goes in at index+1, so the last
            // one added runs first. The run order is therefore stepSendCoreAttributes,
            // stepAdditionalInferiorCommands, stepAttachProcesses, stepMonitorSetTarget,
            // stepSendAccessSizes, stepCheckMemoryMapSupport, stepSetMaxTargetAddress, and then
            // the base steps that followed stepRemoteConnection.
            orderList.add(orderList.indexOf("stepRemoteConnection") + 1,
                    "stepCheckIsConnected");
            orderList.add(orderList.indexOf("stepCheckIsConnected") + 1,
                    "stepSetMaxTargetAddress");
            orderList.add(orderList.indexOf("stepCheckIsConnected") + 1,
                    "stepCheckMemoryMapSupport");
            orderList.add(orderList.indexOf("stepCheckIsConnected") + 1,
                    "stepSendAccessSizes");

            orderList.add(orderList.indexOf("stepCheckIsConnected") + 1,
                    "stepMonitorSetTarget");

            // stepConfigurationComplete is placed directly before the LOAD_IMAGE step, so the
            // device's configuration-complete commands reach the server before any image load
            // runs.
            orderList.add(orderList.indexOf("LOAD_IMAGE"),
                    "stepConfigurationComplete");
            // Both inserts target the current index of stepResumeScript, and
            // stepEnableMulticoreExecution is then put right after stepInitAdm, giving
            // stepForceUIPCUpdate, stepInitAdm, stepEnableMulticoreExecution, stepResumeScript.
            orderList.add(orderList.indexOf("stepResumeScript"),
                    "stepForceUIPCUpdate");
            orderList.add(orderList.indexOf("stepResumeScript"),
                    "stepInitAdm");

            orderList.add(orderList.indexOf("stepInitAdm") + 1,
                    "stepEnableMulticoreExecution");

            // The same pattern before stepSymbolLoading yields stepInitMulticoreService then
            // stepCreateProcesses, so the multicore service exists before inferiors are added and
            // both run before symbol loading.
            orderList.add(orderList.indexOf("stepSymbolLoading"),
                    "stepInitMulticoreService");
            orderList.add(orderList.indexOf("stepSymbolLoading"),
                    "stepCreateProcesses");
            // Selecting inferior 1 is ordered before the server is started, so later commands in
            // the sequence begin from that inferior.
            orderList.add(orderList.indexOf("stepLaunchServer"),
                    "stepSetInferior1");
            orderList.add(orderList.indexOf("stepCheckIsConnected") + 1,
                    "stepSendCoreAttributes");
            orderList.add(orderList.indexOf("stepSendCoreAttributes") + 1,
                    "stepAdditionalInferiorCommands");
            orderList.add(orderList.indexOf("stepAdditionalInferiorCommands") + 1,
                    "stepAttachProcesses");
            // Before stepStartTrackingBreakpoints these inserts produce stepEnableStopNotify,
            // stepEnableExecute, stepDoNothingMessage, in that order.
            orderList.add(orderList.indexOf("stepStartTrackingBreakpoints"),
                    "stepDoNothingMessage");

            orderList.add(orderList.indexOf("stepDoNothingMessage"),
                    "stepEnableStopNotify");
            orderList.add(orderList.indexOf("stepEnableStopNotify") + 1,
                    "stepEnableExecute");

            // Around stepEvaluateServerParams the result is stepInitGDBServerService,
            // stepEvaluateServerParams, stepEvaluateServerMCParams, stepEvaluateCoreAttributes, so
            // the server service exists first and the multicore arguments are appended right after
            // the parent's parameter step.
            orderList.add(orderList.indexOf("stepEvaluateServerParams") + 1,
                    "stepEvaluateServerMCParams");
            orderList.add(orderList.indexOf("stepEvaluateServerMCParams") + 1,
                    "stepEvaluateCoreAttributes");
            orderList.add(orderList.indexOf("stepEvaluateServerParams"),
                    "stepInitGDBServerService");

            // Appended while it is the end of the list; the following insert after stepSetEndian
            // lands before it, so stepNextLaunch stays the last top-level step.
            orderList.add("stepNextLaunch");
            // Always-inserted breakpoints are switched on immediately after the endianness step.
            orderList.add(orderList.indexOf("stepSetEndian") + 1,
                    "stepSetBreakpointsImmediately");

        } else if ("INIT_VELRATOR_SRV".equals(group)) {
            // The server initialisation group keeps the parent's steps and gains the monitor point
            // service as its final step.
            orderList = new ArrayList<>(Arrays.asList(super.getExecutionOrder("INIT_VELRATOR_SRV")));
            orderList.add("stepInitMonitorPointService");
        } else {
            final String[] orderArray = super.getExecutionOrder(group);
            // Other groups pass through unchanged; the fixed-size list from Arrays.asList is only
            // read by the pruning below, never modified.
            orderList = Arrays.asList(orderArray);
        }
        // Every group, not only the top level, is filtered against the successive-launch removal
        // list before it is returned.
        return getSuccessiveLaunchStepOrder(orderList);
    }

    /**
     * Launch GDB server step.
     *
     * @param rm The parent request monitor.
     */
    @Override
    @ReflectionSequence.Execute
    public void stepLaunchServer(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        try {
            // Attribute defaults to true; when false no process is started and serverProcess stays
            // null, which makes stepRemoteConnection take the port from the configuration instead
            // of asking the server service.
            final boolean startServer = config.getAttribute("com.velrator.cdt.core.startServer", true);
            if (startServer) {
                serverProcess = startServerProcess(config);
                // A null process terminates the whole launch, yet rm still completes below without
                // an error status.
                if (serverProcess == null) {
                    fLaunch.terminate();
                }
            }

            rm.done();
        } catch (final Exception e) {
            // Any exception from startServerProcess, including a failed device lookup, ends the
            // step with an ERROR status carrying the cause.
            rm.setStatus(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Error launching GDB Server", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    /**
     * Start the GDB server process.
     *
     * @param config The launch configuration.
     * @return The server process, or null if it could not be created
     *
     * @throws Exception
     */
    @Override
    protected IProcess startServerProcess(final ILaunchConfiguration config) throws Exception {
        String toLaunch = ""; //$NON-NLS-1$
        String workingDir = ""; //$NON-NLS-1$
        final String cmdParams = fServerParams;

        // Device lookup failures are logged here and rethrown, so stepLaunchServer turns them into
        // its error status.
        try {
            final IVelratorGDBDevice dev = getGDBJtagDevice(config);
            toLaunch = dev.getServerInstallLocation(config);
        } catch (final Exception ex) {
            Activator.log(ex);
            throw ex;
        }

        // The working directory is the folder of the server location after CDT variables are
        // resolved; for example C:\tools\server\gdbserver.exe gives C:\tools\server.
        workingDir = Path.fromOSString(CCorePlugin.getDefault().getCdtVariableManager().resolveValue(toLaunch, "", null, null))
                .removeLastSegments(1).toOSString();

        String[] cmds;
        // fServerParams, as rewritten by stepEvaluateServerMCParams, is split into tokens and
        // appended after the tokens of the server location; a null or empty value launches the
        // location tokens alone.
        if (cmdParams != null && !cmdParams.isEmpty()) {
            final String[] launchCmds = CommandLineUtil.argumentsToArray(toLaunch);
            final String[] params = CommandLineUtil.argumentsToArray(cmdParams);
            final ArrayList<String> allparams = new ArrayList<>(launchCmds.length + params.length);
            allparams.addAll(Arrays.asList(launchCmds));
            allparams.addAll(Arrays.asList(params));
            cmds = allparams.toArray(new String[allparams.size()]);
        } else {
            cmds = CommandLineUtil.argumentsToArray(toLaunch);
        }

        // Each token has launch variables resolved, then is quoted when it holds a space and does
        // not start with a quote, so C:\my tools\x.exe becomes "C:\my tools\x.exe"; an empty token
        // becomes a single space. An empty token contains no space, so charAt(0) is never reached
        // for it.
        for (int i = 0; i < cmds.length; i++) {
            cmds[i] = resolveVariables(cmds[i], config);
            if (cmds[i].contains(" ") && cmds[i].charAt(0) != '\"') { //$NON-NLS-1$
                cmds[i] = "\"" + cmds[i] + "\""; //$NON-NLS-1$ //$NON-NLS-2$
            } else if ("".equals(cmds[i])) { //$NON-NLS-1$
                cmds[i] = " "; //$NON-NLS-1$
            }
        }

        // When the testCapture debug option is exactly "true", --packetcapture is added as the
        // final argument, after all resolved tokens.
        final String captureOption = Platform.getDebugOption("com.velrator.cdt.launch.dsf/debug/testCapture");
        if (captureOption != null && "true".equals(captureOption)) {
            cmds = Arrays.copyOf(cmds, cmds.length + 1);
            final String cmdPacketCap = "--packetcapture";
            cmds[cmds.length - 1] = cmdPacketCap;
        }
        // The tracker is disposed at once and only the service reference is kept, so a
        // GDBServerService, such as the one stepInitGDBServerService creates, must already be
        // available in this session.
        final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), getSession().getId());
        final GDBServerService gdbServerService = tracker.getService(GDBServerService.class);
        tracker.dispose();

        final IProcess process = gdbServerService.createServerProcess(cmds, workingDir, fLaunch);

        // On success the recorded command line is the final tokens joined by spaces with a
        // trailing space, and the process is added to the launch; a null result is returned as is
        // for stepLaunchServer to handle.
        if (process != null) {
            final StringBuilder builder = new StringBuilder();
            for (final String cmd : cmds) {
                builder.append(cmd);
                builder.append(' ');
            }
            process.setAttribute(IProcess.ATTR_CMDLINE, builder.toString());
            fLaunch.addProcess(process);
            return process;
        }
        return process;
    }

    /**
     * Step that initializes GDBServer.
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepInitGDBServerService(final RequestMonitor rm) {
        // The new service is initialised with a monitor that has no parent, and its
        // handleCompleted only calls rm.done(), so an initialisation failure does not reach this
        // step's status.
        final GDBServerService gdbServerService = new GDBServerService(fSession, gdbVersion);
        gdbServerService.initialize(new RequestMonitor(fSession.getExecutor(), null) {
            @Override
            public void handleCompleted() {
                rm.done();
            }
        });
    }

    /**
     * Initialize the remote connection step.
     *
     * @param rm The parent request monitor.
     */
    @Override
    @ReflectionSequence.Execute
    public void stepRemoteConnection(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        try {
            // With useRemoteTarget false the step finishes without queuing any connection commands
            // and remoteConnectionEstablished stays false.
            if (config.getAttribute("com.velrator.cdt.core.useRemoteTarget", true)) {
                final List<String> commands = new ArrayList<>();

                // The debug option is unboxed directly, so the list starts with "set debug remote
                // 1" only when the option is true; the remote timeout line is always added.
                final Boolean debugRemote = E2StudioDebugOptions.getInstance()
                        .getBooleanOption("com.velrator.cdt.launch.dsf/debug/gdbDebugRemote"); //$NON-NLS-1$
                if (debugRemote) {
                    commands.add("set debug remote 1\n"); //$NON-NLS-1$
                }

                // Use a timeout in the case something goes wrong in the connection
                commands.add("set remotetimeout 10\n"); //$NON-NLS-1$

                final String ipAddress = config.getAttribute("com.velrator.cdt.core.ipAddress", "localhost");

                final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), getSession().getId());
                final GDBServerService gdbServerService = tracker.getService(GDBServerService.class);
                tracker.dispose();

                // When this sequence started the server, the port is asked from the server service
                // asynchronously; a null port completes rm with that lookup's status and no
                // connection commands are queued.
                if (serverProcess != null) {
                    gdbServerService.getGDBPortNo(new DataRequestMonitor<Integer>(fSession.getExecutor(), null) {
                        @Override
                        protected void handleCompleted() {
                            final Integer gdbPortNoFromConsole = getData();
                            if (gdbPortNoFromConsole != null) {
                                addRemoteConnectionCommands(ipAddress, gdbPortNoFromConsole, commands, config);
                                queueCommands(commands, rm);
                                // The flag is set as soon as the commands are queued, not when GDB
                                // confirms the connection; rm completes when queueCommands
                                // finishes.
                                remoteConnectionEstablished = true;
                            } else {
                                rm.done(getStatus());
                            }
                        }
                    });
                } else {
                    // Without a started server the port comes from the configuration and is also
                    // kept in gdbPortNo, which stepNextLaunch may later overwrite.
                    gdbPortNo = getGDBPortNumber(config);
                    addRemoteConnectionCommands(ipAddress, gdbPortNo, commands, config);
                    queueCommands(commands, rm);
                    remoteConnectionEstablished = true;
                }
            } else {
                rm.done();
            }
        } catch (final CoreException e) {
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot connect to remote target", //$NON-NLS-1$
                    e));
            rm.done();
        }
    }

    /**
     * Steps skipped when the configuration carries the successive-launch flag: starting the
     * server, sending access sizes and core attributes, the stop and resume scripts, start
     * commands, ADM setup, the UIPC refresh and stepNextLaunch itself, so with this list a
     * successive launch does not schedule another one.
     */
    private String stepsRemoveForSuccessiveLaunches[] = { "stepLaunchServer", "stepSendAccessSizes",
            "stepStopScript", "stepExecuteStartCommands",
            "stepInitAdm", "stepResumeScript",
            "stepEvaluateCoreAttributes", "stepSendCoreAttributes",
            "stepNextLaunch", "stepForceUIPCUpdate" };

    /**
     * Return the steps to remove in launches subsequent to an initial launch.
     *
     * @return A copy of the steps to remove
     */
    protected String[] getStepsToRemoveInSuccessiveLaunches() {
        // A copy is returned so callers can change the result without touching the shared array;
        // being protected, a subclass can override it to change which steps are dropped.
        return Arrays.copyOf(stepsRemoveForSuccessiveLaunches, stepsRemoveForSuccessiveLaunches.length);
    }

    /**
     * Return the steps to remain in the step order.
     *
     * @param orderList The list of steps in the step order.
     * @return The steps to execute
     */
    protected String[] getSuccessiveLaunchStepOrder(final List<String> orderList) {
        final boolean successiveLaunch = isSuccessiveLaunch();
        final List<String> successiveLaunchStepOrder = new ArrayList<>();

        if (successiveLaunch) {
            // Filtering keeps the original order and drops every occurrence of a listed name;
            // listed names absent from orderList are ignored. For example [stepLaunchServer,
            // stepRemoteConnection] becomes [stepRemoteConnection].
            final List<String> toBeRemoved = new ArrayList<>(Arrays.asList(getStepsToRemoveInSuccessiveLaunches()));
            for (final String step : orderList) {
                if (toBeRemoved.indexOf(step) == -1) {
                    successiveLaunchStepOrder.add(step);
                }
            }
        } else {
            // A first launch keeps the order unchanged, copied into the new list.
            successiveLaunchStepOrder.addAll(orderList);
        }
        return successiveLaunchStepOrder.toArray(new String[successiveLaunchStepOrder.size()]);
    }

    /**
     * print Debug output to show the order of the steps
     */
    public void printSteps() {
        // Prints the pruned top-level order to standard output as the step count followed by one
        // "index,step" line per step.
        final String group = "GROUP_TOP_LEVEL";
        final String stages[] = getExecutionOrder(group);
        final int count = stages.length;
        System.out.println("launch stages,count=" + Integer.toString(count)); //$NON-NLS-1$
        for (int i = 0; i < count; i++) {
            System.out.println(Integer.toString(i) + "," + stages[i]); //$NON-NLS-1$
        }
    }

    /**
     * Help class for evaluating multicore subcores
     *
     */
    class ThreeStrings {
        /**
         * s1 holds the core name, s2 the attribute name and s3 its expression or evaluated value,
         * as used by both core attribute steps.
         */
        private String s1;
        private String s2;
        private String s3;

        ThreeStrings(final String s1, final String s2, final String s3) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;
        }

        public String getS1() {
            return s1;
        }

        public String getS2() {
            return s2;
        }

        public String getS3() {
            return s3;
        }
    }

    /**
     * Filled by stepEvaluateCoreAttributes, partly from GDB reply callbacks, and read by
     * stepSendCoreAttributes, which sends one command per entry; this class only ever appends to
     * it.
     */
    private List<ThreeStrings> coreAttributes = new ArrayList<>();

    /**
     * Evaluate the value of each core attribute
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepEvaluateCoreAttributes(final RequestMonitor rm) {
        logStepStart();

        final List<ThreeStrings> attributes = new ArrayList<>();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        // Collects one core, attribute and value triple for each attribute of each enabled core; a
        // null core list or a null attribute map simply contributes nothing.
        final List<String> cores = CoreSettingsHelper.getEnabledCores(config);
        if (cores != null) {
            for (final String core : cores) {
                final Map<String, String> attr = CoreSettingsHelper.getCoreAttributeValues(core, config);
                if (attr != null) {
                    final Set<Map.Entry<String, String>> parts = attr.entrySet();
                    for (final Map.Entry<String, String> val : parts) {
                        attributes.add(new ThreeStrings(core, val.getKey(), val.getValue()));
                    }
                }
            }

        }

        // The counting monitor expects one done() per triple, and each branch below calls
        // cRM.done() exactly once; the two overrides only delegate to the parent class. With no
        // triples, rm completes directly.
        final int attribCount = attributes.size();
        if (attribCount > 0) {
            final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm) {
                @Override
                public synchronized void done() {
                    // Call the CountingRequestMonitor done method
                    super.done();
                }

                @Override
                protected void handleCompleted() {
                    // Call the CountingRequestMonitor handleCompleted method
                    super.handleCompleted();
                }
            };
            cRM.setDoneCount(attribCount);

            for (final ThreeStrings ts : attributes) {
                final String core = ts.getS1();
                final String attrib = ts.getS2();
                final String expression = ts.getS3();

                boolean evaluate = false;

                // Integer.decode accepts decimal, 0x or # hexadecimal and leading-zero octal; text
                // that parses, such as 0x100, is stored unchanged. Anything else, including an
                // empty string and numbers beyond int range such as 0x80000000, goes to GDB for
                // evaluation.
                try {
                    Integer.decode(expression);
                } catch (final NumberFormatException e) {
                    evaluate = true;
                }

                if (evaluate) {
                    // Non-numeric text gets an address-of prefix: myVar is evaluated as (&myVar),
                    // an already prefixed &myVar is wrapped unchanged as (&myVar), and an empty
                    // string becomes ().
                    String expr = expression;
                    if (expression.length() > 0 && !expression.startsWith("&")) //$NON-NLS-1$
                        expr = "&" + expression; //$NON-NLS-1$
                    fCommandControl.queueCommand(
                            new MIDataEvaluateExpression(((ICommandControlService) fCommandControl).getContext(), "(" + expr + ")"), //$NON-NLS-1$ //$NON-NLS-2$
                            new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), cRM) {
                                @Override
                                protected void handleCompleted() {
                                    // On failure the raw expression is stored; on success only the
                                    // first word of the trimmed result is kept, so "0x20000010
                                    // <myVar>" yields 0x20000010. Failures never set a status, so
                                    // evaluation errors do not fail the step.
                                    String value = expression;
                                    if (isSuccess()) {
                                        value = getData().getValue().trim().split(" ", 2)[0];
                                    }
                                    coreAttributes.add(new ThreeStrings(core, attrib, value));
                                    cRM.done();
                                }
                            });
                } else {
                    coreAttributes.add(new ThreeStrings(core, attrib, expression));
                    cRM.done();
                }
            }
        } else {
            rm.done();
        }
    }

    /**
     * Send Core Attributes to GDB. If core attribute commands succeed, GDB will now be available over the GDB port
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepSendCoreAttributes(final RequestMonitor rm) {
        logStepStart();
        // Sends every stored triple as a CLIMonitorSetCoreAttribute command; with none stored, as
        // when stepEvaluateCoreAttributes found no attributes, the step completes at once.
        final int attribCount = coreAttributes.size();
        if (attribCount > 0) {

            final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm) {
                @Override
                public synchronized void done() {
                    // Call the CountingRequestMonitor done method
                    super.done();
                }

                @Override
                protected void handleCompleted() {
                    // Call the CountingRequestMonitor handleCompleted method
                    super.handleCompleted();
                }
            };
            cRM.setDoneCount(attribCount);

            for (final ThreeStrings ts : coreAttributes) {
                final String core = ts.getS1();
                final String attrib = ts.getS2();
                final String expression = ts.getS3();

                final DataRequestMonitor<CLIMonitorSetCoreAttributeInfo> setAttributeMonitor = new DataRequestMonitor<CLIMonitorSetCoreAttributeInfo>(
                        getExecutor(), cRM) {
                    @Override
                    protected void handleSuccess() {
                        final CLIMonitorSetCoreAttributeInfo info = getData();
                        // info could be used to check some response in the future
                        cRM.done();
                    }

                    @Override
                    protected void handleFailure() {
                        // A failure with no reply data, or from a command the reply does not mark
                        // as unsupported, sets ERROR on cRM, so the step fails only after all
                        // attribute commands have replied, not at the first failure.
                        final CLIMonitorSetCoreAttributeInfo info = getData();
                        // Check if the error is due to the command being unimplemented. If so, mark the step as Done.
                        if (info == null || !info.isNotSupported()) {
                            cRM.setStatus(
                                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Cannot connect to target hardware")); //$NON-NLS-1$

                        }
                        cRM.done();
                    }
                };

                fCommandControl.queueCommand(new CLIMonitorSetCoreAttribute(core, attrib, expression, fCommandControl.getContext()),
                        setAttributeMonitor);
            }
        } else {
            rm.done();
        }
    }

    /**
     * Checking if GDB is connected. Used to catch GDB errors at connection
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepCheckIsConnected(final RequestMonitor rm) {
        logStepStart();
        try {
            // Asks the server whether a target is connected; a successful reply is accepted
            // without inspecting its data, and a failure fails the step with an ERROR unless the
            // reply marks the command as not supported.
            fCommandControl.queueCommand(new CLIMonitorIsTargetConnected(fCommandControl.getContext()),
                    new DataRequestMonitor<CLIMonitorIsTargetConnectedInfo>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            final CLIMonitorIsTargetConnectedInfo info = getData();
                            // info could be used to check some response in the future
                            rm.done();
                        }

                        @Override
                        protected void handleFailure() {
                            final CLIMonitorIsTargetConnectedInfo info = getData();
                            // Check if the error is due to the command being unimplemented. If so, mark the step as Done.
                            if (info == null || !info.isNotSupported()) {
                                rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Cannot connect to target hardware")); //$NON-NLS-1$
                            }
                            rm.done();
                        }
                    });
        } catch (final Exception e) {
            // Catches exceptions thrown while queuing, separately from failures reported in the
            // command's reply.
            rm.setStatus(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot connect to remote target", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    /**
     * Send Configuration Complete to GDBServer. Used to put GDBServer in a good start-up state
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepConfigurationComplete(final RequestMonitor rm) {
        logStepStart();
        try {
            final List<String> commands = new ArrayList<>();
            // The device fills the command list, and rm completes when queueCommands has sent
            // them; an exception from the device produces an ERROR status instead.
            fGdbJtagDevice.doConfigurationComplete(commands);
            queueCommands(commands, rm);
        } catch (final Exception e) {
            rm.setStatus(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Error sending Configuration Complete", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    /**
     * Check memory-map packet supported
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepCheckMemoryMapSupport(final RequestMonitor rm) {
        logStepStart();
        fCommandControl.queueCommand(new CLIShowMemoryMapPacket(fCommandControl.getContext()),
                new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        final MIInfo info = getData();
                        // The console text is taken from the second out-of-band record of the
                        // reply, so the reply must hold at least two. Text containing disabled
                        // clears the flag, text containing enabled sets it, and anything else
                        // leaves it at its previous value, false by default.
                        final String consoleResult = info.getMIOutput().getMIOOBRecords()[1].toString();
                        if (consoleResult.contains("disabled")) {
                            memoryMapSupported = false;
                        } else if (consoleResult.contains("enabled")) {
                            memoryMapSupported = true;
                        }
                        rm.done();
                    }

                    @Override
                    protected void handleFailure() {
                        // Failure to read the setting yields an INFO status rather than ERROR, and
                        // memoryMapSupported keeps its current value, so stepSetMaxTargetAddress
                        // still queries the server.
                        rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", "Unable to get memory-map packet support info")); //$NON-NLS-1$
                        rm.done();
                    }
                });

    }

    /**
     * Step that sets the target maximum address value.
     *
     * @param rm The parent Request Monitor.
     */
    @ReflectionSequence.Execute
    public void stepSetMaxTargetAddress(final RequestMonitor rm) {
        logStepStart();
        // When the server supports the memory-map packet, no manual memory region is defined and
        // the step ends at once.
        if (memoryMapSupported) {
            rm.done();
        } else {
            fCommandControl.queueCommand(new CLIMonitorGetTargetMaxAddress(fCommandControl.getContext()),
                    new DataRequestMonitor<CLIMonitorGetTargetMaxAddressInfo>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            final CLIMonitorGetTargetMaxAddressInfo maxAddressInfo = getData();
                            final long maxAddress = maxAddressInfo.getAddress();
                            // A zero maximum skips the region. Otherwise CLIMem spans 0 to
                            // maxAddress + 1, computed as a long, so a maximum of 0xFFFFFFFF gives
                            // an end of 0x100000000 with no wrap.
                            if (maxAddress != 0) {
                                fCommandControl.queueCommand(
                                        new CLIMem(fCommandControl.getContext(), 0, maxAddress + 1, 8, true, true, false),
                                        new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
                                            @Override
                                            protected void handleSuccess() {
                                                rm.done();
                                            }

                                            @Override
                                            protected void handleFailure() {
                                                // Both failures in this step, defining the region
                                                // and querying the maximum, give INFO statuses
                                                // rather than ERROR.
                                                rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf",
                                                        "Unable to set target maximum space")); //$NON-NLS-1$
                                                rm.done();
                                            }
                                        });
                            } else {
                                rm.done();
                            }
                        }

                        @Override
                        protected void handleFailure() {
                            rm.setStatus(
                                    new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", "Unable to query target maximum address")); //$NON-NLS-1$
                            rm.done();
                        }
                    });

        }
    }

    /**
     * Sends memory access sizes
     *
     * @param rm The parent request monitor
     */
    @ReflectionSequence.Execute
    public void stepSendAccessSizes(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        try {
            // With the default map selected, the default IO file name replaces the configured
            // path; a null result throws a WARNING CoreException that the catch below reports as
            // INFO.
            final boolean useDefaultMap = config.getAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", true);
            String mapPath = config.getAttribute("com.velrator.cdt.launch.dsf.IO_MAP", ""); //$NON-NLS-1$
            String defaultIOPath = IOMapFileUtils.getDefaultIOFileNameExt(config);
            if (useDefaultMap) {
                mapPath = defaultIOPath;
            }

            if (mapPath == null) {
                throw new CoreException(new Status(IStatus.WARNING, "com.velrator.cdt.launch.dsf", "IO Filename not found")); //$NON-NLS-1$
            } else {
                // After variable resolution an empty path means no map, and the step completes
                // with nothing sent.
                mapPath = PathUtils.resolvePathVariables(mapPath).toOSString();

                if (!"".equals(mapPath)) { //$NON-NLS-1$
                    // The default IO path is reduced to its folder and passed to the loader along
                    // with the map path.
                    defaultIOPath = PathUtils.resolvePathVariables(defaultIOPath).removeLastSegments(1).toOSString();

                    final MemoryAccessSizeMap accessMap = MemoryAccessSizeMap.loadFromFile(mapPath, defaultIOPath);
                    accessMap.groupAddressRanges();

                    final ICommandControlService.ICommandControlDMContext context = fCommandControl.getContext();

                    // Completion turns any failed command into one INFO status on rm, instead of
                    // passing a command's own error through.
                    final CountingRequestMonitor countRm = new CountingRequestMonitor(fCommandControl.getExecutor(), rm) {
                        @Override
                        public void handleCompleted() {
                            if (!isSuccess()) {
                                rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", -1,
                                        "Cannot set memory access sizes", null)); //$NON-NLS-1$
                            }
                            rm.done();
                        }
                    };
                    AccessSizeCommand[] commands = null;
                    final HashMap<Integer, ArrayList<IAddress>> readWriteAccessMap = accessMap.getRwAccessMap();
                    final HashMap<Integer, ArrayList<IAddress>> writeOnlyAccessMap = accessMap.getWAccessMap();
                    final HashMap<Integer, ArrayList<IAddress>> readOnlyAccessMap = accessMap.getRAccessMap();
                    final Map<Integer, ArrayList<IAddress>> denyReadWriteAccessMap = accessMap.getDenyReadWriteAccessMap();

                    // i counts every queued command and becomes the done count; the count is set
                    // only after queuing, and if nothing was queued setDoneCount(0) completes the
                    // monitor at once.
                    int i = 0;
                    // Alternate addresses, when present, go first as a single command built from
                    // the whole alternate address map.
                    if (!accessMap.getAlternateAddressesMap().isEmpty()) {
                        final CLIMonitorSetAlternativeAddress cmd = CLIMonitorSetAlternativeAddress.processCommand(context,
                                accessMap.getAlternateAddressesMap());
                        fCommandControl.queueCommand(cmd,
                                new DataRequestMonitor<>(fCommandControl.getExecutor(), countRm));
                        i++;
                    }

                    // process RW, R, W, DRW for each access size from 4 down to 1
                    for (int accessSize = 4; accessSize > 0; accessSize--) {
                        // constructMultipleCommands can return several commands for one address
                        // list, and each is counted; sizes missing from a map are skipped, so a
                        // map with only size 2 read-write ranges yields commands just for RW 2.
                        if (readWriteAccessMap.containsKey(accessSize)) {
                            commands = AccessSizeCommand.constructMultipleCommands(context, "RW", String.valueOf(accessSize), //$NON-NLS-1$
                                    readWriteAccessMap.get(accessSize).toArray(new IAddress[0]));
                            // Queue the commands
                            final AccessSizeCommand[] accessCommandsToQueue = commands;
                            for (final AccessSizeCommand command : accessCommandsToQueue) {
                                fCommandControl.queueCommand(command,
                                        new DataRequestMonitor<>(fCommandControl.getExecutor(), countRm));
                                i++;
                            }
                        }

                        if (readOnlyAccessMap.containsKey(accessSize)) {
                            commands = AccessSizeCommand.constructMultipleCommands(context, "R", String.valueOf(accessSize), //$NON-NLS-1$
                                    readOnlyAccessMap.get(accessSize).toArray(new IAddress[0]));
                            // Queue the commands
                            final AccessSizeCommand[] accessCommandsToQueue = commands;
                            for (final AccessSizeCommand command : accessCommandsToQueue) {
                                fCommandControl.queueCommand(command,
                                        new DataRequestMonitor<>(fCommandControl.getExecutor(), countRm));
                                i++;
                            }
                        }

                        if (writeOnlyAccessMap.containsKey(accessSize)) {
                            commands = AccessSizeCommand.constructMultipleCommands(context, "W", String.valueOf(accessSize), //$NON-NLS-1$
                                    writeOnlyAccessMap.get(accessSize).toArray(new IAddress[0]));
                            // Queue the commands
                            final AccessSizeCommand[] accessCommandsToQueue = commands;
                            for (final AccessSizeCommand command : accessCommandsToQueue) {
                                fCommandControl.queueCommand(command,
                                        new DataRequestMonitor<>(fCommandControl.getExecutor(), countRm));
                                i++;
                            }
                        }

                        if (denyReadWriteAccessMap.containsKey(accessSize)) {
                            commands = AccessSizeCommand.constructMultipleCommands(context, "DRW", String.valueOf(accessSize), //$NON-NLS-1$
                                    denyReadWriteAccessMap.get(accessSize).toArray(new IAddress[0]));
                            // Queue the commands
                            final AccessSizeCommand[] accessCommandsToQueue = commands;
                            for (final AccessSizeCommand command : accessCommandsToQueue) {
                                fCommandControl.queueCommand(command,
                                        new DataRequestMonitor<>(fCommandControl.getExecutor(), countRm));
                                i++;
                            }
                        }

                    }

                    countRm.setDoneCount(i);
                } else {
                    rm.done();
                }

            }
        } catch (final CoreException e) {
            rm.setStatus(
                    new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", -1, "Cannot set memory access sizes", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    /**
     * Step that sets the device
     *
     * @param rm The parent Request Monitor.
     */
    @ReflectionSequence.Execute
    public void stepMonitorSetTarget(final RequestMonitor rm) {
        logStepStart();

        // Use the name of the device as defined in the launch configuration
        // If it is not set, then do not pass anything to the monitor set_target command and return
        final String targetDevice = getLaunchConfigTargetDevice();

        if (targetDevice.isEmpty()) {
            rm.done();
        } else {
            // The command is "monitor set_target," followed by the trimmed device name and a line
            // separator, so device DEV1 gives monitor set_target,DEV1.
            final String cmd = "monitor set_target," + targetDevice + System.lineSeparator();
            // The outer monitor overrides handleCompleted, so the connection check runs whether
            // set_target succeeded or failed; the check alone decides the step, completing rm on
            // success and reporting a device mismatch otherwise unless the reply marks the command
            // as not supported.
            queueCommands(Collections.singletonList(cmd), new RequestMonitor(getExecutor(), rm) {
                @Override
                protected void handleCompleted() {
                    fCommandControl.queueCommand(new CLIMonitorIsTargetConnected(fCommandControl.getContext()),
                            new DataRequestMonitor<CLIMonitorIsTargetConnectedInfo>(getExecutor(), rm) {
                                @Override
                                protected void handleFailure() {
                                    final CLIMonitorIsTargetConnectedInfo info = getData();
                                    // Check if the error is due to the command being unimplemented. If so, mark the step as Done.
                                    if (info == null || !info.isNotSupported()) {
                                        rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                                                MessageFormat.format(
                                                        "The device ({0}) set in the launch configuration does not match the target device", //$NON-NLS-1$
                                                        targetDevice)));
                                    }
                                    rm.done();
                                }
                            });
                }
            });
        }
    }

    /**
     * Returns the trimmed device attribute, so a name of only spaces counts as unset; a read error
     * is logged and also yields an empty string.
     */
    private String getLaunchConfigTargetDevice() {
        try {
            return fLaunch.getLaunchConfiguration().getAttribute("com.velrator.cdt.core.targetDevice", "").trim(); //$NON-NLS-1$
        } catch (final CoreException e) {
            Activator.log(e);
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Step that initializes MonitorPointDsfService.
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepInitMonitorPointService(final RequestMonitor rm) {
        logStepStart();

        ReGdbLaunchSettings settings;
        try {
            // A settings read failure completes rm with the exception's own status, and the
            // service is not created.
            settings = createDebugLaunchSettingsReader().readFrom(fLaunch.getLaunchConfiguration());
        } catch (final CoreException e) {
            rm.done(e.getStatus());
            return;
        }

        // Initialize the service.
        final MonitorPointDsfService mpService = createMonitorPointService(settings);
        // rm is handed straight to initialize, so the service's initialisation result becomes this
        // step's result.
        mpService.initialize(rm);
    }

    /**
     * Create the debug launch settings reader;
     *
     * @return Debug launch settings
     */
    protected ReGdbLaunchSettings.DebugLaunchSettingsReader createDebugLaunchSettingsReader() {
        // The reader resolves the C project from the configuration's project name through the
        // workspace and the CDT core model; a missing or empty name gives null.
        return new ReGdbLaunchSettings.DebugLaunchSettingsReader() {
            @Override
            protected ICProject getCProject(final ILaunchConfiguration lc) throws CoreException {

                final String projectName = CDebugUtils.getProjectName(lc);
                if ((projectName != null) && !projectName.isEmpty()) {
                    final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
                    return CCorePlugin.getDefault().getCoreModel().create(project);
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Create the Monitor Point DSF service.
     *
     * @param settings Debug launch settings
     * @return Monitor Point DSF service
     */
    protected MonitorPointDsfService createMonitorPointService(final ReGdbLaunchSettings settings) {
        // Binds the service to this session, the given settings and the default
        // MonitorPointManager; being protected, a subclass can supply another service.
        return new MonitorPointDsfService(getSession(), settings, MonitorPointManager.getDefault());
    }

    /**
     * Step that initializes the Realtime Manager.
     *
     * @param rm The parent Request Monitor.
     */
    @Override
    @ReflectionSequence.Execute
    public void stepInitRealtimeManager(final RequestMonitor rm) {
        logStepStart();

        // Skipped for core-file sessions. An exception, including a launch that is not a
        // GdbLaunch, only sets an ERROR status; rm.done() below still runs on every path.
        if (fSessionType != SessionType.CORE) {
            try {
                RealtimeManager.getInstance().setEnabled((GdbLaunch) fLaunch);
            } catch (final Exception e) {
                rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot enable Real-time Manager", //$NON-NLS-1$
                        e));
            }
        }

        rm.done();
    }

    /**
     * Initiates the ADM interface between GDB and Server.
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepInitAdm(final RequestMonitor rm) {
        logStepStart();

        final GDBServerService gdbServerService = fTracker.getService(GDBServerService.class);
        final String launchName = GDBLaunchInfo.getLaunchInfo(fLaunch.getLaunchConfiguration()).getLaunchNameNoSpaces();
        // The ADM interface is named ADM plus the launch name without spaces, so launch MyLaunch
        // gives ADMMyLaunch; the port lookup runs after startInterface completes, whatever its
        // result.
        gdbServerService.startInterface(ADM_INTERFACE_TYPE, ADM_INTERFACE_TYPE + launchName,
                new DataRequestMonitor<Integer>(fSession.getExecutor(), null) {
                    @Override
                    protected void handleCompleted() {
                        // Look up the port of the new ADM interface.
                        gdbServerService.getPortNo(ADM_INTERFACE_TYPE, ADM_INTERFACE_TYPE + launchName,
                                new DataRequestMonitor<Integer>(fSession.getExecutor(), null) {
                                    @Override
                                    protected void handleCompleted() {
                                        final Integer portNumber = getData();
                                        // A null or zero port is logged as unavailable, yet the
                                        // step completes without an error. An AdmService already
                                        // in the session is reused; otherwise a new one is bound
                                        // to the port, and the step completes when its
                                        // initialisation ends, with that result not forwarded.
                                        if (portNumber != null) {
                                            // valid interface
                                            if (portNumber.intValue() == 0) {
                                                Activator.logStatus(
                                                        new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "ADM port unavailable")); //$NON-NLS-1$
                                                rm.done();
                                            } else {
                                                AdmService admService = fTracker.getService(AdmService.class);
                                                if (admService == null) {
                                                    admService = new AdmService(fSession, portNumber);
                                                    admService.initialize(new RequestMonitor(fSession.getExecutor(), null) {
                                                        @Override
                                                        public void handleCompleted() {
                                                            rm.done();
                                                        }
                                                    });
                                                } else {
                                                    rm.done();
                                                }
                                            }
                                        } else {
                                            Activator.logStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "ADM port unavailable")); //$NON-NLS-1$
                                            rm.done();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Evaluate GDB multi-core parameters step.
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepEvaluateServerMCParams(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        final StringBuilder args = new StringBuilder(""); //$NON-NLS-1$

        // fServerParams is rebuilt only when multicore arguments exist: its whitespace tokens are
        // copied, each preceded by a space, skipping any -p together with the token after it, then
        // the multicore arguments follow. For example "-g X -p 61234 -v" becomes " -g X -v" plus a
        // space and the multicore arguments; a trailing -p with nothing after it is kept.
        final String argsMC = createMCServerArgs(config);
        if (argsMC != null && argsMC.length() > 0) {
            final String[] tokens = fServerParams.split("\\s+"); //$NON-NLS-1$

            final ArrayList<String> arrTokens = new ArrayList<>(Arrays.asList(tokens));
            for (final Iterator<String> iter = arrTokens.iterator(); iter.hasNext();) {
                final String tok = iter.next();
                if ("-p".equals(tok) && iter.hasNext()) { //$NON-NLS-1$
                    iter.next();
                } else {
                    args.append(" "); //$NON-NLS-1$
                    args.append(tok);
                }
            }

            args.append(' ');
            args.append(argsMC);
        } else {
            args.append(fServerParams);
        }

        try {
            // Each line of the additional arguments attribute is appended after a space, but only
            // when the built string is non-empty; an empty attribute still splits into one empty
            // line and adds a single trailing space.
            final String additionalArgs = config.getAttribute("com.velrator.cdt.core.additionalServerArgs", ""); //$NON-NLS-1$
            if (args.length() > 0) {
                final String[] additionalArguments = additionalArgs.split("\\r?\\n"); //$NON-NLS-1$
                for (final String additionalArgument : additionalArguments) {
                    args.append(' ');
                    args.append(additionalArgument);
                }
            }
        } catch (final CoreException e) {
            e.printStackTrace();
        }

        // The result replaces fServerParams, which startServerProcess later splits into the
        // server's arguments.
        fServerParams = args.toString();

        rm.done();
    }

    /**
     * Type of core arguments that uCore tells the server the cores the server should use
     *
     * @param configuration
     * @return
     */
    protected String createUCoreArgs(final ILaunchConfiguration configuration) {
        final StringBuilder srvArgs = new StringBuilder();
        try {
            final String configType = configuration.getType().getIdentifier();
            // Trace32 Emulator needs core details for cluster and core specific commands using cluster subcommand
            if (!configType.contains("trace32")) { //$NON-NLS-1$
                // Configurations whose type id contains trace32 get no arguments here;
                // createClusterUCoreArgs covers exactly those instead.
                final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
                if (multicoreService != null) {
                    final String[] allCores = multicoreService.getDeviceCores();
                    final int coreCount = allCores.length;
                    if (coreCount > 0) {
                        final ArrayList<String> args = new ArrayList<>();
                        for (int index = 0; index < coreCount; index++) {
                            final String coreName = allCores[index];
                            final int gDBProcessNumber = multicoreService.getGDBProcessNumber(coreName, configuration);
                            final MultiCoreStateType state = multicoreService.getState(coreName, configuration);
                            String processId = "0"; //$NON-NLS-1$
                            // Only cores in the Enabled state produce an argument; the others are
                            // left out entirely. An enabled core CPU1 with GDB process 2 and
                            // launch Proj_CPU1 gives CPU1, its state value, 2 and Proj_CPU1 joined
                            // by the separator.
                            if (state == MultiCoreStateType.Enabled) {
                                processId = Integer.toString(gDBProcessNumber);
                                final StringBuilder arg = new StringBuilder(coreName);
                                arg.append(CORE_DETAILS_SEPARATOR);
                                arg.append(MultiCoreStateType.getCommandLineValue(state));
                                arg.append(CORE_DETAILS_SEPARATOR);
                                arg.append(processId);
                                arg.append(CORE_DETAILS_SEPARATOR);
                                final String launchName = GDBLaunchInfo.getLaunchNameNoSpaces(coreName, configuration);
                                arg.append(launchName);

                                // core name | state value | process id | launch name
                                args.add(arg.toString());
                            }
                        }
                        for (final String arg : args) {
                            srvArgs.append(DebugOptionUtils.buildArg(ARGUMENT_CORE_ATTRIBUTE, arg));
                        }
                    }
                }
            }
        } catch (final CoreException e) {
            // Arguments are appended only after the loop, so any CoreException leaves the result
            // empty; the exception is logged rather than thrown.
            Activator.log(e);
        }
        return srvArgs.toString();
    }

    /**
     * Step that sets the executable file path to GDB.
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepMonitorSetExecFile(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        final List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper.getEnabledDownloadModulesList(config);

        final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm);

        int symbolsLoaded = 0;
        for (final IDownloadModuleItem dlItem : listDownloadModules) {
            try {
                // Only modules with symbol loading enabled are sent. The program-binary entry uses
                // the configuration's verified program path; others use the module path with
                // variable placeholders converted, and both are then made absolute, with blank
                // results skipped.
                if (dlItem.getLoadSymbols()) {
                    String symbolsFileName = null;
                    if (dlItem.getProgramBinary()) {
                        final IPath programFile = CDebugUtils.verifyProgramPath(config);
                        if (programFile != null) {
                            symbolsFileName = programFile.toOSString();
                        }
                    } else {
                        symbolsFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItem.getFilePath());
                    }

                    if (symbolsFileName != null) {
                        final String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(symbolsFileName,
                                config);
                        if (absolutePath != null && !absolutePath.isBlank()) {
                            String coreName = dlItem.getCore();
                            // A module without a core is sent for the single core
                            if ("No core".equals(coreName)) {
                                coreName = "SINGLE_CORE";
                            }
                            fCommandControl.queueCommand(new CLIMonitorSetExecFile(fCommandControl.getContext(), coreName, absolutePath),
                                    new DataRequestMonitor<>(getExecutor(), cRM));
                            symbolsLoaded++;
                        }
                    }
                }
            } catch (final CoreException e) {
                ILog.get().error("Set executable file path failed", e);
            }
        }
        // The done count equals the number of queued commands and is set after all are queued, so
        // with none queued rm completes at once. A CoreException for one module is logged and only
        // that module is skipped.
        cRM.setDoneCount(symbolsLoaded);
    }

    /**
     * Create MC arguments for GDB Server
     *
     * @param configuration
     * @return
     */
    public String createMCServerArgs(final ILaunchConfiguration configuration) {
        final StringBuilder srvArgs = new StringBuilder();
        // At most one of the two core argument builders produces text, since one acts only for
        // type ids containing trace32 and the other only for the rest.
        srvArgs.append(createUCoreArgs(configuration));
        srvArgs.append(createClusterUCoreArgs(configuration));
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            final String[] allCores = multicoreService.getDeviceCores();
            final int coreCount = allCores.length;
            if (coreCount > 0) {
                // The trace core falls back to the general async target when no trace-specific
                // target is set.
                String traceTarget = CoreSettingsHelper.getASyncTargetTrace(configuration);
                if (traceTarget == null || traceTarget.isEmpty()) {
                    traceTarget = CoreSettingsHelper.getASyncTarget(configuration);
                }

                final String debugConsoleTarget = CoreSettingsHelper.getASyncTargetDebugConsole(configuration);
                final String startStopTarget = CoreSettingsHelper.getASyncTargetStartStop(configuration);
                final String performanceTarget = CoreSettingsHelper.getASyncTargetPerformance(configuration);
                final MultiCoreSyncMode mode = CoreSettingsHelper.getMCUSyncMode(configuration);
                final String modeS = MultiCoreSyncMode.getCommandLineValue(mode);
                // The sync mode argument is always written when the device has cores; the four
                // per-function core targets are added only in Async mode and only when non-empty.
                // Without a multicore service or cores, only the core arguments are returned.
                srvArgs.append(DebugOptionUtils.buildArg(" -uSyncMode=", modeS));//$NON-NLS-1$
                if (mode == MultiCoreSyncMode.Async) {
                    if (traceTarget != null && !traceTarget.isEmpty()) {
                        srvArgs.append(DebugOptionUtils.buildArg(" -uTraceCore=", traceTarget));//$NON-NLS-1$
                    }
                    if (debugConsoleTarget != null && !debugConsoleTarget.isEmpty()) {
                        srvArgs.append(DebugOptionUtils.buildArg(" -uDebugConsoleCore=", debugConsoleTarget));//$NON-NLS-1$
                    }

                    if (startStopTarget != null && !startStopTarget.isEmpty()) {
                        srvArgs.append(DebugOptionUtils.buildArg(" -uStartStopCore=", startStopTarget));//$NON-NLS-1$
                    }

                    if (performanceTarget != null && !performanceTarget.isEmpty()) {
                        srvArgs.append(DebugOptionUtils.buildArg(" -uPerformanceCore=", performanceTarget));//$NON-NLS-1$
                    }
                }

                // -uFirstGDB names the launch of the first device core, such as Proj_CPU0 when
                // CPU0 is listed first.
                srvArgs.append(
                        DebugOptionUtils.buildArg(" -uFirstGDB=", GDBLaunchInfo.getLaunchNameNoSpaces(allCores[0], configuration)));//$NON-NLS-1$
            }
        }
        return srvArgs.toString();
    }

    /**
     * Type of core arguments that uCore tells the server the cores the server should use
     *
     * @param configuration
     * @return
     */
    protected String createClusterUCoreArgs(final ILaunchConfiguration configuration) {
        final StringBuilder srvArgs = new StringBuilder();
        try {
            final String configType = configuration.getType().getIdentifier();
            // Trace32 Emulator needs core details for cluster and core specific commands using cluster subcommand
            if (configType.contains("trace32")) {
                final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
                if (multicoreService != null) {
                    // Enabled cores come from ClusterCoreUtils rather than the multicore service,
                    // and each yields core, process number and launch name, with no state field.
                    final List<String> cores = ClusterCoreUtils.getEnabledCores(configuration);
                    for (final String coreName : cores) {
                        final int effectiveProcessId = multicoreService.getGDBProcessNumber(coreName);
                        final StringBuilder values = new StringBuilder();
                        values.append(coreName);
                        values.append(CORE_DETAILS_SEPARATOR);
                        values.append(Integer.toString(effectiveProcessId));
                        values.append(CORE_DETAILS_SEPARATOR);
                        final String launchName = GDBLaunchInfo.getLaunchNameNoSpaces(coreName, configuration);
                        values.append(launchName);
                        srvArgs.append(DebugOptionUtils.buildArg(ARGUMENT_CORE_ATTRIBUTE, values.toString()));
                    }
                }
            }
        } catch (final CoreException e) {
            // Any arguments appended before a CoreException are kept in the result; the exception
            // is logged rather than thrown.
            Activator.log(e);
        }

        return srvArgs.toString();
    }

    /**
     * Create a GDB inferior for each active core after the first one.
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepCreateProcesses(final RequestMonitor rm) {
        logStepStart();
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            final int portNumber = getGDBPortNumber(fLaunch.getLaunchConfiguration());
            // Active cores map to GDB inferiors: the first reuses inferior group i1, which GDB
            // always has, and each further core gets a new one from MIAddInferior, whose returned
            // group id is recorded for that core.
            final String[] activeCores = multicoreService.getGDBActiveCores();
            final int processCount = activeCores.length;
            if (processCount > 0) {

                // The first core uses the existing inferior i1
                multicoreService.setProcess(activeCores[0], "i1");

                final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm);
                // One done is expected per added inferior, so with a single active core the count
                // is 0 and rm completes at once; an error reply is passed on through the default
                // handling instead of done().
                cRM.setDoneCount(processCount - 1);

                // Add an inferior for each further core
                for (int i = 1; i < processCount; i++) {
                    final String coreName = activeCores[i];
                    final ICommandControlService.ICommandControlDMContext aiTargetDmc = DMContexts.getAncestorOfType(getContainerContext(),
                            ICommandControlService.ICommandControlDMContext.class);
                    fCommandControl.queueCommand(new MIAddInferior(aiTargetDmc), new DataRequestMonitor<MIAddInferiorInfo>(getExecutor(), cRM) {
                        @Override
                        protected void handleCompleted() {
                            if (!getData().isError()) {
                                final String groupId = getData().getGroupId();
                                multicoreService.setProcess(coreName, groupId);
                                cRM.done();
                            } else {
                                super.handleCompleted();
                            }
                        }
                    });
                }
            } else {
                rm.done();
            }
        } else {
            rm.done();
        }
    }

    /**
     * Connect each process to a GDB Server session and create a thread for it
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepAttachProcesses(final RequestMonitor rm) {
        logStepStart();
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            final String[] activeCores = multicoreService.getGDBActiveCores();
            final int processCount = activeCores.length;
            if (processCount > 0) {

                // Reset back to 1
                final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm) {
                    @Override
                    protected void handleCompleted() {
                        if (!isSuccess()) {
                            rm.setStatus(getStatus());
                        }
                        final List<String> commands = new ArrayList<>();
                        commands.add("inferior 1"); //$NON-NLS-1$

                        queueCommands(commands, new RequestMonitor(getExecutor(), rm));
                    }
                };
                // Completion waits for processCount - 1 attaches; the overridden handleCompleted
                // copies any failure to rm and then switches GDB back to inferior 1, and that
                // command's completion completes rm.
                cRM.setDoneCount(processCount - 1);

                // Cores after the first are attached: for each, GDB switches to its inferior and
                // MITargetAttach is sent in that inferior's container with the core's GDB process
                // number as the id, so a core on inferior 2 with process number 2 sends inferior 2
                // and then attaches to 2.
                for (int i = 1; i < processCount; i++) {
                    final String coreName = activeCores[i];
                    ILaunchConfiguration configNotUsed = null;
                    final int gDBProcessNumber = multicoreService.getGDBProcessNumber(coreName, configNotUsed);
                    final String gDBProcessNumberString = Integer.toString(gDBProcessNumber);
                    final String groupId = multicoreService.getProcess(coreName);
                    final String inferior = multicoreService.getProcessInferior(coreName);
                    final List<String> commands = new ArrayList<>();
                    final String cmd = "inferior " + inferior; //$NON-NLS-1$
                    commands.add(cmd + System.lineSeparator());
                    queueCommands(commands, new RequestMonitor(getExecutor(), cRM) {
                        @Override
                        protected void handleCompleted() {
                            // A failed inferior switch skips the attach and passes its error to
                            // cRM; an attach whose reply is an error does the same.
                            if (isSuccess()) {
                                final IMIContainerDMContext contextInferior = fProcService.createContainerContextFromGroupId(
                                        fCommandControl.getContext(), groupId);
                                fCommandControl.queueCommand(new MITargetAttach(contextInferior, gDBProcessNumberString),
                                        new DataRequestMonitor<MIInfo>(getExecutor(), cRM) {
                                            @Override
                                            protected void handleCompleted() {
                                                if (!getData().isError()) {
                                                    cRM.done();
                                                } else {
                                                    super.handleCompleted();
                                                }
                                            }
                                        });
                            } else {
                                super.handleCompleted();
                            }
                        }
                    });
                }
            } else {
                rm.done();
            }
        } else {
            rm.done();
        }
    }

    /**
     * Queue the device specific commands of each active core, each preceded by the selection of its inferior.
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepAdditionalInferiorCommands(final RequestMonitor rm) {
        logStepStart();
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            final String[] activeCores = multicoreService.getGDBActiveCores();
            final int enableCoreCount = activeCores.length;
            if (enableCoreCount > 0) {
                final List<String> commands = new ArrayList<>();
                // Every active core, including the first, is asked for device commands for its
                // group id; a core with commands contributes "inferior N" followed by them, one
                // without contributes nothing. With core A on inferior 1 giving c1 and core B
                // giving none, the batch is inferior 1, c1.
                for (int i = 0; i < enableCoreCount; i++) {
                    final String coreName = activeCores[i];
                    ILaunchConfiguration configNotUsed = null;
                    final int gDBProcessNumber = multicoreService.getGDBProcessNumber(coreName, configNotUsed);
                    final String gDBProcessNumberString = Integer.toString(gDBProcessNumber);
                    final String groupId = multicoreService.getProcess(coreName);
                    final String inferior = multicoreService.getProcessInferior(coreName);
                    final List<String> cmds = new ArrayList<>();
                    fGdbJtagDevice.getProcessCommands(groupId, cmds);
                    if (!cmds.isEmpty()) {
                        final String cmd = "inferior " + inferior; //$NON-NLS-1$
                        commands.add(cmd);
                        commands.addAll(cmds);
                    }
                }
                // All collected commands go in one queueCommands batch that completes rm; when
                // none were collected rm completes directly.
                if (!commands.isEmpty()) {
                    queueCommands(commands, rm);
                } else {
                    rm.done();
                }
            } else {
                rm.done();
            }
        } else {
            rm.done();
        }
    }

    @ReflectionSequence.Execute
    public void stepSetInferior1(final RequestMonitor rm) {
        logStepStart();

        // Makes inferior 1 current before the server is launched; a failure passes its status to
        // rm through the default handling.
        final String inferior = "1";

        final List<String> commands = new ArrayList<>();
        final String cmd = "inferior " + inferior; //$NON-NLS-1$
        commands.add(cmd + System.lineSeparator());
        queueCommands(commands, new RequestMonitor(getExecutor(), rm) {
            @Override
            protected void handleCompleted() {
                if (isSuccess()) {
                    rm.done();
                } else {
                    super.handleCompleted();
                }
            }
        });
    }

    @ReflectionSequence.Execute
    public void stepInitMulticoreService(final RequestMonitor rm) {
        logStepStart();
        final @Nullable IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        // A service is created only when none is registered; an existing one is kept and the
        // launch attributes below are left untouched.
        if (multicoreService == null) {
            final DsfSession session = fSession;
            final MulticoreService fMulticoreService = new MulticoreService(session, getGDBLaunchName(fLaunch.getLaunchConfiguration()));
            fMulticoreService.initialize(new RequestMonitor(session.getExecutor(), null) {
                @Override
                public void handleCompleted() {
                    // After initialisation, resume_all_enable is "true" for more than one enabled
                    // core or a multi-emulator device, and suspend_all_enable only for more than
                    // one core, so one core on a multi-emulator device gives true and false. The
                    // initialisation status is not forwarded to rm.
                    final boolean isMultipleCores = fMulticoreService.getEnabledCoreCount() > 1;
                    final boolean isMultiEmulatorDevice = fMulticoreService.isMultiEmulatorMulticoreDevice();
                    // If there are multiple core or a multi-emulator device then the resume all button is active
                    final boolean isResumeAllEnabled = isMultipleCores || isMultiEmulatorDevice;
                    fLaunch.setAttribute("resume_all_enable",
                            Boolean.toString(isResumeAllEnabled));
                    fLaunch.setAttribute("suspend_all_enable",
                            Boolean.toString(isMultipleCores));
                    rm.done();
                }
            });
        } else {
            rm.done();
        }
    }

    @ReflectionSequence.Execute
    public void stepEnableMulticoreExecution(final RequestMonitor rm) {
        logStepStart();
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        // Without a multicore service nothing is done; otherwise the step waits for
        // enableMulticoreExecution but ignores its status, because the child monitor has no
        // parent.
        if (multicoreService != null) {
            final DsfSession session = fSession;
            multicoreService.enableMulticoreExecution(new RequestMonitor(session.getExecutor(), null) {
                @Override
                public void handleCompleted() {
                    rm.done();
                }
            });
        } else {
            rm.done();
        }
    }

    @ReflectionSequence.Execute
    public void stepDoNothingMessage(final RequestMonitor rm) {
        logStepStart();
        final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm);
        // The message is sent twice
        final int nSteps = 2;
        // The counting monitor needs both sends to complete; each send is its own queueCommands
        // batch, and a failure is passed to cRM through the default handling.
        cRM.setDoneCount(nSteps);
        for (int i = 0; i < nSteps; i++) {
            final List<String> commands = new ArrayList<>();
            // Each batch is "monitor do_nothing" plus a line separator.
            final String cmd = "monitor " + monitor_cmd_do_nothing; //$NON-NLS-1$
            commands.add(cmd + System.lineSeparator());
            queueCommands(commands, new RequestMonitor(getExecutor(), cRM) {
                @Override
                protected void handleCompleted() {
                    if (isSuccess()) {
                        cRM.done();
                    } else {
                        super.handleCompleted();
                    }
                }
            });
        }
    }

    @ReflectionSequence.Execute
    public void stepEnableStopNotify(final RequestMonitor rm) {
        logStepStart();
        final List<String> commands = new ArrayList<>();
        // Sends "monitor enable_stopped_notify_on_connect" as one line; success completes rm and a
        // failure passes its status to rm.
        final String cmd = "monitor " + monitor_cmd_enable_stopped_notify_on_connect; //$NON-NLS-1$
        commands.add(cmd + System.lineSeparator());
        queueCommands(commands, new RequestMonitor(getExecutor(), rm) {
            @Override
            protected void handleCompleted() {
                if (isSuccess()) {
                    rm.done();
                } else {
                    super.handleCompleted();
                }
            }
        });
    }

    @ReflectionSequence.Execute
    public void stepEnableExecute(final RequestMonitor rm) {
        logStepStart();
        final List<String> commands = new ArrayList<>();
        // Same pattern with enable_execute_on_connect; in the step order it directly follows
        // stepEnableStopNotify.
        final String cmd = "monitor " + monitor_cmd_enable_execute_on_connect; //$NON-NLS-1$
        commands.add(cmd + System.lineSeparator());
        queueCommands(commands, new RequestMonitor(getExecutor(), rm) {
            @Override
            protected void handleCompleted() {
                if (isSuccess()) {
                    rm.done();
                } else {
                    super.handleCompleted();
                }
            }
        });
    }

    /**
     * Ignore continue for now and continue. This will have the side effect of forcing the UIPC to update
     *
     * @param rm
     */
    @ReflectionSequence.Execute
    public void stepForceUIPCUpdate(final RequestMonitor rm) {
        logStepStart();
        final List<String> commands = new ArrayList<>();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        try {
            final boolean isResumeSet = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);

            // Only do this step if setResume is not set
            if (!isResumeSet) {
                // Only the first of the processes being debugged is checked, through its execution
                // context; an empty or null process list completes rm at once.
                fProcService.getProcessesBeingDebugged(fCommandControl.getContext(), new DataRequestMonitor<IDMContext[]>(fProcService.getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        final IRunControl runControlService = fTracker.getService(IRunControl.class);
                        final IDMContext[] data = getData();
                        if (data != null && data.length > 0) {
                            final IDMContext processContext = data[0];
                            final IRunControl.IExecutionDMContext executionContext = DMContexts.getAncestorOfType(processContext,
                                    IRunControl.IExecutionDMContext.class);
                            final boolean suspended = runControlService.isSuspended(executionContext);
                            if (suspended) {
                                // Make the server ignore the next continue, then send a continue to update the
                                // UIPC run state indicator.
                                commands.add("monitor " + monitor_cmd_ignore_continue_during_connect); //$NON-NLS-1$
                                // A failure of the monitor command is logged and the step
                                // completes normally; on success MIExecContinue is queued with rm
                                // as parent, so the continue's reply completes the step.
                                final RequestMonitor drm = new RequestMonitor(getExecutor(), rm) {
                                    @Override
                                    public void handleSuccess() {
                                        fCommandControl.queueCommand(new MIExecContinue(executionContext),
                                                new DataRequestMonitor<MIInfo>(getExecutor(), rm));
                                    }

                                    @Override
                                    public void handleFailure() {
                                        Activator.logStatus(getStatus());
                                        rm.done();
                                    }
                                };
                                queueCommands(commands, drm);
                            } else {
                                // Not suspended, nothing to update.
                                rm.done();
                            }
                        } else {
                            rm.done();
                        }
                    }
                });
            } else {
                rm.done();
            }
        } catch (final CoreException e) {
            rm.setStatus(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot execute status refresh", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    /**
     * if more launches then perform the next launch on the launch queue (basically repeat all this code for each launch)
     *
     * @param rm
     */
    @SuppressWarnings("null")
    @ReflectionSequence.Execute
    public void stepNextLaunch(final RequestMonitor rm) {
        logStepStart();

        final ILaunchConfiguration configuration = fLaunch.getLaunchConfiguration();
        // Searches forward from this launch's index for the first launch entry whose name has
        // active GDB cores; entries without any are skipped, and running out of entries completes
        // rm. From index 0, with entry 1 inactive and entry 2 active, entry 2 is launched with
        // index 2.
        final int thisIndex = GDBLaunchInfo.getMultipleLaunchIndex(configuration);
        int nextIndex = thisIndex + 1;
        GDBLaunchInfo info = null;
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        boolean coresEnabled = false;

        // Each pass either stops the search or advances nextIndex; once an active entry is found,
        // the next pass launches it.
        while (true) {
            if (coresEnabled) {
                // do the next launch
                if (info == null) {
                    rm.done();
                    return;
                }

                ILaunchConfigurationWorkingCopy nextConfiguration = null;

                try {
                    // The next launch runs on a virtual copy of this configuration, named after
                    // the entry's launch name and carrying its own index.
                    nextConfiguration = VirtualLaunchConfigurationWorkingCopy.createCopy(configuration, info.getLaunchName());
                    GDBLaunchInfo.setMultipleLaunchIndex(nextIndex, nextConfiguration);
                    final String gDBPath = info.getGDBPath();
                    // An empty GDB path means no launch is scheduled, though rm still completes
                    // below.
                    if (!gDBPath.isEmpty()) {
                        // change the GDB of the launch object so tab will display new value
                        final ILaunchConfigurationWorkingCopy nextConfigurationf = nextConfiguration;
                        nextConfigurationf.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gDBPath);

                        final Job launchJob = getLaunchJob(info, nextConfigurationf);

                        final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), getSession().getId());
                        final GDBServerService gdbServerService = tracker.getService(GDBServerService.class);
                        tracker.dispose();
                        if (gdbServerService != null) {
                            final String launchName = info.getLaunchNameNoSpaces();

                            // The port of the next GDB interface is looked up by the entry's
                            // space-free launch name; once known it is stored as portNumber, the
                            // copy is marked as a successive launch, and the job is scheduled as a
                            // user job with interactive priority.
                            gdbServerService.getPortNo(GDB_INTERFACE_TYPE, launchName,
                                    new DataRequestMonitor<Integer>(fSession.getExecutor(), null) {
                                        @Override
                                        protected void handleCompleted() {
                                            gdbPortNo = getData();

                                            nextConfigurationf.setAttribute("com.velrator.cdt.core.portNumber", gdbPortNo);
                                            nextConfigurationf.setAttribute(ATTR_SUCCESSIVE_LAUNCH, true);

                                            launchJob.setUser(true);
                                            launchJob.setPriority(Job.INTERACTIVE);
                                            launchJob.schedule();
                                        }
                                    });
                        } else {
                            Activator.logStatus(new Status(IStatus.ERROR, String.valueOf(Activator.getBundleContext().getBundle().getBundleId()),
                                    "GDBServerService unavailable"));
                            tracker.dispose();
                        }
                    }
                } catch (final CoreException e1) {
                    // A failure to copy or set up the configuration is logged, and the step still
                    // completes normally.
                    Activator.logException("Unable to get stored attributes", e1);
                }

                // do not wait for the result of the next launch
                rm.done();

                return;
            }
            info = GDBLaunchInfo.getLaunchInfo(configuration, nextIndex);

            if (info == null) {
                rm.done();
                return;
            }

            final String launchName = info.getLaunchName();
            if (multicoreService.isGDBActiveCores(launchName)) {
                coresEnabled = true;
            } else {
                nextIndex++;
            }
        }
    }

    private Job getLaunchJob(final GDBLaunchInfo info, final ILaunchConfigurationWorkingCopy nextConfigurationf) {
        return new Job(info.getLaunchName()) {
            @Override
            protected IStatus run(final IProgressMonitor monitor) {
                try { // this will eventually call this sequence in another thread
                    // Launches the copy in the current launch's mode, with no progress monitor.
                    final ILaunch nextLaunch = nextConfigurationf.launch(fLaunch.getLaunchMode(), null);

                    // Store the current (parent) session to the next (child) launch.
                    // Also, store the next (child) session to the current (parent) launch.
                    // These attributes are used to enable parent/child communication
                    if (nextLaunch != null) {
                        nextLaunch.setAttribute("parentSessionId", getSession().getId());

                        if (nextLaunch instanceof GdbLaunch) {
                            final GdbLaunch gdbLaunch = (GdbLaunch) nextLaunch;
                            fLaunch.setAttribute("childSessionId", gdbLaunch.getSession().getId());
                        }
                    }
                } catch (final CoreException e) {
                    // A launch failure is both logged and shown by the status manager, and the job
                    // still returns OK, so the job framework reports no separate error.
                    final String errorMessage = "Fail to successfully launch a debug session ";
                    final MultiStatus status = new MultiStatus("com.velrator.cdt.launch.dsf", IStatus.ERROR, new IStatus[] { e.getStatus() }, errorMessage,
                            null);
                    StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
                }
                return Status.OK_STATUS;
            }
        };
    }

    @Override
    @ReflectionSequence.Execute
    public void stepStopScript(final RequestMonitor rm) {
        logStepStart();
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

        try {
            // Skip when hot plug is enabled or no stop location is requested.
            if (DebugConfigAttributeUtils.isHotPlugEnabled(config)
                    || !config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true)) {
                rm.done();
                return;
            }

            // The stop location defaults to main. Its address is looked up first; with an address,
            // breakpoint availability there decides the breakpoint type, and with no address or a
            // failed lookup the count of free software breakpoints decides instead.
            final String stopAt = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$
            // Look up the address of the stop location

            fCommandControl.queueCommand(new CLIInfoAddress(fCommandControl.getContext(), stopAt),
                    new DataRequestMonitor<CLIInfoAddressInfo>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            final CLIInfoAddressInfo info = getData();
                            final String address = info.getAddress();
                            if (address != null && !address.isEmpty()) {
                                setBreakpointUsingAvailabilityQuery(address, stopAt, rm);
                            } else {
                                setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                            }
                        }

                        @Override
                        protected void handleFailure() {
                            setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                        }
                    });
        } catch (final CoreException e) {
            rm.setStatus(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot run the stop script", //$NON-NLS-1$
                            e));
            rm.done();
        }
    }

    private void setBreakpointUsingAvailabilityQuery(final String address, final String stopAt, final RequestMonitor rm) {
        // When the server reports a breakpoint available, its hardware flag picks the type; if
        // none is available or the query fails, the software breakpoint count decides.
        fCommandControl.queueCommand(new CLIMonitorQueryBreakpointAvailability(fCommandControl.getContext(), address),
                new DataRequestMonitor<CLIMonitorQueryBreakpointAvailabilityInfo>(getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        final CLIMonitorQueryBreakpointAvailabilityInfo info = getData();
                        if (info.isBreakpointAvailable()) {
                            final boolean isHwBreak = info.isHardwareAvailable();

                            insertBreakpoint(isHwBreak, stopAt, rm);
                        } else {
                            setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                        }
                    }

                    @Override
                    protected void handleFailure() {
                        setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                    }
                });
    }

    private void setBreakUsingNumberOfSoftwareBreaksQuery(final String stopAt, final RequestMonitor rm) {
        fCommandControl.queueCommand(new CLIMonitorGetNoSwBkptsAvailable(fCommandControl.getContext()),
                new DataRequestMonitor<CLIMonitorGetIntInfo>(getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        final CLIMonitorGetIntInfo info = getData();

                        final long noSWBkPts = info.getValue();
                        // A count of 0 or -1 selects a hardware breakpoint and any other count a
                        // software one, so 0 gives hardware and 3 gives software. If the count
                        // cannot be read, no breakpoint is set and the step ends with INFO.
                        final boolean isHwBreak = (noSWBkPts == 0 || noSWBkPts == -1);

                        insertBreakpoint(isHwBreak, stopAt, rm);
                    }

                    @Override
                    protected void handleFailure() {
                        rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", "Unable to get software breakpoint number")); //$NON-NLS-1$
                        rm.done();
                    }
                });
    }

    private void insertBreakpoint(final boolean isHwBreak, final String stopAt, final RequestMonitor rm) {
        // The target context is the breakpoints ancestor of the container context; MIBreakInsert
        // is sent as a temporary breakpoint at stopAt with no condition and an ignore count of 0,
        // and the insert reply completes rm.
        final IBreakpoints.IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(getContainerContext(),
                IBreakpoints.IBreakpointsTargetDMContext.class);
        fCommandControl.queueCommand(
                new MIBreakInsert(bpTargetDmc, true, isHwBreak, null, 0, stopAt, "0", false, false, true), //$NON-NLS-1$
                new DataRequestMonitor<>(getExecutor(), rm));
    }

    /**
     * Step that sets breakpoints immediately after the debug session is initated.
     *
     * @param rm The parent request monitor.
     */
    @ReflectionSequence.Execute
    public void stepSetBreakpointsImmediately(final RequestMonitor rm) {
        logStepStart();
        final List<String> commands = new ArrayList<>();
        // GDB's always-inserted mode keeps breakpoints in the target while it runs as well as
        // while it is stopped, instead of inserting them only on resume.
        commands.add("set breakpoint always-inserted on\n"); //$NON-NLS-1$
        queueCommands(commands, rm);
    }

    /**
     * Check if this is a launch after at least one iteration of previous launches
     *
     * @return true for a successive launch
     */
    @Override
    boolean isSuccessiveLaunch() {
        final ILaunchConfiguration configuration = fLaunch.getLaunchConfiguration();
        boolean successiveLaunch = false;
        try {
            // Defaults to false, and a read error is logged and treated as a first launch, so
            // every step runs.
            successiveLaunch = configuration.getAttribute(ATTR_SUCCESSIVE_LAUNCH, false);
        } catch (final CoreException e) {
            Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
        }
        return successiveLaunch;
    }

    String getGDBLaunchName(final ILaunchConfiguration config) {
        // Looks up the launch entry at this configuration's own index; when there is none, an
        // empty name is returned if assertions are disabled.
        final int launchIndex = GDBLaunchInfo.getMultipleLaunchIndex(config);
        final GDBLaunchInfo info = GDBLaunchInfo.getLaunchInfo(config, launchIndex);
        if (info != null) {
            return info.getLaunchName();
        } else {
            // Should never get here.
            assert (false);
            return ""; //$NON-NLS-1$
        }
    }

    private String getGdbServerLanguageOption() {
        final String platformLang = Platform.getNL();
        // Maps the Platform locale to a server flag: en or en_US gives --english, ja or ja_JP
        // gives --japanese, and anything else, such as de_DE, gives null so no flag is added.
        if ("en".equals(platformLang) || platformLang.startsWith("en_")) {
            return "--english";
        } else if ("ja".equals(platformLang) || platformLang.startsWith("ja_")) {
            return "--japanese";
        }
        return null;
    }

    /**
     * Create the server launch process.
     *
     * @param cmds Command line arguments
     * @param workingDir
     * @return Server launch process
     */
    @SuppressWarnings("null")
    @Override
    protected IProcess createServerProcess(final String[] cmds, final String workingDir) throws Exception {
        // Manually add the client language if it is a supported language for the server
        String[] launchCmds = cmds;
        final String serverLang = getGdbServerLanguageOption();
        if (serverLang != null) {
            // The language flag, when any, goes last in a copy of cmds, so the caller's array is
            // not altered.
            launchCmds = Arrays.copyOf(cmds, cmds.length + 1);
            launchCmds[launchCmds.length - 1] = serverLang;
        }

        // The process starts in workingDir with an empty environment array and is wrapped as a
        // GDBServerProcess labelled GDB server for this launch.
        final Process serverProcess = ProcessFactory.getFactory().exec(launchCmds, new String[0], new File(workingDir));
        return new GDBServerProcess(fLaunch, serverProcess, "GDB server"); //$NON-NLS-1$
    }

    @Override
    protected void addLoadSymbolSetThreadCommand(final IDownloadModuleItem dlItem, final List<String> commands) {
        final IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        // On a device with cores, "inferior N" for the module's core is added so the following
        // load goes to that core's inferior; no service, no cores or no inferior for the core adds
        // nothing.
        if (multicoreService != null) {
            final int processCount = multicoreService.getDeviceCoreCount();
            if (processCount > 0) {
                final String core = dlItem.getCore();
                final String inferior = multicoreService.getProcessInferior(core);
                if (inferior != null) {
                    final String cmd = "inferior " + inferior;
                    commands.add(cmd + System.lineSeparator());
                }
            }
        }
    }

    @Override
    protected void addLoadImageSetThreadCommand(final IDownloadModuleItem dlItem, final List<String> commands) {
        // Image loads select the core's inferior the same way as symbol loads do.
        addLoadSymbolSetThreadCommand(dlItem, commands);
    }
}
