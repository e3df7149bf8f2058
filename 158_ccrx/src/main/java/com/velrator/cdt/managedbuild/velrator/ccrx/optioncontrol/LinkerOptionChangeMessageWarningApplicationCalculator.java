/*
 * Binds the shared change-message applicability logic of the base class to the linker's warning
 * message-number option id, passed to its constructor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseLinkerOptionChangeMessageApplicabilityCalculator;

public class LinkerOptionChangeMessageWarningApplicationCalculator
		extends BaseLinkerOptionChangeMessageApplicabilityCalculator {

	public LinkerOptionChangeMessageWarningApplicationCalculator() {
		super("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberWarning");
	}

}
