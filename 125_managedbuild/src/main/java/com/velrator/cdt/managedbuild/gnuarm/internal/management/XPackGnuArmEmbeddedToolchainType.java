/*
 * Describes the xPack GNU Arm Embedded toolchain type and its instances. createInstance rebuilds
 * an instance from a stored path and version string, and the nested class holds the install folder
 * and version and can recheck that folder. The type and every instance report the same id and name
 * constants.
 */
package com.velrator.cdt.managedbuild.gnuarm.internal.management;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class XPackGnuArmEmbeddedToolchainType implements IToolchainType {
    private static final String TOOLCHAIN_ID = "xpack-gcc-arm-embedded";
    private static final String TOOLCHAIN_NAME = "xPack GNU ARM Embedded";
    private static final String GCC_COMMAND = "arm-none-eabi-gcc";

    public static class XPackGnuArmEmbeddedToolchainInstance implements IToolchainInstance {
        private IPath fPath;
        private GnuArmEmbeddedToolchainVersion fVersion;

        public XPackGnuArmEmbeddedToolchainInstance(IPath path, GnuArmEmbeddedToolchainVersion version) {
            // Stored with a trailing separator, so getPath returns the folder form.
            fPath = path.addTrailingSeparator();
            fVersion = version;
        }

        public String getTypeId() {
            return TOOLCHAIN_ID;
        }

        public String getName() {
            return TOOLCHAIN_NAME;
        }

        @Override
        public IPath getPath() {
            return fPath;
        }

        @Override
        public IToolchainVersion getVersion() {
            return fVersion;
        }

        /**
         * Repeats the detector's check that bin holds arm-none-eabi-gcc, adding .exe only on
         * Windows, so a deleted install reports false.
         */
        public boolean isPathValid() {
            return fPath.append("bin")
                    .addTrailingSeparator()
                    .append(GCC_COMMAND + getPlatformExecutableExtension())
                    .toFile()
                    .exists();
        }
        
        private String getPlatformExecutableExtension() {
            return (Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : "");
        }
        
        public boolean isSupportedVersion() {
            return true;
        }

        public Map<String, String> getAttributes() {
            // A new empty map on each call; getAttribute likewise returns null for any key.
            return new HashMap<>();
        }

        public String getAttribute(String key) {
            return null;
        }
    };

    public String getId() {
        return TOOLCHAIN_ID;
    }
    
    public String getName() {
        return TOOLCHAIN_NAME;
    }

    public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
        return new XPackGnuArmEmbeddedToolchainInstance(path, GnuArmEmbeddedToolchainVersion.parse(version));
    }
}
