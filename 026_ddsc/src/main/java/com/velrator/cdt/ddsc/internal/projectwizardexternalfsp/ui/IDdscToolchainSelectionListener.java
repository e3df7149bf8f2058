package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

/**
 * Interface for tracking selection changes in the toolchain specification section
 */
public interface IDdscToolchainSelectionListener {

	/**
	 * Receives the newly selected toolchain name.
	 */
	void toolchainSelectionChanged(String toolchain);
	
}
