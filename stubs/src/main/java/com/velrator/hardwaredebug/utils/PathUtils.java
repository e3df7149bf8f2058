/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.utils): PathUtils. Only the members
 * that are called. */
package com.velrator.hardwaredebug.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;

public final class PathUtils {

	private PathUtils() {
	}

	/** The path with its ${...} variables resolved; as it is when one cannot be resolved. */
	public static IPath resolvePathVariables(String path) {
		try {
			return new Path(VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path, false));
		} catch (CoreException | RuntimeException e) {
			return new Path(path);
		}
	}
}
