package com.velrator.cdt.ddsc.pagecommon.ui.utils;

import com.velrator.cdt.ddsc.pagecommon.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;

public class VariablesUtils {

	/**
	 * Runs string substitution on pathToResolve in order to resolve eclipse variables like ${project_loc}.
	 * If the substitution fails, pathToResolve is returned as it is.
	 * @param pathToResolve the path that may contain eclipse variables
	 * @return the resolved path
	 */
	public static String getResolvedPath(String pathToResolve) {
		// The original string is kept as a fallback, so that an unknown or failing variable
		// returns the input unchanged.
		String pathResolved = pathToResolve;

		try {
			// performStringSubstitution fails with a CoreException when a variable is undefined,
			// so one bad variable leaves the whole path unresolved.
			pathResolved = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(pathToResolve);
		} catch (CoreException e) {
			  Activator.logException(e);
			  System.out.println(e.getMessage());
	         }

		return pathResolved;
	}
}
