/*
 * Exposes target trace operations as an asynchronous DSF session service by forwarding requests to
 * the single ITrace object held by the AdvancedDebuggerManager. Initialization first runs the
 * inherited setup. It then asks ITrace whether trace is available for the session's first active
 * core. Only when it is does the service register and dispatch an available event; otherwise it
 * shuts itself down. Most request methods fetch ITrace through getInterface, make one call on it,
 * turn checked target exceptions into monitor statuses through inherited helpers, and then
 * complete the monitor. The acquisition restart, stop and status methods instead pass a monitor on
 * to ITrace.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IRecordData;
import com.velrator.cdt.debug.adm.IRecordDetails;
import com.velrator.cdt.debug.adm.ITrace;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.TraceEOFException;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

/*!
 * @class AdmTraceService
 *
 * Provides trace related debugging services backed by the ADM
 * {@link ITrace} trace access methods.
 *
 * If the target debugging system does not have the corresponding trace
 * access capabilities, then this service won't be available
 * for clients after the initialize() method.
 *
 */
public class AdmTraceService extends AbstractADMService
         implements IAdmTraceService {
	
    /**
     * Event dispatched on the session by doInitialize after the service has registered. It carries
     * only the trace context it is given. As a non-static inner class, it also holds a reference
     * to the enclosing service instance.
     */
    @Immutable
    private class AdmTraceServiceAvailableEvent
                  extends AbstractAdmServiceEvent<IAdmTraceContext>
                  implements IAdmTraceServiceAvailableEvent {

        public AdmTraceServiceAvailableEvent(IAdmTraceContext context) {
            super(context);
        }
    }

    /**
     * Event dispatched from shutdown before unregister is called, so the dispatch happens while
     * the service is still registered under both of its names.
     */
    @Immutable
    private class AdmTraceServiceNotAvailableEvent
                  extends AbstractAdmServiceEvent<IAdmTraceContext>
                  implements IAdmTraceServiceNotAvailableEvent {

        public AdmTraceServiceNotAvailableEvent(IAdmTraceContext context) {
            super(context);
        }
    }

    @Immutable
    private class AdmTraceDataAvailableEvent
                  extends AbstractAdmServiceEvent<IAdmTraceContext>
                  implements IAdmTraceDataAvailableEvent {

        public AdmTraceDataAvailableEvent(IAdmTraceContext context) {
            super(context);
        }
    }


    /**
     * Context that identifies the trace service by session id alone. doInitialize and shutdown
     * each build a fresh instance from the current session id, so the service keeps no context
     * field. It is static, so it can be created without a service instance.
     */
    @Immutable
    public static class AdmTraceContext extends AdmContext
                                        implements IAdmTraceContext {

        public AdmTraceContext(String sessionId) {
            super(sessionId);
        }


    }


    /**
     * Only hands the manager and session to the base class. No target access happens until
     * initialize runs.
     */
    public AdmTraceService(AdvancedDebuggerManager adm,
                           DsfSession session) {
        super(adm, session);
    }

    /**
     * Supplies the plugin's OSGi bundle context to the base service, which uses it when register
     * and unregister publish or withdraw this service.
     */
    protected BundleContext getBundleContext() {
        return AdmPlugin.getBundleContext();
    }

    /**
     * The inherited initialization must finish first, so it gets a wrapping monitor that runs on
     * the session executor. That monitor continues into doInitialize only on success. On failure,
     * the parent link reports the error to requestMonitor and doInitialize never runs.
     */
    @Override
    public void initialize(final RequestMonitor requestMonitor){
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {
                // requestMonitor is not completed here because doInitialize completes it on the
                // available path and hands it to the base shutdown on the unavailable path.
                doInitialize(requestMonitor);
            }
        });
    }

    /**
     * Decides whether this service is published for the session. Either way, it records the result
     * in the inherited availability flag before requestMonitor is finished.
     */
    private void doInitialize(final RequestMonitor requestMonitor) {
        String sessionId = getSession().getId();
        AdmTraceContext ctx = new AdmTraceContext(sessionId);
        // The check queries the target through ITrace, so a timeout, not-ready or not-supported
        // answer counts the same as unavailable and leads to the else branch.
        if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
            // Registers under both the concrete class name and the interface name, so a services
            // tracker can find the service by either. The property table is empty.
            register(new String[]{ AdmTraceService.class.getName(), IAdmTraceService.class.getName() }, new Hashtable<String,String>());
            setisAvailableForCoreAndSession(true);
            // The event is raised only after registration and after the flag is set, so a listener
            // reacting to it can already look the service up.
            raiseServiceAvailableEvent(ctx);
            requestMonitor.done();
        } else {
            setisAvailableForCoreAndSession(false);
            // Calls the base shutdown directly and skips this class's shutdown. The service was
            // never registered, so there is nothing to unregister and no not-available event is
            // sent. requestMonitor is handed over for the base to finish.
            super.shutdown(requestMonitor);
        }
    }

    /**
     * Order matters here: the not-available event goes out first, then the service is withdrawn
     * from the registry, and only then does the base class tear down.
     */
    @Override
    public void shutdown(final RequestMonitor requestMonitor) {
        String sessionId = getSession().getId();
        // A new context is built from the session id because none is kept from initialization.
        raiseServiceNotAvailableEvent(new AdmTraceContext(sessionId));
        // This is always reached during shutdown, even on a session where doInitialize took the
        // unavailable path. That path does not come through here, though, because it calls the
        // base shutdown directly.
        unregister();
        super.shutdown(requestMonitor);
    }

    /**
     * Dispatched together with the service's properties, so session listeners can tell which
     * service raised it.
     */
    private void raiseServiceAvailableEvent(IAdmTraceContext ctx) {
        getSession().dispatchEvent(new AdmTraceServiceAvailableEvent(ctx), getProperties());
    }

    private void raiseServiceNotAvailableEvent(IAdmTraceContext ctx) {
        getSession().dispatchEvent(new AdmTraceServiceNotAvailableEvent(ctx), getProperties());
    }


    /**
     * Ignores ctx and returns the manager's one ITrace. The assert catches a null only when
     * assertions are enabled. Otherwise null is returned, and every caller below then takes its
     * interface-not-available branch.
     */
    @Override
    public ITrace getInterface(IAdmTraceContext ctx) {
        ITrace trace = getAdm().getTrace();
        assert (trace != null);
        return trace;
    }

    /**
     * Sets the pattern most methods below follow. Caught exceptions only put an error status on
     * rm, and the final rm.done() is reached on every branch shown. As a result, rm is completed
     * once, whether the call succeeded, timed out or had no interface.
     */
    @Override
    public void traceEnable(IAdmTraceContext ctx, boolean enable, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.traceEnable(enable);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Reports whether the target can show the given display kind. NotReadyException,
     * NotSupportedException and TargetTimeoutException each map to their own status.
     */
    @Override
    public void getDisplaySupport(IAdmTraceContext ctx,
            ITraceData.TargetTraceDisplay ttd,
            DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                // Data is set only when ITrace returns. On any caught exception, drm finishes with
                // an error status and no data.
                drm.setData(iTrace.getDisplaySupport(ttd));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Same mapping as getDisplaySupport, but it asks ITrace about a target trace feature value
     * instead of a display kind.
     */
    @Override
    public void querySupport(IAdmTraceContext ctx,
            ITraceData.TargetTraceFeature4 tte4,
            DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.querySupport(tte4));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Returns the target's current trace display mode. It uses the same three exception-to-status
     * mappings as the other queries.
     */
    @Override
    public void getDisplayMode(IAdmTraceContext ctx,
            DataRequestMonitor<ITraceData.TargetTraceDisplayMode> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getDisplayMode());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Returns the column descriptions as ITrace supplies them. The list is passed through without
     * copying or filtering here.
     */
    @Override
    public void getColumnInfo(IAdmTraceContext ctx,
            DataRequestMonitor<List<ITraceData.ITraceColumnInfo>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getColumnInfo());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * The result is an IRecordDetails object from ITrace, not a bare count, and it is forwarded
     * unchanged.
     */
    @Override
    public void getRecordCount(IAdmTraceContext ctx,
            DataRequestMonitor<IRecordDetails> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getRecordCount());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * lineIndex goes to ITrace without a range check here. Unlike the queries above,
     * NotSupportedException is not caught, while TraceEOFException is caught and reported through
     * setEOFStatus.
     */
    @Override
    public void getRecord(IAdmTraceContext ctx,
            int lineIndex,
            DataRequestMonitor<IRecordData> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getRecord(lineIndex));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * startIndex and endIndex are passed unchanged. Any ordering or inclusiveness rule is left to
     * ITrace.getRecords, and end-of-trace is reported as an EOF status.
     */
    @Override
    public void getRecords(IAdmTraceContext ctx,
            int startIndex,
            int endIndex,
            DataRequestMonitor<IRecordData[]> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getRecords(startIndex, endIndex));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Catches all four target exceptions, including TraceEOFException, because
     * ITrace.getNextDisasmAddresses can raise each of them. The direction value selects which way
     * ITrace walks from lineIndex.
     */
    @Override
    public void getNextDisasmAddresses(IAdmTraceContext ctx,
            int lineIndex,
            ITraceData.TargetTraceDirection ttd,
            DataRequestMonitor<IDisassemblyAddressesInfo> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getNextDisasmAddresses(lineIndex, ttd));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * conditionCount travels separately from the condition list and is not checked against the
     * list size here. Both go to ITrace as given.
     */
    @Override
    public void setFilterCondition(IAdmTraceContext ctx, int conditionCount, List<ITraceData.ITraceCondition> traceCondition, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setFilterCondition(conditionCount,traceCondition);
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(rm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(rm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Forwards to ITrace.setSoftTraceType. Unlike its neighbours, it writes each exception to the
     * plugin log before setting the matching status on rm.
     */
    @Override
    public void setSoftwareTraceType(IAdmTraceContext ctx,
            List<ITraceData.SoftTraceType> softTrcTypes,
            RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setSoftTraceType(softTrcTypes);
            } catch (NotReadyException e) {
                AdmPlugin.log("Trace not ready exception:", e);
                setTargetNotReadyStatus(rm);
            } catch (TargetTimeoutException e) {
                AdmPlugin.log("Trace timeout exception:", e);
                setTargetTimeoutStatus(rm);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Takes no parameters beyond the context. The three target exceptions map to statuses as in
     * setFilterCondition.
     */
    @Override
    public void clearFilterCondition(IAdmTraceContext ctx, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.clearFilterCondition();
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(rm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(rm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Same shape as setFilterCondition: the count and list go unchanged to
     * ITrace.setFindCondition, with the same three exception mappings.
     */
    @Override
    public void setFindCondition(IAdmTraceContext ctx, int conditionCount, List<ITraceData.ITraceCondition> traceCondition, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setFindCondition(conditionCount, traceCondition);
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(rm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(rm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Returns an IFindResult from ITrace, starting at lineIndexStart in the given direction.
     * Running off the trace becomes an EOF status, not data.
     */
    @Override
    public void find(IAdmTraceContext ctx, int lineIndexStart, ITraceData.TargetTraceDirection ttd,
            DataRequestMonitor<ITraceData.IFindResult> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.find(lineIndexStart, ttd));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Only a target timeout is caught here, so rm finishes either successfully or with a timeout
     * status.
     */
    @Override
    public void setTraceMode(IAdmTraceContext ctx, ITraceData.TraceMode mode, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceMode(mode);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Same single-exception shape as setTraceMode, applied to the output setting.
     */
    @Override
    public void setTraceOutput(IAdmTraceContext ctx, ITraceData.TraceOutput output, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceOutput(output);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Overload taking a plain TraceType. It does no address validation, unlike the
     * ITraceTypeSetting overload below.
     */
    @Override
    public void setTraceType(IAdmTraceContext ctx, ITraceData.TraceType type, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceType(type);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Validation runs before getInterface. When checkValidAddress throws, the
     * InvalidParameterException propagates to the caller before rm has been given any status or
     * completed.
     */
    @Override
    public void setTraceType(IAdmTraceContext ctx, ITraceData.ITraceTypeSetting type, RequestMonitor rm) throws InvalidParameterException {
        // Only the two no-data trace types require an address range. All other types skip the
        // check, even if their addresses are null or reversed.
        if (ITraceData.TraceType.TT_BRANCH_ACCESS_NODATA.equals(type.getTraceType()) || ITraceData.TraceType.TT_ACCESS_NODATA.equals(type.getTraceType())) {
            checkValidAddress(type);
        }

        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceType(type);
            } catch (TargetTimeoutException e) {
                AdmPlugin.log("setTraceType: Error", e);
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Throws when either address is null, or when the start compares greater than the end. Equal
     * addresses pass, so a one-address range is accepted. For example, start 0x2000 with end
     * 0x1000 gives a positive compareTo and throws, while 0x1000 with 0x1000 gives zero and
     * passes.
     */
    private void checkValidAddress(ITraceData.ITraceTypeSetting type) throws InvalidParameterException {
        if (type.getStartAddress() == null || type.getEndAddress() == null) {
            throw new InvalidParameterException("setTraceType: Invalid address range.");
        }

        // The null check above must come first, since compareTo is called on the start address and
        // given the end address.
        if (type.getStartAddress().compareTo(type.getEndAddress()) > 0) {
            throw new InvalidParameterException("setTraceType: Invalid address range.");
        }
    }

    /**
     * Passes the divider value unchanged. Only a target timeout is turned into an error status.
     */
    @Override
    public void setTraceTimestampFrequencyDivider(IAdmTraceContext ctx, ITraceData.TraceTimestampDivider timestampDivider, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceTimestampFrequencyDivider(timestampDivider);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Sets the capacity on the target. It uses the same timeout-only error handling as the other
     * setters.
     */
    @Override
    public void setTraceCapacity(IAdmTraceContext ctx, ITraceData.TraceCapacity capacity, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceCapacity(capacity);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Lists the capacities ITrace offers. It uses the full not-ready, not-supported and timeout
     * mapping.
     */
    @Override
    public void getTraceCapacities(IAdmTraceContext ctx, DataRequestMonitor<List<ITraceData.TraceCapacity>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getTraceCapacities());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * featureName is passed to ITrace unchanged, with no null or empty check here. All four target
     * exceptions, including EOF, are mapped.
     */
    @Override
    public void isFeatureSupported(IAdmTraceContext ctx, String featureName, DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.isFeatureSupported(featureName));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * ITrace.clearCache declares no checked exceptions here, so rm can fail only through the
     * no-interface branch.
     */
    @Override
    public void clearCache(IAdmTraceContext ctx, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            iTrace.clearCache();
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Returns the column key as an Integer boxed from ITrace's result. Only a timeout is mapped.
     */
    @Override
    public void getColumnDisassemblyKey(IAdmTraceContext ctx, DataRequestMonitor<Integer> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getColumnDisassemblyKey());
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * offset and displayedRecordCount are forwarded unchanged, without range or overflow checks.
     */
    @Override
    public void setDisplayedRecordCount(IAdmTraceContext ctx, int offset, int displayedRecordCount, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setDisplayedRecordCount(offset, displayedRecordCount);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Forwards the enable value. Only a timeout is caught.
     */
    @Override
    public void setTraceTimestampEnable(IAdmTraceContext ctx, ITraceData.TraceTimestampEnable tse, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceTimestampEnable(tse);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Returns the output modes from ITrace, with the three-way exception mapping.
     */
    @Override
    public void getTraceOutputModes(IAdmTraceContext ctx, DataRequestMonitor<List<ITraceData.TraceOutput>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getTraceOutputModes());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * No exceptions are caught, so drm succeeds with the ITrace answer whenever the interface
     * exists.
     */
    @Override
    public void isTraceDataAccessible(IAdmTraceContext ctx, DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            drm.setData(iTrace.isTraceDataAccessible());
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Selects the trace source on the target. It uses the same timeout-only handling as the other
     * setters.
     */
    @Override
    public void setTraceSrcSelect(IAdmTraceContext ctx, ITraceData.TraceSrc tsrc, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setTraceSrcSelect(tsrc);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Same exceptions as getNextDisasmAddresses, but each one is also logged with its own message
     * after the status is set. The result is a list of addresses as Long values.
     */
    @Override
    public void getNextDisasmAddressesList(IAdmTraceContext ctx,
            int lineIndex,
            ITraceData.TargetTraceDirection ttd,
            DataRequestMonitor<List<Long>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getNextDisasmAddressesList(lineIndex, ttd));
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (TraceEOFException e) {
                setEOFStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            }

        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Overridden to use AdmTraceContext.
     */
    @Override
    public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmTraceContext ctx) {
        // Determine the first active core of the session, if any.
        DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(),
                               sessionId);

        // Stays empty when the tracker finds no multicore service or the service reports no active
        // cores. In that case ITrace is asked about an empty core name.
        String coreName = "";
        // The lookup goes through a tracker bound to this session id, so only services of the same
        // session are found.
        @Nullable IMulticoreService multicoreService = (IMulticoreService) fTracker.getService(IMulticoreService.class);
        // Only the first active core is used, even when several are reported.
        if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
        	coreName = multicoreService.getGDBActiveCores()[0];
        }

        // The tracker is disposed before ITrace is queried, so it holds no service references
        // while the target call runs.
        fTracker.dispose();

        ITrace iTrace = getInterface(ctx);
        if (iTrace != null) {
            try {
                    // verify interface trace.
                    return iTrace.isAvailableForCoreAndSession(coreName);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception", e);
            } catch (TargetTimeoutException e) {
                AdmPlugin.log("Trace availability check timeout exception.", e);
            } catch (NotReadyException e) {
                AdmPlugin.log("Trace not ready exception.", e);
            }
            // Every caught exception is logged and reported as unavailable. A timeout or not-ready
            // state during initialization therefore keeps the service unregistered.
            return false;
        }
        return false;
    }

    /**
     * Returns the trace modes ITrace offers. Each mapped exception is also logged after its status
     * is set.
     */
    @Override
    public void getTraceModes(IAdmTraceContext ctx, DataRequestMonitor<List<ITraceData.TraceMode>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getTraceModes());
            } catch (NotReadyException e) {
                setTargetNotReadyStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                setNotSupportedByTargetStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Forwards to ITrace.getTraceCapacitySupported. No checked exceptions apply, so only a missing
     * interface gives an error.
     */
    @Override
    public void isTraceCapacitySupported(IAdmTraceContext ctx, DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            drm.setData(iTrace.getTraceCapacitySupported());
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Same shape as isTraceCapacitySupported, for the capture capability.
     */
    @Override
    public void isTraceCaptureSupported(IAdmTraceContext ctx, DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            drm.setData(iTrace.isTraceCaptureSupported());
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Maps to ITrace.setTraceEnabledInUI. No target exception is caught, so rm succeeds whenever
     * the interface exists.
     */
    @Override
    public void enableTraceMonitoring(IAdmTraceContext ctx, boolean enableTraceMonitoring, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            iTrace.setTraceEnabledInUI(enableTraceMonitoring);
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * rm is passed to ITrace, which owns its completion on success. This method completes rm
     * itself only on the timeout and no-interface paths, so it is not finished twice on the normal
     * path.
     */
    @Override
    public void restartTraceAcquisition(IAdmTraceContext ctx, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.restartTraceAcquisition(rm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
                rm.done();
            }
        } else {
            setInterfaceNotAvailable(rm);
            rm.done();
        }
    }

    /**
     * Same monitor ownership as restartTraceAcquisition: ITrace completes rm on success, and this
     * method completes it only on timeout or a missing interface.
     */
    @Override
    public void stopTraceAcquisition(IAdmTraceContext ctx, RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.stopTraceAcquisition(rm);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
                rm.done();
            }
        } else {
            setInterfaceNotAvailable(rm);
            rm.done();
        }
    }

    /**
     * Turns the outcome of an acquisition status request into a Boolean. A successful status
     * request means running (true); an error status means not running (false).
     */
    @Override
    public void isTraceRunning(IAdmTraceContext ctx, DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                // The monitor has no parent, so its status is not forwarded anywhere. Its handlers
                // complete drm instead. ImmediateExecutor runs them on whatever thread ITrace
                // completes the monitor on.
                iTrace.getTraceAcquisitionStatus(new RequestMonitor(ImmediateExecutor.getInstance(), null) {
                    @Override
                    protected void handleSuccess() {
                        drm.setData(true);
                        drm.done();
                    }

                    @Override
                    protected void handleError() {
                        // An error from the status request finishes drm successfully with false,
                        // not with an error status. Callers therefore see a plain answer.
                        drm.setData(false);
                        drm.done();
                    }
                });
            } catch (TargetTimeoutException e) {
                // A timeout thrown synchronously is the only case where drm ends with an error.
                // drm.done() is called here because the inner monitor will not run.
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
                drm.done();
            }
        } else {
            setInterfaceNotAvailable(drm);
            drm.done();
        }
    }

    /**
     * pluginId is forwarded unchanged, and the IPath from ITrace is returned as is.
     */
    @Override
    public void getDataFolder(IAdmTraceContext ctx, String pluginId, DataRequestMonitor<IPath> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            drm.setData(iTrace.getDataFolder(pluginId));
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Returns ITrace's debug hardware string unchanged. No target exceptions are caught.
     */
    @Override
    public void getDebugHardware(IAdmTraceContext ctx, DataRequestMonitor<String> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            drm.setData(iTrace.getDebugHardware());
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Returns the modes from ITrace.getSoftTraceFromLPDModes. A timeout is logged after its status
     * is set, and not-supported is logged before.
     */
    @Override
    public void getSoftTraceFromLPDModes(IAdmTraceContext ctx,
            DataRequestMonitor<List<ITraceData.SoftTraceModeFromLPD>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getSoftTraceFromLPDModes());
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Forwards the chosen mode to ITrace.setSoftTraceFromLPDMode. It uses the same timeout and
     * not-supported handling as the getter above.
     */
    @Override
    public void setSoftTraceFromLPDMode(IAdmTraceContext ctx,
            ITraceData.SoftTraceModeFromLPD softTraceMode,
            RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setSoftTraceFromLPDMode(softTraceMode);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Lists the outputs from ITrace.getSoftTraceFromLPDOutputs, with timeout and not-supported
     * both logged and mapped.
     */
    @Override
    public void getSoftTraceFromLPDOutputs(IAdmTraceContext ctx,
            DataRequestMonitor<List<ITraceData.SoftTraceOutputFromLPD>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getSoftTraceFromLPDOutputs());
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Forwards the chosen output unchanged. rm is completed at the end on every branch shown.
     */
    @Override
    public void setSoftTraceFromLPDOutput(IAdmTraceContext ctx,
            ITraceData.SoftTraceOutputFromLPD softTraceOutput,
            RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setSoftTraceFromLPDOutput(softTraceOutput);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(rm);
            }
        } else {
            setInterfaceNotAvailable(rm);
        }
        rm.done();
    }

    /**
     * Passes the type list unchanged to ITrace.setSoftTraceFromLPDTypes. A timeout and a
     * not-supported answer are each logged and mapped to their status before rm is completed.
     */
    @Override
    public void setSoftTraceFromLPDTypes(IAdmTraceContext ctx,
            List<ITraceData.SoftTraceTypesFromLPD> softTraceTypes,
            RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setSoftTraceFromLPDTypes(softTraceTypes);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(rm);
            }
        }
        rm.done();
    }

    /**
     * Forwards the enable value to ITrace.setSoftTraceFromLPDEnable. It uses the same logging and
     * status mapping as setSoftTraceFromLPDTypes, and rm is completed at the end.
     */
    @Override
    public void setSoftTraceFromLPDEnable(IAdmTraceContext ctx,
            ITraceData.SoftTraceFromLPDEnable softTraceFromLPDEnable,
            RequestMonitor rm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                iTrace.setSoftTraceFromLPDEnable(softTraceFromLPDEnable);
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(rm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(rm);
            }
        }
        rm.done();
    }

    /**
     * Returns the list ITrace.getSoftTraceTypesFromLPDForceEnabled produces, with timeout and
     * not-supported logged and mapped.
     */
    @Override
    public void getSoftTraceTypesFromLPDForceEnabled(IAdmTraceContext ctx,
            DataRequestMonitor<List<ITraceData.SoftTraceTypesFromLPD>> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.getSoftTraceTypesFromLPDForceEnabled());
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

    /**
     * Returns ITrace's answer as a Boolean. A timeout or not-supported answer leaves drm with an
     * error status and no data.
     */
    @Override
    public void isAbleToShowTimeStamp(IAdmTraceContext ctx,
            DataRequestMonitor<Boolean> drm) {
        ITrace iTrace = getInterface(ctx);
        if( iTrace != null ) {
            try {
                drm.setData(iTrace.isAbleToShowTimeStamp());
            } catch (TargetTimeoutException e) {
                setTargetTimeoutStatus(drm);
                AdmPlugin.log(e.getMessage(), e);
            } catch (NotSupportedException e) {
                AdmPlugin.log("Trace not supported exception:", e);
                setNotSupportedByTargetStatus(drm);
            }
        } else {
            setInterfaceNotAvailable(drm);
        }
        drm.done();
    }

}
