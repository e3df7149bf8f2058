/*
 * Detects an xPack GNU Arm Embedded GCC install. A folder qualifies only when its bin folder holds
 * arm-none-eabi-gcc with the platform's executable extension, and its version is then obtained
 * through the inherited getToolchainVersionInfo. getGccVersionFromText is the hook that turns the
 * gcc output text into a version.
 */
package com.velrator.cdt.managedbuild.gnuarm.internal.management;

import com.velrator.cdt.managedbuild.gnuarm.management.AbstractGnuArmToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

public class XPackGnuArmEmbeddedToolchainDetector extends AbstractGnuArmToolchainDetector {
    private static final String GCC_COMMAND = "arm-none-eabi-gcc";

    @Override
    protected GnuArmEmbeddedToolchainVersion getGccVersionFromText(String streamOutput) {
        // The text must contain a space, then "(xPack GNU Arm Embedded GCC" up to a closing
        // parenthesis, then whitespace, a three-part version, a space and a number. Example:
        // "(xPack GNU Arm Embedded GCC x86_64) 12.2.1 5" gives gccversion "12.2.1" and version
        // "12.2.1 5". Cutting gccversion plus the space leaves "5", giving 12.2.1.5.
        Pattern pattern = Pattern.compile(" \\(xPack GNU Arm Embedded GCC.*\\)\\s+(?<version>(?<gccversion>\\d+\\.\\d+\\.\\d+) \\d+).*");
        Matcher matcher = pattern.matcher(streamOutput);
        if (matcher.find()) {
            String gccVersion = matcher.group("gccversion");
            String fullVersion = matcher.group("version");
            return new GnuArmEmbeddedToolchainVersion(gccVersion, fullVersion.substring(gccVersion.length() + 1));
        }

        // Null when no matching banner is found.
        return null;
    }

    @Override
    protected void initializeToolchainFolders(Set<String> toolchainFolders) {
        // Nothing to do
    }
    
    public boolean doesPathContainToolchain(IPath path, String arch) {
        return path.addTrailingSeparator()
                .append("bin")
                .addTrailingSeparator()
                .append(GCC_COMMAND + getPlatformExecutableExtension())
                .toFile()
                .exists();
    }

    @Override
    public IToolchainInstance getToolchainInfo(IPath path, String arch) {
        if (doesPathContainToolchain(path, arch)) {
            GnuArmEmbeddedToolchainVersion versionInfo = getToolchainVersionInfo(path.append("/bin/"), GCC_COMMAND);
            if (versionInfo != null) {
                return new XPackGnuArmEmbeddedToolchainType.XPackGnuArmEmbeddedToolchainInstance(path, versionInfo);
            }
        }
        
        // Null when the executable is missing or no version could be read.
        return null;
    }

}
