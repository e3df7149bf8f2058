/*
 * Adds to the array-returning script module a retry loop that runs a prepared project generation.
 * Only ProjectGeneration instances are accepted; anything else, null included, yields an error
 * status instead of an exception. A NullPointerException during generation is logged, the partly
 * created workspace project is deleted, and the attempt repeats; any other exception, and a
 * CoreException from the delete, propagates to the script.
 */
package com.velrator.cdt.ddsc.scripting.internal.generation;

import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.scripting.BundleUtils;
import com.velrator.cdt.ddsc.scripting.generation.DdscProjectGenScriptModule2;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ease.modules.WrapToScript;

public class DdscInternalProjectGenScriptModule extends DdscProjectGenScriptModule2 {

	@WrapToScript
	public static IStatus generateProject(IProjectGeneration pg, int maxRetries) throws CoreException {
		int retries = 0;

		if (pg instanceof ProjectGeneration) {
			ProjectGeneration projectGeneration = (ProjectGeneration) pg;
			String projectName = projectGeneration.projectName();

			// Runs up to maxRetries + 1 attempts: with maxRetries 2 the attempts are 0, 1 and 2,
			// then the failure status; a negative maxRetries skips generation entirely.
			while (retries <= maxRetries) {
				try {
					if (retries > 0) {
						BundleUtils.log(String.format("Retry %s generating project %s", retries, projectName));
					}

					// The first attempt that does not throw a NullPointerException returns its
					// status whatever its severity; an error status is not retried.
					return pg.generate(new NullProgressMonitor());
				} catch (NullPointerException npe) {
					// delete the partially created project before the next attempt
					BundleUtils.logException("NullpointerException generating project: " + projectName, npe);

					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
					if (project != null) {
						BundleUtils.log("Deleting " + projectName);
						// force true deletes the project even when its resources are out of sync
						// with the file system, so the next attempt starts without it.
						project.delete(true, new NullProgressMonitor());
						BundleUtils.log("Project " + projectName + " deleted");
					}
				}

				retries++;
			}

			// The message reports maxRetries, while the number of attempts made is one more than
			// that.
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", String.format("Project generation failed for %s after %s retries", projectName, maxRetries));
		} else {
			// it was null or some other class
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Project generation parameter passed in is not an instance of " + ProjectGeneration.class.getName());
		}
	}

}
