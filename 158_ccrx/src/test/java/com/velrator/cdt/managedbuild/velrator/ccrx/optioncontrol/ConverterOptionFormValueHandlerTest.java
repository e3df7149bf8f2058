/*
 * Checks that the converter's output-form value handler, on an open event with the form set to
 * none, leaves the division output list as it was. A minimal toolchain, configuration and
 * converter tool are built in memory to carry the two options.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.junit.jupiter.api.Test;

class ConverterOptionFormValueHandlerTest {

	private static final String PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option."; //$NON-NLS-1$

	@Test
	void noneFormLeavesTheDivisionListAsItIs() throws Exception {
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false); //$NON-NLS-1$ //$NON-NLS-2$
		// The configuration needs a managed project, and the anonymous one gives it the name p.
		Configuration config = new Configuration(new ManagedProject(null, null) {
			@Override
			public String getName() {
				return "p"; //$NON-NLS-1$
			}
		}, toolChain, "cfg", "Debug"); //$NON-NLS-1$ //$NON-NLS-2$
		Tool converter = new Tool(toolChain, null, "converter", "Converter", false); //$NON-NLS-1$ //$NON-NLS-2$
		Option division = new Option(converter, null, PREFIX + "divisionOutput", "divisionOutput", false); //$NON-NLS-1$ //$NON-NLS-2$
		division.setValueType(IOption.STRING_LIST);
		// One division entry: an output name with the range 0-FF after '='.
		division.setValue(new String[] { "out=0-FF" }); //$NON-NLS-1$
		Option form = new Option(converter, null, PREFIX + "typeOFOutputFile", "typeOFOutputFile", false); //$NON-NLS-1$ //$NON-NLS-2$
		form.setValueType(IOption.ENUMERATED);
		form.setValue(PREFIX + "typeOFOutputFile.none"); //$NON-NLS-1$

		// EVENT_OPEN with an empty extra argument; the handler is given the form option, not the
		// division list.
		new ConverterOptionFormValueHandler().handleValue(config, converter, form, "", IManagedOptionValueHandler.EVENT_OPEN); //$NON-NLS-1$

		assertArrayEquals(new String[] { "out=0-FF" }, division.getStringListValue()); //$NON-NLS-1$
	}
}
