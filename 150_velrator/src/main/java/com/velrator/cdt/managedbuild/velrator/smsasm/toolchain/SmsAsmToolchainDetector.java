/*
 * Finds SMS Assembler installations by walking registry keys under Software for each folder from
 * getRegistryFolders, and again under WOW6432Node, in both the local-machine and current-user
 * hives. Each visited key with a Path value naming an existing directory becomes a candidate.
 * findInstalledToolchains skips candidates already in the known set and passes the rest to
 * getToolchainInfo, which requires bin\smsasm to exist under the directory. The version is read
 * first from the compiler's -V output and otherwise from the directory's last name segment. Only
 * candidates that yield a version become SmsAsmToolchainInstance objects.
 */
package com.velrator.cdt.managedbuild.velrator.smsasm.toolchain;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.velrator.smsasm.toolchain.SmsAsmToolchainType.SmsAsmToolchainInstance;
import com.velrator.cdt.managedbuild.velrator.smsasm.toolchain.SmsAsmToolchainType.SmsAsmToolchainVersion;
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

/**
 * This class detects installed SMS Assembler toolchains from paths stored in the Windows registry.
 */
public class SmsAsmToolchainDetector extends AbstractToolchainDetector {
    private static final String PATH = "Path"; //$NON-NLS-1$
    private static final String SOFTWARE = "Software" + File.separator; //$NON-NLS-1$
    /**
     * Matches output such as "SMS Assembler V1.2.3" or "SMS Assembler V.1.2.3". The letter is
     * captured as TCVERSIONPREFIX and "1.2.3" as TCVERSION, and any text after them is allowed.
     */
    private static final String VERSION_PATTERN = "[\\w-]*SMS Assembler (?<TCVERSIONPREFIX>[A-Za-z])(?:\\.)?(?<TCVERSION>\\d+\\.\\d+\\.\\d+).*"; //$NON-NLS-1$
    /**
     * Local machine is scanned before current user; a Path string found in both is kept once,
     * because the result map is keyed by that string.
     */
    private static final WinReg.HKEY[] ROOT_FOLDERS = new WinReg.HKEY[]{
        WinReg.HKEY_LOCAL_MACHINE, WinReg.HKEY_CURRENT_USER
    };
    private static final String WOW6432NODE = "WOW6432Node"; // $NON-NLS-1$

    protected boolean registryFolderApplicible(String folderName) {
        return true;
    }

    protected IPath adjustRegistryPath(IPath path) {
        return path.addTrailingSeparator();
    }

    protected IPath getCompilerPath(IPath path) {
        return path.addTrailingSeparator().append("bin").addTrailingSeparator(); //$NON-NLS-1$
    }

    protected String getCompilerCommand() {
        return "smsasm"; //$NON-NLS-1$
    }

    /**
     * Uses find, so the version line may sit anywhere in the output. The letter and digits are
     * joined, so "SMS Assembler V1.2.3" becomes SmsAsmToolchainVersion("V1.2.3"); returns null
     * when nothing matches.
     */
    private SmsAsmToolchainVersion parseCompilerOutput(String streamOutput, Map<String, String> attributes) {
        Pattern pattern = Pattern.compile(VERSION_PATTERN);
        Matcher matcher = pattern.matcher(streamOutput);
        if (matcher.find()) {
            String tcVersionPrefix = matcher.group("TCVERSIONPREFIX"); //$NON-NLS-1$
            String tcVersion = matcher.group("TCVERSION"); //$NON-NLS-1$
            return new SmsAsmToolchainVersion(tcVersionPrefix + tcVersion);
        }

        return null;
    }

    /**
     * Recursively visits Software\<folder> and every key below it, collecting each key's Path
     * value. A missing key ends that branch quietly, while registry exceptions propagate to
     * getRegistryToolchainList.
     */
    private void getRegistryToolchainListInSoftware(WinReg.HKEY root, Map<String, IPath> foundPaths, String folder) {
        boolean isKeyAvailable = Advapi32Util.registryKeyExists(root, SOFTWARE + folder);

        if (isKeyAvailable) {
            // Unlike the existence check above, this key name trims the folder.
            boolean isPathAvailable = Advapi32Util.registryValueExists(root, SOFTWARE + folder.trim(), PATH);
            if (isPathAvailable) {
                String path = Advapi32Util.registryGetStringValue(root, SOFTWARE + folder.trim(), PATH);
                // The directory must exist on disk, and the first key to name a given string wins;
                // later keys naming the same string add nothing.
                if (new File(path).exists() && !foundPaths.containsKey(path)) {
                    foundPaths.put(path, Path.fromOSString(path));
                }
            }

            // look for subfolder
            String[] toolchainFolders = Advapi32Util.registryGetKeys(root, SOFTWARE + folder);
            for (String tcFolder : toolchainFolders) {
                getRegistryToolchainListInSoftware(root, foundPaths, folder + File.separator + tcFolder.trim());
            }
        }
    }

