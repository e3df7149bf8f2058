package com.velrator.cdt.managedbuild.llvm.toolchain.management;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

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
 * Finds Velrator LLVM tool-chains from the Windows registry and identifies them by running clang
 * --version below their bin folder.
 */
public abstract class AbstractVelratorLlvmToolchainDetector extends AbstractToolchainDetector {

	private static final String CLANG = "clang"; //$NON-NLS-1$
	private static final String PATH = "Path"; //$NON-NLS-1$

	private static final String[] FOLDERS = new String[] { "Velrator LLVM" }; //$NON-NLS-1$

	private static final WinReg.HKEY[] ROOT_FOLDERS = new WinReg.HKEY[] { WinReg.HKEY_LOCAL_MACHINE, WinReg.HKEY_CURRENT_USER };
	private static final String SOFTWARE = "Software" + File.separator; //$NON-NLS-1$
	/**
	 * Expects a name of the form "LLVM <words> " followed by a four-part dotted number; that
	 * number is both the tool-chain version and the stored LLVM string.
	 */
	private static final String VERSION_PATTERN = //
	    "(?<TCNAME>LLVM ([A-Za-z][\\w]+\\s)+) ?(?<LLVMSTRING>(?<TCVERSION>\\d+\\.\\d+\\.\\d+.\\d+)).*"; //$NON-NLS-1$
	private static final String LLVM_ATTRIBUTE = "LLVM_STRING"; //$NON-NLS-1$

	private static final String WOW6432NODE = "WOW6432Node"; //$NON-NLS-1$

	/**
	 * @return the registry sub-folder (below the Velrator LLVM key) holding the tool-chain entries
	 */
	protected abstract String getToolchainRegistryFolder();

	/**
	 * Decides per registry sub-key whether that entry belongs to this tool-chain type.
	 */
	protected abstract boolean registryFolderApplicible(String folder);

	/**
	 * given a folder, return the LLVM root path
	 * @param path the tool chain folder
	 * @return the LLVM path, null if the folder is not a valid llvm folder
	 */
    protected IPath adjustRegistryPath(IPath path) {
        // A folder counts only if it has a bin sub-folder; otherwise null is returned and the
        // caller skips it.
        IPath option1 = path.addTrailingSeparator();
        if (option1.append("bin").toFile().exists()) {

            // full path
            return option1;
        }

        return null;
    }

