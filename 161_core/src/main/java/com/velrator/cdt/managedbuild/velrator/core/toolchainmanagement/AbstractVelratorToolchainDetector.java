/*
 * Finds toolchain installs on Windows in two steps. First it reads the "Path" value of each subkey
 * under Software\<folder>, and under Software\WOW6432Node\<folder>, in both HKLM and HKCU, for
 * each folder a subclass names. Then it optionally scans the immediate subfolders of search
 * folders a subclass supplies. A candidate counts only if bin\<compiler command> exists. Its
 * version comes from the compiler's "-V" output, or else from the folder's last path segment. The
 * subclass then builds the instance. Candidates already in the caller's known set are skipped, and
 * subclasses can also filter registry subkeys and adjust registry paths.
 */
package com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement;

import static com.sun.jna.platform.win32.Advapi32Util.registryGetKeys;
import static com.sun.jna.platform.win32.Advapi32Util.registryGetStringValue;
import static com.sun.jna.platform.win32.Advapi32Util.registryKeyExists;
import static com.sun.jna.platform.win32.Advapi32Util.registryValueExists;
import static com.sun.jna.platform.win32.WinReg.HKEY_CURRENT_USER;
import static com.sun.jna.platform.win32.WinReg.HKEY_LOCAL_MACHINE;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType.VelratorToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.AbstractToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.sun.jna.platform.win32.WinReg.HKEY;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public abstract class AbstractVelratorToolchainDetector extends
		AbstractToolchainDetector {

	private static final String CCPLUS_LOC = "\\Velrator Electronics\\CS+"; //$NON-NLS-1$
	private static final String CUBESUITEPLUS_LOC = "\\Velrator Electronics\\CubeSuite+"; //$NON-NLS-1$

	private static final String PATH = "Path"; //$NON-NLS-1$

	private static final String SOFTWARE = "Software" + File.separator; //$NON-NLS-1$

	/**
	 * Uses find(), so a match can sit anywhere in the compiler output. For example, "X-Y Compiler
	 * V.3.04.00 build" gives TCVERSIONPREFIX "V" and TCVERSION "3.04.00", because the dot after
	 * the letter is optional.
	 */
	private static final String VERSION_PATTERN = "[\\w-]*Compiler (?<TCVERSIONPREFIX>[A-Za-z])(?:\\.)?(?<TCVERSION>\\d+\\.\\d+\\.\\d+).*"; //$NON-NLS-1$

	/**
	 * Both hives are read on every scan. Paths are keyed by their raw string, so an install
	 * registered in both hives is reported once.
	 */
	private static final HKEY[] ROOT_FOLDERS = {	HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER};			 				 

	private static final String WOW6432NODE = "WOW6432Node"; //$NON-NLS-1$

    protected abstract String getCompilerCommand();

    protected abstract IToolchainInstance createInstance(IPath fullBinFolder,
            VelratorToolchainVersion tcVersion, Map<String, String> attributeMap);

    /**
     * Hook that decides which registry subkeys under a toolchain folder are read. The default
     * accepts every subkey.
     */
    protected boolean registryFolderApplicible(String tcFolder) { return true; };

    /**
     * Joins the prefix letter and the dotted number, so the example above gives "V3.04.00". It
     * returns null when the output has no "Compiler <letter><n.n.n>" text, which lets the caller
     * fall back to the folder name.
     */
    private VelratorToolchainVersion parseCompilerOutput(String steamOutput, Map<String, String> attributeMap) {
        Pattern pattern = Pattern.compile(VERSION_PATTERN);
        Matcher matcher = pattern.matcher(steamOutput);
        boolean matches = matcher.find();
        if (matches) {
            String tcVersionPrefix = matcher.group("TCVERSIONPREFIX"); //$NON-NLS-1$
            String tcVersion = matcher.group("TCVERSION"); //$NON-NLS-1$
            return new VelratorToolchainVersion(tcVersionPrefix + tcVersion);
        } else {
            return null;
        }
    }

    /**
     * Builds "<HEW>/Tools/Velrator/<toolchain>/"; gives an empty array, never null, when no HEW
     * install path can be read.
     */
    protected final IPath[] getHewToolchainPaths(String toolchain) {
        // Null when Hew2Inst.ini is absent, has no "hew=" line, or cannot be read. In each of
        // these cases the method returns the empty array below.
        IPath path = getHewPath();
        if (path != null) {
            path = path.addTrailingSeparator();
            path = path.append("Tools").addTrailingSeparator(); //$NON-NLS-1$
            path = path.append("Velrator").addTrailingSeparator(); //$NON-NLS-1$
            path = path.append(toolchain).addTrailingSeparator();
            return new IPath[] { path };
        }
        return new IPath[] {};
    }

	/**
	 * Each Program Files root yields two candidates, "<root>/Velrator
	 * Electronics/CS+/<family>/<toolchain>/" and "<root>/Velrator
	 * Electronics/CubeSuite+/<toolchain>/", so on 64-bit Windows up to four paths come back.
	 */
	protected final IPath[] getCSPlusToolchainPaths(String toolchainFamily,
			String toolchain) {
		String[] progFilesPaths = { System.getenv("PROGRAMFILES") }; //$NON-NLS-1$
		if (System.getenv("ProgramW6432") != null) { //$NON-NLS-1$
			// Use both the 32-bit installation and 64-bit installation paths
			progFilesPaths = new String[] {
					System.getenv("PROGRAMFILES(X86)"), System.getenv("ProgramW6432") }; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (Platform.ARCH_X86_64.equals(Platform.getOSArch())) {
			// Use both the 32-bit installation and 64-bit installation paths
			progFilesPaths = new String[] {
					System.getenv("PROGRAMFILES(X86)"), System.getenv("PROGRAMFILES") }; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// Only use the 32-bit installation path
			progFilesPaths = new String[] { System.getenv("PROGRAMFILES") }; //$NON-NLS-1$
		}

		ArrayList<IPath> toReturn = new ArrayList<>();

		// On 64-bit Windows this loop covers both the x86 and native Program Files roots, so each
		// toolchain gets two CS+ candidates and two CubeSuite+ candidates.
		for (String progFilesPath : progFilesPaths) {
			// An unset environment variable, such as PROGRAMFILES(X86) on a 32-bit system, is
			// skipped rather than producing a bogus path.
			if (progFilesPath != null) {

				IPath csPlusPath = Path.fromOSString(progFilesPath)
						.addTrailingSeparator()
						.append(CCPLUS_LOC)
						.addTrailingSeparator();
				csPlusPath = csPlusPath.append(toolchainFamily)
						.addTrailingSeparator();
				csPlusPath = csPlusPath.append(toolchain)
						.addTrailingSeparator();
				toReturn.add(csPlusPath);
				
			    csPlusPath = Path.fromOSString(progFilesPath)
                        .addTrailingSeparator()
                        .append(CUBESUITEPLUS_LOC)
                        .addTrailingSeparator();
                csPlusPath = csPlusPath.append(toolchain)
                        .addTrailingSeparator();
                toReturn.add(csPlusPath);
			}
		}

		return toReturn.toArray(new IPath[0]);
	}

    /**
     * Reads %WINDIR%\Hew2Inst.ini and takes the text after the first "hew=" line (matched
     * case-insensitively), ignoring the first line of the file. For example, "HEW=C:\Hew" yields
     * C:\Hew. Any exception is logged and null is returned.
     */
    protected IPath getHewPath() {
        IPath toolchainPath = null;
        try {
            IPath ini = Path.fromOSString(System.getenv("WINDIR")); //$NON-NLS-1$
            ini = ini.addTrailingSeparator();
            ini = ini.append("Hew2Inst.ini"); //$NON-NLS-1$
            File iniFile = new File(ini.toOSString());
			if (iniFile.exists()) {
				String toolchainPathString = null;
				try (BufferedReader br = new BufferedReader(new FileReader(
						iniFile));) {
					String fileData = br.readLine(); // skip the first line
					while ((fileData = br.readLine()) != null) {
						if (fileData.toLowerCase(Locale.ENGLISH).startsWith(
								"hew=")) { //$NON-NLS-1$
							// Only the text between the first and second "=" is kept as the path.
							String[] split = fileData.split("="); //$NON-NLS-1$
							toolchainPathString = split[1];
							break;
						}
					}
					if (toolchainPathString != null) {
						toolchainPath = Path.fromOSString(toolchainPathString);
					}
				} catch (Exception ex) {
					RTcMBPluginUtils.logException("Error getting HEW Path", ex); //$NON-NLS-1$
				}
			}
        } catch (Exception ex) {
            RTcMBPluginUtils.logException("Error getting HEW Path", ex); //$NON-NLS-1$
        }
        return toolchainPath;
    }

    /**
     * Returning null, as the default does, turns off the folder scan in findInstalledToolchains.
     */
    protected IPath[] getSearchFolders() { return null; }

    /**
     * Each immediate subdirectory of every existing search folder is tested as a toolchain root.
     * The known-set check adds a trailing separator first, because stored toolchain paths end with
     * one.
     */
    protected IToolchainInstance[] findInstalledToolchainsFromFolders(String filter,
            Set<IPath> knownToolchainPaths) {
        ArrayList<IToolchainInstance> found = new ArrayList<>();
        IPath[] paths = getSearchFolders();
        if (paths != null) {
            for (IPath baseDirPath : paths) {
                if (baseDirPath.toFile().exists() && baseDirPath.toFile().isDirectory()) {
                    for (File subFile: baseDirPath.toFile().listFiles()) {
                        if (subFile.isDirectory()) {
                            IPath test = Path.fromOSString(subFile.getPath());
                            if ((knownToolchainPaths == null) || 
                                    (!knownToolchainPaths.contains(test.addTrailingSeparator()))) {
                                IToolchainInstance info = getToolchainInfo(test, filter);
                                if (info != null) {
                                    found.add(info);
                                }
                            }
                        }
                    }
                }
            }
        }
        return found.toArray(new IToolchainInstance[0]);
    }

    protected abstract String[] getRegistryFolders();

    protected IPath adjustRegistryPath(IPath path) {
        return path.addTrailingSeparator();
    }

    /**
     * Lists the subkeys of Software\<folder> and reads each one's "Path" string value. Paths that
     * do not exist on disk are dropped. The rest are added only if the same string is not already
     * in foundPaths, so the first occurrence wins.
     */
    private void getRegistryToolchainListInSoftware(HKEY root, Map<String, IPath> foundPaths, String folder) {
        boolean isKeyAvailable = registryKeyExists(root,
        		SOFTWARE + folder);
        if (isKeyAvailable) {
        	String [] toolchainFolders = registryGetKeys(root, SOFTWARE + folder);
        	for(String tcFolder: toolchainFolders) { 
        		if (registryFolderApplicible(tcFolder)) {
		            boolean isPathAvailable = registryValueExists(root, 
		                    SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
		            if (isPathAvailable) {
		                String path = registryGetStringValue(root, 
		                        SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
		                if (!(new File(path)).exists()) continue;
		                if (!foundPaths.containsKey(path)) {
		                    foundPaths.put(path, Path.fromOSString(path));
		                }
		            }
        		}
        	}
            
        }    	
    }

    /**
     * On non-Windows systems this returns an empty array. A registry exception is logged and ends
     * the whole scan, including the remaining hive, but paths collected before it are still
     * returned.
     */
    private IPath[] getRegistryToolchainList() {
        Map<String, IPath> foundPaths = new HashMap<>();
        if (isWindows()) {
            try {
                for (HKEY root: ROOT_FOLDERS) {
                    getRegistryToolchainListInRoot(root, foundPaths);
                }
            } catch (Exception e) {
                RCCorePlugin.logException(e);
            }
        }
        return foundPaths.values().toArray(new IPath[0]);
    }

    private void getRegistryToolchainListInRoot(HKEY root, Map<String, IPath> foundPaths) {
        for (String folder: getRegistryFolders()) {
            getRegistryToolchainListInSoftware(root, foundPaths, folder);
            // The WOW6432Node copy covers keys that 32-bit installers write on 64-bit Windows.
            getRegistryToolchainListInSoftware(root, foundPaths, WOW6432NODE + File.separator + folder);
        }
    }

    /**
     * Registry candidates are passed through adjustRegistryPath before the known-set check and
     * probing, so subclasses can map a registry value to the real toolchain root. Folder-scan
     * results are then appended after the registry results.
     */
    @Override
    public IToolchainInstance[] findInstalledToolchains(String filter,
            Set<IPath> knownToolchainPaths) {
        ArrayList<IToolchainInstance> found = new ArrayList<>();
        IPath[] registryToolchains = getRegistryToolchainList();
        for (IPath path : registryToolchains) {
            IPath tcPath = adjustRegistryPath(path);
            if ((knownToolchainPaths == null) || 
                    (!knownToolchainPaths.contains(tcPath))) {
                IToolchainInstance instance = getToolchainInfo(tcPath, filter);
                if (instance != null) {
                    found.add(instance);
                }
            }
        }
        if (getSearchFolders() != null) {
            IToolchainInstance[] folderFound = findInstalledToolchainsFromFolders(filter, knownToolchainPaths);
            Collections.addAll(found, folderFound);
        }
        return found.toArray(new IToolchainInstance[0]);
    }

    @Override
    public boolean doesPathContainToolchain(IPath path, String filter) {
        // For C:\tc this checks C:\tc\bin\<compiler command> plus the platform executable
        // extension. The filter argument does not affect the result.
        return getCompilerPath(path).append(getCompilerCommand() + getPlatformExecutableExtension())
                .toFile().exists();
    }

    protected IPath getCompilerPath(IPath path) {
        return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
    }

    /**
     * Runs "<full compiler path> -V" with the bin folder passed to getCommandOutput. A null output
     * gives a null version, plus a message when DEBUG is set.
     */
    protected VelratorToolchainVersion getToolchainVersionFromCompiler(IPath tcPath,
            Map<String, String> attribMap) {
        String output = getCommandOutput(getCompilerPath(tcPath),
                new String[] { getFullCompilerCommand(getCompilerPath(tcPath), getCompilerCommand()), "-V" }); //$NON-NLS-1$
        if (output != null) {
            return parseCompilerOutput(output, attribMap);
        } else {
            if (DEBUG) {
                System.err.printf("Error getting output of command %s\n", //$NON-NLS-1$
                        tcPath.toOSString());
            }
            return null;
        }
    }
    
    protected VelratorToolchainVersion getToolchainVersionFromPath(IPath tcPath,
            Map<String, String> attributebMap) {
        String lastSegment = tcPath.lastSegment();
        // The pattern must match the whole last segment. For example, "V1_02_03A" gives major 1,
        // minor 02 and micro 03. The leading and trailing letters are dropped, and the result is
        // always prefixed with "v", giving "v1.02.03".
        Pattern versionPattern = Pattern.compile("[A-Za-z]?(?<MAJOR>\\d+)[_\\.](?<MINOR>\\d+)[_\\.](?<MICRO>\\d+)[A-Za-z]?"); //$NON-NLS-1$
        Matcher versionMatcher = versionPattern.matcher(lastSegment);
        if (versionMatcher.matches()) {
            String major = versionMatcher.group("MAJOR"); //$NON-NLS-1$
            String minor = versionMatcher.group("MINOR"); //$NON-NLS-1$
            String micro = versionMatcher.group("MICRO"); //$NON-NLS-1$
            return new VelratorToolchainVersion("v" + major + "." + minor + "." + micro); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        return null;
    }

    /**
     * The compiler's own report is tried first. Only when that fails is the folder name used, so a
     * renamed folder cannot override the real compiler version.
     */
    protected VelratorToolchainVersion getToolchainVersion(IPath tcPath,
            Map<String, String> attribMap) {
        VelratorToolchainVersion version = getToolchainVersionFromCompiler(tcPath, attribMap);
        if (version == null) {
            version = getToolchainVersionFromPath(tcPath, attribMap);
        }
        return version;
    }

    @Override
    public IToolchainInstance getToolchainInfo(IPath path, String filter) {
        if (!doesPathContainToolchain(path, filter)) {
            return null;
        }
        // A fresh map is made for each candidate and passed unchanged to createInstance, so
        // version probing and the instance share the same attributes.
        HashMap<String, String> attribMap = new HashMap<>();
        VelratorToolchainVersion version = getToolchainVersion(path, attribMap);
        if (version != null) {
            if (DEBUG) System.out.printf("Found %s %s @ %s\n", getCompilerCommand(), version.getVersionString(), path.toOSString()); //$NON-NLS-1$
            return createInstance(path, version, attribMap);
        } else {
            return null;
        }
    }
}
