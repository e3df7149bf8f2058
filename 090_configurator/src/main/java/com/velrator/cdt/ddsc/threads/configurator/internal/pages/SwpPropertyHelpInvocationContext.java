package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;

/**
 * Help look-up context for the properties of the configuration open in the editor: the project
 * of the configuration file, with no translation unit.
 */
public class SwpPropertyHelpInvocationContext implements ICHelpInvocationContext {
	private final IProject fProject;

	public SwpPropertyHelpInvocationContext(IProject project) {
		fProject = project;
	}

	@Override
	public IProject getProject() {
		return fProject;
	}

	@Override
	public ITranslationUnit getTranslationUnit() {
		return null;
	}
}
