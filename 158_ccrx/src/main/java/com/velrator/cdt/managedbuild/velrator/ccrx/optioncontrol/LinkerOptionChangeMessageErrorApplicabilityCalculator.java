/*
 * Binds the shared change-message applicability logic of the base class to the linker's error
 * message-number option id, passed to its constructor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseLinkerOptionChangeMessageApplicabilityCalculator;

public class LinkerOptionChangeMessageErrorApplicabilityCalculator
		extends BaseLinkerOptionChangeMessageApplicabilityCalculator {

	public LinkerOptionChangeMessageErrorApplicabilityCalculator() {
		super("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberError");
	}

}
