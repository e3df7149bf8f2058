/*
 * Pairs a project executable path with the standalone options; ICommandLineOptions reuses this
 * type for three workflows.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IStandaloneWithExeOptions extends IOperationOptions {
    public IPath getProjectExeFile();
    public IStandaloneOptions getStandaloneOptions();
}
