/*
 * Thin subclass that hands the supported tool ids, the project type id and the optional attribute
 * provider to the generic base page, with an empty title and no image. It then sets its page
 * description from the message bundle.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A simple page that generally supports selection of a list of given code assist tools.
 */
public class GenericCodeAssistPage<T extends IManagedBuildProjectGenerationModel>
		extends AbstractGenericCodeAssistPage<T> {

	public GenericCodeAssistPage(String pageName, @NonNull String projectTypeId,
			@Nullable ICodeAssistToolAttributeProvider<T> attributeProvider, @NonNull String[] supportedTools) {
		super(pageName, "", null, projectTypeId, attributeProvider, supportedTools); //$NON-NLS-1$
		super.setDescription(Messages.GenericCodeAssistPage_Page_Description);
	}

}
