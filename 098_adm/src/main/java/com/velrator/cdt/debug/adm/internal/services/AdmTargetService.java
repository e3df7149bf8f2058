/*
 * Exposes the debug target behind the manager as a DSF service for one session. After the base
 * initialization succeeds, it asks the target whether it is available for the session's first
 * active GDB core. Only then does it register itself under its class and interface names and
 * dispatch an available event; otherwise it shuts itself down through the base class. Queries
 * either call the ITarget returned by the manager, mapping not-ready, not-supported and timeout
 * exceptions to monitor statuses, or build a message on the manager's message sender, send it and
 * copy its result. Either way they set data or status and call done() before returning, so results
 * are delivered synchronously on the calling thread.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.ITarget;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.messages.GetCurrentMonitorModeMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentMonitoringStatusMessage;
import com.velrator.cdt.debug.adm.messages.GetUnsupportReasonMessage;
import com.velrator.cdt.debug.adm.messages.InterfacePortNoMessage;
import com.velrator.cdt.debug.adm.messages.IsResumeAllSelectedSessionSupported;
import com.velrator.cdt.debug.adm.messages.IsWebSimulatorSupportedMessage;
import com.velrator.cdt.debug.adm.messages.RestartCurrentMonitoringMessage;
import com.velrator.cdt.debug.adm.messages.SetCurrentMonitorModeMessage;
import com.velrator.cdt.debug.adm.messages.StopCurrentMonitoringMessage;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Implementation of IAdmTargetService
 */
public class AdmTargetService extends AbstractADMService implements IAdmTargetService {

    /**
     * Shared log text for timeouts from the availability check and from the ITarget-backed fault
     * and frequency queries.
     */
    private static final String TARGET_TIMEOUT_EXC = "TargetService availability check timeout exception.";

    /**
     * This class contains properties for Target Service availble on given Core and
     * Session.
     */
    @Immutable
    private static class AdmTargetServiceAvailableEvent
            extends AbstractAdmServiceEvent<IAdmTargetService.IAdmTargetContext>
            implements IAdmTargetService.IAdmTargetServiceAvailableEvent {
        /**
         * Constructor for status available for given core and session.
         * @param context execution context
         */
        public AdmTargetServiceAvailableEvent(IAdmTargetService.IAdmTargetContext context) {
            // Carries only the context; listeners tell this event from the not-available one by
            // its type alone.
            super(context);
        }

    }

    /**
     * This class contains properties for Target Service not availble on given Core
     * and Session.
     */
    @Immutable
    private static class AdmTargetServiceNotAvailableEvent
            extends AbstractAdmServiceEvent<IAdmTargetService.IAdmTargetContext>
            implements IAdmTargetService.IAdmTargetServiceNotAvailableEvent {
        /**
         * Constructor for status not available for given core and session.
         * @param context execution context
         */
        public AdmTargetServiceNotAvailableEvent(IAdmTargetService.IAdmTargetContext context) {
            // Dispatched from shutdown, and only from this class's override, so a service that
            // failed its availability check never raises it.
            super(context);
        }

    }

    /**
     * This class represents event that the target status has changed.
     */
    @Immutable
    public static class AdmTargetStatusChangedEvent extends AbstractAdmServiceEvent<IAdmTargetService.IAdmTargetContext>
            implements IAdmTargetService.IAdmTargetStatusChangedEvent {
        /**
         * Target current status.
         */
        private String status;

        /**
         * sessionID.
         */
        private String sessionId;

        /**
         * Constructor.
         * @param sessionId session id.
         * @param status target current status.
         * @param context helps evaluating the event
         */
        public AdmTargetStatusChangedEvent(String sessionId, String status,
                IAdmTargetService.IAdmTargetContext context) {
            // Both fields are assigned only here, matching the @Immutable marking; neither value
            // is checked for null.
            super(context);
            this.sessionId = sessionId;
            this.status = status;
        }

        /*
         * (non-Javadoc)
         * @see com.velrator.cdt.debug.adm.services.IAdmTargetService.
         * IAdmTargetStatusChangedEvent#getSessionId()
         */
        @Override
        public String getSessionId() {
            return this.sessionId;
        }

        /*
         * (non-Javadoc)
         * @see com.velrator.cdt.debug.adm.services.IAdmTargetService.
         * IAdmTargetStatusChangedEvent#getStatus()
         */
        @Override
        public String getStatus() {
            return this.status;
        }
    }

