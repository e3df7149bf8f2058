/*
 * Template selection page in project-generator mode, which adds the code formatter checkbox.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

public class ProjectWizardPagePredefinedProjectTemplate extends AbstractPagePredefinedProjectTemplate {
	public ProjectWizardPagePredefinedProjectTemplate() { super(PageMode.PROJECT_GENERATOR); }
}
