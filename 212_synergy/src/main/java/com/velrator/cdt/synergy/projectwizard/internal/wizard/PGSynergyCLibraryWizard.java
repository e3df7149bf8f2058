package com.velrator.cdt.synergy.projectwizard.internal.wizard;

/**
 * Create a C Library project wizard.
 *
 */
public class PGSynergyCLibraryWizard extends PGSynergyWizard {

	/**
	 * Default constructor.
	 */
	public PGSynergyCLibraryWizard() {
		// C library: isCppProject is false, isLibraryProject is true.
		super(false, true);
	}
}
