/*
 * Options for extracting support files: the target directory as an Eclipse IPath, plus the shared
 * standalone options.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IExtractSupportFilesOptions extends IOperationOptions {
    public IPath getExtractSupportFilesDir();
    public IStandaloneOptions getStandaloneOptions();

}
