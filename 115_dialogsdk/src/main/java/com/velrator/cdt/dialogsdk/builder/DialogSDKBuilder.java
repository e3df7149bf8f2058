/*
 * Extracts two support-file targets, build utilities and debug support, through the support files
 * service each time the project builds. The service is looked up for this single call; if it is
 * not available, nothing is extracted and the build still completes.
 */
package com.velrator.cdt.dialogsdk.builder;

import com.velrator.cdt.dialogsdk.DialogSDKPlugin;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.SubMonitor;

/**
 * This class extracts the build and debug support files on each build.
 */

public class DialogSDKBuilder extends IncrementalProjectBuilder {

	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
			throws CoreException {

		ServiceCaller.callOnce(DialogSDKBuilder.class,  ISupportFilesService.class, supportFilesService -> {
			try {
				// Two progress units, one per extraction. Both extractions share one try block, so
				// a failure in the first skips the second, and the error is logged rather than
				// failing the build.
				SubMonitor	subMonitor = SubMonitor.convert(monitor, 2);
				supportFilesService.extractTarget(
						"com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget", //$NON-NLS-1$
						false,
						subMonitor.split(1));

				supportFilesService.extractTarget(
						"com.velrator.ide.supportfiles.dialog.debug.debugSupportFileTarget", //$NON-NLS-1$
						false,
						subMonitor.split(1));

			} catch(CoreException e) {
				DialogSDKPlugin.logException("Error extracting build/debug support files.", e); //$NON-NLS-1$

			}
		});
		// An empty array asks for no other projects' resource deltas on the next build.
		return new IProject[0];
	}
}
