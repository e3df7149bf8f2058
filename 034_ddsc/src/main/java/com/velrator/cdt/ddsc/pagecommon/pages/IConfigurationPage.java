package com.velrator.cdt.ddsc.pagecommon.pages;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * A contributed configuration page. getPageIdPreceding drives where ConfigurationPageSorter places
 * it, and a page returning its own ID from it is put first.
 */
public interface IConfigurationPage extends IMessageProvider {

	String getPageId();
	String getPageName();
	String getPageShortName();
	String getPageDescription();
	String getPageIdPreceding();
	ImageDescriptor getIcon();
	Image getPageImage();
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider);
	/**
	 * Creates the content of this page
	 * @param parent Parent control for the content controls
	 * */
	public Control createContents ( Composite parent );
	public void validate();
	public boolean canFlipToNextPage ();
	public void propertyChangeNotication (PropertyChangeEvent changeEvent);
	/**
	 * Called with the project configuration document, so a page can write its own settings into it.
	 */
	public void generateProjectContent (IDDSCProject ddscProject, Document configDoc);
	public void dispose();

}
