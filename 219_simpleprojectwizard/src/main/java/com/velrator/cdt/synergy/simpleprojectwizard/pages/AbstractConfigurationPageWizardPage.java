/*
 * Wraps an IConfigurationPage composite as a simple wizard page. When pageConfigComposite is set,
 * the page takes its contents, name, description, ids, navigation check, validation result,
 * settings-change handling and project generation from it. When it is null, createContents builds
 * nothing, the id getters return null and navigation falls back to the base rule. Validation turns
 * the composite's message and message type into the page's error, message and completion state.
 */
package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * This class wraps the configuration wizard composite.
 */
public abstract class AbstractConfigurationPageWizardPage extends AbstractSettingsSupportWizardPage  {

    /**
     * Must be assigned before createControl calls createContents, or the page shows no contents
     * and keeps its constructor name and description.
     */
    protected IConfigurationPage pageConfigComposite = null;

	public AbstractConfigurationPageWizardPage(String pageName, String pageDescription, String title) {
		super(pageName, pageDescription, title);
	}

	/**
	 * Invokes pageConfigComposite.createContents.
	 *
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createContents(Composite parent) {
		Control result = null;
		if (pageConfigComposite!=null) {
			// The composite's name and description replace the constructor values, and
			// setPageDescription also shows the description as the page message.
			setPageName(pageConfigComposite.getPageShortName());
			setPageDescription(pageConfigComposite.getPageDescription());
			result = pageConfigComposite.createContents(parent);
		}
		return result;
	}

	/**
	 * Invokes pageConfigComposite.canFlipToNextPage.
	 *
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage#canFlipToNextPage()
	 */
	@Override
	public boolean canFlipToNextPage() {
		if (pageConfigComposite!=null) {
			// Moving on needs both the base rule (a next page exists and this page is complete)
			// and the composite's consent.
			if (super.canFlipToNextPage()) {
				if (pageConfigComposite.canFlipToNextPage()) {
					return true;
				}
			}
			return false;
		} else {
			return super.canFlipToNextPage();
		}
	}

	/**
	 * Invokes pageConfigComposite.validate.
	 *
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage#validate()
	 */
	@Override
	public void validate() {
		if (pageConfigComposite != null ) {
			pageConfigComposite.validate();
			// An earlier error is cleared only when the composite no longer reports ERROR.
			if( pageConfigComposite.getMessageType() != IMessageProvider.ERROR) {
				setErrorMessage(null);
			}
			
			if (pageConfigComposite.getMessage() == null) {
				setMessage(pageConfigComposite.getPageDescription());
			} else {
				setMessage(pageConfigComposite.getMessage(), pageConfigComposite.getMessageType());
			}
			// For example, WARNING still completes the page, while ERROR marks it incomplete and
			// so also disables Next through canFlipToNextPage.
			setPageComplete(pageConfigComposite.getMessageType() != IMessageProvider.ERROR);
		}
	}

	/**
	 * Invokes pageConfigComposite.getPageId.
	 *
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage#getPageId()
	 */
	@Override
	public String getPageId() {
		if (pageConfigComposite!=null) {
			 return pageConfigComposite.getPageId();
		} else {
			return null;
		}
	}

	/**
	 * Invokes pageConfigComposite.getPageIdPreceding
	 *
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage#getPageIdPreceding()
	 */
	@Override
	public String getPageIdPreceding() {
		if (pageConfigComposite!=null) {
			 return pageConfigComposite.getPageIdPreceding();
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (pageConfigComposite!=null) {
			// The listener is registered in the superclass constructor, so events can arrive
			// before any controls exist; they are forwarded only once the control has been
			// created.
			if ( isControlCreated() ) {
				pageConfigComposite.propertyChangeNotication(evt);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * This implementation overrides the Abstract level (base level) logic of the
	 * method, which is empty anyway. It invokes
	 * pageConfigComposite.generateProjectContent(project, configDoc) to perform
	 * the whole of this method's logic.
	 */
	@Deprecated
	@Override
	public void generateProjectContent(ISynergyProject project, Document configDoc) {
		if (pageConfigComposite != null) {
			pageConfigComposite.generateProjectContent(project, configDoc);
		}
	}

}
