/*
 * One option set behind getSdmOptions: the SDM, software-components and peripheral-mapping file
 * paths, plus the shared standalone options.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface ISdmOptions extends IOperationOptions {
    public IPath getSdmFilePath();
    public IPath getSdmSoftwareComponentsFilePath();
    public IPath getSdmPeripheralMappingFilePath();
    public IStandaloneOptions getStandaloneOptions();
}
