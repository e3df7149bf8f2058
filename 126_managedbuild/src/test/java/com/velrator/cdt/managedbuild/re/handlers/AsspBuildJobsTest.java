/*
 * Tests the ASSP tool chain's option handlers, build macros, command generators and device lookups
 * against java.lang.reflect.Proxy objects that share two maps. The options map holds each option
 * by super class id, and both the tool chain and every tool answer lookups from it. The written
 * map records every value put through IOption.setValue or IConfiguration.setOption. Each test
 * first registers the options it needs, then runs a handler or generator, then reads written or
 * the result.
 */
package com.velrator.cdt.managedbuild.re.handlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FamilyGcc;
import com.velrator.cdt.managedbuild.re.utils.ConfigurationBuildMacroSupplier;
import com.velrator.cdt.managedbuild.re.utils.LinkerCommandGenerator;
import com.velrator.cdt.managedbuild.re.utils.LinkerCommandLineGenerator;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.junit.jupiter.api.Test;

import projgen.BuilderOptions;

/** The ASSP tool chain's handlers, macros and command generators, run against recording proxies. */
class AsspBuildJobsTest {

	/**
	 * The id prefix of the GNU Arm cross options that the macro supplier reads in
	 * toolchainMacrosComeFromTheToolchainOptions.
	 */
	private static final String ILG = "ilg.gnuarmeclipse.managedbuild.cross.option.";

	/** Options by super class id, and the last value written into each option. */
	private final Map<String, IOption> options = new HashMap<>();
	/**
	 * Keyed by option proxy; this works because the proxies compare and hash by identity.
	 */
	private final Map<IOption, Object> written = new HashMap<>();
	/**
	 * Two separate linker tools, so the archive-path test can show that both receive a value.
	 */
	private final ITool linkerC = tool();
	private final ITool linkerCpp = tool();
	/**
	 * getToolsBySuperClassId returns linkerCpp for any id ending in "cpp" and linkerC otherwise.
	 * Every other method returns null, which throws NullPointerException if that method has a
	 * primitive return type.
	 */
	private final IToolChain toolchain = proxy(IToolChain.class, (m, a) -> {
		if ("getOptionBySuperClassId".equals(m)) return options.get(a[0]);
		if ("getToolsBySuperClassId".equals(m))
			return new ITool[] { ((String) a[0]).endsWith("cpp") ? linkerCpp : linkerC };
		return null;
	});
	/**
	 * setOption stores args[2], the value, under args[1], the option, so values written through
	 * the configuration land in the same map as those written through setValue.
	 */
	private final IConfiguration config = proxy(IConfiguration.class, (m, a) -> {
		if ("getToolChain".equals(m)) return toolchain;
		if ("setOption".equals(m)) written.put((IOption) a[1], a[2]);
		return null;
	});

