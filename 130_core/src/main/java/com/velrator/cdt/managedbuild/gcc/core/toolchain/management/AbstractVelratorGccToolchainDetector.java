/*
 * Searches HKLM and HKCU for toolchain install paths under a registry folder chosen by the
 * subclass. It then accepts each path whose gcc --version output names the toolchain type this
 * detector handles. findInstalledToolchains drives the flow: getRegistryToolchainList gathers
 * existing directories and adjustRegistryPath maps each one to a toolchain root. Known roots are
 * skipped, and getToolchainInfo runs the compiler and parses its output. Subclasses supply the
 * prefix, the expected type suffix, the registry folder and the subkey filter, and they build the
 * final instance in createInstance.
 */
package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

import static com.sun.jna.platform.win32.WinReg.HKEY_CURRENT_USER;
import static com.sun.jna.platform.win32.WinReg.HKEY_LOCAL_MACHINE;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg.HKEY;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Finds Velrator GCC toolchains listed in the registry under both HKLM and HKCU and confirms each
 * by running gcc --version.
 */
public abstract class AbstractVelratorGccToolchainDetector extends AbstractToolchainDetector {

	//win32 location

	private static final String PATH =  "Path"; //$NON-NLS-1$
	/**
	 * Top-level folder under Software; getToolchainRegistryFolder is appended to it for each
	 * search.
	 */
	private static final String[] FOLDERS = {"Velrator GCC"}; //$NON-NLS-1$
	/**
	 * Roots are searched in this order, machine-wide first, then per-user.
	 */
	private static final HKEY[] ROOT_FOLDERS = {HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER};
	private static final String SOFTWARE = "Software" + File.separator; // Software\folder\... //$NON-NLS-1$
	private static final String WOW6432NODE = "WOW6432Node";			// Software\WOW6432Node\folder\...

	private static final String VERSION_PATTERN = "[\\w-]*-gcc \\(GCC[\\w-_\\.]*\\) ?(?<GCCSTRING>(?<TCVERSION>\\d+\\.\\d+\\.\\d+\\.\\w+)-(?<TCTYPE>[\\w-]+)).*"; //$NON-NLS-1$


	protected abstract String getPrefix();
	/**
	 * Must equal the TCTYPE part of the compiler output exactly, or parseCompilerOutput rejects
	 * the toolchain.
	 */
	protected abstract String getVersionSuffix();
	/**
	 * Subfolder under Velrator GCC whose subkeys are the individual installs.
	 */
	protected abstract String getToolchainRegistryFolder();
	/**
	 * Receives each raw subkey name; only accepted names have their Path value read.
	 */
	protected abstract boolean registryFolderApplicible(String folderName);

	
	/**
	 * Picks <path>/<prefix>/ when it holds a bin folder, otherwise returns
	 * <path>/<prefix>/<prefix>/ without checking it. With prefix 'xx' and no C:\T\xx\bin, C:\T
	 * becomes C:\T\xx\xx\.
	 */
	protected IPath adjustRegistryPath(IPath path) {
		IPath option1 = path.addTrailingSeparator().append(getPrefix()).addTrailingSeparator();
		if (option1.append("bin").toFile().exists()) {
			return option1;
		} else {
			return path.addTrailingSeparator().append(getPrefix()).addTrailingSeparator().append(getPrefix()).addTrailingSeparator();
		}
	}

