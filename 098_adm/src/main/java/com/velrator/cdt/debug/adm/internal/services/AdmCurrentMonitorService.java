/*
 * Exposes a debug target's current-consumption monitoring as a DSF session service. Each simple
 * interface method builds one message object with the ADM message sender and sends it. It then
 * completes the request monitor with the message's result, or, on TargetTimeoutException, with the
 * timeout status and usually a fallback value. initialize first lets the base class initialize;
 * doInitialize then asks isServiceAvailableForCoreAndSession whether to register and announce the
 * service or to shut down again. A registered service also records its session and the target's
 * maximum monitor-point count in the shared MonitorPointManager, which shutdown undoes. Three
 * readers walk a timestamp range in chunks: each request restarts at the next timestamp the
 * previous reply returned, the pieces are merged, and a next timestamp of 0 ends the walk.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.currentconsumption.CurrentConsumptionResult;
import com.velrator.cdt.debug.adm.currentconsumption.SignalAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.messages.ClearCurrentConsumptionDataMessage;
import com.velrator.cdt.debug.adm.messages.ClearMonitorPointsMessage;
import com.velrator.cdt.debug.adm.messages.FinishCurrentMonitorMeasurementMessage;
import com.velrator.cdt.debug.adm.messages.GetAllMonitorPointResultMessage;
import com.velrator.cdt.debug.adm.messages.GetAnalyzedCurrentConsumptionResultMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentAcquisitionConditionMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentConsumptionDetailsMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentConsumptionMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentConsumptionResultMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentConsumptionTimestampRangeByTypeMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentConsumptionTimestampRangeMessage;
import com.velrator.cdt.debug.adm.messages.GetCurrentMonitorSamplingModeMessage;
import com.velrator.cdt.debug.adm.messages.GetMaxCountMonitorPointMessage;
import com.velrator.cdt.debug.adm.messages.GetModuleDetailsMessage;
import com.velrator.cdt.debug.adm.messages.GetMonitorEventsMessage;
import com.velrator.cdt.debug.adm.messages.GetMonitorPointsMessage;
import com.velrator.cdt.debug.adm.messages.GetOccurredMonitorEventsMessage;
import com.velrator.cdt.debug.adm.messages.GetTriggerConditionMessage;
import com.velrator.cdt.debug.adm.messages.IsAvailableForCoreAndSessionAdmMessage;
import com.velrator.cdt.debug.adm.messages.IsCurrentMonitorSupportedeMessage;
import com.velrator.cdt.debug.adm.messages.MonitorCurrentConsumptionEnableMessage;
import com.velrator.cdt.debug.adm.messages.PrepareCurrentMonitorMeasurementMessage;
import com.velrator.cdt.debug.adm.messages.SetCurrentAcquisitionConditionMessage;
import com.velrator.cdt.debug.adm.messages.SetCurrentAcquisitionConditionWithErrorHandlerMessage;
import com.velrator.cdt.debug.adm.messages.SetCurrentMonitorSamplingModeMessage;
import com.velrator.cdt.debug.adm.messages.SetTriggerConditionMessage;
import com.velrator.cdt.debug.adm.messages.SetTriggerConditionWithErrorHandlerMessage;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Service for ADM current monitor functionality.
 */
public class AdmCurrentMonitorService extends AbstractADMService implements IAdmCurrentMonitorService {

	/**
	 * Passed unchanged as the buffer size of every chunked request in getCurrentConsumptionResult,
	 * getCurrentConsumptionResultForDraw and getMonitorPointResult; each reply also supplies the
	 * timestamp the following request starts from.
	 */
	private static final int BUFFER_SIZE = 32767;

	/**
	 * Adm Current Monitor Service Available Event
	 */
	@Immutable
	private class AdmCurrentMonitorServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmCurrentMonitorContext>
			implements IAdmCurrentMonitorServiceAvailableEvent {

		/**
		 * Dispatched on the session by raiseServiceAvailableEvent, only after doInitialize has
		 * registered the service and set the availability flag.
		 */
		public AdmCurrentMonitorServiceAvailableEvent(IAdmCurrentMonitorContext context) {
			super(context);
		}

	}

	/**
	 * Adm Current Monitor Service Not Available Event
	 */
	@Immutable
	private class AdmCurrentMonitorServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmCurrentMonitorContext>
			implements IAdmCurrentMonitorServiceNotAvailableEvent {

		/**
		 * Dispatched from shutdown with a context built afresh from the session id, before
		 * unregister() is called.
		 */
		public AdmCurrentMonitorServiceNotAvailableEvent(IAdmCurrentMonitorContext context) {
			super(context);
		}

	}

	/**
	 * implementation of IAdmCurrentMonitorContext
	 */
	@Immutable
	public static class AdmCurrentMonitorContext extends AdmContext implements IAdmCurrentMonitorContext {

