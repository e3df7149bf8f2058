/*
 * Checks that ObjcopyNameProvider gives one output name, the artifact base name macro followed by
 * an extension chosen from the selected outformat value. With no outformat option, or with a value
 * it does not map, the extension is "unknown".
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

class ObjcopyNameProviderTest {

	private static final String OUTFORMAT = "com.velrator.cdt.managedbuild.gcc.core.option.objcopy.general.outformat";

	private static String outputName(Tool tool) {
		// Passes no primary inputs; the name comes from the tool's options alone.
		IPath[] names = new ObjcopyNameProvider().getOutputNames(tool, new IPath[0]);
		assertEquals(1, names.length);
		return names[0].toString();
	}

	@Test
	void extensionFollowsTheSelectedOutputFormat() throws Exception {
		Tool tool = new Tool(new ToolChain(null, null, "tc", "tc", false), null, "objcopy", "objcopy", false);
		assertEquals("${BuildArtifactFileBaseName}.unknown", outputName(tool));

		Option base = new Option(null, null, OUTFORMAT, "format", true);
		base.setValueType(IOption.ENUMERATED);
		Option format = new Option(tool, base, OUTFORMAT + ".42", "format", false);
		// srec maps to mot, symbolsrec to itself, binary to bin and iHex to ihex, while elf falls
		// to unknown.
		String[][] cases = { { OUTFORMAT + ".srec", "mot" }, { OUTFORMAT + ".symbolsrec", "symbolsrec" },
				{ OUTFORMAT + ".binary", "bin" }, { OUTFORMAT + ".iHex", "ihex" }, { OUTFORMAT + ".elf", "unknown" } };
		for (String[] c : cases) {
			format.setValue(c[0]);
			// The option value is the message, so a failure shows which format broke.
			assertEquals("${BuildArtifactFileBaseName}." + c[1], outputName(tool), c[0]);
		}
	}
}
