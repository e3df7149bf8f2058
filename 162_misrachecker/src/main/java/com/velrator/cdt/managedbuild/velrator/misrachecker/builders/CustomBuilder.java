/*
 * Runs as an Eclipse project builder that does no compiling itself: on each build it hands the
 * project to MisraCRuleCheck, which turns violations found in the build log into report files.
 */
package com.velrator.cdt.managedbuild.velrator.misrachecker.builders;

import com.velrator.cdt.managedbuild.velrator.misrachecker.log.MisraCRuleCheck;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CustomBuilder extends IncrementalProjectBuilder {

	/**
	 * A unique Builder ID.
	 */
	public static final String CUSTOM_BUILDER_ID = "com.velrator.cdt.managedbuild.velrator.misrachecker.builder";

	/**
	 * Builds the same way whatever the build kind or arguments passed in.
	 */
	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {

		MisraCRuleCheck misra = new MisraCRuleCheck(getProject());
		misra.logMisraCProblemToFile();

		// An empty array asks for no resource deltas of other projects on the next build.
		return new IProject[0];
	}
}
