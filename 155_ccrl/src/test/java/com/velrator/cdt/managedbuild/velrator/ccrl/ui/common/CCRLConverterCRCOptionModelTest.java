package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The CC-RL CRC entry: its own methods and endians, and the choices a new entry starts with. */
class CCRLConverterCRCOptionModelTest {

	@Test
	void newEntryWritesTheDefaultEndianAndNoMethodAndCommandsMapToCCRLChoices() {
		CCRLConverterCRCOptionModel model = new CCRLConverterCRCOptionModel();
		model.getOutputAddress().setValue("1FF00");
		model.getOperationRange().setValue("0-FFFF");
		model.setupCommand();
		assertEquals("1FF00=0-FFFF:LITTLE-2-0", model.getCommand());

		model.setCommand("1FF00=0-FFFF/32-ETHERNET(FFFFFFFF):BIG-4-0");
		assertEquals(Messages.converterOptionNameCRCtype_32Ethernet, model.getOperationMethod().getUIselection());
		assertEquals(Messages.converterOptionNameCRCendian_big4, model.getEndian().getUIselection());
	}
}
