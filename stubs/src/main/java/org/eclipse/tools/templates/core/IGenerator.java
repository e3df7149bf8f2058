/* Stand-in for Eclipse Tools Templates (org.eclipse.tools.templates.core): the generator that a
 * new-project wizard runs with its model, and the files it then opens. */
package org.eclipse.tools.templates.core;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IGenerator {

	/** Generates from the model; by default hands on to generate(monitor). Implement one of the two. */
	default void generate(Map<String, Object> model, IProgressMonitor monitor) throws CoreException {
		generate(monitor);
	}

	/** Generates without a model; by default hands on to generate(model, monitor) with an empty model. */
	default void generate(IProgressMonitor monitor) throws CoreException {
		generate(new java.util.HashMap<>(), monitor);
	}

	default IFile[] getFilesToOpen() {
		return new IFile[0];
	}
}
