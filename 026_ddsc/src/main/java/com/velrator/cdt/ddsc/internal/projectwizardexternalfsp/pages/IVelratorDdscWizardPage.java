package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;

/**
 * To be implemented by Velrator wizard pages.
 *
 * @param <T> The model implemented by the page
 *
 */
public interface IVelratorDdscWizardPage<T extends IDdscDataModel> {

	/**
	 * Validates the data on the page to determine if the page is complete or not.
	 *
	 * @return TRUE if the page data is supplied, otherwise false.
	 */
	boolean validate();
}
