/*
 * Exposes the ADM virtual board operations as a DSF service for one debug session. Initialization
 * first checks, from the ADM version and the first active GDB core, whether the feature is
 * available. If it is, the service registers under its class and interface names and dispatches an
 * available event; if not, it shuts the base service down. Each operation builds one virtual board
 * message on the ADM message sender, sends it and copies any result into the request monitor. A
 * target timeout becomes an error status on that same monitor.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.messages.ClearSelectedPinMessage;
import com.velrator.cdt.debug.adm.messages.GetOutputPinDataMessage;
import com.velrator.cdt.debug.adm.messages.GetSupportedPinMessage;
import com.velrator.cdt.debug.adm.messages.IsAvailableForCoreAndSessionAdmMessage;
import com.velrator.cdt.debug.adm.messages.IsVirtualBoardSupportedMessage;
import com.velrator.cdt.debug.adm.messages.SetInputPinDataMessage;
import com.velrator.cdt.debug.adm.messages.SetSelectedPinMessage;
import com.velrator.cdt.debug.adm.messages.SetSimulationVirtualBoardEnableMessage;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * This class provides support to the interface between ADM and CCS targets for the virtual board interface.
 * The messages are organised according to the IDL files interface names.
 */
public class AdmVirtualBoardService extends AbstractADMService implements IAdmVirtualBoardService {

    /**
     * Label passed to setTargetTimeoutStatus by every operation below when a
     * TargetTimeoutException is caught.
     */
    private static final String ADMSERVICENAME = "AdmVirtualBoardService";

    /**
     * Dispatched on the session once initialization has found the feature available and registered
     * the service; it carries the session's virtual board context.
     */
    @Immutable
    private class AdmVirtualBoardServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmVirtualBoardContext> implements
            IAdmVirtualBoardServiceAvailableEvent {

        public AdmVirtualBoardServiceAvailableEvent(IAdmVirtualBoardContext context) {
            super(context);
        }
    }

    /**
     * Dispatched from shutdown before the service is unregistered, with a fresh context built from
     * the session id.
     */
    @Immutable
    private class AdmVirtualBoardServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmVirtualBoardContext> implements
            IAdmVirtualBoardServiceNotAvailableEvent {

        public AdmVirtualBoardServiceNotAvailableEvent(IAdmVirtualBoardContext context) {
            super(context);
        }
    }

    /**
     * AdmContext
     */
    @Immutable
    public static class AdmVirtualBoardContext extends AdmContext implements IAdmVirtualBoardContext {

        /**
         * The context holds only the session id, so a new one is created for each check and event
         * rather than kept as a field.
         */
        public AdmVirtualBoardContext(String sessionId) {
            super(sessionId);
        }
    }

    /**
     * Constructor
     */
    public AdmVirtualBoardService(AdvancedDebuggerManager adm, DsfSession session) {
        super(adm, session);
    }

    /**
     * Supplies the plugin's bundle context to the base service for registration.
     */
    @Override
    protected BundleContext getBundleContext() {
        return AdmPlugin.getBundleContext();
    }

    /* **************************************************************
     * Service startup and shutdown
     * ************************************************************** */

