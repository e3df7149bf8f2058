/*
 * Contract that each contributed configuration page implements: identity and display text, icons,
 * a settings provider and a page-support callback to inject, control creation, validation, change
 * notification, and writing its part of the project XML.
 */
package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

public interface IConfigurationPage extends IMessageProvider {


	String getPageId();
	String getPageName();
	String getPageShortName();
	String getPageDescription();
	/**
	 * ConfigurationPageSorter.sortPages puts a page first when this equals its own id, right after
	 * the page with this id, or at the end when it is null, empty or unmatched.
	 */
	String getPageIdPreceding();
	ImageDescriptor getIcon();
	Image getPageImage();
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider);
	public void setConfigurationPageSupport (IWizardPageSupport pageSupport);
	/**
	 * Creates the content of this page
	 * @param parent Parent control for the content controls
	 * */
	public Control createContents ( Composite parent );
	public void validate();
	public boolean canFlipToNextPage ();
	public void propertyChangeNotication (PropertyChangeEvent changeEvent);
	public void generateProjectContent (ISynergyProject synergyProject, Document projectXmlDocument);

}
