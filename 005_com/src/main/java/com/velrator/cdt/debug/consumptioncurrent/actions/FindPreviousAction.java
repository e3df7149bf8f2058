/*
 * Backward counterpart of the next-match search. Running the action schedules a search job in the
 * FIND_PREVIOUS direction, built by either the E2 job factory or the simulator job factory. The
 * view decides which factory is used. The search work is left to the scheduled job instead of
 * happening inside run.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.job.AbstractFindCurrentConsumptionDataJob;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataE2Job;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataSimJob;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action Find Previous marker.<br>
 */
public class FindPreviousAction extends AbstractFindAction {

	/**
	 * Constructor
	 * 
	 * @param view
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public FindPreviousAction(ConsCurrentView view, ActionDescription actionDescription) {
		super(view, actionDescription);
	}

	@Override
	public void run() {
		// The target type is read from the view at each run rather than cached, so the choice
		// always follows the target the view currently reports.
		if (consCurrentView.isUsingE2Emulator()) {
			FindCurrentConsumptionDataE2Job.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_PREVIOUS,
					consCurrentView).schedule();
		} else {
			FindCurrentConsumptionDataSimJob.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_PREVIOUS,
					consCurrentView).schedule();
		}
	}
}
