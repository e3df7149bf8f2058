/*
 * Tests for three Arm option value handlers, run against java.lang.reflect.Proxy stubs of the CDT
 * build interfaces. The options map answers every getOptionBySuperClassId, and set records each
 * setOption as (option, value) and each setRebuildState as (method name, flag).
 * FloatABIManagedOptionHandleValue chooses the FPU unit from the family and the float ABI.
 * LinkerArchivesValueHandler fills or empties the archive directories and files according to
 * library type. LibgenRebuildValueHandler marks the linker tool for rebuild.
 */
package com.velrator.cdt.managedbuild.llvm.arm.handlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.junit.jupiter.api.Test;

/** The Arm option value handlers, run against a configuration that records what they set. */
class ArmOptionValueHandlersTest {

	private static final String ARM = "com.velrator.cdt.managedbuild.llvm.arm.option.";

	/** Options by id, the values set through the configuration, and the configuration itself. */
	private final Map<String, IOption> options = new HashMap<>();
	/**
	 * Entries have two shapes: [option, value] from setOption and ["setRebuildState", flag] from
	 * the linker tool.
	 */
	private final List<Object[]> set = new ArrayList<>();
	/**
	 * Both the tool chain and the configuration return this one linker for any tool id, so every
	 * handler writes into the same recorder.
	 */
	private final ITool linker = proxy(ITool.class, (m, a) -> {
		if ("getOptionBySuperClassId".equals(m)) return options.get(a[0]);
		if ("setRebuildState".equals(m)) set.add(new Object[] { m, a[0] });
		return null;
	});
	private final IToolChain toolchain = proxy(IToolChain.class, (m, a) -> {
		if ("getOptionBySuperClassId".equals(m)) return options.get(a[0]);
		if ("getToolsBySuperClassId".equals(m)) return new ITool[] { linker };
		return null;
	});
	private final IConfiguration config = proxy(IConfiguration.class, (m, a) -> {
		if ("getToolChain".equals(m)) return toolchain;
		if ("getToolsBySuperClassId".equals(m)) return new ITool[] { linker };
		// The arguments are holder, option and value; only option and value are kept. The call
		// returns null, so a handler receives no option back.
		if ("setOption".equals(m)) set.add(new Object[] { a[1], a[2] });
		return null;
	});

	interface Call { Object on(String method, Object[] args); }

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Call call) {
		// equals, hashCode and toString are answered by identity and type name. This makes proxies
		// usable in assertEquals and as map values, while every other method goes to the Call.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> "equals".equals(m.getName()) ? (Object) (p == a[0])
						: "hashCode".equals(m.getName()) ? (Object) System.identityHashCode(p)
						: "toString".equals(m.getName()) ? type.getSimpleName() : call.on(m.getName(), a));
	}

	private IOption option(String id, String value) {
		// The same value answers getStringValue and getSelectedEnum, and all other getters return
		// null. Registering an id again replaces its earlier proxy in options.
		IOption o = proxy(IOption.class, (m, a) -> "getStringValue".equals(m) || "getSelectedEnum".equals(m) ? value : null);
		options.put(id, o);
		return o;
	}

	/**
	 * The FPU unit starts at "default", and the FPU option is passed as the changed one. The
	 * result is the handler's own return value.
	 */
	private boolean applyFloatAbi(String family, String abi) {
		option(ARM + "cpu.family", ARM + "armspecific.family." + family);
		option(ARM + "cpu.fpu", ARM + "armspecific.fpu." + abi);
		option(ARM + "cpu.fpuType", ARM + "armspecific.fpu.unit.default");
		return new FloatABIManagedOptionHandleValue().handleValue(config, toolchain, options.get(ARM + "cpu.fpu"), null,
				IManagedOptionValueHandler.EVENT_APPLY);
	}

	@Test
	void hardFloatOnCortexM4SelectsFpv4Unit() {
		assertTrue(applyFloatAbi("cortex-m4", "hard"));
		assertEquals(1, set.size());
		assertEquals(options.get(ARM + "cpu.fpuType"), set.get(0)[0]);
		// Hard float on cortex-m4 gives exactly one write, of the fpv4spd16 unit, into the fpuType
		// option.
		assertEquals(ARM + "armspecific.fpu.unit.fpv4spd16", set.get(0)[1]);
	}

	@Test
	void softFloatOnCortexM4ResetsUnitAndOtherFamiliesAreLeftAlone() {
		// Soft float writes "default" again even though the unit already holds it, and the handler
		// returns false.
		assertFalse(applyFloatAbi("cortex-m4", "soft"));
		assertEquals(ARM + "armspecific.fpu.unit.default", set.get(0)[1]);

		set.clear();
		assertFalse(applyFloatAbi("cortex-m3", "hard"));
		// For cortex-m3 the handler writes nothing at all.
		assertTrue(set.isEmpty());
	}

	@Test
	void libraryTypeSetsOrClearsTheLinkerArchives() {
		// Both options carry null values; only their identity is checked against the writes.
		IOption dirs = option(ARM + "linker.archiveSearchDirectories", null);
		IOption files = option("com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles", null);
		LinkerArchivesValueHandler handler = new LinkerArchivesValueHandler();

		// The library type values carry an "x." prefix instead of a full id, so only their endings
		// tell the types apart.
		IOption projectBuilt = option(ARM + "libraryType", "x.libraryType.projectBuilt");
		handler.handleValue(config, toolchain, projectBuilt, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals(dirs, set.get(0)[0]);
		// A project-built library puts the working directory, quoted, into the search directories
		// first, then the build artifact's base name into the archive files.
		assertArrayEquals(new String[] { "\"${CWD}\"" }, (String[]) set.get(0)[1]);
		assertEquals(files, set.get(1)[0]);
		assertArrayEquals(new String[] { "${BuildArtifactFileBaseName}" }, (String[]) set.get(1)[1]);

		set.clear();
		IOption preBuilt = option(ARM + "libraryType", "x.libraryType.preBuilt");
		handler.handleValue(config, toolchain, preBuilt, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals(2, set.size());
		// A prebuilt library empties both lists, in the same order.
		assertEquals(0, ((String[]) set.get(0)[1]).length);
		assertEquals(0, ((String[]) set.get(1)[1]).length);
	}

	@Test
	void cpuOptionChangeMarksTheLibraryGeneratorForRebuild() {
		// The endian option's value is null; the handler is expected to react to the change event
		// alone.
		new LibgenRebuildValueHandler().handleValue(config, toolchain, option(ARM + "cpu.endian", null), null,
				IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals(1, set.size());
		// A single call marks the linker tool with rebuild state true, and no option is written.
		assertArrayEquals(new Object[] { "setRebuildState", true }, set.get(0));
	}
}
