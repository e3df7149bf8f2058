/*
 * Extends the remote GDB final launch sequence for multistage launches, in which several launch
 * entries share one GDB server. It inserts an event step after stepInitAdm in the top-level order,
 * and passes every group's order through getSuccessiveLaunchStepOrder. The steps ask the multicore
 * service for the active cores and treat the first one as the core that gets the process commands,
 * the attached process group and the symbol modules. The final notify step scans the later launch
 * entries, and only when none of them has active cores does it send a monitor command to the
 * server and start attaching the remaining cores.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.dsf.gdb.service.IGdbServerServiceAvailable;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.internal.service.ServiceMessages;
import com.velrator.hardwaredebug.GDBLaunchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Final launch sequence for multistage launches, where each launch of a
 * multiple launch attaches to the same GDBServer.
 */

@SuppressWarnings("restriction")
public class MultiStageFinalLaunchSequence_8_0 extends ReGdbRemoteDSFinalLaunchSequence_7_2 {

    /**
     * Sent by stepNotifyLaunchComplete as the argument of a monitor command, only from the last
     * launch entry that has active cores.
     */
    private static final String MONITOR_CMD_ALL_LAUNCHES_COMPLETE = "all_launches_complete";
    /**
     * GDB inferior group id that stepAttachProcesses looks for; only the container with this id is
     * bound to the first active core.
     */
    private static final String FIRST_GROUP_ID = "i1";

    /**
     * Event dispatched on the DSF session by stepNotifyGDBServerServiceAvailable. It carries the
     * command control context along with the launch and its space-free name, so listeners can tell
     * which launch's server became usable.
     */
    private class GdbServerServiceAvailable extends AbstractDMEvent<ICommandControlService.ICommandControlDMContext>
            implements IGdbServerServiceAvailable {
        private ILaunch launch;
        private String launchName;

        GdbServerServiceAvailable(ICommandControlService.ICommandControlDMContext ctx, ILaunch launch, String launchName) {
            super(ctx);
            this.launch = launch;
            this.launchName = launchName;
        }

        @Override
        public String getLaunchName() {
            return launchName;
        }

        @Override
        public ILaunch getLaunch() {
            return launch;
        }
    }

    // Constructors

    public MultiStageFinalLaunchSequence_8_0(DsfSession session, Map<String, Object> attributes, String gdbVersion,
            RequestMonitorWithProgress rm) {
        super(session, attributes, gdbVersion, rm);
    }

    public MultiStageFinalLaunchSequence_8_0(DsfSession session, Map<String, Object> attributes,
            RequestMonitorWithProgress rm) {
        super(session, attributes, rm);
    }

    // Overridden methods

    /** Sequence of step functions for a multistage debug launch. */
    @Override
    protected String[] getExecutionOrder(String group) {

        // Both branches end in getSuccessiveLaunchStepOrder, so the filtering for successive
        // launches applies to every group, not only the top level.
        List<String> orderList = null;

        // Only the top-level group gets an extra step. The list is copied into an ArrayList
        // because the list from Arrays.asList cannot grow. For example, if stepInitAdm sits at
        // index 4, the new step lands at index 5; if stepInitAdm were absent, indexOf gives -1 and
        // the step would go first.
        if ("GROUP_TOP_LEVEL".equals(group)) {
            // Call super to get original super order
            orderList = new ArrayList<String>(Arrays.asList(super.getExecutionOrder("GROUP_TOP_LEVEL")));

            // Insert stepNotifyGDBServerServiceAvailable after stepInitAdm
            orderList.add(orderList.indexOf("stepInitAdm") + 1, "stepNotifyGDBServerServiceAvailable");
        } else {
            // Call super for other groups.
            String[] orderArray = super.getExecutionOrder(group);

            // convert to list
            orderList = Arrays.asList(orderArray);
        }

        // Skip unused steps for the subsequent launches.
        return getSuccessiveLaunchStepOrder(orderList);
    }

    /**
     * Same as parent, but stepInitAdm is kept in successive launches.
     */
    @Override
    protected String[] getStepsToRemoveInSuccessiveLaunches() {

        // The parent's array is copied into an ArrayList, because remove on the fixed-size list
        // from Arrays.asList would throw. remove(Object) drops only the first match and does
        // nothing if the parent does not list stepInitAdm.
        List<String> stepsList = null;
        stepsList = new ArrayList<String>(Arrays.asList(super.getStepsToRemoveInSuccessiveLaunches()));
        stepsList.remove("stepInitAdm");

        return stepsList.toArray(new String[stepsList.size()]);
    }

