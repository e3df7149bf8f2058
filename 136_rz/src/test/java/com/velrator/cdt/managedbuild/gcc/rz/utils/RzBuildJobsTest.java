/*
 * Checks the RZ build macros, the configuration set-up helpers, a link-order value handler and two
 * upgrader parsers against dynamic proxies that stand in for the managed build model. The options,
 * tools and written maps are the shared state: option() registers an option proxy under its id and
 * records each setValue into written, and tool() registers a tool proxy that reads options from
 * the same map. The toolchain and config proxies resolve options and tools through these maps at
 * call time, so something registered after the config exists is still found. JUnit Jupiter builds
 * a new instance for each test method by default, so every test starts with empty maps.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasFactory;
import com.velrator.cdt.managedbuild.gcc.rz.handlers.LinkageOrderListValueHandler;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzResourceOptionParser;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.junit.jupiter.api.Test;

/** The RZ tool chain's build macros and configuration set-up, run against recording proxies. */
class RzBuildJobsTest {

	/**
	 * Prefix joined with a suffix to form the option ids that the macro supplier asks the tool
	 * chain for, e.g. ILG + "command.prefix".
	 */
	private static final String ILG = "ilg.gnuarmeclipse.managedbuild.cross.option.";

	/** Options by super class id, tools by super class id, and the last value written into each option. */
	private final Map<String, IOption> options = new HashMap<>();
	private final Map<String, ITool> tools = new HashMap<>();
	/**
	 * Keyed by the option proxy itself, which hashes and compares by identity (see proxy). Two
	 * options registered under one id are therefore separate keys here.
	 */
	private final Map<IOption, Object> written = new HashMap<>();
	private final IToolChain toolchain = proxy(IToolChain.class, (m, a) -> {
		if ("getOptionBySuperClassId".equals(m)) return options.get(a[0]);
		if ("getToolsBySuperClassId".equals(m)) return toolsOf((String) a[0]);
		return null;
	});
	/**
	 * The name "Debug" is what the linker script rename puts into the file name, giving
	 * linker_scriptDebug.ld.
	 */
	private final IConfiguration config = proxy(IConfiguration.class, (m, a) -> {
		if ("getToolChain".equals(m)) return toolchain;
		if ("getToolsBySuperClassId".equals(m)) return toolsOf((String) a[0]);
		if ("getName".equals(m)) return "Debug";
		return null;
	});

