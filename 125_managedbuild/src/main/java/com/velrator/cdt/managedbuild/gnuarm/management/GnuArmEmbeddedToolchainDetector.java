/*
 * Detects 32-bit GNU Arm Embedded toolchains by checking a candidate folder for
 * bin/arm-none-eabi-gcc, running it with --version and parsing the banner. Parsing tries two
 * patterns in turn and takes the first match. The Windows search covers three Program Files folder
 * names.
 */
package com.velrator.cdt.managedbuild.gnuarm.management;

import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

public class GnuArmEmbeddedToolchainDetector extends AbstractGnuArmToolchainDetector {
	private static final String GCC_COMMAND = "arm-none-eabi-gcc"; //$NON-NLS-1$

	/**
	 * Matches banners in which the toolchain name is followed by a parenthesised Build token and
	 * then the gcc version. For example, "(Arm GNU Toolchain X (Build arm-12.24)) 12.2.1" gives
	 * build arm-12.24 and gccversion 12.2.1.
	 */
	private static final Pattern ARM_GNU_TOOLCHAIN_WITH_BUILD_PATTERN = Pattern
			.compile("\\(Arm GNU Toolchain.*\\(Build\\s+(?<build>[A-Za-z0-9_\\-.]+)\\s*\\)\\s*\\)\\s+(?<gccversion>\\d+\\.\\d+\\.\\d+)"); //$NON-NLS-1$

	@Override
	protected GnuArmEmbeddedToolchainVersion getGccVersionFromText(String streamOutput) {

		// first pattern is for the old Arm Embedded GCC Toolchains
		Pattern pattern = Pattern.compile(
				" \\((GNU|Arm GNU) (Tools for (?i)ARM Embedded Processors|(?i)ARM Embedded Toolchain|(?i)Toolchain for the Arm Architecture|(?i)Toolchain)(?: \\S+)?(?: \\(\\S+\\))?\\) (?<version>(?<gccversion>\\d+\\.\\d+\\.\\d+) \\d+)(\\(\\w+\\))?"); //$NON-NLS-1$
		Matcher matcher = pattern.matcher(streamOutput);
		// Tried first. The qualifier is the number after the gcc version, so "10.3.1 20210824"
		// gives 10.3.1 and 20210824.
		if (matcher.find()) {
			String gccVersion = matcher.group("gccversion"); //$NON-NLS-1$
			String fullVersion = matcher.group("version"); //$NON-NLS-1$
			return new GnuArmEmbeddedToolchainVersion(gccVersion,
					fullVersion.substring(gccVersion.length() + 1));
		}

		// second pattern is for the new Arm GNU Toolchain
		Matcher armGnuToolchainWithBuildMatcher = ARM_GNU_TOOLCHAIN_WITH_BUILD_PATTERN.matcher(streamOutput);
		// Reached only when the first pattern fails. Dots in the build token become dashes, so
		// arm-12.24 becomes the qualifier arm-12-24.
		if (armGnuToolchainWithBuildMatcher.find()) {
			String gccVersion = armGnuToolchainWithBuildMatcher.group("gccversion"); //$NON-NLS-1$
			String qualifier = armGnuToolchainWithBuildMatcher.group("build").replace('.', '-'); //$NON-NLS-1$
			return new GnuArmEmbeddedToolchainVersion(gccVersion, qualifier);
		}

		return null;
	}

	@Override
	public boolean doesPathContainToolchain(IPath path, String filter) {

		return path.addTrailingSeparator().append("bin").addTrailingSeparator() //$NON-NLS-1$
				.append(GnuArmEmbeddedToolchainDetector.GCC_COMMAND + getPlatformExecutableExtension()).toFile()
				.exists();

	}

	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String filter) {
		// The file check runs first, so no process is started for a folder that lacks the
		// compiler.
		if (!doesPathContainToolchain(path, filter)) {
			return null;
		}
		// Runs the compiler from bin, but the instance keeps the base path.
		GnuArmEmbeddedToolchainVersion versionInfo = getToolchainVersionInfo(path.append("/bin/"), //$NON-NLS-1$
				GCC_COMMAND);
		if (versionInfo != null) {
			return new GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance(path, versionInfo);
		}

		return null;
	}

	@Override
	protected void initializeToolchainFolders(Set<String> toolchainFolders) {
		toolchainFolders.add("GNU Tools ARM Embedded"); //$NON-NLS-1$
		toolchainFolders.add("GNU Arm Embedded Toolchain"); //$NON-NLS-1$
		toolchainFolders.add("Arm GNU Toolchain arm-none-eabi"); //$NON-NLS-1$
	}

}
