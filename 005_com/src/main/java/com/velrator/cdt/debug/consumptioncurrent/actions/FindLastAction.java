package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.job.AbstractFindCurrentConsumptionDataJob;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataE2Job;
import com.velrator.cdt.debug.consumptioncurrent.job.FindCurrentConsumptionDataSimJob;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action is contained in the {@link CurrentConsumptionToolbar} and it will find the last index of data which
 * satisfied find conditions.
 * 
 *
 */
public class FindLastAction extends AbstractFindAction {

	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            The parent view.
	 * @param description
	 *            The {@link ActionDescription} of the action.
	 * @see {@link ActionDescription#ActionDescription(String, String)}
	 */
	public FindLastAction(ConsCurrentView consCurrentView, ActionDescription description) {
		super(consCurrentView, description);
	}

	@Override
	public void run() {
		AbstractFindCurrentConsumptionDataJob searchJob;
		// Same job selection as find-first, using the FIND_LAST direction; the search runs as a
		// scheduled job off the UI thread.
		if (consCurrentView.isUsingE2Emulator()) {
			searchJob = FindCurrentConsumptionDataE2Job.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_LAST, consCurrentView);
		} else {
			searchJob = FindCurrentConsumptionDataSimJob.getJob(AbstractFindCurrentConsumptionDataJob.FindDirection.FIND_LAST, consCurrentView);
		}
		searchJob.schedule();
	}
}
