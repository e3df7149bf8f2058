/*
 * Checks that toolchain ids map to compiler type info (compiler type, linker script and options
 * extensions, linker files folder) and that artefact ids map to build artefact types, with null or
 * UNKNOWN for ids that do not match.
 */
package com.velrator.cdt.ddsc.internal.commonutils.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import org.junit.jupiter.api.Test;

class CommonToolchainUtilsTest {

	@Test
	void compilerTypeInfoFollowsToolchainId() {
		ICompilerTypeInfo rx = CommonToolchainUtils.getCompilerTypeInfo("com.velrator.cdt.managedbuild.gcc.rx.toolchain.Id");
		assertEquals(CompilerType.GCCRX, rx.getCompilerType());

		// The rz toolchain maps to plain GCC, with .ld scripts kept in a gcc folder.
		ICompilerTypeInfo gcc = CommonToolchainUtils.getCompilerTypeInfo("com.velrator.cdt.managedbuild.gcc.rz.toolchain.base");
		assertEquals(CompilerType.GCC, gcc.getCompilerType());
		assertEquals("ld", gcc.getLinkerScriptExtension());
		assertEquals("gcc", gcc.getRelativeLinkerFilesDir().toString());

		// The ac6 toolchain uses scat scripts and via option files.
		ICompilerTypeInfo ac6 = CommonToolchainUtils.getCompilerTypeInfo("com.arm.toolchain.ac6.base");
		assertEquals("scat", ac6.getLinkerScriptExtension());
		assertEquals("via", ac6.getLinkerOptionsFileExtension());

		// Both unknown and empty ids return null, so callers must check for null.
		assertNull(CommonToolchainUtils.getCompilerTypeInfo("unknown.toolchain"));
		assertNull(CommonToolchainUtils.getCompilerTypeInfo(""));
	}

	@Test
	void artefactTypeFromArtefactId() {
		assertEquals(BuildArtefactType.EXECUTABLE, CommonToolchainUtils.getArtefactType("org.eclipse.cdt.build.core.buildArtefactType.exe"));
		assertEquals(BuildArtefactType.SHARED_LIBRARY, CommonToolchainUtils.getArtefactType("org.eclipse.cdt.build.core.buildArtefactType.sharedLib"));
		assertEquals(BuildArtefactType.STATIC_LIBRARY, CommonToolchainUtils.getArtefactType("org.eclipse.cdt.build.core.buildArtefactType.staticLib"));
		// An unrecognised artefact id and a null id both give UNKNOWN rather than null.
		assertEquals(BuildArtefactType.UNKNOWN, CommonToolchainUtils.getArtefactType("org.eclipse.cdt.build.core.buildArtefactType.other"));
		assertEquals(BuildArtefactType.UNKNOWN, CommonToolchainUtils.getArtefactType(null));
	}
}
