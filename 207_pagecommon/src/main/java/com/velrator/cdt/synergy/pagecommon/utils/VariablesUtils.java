package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;

public class VariablesUtils {

	public static String getResolvedPath(String pathToResolve) {
		// Apply any Eclipse variable substitutions to the supplied string and
		// return the result; on failure the string is returned unchanged.
		String pathResolved = pathToResolve;
		try {
			// Variables such as ${workspace_loc} are expanded; an undefined variable raises
			// CoreException.
			pathResolved = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(pathToResolve);
		} catch (CoreException e) {
			// The failure is logged and printed, and the caller still gets the unresolved input
			// string.
			Activator.logException(e);
			System.out.println(e.getMessage());
		}
		return pathResolved;
	}
}