	/**
	 * Only the method name reaches the handler, so overloads that share a name are answered alike.
	 */
	interface Call { Object on(String method, Object[] args); }

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Call call) {
		// equals, hashCode and toString are answered by the proxy itself, by identity and simple
		// type name, so proxies work as HashMap keys. Every other method goes to call by name.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> "equals".equals(m.getName()) ? (Object) (p == a[0])
						: "hashCode".equals(m.getName()) ? (Object) System.identityHashCode(p)
						: "toString".equals(m.getName()) ? type.getSimpleName() : call.on(m.getName(), a));
	}

	/**
	 * Gives an empty array instead of null for an unregistered id, so code that loops over the
	 * result simply finds no tool.
	 */
	private ITool[] toolsOf(String id) {
		ITool tool = tools.get(id);
		return tool == null ? new ITool[0] : new ITool[] { tool };
	}

	/** A tool whose options are those of this test, by super class id. */
	private void tool(String id) {
		// The tool reads the shared options map, so every tool sees every registered option,
		// whatever tool the option belongs to.
		tools.put(id, proxy(ITool.class, (m, a) -> "getOptionBySuperClassId".equals(m) ? options.get(a[0]) : null));
	}

	/** An option with a value and the command of its value (enumerated) or its own command (boolean). */
	private IOption option(String id, Object value, String command) {
		// The one-element array lets the lambda refer to the proxy that is still being built. It
		// is filled before any call can arrive, and setValue needs it as the key into written.
		IOption[] self = new IOption[1];
		self[0] = proxy(IOption.class, (m, a) -> switch (m) {
			case "getValue", "getStringValue" -> value;
			// A copy is returned, so code that edits the array cannot change the stored value. The
			// value must be a String[] or the cast throws ClassCastException.
			case "getBasicStringListValue", "getIncludePaths", "getStringListValue" -> ((String[]) value).clone();
			// Only Boolean.TRUE counts as true; any other value, a string included, reads as
			// false.
			case "getBooleanValue" -> Boolean.TRUE.equals(value);
			case "getEnumCommand", "getCommand" -> command;
			case "setValue" -> { written.put(self[0], a[0]); yield null; }
			default -> null;
		});
		// A later option with the same id replaces this one in the map. The script and link-order
		// tests depend on that.
		options.put(id, self[0]);
		return self[0];
	}

	@Test
	void toolchainFlagsJoinTargetThenOptimizationCommands() throws Exception {
		ConfigurationBuildMacroSupplier supplier = new ConfigurationBuildMacroSupplier();
		option(ILG + "command.prefix", "arm-none-eabi-", null);
		option(ILG + "arm.target.family", "a9", "-mcpu=cortex-a9");
		// An empty command adds nothing, and the expected flags hold no double space.
		option(ILG + "arm.target.instructionset", "default", "");
		option(ILG + "arm.target.fpu.abi", "hard", "-mfloat-abi=hard");
		option(ILG + "optimization.level", "size", "-Os");
		// Left false, so -fsigned-char must not appear, while the true message-length flag comes
		// last in the expected string.
		option(ILG + "optimization.signedchar", Boolean.FALSE, "-fsigned-char");
		option(ILG + "optimization.messagelength", Boolean.TRUE, "-fmessage-length=0");

		// Expected order: target family, float ABI, optimization level, then the boolean flags
		// that are switched on.
		assertEquals("-mcpu=cortex-a9 -mfloat-abi=hard -Os -fmessage-length=0",
				supplier.getMacro("cross_toolchain_flags", config, null).getStringValue());
		assertEquals("arm-none-eabi-", supplier.getMacro("gnu_tool_prefix", config, null).getStringValue());
		// The library generator hands the compiler the same flags, the assembler only the target ones.
		assertEquals("-mcpu=cortex-a9 -mfloat-abi=hard -Os -fmessage-length=0", RzOption.getCompilerFlags(config));
		assertEquals("-mcpu=cortex-a9 -mfloat-abi=hard", RzOption.getAssemblerFlags(config));
		// A command macro whose option is missing gives no macro.
		assertNull(supplier.getMacro("cross_cpp", config, null));
	}

	@Test
	void compileStepIsPreprocessOnlyWhenAnyCompilerAsksForIt() throws Exception {
		ConfigurationBuildMacroSupplier supplier = new ConfigurationBuildMacroSupplier();
		tool(RzOptionsID.COMPILER_RZ_C);
		tool(RzOptionsID.COMPILER_RZ_CPP);
		tool(RzOptionsID.ASSEMBLER);
		// The C++ compiler's preprocess option is not registered yet, and both registered ones are
		// false, so the step is -c.
		option(RzOptionsID.USE_PREPROCESSOR_COMPILER_C, Boolean.FALSE, "-E");
		option(RzOptionsID.USE_PREPROCESSOR_ASSEMBLER, Boolean.FALSE, "-E");
		assertEquals("-c", supplier.getMacro("command_c_compiler", config, null).getStringValue());

		// Only the C++ compiler asks for preprocessing, yet the compile macro turns to -E. The
		// assembler macro stays -c because its own option is false.
		option(RzOptionsID.USE_PREPROCESSOR_COMPILER_CPP, Boolean.TRUE, "-E");
		assertEquals("-E", supplier.getMacro("command_c_compiler", config, null).getStringValue());
		assertEquals("-c", supplier.getMacro("command_c_assembler", config, null).getStringValue());
	}

	@Test
	void generatedLinkerScriptMovesToSrcUnderTheConfigurationName() {
		tool(RzOptionsID.LINKER_RZ_C);
		// "../generate/linker_script.ld" is expected as "../src/linker_scriptDebug.ld": generate
		// becomes src and the configuration name goes before the extension.
		IOption script = option(RzOptionsID.LINKER_SCRIPT_RZ_C, new String[] { "../generate/linker_script.ld" }, null);
		RZUtils.changePathForLinkerScript(config, false);
		assertArrayEquals(new String[] { "../src/linker_scriptDebug.ld" }, (String[]) written.get(script));

		// Any other script is written back unchanged.
		option(RzOptionsID.LINKER_SCRIPT_RZ_C, new String[] { "../src/my.ld" }, null);
		RZUtils.changePathForLinkerScript(config, false);
		// The second option replaced the first under this id, so it is fetched through the map,
		// not through the script variable.
		assertArrayEquals(new String[] { "../src/my.ld" }, (String[]) written.get(options.get(RzOptionsID.LINKER_SCRIPT_RZ_C)));
	}

	@Test
	void generatedIncludePathsAreDroppedFromBothCompilersOfACppProject() {
		tool(RzOptionsID.COMPILER_RZ_C);
		tool(RzOptionsID.COMPILER_RZ_CPP);
		// Both copies of the generate path are expected to go, leaving only "inc".
		IOption c = option(RzOptionsID.INCLUDE, new String[] { "${ProjDirPath}/generate", "inc", "${ProjDirPath}/generate" }, null);
		// "x/generate/y" is dropped as well, so an entry where generate sits between other
		// segments also counts.
		IOption cpp = option(RzOptionsID.INCLUDE_CPP, new String[] { "x/generate/y", "src" }, null);
		// true makes the C++ compiler's include option get cleaned too.
		RZUtils.removeIncludes(config, true);
		assertArrayEquals(new String[] { "inc" }, (String[]) written.get(c));
		assertArrayEquals(new String[] { "src" }, (String[]) written.get(cpp));
	}

	@Test
	void linkOrderEntryAddedByTheUserGoesToTheLinkerInputs() {
		IOption before = option("order", new String[] { "\"src/a.o\"" }, null);
		IOption after = option("order", new String[] { "\"src/a.o\"", "\"lib/b.o\"" }, null);
		// Other-objects option with no user objects, so the expected inputs hold only what the
		// link-order change adds.
		options.put(ILG + "base.linker.otherobjs", proxy(IOption.class, (m, a) -> "getUserObjects".equals(m) ? new String[0] : null));
		tool("linker");
		Object[] inputs = new Object[1];
		// Keeps the value argument of setOption, the third argument, which is what the handler
		// writes as linker inputs.
		IConfiguration cfg = proxy(IConfiguration.class, (m, a) -> {
			if ("setOption".equals(m)) inputs[0] = a[2];
			return null;
		});
		LinkageOrderListValueHandler handler = new LinkageOrderListValueHandler();
		// Called first with the old list, then handleValue applies the new one. Only "lib/b.o",
		// the entry absent from the old list, is expected in the inputs.
		handler.isEnumValueAppropriate(cfg, tools.get("linker"), before, null, null);
		handler.handleValue(cfg, tools.get("linker"), after, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertArrayEquals(new String[] { "\"lib/b.o\"" }, (String[]) inputs[0]);
	}

	@Test
	void cppProjectUpgradedAfterACProjectGetsTheCppDefaults() {
		// setCpp is static and shared, so the finally block puts it back to false for other tests.
		RzUpgraderOptionUtils.setCpp(false);
		RzUpgraderOptionParser parser = new RzUpgraderOptionParser(new RzUpgraderOptionUtils(config));
		// The first mapping runs in C mode. The second mapping on the same parser, in C++ mode,
		// must still yield the C++ semihosting setting.
		parser.mapOptions(new ArrayList<>());
		RzUpgraderOptionUtils.setCpp(true);
		try {
			assertTrue(parser.mapOptions(new ArrayList<>()).stream().map(IPGBuildSetting::getBaseId)
					.anyMatch("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.semihosting"::equals));
		} finally {
			RzUpgraderOptionUtils.setCpp(false);
		}
	}

	@Test
	void flagsAfterTheEntryPointOfALegacyListAreKept() {
		EOption eOption = gnutorenesasFactory.eINSTANCE.createEOption();
		eOption.setGNUOptionValueType(3);
		EOptionValue eValue = gnutorenesasFactory.eINSTANCE.createEOptionValue();
		eValue.setVelratorOptionId("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined");
		eValue.setVelratorOptionValueType(3);
		eOption.getEOptionValue().add(eValue);
		Set<String> userDefined = new HashSet<>();
		// An anonymous subclass with an instance initializer puts the local set into the parser's
		// userDefinedOptionsCompiler field, so the collected flags can be read afterwards.
		RzResourceOptionParser parser = new RzResourceOptionParser(new RzUpgraderOptionUtils(config)) {
			{ userDefinedOptionsCompiler = userDefined; }
		};

		// From -O1 -eStart -g -Wall, the -e flag becomes the linker form -Wl,-eStart. Every other
		// flag, -O1 before it included, is expected in the user-defined set.
		IPGBuildSetting<?> entryPoint = parser.upgradeSetting(eOption,
				new MbsStringListPGBuildSetting("legacy", new String[] { "-O1", "-eStart", "-g", "-Wall" }, true));
		assertEquals("-Wl,-eStart", entryPoint.getValue());
		assertEquals(Set.of("-O1", "-g", "-Wall"), userDefined);
	}
}
