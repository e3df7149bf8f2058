package com.velrator.cdt.debug.profile.ui;

import com.velrator.cdt.debug.profile.Activator;

import java.io.File;

import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Provides the path of GNU tools such as Nm, Objcopy, Size, Strip and so forth. The tool path is
 * derived from the GDB server directory of the launch configuration, or from the GDB directory
 * when no server directory is available.
 */
public class GNUToolPathProvider implements ICConfigExtensionReference {

    private ILaunchConfiguration launchConfig;

    /**
     * Empty means not yet resolved; the first getExtensionData call fills it and later calls reuse
     * it, so a changed server path is not picked up afterwards.
     */
    private String gdbServerWorkingDir = "";

    public GNUToolPathProvider(ILaunchConfiguration config) {
        this.launchConfig = config;
    }

    @Override
    public String getExtensionPoint() {
        return null;
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public void setExtensionData(String extension, String data) throws CoreException {
    }

    @Override
    public ICConfigurationDescription getConfiguration() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.cdt.core.settings.model.ICConfigExtensionReference#getExtensionData(java.lang.String)
     */
    @Override
    public String getExtensionData(final String toolName) {

        // Obtain the base directory, if any, used by the GDBSERVER
        // executable
        try {
            if ("".equals(gdbServerWorkingDir)) { //$NON-NLS-1$

                // With no server path set this yields an empty string, so no directory is cached
                // and the GDB directory is used; the lookup then repeats on each call.
                String serverPath = launchConfig.getAttribute(
                    "com.velrator.cdt.launch.dsf.serverPath", "");
                final IPath path = Path.fromOSString(VariablesPlugin.getDefault()
                    .getStringVariableManager().performStringSubstitution(serverPath));
                // Drops the executable name and keeps its folder, so a server path ending in
                // "gdbserver" gives just the directory that holds it.
                gdbServerWorkingDir = path.removeLastSegments(1).toOSString();
            }
        } catch (final Exception e) {
            // A failed substitution is only logged; the cache stays empty and the GDB directory is
            // used instead.
            Activator.logError(e.getMessage(), e);
        }

        // Derive the tool file name from the GDB executable name
        final IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
        // Keeps the file name up to its first space and swaps "gdb" for the tool name, so
        // "arm-none-eabi-gdb" with "nm" becomes "arm-none-eabi-nm". The swap hits every "gdb" in
        // the name.
        final String lastSegment = gdbPath.lastSegment().split(" ")[0].replace("gdb", toolName);

        // Create the tool path in the GDBSERVER directory, or in the GDB directory if there is none
        return "".equals(gdbServerWorkingDir) ? //$NON-NLS-1$
            gdbPath.removeLastSegments(1).append(lastSegment).toString() : gdbServerWorkingDir
            + File.separator + lastSegment;
    }
}
