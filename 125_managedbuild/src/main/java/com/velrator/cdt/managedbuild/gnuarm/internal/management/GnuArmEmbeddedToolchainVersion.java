/*
 * Wraps an OSGi Version that holds the GCC version as major.minor.micro and the release number as
 * qualifier, so versions order by GCC release first.
 */
package com.velrator.cdt.managedbuild.gnuarm.internal.management;

import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import org.osgi.framework.Version;

public class GnuArmEmbeddedToolchainVersion implements IToolchainVersion {
    private Version fVersion;
    
    public GnuArmEmbeddedToolchainVersion(String gccVersion, String qualifier) {
        // Example: "12.2.1" with qualifier " 5" gives 12.2.1.5.
        fVersion = Version.parseVersion(gccVersion + "." + qualifier.trim());
    }
    
    private GnuArmEmbeddedToolchainVersion(Version version) {
        fVersion = version;
    }
    
    @Override
    public int compareTo(IToolchainVersion o) {
        // Only instances of this class may be passed; any other IToolchainVersion raises
        // ClassCastException.
        return fVersion.compareTo(((GnuArmEmbeddedToolchainVersion) o).fVersion);
    }

    @Override
    public String getVersionString() {
        return fVersion.toString();
    }
    
    public static GnuArmEmbeddedToolchainVersion parse(String versionString) {
        return new GnuArmEmbeddedToolchainVersion(Version.parseVersion(versionString));
    }
    
    public String getGccVersion() {
        return String.format("%d.%d.%d", fVersion.getMajor(), fVersion.getMinor(), fVersion.getMicro());
    }

}
