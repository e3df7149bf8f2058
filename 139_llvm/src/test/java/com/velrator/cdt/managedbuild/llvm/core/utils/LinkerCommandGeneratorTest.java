/*
 * Checks that the linker command generator turns a list or single script option into -T arguments,
 * resolving macros through the given lambda.
 */
package com.velrator.cdt.managedbuild.llvm.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.junit.jupiter.api.Test;

class LinkerCommandGeneratorTest {

	private static Option option(int type) {
		Option option = new Option(null, null, "linker.scripts", "Scripts", false);
		option.setValueType(type);
		return option;
	}

	@Test
	void eachScriptBecomesAQuotedTArgumentWithItsMacrosResolved() throws Exception {
		Option option = option(IOption.STRING_LIST);
		// Blanks around the first entry are trimmed, the empty entry gives no argument, and a path
		// with a space gets double quotes.
		option.setValue(new String[] { " ${ProjDirPath}/link.ld ", "", "my dir/extra.ld" });
		String command = new LinkerCommandGenerator().generateCommand(option,
				name -> "ProjDirPath".equals(name) ? "/work/demo" : null);
		assertEquals("-T /work/demo/link.ld -T \"my dir/extra.ld\"", command);
	}

	@Test
	void aSingleScriptGivesOneArgumentAndAQuotedPathStaysAsItIs() throws Exception {
		Option option = option(IOption.STRING);
		// An already single-quoted path is kept as written, and the resolver returns "" for every
		// name.
		option.setValue("'my dir/a.ld'");
		assertEquals("-T 'my dir/a.ld'", new LinkerCommandGenerator().generateCommand(option, name -> ""));
	}
}
