/*
 * Checks the CCRX import helpers against options built by hand on Tool and Configuration objects
 * that have no plug-in behind them. Each test makes the options a helper is expected to find, runs
 * that helper on a command-line fragment, and reads the option values back. The ROM and end-record
 * tests share one parentless tool, while the CRC test builds its own configuration, tool chain and
 * converter so the helper can reach the converter from the configuration alone.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class CCRXCSImportCommandTest {

	/**
	 * Every option id and expected enumeration value here is this prefix plus a short name.
	 */
	private static final String PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx."; //$NON-NLS-1$

	/**
	 * Tool with no parent, handed to the ROM and end-record helpers, which must find the options
	 * that option() makes on it.
	 */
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

		// The list after -rom= is split at commas, so D=R and D_1=R_1 become two list entries, and
		// the whole fragment is recorded once in handled.
		CCRXCSImportCommand.processLinkerRomOpt(null, tool, "-rom=D=R,D_1=R_1", handled); //$NON-NLS-1$

		assertArrayEquals(new String[] { "D=R", "D_1=R_1" }, rom.getStringListValue()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("-rom=D=R,D_1=R_1"), handled); //$NON-NLS-1$
	}

	@Test
	void endRecordMapsOnlyKnownRecordTypes() throws Exception {
		Option endRecord = option("converter.option.endRecord", IOption.ENUMERATED); //$NON-NLS-1$
		// Starting from 16Bites shows that the S8 call changes the selection.
		endRecord.setValue(PREFIX + "converter.option.endRecord.16Bites"); //$NON-NLS-1$

		CCRXCSImportCommand.processConverterEndRecordOpt(null, tool, "S8"); //$NON-NLS-1$
		assertEquals(PREFIX + "converter.option.endRecord.24Bites", endRecord.getSelectedEnum()); //$NON-NLS-1$

		// s5 leaves the 24Bites selection from the S8 call unchanged.
		CCRXCSImportCommand.processConverterEndRecordOpt(null, tool, "s5"); //$NON-NLS-1$
		assertEquals(PREFIX + "converter.option.endRecord.24Bites", endRecord.getSelectedEnum()); //$NON-NLS-1$
	}

	@Test
	void leftoverOptimizeIsDroppedOnlyWhenTheLinkerHasNone() {
		List<String> unhandled = new ArrayList<>(Arrays.asList("-optimize=speed", "-nologo")); //$NON-NLS-1$ //$NON-NLS-2$
		// The linker list holds -Optimize=short_format, which differs in case from the leftover,
		// yet it counts as a linker optimize and the leftover stays.
		CCRXCSImportSpecialOption.removeLinkerOptimizeOpt(unhandled, List.of("-Optimize=short_format")); //$NON-NLS-1$
		assertEquals(List.of("-optimize=speed", "-nologo"), unhandled); //$NON-NLS-1$ //$NON-NLS-2$

		// With no optimize in the linker list, -optimize=speed is removed and -nologo stays.
		CCRXCSImportSpecialOption.removeLinkerOptimizeOpt(unhandled, List.of("-nologo")); //$NON-NLS-1$
		assertEquals(List.of("-nologo"), unhandled); //$NON-NLS-1$
	}

	@Test
	void upperCrcKeepsTheTypeAfterTheInitialValue() throws Exception {
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false); //$NON-NLS-1$ //$NON-NLS-2$
		// ManagedProject needs an owning resource, so this proxy answers getName with demo and
		// returns null from every other method.
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null); //$NON-NLS-1$ //$NON-NLS-2$
		Configuration config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug"); //$NON-NLS-1$ //$NON-NLS-2$
		// The converter is made under the configuration's tool chain with the base.converter id,
		// and the helper is given only the configuration.
		Tool converter = new Tool(toolChain, null, PREFIX + "base.converter", "Converter", false); //$NON-NLS-1$ //$NON-NLS-2$
		for (String id : new String[] { "crcOption", "crcMode" }) { //$NON-NLS-1$ //$NON-NLS-2$
			new Option(converter, null, PREFIX + "converter.option." + id, id, false).setValueType(IOption.BOOLEAN); //$NON-NLS-1$
		}
		for (String id : new String[] { "crcOutput", "crcInitialValue" }) { //$NON-NLS-1$ //$NON-NLS-2$
			new Option(converter, null, PREFIX + "converter.option." + id, id, false).setValueType(IOption.STRING); //$NON-NLS-1$
		}
		new Option(converter, null, PREFIX + "converter.option.crcType", "crcType", false).setValueType(IOption.ENUMERATED); //$NON-NLS-1$ //$NON-NLS-2$
		Option target = new Option(converter, null, PREFIX + "converter.option.crcTarget", "crcTarget", false); //$NON-NLS-1$ //$NON-NLS-2$
		target.setValueType(IOption.STRING_LIST);

		// In -CRc=1000=0-FFF(0)/16 the range 0-FFF becomes the only crcTarget entry, and the /16
		// after the (0) initial value selects crcType.16; the mixed-case -CRc is still handled.
		CCRXCSImportCommand.processLinkerCRCOpt(config, "-CRc=1000=0-FFF(0)/16", new ArrayList<>()); //$NON-NLS-1$

		assertEquals(PREFIX + "converter.option.crcType.16", //$NON-NLS-1$
				converter.getOptionBySuperClassId(PREFIX + "converter.option.crcType").getSelectedEnum()); //$NON-NLS-1$
		assertArrayEquals(new String[] { "0-FFF" }, target.getStringListValue()); //$NON-NLS-1$
	}
}
