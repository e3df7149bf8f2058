/*
 * Generate workflow options; same two accessors as IEditOptions, but declared as a separate type.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IGenerateOptions extends IOperationOptions {
    public IPath getBuildInfoFile();
    public IStandaloneOptions getStandaloneOptions();

}