    @Override
    public void initialize(final RequestMonitor requestMonitor) {
        // doInitialize runs only after the base initialization succeeds; with requestMonitor as
        // parent, a failed base initialization completes the caller's monitor without running the
        // availability check.
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {

                doInitialize(requestMonitor);
            }
        });
    }

    /**
     * Exactly one of the two branches completes requestMonitor: directly on success, or through
     * the base shutdown when the feature is not available.
     */
    private void doInitialize(final RequestMonitor requestMonitor) {
        String sessionId = getSession().getId();
        AdmVirtualBoardContext ctx = new AdmVirtualBoardContext(sessionId);
        if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
            // Registering under both the concrete class name and the IAdmVirtualBoardService name
            // lets trackers find the service by either type; the property table is empty.
            register(new String[] { AdmVirtualBoardService.class.getName(), IAdmVirtualBoardService.class.getName() },
                    new Hashtable<String, String>());
            // The availability flag is set before the available event is dispatched.
            setisAvailableForCoreAndSession(true);
            raiseServiceAvailableEvent(ctx);
            requestMonitor.done();
        } else {
            setisAvailableForCoreAndSession(false);
            // This calls the base shutdown, not this class's shutdown, so no not-available event
            // is raised and no unregister happens for a service that was never registered.
            super.shutdown(requestMonitor);
        }
    }

    /**
     * Order here is event, then unregister, then base shutdown, so listeners get the not-available
     * event while the service is still registered.
     */
    @Override
    public void shutdown(RequestMonitor requestMonitor) {
        String sessionId = getSession().getId();
        raiseServiceNotAvailableEvent(new AdmVirtualBoardContext(sessionId));
        unregister();
        super.shutdown(requestMonitor);
    }

    /*
     * Raise Service Available/Unavailable messages
     */
    private void raiseServiceAvailableEvent(IAdmVirtualBoardContext ctx) {
        // getProperties() attaches the service's registration properties to the event.
        getSession().dispatchEvent(new AdmVirtualBoardServiceAvailableEvent(ctx), getProperties());
    }

    private void raiseServiceNotAvailableEvent(IAdmVirtualBoardContext ctx) {
        getSession().dispatchEvent(new AdmVirtualBoardServiceNotAvailableEvent(ctx), getProperties());
    }

    /**
     * This message checks whether the Virtual Board is supported.
     */
    @Override
    public void isVirtualBoardSupported(IAdmVirtualBoardContext ctx, DataRequestMonitor<Boolean> drm) {
        // The function name is given to the message as the ADM function to call; the context
        // argument is not placed in the message.
        String functionName = "isVirtualBoardSupported";
        IsVirtualBoardSupportedMessage call = new IsVirtualBoardSupportedMessage(getAdm().getMessageSender(), functionName);
        try {
            call.send();
            // The result is read only after send returns without a timeout.
            drm.setData(call.getResult());
            drm.done();
        } catch (TargetTimeoutException e) {
            // On timeout no data is set; the monitor gets an error status and is still completed,
            // so callers see completion on both the success and the timeout path.
            setTargetTimeoutStatus(ADMSERVICENAME, e, drm);
            drm.done();
        }
    }

    /**
     * This message sets the Virtual Board status.
     */
    @Override
    public void setSimulationVirtualBoardEnable(IAdmVirtualBoardContext ctx, boolean enable, RequestMonitor rm) {
        String functionName = "setSimulationVirtualBoardEnable";
        // The enable flag is the only parameter sent; completion carries no data.
        SetSimulationVirtualBoardEnableMessage call = new SetSimulationVirtualBoardEnableMessage(getAdm().getMessageSender(),
                functionName, enable);
        try {
            call.send();
            rm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, rm);
            rm.done();
        }
    }

    /**
     * This message gets Virtual Board pins.
     */
    @Override
    public void getSupportedPin(IAdmVirtualBoardContext ctx, DataRequestMonitor<IVirtualBoardSupportedPin[]> drm) {
        // Returns the pin array exactly as the message decoded it from the reply.
        String functionName = "getSupportedPin";
        GetSupportedPinMessage call = new GetSupportedPinMessage(getAdm().getMessageSender(), functionName);
        try {
            call.send();
            IVirtualBoardSupportedPin[] result = call.getResult();
            drm.setData(result);
            drm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, drm);
            drm.done();
        }
    }

    /**
     * This message selects a pin.
     */
    @Override
    public void setSelectedPin(IAdmVirtualBoardContext ctx, int pinID, PinType pinType, RequestMonitor rm) {
        String functionName = "setSelectedPin";
        // The pin is identified by both its numeric ID and its PinType.
        SetSelectedPinMessage call = new SetSelectedPinMessage(getAdm().getMessageSender(), functionName, pinID,
                pinType);
        try {
            call.send();
            rm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, rm);
            rm.done();
        }
    }

    /**
     * Clear pin data
     */
    @Override
    public void clearSelectedPin(IAdmVirtualBoardContext ctx, ClearMode mode, int pinID, RequestMonitor rm) {
        String functionName = "clearSelectedPin";
        // The clear mode and pin ID are passed to the message in that order.
        ClearSelectedPinMessage call = new ClearSelectedPinMessage(getAdm().getMessageSender(), functionName, mode, pinID);
        try {
            call.send();
            rm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, rm);
            rm.done();
        }
    }

    /**
     * Get pin data
     */
    @Override
    public void getOutputPinData(IAdmVirtualBoardContext ctx, DataRequestMonitor<IVirtualBoardOutputPinData[]> drm) {
        String functionName = "getOutputPinData";
        // Output pin data is read in one request, with no pin selection argument.
        GetOutputPinDataMessage call = new GetOutputPinDataMessage(getAdm().getMessageSender(), functionName);
        try {
            call.send();
            IVirtualBoardOutputPinData[] result = call.getResult();
            drm.setData(result);
            drm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, drm);
            drm.done();
        }
    }

    /**
     * Set pin data
     */
    @Override
    public void setInputPinData(IAdmVirtualBoardContext ctx, IVirtualBoardPinData pinData, RequestMonitor rm) {
        String functionName = "setInputPinData";
        // The whole pin data object, with ID, type, digital and analog values, is handed to the
        // message for packing.
        SetInputPinDataMessage call = new SetInputPinDataMessage(getAdm().getMessageSender(), functionName, pinData);
        try {
            call.send();
            rm.done();
        } catch (TargetTimeoutException e) {
            setTargetTimeoutStatus(ADMSERVICENAME, e, rm);
            rm.done();
        }
    }

    /**
     * VirtualBoardPinData
     */
    static public class VirtualBoardPinData implements IVirtualBoardPinData {

        /**
         * Value holder for one pin; all four fields are set only in the constructor and have no
         * setters.
         */
        private int id;
        private PinType type;
        private byte digData;
        private float anaData;

        /**
         * Both a digital byte and an analog float are stored for every pin, whatever its PinType.
         */
        public VirtualBoardPinData(int pinID, PinType pinType, byte digitalData, float analogData) {
            id = pinID;
            type = pinType;
            digData = digitalData;
            anaData = analogData;
        }

        @Override
        public int getPinID() {
            return id;
        }

        @Override
        public PinType getPinType() {
            return type;
        }

        @Override
        public byte getDigitalData() {
            return digData;
        }

        /**
         * Returns the analog value given to the constructor.
         */
        @Override
        public float getAanlogData() {
            return anaData;
        }
    }

    /**
     * Checks whether the Virtual Board feature is available for the active core and session.
     * @param sessionId - Session.
     * @param ctx - VirtualBoardContext.
     * @return True if the feature is available, false otherwise.
     */
    @Override
    public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmVirtualBoardContext ctx) {
        // The result falls back to true in every case except a clean reply that itself reports
        // false.
        String functionName = "isAvailableForCoreAndSessionVirtualBoard";
        @Nullable
        AdmService admService = null;
        Version currentAdmVersion = null;
        // A tracker is created just for this lookup and disposed once the ADM and multicore
        // services have been read.
        DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
        admService = fTracker.getService(AdmService.class);
        currentAdmVersion = admService.getAdmVersion();
        String coreName = ""; //$NON-NLS-1$
        @Nullable
        IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
        if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
            // Only the first active core is queried; with none the core name stays empty.
            coreName = multicoreService.getGDBActiveCores()[0];
        }
        fTracker.dispose();
        // Reads the version a second time when the first read returned null.
        if (currentAdmVersion == null) {
            currentAdmVersion = admService.getAdmVersion();
        }
        // Only ADM versions at or above V7_3_0 are queried; an older version gives compareTo below
        // zero, skips the message and returns true.
        if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V7_3_0) >= 0) {
            IsAvailableForCoreAndSessionAdmMessage call = new IsAvailableForCoreAndSessionAdmMessage(getAdm()
                    .getMessageSender(), functionName, coreName);
            try {
                // A timeout is only logged; the send error and result are still inspected
                // afterwards.
                call.send();
            } catch (TargetTimeoutException e) {
                AdmPlugin.log("Virtual Board not supported exception", e); //$NON-NLS-1$
            }
            try {
                // A non-zero send error is treated as available, so only a reply without a send
                // error can return false.
                if (call.getSendError() != 0) {
                    return true;
                } else {
                    return call.getResult();
                }
            } catch (NotReadyException e) {
                // If the result is not ready yet, the feature is reported as available.
                AdmPlugin.log("Virtual Board not ready exception", e); //$NON-NLS-1$
                return true;
            }
        }
        return true;
    }
}