	protected IPath getCompilerPath(IPath path) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
	}

	protected String getGccCommand() {
		return getPrefix() + "-gcc"; //$NON-NLS-1$
	}

	protected abstract IToolchainInstance createInstance(IPath path, VelratorGccToolchainVersion version, Map<String, String> attributes);

	private VelratorGccToolchainVersion parseCompilerOutput(String streamOutput, Map<String, String> attributes) {

		Pattern pattern = Pattern.compile(VERSION_PATTERN);
		Matcher matcher = pattern.matcher(streamOutput);

		if (matcher.find()) {
			String gccVersion = matcher.group("GCCSTRING");  //$NON-NLS-1$
			String tcVersion = matcher.group("TCVERSION");   //$NON-NLS-1$
			String tcType = matcher.group("TCTYPE");  //$NON-NLS-1$
			// only accept the toolchain type handled by this detector
			if (getVersionSuffix().equals(tcType)) {
				attributes.put("GCC_STRING",gccVersion);  //$NON-NLS-1$
				return new VelratorGccToolchainVersion(tcVersion);
			}
		} 
		return null;
	}

	/**
	 * Appends to the caller's list for one root, checking both the direct and the WOW6432Node
	 * views. Each Path value is kept only if it names an existing file or directory.
	 */
	private void getRegistryToolchainListInRoot(HKEY root, String folderFilter, List<IPath> foundPaths) {
		for (String folder : FOLDERS) {
			// Registry folders are nested as Velrator GCC\<toolchain folder>\<version key>.
			folder = folder + File.separator + getToolchainRegistryFolder();
			// Both views are probed before either is read, so a root that has only one of them
			// still contributes its paths.
			boolean isKeyAvailable = Advapi32Util.registryKeyExists(root, SOFTWARE + folder);
			boolean isKeyAvailablefor64 = Advapi32Util.registryKeyExists(root,
					SOFTWARE + WOW6432NODE + File.separator + folder);
			if (isKeyAvailable) {
				String[] toolchainFolders = Advapi32Util.registryGetKeys(root,
						SOFTWARE + folder);
				for (String tcFolder : toolchainFolders) {
					if(registryFolderApplicible(tcFolder)) {
						boolean isPathAvailable = Advapi32Util.registryValueExists(root,
								SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
						if (isPathAvailable) {
							String path = Advapi32Util.registryGetStringValue(root,
									SOFTWARE + folder + File.separator + tcFolder.trim(),
									PATH);
							if (new File(path).exists()) {
								foundPaths.add(Path.fromOSString(path));
							}

						}
					}
				}

			}

			// Same steps for the 32-bit view; a path present in both views is appended twice.
			if (isKeyAvailablefor64) {
				String[] toolchainFoldersfor64 = Advapi32Util.registryGetKeys(root,
						SOFTWARE + WOW6432NODE + File.separator + folder);
				for (String tcFolder : toolchainFoldersfor64) {
					if(registryFolderApplicible(tcFolder)) {
						boolean isPathAvailable = Advapi32Util.registryValueExists(root,
								SOFTWARE + WOW6432NODE
								+ File.separator + folder + File.separator
								+ tcFolder.trim(),
								PATH);
						if (isPathAvailable) {
							String path = Advapi32Util.registryGetStringValue(root,
									SOFTWARE + WOW6432NODE + File.separator + folder + File.separator
											+ tcFolder.trim(),
											PATH);
							if (new File(path).exists()) {
								foundPaths.add(Path.fromOSString(path));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns an empty array on systems other than Windows.
	 */
	private IPath[] getRegistryToolchainList(String folderFilter) {
		if (folderFilter == null || folderFilter.isEmpty()) {
			folderFilter = ".*";  //$NON-NLS-1$
		}

		// A list keeps duplicates, so a path registered under both roots or both views is probed
		// once per entry.
		List<IPath> foundPaths = new ArrayList<>();

		if (isWindows()) {
			try {
				// One try covers both roots, so a failure under HKLM also skips the HKCU search;
				// paths already gathered are still returned.
				for (HKEY root : ROOT_FOLDERS) {
					getRegistryToolchainListInRoot(root, folderFilter, foundPaths);
				}
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}
		}
		return foundPaths.toArray(new IPath[0]);
	}

	@Override
	public IToolchainInstance[] findInstalledToolchains(String filter, Set<IPath> knownToolchainPaths) {
		ArrayList<IToolchainInstance> found = new ArrayList<IToolchainInstance>();

		IPath[] registryToolchains = getRegistryToolchainList(filter);
		//
		// Possible the TC version of the registied path may not follow the standards
		// but for now, under circumstances trying the path registried
		//

		for (IPath path : registryToolchains) {
			// Known paths are matched against the adjusted root, and that root is what
			// getToolchainInfo and the instance receive.
			IPath tcPath = adjustRegistryPath(path);
			if(knownToolchainPaths != null && knownToolchainPaths.contains(tcPath)) {
				continue;
			}
			IToolchainInstance instance = getToolchainInfo(tcPath,filter);
			if(instance != null) {
				found.add(instance);
			}
		}

		return found.toArray(new IToolchainInstance[0]);
	}

	@Override
	public boolean doesPathContainToolchain(IPath path, String filter) {
		// Checks only for <path>/bin/<prefix>-gcc with the platform extension; the filter plays no
		// part.
		return getCompilerPath(path).append(getGccCommand() + getPlatformExecutableExtension()).toFile().exists();
	}

	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String filter) {
		// Avoids starting a process for directories that lack the compiler.
		if (!doesPathContainToolchain(path, filter)) {
			// don't wanna try if the file doesn't exist
			return null;
		}
		// Runs the compiler with --version through the full command built from the bin folder.
		String output = getCommandOutput(getCompilerPath(path),
						new String[] { getFullCompilerCommand(getCompilerPath(path), getGccCommand()), "--version" }); //$NON-NLS-1$
		Map<String, String> attribMap = new HashMap<String, String>();

		if(output != null) {
			VelratorGccToolchainVersion version = parseCompilerOutput(output,attribMap);
			if (version != null) {
				// we found a toolchain for the given filter, seems to be OK
				if(DEBUG) System.out.printf("Found %s %s (%s) @ %s%n", getGccCommand(), version.getVersionString(), attribMap.get("GCC_STRING"), path.toOSString()); //$NON-NLS-1$
				// Receives the path as given, with the type-matched version and the GCC_STRING
				// attribute.
				return createInstance(path, version, attribMap);
			}
		}else {
			if(DEBUG) System.err.printf("Error getting output of command %s%n",path.toOSString());	
		}
		return null;
	}

}
