package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Declares fundamentals that should be supported by wizard pages to support
 * project generating simple wizard.
 */
public interface ISimpleWizardPageInternal extends IWizardPage {

	/**
	 * Validates the current page content.
	 */
	void validate();
}
