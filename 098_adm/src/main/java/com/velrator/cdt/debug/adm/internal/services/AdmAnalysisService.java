/*
 * Exposes one debug target's coverage, performance-timer, function-profiling and PMU operations as
 * a DSF session service, forwarding each request to the IAnalysis object held by the
 * AdvancedDebuggerManager. Startup runs the base initialization first, then checks whether
 * analysis is available for the session's first active GDB core. If it is, the service registers
 * itself and dispatches an available event. If it is not, it shuts down without registering. Each
 * request method follows the same pattern: fetch IAnalysis, call it, turn a caught checked
 * exception into an error status on the monitor, then complete the monitor, so the caller always
 * hears back on those paths.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.TraceEOFException;
import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

/**
 * ADM analysis service.
 */

public class AdmAnalysisService extends AbstractADMService implements IAdmAnalysisService {
	

	/**
	 * Context extension of {@link IAdmAnalysisContext}.
	 */
	@Immutable
	public static class AdmAnalysisContext extends AdmContext implements IAdmAnalysisContext {
		/**
		 * The name given here is the DSF session id in both doInitialize and shutdown, so the
		 * available and not-available events for one session carry contexts built from the same
		 * string.
		 */
		public AdmAnalysisContext(String name) {
			super(name);
		}
	}

	/**
	 * Event extension of {@link IAdmAnalysisServiceAvailableEvent}.
	 */
	@Immutable
	private class AdmAnalysisServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmAnalysisContext>
			implements IAdmAnalysisServiceAvailableEvent {

		/**
		 * Dispatched once, after a successful availability check and registration; the context
		 * identifies the session whose analysis became usable.
		 */
		public AdmAnalysisServiceAvailableEvent(IAdmAnalysisContext context) {
			super(context);
		}
	}

	/**
	 * Event extension of {@link IAdmAnalysisServiceNotAvailableEvent}.
	 */
	@Immutable
	private class AdmAnalysisServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmAnalysisContext>
			implements IAdmAnalysisServiceNotAvailableEvent {

		/**
		 * Dispatched from shutdown just before the service unregisters, so listeners can drop any
		 * state tied to this session's analysis.
		 */
		public AdmAnalysisServiceNotAvailableEvent(IAdmAnalysisContext context) {
			super(context);
		}
	}

	/**
	 * Creates a new instance.
	 * @param adm
	 * @param session
	 */
	public AdmAnalysisService(AdvancedDebuggerManager adm, DsfSession session) {
		// Nothing else happens here; registration and the availability check wait until initialize
		// runs on the session executor.
		super(adm, session);
	}

