package com.velrator.cdt.synergy.projectwizard.internal.wizard;

/**
 * Create a C Executable project wizard.
 *
 */
public class PGSynergyCExecutableWizard extends PGSynergyWizard {
	
	/**
	 * Default constructor.
	 */
	public PGSynergyCExecutableWizard() {
		// C executable: both isCppProject and isLibraryProject are false.
		super(false, false);
	}
}
