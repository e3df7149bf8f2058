package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.stackanalysis.model.jcall.CCallDocTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the headless stack analysis through the README's start command. */
class StackAnalysisStartTest {

	private static final String APPLICATION = "com.velrator.cdt.stackanalysis.model.application"; //$NON-NLS-1$

	@TempDir
	Path dir;

	/** Starts the program with the stack analysis application and returns what it printed. */
	private String run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("python3", "start.py", "-data", dir.resolve("ws").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-application", APPLICATION)); //$NON-NLS-1$
		cmd.addAll(List.of(args));
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the application ended"); //$NON-NLS-1$
		assertEquals(0, p.exitValue());
		return Files.readString(out, StandardCharsets.UTF_8);
	}

	@Test
	void writesTheAnalysisCsvBesideTheInput() throws Exception {
		Path sni = dir.resolve("app.sni"); //$NON-NLS-1$
		Files.write(sni, CCallDocTest.twoFunctionSni());
		Path lib = dir.resolve("lib.csv"); //$NON-NLS-1$
		Files.writeString(lib, "[Display Module]\nsub,0x40\n"); //$NON-NLS-1$

		run("-ccInput=" + sni, "-userLB=" + lib, "-calculateMaxStackSizeInclude=Callee"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// main (16 bytes) calls sub, whose stack the user library sets to 64
		assertEquals(List.of("Maximum stack size including callees,,,,,,,,,", //$NON-NLS-1$
				"#,Caller functions,Function,Callee functions,,Attribute,Address,Size,Stack size,Source", //$NON-NLS-1$
				"0,,main ( 80 bytes ),sub ( 64 bytes ),{} ,------,0x1000  ,64,16,a.obj", //$NON-NLS-1$
				"1,main ( 80 bytes ),sub ( 64 bytes ),,{} ,------,0x1100  ,32,64,a.obj"), //$NON-NLS-1$
				Files.readAllLines(dir.resolve("app_StackAnalysis.csv"), StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	@Test
	void reportsAnUnreadableInputAndAnalysesTheOthers() throws Exception {
		Path bad = dir.resolve("bad.sni"); //$NON-NLS-1$
		Files.writeString(bad, "not a stack file"); //$NON-NLS-1$
		Path good = dir.resolve("good.sni"); //$NON-NLS-1$
		Files.write(good, CCallDocTest.twoFunctionSni());

		String printed = run("-ccInput=" + bad + "," + good); //$NON-NLS-1$ //$NON-NLS-2$

		assertTrue(printed.contains("Cannot import file: " + bad), printed); //$NON-NLS-1$
		assertFalse(Files.exists(dir.resolve("bad_StackAnalysis.csv"))); //$NON-NLS-1$
		assertEquals("Maximum stack size not shown,,,,,,,,,", //$NON-NLS-1$
				Files.readAllLines(dir.resolve("good_StackAnalysis.csv"), StandardCharsets.UTF_8).get(0)); //$NON-NLS-1$
	}
}
