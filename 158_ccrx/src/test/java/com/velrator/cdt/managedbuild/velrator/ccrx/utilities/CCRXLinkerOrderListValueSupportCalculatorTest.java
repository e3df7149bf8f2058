/*
 * Checks how the linker order calculator writes a compiler object on a first build: 1st is put
 * after the leading folder only.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CCRXLinkerOrderListValueSupportCalculatorTest {

	@Test
	void firstBuildMovesOnlyTheLeadingFolderOfACompilerObject() {
		String object = "." + File.separator + "src" + File.separator + ".." + File.separator + "lib" + File.separator + "a.obj"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		CCRXLinkerOrderListValueSupportCalculator calculator = new CCRXLinkerOrderListValueSupportCalculator(null, false);
		// The object is listed among the compiler objects of the link order data.
		calculator.linkOrderInit.setObjectCompiler(new ArrayList<>(List.of(object)));
		StringBuilder command = new StringBuilder();

		calculator.modifiedCSourceMapBuildForEachFile(object, command);

		// ./src/../lib/a.obj becomes -input=./1st/src/../lib/a.obj followed by a newline, and the
		// later .. and lib are left as they are.
		assertEquals("-input=." + File.separator + "1st" + File.separator + "src" + File.separator + ".." + File.separator + "lib" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ File.separator + "a.obj\n", command.toString()); //$NON-NLS-1$
	}
}
