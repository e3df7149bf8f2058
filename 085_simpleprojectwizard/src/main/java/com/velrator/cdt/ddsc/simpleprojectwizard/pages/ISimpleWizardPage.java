package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Page contract used by the wizard to look pages up by id and link them into an order.
 */
public interface ISimpleWizardPage extends ISimpleWizardPageInternal {

	/**
	 * Get a unique id for this wizard page.
	 * 
	 * @return The page id.
	 */
	public String getPageId();

	/**
	 * Page short name.
	 * 
	 * @return Page short name, implemented in sub-class.
	 */
	public String getPageName();

	/**
	 * Page description.
	 * 
	 * @return Page description, implemented in sub-class.
	 */
	public String getPageDescription();

	/**
	 * Get image for page.
	 * 
	 * @return Image for page.
	 */
	public abstract ImageDescriptor getIcon();

	/**
	 * Id of the page preceding this one.
	 * 
	 * @return Previous page id.
	 */
	public String getPageIdPreceding();

	/**
	 * Create the page contents in the given parent.
	 */
	Control createContents(Composite parent);

}
