/*
 * Checks that a CRC option model splits a command string into its address, range, method, initial
 * value and endian nodes, and that setupCommand joins those nodes back into a command. The method
 * and endian combo nodes map each UI label to its command value through the selection lists below.
 * Parts left empty drop out of the rebuilt command.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The CRC option entry: read from its command form and written back from the dialog's fields. */
class ConverterCRCOptionModelTest {

	/**
	 * The "None" method has an empty command value, which is how a command without a "/method"
	 * part maps back to it.
	 */
	private static final List<ConverterCRCOptionSelection> METHODS = List.of(new ConverterCRCOptionSelection("None", ""),
			new ConverterCRCOptionSelection("CRC-32", "CRC-32"), new ConverterCRCOptionSelection("SUM", "SUM"));
	private static final List<ConverterCRCOptionSelection> ENDIANS = List.of(new ConverterCRCOptionSelection("", ""),
			new ConverterCRCOptionSelection("Little", "LE"));

	private static ConverterCRCOptionModel model() {
		return new ConverterCRCOptionModel(new ConverterCRCOptionTextNode(), new ConverterCRCOptionTextNode(),
				new ConverterCRCOptionTextNode(), new ConverterCRCOptionComboNode(METHODS.get(0), METHODS),
				new ConverterCRCOptionComboNode(ENDIANS.get(0), ENDIANS));
	}

	@Test
	void commandIsReadIntoTheFieldsAndWrittenBackTheSame() {
		ConverterCRCOptionModel model = model();
		// The asserts below show the split: the address comes before "=", the ranges up to "/",
		// the method up to "(", the initial value inside the parentheses and the endian after ":".
		model.setCommand("2000=0-FF,100-1FF/CRC-32(FFFF):LE");
		assertEquals("2000", model.getOutputAddress().getValue());
		assertEquals("0-FF,100-1FF", model.getOperationRange().getValue());
		assertEquals("CRC-32", model.getOperationMethod().getUIselection());
		assertEquals("FFFF", model.getInitialValue().getValue());
		assertEquals("Little", model.getEndian().getUIselection());

		model.getOperationMethod().setSelectedValue("SUM");
		model.getInitialValue().setValue("");
		// Clearing the initial value drops the whole "(FFFF)" part, while the method change shows
		// as "/SUM".
		model.setupCommand();
		assertEquals("2000=0-FF,100-1FF/SUM:LE", model.getCommand());
	}

	@Test
	void optionalPartsMayBeLeftOutAndAnUnreadableCommandClearsTheFields() {
		ConverterCRCOptionModel model = model();
		model.setCommand("10=0-F");
		assertEquals("None", model.getOperationMethod().getUIselection());
		assertEquals("", model.getInitialValue().getValue());
		model.setupCommand();
		assertEquals("10=0-F", model.getCommand());

		// Without "=" the command cannot be split: both text fields are cleared, but the command
		// string is kept exactly as given.
		model.setCommand("0-F");
		assertEquals("", model.getOutputAddress().getValue());
		assertEquals("", model.getOperationRange().getValue());
		assertEquals("0-F", model.getCommand());
	}
}
