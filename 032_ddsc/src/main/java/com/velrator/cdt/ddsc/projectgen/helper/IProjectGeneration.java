/*
 * Defines a fluent interface for generating a single DDSC project. Each setter records one choice
 * and returns an IProjectGeneration so calls can be chained. validate and generate then check and
 * run the generation, and getGeneratedDdscProject hands back the result. The getAvailable methods
 * list the values a caller may pass to the matching setters.
 */
package com.velrator.cdt.ddsc.projectgen.helper;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IProjectGeneration {

    IStatus validate();

    IStatus generate(final IProgressMonitor monitor);

    IProjectGeneration projectName(String projectName);

    IProjectGeneration projectLocation(String projectLocation);

    IProjectGeneration board(String boardId);

    IProjectGeneration device(String deviceName);

    IProjectGeneration core(String coreName);

    IProjectGeneration rtos(String rtosName);

    IProjectGeneration rtosVersion(String rtosVersion);

    IProjectGeneration projectType(String projectTypeId);

    IProjectGeneration template(String templateName);

    /**
     * Takes the toolchain identifier and its version together.
     */
    IProjectGeneration toolchain(String toolchainId, String toolchainVersion);

    IProjectGeneration secureBundleLocation(String secureBundleLocation);

    IProjectGeneration precedingProject(String precedingProjectName);

    IProjectGeneration debugger(String debuggerId);

    IProjectGeneration cpp(boolean cpp);

    IProjectGeneration ide(String ideId);

    IProjectGeneration toolchainId(String toolchainId);

    /**
     * Accepts any named setting with an arbitrary Object value, for options without a dedicated
     * setter.
     */
    IProjectGeneration customSetting(String settingName, Object settingValue);

    List<String> getAvailableTemplateNames();

    List<String> getAvailableBoards();

    List<String> getAvailableDevices();

    List<String> getAvailableRtosNames();

    List<String> getAvailableRtosVersions();

    List<String> getProjectTypes();

    List<String> getAvailableCores();

    /**
     * Debuggers are listed for a given core, so the core must be known first.
     */
    List<String> getAvailableDebuggers(String coreName);

    IDDSCProject getGeneratedDdscProject();

}
