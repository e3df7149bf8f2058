package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard.IWizardPageCallback;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Provides a base page class to derive from.
 * <p>
 * Derived pages supply their state through {@link #getStatus()}; {@link #validate()} turns it into the page
 * completeness and the page's error or warning message.
 *
 *
 */
public abstract class AbstractDdscWizardPage extends WizardPage implements IVelratorDdscWizardPage<IDdscDataModel>, PropertyChangeListener {

	/** The model is accessed via the getter to get compile time checking */
	private IDdscDataModel model;
	/**
	 * Holds the dirty state of the page.
	 * This is taken from the last call to {@link #setDirty(boolean)}.
	 */
	private boolean isPageDirty = false;
	/** Page's callback handler */
    protected IWizardPageCallback wizardCallback;

	/**
	 * Creates a new instance of the Page class.
	 *
	 * @param pageName
	 *            The short name of the page.
	 * @param pgModel
	 *            The model through which updates result.
	 * @param callback
	 *            The class receiving state updates. This will be notified when {@link #setDirty(boolean)} is called.
	 *            May be {@code null}.
	 */
	public AbstractDdscWizardPage(String pageName, @NonNull IDdscDataModel pgModel, IWizardPageCallback callback) {
		// The page registers itself as a listener on the model as soon as it is constructed.
		// dispose must run to remove it; otherwise the model keeps a reference to the page.
		super(pageName);
		model = pgModel;
		model.addPropertyChangeListener(this);
		wizardCallback = callback;
	}

	/**
	 * Returns the model.
	 *
	 * @return The model received on construction
	 */
	protected final IDdscDataModel getModel() {
		return model;
	}

	/**
	 * Sets the dirty state of the page and notifies the callback.
	 *
	 * @param state
	 *            The new dirty state
	 */
	public void setDirty(boolean state) {
		// The callback is notified even when the state has not changed, so repeated calls can
		// produce repeated notifications.
		isPageDirty = state;
		if (wizardCallback != null) {
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	/**
	 * Returns the dirty state of the page.
	 *
	 * @return The state from the last call to {@link #setDirty(boolean)}
	 */
	public boolean isDirty() {
		return isPageDirty;
	}

	/**
	 * Validate the contents of this page.
	 *
	 * @return {@code true} when the contents of the page are valid or {@code false} when the contents are invalid or
	 *         incomplete.
	 *
	 */
	@Override
	public boolean validate() {
		IStatus status = getStatus();
		// The page is complete for WARNING and OK. Only ERROR blocks it, even though validate
		// returns false for warnings too.
		setPageComplete(status.getSeverity() != IStatus.ERROR);

		if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
			return false;
		} else if (status.getSeverity() == IStatus.WARNING) {
			// The error must be cleared first, because JFace shows an error message in preference
			// to the normal message.
			setErrorMessage(null);
			setMessage(status.getMessage(), IMessageProvider.WARNING);
			// A warning returns false while leaving the page complete, so callers that use the
			// return value treat warnings as not valid.
			return false;
		}

		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/**
	 * Flags that the page is dirty whenever a model property changes.
	 *
	 * Concrete pages may override this method but MUST call the super method when doing so.
	 *
	 * @see #setDirty(boolean)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any model property change marks the page dirty, including changes the page made to the
		// model itself.
		setDirty(true);
	}

	/**
	 * Returns the current page state.
	 *
	 * This is invoked from {@link #validate()}.
	 *
	 * @return The IStatus from the validation test.
	 *
	 * @see org.eclipse.core.runtime.IStatus#getSeverity()
	 * @see #validate()
	 */
	protected abstract IStatus getStatus();

	/**
	 * Removes the added {@link PropertyChangeListener}
	 *
	 * <i>Derivatives may override this method but MUST call the super!</i>.
	 *
	 * @see org.eclipse.jface.wizard.IWizardPage#dispose()
	 */
	@SuppressWarnings("javadoc")
	public void dispose() {
		// Subclasses that override this must call super, or the model keeps a reference to the
		// disposed page.
		model.removePropertyChangeListener(this);
	}
}
