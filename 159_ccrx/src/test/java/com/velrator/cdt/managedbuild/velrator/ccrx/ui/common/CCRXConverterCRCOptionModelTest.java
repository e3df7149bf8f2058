package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The CC-RX CRC entry: the choices a new entry starts with, and its method without a command. */
class CCRXConverterCRCOptionModelTest {

	@Test
	void newEntryWritesDefaultMethodAndEndianAndACommandWithoutMethodIsCRCCCITT() {
		CCRXConverterCRCOptionModel model = new CCRXConverterCRCOptionModel();
		model.getOutputAddress().setValue("FFFF0000");
		model.getOperationRange().setValue("0-FFFF");
		model.setupCommand();
		assertEquals("FFFF0000=0-FFFF/16-CCITT-MSB-LITTLE-4:LITTLE-2-0", model.getCommand());

		model.setCommand("FFFF0000=0-FFFF:BIG");
		assertEquals(Messages.converterOptionNameCRCtype_ccitt, model.getOperationMethod().getUIselection());
		assertEquals(Messages.converterOptionNameCRCendian_big, model.getEndian().getUIselection());
	}
}
