package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;

/**
 * Help context of the board properties: the project they belong to, with no source file.
 */
public class BoardPropertyHelpInvocationContext implements ICHelpInvocationContext {

	private final IProject project;

	public BoardPropertyHelpInvocationContext(IProject project) {
		this.project = project;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public ITranslationUnit getTranslationUnit() {
		return null;
	}
}