    /**
     * Queues the process commands for the first active core.
     */
    @Override
    @Execute
    public void stepAdditionalInferiorCommands(RequestMonitor rm) {
        logStepStart();
        // Only the first active core is used. Its process group id comes from the multicore
        // service, and fGdbJtagDevice appends the matching commands to the list.
        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);

        String[] activeCores = multicoreService.getGDBActiveCores();
        int enableCoreCount = activeCores.length;
        if (enableCoreCount > 0) {
            List<String> commands = new ArrayList<String>();
            String coreName = activeCores[0];
            String groupId = multicoreService.getProcess(coreName);
            fGdbJtagDevice.getProcessCommands(groupId, commands);

            // With no active cores, or with no commands produced, the step completes without
            // sending anything to GDB.
            if (!commands.isEmpty()) {
                queueCommands(commands, rm);
            } else {
                rm.done();
            }

        } else {
            rm.done();
        }
    }

    @Override
    @Execute
    /**
     * Associates the first active core with the first process group if the debugger is attached to it.
     */
    public void stepAttachProcesses(final RequestMonitor rm) {
        logStepStart();

        // Both services are required; if either is missing, the step fails with an error status
        // and does not query any processes.
        final IGDBControl fCommandControl = fTracker.getService(IGDBControl.class);
        if (fCommandControl == null) {
            rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1,
                    ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
            rm.done();
            return;
        }

        final IMIProcesses fProcService = fTracker.getService(IMIProcesses.class);
        if (fProcService == null) {
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1,
                    ServiceMessages.MulticoreService_ProcessServiceErrorMessage, null));
            rm.done();
            return;
        }

        // Asks for every container GDB is debugging. From here on, rm is completed only by the
        // nested monitors below.
        fProcService.getProcessesBeingDebugged(fCommandControl.getContext(),
                new DataRequestMonitor<IDMContext[]>(getExecutor(), rm) {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    protected void handleSuccess() {
                        IDMContext[] ctxs = getData();

                        // With no debugged processes there is nothing to associate, so the step
                        // succeeds at once.
                        if ((ctxs == null) || (ctxs.length == 0)) {
                            rm.done();
                            return;
                        }

                        // rm finishes only after crm.done has been called once per context, so
                        // every path through the loop, including the skips, must count down. For
                        // example, with three contexts the count is 3, and rm completes after the
                        // third done.
                        final CountingRequestMonitor crm = new CountingRequestMonitor(
                                MultiStageFinalLaunchSequence_8_0.this.getExecutor(), rm);
                        crm.setDoneCount(ctxs.length);
                        for (IDMContext ctx : ctxs) {
                            IProcesses.IProcessDMContext processCtx = DMContexts.getAncestorOfType(ctx,
                                    IProcesses.IProcessDMContext.class);
                            if (processCtx == null) {
                                crm.done();
                                continue;
                            }

                            IMIContainerDMContext mICtx = DMContexts.getAncestorOfType(ctx,
                                    IMIContainerDMContext.class);
                            String groupId = mICtx.getGroupId();

                            // We're only attaching to the first core
                            if (FIRST_GROUP_ID.equals(groupId)) {
                                // Execution data is fetched only for group i1. Every other group
                                // counts down immediately.
                                fProcService.getExecutionData(processCtx,
                                        new DataRequestMonitor<IProcesses.IThreadDMData>(
                                                MultiStageFinalLaunchSequence_8_0.this.getExecutor(), crm) {
                                            @SuppressWarnings({ "synthetic-access", "unused" })
                                            @Override
                                            protected void handleSuccess() {
                                                IProcesses.IThreadDMData ctxThread = getData();
                                                // The first active core is bound to i1 only when GDB
                                                // reports the debugger attached. A missing multicore
                                                // service or no active core leaves the mapping as it
                                                // was, and the count still goes down either way.
                                                if (ctxThread.isDebuggerAttached()) {
                                                    // Associate the context & group-id
                                                    // Note: Here set the process at the first
                                                    // core of the chip.
                                                    IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
                                                    if (multicoreService != null) {
                                                        String firstCore = getFirstCore();
                                                        if (firstCore != null) {
                                                            multicoreService.setProcess(firstCore, FIRST_GROUP_ID);
                                                        }
                                                    }
                                                }
                                                crm.done();
                                            }
                                        });
                            } else {
                                crm.done();
                            }
                        }
                    }
                });
    }

    @Override
    @Execute
    public void stepCreateProcesses(RequestMonitor rm) {
        logStepStart();
        // No implementation here.
        rm.done();
    }

    @Override
    @Execute
    // Same as parent, then appends -l, and -m when no image is downloaded
    // and neither run commands nor stop-at are set
    public void stepEvaluateServerParams(RequestMonitor rm) {
        logStepStart();

        // The configuration is captured before calling the parent, so that the callback can read
        // it. That callback runs on the session executor once the parent step has succeeded.
        final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
        DsfSession session = fSession;
        super.stepEvaluateServerParams(new RequestMonitor(session.getExecutor(), rm) {
            @Override
            public void handleSuccess() {
                // By this point the parent has built fServerParams. -l is always appended, and -m
                // only under the condition below. For example, with no downloaded images, empty
                // run commands and stop-at off, the parameters end with " -l  -m ".
                fServerParams += " -l ";
                //set the server parameter based on (1)-elf download enabled or not(2)stop-at enabled or not

                if (getDownloadModulesCount(config) == 0) {
                    // If reading an attribute throws, -m is not appended, and the error status set
                    // on rm makes this step fail when done is called.
                    try {
                        String userCmd = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "");
                        boolean stopAt = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", false);
                        if (userCmd.isEmpty() && !stopAt) {
                            fServerParams += " -m ";
                        }
                    } catch (CoreException e) {
                        rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1,
                                "Cannot retrieve user defined run commands", e));
                    }

                }
                rm.done();
            }
        });
    }

    /**
     * Same as parent, but when no further launch with active cores follows, sends the (Velrator GDBServer
     * specific) monitor command all_launches_complete and starts attaching the additional cores.
     */
    @Override
    @Execute
    public void stepNotifyLaunchComplete(RequestMonitor rm) {
        logStepStart();

        final ILaunchConfiguration configuration = fLaunch.getLaunchConfiguration();
        // Launch entries are indexed, so the search starts at the entry right after this launch.
        int thisIndex = GDBLaunchInfo.getMultipleLaunchIndex(configuration);
        int nextIndex = thisIndex + 1;
        GDBLaunchInfo info = null;
        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        boolean noMoreLaunches = false;
        boolean coresEnabled = false;
        // Look for a following launch with active cores
        while (!coresEnabled && !noMoreLaunches) {
            info = GDBLaunchInfo.getLaunchInfo(configuration, nextIndex);
            if (info == null) {
                noMoreLaunches = true;
            } else {
                String launchName = info.getLaunchName();
                coresEnabled = multicoreService.isGDBActiveCores(launchName);
                if (!coresEnabled) {
                    nextIndex++;
                }
            }
        }
        // Copied into a final local so that the anonymous monitor below can read it.
        final boolean fNoMoreLaunches = noMoreLaunches;

        DsfSession session = fSession;
        super.stepNotifyLaunchComplete(new RequestMonitor(session.getExecutor(), rm) {

            @SuppressWarnings("synthetic-access")
            @Override
            public void handleCompleted() {
                // Only the last launch entry with active cores contacts the server here; earlier
                // entries just complete.
                if (fNoMoreLaunches) {
                    List<String> commands = new ArrayList<String>();
                    String cmd = "monitor " + MONITOR_CMD_ALL_LAUNCHES_COMPLETE;
                    commands.add(cmd + System.lineSeparator());
                    // Additional cores are attached only after the monitor command succeeds. On
                    // failure, the default handling passes the error status on to rm.
                    queueCommands(commands,
                            new RequestMonitor(MultiStageFinalLaunchSequence_8_0.this.getExecutor(), rm) {

                                @SuppressWarnings("synthetic-access")
                                @Override
                                protected void handleCompleted() {
                                    if (isSuccess()) {
                                        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
                                        if (multicoreService != null) {
                                            multicoreService.startAttachAdditionCores();
                                        }
                                        rm.done();
                                    } else {
                                        super.handleCompleted();
                                    }
                                }
                            });
                } else {
                    rm.done(); // finished
                }
            }
        });
    }

    /**
     * Does nothing.
     */
    @Override
    @Execute
    public void stepEnableMulticoreExecution(RequestMonitor rm) {
        rm.done();
    }

    @Override
    protected List<IDownloadModuleItem> getSymbolModulesLoadedOnLaunch(ILaunchConfiguration config) {

        // Keeps only the enabled download modules for the first active core. A module marked "No
        // core" is kept only when that core is "SINGLE_CORE". For example, with first core
        // "core1", modules for core1 are kept and a "No core" module is dropped. With no active
        // core, firstCore is null and no module matches.
        List<IDownloadModuleItem> modulesIn = DownloadModuleHelper.getEnabledDownloadModulesList(config);
        List<IDownloadModuleItem> modulesOut = new ArrayList<IDownloadModuleItem>();
        String firstCore = getFirstCore();
        for (IDownloadModuleItem module : modulesIn) {
            if (module.getCore().equals(firstCore) ||
                    (("No core".equals(module.getCore()))
                            && ("SINGLE_CORE".equals(firstCore)))) {
                // Load symbols only on first active core
                modulesOut.add(module);
            }
        }
        return modulesOut;
    }
    /**
     *
     * @return the first "active" core defined for this launch.
     */
    protected String getFirstCore() {
        // Returns null when the service is missing or no cores are active; the callers in this
        // class treat null as having no core to use.
        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            String[] activeCores = multicoreService.getGDBActiveCores();
            int processCount = activeCores.length;
            if (processCount > 0) {
                return activeCores[0];
            }
        }
        return null;
    }

    /**
     * @return the number of enabled modules loaded on connection whose image is downloaded,
     *         for modules without a core and for the active cores.
     */
    private int getDownloadModulesCount(ILaunchConfiguration config) {
        // Counts the enabled modules loaded on connection whose image is downloaded.
        // stepEvaluateServerParams only checks whether the count is zero.
        int downloadImageCount = 0;

        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            boolean requiresOnConnection = true;
            List<String> cores = DownloadModuleHelper.getEnabledDownloadModulesCoreList(config, requiresOnConnection);
            ArrayList<String> arrCores = new ArrayList<String>(cores);
            // An empty core name is put first so that modules without a core are counted too. The
            // length check below lets that name through without asking the multicore service.
            arrCores.add(0, "");
            for (String moduleCore : arrCores) {
                // process the modules by core and count
                if ((moduleCore.length() == 0) || multicoreService.isGDBActiveCore(moduleCore)) {
                    List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper.getEnabledDownloadModulesList(config, moduleCore,
                            requiresOnConnection);
                    if(null != listDownloadModules)
                    {
                    	for (IDownloadModuleItem dlmi : listDownloadModules) {
                    		if (dlmi.getLoadImage()) {
                    			downloadImageCount++;
                    		}
                    	}
                    }
                }
            }
            return downloadImageCount;
        } else {
            // Without the service the count stays 0, which stepEvaluateServerParams treats as
            // having no downloaded image. The assert fires only when assertions are enabled.
            assert (false) : "MulticoreService not initialised";
        }
        return downloadImageCount;
    }

    @Override
    @Execute
    public void stepForceUIPCUpdate(RequestMonitor rm) {
        // The parent update runs only when some active core has a process name. At that point the
        // parent takes over rm, which is why the method returns. Otherwise, including when the
        // service is missing, the step just completes.
        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null) {
            // Update only if one of the active cores has a process.
            String[] activeCores = multicoreService.getGDBActiveCores();
            for (String core : activeCores) {
                String processName = multicoreService.getProcessName(core);
                if (processName != null) {
                    super.stepForceUIPCUpdate(rm);
                    return;
                }
            }
        } else {
            assert (false) : "MulticoreService not initialised";
        }
        rm.done();
    }

    @Override
    @Execute
    /**
     * Does nothing.
     */
    public void stepInitAdm(RequestMonitor rm) {
        // Kept in successive launches by getStepsToRemoveInSuccessiveLaunches. getExecutionOrder
        // places stepNotifyGDBServerServiceAvailable right after it.
        rm.done();
    }

    /**
     * Sends an event to any services that register for it, telling them that the GDB server service of
     * this launch is available.
     */
    @Execute
    public void stepNotifyGDBServerServiceAvailable(RequestMonitor rm) {
        // The launch name comes from GDBLaunchInfo in its space-free form. The event is dispatched
        // with an empty property table, and rm completes right after dispatching.
        ICommandControlService.ICommandControlDMContext ctx = fCommandControl.getContext();
        String launchName = GDBLaunchInfo.getLaunchInfo(fLaunch.getLaunchConfiguration()).getLaunchNameNoSpaces();
        GdbServerServiceAvailable gdbServerServiceAvailable = new GdbServerServiceAvailable(ctx, fLaunch, launchName);
        fSession.dispatchEvent(gdbServerServiceAvailable, new Hashtable<String, String>());
        rm.done();
    }


}
