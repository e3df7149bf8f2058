package com.velrator.cdt.synergy.projectwizardexternalsynergy.pages;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.IWizardPageCallback;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base for wizard pages bound to one shared model: the page listens to that model from
 * construction until dispose(), and any model property change marks it dirty.
 */
public abstract class AbstractSynergyWizardPage extends WizardPage implements IVelratorSynergyWizardPage<ISynergyDataModel>, PropertyChangeListener
{
	private ISynergyDataModel model;

	private boolean isPageDirty = false;

	protected IWizardPageCallback wizardCallback;

	public AbstractSynergyWizardPage(String pageName, @NonNull ISynergyDataModel pgModel, IWizardPageCallback callback)
	{
		super(pageName);
		model = pgModel;
		// Registered here and removed only in dispose(), so a page that is never disposed stays on
		// the model's listener list.
		model.addPropertyChangeListener(this);
		wizardCallback = callback;
	}

	/**
	 * Simple accessor to retrieve the model.
	 *
	 * @return Model the model object for the wizard.
	 */
	protected final ISynergyDataModel getModel()
	{
		return model;
	}

	public void setDirty(boolean dirty)
	{
		isPageDirty = dirty;
		if (wizardCallback != null)
		{
			// The callback is told on every call, even when the flag keeps its value, and it may
			// be null.
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	public boolean isDirty()
	{
		return isPageDirty;
	}

	/**
	 * Sets the completion state for this page based on what the return value of
	 * getStatus() looks like. If the result is an error, the associated error
	 * message is set. If the result is a warning, the warning message is set.
	 * If the result is OK, all messages are removed.
	 *
	 * @return <i>true</i> if the status is neither an error nor a warning,
	 * <i>false</i> otherwise.
	 */
	@Override
	public boolean validate()
	{
		IStatus status = getStatus();
		// Warnings still leave the page complete; only an error blocks it, even though validate()
		// returns false for both.
		setPageComplete(status.getSeverity() != IStatus.ERROR);
		if (status.getSeverity() == IStatus.ERROR)
		{
			setErrorMessage(status.getMessage());
			return false;
		}
		else if (status.getSeverity() == IStatus.WARNING)
		{
			// The error message is cleared first so a previous error does not hide the warning.
			setErrorMessage(null);
			setMessage(status.getMessage(), IStatus.WARNING);
			return false;
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// if any property has changed, mark the page dirty
		setDirty(true);
	}

	/**
	 * Returns the status of this page.
	 *
	 * @return the status
	 */
	protected abstract org.eclipse.core.runtime.IStatus getStatus();

	/**
	 * Removes this page from the model's listeners.
	 */
	@Override
	public void dispose()
	{
		// remove any listeners we added to the model
		model.removePropertyChangeListener(this);
	}
}
