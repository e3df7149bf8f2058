/*
 * Adds a single validate hook to the JFace wizard page contract.
 */
package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import org.eclipse.jface.wizard.IWizardPage;

public interface ISimpleWizardPageInternal extends IWizardPage {

	/**
	 * Cause page to validate.
	 */
	public void validate();
}
