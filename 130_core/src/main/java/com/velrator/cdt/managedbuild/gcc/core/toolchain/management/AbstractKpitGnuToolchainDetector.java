/*
 * Finds GNU toolchains recorded in the Windows registry and confirms each one by running its gcc
 * with --version. findInstalledToolchains collects candidate directories from registry Path values
 * and maps each to a toolchain root with adjustRegistryPath. It skips roots the caller already
 * knows and hands the rest to getToolchainInfo. getToolchainInfo checks that the compiler file
 * exists, parses the version output and passes the result to the subclass through createInstance.
 * Subclasses supply the command prefix and decide which registry subkeys belong to them.
 */
package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.KpitGnuToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public abstract class AbstractKpitGnuToolchainDetector extends AbstractToolchainDetector {

	//win32 location

	private static final String SOFTWARE = "Software" + File.separator; // Software\folder\... //$NON-NLS-1$
	/**
	 * Registry view used by 32-bit installs on 64-bit Windows; each vendor folder is looked up
	 * both directly under Software and under this node.
	 */
	private static final String WOW6432NODE = "WOW6432Node";			// Software\WOW6432Node\folder\...

	/**
	 * Vendor folder names placed under Software\ to form the keys that are searched.
	 */
	private static final String[] FOLDERS = {
		"KPIT",
		"KPIT Cummins"};

	/**
	 * For output such as 'xx-gcc (GCC) 4.8-abc_v14.03', GCCSTRING captures '4.8-abc_v14.03' and
	 * TCVERSION captures 'v14.03', the underscore-separated suffix made of v and two dot-separated
	 * numbers.
	 */
	private static final String VERSION_PATTERN = "[\\w-]*-gcc \\(GCC[\\w-_\\.]*\\) ?(?<GCCSTRING>\\d+\\.\\d+[\\w-]+_(?<TCVERSION>v\\d+\\.\\d+)).*";

	private static final String PATH =  "Path"; //$NON-NLS-1$

	private static final String KPIT_CUMMINS="KPIT Cummins";
	private static final String KPIT="KPIT";

	protected abstract String getPrefix();

	protected abstract boolean registryFolderApplicible(String folderName);
	
	/**
	 * A registry Path value points at an install directory. The toolchain root is <path>/<prefix>/
	 * when that holds a bin folder, otherwise <path>/<prefix>/<prefix>/, which is returned without
	 * checking that it exists. With prefix 'xx' and path C:\T, an existing C:\T\xx\bin gives
	 * C:\T\xx\.
	 */
	protected IPath adjustRegistryPath(IPath path) {
		IPath option1 = path.addTrailingSeparator().append(getPrefix()).addTrailingSeparator();
		if (option1.append("bin").toFile().exists()) {
			return option1;
		} else {
			return path.addTrailingSeparator().append(getPrefix()).addTrailingSeparator().append(getPrefix()).addTrailingSeparator();
		}
	}
	
	/**
	 * Both the existence check and the command run look for the compiler in the bin folder under
	 * the root passed in.
	 */
	protected IPath getCompilerPath(IPath path) {
		return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
	}
	
	/**
	 * Executable base name without extension; doesPathContainToolchain adds the platform
	 * extension.
	 */
	protected String getGccCommand() {
		return getPrefix() + "-gcc"; //$NON-NLS-1$
	}
	
	/**
	 * Called only after the version output parsed, with the root given to getToolchainInfo and an
	 * attribute map holding GCC_STRING.
	 */
	protected abstract IToolchainInstance createInstance(IPath path, KpitGnuToolchainVersion version, Map<String, String> attributes);

	/**
	 * Returns null when the output holds no match, so getToolchainInfo treats unrecognised
	 * compilers as absent. On a match it also records the full GCC string under GCC_STRING in the
	 * caller's map.
	 */
	private KpitGnuToolchainVersion parseCompilerOutput(String streamOutput, Map<String, String> attributes) {

		Pattern pattern = Pattern.compile(VERSION_PATTERN);
		Matcher matcher = pattern.matcher(streamOutput);

		if (matcher.find()) {
			String gccVersion = matcher.group("GCCSTRING");
			String tcVersion = matcher.group("TCVERSION");
			attributes.put("GCC_STRING",gccVersion);
			return new KpitGnuToolchainVersion(tcVersion);
		}
		return null;
	}

	/**
	 * Returns an empty array on anything but Windows. For each vendor folder it reads every subkey
	 * under both the direct and the WOW6432Node keys. It keeps the subkeys that
	 * registryFolderApplicible accepts and adds their Path value when that names something that
	 * exists on disk.
	 */
	private IPath[] getRegistryToolchainList(String folderFilter) {
		if (folderFilter == null || folderFilter.isEmpty()) {
			folderFilter = ".*"; // anything //$NON-NLS-1$
		}

		// A set collapses a directory registered in both views or both vendor folders into one
		// entry.
		Set<IPath> foundPaths = new HashSet<>();

		if (isWindows()) {
			try {
				for (String folder : FOLDERS) {
					// Registry keys are built with File.separator, which is a backslash on
					// Windows, the only platform that reaches this code.
					boolean isKeyAvailable = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, SOFTWARE + folder);
					boolean isKeyAvailablefor64 = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE,
							SOFTWARE + WOW6432NODE + File.separator + folder);
					if (isKeyAvailable) {
						String[] toolchainFolders = Advapi32Util.registryGetKeys(WinReg.HKEY_LOCAL_MACHINE,
								SOFTWARE + folder);
						for (String tcFolder : toolchainFolders) {
							// The filter sees the untrimmed subkey name, while the value lookup
							// uses the trimmed one.
							if(registryFolderApplicible(tcFolder)) {
								boolean isPathAvailable = Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE,
										SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
								if (isPathAvailable) {
									String path = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
											SOFTWARE + folder + File.separator + tcFolder.trim(),
											PATH);
									// Entries whose directory no longer exists are dropped here.
									if (new File(path).exists()) {
										foundPaths.add(Path.fromOSString(path));
									}
								
							}
							}
						}

					}

					// Same steps as above, for the 32-bit registry view.
					if (isKeyAvailablefor64) {
						String[] toolchainFoldersfor64 = Advapi32Util.registryGetKeys(WinReg.HKEY_LOCAL_MACHINE,
								SOFTWARE + WOW6432NODE + File.separator + folder);
						for (String tcFolder : toolchainFoldersfor64) {
							if(registryFolderApplicible(tcFolder)) {
								boolean isPathAvailable = Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE,
										SOFTWARE + WOW6432NODE
												+ File.separator + folder + File.separator
												+ tcFolder.trim(),
										PATH);
								if (isPathAvailable) {
									String path = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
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

			} catch (Exception e) {
				// Any registry failure ends the whole scan; paths gathered before it are still
				// returned.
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
			IPath tcPath = adjustRegistryPath(path);
			// Comparison uses the adjusted root, so known paths must be in that form to be
			// skipped.
			if(knownToolchainPaths != null && knownToolchainPaths.contains(tcPath)) {
				continue;
			}
			// The adjusted root, not the raw registry path, becomes the instance path.
			IToolchainInstance instance = getToolchainInfo(tcPath,filter);
			if(instance != null) {
				found.add(instance);
			}
		}

		return found.toArray(new IToolchainInstance[0]);
	}

	@Override
	public boolean doesPathContainToolchain(IPath path, String filter) {
		// True only if <path>/bin/<prefix>-gcc plus the platform extension exists; the filter is
		// not consulted.
		return getCompilerPath(path).append(getGccCommand() + getPlatformExecutableExtension()).toFile().exists();
	}

	@Override
	public IToolchainInstance getToolchainInfo(IPath path, String filter) {
		if (!doesPathContainToolchain(path, filter)) {
			// don't wanna try if the file doesn't exist
			return null;
		}
		// Runs gcc --version using the bin folder and the full compiler command. Output that is
		// null or holds no version match makes this method return null.
		String output = getCommandOutput(getCompilerPath(path),new String[] {getFullCompilerCommand(getCompilerPath(path),getGccCommand()), "--version"}); //$NON-NLS-1$
		Map<String, String> attribMap = new HashMap<String, String>();

		if(output != null) {
			KpitGnuToolchainVersion version = parseCompilerOutput(output,attribMap);
			if (version != null) {
				// we found a toolchain for the given filter, seems to be OK
				if(DEBUG) System.err.printf("Found %s %s (%s) @ %s%n", getGccCommand(), version.getVersionString(), attribMap.get("GCC_STRING"), path.toOSString()); //$NON-NLS-1$
				// The parsed version and the GCC_STRING attribute go to the subclass, which builds
				// the concrete instance.
				return createInstance(path, version, attribMap);
			}
		}else {
			if(DEBUG) System.err.printf("Error getting output of command %s%n",path.toOSString());	
		}
		return null;
	}

}
