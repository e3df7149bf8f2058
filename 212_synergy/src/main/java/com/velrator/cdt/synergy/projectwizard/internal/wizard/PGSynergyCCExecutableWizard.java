package com.velrator.cdt.synergy.projectwizard.internal.wizard;

/**
 * Create a C/C++ Executable project wizard.
 *
 */
public class PGSynergyCCExecutableWizard extends PGSynergyWizard {
	
	/**
	 * Default constructor.
	 */
	public PGSynergyCCExecutableWizard() {
		// C++ executable: isCppProject is true, isLibraryProject is false.
		super(true, false);
	}
}
