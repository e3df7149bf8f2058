package com.velrator.cdt.synergy.projectwizardexternalsynergy.pages;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;

/**
 * Contract for pages that check their own input; the type parameter fixes which model family a
 * page serves.
 */
public interface IVelratorSynergyWizardPage<T extends ISynergyDataModel>
{
	/**
	 * Validates the page and updates its messages.
	 *
	 * @return whether the page is complete or not.
	 */
	boolean validate();
}
