/*
 * Pack-creation options: a build-info file and a project resource file, both as IPath, plus the
 * shared standalone options.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IPackCreateOptions extends IOperationOptions {
    public IPath getBuildInfoFile();
    public IPath getProjectResourceFile();
    public IStandaloneOptions getStandaloneOptions();
}
