/*
 * Checks how command-line arguments are read. Group arguments of the form "-group=paths" yield
 * only existing files of that group's kind, and the first -calculateMaxStackSizeInclude argument
 * picks the stack size mode.
 */
package com.velrator.cdt.stackanalysis.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StackAnalysisUtilitiesTest {

	@TempDir
	Path dir;

	private String file(String name) throws Exception {
		return Files.createFile(dir.resolve(name)).toString();
	}

	@Test
	void splitsGroupArgumentsIntoExistingFilesOfTheirKind() throws Exception {
		String a = file("a.csv");
		String b = file("b.CSV");
		String comma = file("x,y.csv");
		String sni = file("app.sni");
		// The gone.csv path does not exist and app.sni is not a .csv, so neither is listed for
		// userLB. b.CSV is listed, so the extension check ignores case. A later -userLB naming
		// "x,y.csv" is kept whole, and the null entry is skipped.
		String[] args = { "-userLB=" + a + "," + dir.resolve("gone.csv") + "," + b + "," + sni,
				"-ccInput=" + sni, "-userLB=" + comma, null };

		assertEquals(List.of(a, b, comma), StackAnalysisUtilities.getFilesByGroup(args, "userLB"));
		assertEquals(List.of(sni), StackAnalysisUtilities.getFilesByGroup(args, "ccInput"));
	}

	@Test
	void picksStackSizeModeFromFirstArgument() {
		// Lowercase "callee" and capitalised "Caller" both match, and only the first mode argument
		// counts.
		assertEquals(ShowMaxStackSizeInclude.CALLEES, StackAnalysisUtilities
				.getStackSizeType(new String[] { "-calculateMaxStackSizeInclude=callee", "-calculateMaxStackSizeInclude=Caller" }));
		assertEquals(ShowMaxStackSizeInclude.CALLERS,
				StackAnalysisUtilities.getStackSizeType(new String[] { "-ccInput=a.sni", "-calculateMaxStackSizeInclude=Caller" }));
		// A value other than callee or caller, such as "Both", and an empty argument list both
		// give NONE.
		assertEquals(ShowMaxStackSizeInclude.NONE,
				StackAnalysisUtilities.getStackSizeType(new String[] { "-calculateMaxStackSizeInclude=Both" }));
		assertEquals(ShowMaxStackSizeInclude.NONE, StackAnalysisUtilities.getStackSizeType(new String[0]));
	}
}
