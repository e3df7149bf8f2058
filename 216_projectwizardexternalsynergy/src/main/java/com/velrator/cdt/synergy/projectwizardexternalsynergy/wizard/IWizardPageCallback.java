package com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.AbstractSynergyWizardPage;

/**
 * Declares the interface to connect wizard pages with the wizard these are being added to.
 * 
 *
 */
public interface IWizardPageCallback {
	/**
	 * Call this to inform the wizard that a page has had its dirty flag changed
	 * @param page is a {@link AbstractSynergyWizardPage}
	 */
	void notifyDirtyChanged(AbstractSynergyWizardPage page);
}