		/**
		 * Holds only the session id given to the base context; doInitialize and shutdown each
		 * build a new instance from the session's id instead of keeping one in a field.
		 */
		public AdmCurrentMonitorContext(String sessionId) {
			super(sessionId);
		}
	}

	public AdmCurrentMonitorService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	/**
	 * Returns the plugin's bundle context; isServiceAvailableForCoreAndSession calls
	 * AdmPlugin.getBundleContext() directly rather than through this method.
	 */
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// doInitialize runs only when the base initialization succeeds; on failure the wrapping
		// monitor, whose parent is requestMonitor, passes the status on and doInitialize is never
		// reached.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		// The context is used for the availability check and for the available event; it carries
		// nothing beyond this session id.
		final String sessionId = this.getSession().getId();
		final AdmCurrentMonitorContext ctx = new AdmCurrentMonitorContext(sessionId);

		// The check sends its query to the target and reads the answer before returning, so the
		// branch chosen here reflects that answer or its timeout.
		if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
			// Registered under both the implementation class name and the interface name, with
			// empty properties, so clients can look the service up by either.
			register(new String[] { AdmCurrentMonitorService.class.getName(),
					IAdmCurrentMonitorService.class.getName() }, new Hashtable<String, String>());
			// The flag is set before the event is raised, so listeners reacting to it already see
			// the service as available; the if statement below reads it back.
			setisAvailableForCoreAndSession(true);
			raiseServiceAvailableEvent(ctx);
			// The caller's monitor completes before the monitor-point count is requested below, so
			// the caller may go on before MonitorPointManager has this session.
			requestMonitor.done();
		} else {
			setisAvailableForCoreAndSession(false);
			// super.shutdown is called, not this.shutdown, so a service that never registered
			// skips removing the session from MonitorPointManager, raising the not-available event
			// and unregistering.
			super.shutdown(requestMonitor);
		}

		/******** MonitorPoint:Get Max Monitor Point ********/
		if (this.isAvailableForCoreAndSession()) {
			// Only reached in the registered branch. A null context is passed, which
			// getMaxCountMonitorPoint never reads, and a null parent monitor, so the count goes
			// nowhere but the handler below. On a timeout the data is set to 0 together with the
			// timeout status.
			this.getMaxCountMonitorPoint(null, new DataRequestMonitor<Integer>(getSession().getExecutor(), null) {
				@Override
				public void handleSuccess() {
					final Integer count = getData();
					// The session is recorded with the target's maximum monitor-point count;
					// shutdown removes it again.
					MonitorPointManager.getDefault().addSession(sessionId, count);
				}
			});
		}
	}

	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		// Teardown order: the session leaves MonitorPointManager, the not-available event is
		// dispatched, the service is unregistered, and only then does the base shutdown run with
		// the caller's monitor.
		final String sessionId = this.getSession().getId();
		MonitorPointManager.getDefault().removeSession(sessionId);
		raiseServiceNotAvailableEvent(new AdmCurrentMonitorContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	private void raiseServiceAvailableEvent(IAdmCurrentMonitorContext ctx) {
		// Events are dispatched on the session together with this service's registration
		// properties.
		getSession().dispatchEvent(new AdmCurrentMonitorServiceAvailableEvent(ctx), getProperties());
	}

	private void raiseServiceNotAvailableEvent(IAdmCurrentMonitorContext ctx) {
		getSession().dispatchEvent(new AdmCurrentMonitorServiceNotAvailableEvent(ctx), getProperties());
	}

	/********************
	 * Interface Methods
	 ********************/

	/******** Settings:Indicator ********/
	@Override
	public void isCurrentMonitorSupported(IAdmCurrentMonitorContext ctx, DataRequestMonitor<Boolean> drm) {
		// The function name goes into the message along with the sender. This method and the five
		// after it, through getCurrentConsumptionModules, neither log a timeout nor set fallback
		// data; the timeout shows only in the monitor's status.
		final String functionName = "isCurrentMonitorSupported";
		final IsCurrentMonitorSupportedeMessage call = new IsCurrentMonitorSupportedeMessage(getAdm().getMessageSender(), functionName);
		try {
			call.send();
			drm.setData(call.getResult());
			drm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(drm);
			drm.done();
		}
	}

	/******** Settings:Monitor Current Consumption ********/
	@Override
	public void setMonitorCurrentConsumptionEnable(IAdmCurrentMonitorContext ctx, boolean enable, RequestMonitor rm) {
		// The enable flag is forwarded as given; no data is returned, so a timeout is visible only
		// in the monitor's status.
		final String functionName = "monitorCurrentConsumptionEnable";
		final MonitorCurrentConsumptionEnableMessage call = new MonitorCurrentConsumptionEnableMessage(getAdm().getMessageSender(),
				functionName, enable);
		try {
			call.send();
			rm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(rm);
			rm.done();
		}
	}

	/******** Settings:Clear Current Consumption Data ********/
	@Override
	public void clearCurrentConsumptionData(IAdmCurrentMonitorContext ctx, RequestMonitor rm) {
		final String functionName = "clearCurrentConsumptionData";
		final ClearCurrentConsumptionDataMessage call = new ClearCurrentConsumptionDataMessage(getAdm().getMessageSender(), functionName);
		try {
			call.send();
			rm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(rm);
			rm.done();
		}
	}

	/******** Settings:Get Current Consumption Details ********/
	@Override
	public void getCurrentConsumptionDetails(IAdmCurrentMonitorContext ctx,
			DataRequestMonitor<ICurrentConsumptionDetails> drm) {
		final String functionName = "getCurrentConsumptionDetails";
		final GetCurrentConsumptionDetailsMessage call = new GetCurrentConsumptionDetailsMessage(getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			final ICurrentConsumptionDetails result = call.getResult();
			drm.setData(result);
			drm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(drm);
			drm.done();
		}
	}

	/******** Settings:Get Current Consumption ********/
	@Override
	public void getCurrentConsumption(IAdmCurrentMonitorContext ctx, int startIndex, int endIndex,
			DataRequestMonitor<ICurrentConsumption[]> drm) {
		// startIndex and endIndex are sent unchecked; reversed or negative indices are left for
		// the target to judge.
		final String functionName = "getCurrentConsumption";
		final GetCurrentConsumptionMessage call = new GetCurrentConsumptionMessage(getAdm()
				.getMessageSender(), functionName, startIndex, endIndex);

		try {
			call.send();
			final ICurrentConsumption[] result = call.getResult();
			drm.setData(result);
			drm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(drm);
			drm.done();
		}
	}

	/******** Settings:Get Module Details ********/
	@Override
	public void getCurrentConsumptionModules(IAdmCurrentMonitorContext ctx, DataRequestMonitor<IModuleDetails[]> drm) {
		final String functionName = "getCurrentConsumptionModules";
		final GetModuleDetailsMessage call = new GetModuleDetailsMessage(getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			final IModuleDetails[] result = call.getResult();
			drm.setData(result);
			drm.done();
		} catch (TargetTimeoutException e) {
			setTargetTimeoutStatus(drm);
			drm.done();
		}
	}

	/******** Settings:Get Current Consumption Timestamp Range ********/
	@Override
	public void getCurrentConsumptionTimestampRange(IAdmCurrentMonitorContext ctx,
			DataRequestMonitor<ITimestampRange> drm) {
		final String functionName = "getCurrentConsumptionTimestampRange";
		final GetCurrentConsumptionTimestampRangeMessage call = new GetCurrentConsumptionTimestampRangeMessage(
				getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			final ITimestampRange result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get current consumption timestamp range: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			// On a timeout the data is explicitly null alongside the timeout status, so callers
			// must check the status or a null range.
			drm.setData(null);
		}
		// done() is called once after the try/catch, covering both the success and the timeout
		// path.
		drm.done();
	}


	/******** Settings:Get Current Consumption Timestamp Range By Type********/
	@Override
	public void getCurrentConsumptionTimestampRangeByType(IAdmCurrentMonitorContext ctx,
			ICurrentConsumptionSetting.TimestampRangeType type, DataRequestMonitor<ITimestampRange> drm) {
		final String functionName = "getCurrentConsumptionTimestampRangeByType";
		// The range type is passed through unchanged; a timeout is handled as in
		// getCurrentConsumptionTimestampRange, logging and delivering null.
		final GetCurrentConsumptionTimestampRangeByTypeMessage call = new GetCurrentConsumptionTimestampRangeByTypeMessage(
				getAdm().getMessageSender(),
				functionName, type);
		try {
			call.send();
			drm.setData(call.getResult());

		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get current consumption timestamp range: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Get Current Consumption Result ********/
	@Override
	public void getCurrentConsumptionResult(IAdmCurrentMonitorContext ctx, ITimestampRange range, int divRange,
			DataRequestMonitor<ICurrentConsumptionResult> drm) throws InvalidParameterException {
		// A range whose start equals its end is rejected, as well as a reversed one. The exception
		// reaches the caller before any request is sent, and drm is not completed on this path.
		if (range.getStartTimestamp() >= range.getEndTimestamp()) {
			throw new InvalidParameterException("Invalid timestamp range."); //$NON-NLS-1$
		}

		final String functionName = "getCurrentConsumptionResult";
		// Cursor for chunked reading: each pass requests from here to the range end, and the reply
		// moves it on.
		long nextTimestamp = range.getStartTimestamp();

		List<Long> timestamps = new ArrayList<Long>();
		List<Long> currents = new ArrayList<Long>();
		// Sentinels: if no chunk returns a result, the maximum stays Long.MIN_VALUE and the
		// minimum Long.MAX_VALUE in the delivered result.
		long maxCurrent = Long.MIN_VALUE;
		long minCurrent = Long.MAX_VALUE;
		// Counts passes that did not end the loop; a nonzero value means an earlier frame exists
		// whose last sample can bridge the gap to the next frame.
		int frameCount = 0;
		// Running sums handed to CurrentConsumptionResult as they are; this method does not divide
		// them into an average.
		double totalCurrent = 0;
		double totalTimespan = 0;
		// save the last values for average calculate
		long lastCurrent = 0;
		long lastTimestamp = 0;

		while (nextTimestamp < range.getEndTimestamp()) {
			// Each request covers the whole rest of the range; the reply's next timestamp says
			// where the following request starts.
			final ITimestampRange partRange = new TimestampRange(nextTimestamp, range.getEndTimestamp());
			final GetCurrentConsumptionResultMessage call = new GetCurrentConsumptionResultMessage(
					getAdm().getMessageSender(), functionName, partRange,
					divRange, BUFFER_SIZE);

			final ICurrentConsumptionResult result;
			try {
				call.send();
				result = call.getResult();
				nextTimestamp = call.getNextTimestamp();
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Get current consumption result: Error occurs.", e); //$NON-NLS-1$
				setTargetTimeoutStatus(drm);
				drm.setData(null);
				drm.done();
				// A timeout aborts the whole read: samples gathered from earlier chunks are
				// dropped, and null is delivered with the timeout status.
				return;

			}

			// A null chunk result adds nothing, but the loop still continues from the reply's next
			// timestamp.
			if (result != null) {
				timestamps.addAll(result.getTimestamps());
				currents.addAll(result.getCurrents());

				if (result.getMaximumCurrent() > maxCurrent) {
					maxCurrent=result.getMaximumCurrent();
				}

				if (result.getMinimumCurrent() < minCurrent) {
					minCurrent=result.getMinimumCurrent();
				}

				// calculate average
				totalCurrent += result.getTotalCurrent();
				totalTimespan += result.getTotalTimespan();
				// The gap between frames counts as time spent at the previous frame's last
				// current. Example: a frame ending at timestamp 100 with current 5, followed by
				// one starting at 110, adds 10 to totalTimespan and 50 to totalCurrent. The first
				// frame has nothing before it and is skipped.
				if(frameCount > 0 && !result.getTimestamps().isEmpty()) {
					// account for the gap between the previous frame and this one
					long timespan = result.getTimestamps().get(0) - lastTimestamp;
					totalTimespan += timespan;
					totalCurrent += timespan * lastCurrent;
				}
				// Only a frame with samples updates the carried values, so after an empty frame
				// the next gap is measured from the last sample of an earlier frame.
				if(!result.getTimestamps().isEmpty()) {
					// save the last values for average calculate
					lastCurrent = result.getCurrents().get(result.getCurrents().size() - 1);
					lastTimestamp = result.getTimestamps().get(result.getTimestamps().size() - 1);
				}

			}

			// A next timestamp of 0 ends reading; without this break, 0 would satisfy the loop
			// condition and reading would start over from timestamp 0.
			if (nextTimestamp == 0) {
				break;
			}
			frameCount ++;
		}

		// Sample lists, extremes and raw totals go into one result, however many chunks produced
		// them.
		drm.setData(new CurrentConsumptionResult(timestamps, currents, maxCurrent, minCurrent, totalCurrent, totalTimespan));
		drm.done();
	}

	/******** Settings:Get Current Consumption Result ********/
	@Override
	public void getCurrentConsumptionResultForDraw(IAdmCurrentMonitorContext ctx, ITimestampRange range, int divRange,
			DataRequestMonitor<ICurrentConsumptionResult> drm) throws InvalidParameterException {
		if (range.getStartTimestamp() >= range.getEndTimestamp()) {
			throw new InvalidParameterException("Invalid timestamp range."); //$NON-NLS-1$
		}

		// Sends the same function name as getCurrentConsumptionResult, but keeps only the sample
		// lists, with no extremes or totals.
		final String functionName = "getCurrentConsumptionResult";
		long nextTimestamp = range.getStartTimestamp();

		List<Long> timestamps = new ArrayList<Long>();
		List<Long> currents = new ArrayList<Long>();

		long nextTimestampTemp;  // guards against an endless loop
		do {
			// The loop condition tests the start of the pass just made, not the new cursor, so one
			// more pass runs after the cursor reaches or passes the end. Example: for range
			// 0..100, a reply cursor of 120 continues because 0 < 100; the second pass requests
			// 100..120, then 120 < 100 fails and the loop stops.
			nextTimestampTemp = nextTimestamp;

			// min and max keep the start no later than the end when the cursor has overshot the
			// range end, as in the second pass of the example above.
			long startTimestamp = Math.min(nextTimestamp, range.getEndTimestamp());
			long endTimestamp = Math.max(nextTimestamp, range.getEndTimestamp());

			final ITimestampRange partRange = new TimestampRange(startTimestamp, endTimestamp);

			final GetCurrentConsumptionResultMessage call = new GetCurrentConsumptionResultMessage(
					getAdm().getMessageSender(), functionName, partRange,
					divRange, BUFFER_SIZE);

			final ICurrentConsumptionResult result;
			try {
				call.send();
				result = call.getResult();
				nextTimestamp = call.getNextTimestamp();
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Get current consumption result: Error occurs.", e); //$NON-NLS-1$
				setTargetTimeoutStatus(drm);
				drm.setData(null);
				drm.done();
				// As in getCurrentConsumptionResult, a timeout discards the samples already
				// gathered.
				return;

			}

			if (result != null) {
				timestamps.addAll(result.getTimestamps());
				currents.addAll(result.getCurrents());
			}
		} while (nextTimestamp != 0 && nextTimestampTemp < range.getEndTimestamp());

		// Built from the two sample lists alone; no extremes or totals are passed.
		drm.setData(new CurrentConsumptionResult(timestamps, currents));
		drm.done();

	}

	/******** Settings:Set Current Monitor Sampling Mode ********/
	@Override
	public void setCurrentMonitorSamplingMode(IAdmCurrentMonitorContext ctx,
			ICurrentMonitorSamplingMode samplingMode, DataRequestMonitor<Boolean> drm) throws InvalidParameterException {
		// The sampling rate is matched by its decimal text against this fixed list, so 2000 is
		// accepted and 3000 is rejected before anything is sent; drm is not completed when the
		// exception is thrown.
		String[] validSamplingRate = { "1000", "2000", "5000", "10000", "20000", "50000", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"100000", "200000", "500000", "1000000" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (!Arrays.asList(validSamplingRate).contains(String.valueOf(samplingMode.getSamplingRate()))) {
			throw new InvalidParameterException("Invalid sampling rate."); //$NON-NLS-1$
		}

		final String functionName = "setCurrentMonitorSamplingMode";
		final SetCurrentMonitorSamplingModeMessage call = new SetCurrentMonitorSamplingModeMessage(
				getAdm().getMessageSender(),
				functionName, samplingMode);
		boolean result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set current monitor sampling mode: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			// A timeout delivers false together with the timeout status, so false alone does not
			// tell a refused setting from a timeout.
			drm.setData(false);
		}
		drm.done();
	}

	/******** Settings:Get Current Monitor Sampling Mode ********/
	@Override
	public void getCurrentMonitorSamplingMode(IAdmCurrentMonitorContext ctx,
			DataRequestMonitor<ICurrentMonitorSamplingMode> drm) {
		final String functionName = "getCurrentMonitorSamplingMode";
		final GetCurrentMonitorSamplingModeMessage call = new GetCurrentMonitorSamplingModeMessage(
				getAdm().getMessageSender(),
				functionName);
		ICurrentMonitorSamplingMode result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get current monitor sampling mode: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Set Current Acquisition Condition for EH Module ********/
	@Override
	public void setCurrentAcquisitionCondition(IAdmCurrentMonitorContext ctx, ICurrentAcquisitionCondition condition,
			DataRequestMonitor<Boolean> drm) throws InvalidParameterException {
		// Check only High or Low is accepted
		if (condition instanceof SignalAcquisitionCondition
				&& ICurrentConsumptionSetting.SignalType.HIGH_PULSE.equals(condition.getSignalType())) {
			// Only a SignalAcquisitionCondition with HIGH_PULSE is refused; any other condition
			// class passes this check whatever signal type it reports. The exception leaves drm
			// uncompleted.
			throw new InvalidParameterException(
					"Invalid signal type: only 'High' or 'Low' is accepted."); //$NON-NLS-1$
		}

		final String functionName = "setCurrentAcquisitionCondition";
		final SetCurrentAcquisitionConditionMessage call = new SetCurrentAcquisitionConditionMessage(
				getAdm().getMessageSender(),
				functionName, condition);
		boolean result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set current acquisition condition: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(false);
		}
		drm.done();
	}
	
	/******** Settings:Set Current Acquisition Condition with Error Handler ********/
	@Override
	public void setCurrentAcquisitionConditionWithErrorHandler(IAdmCurrentMonitorContext ctx,
			ICurrentAcquisitionCondition condition,
			DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> drm) throws InvalidParameterException {
		// Check only High or Low is accepted
		if (condition instanceof SignalAcquisitionCondition
				&& ICurrentConsumptionSetting.SignalType.HIGH_PULSE.equals(condition.getSignalType())) {
			throw new InvalidParameterException(
					"Invalid signal type: only 'High' or 'Low' is accepted."); //$NON-NLS-1$
		}

		// Same check and message flow as setCurrentAcquisitionCondition, but the reply is a
		// TriggerSettingStatus, and a timeout yields F_UNKNOWN instead of false.
		final String functionName = "setCurrentAcquisitionConditionWithErrorHandler";
		final SetCurrentAcquisitionConditionWithErrorHandlerMessage call =
				new SetCurrentAcquisitionConditionWithErrorHandlerMessage(getAdm().getMessageSender(),
				functionName, condition);
		ICurrentConsumptionSetting.TriggerSettingStatus result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set current acquisition condition with error handler: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN);
		}
		drm.done();
	}

	/******** Settings:Get Current Acquisition Condition Details for EH Module ********/
	@Override
	public void getCurrentAcquisitionCondition(IAdmCurrentMonitorContext ctx,
			DataRequestMonitor<ICurrentAcquisitionCondition> drm) {

		final String functionName = "getCurrentAcquisitionCondition";
		final GetCurrentAcquisitionConditionMessage call = new GetCurrentAcquisitionConditionMessage(
				getAdm().getMessageSender(),
				functionName);
		ICurrentAcquisitionCondition result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get current acquisition condition: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Set Trigger Condition for Monitor Point ********/
	@Override
	public void setTriggerCondition(IAdmCurrentMonitorContext ctx, ITriggerCondition condition,
			DataRequestMonitor<Boolean> drm) {
		// Unlike the acquisition-condition setters, the trigger condition is sent without any
		// local validation; a timeout delivers false.
		final String functionName = "setTriggerCondition";
		final SetTriggerConditionMessage call = new SetTriggerConditionMessage(
				getAdm().getMessageSender(),
				functionName, condition);
		boolean result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set trigger condition: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(false);
		}
		drm.done();
	}

	/******** Settings:Set Trigger Condition with Error Handler for Monitor Point ********/
	@Override
	public void setTriggerConditionWithErrorHandler(IAdmCurrentMonitorContext ctx, ITriggerCondition condition,
			DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> drm) {

		// Status-returning form of setTriggerCondition; a timeout yields F_UNKNOWN with the
		// timeout status.
		final String functionName = "setTriggerConditionWithErrorHandler";
		final SetTriggerConditionWithErrorHandlerMessage call =
				new SetTriggerConditionWithErrorHandlerMessage(getAdm().getMessageSender(),
				functionName, condition);
		ICurrentConsumptionSetting.TriggerSettingStatus result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set trigger condition with error handler: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN);
		}

		drm.done();
	}

	/******** Settings:Get Trigger Condition for Monitor Point********/
	@Override
	public void getTriggerCondition(IAdmCurrentMonitorContext ctx,
			DataRequestMonitor<ITriggerCondition> drm) {

		final String functionName = "getTriggerCondition";
		final GetTriggerConditionMessage call = new GetTriggerConditionMessage(
				getAdm().getMessageSender(),
				functionName);
		ITriggerCondition result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get trigger condition: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Get Occurred Monitor Events ********/
	@Override
	public void getOccurredMonitorEvents(IAdmCurrentMonitorContext ctx, ITimestampRange range,
			DataRequestMonitor<IMonitorEventInformation> drm) {
		// The range is forwarded as given, with no start/end check and no chunking, unlike the
		// result readers.
		final String functionName = "getOccurredMonitorEvents";
		final GetOccurredMonitorEventsMessage call = new GetOccurredMonitorEventsMessage(
				getAdm().getMessageSender(),
				functionName, range);
		IMonitorEventInformation result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get occurred monitor events: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Get Monitor Events ********/
	@Override
	public void getMonitorEvents(IAdmCurrentMonitorContext ctx, DataRequestMonitor<IMonitorEvents> drm) {
		final String functionName = "getMonitorEvents";
		final GetMonitorEventsMessage call = new GetMonitorEventsMessage(getAdm().getMessageSender(),
				functionName);
		IMonitorEvents result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get monitor events: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/******** Settings:Get Monitor Point ********/
	@Override
	public void getMonitorPoint(IAdmCurrentMonitorContext ctx, int mpId, DataRequestMonitor<String> drm) throws InvalidParameterException {
		// No function name is given to this message; the monitor-point id goes straight to the
		// target.
		final GetMonitorPointsMessage call = new GetMonitorPointsMessage(getAdm().getMessageSender(),
				mpId);
		String result;
		try {
			call.send();
			result = call.getResult();
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Set Monitor point: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
			drm.done();
			return;
		}

		// A null reply becomes an empty string, so on success the data is never null; null is
		// delivered only with the timeout status.
		if (result != null) {
			drm.setData(result);
		} else {
			drm.setData(""); //$NON-NLS-1$
		}
		drm.done();
	}

	/******** Settings:Get Monitor Point Result ********/
	@Override
	public void getMonitorPointResult(IAdmCurrentMonitorContext ctx, ITimestampRange range,
			DataRequestMonitor<Map<Integer, List<Long>>> drm) throws InvalidParameterException {
		// Unlike the consumption readers, start equal to end is allowed here: the loop runs while
		// the cursor is at or before the end, so a range of 50..50 is requested once.
		if (range.getStartTimestamp() > range.getEndTimestamp()) {
			throw new InvalidParameterException("Invalid timestamp range."); //$NON-NLS-1$
		}

		final String functionName = "getMonitorPointResult";
		long nextTimestamp = range.getStartTimestamp();
		// Merged map from monitor-point id to its timestamps across all chunks.
		Map<Integer, List<Long>> result = new HashMap<Integer, List<Long>>();

		// A reply cursor equal to the end triggers one more request for the single timestamp at
		// the end; 0 stops the loop at the break below.
		while (nextTimestamp <= range.getEndTimestamp()) {
			final ITimestampRange partRange = new TimestampRange(nextTimestamp, range.getEndTimestamp());
			final GetAllMonitorPointResultMessage call = new GetAllMonitorPointResultMessage(
					getAdm().getMessageSender(), functionName, partRange, BUFFER_SIZE);

			final Map<Integer, List<Long>> messageResult;
			try {
				call.send();
				messageResult = call.getResult();
				nextTimestamp = call.getNextTimestamp();
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Get Monitor point result: Error occurs.", e); //$NON-NLS-1$
				setTargetTimeoutStatus(drm);
				drm.setData(null);
				drm.done();
				return;
			}

			if (messageResult != null) {
				// The merge works on a copy of the accumulated map and returns yet another copy;
				// the inner lists are not copied.
				result = storeTimeStamps(messageResult, new HashMap<Integer, List<Long>>(result));
			}

			if (nextTimestamp == 0) {
				break;
			}
		}

		drm.setData(result);
		drm.done();
	}

	/**
	 * Appends each chunk's timestamps to the list already held for that id, or adds the chunk's
	 * own list for a new id. Example: {1:[10,20]} merged with {1:[30], 2:[40]} gives
	 * {1:[10,20,30], 2:[40]}. Only maps are copied, so appending for a known id changes a list
	 * object that an earlier reply returned.
	 */
	private Map<Integer, List<Long>> storeTimeStamps(Map<Integer, List<Long>> messageResult, Map<Integer, List<Long>> targetMap) {
		for(Map.Entry<Integer, List<Long>> entry : messageResult.entrySet()) {
			if(targetMap.containsKey(entry.getKey())) {
				List<Long> timestamps = targetMap.get(entry.getKey());
				timestamps.addAll(entry.getValue());
				targetMap.put(entry.getKey(), timestamps);
			} else {
				targetMap.put(entry.getKey(), entry.getValue());
			}
		}
		return new HashMap<Integer, List<Long>>(targetMap);
	}

	/******** Settings:Prepare Current Monitor Measurement ********/
	@Override
	public void prepareCurrentMonitorMeasurement(IAdmCurrentMonitorContext ctx, DataRequestMonitor<Boolean> drm) {
		// Returns the target's answer; a timeout delivers false with the timeout status.
		final String functionName = "prepareCurrentMonitorMeasurement";
		final PrepareCurrentMonitorMeasurementMessage call = new PrepareCurrentMonitorMeasurementMessage(
				getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Prepare Current Monitor Measurement: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(false);
		}
		drm.done();
	}

	/******** Settings:Finish Current Monitor Measurement ********/
	@Override
	public void finishCurrentMonitorMeasurement(IAdmCurrentMonitorContext ctx, DataRequestMonitor<Boolean> drm) {
		// Same shape as prepareCurrentMonitorMeasurement: the target's answer, or false with the
		// timeout status.
		final String functionName = "finishCurrentMonitorMeasurement";
		final FinishCurrentMonitorMeasurementMessage call = new FinishCurrentMonitorMeasurementMessage(
				getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Finish Current Monitor Measurement: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(false);
		}
		drm.done();
	}

	/******** Settings:Clear Monitor Points ********/
	@Override
	public void clearMonitorPoints(IAdmCurrentMonitorContext ctx, DataRequestMonitor<Boolean> drm) {
		// Like getMonitorPoint, this message is built without a function name; a timeout delivers
		// false.
		final ClearMonitorPointsMessage call = new ClearMonitorPointsMessage(getAdm().getMessageSender());
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Clear Monitor Points: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(false);
		}
		drm.done();
	}

	/******** Settings:Get Count Monitor Points********/
	@Override
	public void getMaxCountMonitorPoint(IAdmCurrentMonitorContext ctx, DataRequestMonitor<Integer> drm) {
		// doInitialize calls this with a null context, which is never read here; a timeout
		// delivers 0 with the timeout status.
		final String functionName = "getMaxCountMonitorPoint";
		final GetMaxCountMonitorPointMessage call = new GetMaxCountMonitorPointMessage(
				getAdm().getMessageSender(),
				functionName);
		try {
			call.send();
			drm.setData(call.getResult());
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get count monitor point: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(0);
		}
		drm.done();
	}

	/******** Settings:Get Analyze Current Consumption ********/
	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService#getAnalyzeCurrentConsumption(com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IAdmCurrentMonitorContext, com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor)
	 */
	@Override
	public void getAnalyzeCurrentConsumption(IAdmCurrentMonitorContext ctx, ITimestampRange range,
			DataRequestMonitor<IAnalyzedCurrentConsumption> drm) throws InvalidParameterException {
		// Same strict range check as the consumption readers, but the whole range goes out in one
		// request with no chunking; the function name sent differs from the method name.
		if (range.getStartTimestamp() >= range.getEndTimestamp()) {
			throw new InvalidParameterException("Invalid timestamp range."); //$NON-NLS-1$
		}

		final String functionName = "getAnalyzedCurrentConsumptionResult";
		final GetAnalyzedCurrentConsumptionResultMessage call = new GetAnalyzedCurrentConsumptionResultMessage(
				getAdm().getMessageSender(),
				functionName, range);
		IAnalyzedCurrentConsumption result;
		try {
			call.send();
			result = call.getResult();
			drm.setData(result);
		} catch (TargetTimeoutException e) {
			AdmPlugin.log("Get Analyzed current consumption result: Error occurs.", e); //$NON-NLS-1$
			setTargetTimeoutStatus(drm);
			drm.setData(null);
		}
		drm.done();
	}

	/**
	 * Check the availability of service for Session at this type of target.
	 * If the request cannot be answered, the service is treated as available.
	 */
	@Override
	public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmCurrentMonitorContext ctx) {
		final String functionName = "isAvailableForCoreAndSessionCurrentMonitor";
		@Nullable
		AdmService admService = null;
		Version currentAdmVersion = null;
		// A tracker scoped to this session finds the ADM and multicore services; it is disposed
		// once both lookups are done.
		final DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);

		//Get the version of the Hardware debugger.
		admService = (AdmService) fTracker.getService(AdmService.class);
		if (admService != null) {
			currentAdmVersion = admService.getAdmVersion();
		}

		String coreName = ""; //$NON-NLS-1$
		@Nullable
		final IMulticoreService multicoreService =
				(IMulticoreService) fTracker.getService(IMulticoreService.class);
		if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
			// Only the first active core is used. If the multicore service is missing or reports no
			// active core, the core name stays empty.
			coreName = multicoreService.getGDBActiveCores()[0];
		}
		fTracker.dispose();

		// retry
		if (currentAdmVersion == null) {
			if (admService != null) {
				currentAdmVersion = admService.getAdmVersion();
			}
		}

		// Targets reporting a version below V7_3_0, or no version at all, skip the query and count
		// as available through the final return.
		if (currentAdmVersion != null
				&& currentAdmVersion.compareTo(IADMVersions.V7_3_0) >= 0) {
			boolean isCurrentMonitor;
			final IsAvailableForCoreAndSessionAdmMessage call = new IsAvailableForCoreAndSessionAdmMessage(
					getAdm().getMessageSender(),
					functionName, coreName);
			// A timeout is only logged; the code still goes on to read the send error, which then
			// decides the outcome.
			try {
				call.send();
			} catch (TargetTimeoutException e1) {
				AdmPlugin.log("Current Monitor not supported exception", e1); //$NON-NLS-1$
			}

			/* get setting value */
			try {
				// Only an error-free send lets the target's answer decide. A nonzero send error or
				// a NotReadyException counts as available, so false comes back only when the
				// target answers cleanly with false.
				if (call.getSendError() == 0) {
					isCurrentMonitor = call.getResult();
				} else {
					isCurrentMonitor = true;
				}
			} catch (NotReadyException e) {
				AdmPlugin.log("Current Monitor not ready exception", e); //$NON-NLS-1$
				isCurrentMonitor = true;
			}
			return isCurrentMonitor;
		}
		return true;
	}

}