    /**
     * Retrieve paths from the windows registry
     *
     * @return array of paths
     */
    private IPath[] getRegistryToolchainList() {
        // Paths come back in HashMap order, which is unspecified.
        Map<String, IPath> foundPaths = new HashMap<String, IPath>();

        // When isWindows is false no registry is read and the result is empty.
        if (isWindows()) {
            try {
                // An exception aborts the rest of the scan, including any remaining hive, but
                // paths gathered before it are still returned.
                for (WinReg.HKEY root : ROOT_FOLDERS) {
                    getRegistryToolchainListInRoot(root, foundPaths);
                }
            } catch (Exception e) {
                RCCorePlugin.logException(e);
            }
        }
        return foundPaths.values().toArray(new IPath[0]);
    }

    private void getRegistryToolchainListInRoot(WinReg.HKEY root, Map<String, IPath> foundPaths) {
        for (String folder : getRegistryFolders()) {
            getRegistryToolchainListInSoftware(root, foundPaths, folder);
            // The WOW6432Node variant covers keys that 32-bit installers write on 64-bit Windows.
            getRegistryToolchainListInSoftware(root, foundPaths, WOW6432NODE + File.separator + folder);
        }
    }

    @Override
    public IToolchainInstance[] findInstalledToolchains(String filter, Set<IPath> knownToolchainPaths) {
        ArrayList<IToolchainInstance> found = new ArrayList<IToolchainInstance>();
        for (IPath path : getRegistryToolchainList()) {
            // A trailing separator is added before the known-set check, so the set must hold paths
            // in that form for the check to skip them.
            path = adjustRegistryPath(path);
            if (knownToolchainPaths != null && knownToolchainPaths.contains(path)) {
                continue;
            }

            IToolchainInstance instance = getToolchainInfo(path, filter);
            if (instance != null) {
                found.add(instance);
            }
        }
        return found.toArray(new IToolchainInstance[0]);
    }

    @Override
    public boolean doesPathContainToolchain(IPath path, String filter) {
        return getCompilerPath(path).append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();
    }

    protected SmsAsmToolchainVersion getToolchainVersionFromCompiler(IPath tcPath, Map<String, String> attribMap) {
        // Runs the bin\smsasm command with the -V option; a null output means no version comes
        // from the compiler.
        String output = getCommandOutput(getCompilerPath(tcPath), new String[]{getFullCompilerCommand(getCompilerPath(tcPath), getCompilerCommand()), "-V"}); //$NON-NLS-1$
        if (output != null) {
            return parseCompilerOutput(output, attribMap);
        }
        return null;
    }

    protected SmsAsmToolchainVersion getToolchainVersionFromPath(IPath tcPath, Map<String, String> attributebMap) {
        String lastSegment = tcPath.lastSegment();
        // Accepts names like "v4_10_2" or "4.10.2b": an optional letter, three numbers separated
        // by underscores or dots, then an optional letter. Because matches() is used, the whole
        // segment must fit.
        Pattern versionPattern = Pattern.compile("[A-Za-z]?(?<MAJOR>\\d+)[_\\.](?<MINOR>\\d+)[_\\.](?<MICRO>\\d+)[A-Za-z]?");
        Matcher versionMatcher = versionPattern.matcher(lastSegment);
        if (versionMatcher.matches()) {
            String major = versionMatcher.group("MAJOR");
            String minor = versionMatcher.group("MINOR");
            String micro = versionMatcher.group("MICRO");

            // The prefix is always "v", so a folder named "x4_10_2" yields "v4.10.2".
            return new SmsAsmToolchainVersion("v" + major + "." + minor + "." + micro);
        }

        return null;
    }

    protected SmsAsmToolchainVersion getToolchainVersion(IPath tcPath, Map<String, String> attribMap) {
        // The compiler's own report takes precedence; the directory name is used only when that
        // yields nothing parsable.
        SmsAsmToolchainVersion version = getToolchainVersionFromCompiler(tcPath, attribMap);
        if (version == null) {
            version = getToolchainVersionFromPath(tcPath, attribMap);
        }

        return version;
    }

    @Override
    public IToolchainInstance getToolchainInfo(IPath path, String filter) {
        // A directory without the compiler, or whose version cannot be found, yields null rather
        // than an instance lacking a version.
        if (doesPathContainToolchain(path, filter)) {
            HashMap<String, String> attribMap = new HashMap<String, String>();
            SmsAsmToolchainVersion version = getToolchainVersion(path, attribMap);

            if (version != null) {
                return createInstance(path, version, attribMap);
            }
        }
        return null;
    }

    protected IToolchainInstance createInstance(IPath path, SmsAsmToolchainVersion version, Map<String, String> attributes) {
        return new SmsAsmToolchainInstance(path, version, attributes);
    }

    protected String[] getRegistryFolders() {
        return new String[] {
            "Velrator\\SMSASM" //$NON-NLS-1$
        };
    }
}
