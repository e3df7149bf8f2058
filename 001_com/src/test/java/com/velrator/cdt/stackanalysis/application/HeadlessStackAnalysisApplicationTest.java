/*
 * Runs the headless stack analysis application end to end on a generated two-function .sni file
 * and checks the CSV it writes next to that file. The start helper hands the application a context
 * that holds only the command line. Each test then reads the output back. Lines after the first
 * two are the function rows: row number, caller, function, callee, then address, size in bytes,
 * stack size and object file. CCallDoc's shared instance is disposed after each test so one import
 * does not carry into the next.
 */
package com.velrator.cdt.stackanalysis.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.stackanalysis.model.jcall.CCallDoc;
import com.velrator.cdt.stackanalysis.model.jcall.CCallDocTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

class HeadlessStackAnalysisApplicationTest {

	@TempDir
	Path dir;

	@AfterEach
	void dispose() {
		CCallDoc.getInstance().dispose();
	}

	/** The context Equinox hands in: the command line under "application.args". */
	private static Object start(String... args) throws Exception {
		// Only getArguments carries data; the branding getters answer null and the two callbacks
		// do nothing, so the tests depend only on the arguments and the files written.
		return new HeadlessStackAnalysisApplication().start(new IApplicationContext() {
			@Override
			public Map<String, Object> getArguments() {
				return Map.of("application.args", args);
			}

			@Override
			public void applicationRunning() {
			}

			@Override
			public String getBrandingApplication() {
				return null;
			}

			@Override
			public String getBrandingName() {
				return null;
			}

			@Override
			public String getBrandingDescription() {
				return null;
			}

			@Override
			public String getBrandingId() {
				return null;
			}

			@Override
			public String getBrandingProperty(String key) {
				return null;
			}

			@Override
			public Bundle getBrandingBundle() {
				return null;
			}

			@Override
			public void setResult(Object result, IApplication application) {
			}
		});
	}

	@Test
	void leavesNonDisplayModulesOutOfTheRows() throws Exception {
		Path sni = dir.resolve("app.sni");
		Files.write(sni, CCallDocTest.twoFunctionSni());
		Path lib = dir.resolve("lib.csv");
		// The Display Module section is empty and "sub" sits under Non Display Module, so sub must
		// be dropped from the rows.
		Files.writeString(lib, "[Display Module]\n[Non Display Module]\nsub\n");

		// No -calculateMaxStackSizeInclude argument is given, so the first line reports that the
		// maximum stack size is not shown.
		start("-userLB=" + lib, "-ccInput=" + sni);

		// The output name comes from the input: app.sni in the same folder yields
		// app_StackAnalysis.csv.
		List<String> lines = Files.readAllLines(dir.resolve("app_StackAnalysis.csv"), StandardCharsets.UTF_8);
		assertEquals("Maximum stack size not shown,,,,,,,,,", lines.get(0));
		// Only main's row is left, and its callee column is empty because sub was removed; 64 is
		// main's size of 0x40 bytes.
		assertEquals(List.of("0,,main ( 16 bytes ),,{} ,------,0x1000  ,64,16,a.obj"), lines.subList(2, lines.size()));
	}

	@Test
	void quotesFunctionNamesThatHoldCommas() throws Exception {
		Path sni = dir.resolve("app.sni");
		// "_f__Fii" decodes to "f(int, int)", whose comma forces the whole caption into double
		// quotes.
		Files.write(sni, CCallDocTest.twoFunctionSni("_f__Fii", "sub"));

		start("-ccInput=" + sni);

		List<String> lines = Files.readAllLines(dir.resolve("app_StackAnalysis.csv"), StandardCharsets.UTF_8);
		assertEquals("0,,\"f(int, int) ( 16 bytes )\",sub ( 8 bytes ),{} ,------,0x1000  ,64,16,a.obj", lines.get(2));
	}

	@Test
	void keepsARowForEachFunctionOfTheSameName() throws Exception {
		byte[] data = CCallDocTest.twoFunctionSni("f", "f");
		// The last entry is eight 4-byte words (32 bytes), so length minus 16 lands on its fifth
		// word, the stack size, which goes from 8 to 16.
		data[data.length - 16] = 16; // the callee's stack size, so both captions match
		Path sni = dir.resolve("app.sni");
		Files.write(sni, data);

		start("-ccInput=" + sni);

		List<String> lines = Files.readAllLines(dir.resolve("app_StackAnalysis.csv"), StandardCharsets.UTF_8);
		// Both rows survive even though name and caption match; only their addresses, 0x1000 and
		// 0x1100, tell them apart.
		assertEquals(List.of("0,,f ( 16 bytes ),f ( 16 bytes ),{} ,------,0x1000  ,64,16,a.obj",
				"1,f ( 16 bytes ),f ( 16 bytes ),,{} ,------,0x1100  ,32,16,a.obj"), lines.subList(2, lines.size()));
	}
}
