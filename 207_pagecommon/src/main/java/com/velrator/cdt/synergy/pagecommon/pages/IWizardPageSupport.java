package com.velrator.cdt.synergy.pagecommon.pages;

/**
 * Callback from a sub page into its hosting wizard page.
 */
public interface IWizardPageSupport {

	/** Called by a sub configuration page when validity of its information changes for things like visibility of some fields */
	public void validate ();
}
