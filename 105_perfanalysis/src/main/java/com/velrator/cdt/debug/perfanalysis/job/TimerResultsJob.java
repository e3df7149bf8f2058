/*
 * Reads each session timer's hardware result for one core and folds it into that timer's run
 * history. run() snapshots the timer list, sends one asynchronous request per timer and waits on a
 * latch until every callback has counted down. Depending on the timer type, a callback with
 * non-zero counts clears the hardware counter, adds in the previous run, and inserts the result at
 * the head of the node's list with the next measurement number.
 */
package com.velrator.cdt.debug.perfanalysis.job;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerDetails.TimerType;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisContext;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;
import com.velrator.cdt.debug.perfanalysis.model.CoreTimerResult;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisSessionModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class TimerResultsJob extends Job {
	private PerfAnalysisSessionModel sessionModel;
	private String coreName;
	/**
	 * Shared by every instance and conflicting only with itself, so the job manager never runs two
	 * of these jobs at once.
	 */
	private static final TimerResultsJobMutex rule = new TimerResultsJobMutex();

	private static class TimerResultsJobMutex implements ISchedulingRule {
		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		@Override
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}
	}

	public TimerResultsJob(String name, PerfAnalysisSessionModel sessionModel, String coreName) {
		super(name);
		setRule(rule);
		this.sessionModel = sessionModel;
		this.coreName = coreName;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		final IAdmAnalysisContext analysisContext = sessionModel.getAnalysisContext();
		final IAdmAnalysisService analysisService = sessionModel.getAnalysisService();
		// Requests go out for the timers present now, even if the session list changes while
		// callbacks are pending.
		CopyOnWriteArrayList<TimerDetailsNode> timerSnapshot = new CopyOnWriteArrayList<TimerDetailsNode>(
				sessionModel.getTimers());
		Iterator<TimerDetailsNode> timerDetailsNodeIterator = timerSnapshot.iterator();
		// The latch size comes from the same snapshot, so it matches the number of callbacks
		// issued.
		int counter = timerSnapshot.size();
		final CountDownLatch waitGetTimerResult = new CountDownLatch(counter);
		while (timerDetailsNodeIterator.hasNext()) {
			final TimerDetailsNode timerNode = timerDetailsNodeIterator.next();
			analysisService.getPerformanceTimerResult(analysisContext, coreName, timerNode.getTimerIndex(),
					new DataRequestMonitor<ITimerResult>(ImmediateExecutor.getInstance(), null) {
						@SuppressWarnings("synthetic-access")
						@Override
						public void handleCompleted() {
							ITimerResult timerResult = getData();
							// Counts down even with no data so the latch can still reach zero.
							if (timerResult == null) {
								waitGetTimerResult.countDown();
								return;
							}
							// A result with all four counters at zero adds no row and leaves the
							// previous-result state untouched.
							if (timerResult.getTotalCount() > 0 || timerResult.getMaxCount() > 0
									|| timerResult.getMinCount() > 0 || timerResult.getPassCount() > 0) {
								timerNode.initialiseTimerRunResults();
								CoreTimerResult coreTimerResult = new CoreTimerResult(coreName, timerResult);
								if (timerNode.getTimerDetails()
										.getTimerType() != TimerType.PERF_RUN_BREAK) {
									analysisService.clearPerformanceTimer(analysisContext, timerNode.getTimerIndex(),
											new RequestMonitor(ImmediateExecutor.getInstance(), null));

									// Accumulate before storing: storing first would make the
									// result add itself and double its pass and total counts.
									addPreviousTimerResult(coreTimerResult, timerNode);
									// The stored value is the accumulated result, so when
									// accumulating, the next run adds onto every earlier run, not
									// just the last one.
									timerNode.setPreviousTimerResult(coreTimerResult);
								}
								if (timerNode.getTimerDetails()
										.getTimerType() != TimerType.PERF_OFF) {
									// Index 0 keeps the newest result first; PERF_OFF timers are
									// still cleared and accumulated above but get no entry.
									timerNode.addRunResultUpdatedMeasurementNo(0, coreTimerResult);
								}
							}
							waitGetTimerResult.countDown();
						}
					});
		}
		try {
			// An interrupt ends the wait early and is logged; the job reports OK either way.
			waitGetTimerResult.await();
		} catch (Exception e) {
			PerfAnalysisPlugin.logError("Exception when getting the timer result", e);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Add the previous measurement value unless the timer is reset before each run
	 * 
	 * @param coreTimerResult current result to accumulate into
	 * @param timerNode timer holding the previous result
	 */
	private void addPreviousTimerResult(CoreTimerResult coreTimerResult, TimerDetailsNode timerNode) {

		// Reset-before-run timers keep only this run's counts.
		if (timerNode.isResetBeforeRun()) {
			return;
		}

		IAdmAnalysisContext analysisContext = sessionModel.getAnalysisContext();
		IAdmAnalysisService analysisService = sessionModel.getAnalysisService();

		String hardwareString = analysisService.getDebugHardware(analysisContext);
		if (hardwareString.contains("rh850")) {
			addPreviousTimerResultForRH850(coreTimerResult, timerNode);
		} else {

			// On the first run the previous result is null, which CoreTimerResult ignores.
			coreTimerResult.addPreviousTimerResult(timerNode.getPreviousTimerResult());
		}

	}

	private boolean isTimerConfigured(ITimerDetails timerDetails) {
		boolean timerStartEventpointConfigured = false;
		boolean timerStopEventpointConfigured = false;

		return timerStartEventpointConfigured;
	}

	private void addPreviousTimerResultForRH850(CoreTimerResult coreTimerResult, TimerDetailsNode timerNode) {
		// The first result for a timer, or the first after a mode change, is not added to
		// anything, and the flag is cleared so the next run accumulates again. The list is
		// non-null here because run() initialises it before calling in.
		if (timerNode.getTimerResults()
				.isEmpty() || timerNode.isModeChanged()) {
			timerNode.setModeChanged(false);
			return;
		}
		coreTimerResult.addPreviousTimerResult(timerNode.getPreviousTimerResult());
	}

}