	/**
	 * Receives the method name and the raw arguments; the arguments are null for a method without
	 * parameters.
	 */
	interface Call { Object on(String method, Object[] args); }

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Call call) {
		// equals, hashCode and toString are answered here by identity and type name, so proxies
		// work as map keys and never reach the Call.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> "equals".equals(m.getName()) ? (Object) (p == a[0])
						: "hashCode".equals(m.getName()) ? (Object) System.identityHashCode(p)
						: "toString".equals(m.getName()) ? type.getSimpleName() : call.on(m.getName(), a));
	}

	/**
	 * Every tool answers option lookups from the one shared options map, so an option registered
	 * once is visible in each tool and in the tool chain.
	 */
	private ITool tool() {
		return proxy(ITool.class, (m, a) -> "getOptionBySuperClassId".equals(m) ? options.get(a[0]) : null);
	}

	/** An option with a value, the command of its value (enumerated) and its own command (boolean). */
	private IOption option(String id, int type, Object value, String command) {
		// The one-element array lets the lambda refer to the proxy before it exists. self[0] is
		// filled once newProxyInstance returns, which is before any setValue can run.
		IOption[] self = new IOption[1];
		self[0] = proxy(IOption.class, (m, a) -> switch (m) {
			case "getValueType", "getBasicValueType" -> type;
			case "getValue", "getStringValue", "getSelectedEnum" -> value;
			case "getStringListValue" -> value;
			// Only Boolean.TRUE reads as true; null or any other value reads as false.
			case "getBooleanValue" -> Boolean.TRUE.equals(value);
			case "getEnumCommand", "getCommand" -> command;
			case "setValue" -> { written.put(self[0], a[0]); yield null; }
			default -> null;
		});
		// Registering a second option under the same id replaces the first, which is how
		// libraryTypeSetsTheArchivePathOfBothLinkers switches to a pre-built library.
		options.put(id, self[0]);
		return self[0];
	}

	@Test
	void libraryTypeSetsTheArchivePathOfBothLinkers() {
		IOption archC = option("com.velrator.cdt.managedbuild.assp.archives.includePath", IOption.LIBRARY_PATHS, null, null);
		IOption archCpp = option("com.velrator.cdt.managedbuild.assp.archives.cpp.includePath", IOption.LIBRARY_PATHS, null, null);
		IOption type = option("libraryType", IOption.ENUMERATED, "x.libraryType.projectBuilt", null);
		LinkerArchivePathValueHandler handler = new LinkerArchivePathValueHandler();

		// An apply event with a project-built library writes the quoted "${CWD}" path into the
		// archive path of both linkers.
		handler.handleValue(config, toolchain, type, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertArrayEquals(new String[] { "\"${CWD}\"" }, (String[]) written.get(archC));
		assertArrayEquals(new String[] { "\"${CWD}\"" }, (String[]) written.get(archCpp));

		// Other events leave the paths alone; a pre-built library clears them.
		written.clear();
		handler.handleValue(config, toolchain, type, null, IManagedOptionValueHandler.EVENT_OPEN);
		assertTrue(written.isEmpty());
		option("libraryType", IOption.ENUMERATED, "x.libraryType.preBuilt", null);
		// The option is fetched again because the call above replaced the earlier libraryType
		// option in the map.
		handler.handleValue(config, toolchain, options.get("libraryType"), null, IManagedOptionValueHandler.EVENT_APPLY);
		// A pre-built library writes an empty array, clearing the path instead of leaving the old
		// one.
		assertArrayEquals(new String[0], (String[]) written.get(archC));
	}

	@Test
	void stackUsageAcceptsUpToEightHexDigitsAndRollsBackOtherwise() {
		WarnStackUsageValueHandler handler = new WarnStackUsageValueHandler();
		IOption stack = option("stack", IOption.STRING, " 1F4 ", null);
		// The value " 1F4 " is trimmed before it is checked and written back.
		handler.handleValue(config, toolchain, stack, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals("1F4", written.get(stack));

		IOption bad = option("stack", IOption.STRING, "123456789", null);
		// Nine hex digits is one more than the eight allowed, so the handler writes back the last
		// value it accepted, "1F4". It wrote that value from another option, so the handler
		// instance itself keeps it.
		handler.handleValue(config, toolchain, bad, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals("1F4", written.get(bad));
		assertFalse(handler.isHexValue("12G4"));
	}

	@Test
	void stackUsageIsCopiedAsDecimalAndNeverOnTheCommandLine() {
		// Registered under the id the calculator looks up, so the decimal copy can be read from
		// written.
		IOption decimal = option("com.velrator.cdt.managedbuild.gcc.core.option.debug.stackSizeInDecimal", IOption.STRING, "", null);
		ITool compiler = tool();
		IOption hex = option("hex", IOption.STRING, "FFFFFFFF", null);
		// "FFFFFFFF" is 16^8 - 1 = 4294967295, the largest value that eight digits allow; it still
		// converts to decimal, and the hex option itself stays off the command line.
		assertFalse(new WarnStackUsageApplicabilityCalculator().isOptionUsedInCommandLine(config, compiler, hex));
		assertEquals("4294967295", written.get(decimal));
	}

	@Test
	void toolchainMacrosComeFromTheToolchainOptions() throws Exception {
		ConfigurationBuildMacroSupplier supplier = new ConfigurationBuildMacroSupplier();
		option(ILG + "command.c", IOption.STRING, "gcc", null);
		option(ILG + "arm.target.family", IOption.ENUMERATED, "m4", "-mcpu=cortex-m4");
		option(ILG + "arm.target.endianness", IOption.ENUMERATED, "little", "-mlittle-endian");
		option(ILG + "optimization.level", IOption.ENUMERATED, "size", "-Os");
		option(ILG + "optimization.signedchar", IOption.BOOLEAN, Boolean.TRUE, "-fsigned-char");
		option(ILG + "optimization.messagelength", IOption.BOOLEAN, Boolean.FALSE, "-fmessage-length=0");

		assertEquals("gcc", supplier.getMacro("cross_c", config, null).getStringValue());
		// The commands follow AsspOption's order: family, endianness, optimization level, then the
		// signed-char switch. Architecture, instruction set and FPU options are not registered and
		// drop out, and message length is FALSE and adds nothing.
		assertEquals("-mcpu=cortex-m4 -mlittle-endian -Os -fsigned-char",
				supplier.getMacro("cross_toolchain_flags", config, null).getStringValue());
		// A command macro whose option is missing, and an unknown name, give no macro.
		assertNull(supplier.getMacro("cross_cpp", config, null));
		assertNull(supplier.getMacro("other", config, null));
	}

	@Test
	void linkerScriptsBecomeQuotedDashTArguments() {
		IOption scripts = option("scripts", IOption.STRING_LIST, new String[] { "a b.ld", "", " c.ld " }, null);
		// "a b.ld" holds a space and is quoted, the empty entry is skipped, and " c.ld " is
		// trimmed; each kept script gets its own -T.
		assertEquals("-T \"a b.ld\" -T c.ld", new LinkerCommandGenerator().generateCommand(scripts, null));
		// A string already in single quotes is returned unchanged, not quoted a second time.
		assertEquals("'x y'", LinkerCommandGenerator.quoteWhitespaces("'x y'"));
	}

	@Test
	void anEmptyLinkerScriptGivesNoDashT() {
		IOption script = option("script", IOption.STRING, "", null);
		// An empty script string gives an empty command rather than a bare -T.
		assertEquals("", new LinkerCommandGenerator().generateCommand(script, null));
	}

	@Test
	void linkerInputsWithoutLibraryGeneratorOutputsAreKept() {
		// tool() answers every option lookup with null, so no library generator output exists and
		// both objects stay in the inputs.
		IManagedCommandLineInfo info = new LinkerCommandLineGenerator().generateCommandLineInfo(tool(), "gcc",
				new String[0], "-o", "", "a.elf", new String[] { "a.o", "b.o" }, "${INPUTS}");
		assertTrue(info.getInputs().contains("b.o"));
	}

	@Test
	void deviceFamilyMapsToItsOptionValue() throws Exception {
		// The upper-case name still finds its entry, and findPrefixAndValue returns the full
		// option value id.
		assertEquals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m33",
				FamilyGcc.findPrefixAndValue("CORTEX-M33"));
		// A family name with no entry raises EnumValueException rather than returning null.
		assertThrows(EnumValueException.class, () -> FamilyGcc.findValue("cortex-m7"));
	}

	@Test
	void deviceOptionsDecideWhichToolchainsAProjectMayUse() throws Exception {
		// With no device options at all, GCC counts as supported.
		assertTrue(AsspToolchainCalculator.supportsGcc(null));
		Map<String, BuilderOptions> device = Map.of(".supportsGcc", builderOption("FALSE"), ".supportsIar",
				builderOption("maybe"));
		// "FALSE" is read as false, and "maybe", which is neither value, raises
		// EnumValueException.
		assertFalse(AsspToolchainCalculator.supportsGcc(device));
		assertThrows(EnumValueException.class, () -> AsspToolchainCalculator.supportsIar(device));
	}

	private static BuilderOptions builderOption(String value) {
		// Only getValue answers; every other BuilderOptions method returns null.
		return proxy(BuilderOptions.class, (m, a) -> "getValue".equals(m) ? value : null);
	}
}