    /**
     * Context for IAdmTargetService.
     */
    @Immutable
    public static class AdmTargetContext extends AdmContext implements IAdmTargetService.IAdmTargetContext {
        /**
         * Constructor.
         * @param sessionId id of the session for which service has been initialized.
         */
        public AdmTargetContext(String sessionId) {
            // Identified by session id alone; doInitialize and shutdown each build a fresh
            // instance rather than keeping one.
            super(sessionId);
        }
    }

    /**
     * Initializes the service for given session.
     * @param adm ADM instance.
     * @param session DSF session.
     */
    public AdmTargetService(AdvancedDebuggerManager adm, DsfSession session) {
        super(adm, session);
    }

    /**
     * The availability check builds its tracker from AdmPlugin.getBundleContext() directly, so
     * that check does not go through this method.
     */
    protected BundleContext getBundleContext() {
        return AdmPlugin.getBundleContext();
    }

    /**
     * Base initialization runs first, and doInitialize runs only from handleSuccess; on failure
     * the wrapping monitor passes its status to the caller's monitor without calling doInitialize.
     */
    @Override
    public void initialize(RequestMonitor requestMonitor) {
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            protected void handleSuccess() {
                doInitialize(requestMonitor);
            }
        });
    }

    /**
     * Performs initialization that is required after it has been determined if
     * service is available for given core and session.
     * @param requestMonitor notifies asynchronous method completion
     */
    private void doInitialize(RequestMonitor requestMonitor) {
        // Builds the context from this service's own session id; a second context with the same id
        // is built for the event below.
        String sessionId = this.getSession().getId();
        IAdmTargetService.IAdmTargetContext ctx = new AdmTargetContext(sessionId);

        // The check runs synchronously on the executor thread and can wait on the target before
        // either branch runs.
        if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
            // Registering under both the class name and the interface name lets lookups by either
            // type find this service; no registration properties are added.
            register(new String[] { AdmTargetService.class.getName(), IAdmTargetService.class.getName() },
                    new Hashtable<String, String>());
            // The flag is set before the available event is dispatched, so it is already true when
            // listeners receive the event.
            setisAvailableForCoreAndSession(true);
            raiseServiceAvailableEvent(new AdmTargetContext(sessionId));
            // Only this branch completes the monitor itself; the other branch hands it to the base
            // shutdown to complete.
            requestMonitor.done();
        } else {
            setisAvailableForCoreAndSession(false);
            // Calls the base shutdown rather than this class's override, so no not-available event
            // is raised and unregister is not called for a service that was never registered.
            super.shutdown(requestMonitor);
        }
    }

    @Override
    public void shutdown(RequestMonitor requestMonitor) {
        String sessionId = this.getSession().getId();
        // The not-available event goes out before unregister, so the service is still registered
        // when listeners receive it.
        raiseServiceNotAvailableEvent(new AdmTargetContext(sessionId));
        unregister();
        super.shutdown(requestMonitor);
    }

    /**
     * Dispatches the event that the target service is available.
     * @param ctx DSF context.
     */
    private void raiseServiceAvailableEvent(IAdmTargetService.IAdmTargetContext ctx) {
        // Dispatched on this service's session together with the service properties from
        // getProperties.
        getSession().dispatchEvent(new AdmTargetServiceAvailableEvent(ctx), getProperties());
    }

    /**
     * Dispatches the event that the target service is no longer available.
     * @param ctx DSF context.
     */
    private void raiseServiceNotAvailableEvent(IAdmTargetService.IAdmTargetContext ctx) {
        getSession().dispatchEvent(new AdmTargetServiceNotAvailableEvent(ctx), getProperties());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velrator.cdt.debug.adm.services.IAdmTargetService#getInterface(com.
     * velrator.cdt.debug.adm.services.IAdmTargetService.IAdmTargetContext)
     */
    @Override
    public ITarget getInterface(IAdmTargetService.IAdmTargetContext ctx) {
        // The context is not used; the value is whatever target the manager holds, which may be
        // null, and every caller checks for that.
        return getAdm().getTarget();
    }

    @Override
    public void setMonitorCurrentConsumptionEnable(IAdmTargetService.IAdmTargetContext ctx, boolean enable,
            RequestMonitor rm) {

    }

    @Override
    public void getCurrentConsumption(IAdmTargetService.IAdmTargetContext ctx,
            DataRequestMonitor<ITargetData.ICurrentConsumption> drm) {

    }

    @Override
    public void getStatus(IAdmTargetService.IAdmTargetContext ctx, DataRequestMonitor<String> drm) {

    }

    @Override
    public void isIORegisterTraceCaptureSupported(IAdmTargetService.IAdmTargetContext ctx,
            DataRequestMonitor<Boolean> drm) {
        // With a null target the monitor gets the interface-not-available status and no data;
        // either way it completes before the method returns.
        ITarget iTarget = getInterface(ctx);
        if (iTarget != null) {
            drm.setData(iTarget.isTraceCaptureSupported());
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @SuppressWarnings("null")
    @Override
    public boolean isUsingE2Emulator(String sessionId) {
        // Starts empty so that a failed attribute read yields false rather than an exception.
        String targetDevice = "";
        // Looks the session up by the given id rather than using this service's session; the
        // lookup, the launch adapter and its configuration must all be present, since none of them
        // is null-checked.
        DsfSession session = DsfSession.getSession(sessionId);
        ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        try {
            // A missing attribute also yields "", which falls through to false.
            targetDevice = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
        } catch (CoreException e) {
            AdmPlugin.log("Unable to get target device name for session " + session.getId(), e);
        }
        // contains needs a dot after "e2", so a value such as "board.arm.e2" fails the first test
        // and is matched only by endsWith; "x.e2.y" is matched by contains.
        return (targetDevice.contains(".e2.") || targetDevice.endsWith(".arm.e2"));
    }

    @Override
    public void isWebSimulatorSupported(IAdmTargetContext ctx, DataRequestMonitor<Boolean> drm) {
        final String FUNCTION_NAME = "isWebSimulatorSupported";
        // The message is built on the manager's sender with the function name, and send() below
        // runs on the calling thread.
        IsWebSimulatorSupportedMessage call = new IsWebSimulatorSupportedMessage(getAdm().getMessageSender(),
                FUNCTION_NAME);
        try {
            // A timeout during send or getResult both land in the catch, which sets a timeout
            // status and false together, so callers get a definite value as well as the error.
            call.send();
            drm.setData(call.getResult());
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Checking support web simulator: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            drm.setData(false);
        }
        drm.done();
    }

    @Override
    public void setCurrentMonitorMode(IAdmTargetContext ctx, ICurrentConsumptionSetting.CurrentMonitorMode mode,
            DataRequestMonitor<Boolean> drm) {
        final String FUNCTION_NAME = "setCurrentMonitorMode";

        // The requested mode travels inside the message; the boolean reply is passed on as-is.
        SetCurrentMonitorModeMessage call = new SetCurrentMonitorModeMessage(getAdm().getMessageSender(), FUNCTION_NAME,
                mode);
        try {
            call.send();
            boolean result = call.getResult();
            drm.setData(result);
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Set current monitor mode: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            drm.setData(false);
        }
        drm.done();
    }

    @Override
    public void getCurrentMonitorMode(IAdmTargetContext ctx,
            DataRequestMonitor<ICurrentConsumptionSetting.CurrentMonitorMode> drm) {
        final String FUNCTION_NAME = "getCurrentMonitorMode";
        // The mode reply is forwarded unchanged; on timeout the data is null, so callers must
        // check the status before using it.
        GetCurrentMonitorModeMessage call = new GetCurrentMonitorModeMessage(getAdm().getMessageSender(),
                FUNCTION_NAME);
        try {
            call.send();
            ICurrentConsumptionSetting.CurrentMonitorMode result = call.getResult();
            drm.setData(result);
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Get current monitor mode: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            // Null rather than a default mode, so a timeout is never mistaken for a real setting.
            drm.setData(null);
        }
        drm.done();
    }

    @Override
    public void stopCurrentMonitoring(IAdmTargetContext ctx, DataRequestMonitor<Boolean> drm) {
        final String FUNCTION_NAME = "stopCurrentMonitoring";

        // Same send-and-copy pattern as restartCurrentMonitoring; false on timeout.
        StopCurrentMonitoringMessage call = new StopCurrentMonitoringMessage(getAdm().getMessageSender(),
                FUNCTION_NAME);
        try {
            call.send();
            drm.setData(call.getResult());
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Stop current monitoring: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            drm.setData(false);
        }
        drm.done();
    }

    @Override
    public void restartCurrentMonitoring(IAdmTargetContext ctx, DataRequestMonitor<Boolean> drm) {
        final String FUNCTION_NAME = "restartCurrentMonitoring";

        // The boolean reply from the target is forwarded as-is; a timeout gives false together
        // with the timeout status.
        RestartCurrentMonitoringMessage call = new RestartCurrentMonitoringMessage(getAdm().getMessageSender(),
                FUNCTION_NAME);
        try {
            call.send();
            drm.setData(call.getResult());
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Restart current monitoring: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            drm.setData(false);
        }
        drm.done();
    }

    @Override
    public void getCurrentMonitoringStatus(IAdmTargetContext ctx,
            DataRequestMonitor<ICurrentConsumptionSetting.MonitoringStatus> drm) {
        final String FUNCTION_NAME = "getCurrentMonitoringStatus";
        // On timeout the status value is null, alongside the timeout status.
        GetCurrentMonitoringStatusMessage call = new GetCurrentMonitoringStatusMessage(getAdm().getMessageSender(),
                FUNCTION_NAME);
        try {
            call.send();
            drm.setData(call.getResult());
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Get current monitoring status: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            drm.setData(null);
        }
        drm.done();
    }

    @SuppressWarnings("null")
    @Override
    public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmTargetService.IAdmTargetContext ctx) {
        // A tracker is created for each call and disposed right after the core list is read,
        // before the target is queried.
        DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
        String coreName = "";
        @Nullable IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
            // Only the first entry of the active core list is used; when no multicore service is
            // tracked or no core is active the core name stays empty and is passed on as is.
            coreName = multicoreService.getGDBActiveCores()[0];
        }
        // Disposed on every path, since nothing between its creation and this line can throw a
        // checked exception.
        fTracker.dispose();

        // Availability comes from the target alone; a null target, or any of the three target
        // exceptions (each only logged), yields false.
        ITarget iTarget = getInterface(ctx);
        if (iTarget != null) {
            try {
                return iTarget.isAvailableForCoreAndSession(coreName);
            } catch (NotSupportedException e) {
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            } catch (NotReadyException e) {
                AdmPlugin.log("TargetService not ready exception.", e);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void getPortNo(String interfaceType, String interfaceName, DataRequestMonitor<Integer> drm) {
        // The function name sent with the message is "getInterfacePortNo", not this method's name;
        // the port number is copied from the reply.
        final String METHOD_NAME = "getInterfacePortNo";
        InterfacePortNoMessage call = new InterfacePortNoMessage(getAdm().getMessageSender(), METHOD_NAME, interfaceType,
                interfaceName);
        try {
            call.send();
            drm.setData(call.getResult());
        } catch (TargetTimeoutException e) {
            AdmPlugin.log("Get port no: Error occurs.", e);
            setTargetTimeoutStatus(drm);
            // Null port on timeout, so callers must check the monitor status rather than treat 0
            // as missing.
            drm.setData(null);
        }
        drm.done();
    }

    @Override
    public void querySupportFaultStatus(IAdmTargetService.IAdmTargetContext ctx, DataRequestMonitor<Boolean> drm,
            String coreName) {
        // Reads the target straight from the manager instead of through getInterface(ctx), which
        // returns the same object; each target exception maps to its own status and leaves the
        // data unset.
        ITarget iTarget = getAdm().getTarget();
        if (iTarget != null) {
            try {
                drm.setData(iTarget.querySupportFaultStatus(coreName));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log("TargetService not ready exception.", e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @Override
    public void doesHaveHardFaultRegister(IAdmTargetService.IAdmTargetContext ctx, DataRequestMonitor<Boolean> drm,
            String coreName) {
        // Same pattern as querySupportFaultStatus: one status per exception type, data set only on
        // success, done() on every path.
        ITarget iTarget = getAdm().getTarget();
        if (iTarget != null) {
            try {
                drm.setData(iTarget.doesHaveHardFaultRegister(coreName));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log("TargetService not ready exception.", e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @Override
    public void queryOperatingFrequency(IAdmTargetService.IAdmTargetContext ctx, DataRequestMonitor<Long> drm) {
        // Unlike the fault-register queries this one goes through getInterface and passes no core
        // name to the target.
        ITarget iTarget = getInterface(ctx);
        if (iTarget != null) {
            try {
                drm.setData(iTarget.queryOperatingFrequency());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log("TargetService not ready exception.", e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @Override
    public void getSupportedFaultReigsters(IAdmTargetService.IAdmTargetContext ctx,
            DataRequestMonitor<Set<String>> drm, String coreName) {
        // The returned set is stored as received from the target; on an exception the data stays
        // unset.
        ITarget iTarget = getAdm().getTarget();
        if (iTarget != null) {
            try {
                drm.setData(iTarget.getSupportedFaultReigsters(coreName));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log("TargetService not ready exception.", e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @Override
    public void getFaultRegisterBitFields(IAdmTargetService.IAdmTargetContext ctx, DataRequestMonitor<Set<String>> drm,
            String coreName, String registerName) {
        // Both the core and register names are passed to the target unchanged; no argument is
        // validated here.
        ITarget iTarget = getAdm().getTarget();
        if (iTarget != null) {
            try {
                drm.setData(iTarget.getFaultRegisterBitFields(coreName, registerName));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log("TargetService not ready exception.", e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log("TargetService not supported exception", e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    @Override
    public void getUnsupportedReason(ITargetData.DebugFeature featureName, String coreName,
            DataRequestMonitor<String> drm) throws NotSupportedException {
        // Version gate: a null version or one below V8_10_0 throws before the monitor is touched,
        // so the monitor is never completed and the caller must handle the exception.
        Version currentAdmVersion = getAdm().getAdmVersion();

        // For example, a version of 8.9.x compares below V8_10_0 and throws, while 8.10.0 or later
        // sends the message.
        if((currentAdmVersion != null) && (currentAdmVersion.compareTo(IADMVersions.V8_10_0) >= 0)) {
            GetUnsupportReasonMessage call = new GetUnsupportReasonMessage(this.getAdm().getMessageSender(),
                    featureName, coreName);
            try {
                call.send();
                // The reply text is read through getMessgae as named on the message class.
                drm.setData(call.getMessgae());
            } catch (TargetTimeoutException e) {
                this.setTargetTimeoutStatus(drm);
                AdmPlugin.log(TARGET_TIMEOUT_EXC, e);
                // An empty reason goes with the timeout status, so the data is never left unset on
                // this path.
                drm.setData("");
            }
            drm.done();
        } else {
            throw new NotSupportedException("The ADM version doesn't support the message");
        }

    }

    @Override
    public void isResumeAllSelectedSessionSupported(DataRequestMonitor<Boolean> drm) throws NotSupportedException {
        // Same gate as getUnsupportedReason but at V9_5_0; below it, or when no version is known,
        // the monitor is never completed.
        Version currentAdmVersion = getAdm().getAdmVersion();

        if ((currentAdmVersion != null) && (currentAdmVersion.compareTo(IADMVersions.V9_5_0) >= 0)) {
            final String FUNCTION_NAME = "isResumeAllSelectedSessionSupported";

            IsResumeAllSelectedSessionSupported call = new IsResumeAllSelectedSessionSupported(
                    getAdm().getMessageSender(), FUNCTION_NAME);
            try {
                call.send();
                drm.setData(call.isSupported());
            } catch (TargetTimeoutException e) {
                // Logs through the platform log for this class rather than through AdmPlugin.log
                // as the other queries do.
                Platform.getLog(AdmTargetService.class)
                        .error("Checking support for Resume All for Selected Session: Error occurs.", e);
                setTargetTimeoutStatus(drm);
                // False goes with the timeout status, so a timeout reads as not supported.
                drm.setData(false);
            }
            drm.done();
        } else {
            throw new NotSupportedException("The ADM version doesn't support the message");
        }

    }
}
