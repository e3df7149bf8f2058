/*
 * Options for viewing a smart bundle: just the file path, as an IPath.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import org.eclipse.core.runtime.IPath;

public interface ISbdViewerOptions extends IOperationOptions {
	IPath getSbdFile();
}
