package com.velrator.cdt.synergy.projectwizard.internal.wizard;

import org.eclipse.tools.templates.ui.NewWizard;

/**
 * Implements the Wizard Selection Page for creating a new Synergy C/C++
 * Executable / Library Project.
 *
 * It shows the templates that carry the Synergy tag.
 *
 */
public class PGSynergyWizardStarter extends NewWizard {
	
	/**
	 * Unique Identifier of this Wizard.
	 */
	public final static String WIZARD_ID = "com.velrator.cdt.synergy.projectwizard.wizard.SynergyWizard";

	/**
	 * Wizard Dialog Title: "New Synergy C/C++ Project".
	 */
	private final static String WIZ_TITLE = "New Synergy C/C++ Project";

	/**
	 * Page Title.
	 */
	private final static String PAGE_TITLE = "Templates for New Synergy C/C++ Project";

	/**
	 * Tag identifying the templates shown by this wizard.
	 */
	private final static String SYNERGY_TAG = "com.velrator.cdt.synergy.projectwizard.tag";

	/**
	 * Sole Constructor.
	 */
	public PGSynergyWizardStarter() {
		// Only templates tagged with SYNERGY_TAG are offered on the selection page.
		super(new String[] { SYNERGY_TAG });
		setWindowTitle(WIZ_TITLE);
		setTemplateSelectionPageTitle(PAGE_TITLE);
	}
}
