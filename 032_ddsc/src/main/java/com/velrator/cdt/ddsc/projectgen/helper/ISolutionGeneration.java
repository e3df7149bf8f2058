/*
 * Defines a fluent interface for generating a solution. init starts preparation with a progress
 * monitor and initStarted reports whether it has begun. Setters record choices such as FSP
 * version, board, device, template, IDE project type, debugger and toolchain, each returning an
 * ISolutionGeneration for chaining, before validate and generate run. The getAvailable methods
 * list IDs and names for each choice, and property change listeners can be registered to observe
 * changes.
 */
package com.velrator.cdt.ddsc.projectgen.helper;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface ISolutionGeneration {

    /**
     * Takes a progress monitor, so preparation can report progress and be cancelled.
     */
    void init(IProgressMonitor monitor);

    boolean initStarted();

    IStatus validate();

    IStatus generate(final IProgressMonitor monitor);

    ISolutionGeneration solutionName(String solutionName);

    ISolutionGeneration solutionLocation(String solutionLocation);

    ISolutionGeneration fspVersion(String fspVersion);

    ISolutionGeneration board(String boardId);

    ISolutionGeneration device(String deviceName);

    ISolutionGeneration templateId(String templateId);

    ISolutionGeneration templateName(String templateName);

    ISolutionGeneration templateFile(String templateFile);

    ISolutionGeneration ideProjectTypeId(String ideProjectTypeId);

    ISolutionGeneration ideProjectTypeName(String ideProjectTypeName);

    ISolutionGeneration debuggerId(String debuggerId);

    ISolutionGeneration debuggerName(String debuggerName);

    /**
     * Sets identifier and version in one call; toolchainId and toolchainVersion below set them one
     * at a time.
     */
    ISolutionGeneration toolchain(String toolchainId, String toolchainVersion);

    ISolutionGeneration toolchainId(String toolchainId);

    ISolutionGeneration toolchainName(String toolchainName);

    ISolutionGeneration toolchainVersion(String toolchainVersion);

    List<String> getAvailableFspVersions();

    List<String> getAvailableBoardIds();

    List<String> getAvailableBoardNames();

    List<String> getAvailableDeviceNames();

    List<String> getAvailableTemplateIds();

    List<String> getAvailableTemplateNames();

    List<String> getAvailableTemplateFiles();

    List<String> getAvailableIdeProjectTypeIds();

    List<String> getAvailableIdeProjectTypeNames();

    List<String> getAvailableDebuggerIds();

    List<String> getAvailableDebuggerNames();

    List<String> getAvailableToolchainIds();

    List<String> getAvailableToolchainNames();

    List<String> getAvailableToolchainVersions();

    /**
     * Listeners use the standard java.beans PropertyChangeListener type.
     */
    void addPropertyChangelistener(PropertyChangeListener changeListener);

    void removePropertyChangelistener(PropertyChangeListener changeListener);
}
