/*
 * Schedules a background search toward the next match in the current-consumption data when the
 * toolbar action runs. The job class depends on the connected target. The view is passed to the
 * job factory together with the FIND_NEXT direction, and the job is scheduled rather than run on
 * the calling thread.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.job.AbstractFindCurrentConsumptionDataJob;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataE2Job;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataSimJob;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action Find Next marker.<br>
 */
public class FindNextAction extends AbstractFindAction {
	/**
	 * Constructor
	 * 
	 * @param view
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public FindNextAction(ConsCurrentView view, ActionDescription actionDescription) {
		super(view, actionDescription);
	}

	@Override
	public void run() {
		// The E2 emulator and the simulator each have their own job class. The view's flag is read
		// on every run, so a change of target between runs is picked up without recreating the
		// action.
		if (consCurrentView.isUsingE2Emulator()) {
			FindCurrentConsumptionDataE2Job.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_NEXT,
					consCurrentView).schedule();
		} else {
			FindCurrentConsumptionDataSimJob.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_NEXT,
					consCurrentView).schedule();
		}
	}

}
