package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.job.AbstractFindCurrentConsumptionDataJob;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataE2Job;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataSimJob;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action is contained in the {@link CurrentConsumptionToolbar} and it will find the first index of data which
 * satisfied find conditions.
 * 
 * 
 */
public class FindFirstAction extends AbstractFindAction {

	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            The parent view.
	 * @param description
	 *            The {@link ActionDescription} of the action.
	 * @see {@link ActionDescription#ActionDescription(String, String)}
	 */
	public FindFirstAction(ConsCurrentView consCurrentView, ActionDescription description) {
		super(consCurrentView, description);
	}

	@Override
	public void run() {
		AbstractFindCurrentConsumptionDataJob searchJob;
		// The search job is chosen per call from the current target, E2 emulator or simulator,
		// with the FIND_FIRST direction; scheduling runs it in the background instead of on the UI
		// thread.
		if (consCurrentView.isUsingE2Emulator()) {
			searchJob = FindCurrentConsumptionDataE2Job.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_FIRST, consCurrentView);
		} else {
			searchJob = FindCurrentConsumptionDataSimJob.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_FIRST, consCurrentView);
		}
		searchJob.schedule();
	}
}
