/*
 * Writes SREC files to a temporary directory and checks the -uextflDwldAddrInfo argument that
 * getGdbServerArgs builds. The argument comes from the configuration's external flash module list
 * and destination address list, which are paired by position.
 */
package com.velrator.cdt.launch.dsf.internal.gdbremote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The GDB server argument that pairs each external flash destination with its SREC start address. */
class StartupGdbServerArgsExtensionTest {

	@TempDir
	Path dir;

	/**
	 * The proxy treats each call as getAttribute(key, default) and returns the mapped list or the
	 * default.
	 */
	private static ILaunchConfiguration config(List<String> modules, List<String> destinations) {
		Map<String, Object> attributes = Map.of("com.velrator.cdt.launch.dsf.externalFlashDownloadModules", modules,
				"com.velrator.cdt.launch.dsf.externalFlashDestinationAddresses", destinations);
		return (ILaunchConfiguration) Proxy.newProxyInstance(StartupGdbServerArgsExtensionTest.class.getClassLoader(),
				new Class<?>[] { ILaunchConfiguration.class },
				(proxy, method, args) -> attributes.getOrDefault(args[0], args[1]));
	}

	/**
	 * Each file holds an S0 header followed by one record, and the extension reads the address of
	 * that record.
	 */
	private String srec(String name, String secondLine) throws Exception {
		Path file = dir.resolve(name);
		Files.writeString(file, "S00600004844521B\n" + secondLine + "\n");
		return file.toString();
	}

	@Test
	void eachModuleWithAnS1S2OrS3RecordAddsItsPair() throws Exception {
		// An SREC record carries its address after the type and byte count: 4 bytes for S3
		// (00010000), 2 for S1 (FFE0) and 3 for S2 (0A0000). The expected argument repeats these
		// digit for digit.
		String s3 = srec("a.srec", "S31500010000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEA");
		String s1 = srec("b.srec", "S113FFE0000102030405060708090A0B0C0D0E0F62");
		String s2 = srec("c.srec", "S2140A0000000102030405060708090A0B0C0D0E0FC8");
		// An S7 record carries no data, so this module and its destination 3000 are dropped, while
		// the other pairs keep their positions.
		String unknown = srec("d.srec", "S70500000000FA");

		String arg = new StartupGdbServerArgsExtension().getGdbServerArgs(
				config(List.of(s3, unknown, s1, s2), List.of("1000", "3000", "2000", "4000")));

		// The argument starts with a space, and its pairs follow module order as destination:start
		// address.
		assertEquals(" -uextflDwldAddrInfo=0x1000:0x00010000,0x2000:0xFFE0,0x4000:0x0A0000", arg);
	}

	@Test
	void noUsableModuleLeavesTheArgumentOut() throws Exception {
		String unknown = srec("d.srec", "S70500000000FA");

		assertEquals("", new StartupGdbServerArgsExtension().getGdbServerArgs(config(List.of(unknown), List.of("1000"))));
		assertEquals("", new StartupGdbServerArgsExtension().getGdbServerArgs(config(List.of(), List.of())));
	}

	@Test
	void aModuleWithoutASecondRecordIsSkipped() throws Exception {
		Path headerOnly = dir.resolve("e.srec");
		Files.writeString(headerOnly, "S00600004844521B\n");

		assertEquals("", new StartupGdbServerArgsExtension().getGdbServerArgs(config(List.of(headerOnly.toString()), List.of("1000"))));
	}
}
