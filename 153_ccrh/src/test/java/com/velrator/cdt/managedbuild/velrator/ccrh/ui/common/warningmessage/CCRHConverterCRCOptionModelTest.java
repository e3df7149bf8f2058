package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;

import org.junit.jupiter.api.Test;

/** The CC-RH CRC entry: the choices a new entry starts with, and an endian left out of a command. */
class CCRHConverterCRCOptionModelTest {

	@Test
	void newEntryWritesTheEthernetMethodAndNoEndianAndACommandWithoutEndianKeepsItOmitted() {
		CCRHConverterCRCOptionModel model = new CCRHConverterCRCOptionModel();
		model.getOutputAddress().setValue("FFE00");
		model.getOperationRange().setValue("0-FFFF");
		model.setupCommand();
		assertEquals("FFE00=0-FFFF/32-ETHERNET", model.getCommand());

		model.setCommand("FFE00=0-FFFF/CCITT");
		assertEquals(Messages.converterOptionNameCRCtype_ccitt, model.getOperationMethod().getUIselection());
		assertEquals(Messages.converterOptionNameCRCendian_omitted, model.getEndian().getUIselection());
	}
}
