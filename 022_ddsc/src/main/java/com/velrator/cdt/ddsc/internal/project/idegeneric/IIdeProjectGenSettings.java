package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Contains all project settings needed by the various file generators.
 *
 */
public interface IIdeProjectGenSettings {
    /**
     * Gets the context.
     *
     * @return Context
     */
    IDeviceFamilyContext getFamilyContext();

    /**
     * Gets the IDE project name
     *
     * @return name
     */
    String getName();

    /**
     * Gets the FSP version.
     *
     * @return FSP version.
     */
    SemVersion getFspVersion();

    /**
     * Gets the location (folder)
     *
     * @return Location
     */
    File getLocation();

    /**
     * Whether the project is for secure code
     *
     * @return true if secure
     */
    boolean isSecure();

    /**
     * Whether the project is for nonsecure code
     *
     * @return true if nonsecure
     */
    boolean isNonSecure();

    /**
     * The path of the secure project
     *
     * @return The path
     */
    IPath getSecureBundleLoc();

    /**
     * Gets the toolchain ID
     *
     * @return Toolchain Id
     */
    String getToolchainId();

    /**
     * Gets the target device.
     *
     * @return Target device
     */
    String getTargetDevice();

    /**
     * Gets the target device command (used on command line for certain tools)
     *
     * @return Target device command.
     */
    String getTargetDeviceCommand();

    /**
     * Gets the target architecture.
     *
     * @return Target architecture.
     */
    String getTargetArch();

    /**
     * Gets the core.
     *
     * @return Core
     */
    String getCore();

    /**
     * Gets the CPU of the MCU.
     *
     * @return CPU
     */
    String getCpu();

    /**
     * Gets the board ID
     *
     * @return Board ID.
     */
    String getBoard();

    /**
     * Gets the board name
     *
     * @return Board name.
     */
    String getBoardName();

    /**
     * Whether the target device supports trust zone (AKA security)
     *
     * @return true if trust zone is supported
     */
    boolean getTargetDeviceSupportsTrustZone();

    /**
     * Gets project settings.
     *
     * @return Settings.
     */
    IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings();

    /**
     * Gets the DDSC project being used
     *
     * @return DDSC project
     */
    IDDSCProject getDdscProject();

    /**
     * Gets the DDSC project build info
     *
     * @return Build info
     */
    IDDSCProjectBuildInformation getDdscProjectBuildInformation();

    /**
     * When true, GenericIdeProjectGenerator only uses file types that allow solution projects.
     */
    default boolean isSolutionProject() {
        return false;
    }

    default boolean isDebugAttachmentProject() {
        return false;
    }

    default boolean isPartOfSolutionGeneration() {
        return false;
    }

    /**
     * Null means no J-Link device name is known; callers must handle it.
     */
    default String getJLinkDeviceName() {
        return null;
    }

    default List<IDDSCProject> getProjectChain() {
        return Collections.emptyList();
    }

    /**
     * Pairs the name of a project with the name it takes in the solution.
     */
    record SolutionProjectNames(String projectName, String solutionProjectName) {}
    /**
     * Empty by default, meaning no names are known for a solution.
     */
    default List<SolutionProjectNames> getSolutionProjectNames() {
        return Collections.emptyList();
    }
}
