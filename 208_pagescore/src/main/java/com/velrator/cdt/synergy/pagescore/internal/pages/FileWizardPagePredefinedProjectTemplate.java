/*
 * Template selection page in file-generator mode, without the code-generation settings group.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

public class FileWizardPagePredefinedProjectTemplate extends AbstractPagePredefinedProjectTemplate {
	public FileWizardPagePredefinedProjectTemplate() { super(PageMode.FILE_GENERATOR); }
}
