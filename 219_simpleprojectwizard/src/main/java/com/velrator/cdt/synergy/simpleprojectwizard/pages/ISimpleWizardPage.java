package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * Declares fundamentals that should be supported by wizard pages to support
 * project generating simple wizard.
 */
public interface ISimpleWizardPage extends ISimpleWizardPageInternal {

	/**
	 *
	 * @return the unique page identifier, a {@link String} instance.
	 */
	String getPageId();

	/**
	 *
	 * @return the page name, short text displayed to the user, a {@link String} instance.
	 */
	String getPageName();

	/**
	 *
	 * @return the page description text, displayed to the user, a {@link String} instance.
	 */
	String getPageDescription();

	/**
	 *
	 * @return the {@link ImageDescriptor} instance associated with this page.
	 */
	ImageDescriptor getIcon();

	/**
	 * Gets the name of the page that must directly precede this page
	 *
	 * @return the page name, a {@link String} instance.
	 */
	String getPageIdPreceding();

	/**
	 * Creates the contents for the page.
	 *
	 * @param parent
	 *            the parent of the page contents, a {@link Composite} instance.
	 * @return the contents created, a {@link Control} instance.
	 */
	Control createContents(Composite parent);

	/**
	 * Generate a new project based on the simple wizard configuration interface definition (XML document).
	 *
	 * At the end of this operation it is expected that the project will contain all
	 * configuration elements as requested by the definition in the XML document
	 *
	 * @param project the new project being configured
	 * @param configDoc the configuration document: defining the project structure, default content and variation
	 * 		  settings based on the generator data.
	 */
	@Deprecated
	void generateProjectContent(ISynergyProject project, Document configDoc);
}