	@Override
	protected BundleContext getBundleContext() {
		// The same bundle context is handed to the DsfServicesTracker in
		// isServiceAvailableForCoreAndSession, so the multicore service is looked up through this
		// plugin's bundle.
		return AdmPlugin.getBundleContext();
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper's handleSuccess runs only if base initialization succeeds, and it then hands
		// the caller's monitor to doInitialize, which must complete it. A base failure is reported
		// through the wrapper to the caller's monitor instead.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	/**
	 * Initializes the service.
	 * @param requestMonitor
	 */
	private void doInitialize(RequestMonitor requestMonitor) {
		// The session id names the context, which ties the events raised below to this session.
		String sessionId = getSession().getId();
		AdmAnalysisContext ctx = new AdmAnalysisContext(sessionId);
		// A false result, including one caused by a missing IAnalysis or a logged target
		// exception, takes the shutdown branch.
		if (isServiceAvailableForCoreAndSession(sessionId,ctx)) {
			// Registering under both the concrete class name and the interface name lets other
			// services find this instance by either type. The property table is empty.
			register(new String[] { AdmAnalysisService.class.getName(), IAdmAnalysisService.class.getName() }, new Hashtable<String, String>());
			// The flag is set before the event is dispatched, so listeners that react to the event
			// already see the service marked available; the caller's monitor completes last.
			setisAvailableForCoreAndSession(true);
			raiseServiceAvailableEvent(ctx);
			requestMonitor.done();
		} else {
			// This calls the base shutdown directly rather than this class's shutdown. No
			// not-available event is raised and no unregister is attempted for a service that was
			// never registered. The caller's monitor is completed by the base shutdown.
			setisAvailableForCoreAndSession(false);
			super.shutdown(requestMonitor);
		}
	}

	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		// The event goes out while the service is still registered, then the registration is
		// removed, then the base class finishes and completes the monitor.
		raiseServiceNotAvailableEvent(new AdmAnalysisContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	/**
	 * Raises service available event.
	 * @param ctx
	 */
	private void raiseServiceAvailableEvent(IAdmAnalysisContext ctx) {
		// Passing getProperties() attaches this service's registration properties to the event
		// dispatched on the session.
		getSession().dispatchEvent(new AdmAnalysisServiceAvailableEvent(ctx), getProperties());
	}

	/**
	 * Raises service not available event.
	 * @param ctx
	 */
	private void raiseServiceNotAvailableEvent(IAdmAnalysisContext ctx) {
		getSession().dispatchEvent(new AdmAnalysisServiceNotAvailableEvent(ctx), getProperties());
	}

	@Override
	public IAnalysis getInterface(IAdmAnalysisContext ctx) {
		// The context is ignored, so every request in this class reaches the same IAnalysis. A
		// null here, when the manager has no analysis object, sends each caller to
		// setInterfaceNotAvailable.
		return getAdm().getAnalysis();
	}

	@Override
	public void querySupportCoverage(IAdmAnalysisContext ctx, DataRequestMonitor<Boolean> drm) {
		// Shared pattern for the request methods: with no IAnalysis the monitor gets an
		// interface-not-available status. Otherwise the target call's result becomes the monitor's
		// data, and each caught exception sets the matching status with no data.
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				drm.setData(iAnalysis.querySupportCoverage());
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
		// done() follows both branches, so the status set by one of the catch blocks or the null
		// branch is what the caller receives.
		drm.done();
	}

	@Override
	public void setCoverageMode(IAdmAnalysisContext ctx, IAnalysisData.CoverageMode coverageMode, RequestMonitor rm) {
		// Same pattern with no result data; a successful call simply completes the monitor with
		// its default status.
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				iAnalysis.setCoverageMode(coverageMode);
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(rm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void getCoverageData(IAdmAnalysisContext ctx, long startAddress, long endAddress, IAnalysisData.CoverageDataType coverageDataRequestType, IAnalysisData.CoverageByteSize byteSize, DataRequestMonitor<IAnalysisData.ICoverageData> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The address range and the two enum arguments pass through unchanged; no range or
				// ordering check on startAddress and endAddress happens at this level.
				drm.setData(iAnalysis.getCoverageData(startAddress, endAddress, coverageDataRequestType, byteSize));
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

	@Override
	public void clearCoverageData(IAdmAnalysisContext ctx, IAnalysisData.CoverageClearMode coverageClearMode, long startAddress,
			long endAddress, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The clear mode and address range are forwarded as given; any interpretation of
				// them is left to IAnalysis.
				iAnalysis.clearCoverageData(coverageClearMode, startAddress, endAddress);
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(rm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void isFeatureSupported(IAdmAnalysisContext ctx, String featureName, DataRequestMonitor<Boolean> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				drm.setData(iAnalysis.isFeatureSupported(featureName));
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

	@Override
	public void getPerformanceTimerCount(IAdmAnalysisContext ctx, DataRequestMonitor<Integer> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The count is returned through the monitor; a caller needs it to pick valid timer
				// numbers for getPerformanceTimerResult and clearPerformanceTimer.
				drm.setData(iAnalysis.getPerformanceTimerCount());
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

	@Override
	public void getPerformanceTimerResult(IAdmAnalysisContext ctx, int timerNo, DataRequestMonitor<ITimerResult> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// timerNo is forwarded without a range check against getPerformanceTimerCount.
				drm.setData(iAnalysis.getPerformanceTimerResult(timerNo));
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

	@Override
	public void getPerformanceTimerModes(IAdmAnalysisContext ctx, int timerIndex,
			DataRequestMonitor<ITimerDetails> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Returns the timer's mode details, which setPerformanceTimerMode accepts back as
				// its argument.
				drm.setData(iAnalysis.getPerformanceTimerModes(timerIndex));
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

	@Override
	public void setPerformanceTimerMode(IAdmAnalysisContext ctx, ITimerDetails timerDetails, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Only a timeout is caught here; the other target exceptions are not mapped for
				// this call.
				iAnalysis.setPerformanceTimerMode(timerDetails);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void clearPerformanceTimer(IAdmAnalysisContext ctx, int timerNo, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			// No exception is caught around this call, and the monitor is completed with a success
			// status whenever an IAnalysis exists.
			iAnalysis.clearPerformanceTimer(timerNo);
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void setFunctions(IAdmAnalysisContext ctx, List<IFunctionProfileData> functionDataMap, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The whole function list is passed in one call; only a timeout is mapped to a
				// status.
				iAnalysis.setFunctions(functionDataMap);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void getFunction(IAdmAnalysisContext ctx, IFunctionProfileData function,
			DataRequestMonitor<IFunctionProfileData> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The function passed in serves as the key for the lookup, and the result
				// IAnalysis returns for it is handed back as data.
				drm.setData(iAnalysis.getFunction(function));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void setCoverageRanges(IAdmAnalysisContext ctx, int num_of_ranges, String firstStartAddress,
			String firstEndAddress, boolean firstEnabled, String secondStartAddress, String secondEndAddress,
			boolean secondEnabled, String thirdStartAddress, String thirdEndAddress, boolean thirdEnabled,
			String fourthStartAddress, String fourthEndAddress, boolean fourthEnabled, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// All four address/enabled slots are forwarded whatever num_of_ranges says;
				// deciding how many slots count is left to IAnalysis.
				iAnalysis.setCoverageRanges(num_of_ranges,firstStartAddress,firstEndAddress,firstEnabled,
						secondStartAddress,secondEndAddress,secondEnabled,thirdStartAddress,thirdEndAddress,thirdEnabled,
						fourthStartAddress,fourthEndAddress,fourthEnabled);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void clearFunctions(IAdmAnalysisContext ctx, boolean clearData, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// clearData is forwarded as the only argument; not-ready and timeout are the
				// mapped failures.
				iAnalysis.clearFunctions(clearData);
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(rm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void getCoverageDataBlock(IAdmAnalysisContext ctx, long startAddress, long endAddress,
			DataRequestMonitor<CoverageDataInfo> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Returns a CoverageDataInfo for the range, unlike getCoverageData, which returns
				// ICoverageData.
				drm.setData(iAnalysis.getCoverageDataBlock(startAddress, endAddress));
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

	@Override
	public void getCoverageDataSimple(IAdmAnalysisContext ctx, long startAddress, long endAddress,
			IAnalysisData.CoverageDataType coverageDataRequestType, IAnalysisData.CoverageByteSize byteSize,
			DataRequestMonitor<IAnalysisData.ICoverageData> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Takes the same arguments as getCoverageData but calls the separate
				// getCoverageDataSimple on IAnalysis.
				drm.setData(iAnalysis.getCoverageDataSimple(startAddress, endAddress, coverageDataRequestType, byteSize));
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

	@Override
	public void resetCoverageManager(IAdmAnalysisContext ctx, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			// No exception is caught, so the monitor reports success whenever an IAnalysis exists.
			iAnalysis.resetCoverageManager();
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmAnalysisContext ctx)
	{
		// The tracker is only needed to find the multicore service and is disposed before the
		// analysis query, so it is never held beyond this call.
		DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
		// The empty name is what reaches isAvailableForCoreAndSession when no multicore service or
		// no active core is found.
		String coreName = "";
		final @Nullable IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		// Only the first active core is used; with none the core name stays empty.
		if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0)
			coreName = multicoreService.getGDBActiveCores()[0];
		
		fTracker.dispose();

		// Any of the three target exceptions is logged and reported as unavailable, so
		// doInitialize sees false and takes its shutdown branch.
		IAnalysis iAnalysis = getInterface(ctx);
		if(iAnalysis!=null)
		{
			try {
				return iAnalysis.isAvailableForCoreAndSession(coreName);
			} catch (NotSupportedException e) {
				AdmPlugin.log("Analysis not supported exception",e);
			}catch(TargetTimeoutException e) {
				AdmPlugin.log("Analysis availability check timeout exception.",e);
			}catch(NotReadyException e) {
				AdmPlugin.log("Analysis not ready exception.",e);
			}			
			return false;
		}
		
		// Without an IAnalysis the service counts as unavailable.
		return false;
	}

	@Override
	public String getDebugHardware(IAdmAnalysisContext ctx) {
		// An empty string is returned when no IAnalysis exists, so callers get a non-null value on
		// that path.
		String debugHW = "";
		IAnalysis iAnalysis = getInterface(ctx);
		if(iAnalysis!=null) {
			debugHW = iAnalysis.getDebugHardware();
		}
		return debugHW;
	}
	
	@Override
	public void querySupportCoverage(IAdmAnalysisContext ctx, DataRequestMonitor<Boolean> drm, String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				drm.setData(iAnalysis.querySupportCoverage(coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}
	
	@Override
	public void queryFeatureCoverageSupport(IAdmAnalysisContext ctx, String coreName,
			IAnalysisData.CoverageFeature coverageFeature, DataRequestMonitor<Boolean> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Both the core name and the coverage feature are forwarded; a false result means
				// the feature is unsupported, which differs from the error status set when the
				// query itself fails.
				drm.setData(iAnalysis.queryFeatureCoverageSupport(coreName,coverageFeature));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void setCoverageEnable(IAdmAnalysisContext ctx, boolean enable, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Only a timeout is caught and logged.
				iAnalysis.coverageEnable(enable);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void getPerformanceTimerCount(IAdmAnalysisContext ctx, String coreName,
			DataRequestMonitor<Integer> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Per-core timer count; the other per-core timer calls below expect timer numbers
				// valid for the same core name.
				drm.setData(iAnalysis.getPerformanceTimerCount(coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void getPerformanceTimerResult(IAdmAnalysisContext ctx, String coreName, int timerNo,
			DataRequestMonitor<ITimerResult> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// coreName and timerNo are forwarded together, so a timer number is meaningful
				// only for the core it was counted on.
				drm.setData(iAnalysis.getPerformanceTimerResult(coreName,timerNo));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void getPerformanceTimerModes(IAdmAnalysisContext ctx, String coreName, int timerIndex,
			DataRequestMonitor<ITimerDetails> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Returns per-core mode details that setPerformanceEventID accepts back as
				// ITimerDetails.
				drm.setData(iAnalysis.getPerformanceTimerModes(coreName,timerIndex));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void isFeatureSupported(IAdmAnalysisContext ctx, String featureName, String coreName, DataRequestMonitor<Boolean> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Argument order differs from the context method: feature name first, then core
				// name, the same order IAnalysis receives.
				drm.setData(iAnalysis.isFeatureSupported(featureName,coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void setPerformanceAnalysisEnabled(IAdmAnalysisContext ctx, boolean enable, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Only a timeout is caught here, matching setCoverageEnable and setPMUEnabled.
				iAnalysis.performanceAnalysisEnable(enable);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void getPerformanceEventID(IAdmAnalysisContext ctx, String coreName,
			DataRequestMonitor<List<String>> drm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The event id list comes back as the monitor's data.
				drm.setData(iAnalysis.getPerformanceEventID(coreName));
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void setPerformanceEventID(IAdmAnalysisContext ctx, String coreName,
			ITimerDetails timerDetails, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The timer details select the event to apply on the named core; three failure
				// kinds are mapped and logged.
				iAnalysis.setPerformanceEventID(coreName,timerDetails);
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(rm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				AdmPlugin.log(e.getMessage(),e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(rm);
				AdmPlugin.log(e.getMessage(),e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void setPMUSetting(IAdmAnalysisContext ctx, String core, String setting, String value,
			RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// The core, setting and value strings are forwarded as given. Failures here are
				// written to the platform log for this class rather than through AdmPlugin.log.
				iAnalysis.setPMUSetting(core, setting, value);
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(rm);
				Platform.getLog(AdmAnalysisService.class).error("Analysis not ready exception.", e);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(rm);
				Platform.getLog(AdmAnalysisService.class).error("Analysis not supported exception", e);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				Platform.getLog(AdmAnalysisService.class).error("Analysis apply settings timeout exception.", e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void setPMUEnabled(IAdmAnalysisContext ctx, boolean enable, RequestMonitor rm) {
		IAnalysis iAnalysis = getInterface(ctx);
		if (iAnalysis != null) {
			try {
				// Only a timeout is caught; it is written to the platform log with the exception's
				// own message.
				iAnalysis.setPmuEnable(enable);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				Platform.getLog(AdmAnalysisService.class).error(e.getMessage(), e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}
}
