package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.junit.jupiter.api.Test;

class CCRXCSImportCommandTest {

	private static final String PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx."; //$NON-NLS-1$

	private final Tool tool = new Tool(null, null, "tool", "Tool", false); //$NON-NLS-1$ //$NON-NLS-2$

	private Option option(String id, int valueType) {
		Option option = new Option(tool, null, PREFIX + id, id, false);
		option.setValueType(valueType);
		return option;
	}

	@Test
	void romOptionBecomesListAndIsMarkedHandled() throws Exception {
		Option rom = option("linker.option.rom", IOption.STRING_LIST); //$NON-NLS-1$
		List<String> handled = new ArrayList<>();

		CCRXCSImportCommand.processLinkerRomOpt(null, tool, "-rom=D=R,D_1=R_1", handled); //$NON-NLS-1$

		assertArrayEquals(new String[] { "D=R", "D_1=R_1" }, rom.getStringListValue()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("-rom=D=R,D_1=R_1"), handled); //$NON-NLS-1$
	}

	@Test
	void endRecordMapsOnlyKnownRecordTypes() throws Exception {
		Option endRecord = option("converter.option.endRecord", IOption.ENUMERATED); //$NON-NLS-1$
		endRecord.setValue(PREFIX + "converter.option.endRecord.16Bites"); //$NON-NLS-1$

		CCRXCSImportCommand.processConverterEndRecordOpt(null, tool, "S8"); //$NON-NLS-1$
		assertEquals(PREFIX + "converter.option.endRecord.24Bites", endRecord.getSelectedEnum()); //$NON-NLS-1$

		CCRXCSImportCommand.processConverterEndRecordOpt(null, tool, "s5"); //$NON-NLS-1$
		assertEquals(PREFIX + "converter.option.endRecord.24Bites", endRecord.getSelectedEnum()); //$NON-NLS-1$
	}

	@Test
	void leftoverOptimizeIsDroppedOnlyWhenTheLinkerHasNone() {
		List<String> unhandled = new ArrayList<>(Arrays.asList("-optimize=speed", "-nologo")); //$NON-NLS-1$ //$NON-NLS-2$
		CCRXCSImportSpecialOption.removeLinkerOptimizeOpt(unhandled, List.of("-Optimize=short_format")); //$NON-NLS-1$
		assertEquals(List.of("-optimize=speed", "-nologo"), unhandled); //$NON-NLS-1$ //$NON-NLS-2$

		CCRXCSImportSpecialOption.removeLinkerOptimizeOpt(unhandled, List.of("-nologo")); //$NON-NLS-1$
		assertEquals(List.of("-nologo"), unhandled); //$NON-NLS-1$
	}
}
