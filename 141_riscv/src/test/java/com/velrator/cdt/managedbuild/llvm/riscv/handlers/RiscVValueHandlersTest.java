/*
 * Checks the RISC-V value handlers on real CDT model objects built under one ToolChain and a
 * Configuration owned by a proxy resource named "demo". The options and tools get super classes
 * whose ids are the full ids passed in, so handlers searching by super class id find them. Each
 * test sets option values, sends an event to a handler, and reads the other options or the rebuild
 * flag back.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.handlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class RiscVValueHandlersTest {

	private static final String CORE = "com.velrator.cdt.managedbuild.llvm.core."; //$NON-NLS-1$
	private static final String RISCV = "com.velrator.cdt.managedbuild.llvm.riscv."; //$NON-NLS-1$

	private final ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
	private final Configuration config;

	RiscVValueHandlersTest() {
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null);
		config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug");
	}

	private Tool tool(String superId) {
		// Unlike the LLVM core helper, no prefix is added: the super class id is exactly the given
		// id.
		return new Tool(toolChain, new Tool(null, null, superId, superId, true), superId + ".1", superId, false);
	}

	private static Option option(IHoldsOptions holder, String superId, int type) {
		Option option = new Option(holder, new Option(null, null, superId, superId, true), superId + ".1", superId, false);
		option.setValueType(type);
		return option;
	}

	@Test
	void closingTheArchitectureDialogFollowsWithTheTarget() throws Exception {
		Option arch = option(toolChain, RISCV + "option.cpu.arch", IOption.ENUMERATED);
		Option target = option(toolChain, RISCV + "option.cpu.target", IOption.ENUMERATED);
		target.setValue(RISCV + "option.cpu.target.rv32");
		// Architecture rv64 with target still rv32, so any change of target comes from the
		// handler.
		arch.setValue(RISCV + "option.cpu.arch.rv64");
		TargetValueHandler handler = new TargetValueHandler();

		// EVENT_APPLY alone leaves the target at rv32.
		handler.handleValue(config, toolChain, arch, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertEquals(RISCV + "option.cpu.target.rv32", target.getSelectedEnum());

		// EVENT_CLOSE returns false and moves the target to rv64, matching the architecture.
		assertFalse(handler.handleValue(config, toolChain, arch, null, IManagedOptionValueHandler.EVENT_CLOSE));
		assertEquals(RISCV + "option.cpu.target.rv64", target.getSelectedEnum());

		// An architecture value other than rv32 or rv64 leaves the target where it was.
		arch.setValue(RISCV + "option.cpu.arch.other");
		handler.handleValue(config, toolChain, arch, null, IManagedOptionValueHandler.EVENT_CLOSE);
		assertEquals(RISCV + "option.cpu.target.rv64", target.getSelectedEnum());
	}

	@Test
	void libraryTypeSetsTheLinkerArchives() throws Exception {
		Tool linker = tool(CORE + "tool.Linker");
		Option dirs = option(linker, RISCV + "linker.option.archiveSearchDirectories", IOption.LIBRARY_PATHS);
		Option libs = option(linker, CORE + "option.linker.archives.archiveLibraryFiles", IOption.LIBRARIES);
		Option type = option(toolChain, RISCV + "option.libraryType", IOption.ENUMERATED);
		LinkerArchivesValueHandler handler = new LinkerArchivesValueHandler();

		// A project-built library adds "${CWD}" as a quoted search directory and the build
		// artifact before nosys.
		type.setValue(CORE + "option.librarygenerator.settings.libraryType.projectBuilt");
		handler.handleValue(config, toolChain, type, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertArrayEquals(new String[] { "\"${CWD}\"" }, dirs.getLibraryPaths());
		assertArrayEquals(new String[] { "${BuildArtifactFileBaseName}", "nosys" }, libs.getLibraries());

		// For a pre-built library the search directory is cleared and only nosys remains.
		type.setValue(CORE + "option.librarygenerator.settings.libraryType.preBuilt");
		handler.handleValue(config, toolChain, type, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertArrayEquals(new String[0], dirs.getLibraryPaths());
		assertArrayEquals(new String[] { "nosys" }, libs.getLibraries());
	}

	@Test
	void closingACpuDialogMarksTheLibraryForRebuild() {
		Tool libgen = tool(CORE + "tool.libgen");
		Option muldiv = option(toolChain, RISCV + "option.cpu.muldiv", IOption.BOOLEAN);
		LibgenRebuildValueHandler handler = new LibgenRebuildValueHandler();

		// EVENT_APPLY does not mark libgen.
		handler.handleValue(config, toolChain, muldiv, null, IManagedOptionValueHandler.EVENT_APPLY);
		assertFalse(libgen.needsRebuild());
		// EVENT_CLOSE returns true and marks libgen for rebuild.
		assertTrue(handler.handleValue(config, toolChain, muldiv, null, IManagedOptionValueHandler.EVENT_CLOSE));
		assertTrue(libgen.needsRebuild());
	}
}
