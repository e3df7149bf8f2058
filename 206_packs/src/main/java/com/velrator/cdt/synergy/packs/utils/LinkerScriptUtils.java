package com.velrator.cdt.synergy.packs.utils;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Linker script utility methods.
 */
public class LinkerScriptUtils {

    /** Project linker scripts folder. */
    public static final String PROJECT_LINKER_SCRIPTS_FOLDER = "script";

    /** Linker Script extension specific for GCC toolchain. */
    public static final String LINKER_SCRIPT_EXTENSION_GCC = "ld";

    /** Linker Script extension specific for IAR toolchain. */
    public static final String LINKER_SCRIPT_EXTENSION_IAR = "icf";

    /** Linker Script extension specific for ARM6 toolchain. */
    public static final String LINKER_SCRIPT_EXTENSION_ARM6 = "scat";

    /**
     * Hidden constructor.
     */
    private LinkerScriptUtils() {
    }

    /**
     * Install the linker script indicated by the configuration settings provider.
     * 
     * @param project - our project
     * @param settingsProvider - our current settings provider
     * 
     * @return the project-relative path to the linker script we install, or null if none was installed
     */
    public static IPath installLinkerScript(ISynergyProject project, IConfigurationSettingsProvider settingsProvider) {

        if (settingsProvider == null) {
            return null;
        }

        CompilerType compilerType = project.getCompilerType();
        if (compilerType == null) {
            return null;
        }

        // The version string is passed as read, with no null check here; it only selects which set
        // of linker script folders is searched.
        String sspVersion = settingsProvider.getSettingString("#SSPVersion#");
        SynergyVersion synergySSPVersion = SynergyVersion.getValidatedVersion(sspVersion);

        // Get extension specific to compiler type and folder path containing linker scripts
        String linkerScriptExtension;
        String linkerScriptInternalFolder;
        // Each case builds a lowercase extension with a leading dot, e.g. GCC gives ".ld", and
        // sets the folder to null if it is missing on disk.
        switch (compilerType) {
            case GCC: {
                linkerScriptExtension = new StringBuilder(".").append(LINKER_SCRIPT_EXTENSION_GCC.toLowerCase()).toString();
                IPath pathGCClinkerScriptFolder = CommonFileUtils.getSynergyLinkerScriptsGCCFolder(synergySSPVersion, true);
                if (pathGCClinkerScriptFolder != null && pathGCClinkerScriptFolder.toFile().exists()) {
                    linkerScriptInternalFolder = pathGCClinkerScriptFolder.toString();
                } else {
                    linkerScriptInternalFolder = null;
                }
                break;
            }
            case IAR: {
                linkerScriptExtension = new StringBuilder(".").append(LINKER_SCRIPT_EXTENSION_IAR.toLowerCase()).toString();
                IPath pathIARLinkerScriptFolder = CommonFileUtils.getSynergyLinkerScriptsIARFolder(synergySSPVersion, true);
                if (pathIARLinkerScriptFolder != null && pathIARLinkerScriptFolder.toFile().exists()) {
                    linkerScriptInternalFolder = pathIARLinkerScriptFolder.toString();
                } else {
                    linkerScriptInternalFolder = null;
                }
                break;
            }
            case ARMv6: {
                linkerScriptExtension = new StringBuilder(".").append(LINKER_SCRIPT_EXTENSION_ARM6.toLowerCase()).toString();
                IPath pathARMLinkerScriptFolder = CommonFileUtils.getSynergyLinkerScriptsARM6Folder(synergySSPVersion, true);
                if (pathARMLinkerScriptFolder != null && pathARMLinkerScriptFolder.toFile().exists()) {
                    linkerScriptInternalFolder = pathARMLinkerScriptFolder.toString();
                } else {
                    linkerScriptInternalFolder = null;
                }
                break;
            }
            default: {
                return null;
            }
        }

        // A null folder means the folder for this compiler and version was not found, so nothing
        // is installed and nothing is logged.
        if (linkerScriptInternalFolder == null) {
            return null;
        }

        File scriptFolder = project.getLocation().append(getProjectLinkerScriptsFolder()).toFile();
        // mkdirs creates the project script folder if needed; its result is not checked, so a
        // failure shows up only when the copy fails later.
        scriptFolder.mkdirs();

        // Try to find linker scripts from most specific to least
        String linkerScriptFile = null;
        IPath linkerScriptProjectRelativePath = null;
        File fileScript = null;

        // These three settings are cast and lowercased without null checks, so all three must be
        // present as strings.
        String boardName = ((String) settingsProvider.getSetting("#Board#")).toLowerCase();
        String deviceName = ((String) settingsProvider.getSetting("#TargetName#")).toLowerCase();
        String familyName = ((String) settingsProvider.getSetting("CPU")).toLowerCase();
        String lsDeviceOnly = new StringBuilder(deviceName.toLowerCase()).append(linkerScriptExtension).toString();
        String lsFamilyOnly = new StringBuilder(familyName).append(linkerScriptExtension).toString();
        // With board "dk2m" and device "r7fs7g27h" on GCC this gives "dk2m.r7fs7g27h.ld"; a blank
        // board gives "".
        String lsBoardAndDevice = !boardName.trim().isEmpty() ? new StringBuilder(boardName.toLowerCase()).append(".")
                .append(deviceName.toLowerCase()).append(linkerScriptExtension).toString() : "";

        // linkerScriptFile is always null here, so the search always runs.
        if (linkerScriptFile == null) {
            // Try device + board first
            fileScript = new File(new StringBuilder(linkerScriptInternalFolder).append('/')
                    .append(lsBoardAndDevice).toString());
            // With a blank board the path is just the folder, which is a directory, so isFile
            // fails and the device-only name is tried next.
            if (fileScript.isFile() && fileScript.exists()) {
                linkerScriptFile = fileScript.getName();
            } else {
                // Try device only
                fileScript = new File(new StringBuilder(linkerScriptInternalFolder).append('/')
                        .append(lsDeviceOnly).toString());
                if (fileScript.isFile() && fileScript.exists()) {
                    linkerScriptFile = fileScript.getName();
                } else {
                    // Try family only
                    fileScript = new File(new StringBuilder(linkerScriptInternalFolder).append('/')
                            .append(lsFamilyOnly).toString());
                    if (fileScript.isFile() && fileScript.exists()) {
                        linkerScriptFile = fileScript.getName();
                    } else {
                        // All three names failed; the message gives every name tried so the
                        // missing script can be traced.
                        Activator.logError(MessageFormat.format(
                                "Unable to find linker script for project: \"{0}\" with family: \"{1}\", "
                                        + "device: \"{2}\" and board: \"{3}\"", project.getName(),
                                        familyName, deviceName, boardName));
                        return null;
                    }
                }
            }
        }

        if (linkerScriptFile != null) {
            // Ok, we have a linker script filename relative to the linker script folder, is it in our project?
            if (!new File(scriptFolder, linkerScriptFile).exists()) {
                // Not in our project yet, copy the file over

                if (!CommonProjectUtils.copyFilesToProject(
                        project, Arrays.asList(fileScript), new Path(getProjectLinkerScriptsFolder()))) {
                    Activator
                            .logError(MessageFormat
                                    .format("Error copying linker script: \"{0}\" to project: \"{1}\"",
                                            fileScript.toString(), project.getName()));
                    // A failed copy returns null just as not finding a script does; only the log
                    // tells the two apart.
                    return null;
                }
            }

            // The result is relative to the project, e.g. "script/r7fs7g27h.ld", not an absolute
            // path.
            linkerScriptProjectRelativePath = new Path(getProjectLinkerScriptsFolder()).append(linkerScriptFile);
        }

        return linkerScriptProjectRelativePath;
    }

