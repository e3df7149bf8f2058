/*
 * Exposes a target's eventpoint facility as a DSF service for one debug session, turning each
 * synchronous call on the debugger manager's eventpoint interface into a request-monitor result.
 * Initialization first finishes the base service setup. It then asks the target whether
 * eventpoints are available for the session's first active GDB core. Only on a true answer is the
 * service registered and an available event dispatched; otherwise it shuts down unregistered. Most
 * query methods share one shape: fetch the interface, then either set the data or map each target
 * exception to a status, then complete the monitor. The external-trigger methods instead send
 * dedicated messages through the manager's message sender.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.EventEOFException;
import com.velrator.cdt.debug.adm.EventSetException;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.messages.GetExternalTriggerForBreakMessage;
import com.velrator.cdt.debug.adm.messages.SetExternalTriggerForBreakMessage;
import com.velrator.cdt.debug.adm.messages.SetExternalTriggerForBreakWithErrorHandlerMessage;
import com.velrator.cdt.debug.adm.services.IAdmEventpointsService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

public class AdmEventpointsService extends AbstractADMService implements IAdmEventpointsService {

	/**
	 * Dispatched on the session once the availability check passes and the service is registered;
	 * it carries the session's eventpoints context.
	 */
	@Immutable
	private class AdmEventpointsServiceAvailableEvent
			extends AbstractAdmServiceEvent<IAdmEventpointsContext>
			implements IAdmEventpointsServiceAvailableEvent {
		public AdmEventpointsServiceAvailableEvent(IAdmEventpointsContext context) {
			super(context);
		}

	}

	/**
	 * Dispatched from shutdown, before unregister and the base shutdown run.
	 */
	@Immutable
	private class AdmEventpointsServiceNotAvailableEvent
			extends AbstractAdmServiceEvent<IAdmEventpointsContext>
			implements IAdmEventpointsServiceNotAvailableEvent {
		public AdmEventpointsServiceNotAvailableEvent(IAdmEventpointsContext context) {
			super(context);
		}
	}

	/**
	 * Context keyed only by the session id; a new instance is built for the initial availability
	 * check and for each lifecycle event.
	 */
	@Immutable
	public static class AdmEventpointsContext extends AdmContext
			implements IAdmEventpointsContext {
		public AdmEventpointsContext(String sessionId) {
			super(sessionId);
		}
	}

	public AdmEventpointsService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	/**
	 * Wraps the caller's monitor so doInitialize runs only after the base initialization succeeds.
	 * If the base step fails, the caller's monitor, as the wrapper's parent, receives that failure
	 * and doInitialize is skipped.
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(
				new RequestMonitor(getExecutor(), requestMonitor) {
					@Override
					protected void handleSuccess() {
						doInitialize(requestMonitor);
					}
				});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		IAdmEventpointsContext ctx = new AdmEventpointsContext(sessionId);

		// Registration and the available event depend on the target answering true. A false
		// answer, including one produced by a caught target exception, leaves the service
		// unregistered.
		if(isServiceAvailableForCoreAndSession(sessionId,ctx)){
			register(new String[] { AdmEventpointsService.class.getName(),
									IAdmEventpointsService.class.getName() }, new Hashtable<String, String>());
			// The availability flag is recorded in the base class before listeners receive the
			// event.
			setisAvailableForCoreAndSession(true);
			raiseServiceAvailableEvent(ctx);
			requestMonitor.done();
		}else{
			setisAvailableForCoreAndSession(false);
			// Calls the base shutdown directly rather than this class's override, so no
			// not-available event is raised and no unregister is attempted for a service that was
			// never registered. The caller's monitor is completed there.
			super.shutdown(requestMonitor);
		}
		
	}

	/**
	 * Order is: raise the not-available event, unregister, then let the base class finish and
	 * complete the monitor.
	 */
	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		raiseServiceNotAvailableEvent(new AdmEventpointsContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	private void raiseServiceAvailableEvent(IAdmEventpointsContext ctx) {
		getSession().dispatchEvent(new AdmEventpointsServiceAvailableEvent(ctx), getProperties());
	}

	private void raiseServiceNotAvailableEvent(IAdmEventpointsContext ctx) {
		getSession().dispatchEvent(new AdmEventpointsServiceNotAvailableEvent(ctx), getProperties());
	}

	/**
	 * Fetches the interface from the manager on every call; each caller treats a null result as
	 * interface-not-available.
	 */
	@Override
	public IEventpoint getInterface(IAdmEventpointsContext ctx) {
		return getAdm().getEventpoint();
	}

	/**
	 * Passes the caller's groups to the target and returns its answer as data. Each caught target
	 * exception becomes a matching status instead, and the monitor is completed once on every
	 * caught path.
	 */
	@Override
	public void getEvents(IAdmEventpointsContext ctx, List<IEventGroup> events,
							 DataRequestMonitor<List<IEventGroup>> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.getEvents(events));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	/**
	 * Removal can also fail with end-of-file or event-set errors, which get their own statuses.
	 * Unlike the getters, there is no not-supported case here.
	 */
	@Override
	public void removeEvents(IAdmEventpointsContext ctx, List<IEventGroup> groups, RequestMonitor rm) {
	    IEventpoint iEventpoint = getInterface(ctx);
	    if (iEventpoint != null) {
	        try {
	            iEventpoint.removeEvents(groups);
	        } catch (NotReadyException e) {
	            setTargetNotReadyStatus(rm);
	        } catch (TargetTimeoutException e) {
	            setTargetTimeoutStatus(rm);
	        }catch (EventEOFException e) {
	        	setEOFStatus(rm);
            }catch (EventSetException e) {
	        	setEventCannotBeSet(rm);
	        	e.printStackTrace();
            }
	    } else {
	        setInterfaceNotAvailable(rm);
	    }
	    rm.done();
	}

	/**
	 * Same shape as removeEvents, but end-of-file is not among the exceptions caught here.
	 */
	@Override
	public void addEvents(IAdmEventpointsContext ctx, List<IEventGroup> groups, RequestMonitor rm) {
	    IEventpoint iEventpoint = getInterface(ctx);
	    if (iEventpoint != null) {
	        try {
	            iEventpoint.addEvents(groups);
	        } catch (NotReadyException e) {
	            setTargetNotReadyStatus(rm);
	        } catch (TargetTimeoutException e) {
	            setTargetTimeoutStatus(rm);
	        }catch (EventSetException e) {
	        	setEventCannotBeSet(rm);
	        	e.printStackTrace();
	        }
	    } else {
	        setInterfaceNotAvailable(rm);
	    }
	    rm.done();
	}

	/**
	 * Returns the target's limit for events of the given kind; getEventsInUse below reports the
	 * current count for the same argument.
	 */
	@Override
	public void getMaximumEventsSupported(IAdmEventpointsContext ctx, IEvent event, 
										DataRequestMonitor<Integer> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.getMaximumEventsSupported(event));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void getEventsInUse(IAdmEventpointsContext ctx, IEvent event, 
							DataRequestMonitor<Integer> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.getEventsInUse(event));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void getEventCombinationSupportInfo(IAdmEventpointsContext ctx, IEventCombination.EventActionType action, 
												DataRequestMonitor<EventCombinationSupportInfo> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.getEventCombinationSupportInfo(action));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}
	
	/**
	 * The only getter that also catches an end-of-file exception, mapping it to the EOF status.
	 */
	@Override
	public void isFeatureSupported(IAdmEventpointsContext ctx, String featureName, 
			DataRequestMonitor<Boolean> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.isFeatureSupported(featureName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}catch (EventEOFException e) {
				setEOFStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();	}

	/**
	 * Asks the target for its maximum address width in bits, using the same exception-to-status
	 * mapping as the other getters.
	 */
	@Override
	public void getMaxAddressBitSize(IAdmEventpointsContext ctx, DataRequestMonitor<Integer> drm) {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.getMaxAddressBitSize());
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		}else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}
	
	/**
	 * Builds an ERROR status under the plugin's identifier; used when adding or removing events
	 * throws EventSetException.
	 */
	private void setEventCannotBeSet(RequestMonitor rm){
		rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm" , "Event cannot be set"));
	}

	/**
	 * Bypasses the eventpoint interface and sends a message through the manager's sender instead.
	 * A timeout is logged and reported as false data rather than as an error status. The finally
	 * block completes the monitor on every path.
	 */
	@Override
	public void setExternalTriggerForBreak(
			IAdmEventpointsContext ctx, IExternalTrigger extTrigger, DataRequestMonitor<Boolean> rm){
		String functionName = "setExternalTriggerForBreak";
		SetExternalTriggerForBreakMessage call = new SetExternalTriggerForBreakMessage(getAdm().getMessageSender(),functionName,extTrigger);
		try {
			call.send();
			rm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Time out exception", e);
			rm.setData(false);
		}
		finally{
			rm.done();
		}
		
	}
	
	/**
	 * On timeout the data becomes F_UNKNOWN with no error status set, so callers must inspect the
	 * returned value. The monitor is completed after either outcome.
	 */
	@Override
	public void setExternalTriggerForBreakWithErrorHandler(
			IAdmEventpointsContext ctx , IExternalTrigger extTrigger, DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> drm) {
		String functionName = "setExternalTriggerForBreakWithErrorHandler";
		SetExternalTriggerForBreakWithErrorHandlerMessage call = new SetExternalTriggerForBreakWithErrorHandlerMessage(getAdm().getMessageSender(), functionName,extTrigger);
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set external trigger for break: Error", e);
			drm.setData(ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN);
		}
		drm.done();

	}

	/**
	 * A timeout yields null data with no error status set, so a null result may come from a
	 * timeout or from the target's own reply.
	 */
	@Override
	public void getExternalTriggerForBreak(
			IAdmEventpointsContext ctx, DataRequestMonitor<IExternalTrigger> drm) {
		String functionName = "getExternalTriggerForBreak";
		GetExternalTriggerForBreakMessage call = new GetExternalTriggerForBreakMessage(getAdm().getMessageSender(),functionName);
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Time out exception", e);
			drm.setData(null);
		}
		finally{
			drm.done();
		}
		
	}

	/**
	 * Asks the target whether eventpoints exist for the first active GDB core. With no multicore
	 * service or no active core, the empty core name is passed instead. Any target exception is
	 * logged and counted as unavailable.
	 */
	@Override
	public boolean isServiceAvailableForCoreAndSession(String session, IAdmEventpointsContext ctx) {
		// A tracker is created for each call and disposed right after the core name is read,
		// before any target query.
		DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), session);
		String coreName = "";
		@Nullable IMulticoreService multicoreService = (IMulticoreService)fTracker.getService(IMulticoreService.class);
		// Only index 0 is used: for active cores {"A", "B"} the query is made for "A".
		if(multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
			coreName = multicoreService.getGDBActiveCores()[0];
		}
		fTracker.dispose();
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				return iEventpoint.isAvailableForCoreAndSession(coreName);
			} catch (NotSupportedException e) {
				AdmPlugin.log("Eventpoints not supported exception", e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Eventpoints availability check timeout exception.", e);
			} catch (NotReadyException e) {
				AdmPlugin.log("Eventpoints not ready exception.", e);
			}
		}
		// Reached when the interface is null, or after any of the three logged exceptions.
		return false;
	}

	/**
	 * Unlike the other queries, each caught exception records its status on drm and is then
	 * rethrown, so control leaves before drm.done(). The caller receives both the exception and
	 * the monitor's status and must handle the outcome itself.
	 */
	@Override
	public void querySupportVectorCatchEvent(IAdmEventpointsContext ctx, DataRequestMonitor<List<IEventpoint.VectorCatchType>> drm, String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.querySupportVectorCatchEvent(coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
                throw e;
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
                throw e;
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
                throw e;
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	/**
	 * Follows the same rethrowing pattern as querySupportVectorCatchEvent; on success, the
	 * target's string reply becomes the data.
	 */
	@Override
	public void setVectorCatchEvent(IAdmEventpointsContext ctx, DataRequestMonitor<String> drm, List<IEventpoint.VectorCatchType> vectorCatchTypes, String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException {
		IEventpoint iEventpoint = getInterface(ctx);
		if (iEventpoint != null) {
			try {
				drm.setData(iEventpoint.setVectorCatchEvent(vectorCatchTypes, coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
                throw e;
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
                throw e;
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
                throw e;
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

}