	protected IPath getCompilerPath(IPath path) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator();
	}

	protected String getLlvmCommand() {
		return CLANG;
	}

	protected abstract IToolchainInstance createInstance(IPath path, VelratorLlvmToolchainVersion version,
	    Map<String, String> attribMap);

	protected VelratorLlvmToolchainVersion parseCompilerOutput(String streamOutput, Map<String, String> attribMap,
	    String versionPattern) {
		// find() rather than matches(), so the version line may appear anywhere in the compiler
		// output.
		Pattern pattern = Pattern.compile(versionPattern);
		Matcher matcher = pattern.matcher(streamOutput);

		if (matcher.find()) {
			String llvmVersion = matcher.group("LLVMSTRING"); //$NON-NLS-1$
			String tcVersion = matcher.group("TCVERSION"); //$NON-NLS-1$
			// The matched version is recorded as an attribute so the created instance can carry
			// it.
			attribMap.put(LLVM_ATTRIBUTE, llvmVersion);

			return new VelratorLlvmToolchainVersion(tcVersion);
		}
		return null;
	}

	/**
	 * Scans the native and the WOW6432Node view of the same key so entries written by 32-bit and
	 * 64-bit installers are both found; the same install may then be added twice.
	 */
	private void getRegistryToolchainListInRoot(WinReg.HKEY root, String folderFilter, List<IPath> foundPaths) {
		for (String folder : FOLDERS) {
			folder += File.separator + getToolchainRegistryFolder(); // $NON-NLS-1$

			boolean isKeyAvailable = Advapi32Util.registryKeyExists(root, SOFTWARE + folder);
			boolean isKeyAvailablefor64 = Advapi32Util.registryKeyExists(root, SOFTWARE + WOW6432NODE + File.separator + folder);
			if (isKeyAvailable) {
				String[] toolchainFolders = Advapi32Util.registryGetKeys(root, SOFTWARE + folder);
				for (String tcFolder : toolchainFolders) {
					// Only sub-keys accepted by the subclass are read, and only when their Path
					// value names an existing file or folder.
					if (registryFolderApplicible(tcFolder)) {
						boolean isPathAvailable = Advapi32Util.registryValueExists(root,
								SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
						if (isPathAvailable) {
							String path = Advapi32Util.registryGetStringValue(root,
									SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
							IPath tcPath = Path.fromOSString(path);
							if (new File(path).exists()) {
								foundPaths.add(tcPath);
							}
						}
					}
				}
			}
			if (isKeyAvailablefor64) {
				String[] toolchainFoldersfor64 = Advapi32Util.registryGetKeys(root, SOFTWARE + WOW6432NODE + File.separator + folder);
				for (String tcFolder : toolchainFoldersfor64) {
					if (registryFolderApplicible(tcFolder)) {
						boolean isPathAvailable = Advapi32Util.registryValueExists(root,
								SOFTWARE + WOW6432NODE + File.separator+ folder + File.separator + tcFolder.trim(), PATH);
						if (isPathAvailable) {
							String path = Advapi32Util.registryGetStringValue(root, SOFTWARE + WOW6432NODE
									+ File.separator + folder + File.separator + tcFolder.trim(), PATH);
							IPath tcPath = Path.fromOSString(path);
							if (new File(path).exists()) {
								foundPaths.add(tcPath);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * folderFilter is normalised here but the registry walk does not use it for matching;
	 * selection relies on registryFolderApplicible.
	 */
	private IPath[] getRegistryToolchainList(String folderFilter) {
		if ((folderFilter == null || folderFilter.isEmpty())) {
			folderFilter = ".*"; // all //$NON-NLS-1$
		}

		List<IPath> foundPaths = new ArrayList<IPath>();

		// go through the registry to search for tool-chain paths (Windows only)
		if (isWindows()) {
			// Any registry failure is logged and whatever paths were collected before it are still
			// returned.
			try {
				for (WinReg.HKEY root : ROOT_FOLDERS) {
					getRegistryToolchainListInRoot(root, folderFilter, foundPaths);
				}
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}

		}

		// Returns an empty array on non-Windows systems.
		return foundPaths.toArray(new IPath[0]);
	}


	@Override
	public IToolchainInstance[] findInstalledToolchains(String filter, Set<IPath> knownToolchainPaths) {
		ArrayList<IToolchainInstance> found = new ArrayList<IToolchainInstance>();

		// Registry paths already known to the caller are skipped so they are not probed again.
		for (IPath path : getRegistryToolchainList(filter)) {
			// need to adjust the registry path for LLVM
			IPath tcPath = adjustRegistryPath(path);

			if (tcPath != null && (knownToolchainPaths == null || !knownToolchainPaths.contains(tcPath))) {
				// tcPath is null when the folder has no bin sub-folder; such folders are skipped.
				IToolchainInstance instance = getToolchainInfo(tcPath, filter);
				if (instance != null) {
					found.add(instance);
				}
			}

		}
		return found.toArray(new IToolchainInstance[0]);
	}

	/**
	 * check if path contains the toolchain we are looking for
	 *
	 * @param path the root of the tool-chain
	 * @param filter the tool-chain filter
	 * @return true if the compiler executable exists below the path
	 */
	@Override
	public boolean doesPathContainToolchain(IPath path, String filter) {
		// The executable name gains the platform suffix, e.g. clang.exe on Windows.
		return getCompilerPath(path).append(getLlvmCommand() + getPlatformExecutableExtension()).toFile().exists();
	}

	/**
	 * Get tool-chain information  for a specific path
	 * @param path the path of the root of the tool-chain
	 * @param filter the tool-chain filter
	 * @return the tool-chain instance found, null if none was found
	 */
	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String filter) {
		IToolchainInstance ret = null;

		// The compiler is only run when its executable exists, avoiding a failed process start.
		if (doesPathContainToolchain(path, filter)) {
			String output = getCommandOutput(getCompilerPath(path),
					new String[] { getFullCompilerCommand(getCompilerPath(path), getLlvmCommand()), "--version" }); //$NON-NLS-1$

			Map<String, String> attribMap = new HashMap<>();

			if (output != null) {
				VelratorLlvmToolchainVersion version = parseCompilerOutput(output, attribMap, VERSION_PATTERN);
				// Output not matching the version pattern yields no instance, not an error.
				if (version != null) {

					if (DEBUG) {
						System.out.printf("Found %s %s (%s) @ %s%n", getLlvmCommand(), version.getVersionString(), //$NON-NLS-1$
								attribMap.get(LLVM_ATTRIBUTE), path.toOSString());
					}

					ret = createInstance(path, version, attribMap);

				}
			} else {
				if (DEBUG) {
					System.err.printf("Error getting output of command %s%n", path.toOSString()); //$NON-NLS-1$
				}
			}
		}


		return ret;
	}


}
