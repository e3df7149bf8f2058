/*
 * Edit workflow options: a build-info file path plus the shared standalone options.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IEditOptions extends IOperationOptions {
    public IPath getBuildInfoFile();
    public IStandaloneOptions getStandaloneOptions();

}
