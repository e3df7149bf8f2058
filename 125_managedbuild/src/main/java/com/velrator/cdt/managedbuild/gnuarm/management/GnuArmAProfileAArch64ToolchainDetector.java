/*
 * Detects bare-metal AArch64 GNU toolchains by checking a candidate folder for
 * bin/aarch64-none-elf-gcc, running it with --version and parsing its banner with one pattern. The
 * Windows search looks under a single Program Files folder name.
 */
package com.velrator.cdt.managedbuild.gnuarm.management;

import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

public class GnuArmAProfileAArch64ToolchainDetector extends AbstractGnuArmToolchainDetector {
	private static final String GCC_COMMAND = "aarch64-none-elf-gcc"; //$NON-NLS-1$

	@Override
	protected GnuArmEmbeddedToolchainVersion getGccVersionFromText(String streamOutput) {
		// The version group is "<major.minor.patch> <number>". For example, "12.2.1 20221205"
		// gives gccversion 12.2.1, and the qualifier is what follows gccversion and its trailing
		// space: 20221205.
		Pattern pattern = Pattern.compile(
				"\\((GNU Toolchain for the|Arm GNU) ((?i)A-profile Architecture|(?i)Arm Architecture|(?i)Toolchain)(((?: \\S+) \\((?:\\S+(?: \\S+)*?)\\)\\)|(?: \\S+))) (?<version>(?<gccversion>\\d+\\.\\d+\\.\\d+) \\d+)"); //$NON-NLS-1$
		Matcher matcher = pattern.matcher(streamOutput);
		if (matcher.find()) {
			String gccVersion = matcher.group("gccversion"); //$NON-NLS-1$
			String fullVersion = matcher.group("version"); //$NON-NLS-1$
			return new GnuArmEmbeddedToolchainVersion(gccVersion,
					fullVersion.substring(gccVersion.length() + 1));
		}
		return null;
	}

	@Override
	public boolean doesPathContainToolchain(IPath path, String filter) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator() //$NON-NLS-1$
				.append(GnuArmAProfileAArch64ToolchainDetector.GCC_COMMAND + getPlatformExecutableExtension()).toFile()
				.exists();
	}

	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String filter) {
		// The file check runs first, so no process is started for a folder that lacks the
		// compiler.
		if (!doesPathContainToolchain(path, filter)) {
			return null;
		}
		// Passes the bin folder for running the compiler, but the instance built below keeps the
		// base path, not bin.
		GnuArmEmbeddedToolchainVersion versionInfo = getToolchainVersionInfo(path.append("/bin/"), //$NON-NLS-1$
				GCC_COMMAND);
		if (versionInfo != null) {
			return new GnuArmAProfileAArch64ToolchainType.GnuArmAProfileArch64ToolchainInstance(path, versionInfo);
		}

		return null;
	}

	@Override
	protected void initializeToolchainFolders(Set<String> toolchainFolders) {
		toolchainFolders.add("Arm GNU Toolchain aarch64-none-elf"); //$NON-NLS-1$
	}

}
