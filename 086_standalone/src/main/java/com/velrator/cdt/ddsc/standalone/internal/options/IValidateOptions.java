/*
 * Validate workflow options: a list of MDF file paths plus FSP version and device family strings.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IValidateOptions extends IOperationOptions {
	public List<IPath> getMdfFiles();
    public String getFspVersion();
    public String getDeviceFamily();
}
