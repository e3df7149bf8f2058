/*
 * Binds the shared change-message applicability logic of the base class to the linker's
 * messageNumber option id, passed to its constructor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseLinkerOptionChangeMessageApplicabilityCalculator;

public class LinkerOptionChangeMessageInformApplicabilityCalculator
		extends BaseLinkerOptionChangeMessageApplicabilityCalculator {

	public LinkerOptionChangeMessageInformApplicabilityCalculator() {
		super("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumber");
	}

}
