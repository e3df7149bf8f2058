/*
 * Builds toolchain folders in a temporary directory whose bin/gcc is a shell script echoing a
 * given version line, then checks that the detector accepts a MinGW-W64 line and reads its
 * version, rejects another gcc build and a folder that does not exist, and that versions compare
 * as numbers. The tests are skipped where the script cannot run.
 */
package com.velrator.cdt.dialogsdk.mingw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

class MinGWToolchainDetectorTest {

	/**
	 * JUnit makes a new directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** A toolchain folder whose bin/gcc prints the line given. */
	private IPath toolchain(String name, String versionLine) throws Exception {
		// Layout is <dir>/<name>/bin/gcc; the returned path is the <name> folder, not bin.
		Path bin = Files.createDirectories(dir.resolve(name).resolve("bin")); //$NON-NLS-1$
		Path gcc = bin.resolve("gcc"); //$NON-NLS-1$
		// The single quotes pass the parentheses and commas of the line to the output unchanged.
		Files.writeString(gcc, "#!/bin/sh\necho '" + versionLine + "'\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// assumeTrue skips the test instead of failing it when the script cannot be made
		// executable or the separator is not '/', where a sh script cannot stand in for gcc.
		assumeTrue(gcc.toFile().setExecutable(true) && File.separatorChar == '/');
		return IPath.fromOSString(dir.resolve(name).toString());
	}

	@Test
	void detectsMinGWAndReadsItsVersion() throws Exception {
		// The expected version 8.1.0 is the number at the end of the line, after the parenthesised
		// text naming the MinGW-W64 project.
		IPath path = toolchain("mingw64", "gcc (x86_64-posix-seh-rev0, Built by MinGW-W64 project) 8.1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		MinGWToolchainDetector detector = new MinGWToolchainDetector();

		assertTrue(detector.doesPathContainToolchain(path, MinGWToolchainType.TOOLCHAIN_ID));
		IToolchainInstance instance = detector.getToolchainInfo(path, MinGWToolchainType.TOOLCHAIN_ID);

		assertEquals("8.1.0", instance.getVersion().getVersionString()); //$NON-NLS-1$
		assertEquals(path, instance.getPath());
	}

	@Test
	void otherGccOrMissingCompilerIsNoMinGW() throws Exception {
		// An ARM gcc line must give null info instead of a MinGW instance.
		IPath other = toolchain("arm", "arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824"); //$NON-NLS-1$ //$NON-NLS-2$
		MinGWToolchainDetector detector = new MinGWToolchainDetector();

		assertNull(detector.getToolchainInfo(other, MinGWToolchainType.TOOLCHAIN_ID));
		// "none" is never created, so neither check finds a compiler.
		IPath none = IPath.fromOSString(dir.resolve("none").toString()); //$NON-NLS-1$
		assertFalse(detector.doesPathContainToolchain(none, MinGWToolchainType.TOOLCHAIN_ID));
		assertNull(detector.getToolchainInfo(none, MinGWToolchainType.TOOLCHAIN_ID));
	}

	@Test
	void versionsCompareNumerically() {
		// As text "10.2.0" sorts before "8.1.0", so this only passes when the parts are compared
		// as numbers.
		assertTrue(new MinGWToolchainType.MinGWToolchainVersion("10.2.0") //$NON-NLS-1$
				.compareTo(new MinGWToolchainType.MinGWToolchainVersion("8.1.0")) > 0); //$NON-NLS-1$
	}
}
