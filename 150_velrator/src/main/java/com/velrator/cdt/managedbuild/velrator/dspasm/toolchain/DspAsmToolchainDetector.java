/*
 * Finds installed DSP assembler toolchains on Windows by walking registry keys under Software, and
 * its WOW6432Node mirror, in the local-machine and current-user hives. The walk collects install
 * directories named by existing Path values into one map keyed by path string, so a directory
 * reached twice is reported once. A directory counts as a toolchain only if its bin folder holds
 * the dspasm executable. Its version comes from the assembler's -V banner, or failing that from
 * the directory name.
 */
package com.velrator.cdt.managedbuild.velrator.dspasm.toolchain;

import com.velrator.cdt.managedbuild.velrator.internal.RTasmMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class DspAsmToolchainDetector extends AbstractToolchainDetector {

	private static final String PATH = "Path"; //$NON-NLS-1$
	private static final String SOFTWARE = "Software" + File.separator; //$NON-NLS-1$
	/**
	 * Takes one prefix letter and a three-part number, with an optional dot between them, so a
	 * banner containing "GREEN_DSP Structured Assembler V2.1.3 build" yields prefix V and version
	 * 2.1.3.
	 */
	private static final String VERSION_PATTERN = "[\\w-]*GREEN_DSP Structured Assembler (?<TCVERSIONPREFIX>[A-Za-z])(?:\\.)?(?<TCVERSION>\\d+\\.\\d+\\.\\d+).*"; //$NON-NLS-1$
	private static final WinReg.HKEY[] ROOT_FOLDERS = { WinReg.HKEY_LOCAL_MACHINE, WinReg.HKEY_CURRENT_USER };
	private static final String WOW6432NODE = "WOW6432Node"; //$NON-NLS-1$
	private static final String CURRENT_VERSION = "CurrentVersion"; //$NON-NLS-1$

	protected boolean registryFolderApplicible() {
		return true;
	}

	/**
	 * Gives registry paths the same trailing-separator form that DspAsmToolchainInstance stores,
	 * and knownPaths is checked against this form.
	 */
	protected IPath adjustRegistryPath(IPath path) {
		return path.addTrailingSeparator();
	}

	protected IPath getCompilerPath(IPath path) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
	}

	protected String getCompilerCommand() {
		return "dspasm"; //$NON-NLS-1$
	}

	/**
	 * Only the first match is used; null sends getToolchainVersion to the path fallback. The
	 * letter is kept in front because DspAsmToolchainVersion reads its first character as the
	 * prefix.
	 */
	private DspAsmToolchainType.DspAsmToolchainVersion parseCompilerOutput(String streamOutput) {
		Pattern pattern = Pattern.compile(VERSION_PATTERN);
		Matcher matcher = pattern.matcher(streamOutput);
		if (matcher.find()) {
			String tcVersionPrefix = matcher.group("TCVERSIONPREFIX"); //$NON-NLS-1$
			String tcVersion = matcher.group("TCVERSION"); //$NON-NLS-1$
			return new DspAsmToolchainType.DspAsmToolchainVersion(tcVersionPrefix + tcVersion);
		}
		return null;
	}

	/**
	 * A key contributes only if its CurrentVersion value names an existing subkey whose Path value
	 * exists on disk. Every child key is then scanned the same way, including that version subkey.
	 * A missing CurrentVersion or version subkey returns early, so that key's children are never
	 * visited.
	 */
	private void getRegistryToolchainListInSoftware(WinReg.HKEY root, Map<String, IPath> foundPaths, String folder) {
		if (Advapi32Util.registryKeyExists(root, SOFTWARE + folder)) {
			// Does Key contains CurrentVersion
			if (!Advapi32Util.registryValueExists(root, SOFTWARE + folder, CURRENT_VERSION)) {
				return;
			}
			String currentVersion = Advapi32Util.registryGetStringValue(root,
					SOFTWARE + folder, CURRENT_VERSION);
			if (!Advapi32Util.registryKeyExists(root, SOFTWARE + folder + File.separator + currentVersion)) {
				return;
			}
			boolean isPathAvailable = Advapi32Util.registryValueExists(root, SOFTWARE + folder + File.separator + currentVersion, PATH);
			if (isPathAvailable) {
				String path = Advapi32Util.registryGetStringValue(root, SOFTWARE + folder + File.separator + currentVersion, PATH);
				if (new File(path).exists()) {
					if (!foundPaths.containsKey(path)) {
						foundPaths.put(path, Path.fromOSString(path));
					}
				}
			}

			String[] toolchainFolders = Advapi32Util.registryGetKeys(root, SOFTWARE + folder);
			for (String tcFolder : toolchainFolders) {
				getRegistryToolchainListInSoftware(root, foundPaths, folder + File.separator + tcFolder.trim());
			}
		}
	}

	/**
	 * Off Windows an empty array is returned. Any registry exception is logged and ends the scan,
	 * but paths found before it are still returned.
	 */
	private IPath[] getRegistryToolchainList() {

		Map<String, IPath> foundPaths = new HashMap<>();
		if (isWindows()) {

			try {
				for (WinReg.HKEY root : ROOT_FOLDERS) {
					getRegistryToolchainListInRoot(root, foundPaths);
				}
			} catch (Exception e) {
				// Log the unknown Exception
				RTasmMBPluginUtils.logException("Unable to get registry toolchain information", e); //$NON-NLS-1$
			}
		}
		return foundPaths.values().toArray(new IPath[0]);

	}

	private void getRegistryToolchainListInRoot(WinReg.HKEY root, Map<String, IPath> foundPaths) {
		for (String folder : getRegistryFolders()) {
			getRegistryToolchainListInSoftware(root, foundPaths, folder);
			getRegistryToolchainListInSoftware(root, foundPaths, WOW6432NODE + File.separator + folder);
		}
	}

	/**
	 * Null knownPaths skips nothing. Directories without the executable or a readable version are
	 * dropped because getToolchainInfo returns null for them.
	 */
	@Override
	public IToolchainInstance[] findInstalledToolchains(String tcTypeId, Set<IPath> knownPaths) {
		ArrayList<IToolchainInstance> found = new ArrayList<>();
		for (IPath path : getRegistryToolchainList()) {
			IPath tcPath = adjustRegistryPath(path);
			if (knownPaths == null || !knownPaths.contains(tcPath)) {
				IToolchainInstance instance = getToolchainInfo(tcPath, tcTypeId);
				if (instance != null) {
					found.add(instance);
				}
			}
		}
		return found.toArray(new IToolchainInstance[0]);
	}

	@Override
	public boolean doesPathContainToolchain(IPath path, String tcTypeId) {
		return getCompilerPath(path).append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();

	}

	protected DspAsmToolchainType.DspAsmToolchainVersion getToolchainVersionFromCompiler(IPath tcPath) {
		String output = getCommandOutput(getCompilerPath(tcPath), new String[] { getFullCompilerCommand(getCompilerPath(tcPath), getCompilerCommand()), "-V" }); //$NON-NLS-1$
		if (output != null) {
			return parseCompilerOutput(output);
		}
		return null;
	}

	protected DspAsmToolchainType.DspAsmToolchainVersion getToolchainVersionFromPath(IPath tcPath) {
		String lastSegment = tcPath.lastSegment();
		// Matches the whole last segment, such as V2_1_3 or 3.0.12b. Any letters are dropped and v
		// is always used as the prefix, so V2_1_3 becomes v2.1.3.
		Pattern versionPattern = Pattern.compile("[A-Za-z]?(?<MAJOR>\\d+)[_\\.](?<MINOR>\\d+)[_\\.](?<MICRO>\\d+)[A-Za-z]?"); //$NON-NLS-1$
		Matcher versionMatcher = versionPattern.matcher(lastSegment);
		if (versionMatcher.matches()) {
			String major = versionMatcher.group("MAJOR"); //$NON-NLS-1$
			String minor = versionMatcher.group("MINOR"); //$NON-NLS-1$
			String micro = versionMatcher.group("MICRO"); //$NON-NLS-1$
			return new DspAsmToolchainType.DspAsmToolchainVersion("v" + major + "." + minor + "." + micro); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}

	protected DspAsmToolchainType.DspAsmToolchainVersion getToolchainVersion(IPath tcPath) {
		// First try to get from the compiler
		DspAsmToolchainType.DspAsmToolchainVersion version = getToolchainVersionFromCompiler(tcPath);
		if (version == null) {
			// Next go via a pattern matching the install path.
			version = getToolchainVersionFromPath(tcPath);
		}

		return version;
	}

	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String tcTypeId) {
		if (!doesPathContainToolchain(path, tcTypeId)) {
			return null;
		}
		HashMap<String, String> attribMap = new HashMap<>();
		DspAsmToolchainType.DspAsmToolchainVersion version = getToolchainVersion(path);
		if (version != null) {
			return createInstance(path, version, attribMap);
		}
		return null;
	}

	protected IToolchainInstance createInstance(IPath path, DspAsmToolchainType.DspAsmToolchainVersion version, Map<String, String> attributes) {
		return new DspAsmToolchainType.DspAsmToolchainInstance(path, version, attributes);
	}

	/**
	 * Folders are relative to Software and use the backslash registry separator.
	 */
	protected String[] getRegistryFolders() {
		return new String[] { "Velrator\\FAA" }; //$NON-NLS-1$
	}
}
