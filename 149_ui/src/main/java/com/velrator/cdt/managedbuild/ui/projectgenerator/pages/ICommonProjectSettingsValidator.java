/*
 * Extra check on a snapshot model of the page's settings, returning a non-null status that the
 * page merges into its messages.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;

public interface ICommonProjectSettingsValidator {

	@NonNull IStatus getStatus(IManagedBuildProjectGenerationModel pgModel);

}