    /**
     * Rename the project's linker scripts folder.
     *
     * @param project The project whose linker script folder is renamed.
     * @param newName The new name to give the linker script folder.
     */
    public static void renameLinkerScriptsFolder(ISynergyProject project, String newName) {
        // Renames the fixed "script" folder; the boolean from renameTo is dropped, so a failed
        // rename passes silently.
        File scriptFolder = project.getLocation().append(PROJECT_LINKER_SCRIPTS_FOLDER).toFile();
        File newScriptFolder = project.getLocation().append(newName).toFile();
        scriptFolder.renameTo(newScriptFolder);
    }

    /**
     * Gets the linker script extension for the given project. GCC is ld, IAR is icf, ARMv6 is scat.
     *
     * @param project to get linker script extension for
     * @return the linker script extension based on compiler type
     */
    public static String getLinkerScriptExtension(ISynergyProject project) {

        String extension;

        CompilerType compilerType = project.getCompilerType();
        extension = getLinkerScriptExtension(compilerType);

        return extension;
    }

    /**
     * Gets the linker script extension for the given compiler type.
     * 
     * @param compilerType to get linker script extension for
     * 
     * @return the linker script extension based on compiler type
     */
    public static String getLinkerScriptExtension(CompilerType compilerType) {

        // A null compiler type gives null, as does any type other than the three handled.
        if (compilerType == null) {
            return null;
        }

        String extension;

        switch (compilerType) {
        case GCC:
            // Returned without a leading dot, unlike the extension built in installLinkerScript.
            extension = LINKER_SCRIPT_EXTENSION_GCC;
            break;
        case IAR:
            extension = LINKER_SCRIPT_EXTENSION_IAR;
            break;
        case ARMv6:
            extension = LINKER_SCRIPT_EXTENSION_ARM6;
            break;
        default:
            extension = null;
            break;
        }

        return extension;
    }

    /**
     * Gets the project-relative folder containing the project's linker scripts.
     * 
     * @return project linker scripts folder
     */
    public static String getProjectLinkerScriptsFolder() {
        return PROJECT_LINKER_SCRIPTS_FOLDER;
    }

}
