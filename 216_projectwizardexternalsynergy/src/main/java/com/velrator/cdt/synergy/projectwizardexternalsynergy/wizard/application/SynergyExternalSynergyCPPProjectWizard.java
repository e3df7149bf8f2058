package com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.application;

/**
 * Wizard used to create Synergy C++ projects which use existing Synergy library projects
 *
 */
public class SynergyExternalSynergyCPPProjectWizard extends AbstractSynergyExternalSynergyProjectWizard {
	/**
	 * Also used as every page title via setWizardPageTitles.
	 */
	private static final String NEW_SYNERGY_WIZARD_NAME = "C++ application project to use a Synergy library project" ;
    private static final String NEW_SYNERGY_WIZARD_DESCRIPTION = "Creates a C++ application project which uses an existing Synergy library project";

	@Override
	protected String getWizardName() {
		return NEW_SYNERGY_WIZARD_NAME;
	}
	
	@Override
	protected String getWizardDescription() {
		return NEW_SYNERGY_WIZARD_DESCRIPTION;
	}
	
	@Override
	protected String[] getWizardNatures() {
		//natures added to the new project
		return new String[] {
								"org.eclipse.cdt.core.cnature", 
								"org.eclipse.cdt.core.ccnature",
								"com.velrator.cdt.synergy.contentgen.synergyExecutableNature",						 
							};
	}
	
}
