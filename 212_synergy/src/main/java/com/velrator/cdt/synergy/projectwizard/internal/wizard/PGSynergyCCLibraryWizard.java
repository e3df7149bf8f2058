package com.velrator.cdt.synergy.projectwizard.internal.wizard;

/**
 * Create a C/C++ Library project wizard.
 *
 */
public class PGSynergyCCLibraryWizard extends PGSynergyWizard {
	
	/**
	 * Default constructor.
	 */
	public PGSynergyCCLibraryWizard() {
		// C++ library: both isCppProject and isLibraryProject are true.
		super(true, true);
	}
}
