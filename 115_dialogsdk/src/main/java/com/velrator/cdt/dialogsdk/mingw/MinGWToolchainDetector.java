package com.velrator.cdt.dialogsdk.mingw;

import com.velrator.cdt.dialogsdk.mingw.MinGWToolchainType.MinGWToolchainInstance;
import com.velrator.cdt.dialogsdk.mingw.MinGWToolchainType.MinGWToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

/**
 * Detects MinGW installs only by explicit path, never by searching.
 */
public class MinGWToolchainDetector extends AbstractToolchainDetector {

	// Match example
	// gcc (i686-posix-dwarf-rev0, Built by MinGW-W64 project) 10.2.0
	private static final String VERSION_PATTERN = "gcc \\(.*MinGW.*\\) (?<TCVERSION>\\d+\\.\\d+\\.\\d+).*"; //$NON-NLS-1$

	/**
	 * MinGW toolchains are not searched for.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public IToolchainInstance[] findInstalledToolchains(final String typeId, Set<IPath> knownPaths) {
		// MinGW toolchains do not support search, so returning nothing
		return new IToolchainInstance[0];
	}

	/**
	 * Checks to see if a given location contains a MinGW gcc executable in its
	 * bin directory.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public boolean doesPathContainToolchain(IPath path, String typeId) {
		// The extension returned by the inherited helper is joined straight to "gcc", so it must
		// include its own dot, if any.
		return getCompilerPath(path).append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();
	}

	private IPath getCompilerPath(IPath path) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
	}

	private String getCompilerCommand() {
		return MinGWToolchainType.TOOLCHAIN_COMPILER_COMMAND;
	}

	/**
	 * Gets information about a given location that contains a MinGW toolchain.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public IToolchainInstance getToolchainInfo(IPath tcPath, String typeId) {
		if (doesPathContainToolchain(tcPath, typeId)) {
			HashMap<String, String> attribMap = new HashMap<>();
			MinGWToolchainVersion version = getToolchainVersion(tcPath);
			if (version != null) {
				// attribMap is always empty here, so detected instances carry no attributes.
				return new MinGWToolchainInstance(tcPath, version, attribMap);
			}
		}
		// Null means either the gcc binary is missing or its version could not be read.
		return null;
	}

	private MinGWToolchainVersion getToolchainVersion(IPath tcPath) {
		String output = getCommandOutput(getCompilerPath(tcPath), new String[] { getFullCompilerCommand(getCompilerPath(tcPath),
				getCompilerCommand()), "--version" }); //$NON-NLS-1$
		// Null output, for example when gcc cannot be run, gives a null version rather than an
		// exception.
		return output != null ? parseCompilerOutput(output) : null;
	}

	private MinGWToolchainVersion parseCompilerOutput(String streamOutput) {
		// Example output:
		// gcc (i686-posix-dwarf-rev0, Built by MinGW-W64 project) 10.2.0
		// Copyright (C) 2020 Free Software Foundation, Inc.
		// This is free software; see the source for copying conditions. There
		// is NO
		// warranty; not even for MERCHANTABILITY or FITNESS FOR A PARTICULAR
		// PURPOSE.
		Pattern pattern = Pattern.compile(VERSION_PATTERN);
		Matcher matcher = pattern.matcher(streamOutput);
		if (matcher.find()) {
			String tcVersion = matcher.group("TCVERSION"); //$NON-NLS-1$
			return new MinGWToolchainVersion(tcVersion);
		}
		return null;
	}

}
