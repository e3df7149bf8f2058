/*
 * Tests linker handlers of the GCC core on real CDT tool options whose ids all begin with PREFIX.
 * The first test shows that the link order list is disabled while the command file overrides all
 * options. The second shows that symbol defines get their prefix only once over repeated calls.
 * The third shows that an entry added to the link order list reaches the additional input files.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.junit.jupiter.api.Test;

class LinkageOrderListApplicabilityCalculatorTest {

	private static final String PREFIX = "com.velrator.cdt.managedbuild.gcc.core.option.linker."; //$NON-NLS-1$

	/**
	 * Both the base and the derived option get the value type, so the derived option reports it
	 * without help from the base.
	 */
	private static Option option(Tool holder, String id, int type) {
		Option base = new Option(null, null, PREFIX + id, id, true);
		base.setValueType(type);
		// The derived id ends in ".1" and differs from the base id, which the handlers find it by.
		Option option = new Option(holder, base, PREFIX + id + ".1", id, false);
		option.setValueType(type);
		return option;
	}

	@Test
	void linkOrderIsDisabledWhileTheCommandFileOverridesAllOptions() throws Exception {
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		Configuration config = new Configuration(new ManagedProject(null, null) {
			@Override
			public String getName() {
				return "p"; //$NON-NLS-1$
			}
		}, toolChain, "cfg", "Debug");
		Tool linker = new Tool(toolChain, null, "linker", "linker", false);
		option(linker, "common.linkOrderUsed", IOption.BOOLEAN).setValue(true);
		Option override = option(linker, "other.commandFileOverride", IOption.ENUMERATED);
		override.setValue(PREFIX + "other.commandFileOverride.none");
		Option linkOrder = option(linker, "common.linkorder", IOption.STRING_LIST);

		LinkageOrderListApplicabilityCalculator calculator = new LinkageOrderListApplicabilityCalculator();
		assertTrue(calculator.isOptionEnabled(config, linker, linkOrder));
		// Only the override value changes between the two checks, so allOptions alone disables the
		// link order.
		override.setValue(PREFIX + "other.commandFileOverride.allOptions");
		assertFalse(calculator.isOptionEnabled(config, linker, linkOrder));
	}

	@Test
	void symbolDefinesGetTheGccPrefixOnceHoweverOftenTheCommandLineIsAsked() throws Exception {
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		Configuration config = new Configuration(new ManagedProject(null, null) {
			@Override
			public String getName() {
				return "p"; //$NON-NLS-1$
			}
		}, toolChain, "cfg", "Debug");
		Tool linker = new Tool(toolChain, null, "linker", "linker", false);
		option(linker, "common.linkUsingGcc", IOption.BOOLEAN).setValue(true);
		option(linker, "other.commandFileOverride", IOption.ENUMERATED).setValue(PREFIX + "other.commandFileOverride.none");
		Option defines = option(linker, "common.symbolDefines", IOption.STRING_LIST);
		defines.setValue(new String[] { "START=0" });

		LinkerSymbolDefinesApplicabilityCalculator calculator = new LinkerSymbolDefinesApplicabilityCalculator();
		// The second, identical call must leave the list as the first call made it, so the prefix
		// is not added twice.
		calculator.isOptionUsedInCommandLine(config, linker, defines);
		calculator.isOptionUsedInCommandLine(config, linker, defines);
		// One call adds "Wl" in front of "START=0", and the repeated call adds nothing more.
		assertArrayEquals(new String[] { "WlSTART=0" }, defines.getStringListValue());
	}

	@Test
	void fileAddedToTheLinkOrderGoesIntoTheAdditionalInputFiles() throws Exception {
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		Configuration config = new Configuration(new ManagedProject(null, null) {
			@Override
			public String getName() {
				return "p"; //$NON-NLS-1$
			}
		}, toolChain, "cfg", "Debug");
		Tool linker = new Tool(toolChain, null, "linker", "linker", false);
		Option inputs = option(linker, "common.additionalInputFiles", IOption.OBJECTS);
		inputs.setValue(new String[0]);
		Option linkOrder = option(linker, "common.linkOrderList", IOption.STRING_LIST);
		linkOrder.setValue(new String[] { "a.o" });

		LinkageOrderListValueHandler handler = new LinkageOrderListValueHandler();
		// Called while the list still holds only a.o.
		handler.isEnumValueAppropriate(config, linker, linkOrder, null, null);
		linkOrder.setValue(new String[] { "a.o", "b.o" });
		// After the list becomes a.o and b.o, only b.o, the entry added since the earlier call,
		// lands among the user objects of the additional inputs.
		handler.handleValue(config, linker, linkOrder, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertArrayEquals(new String[] { "b.o" }, inputs.getUserObjects());
	}
}
