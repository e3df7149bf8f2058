/*
 * Adapts an IConfigurationPage into a wizard page. When the wrapped page is non-null, it supplies
 * the name, description, contents, ids and validation state, and it is disposed along with this
 * page. Validation copies the wrapped page's message and type onto this page and marks it complete
 * unless the type is ERROR.
 */
package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPage;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@Deprecated
public abstract class AbstractConfigurationPageWizardPage extends
		AbstractSettingsSupportWizardPage {

	private final IConfigurationPage pageConfigComposite;

	public AbstractConfigurationPageWizardPage(final String pageName,
			final String pageDescription, final String title,
			final IConfigurationPage page,
			final ConfigurationSettings settings) {
		super(pageName, pageDescription, title, settings);

		pageConfigComposite = page;
	}

	/**
	 * {@inheritDoc}
	 */
	public Control createContents(Composite parent) {
		Control result = null;
		if (pageConfigComposite != null) {
			// The wrapped page's name and description replace the constructor values, and
			// setPageDescription also sets the header message.
			setPageName(pageConfigComposite.getPageShortName());
			setPageDescription(pageConfigComposite.getPageDescription());
			result = pageConfigComposite.createContents(parent);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canFlipToNextPage() {
		if (pageConfigComposite != null) {
			// Both must agree: a next page exists and this page is complete, and the wrapped page
			// also allows flipping.
			if (super.canFlipToNextPage()
					&& pageConfigComposite.canFlipToNextPage()) {
				return true;
			}
			return false;
		}
		return super.canFlipToNextPage();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate() {

		if (pageConfigComposite != null) {
			pageConfigComposite.validate();

			// Any earlier error text is cleared only when the wrapped page no longer reports
			// ERROR.
			if (pageConfigComposite.getMessageType() != IMessageProvider.ERROR) {
				setErrorMessage(null);
			}

			// With no message, the header falls back to the wrapped page's description.
			if (pageConfigComposite.getMessage() == null) {
				setMessage(pageConfigComposite.getPageDescription());
			} else {
				setMessage(pageConfigComposite.getMessage(),
						pageConfigComposite.getMessageType());
			}
			setPageComplete(pageConfigComposite.getMessageType() == IMessageProvider.ERROR ? false
					: true);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPageId() {
		if (pageConfigComposite != null) {
			return pageConfigComposite.getPageId();
		}
		return null;
	}

	@Override
	public String getPageIdPreceding() {
		if (pageConfigComposite != null) {
			return pageConfigComposite.getPageIdPreceding();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Settings events can arrive before the contents exist, so they are forwarded only once
		// the control is created.
		if (pageConfigComposite != null && isControlCreated()) {
			pageConfigComposite.propertyChangeNotication(evt);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		super.dispose();
		if (pageConfigComposite != null) {
			pageConfigComposite.dispose();
		}
	}
}
