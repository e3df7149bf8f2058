/*
 * Base for wizard pages that work on a shared project model, injected through setModel and read by
 * subclasses through the final getModel. Each time the page's visibility changes and the model has
 * not started init, the model's init is queued to run in the container's cancellable progress
 * runner, with failures shown in a dialog and cancellation logged. Pages are always active unless
 * a subclass overrides isActive, and every completeness change refreshes the wizard buttons.
 */
package com.velrator.cdt.ddsc.projectwizard.pages;

import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Common things for Wizard Pages in Ddsc
 */
public abstract class AbstractDdscWizardPage
    extends WizardPage
    implements IDdscWizardPage
{

    /**
     * Null until setModel; setVisible needs it set before the page is shown.
     */
    private IDdscPgModel model;

    /**
     * @param pageName
     */
    public AbstractDdscWizardPage(String wizardName, String pageName)
    {
        super(pageName);
        setTitle(wizardName);
        setDescription(pageName);
    }

    @Override
    public void setModel(IDdscPgModel model)
    {
        this.model = model;
    }

    /**
     * @return the model
     */
    protected final IDdscPgModel getModel()
    {
        return model;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#setPageComplete(boolean)
     */
    @Override
    public void setPageComplete(boolean complete)
    {
        super.setPageComplete(complete);
        // Makes Next/Finish follow the new state at once; needs the page to be inside a wizard
        // container.
        getContainer().updateButtons();
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.ddsc.projectwizard.pages.IDdscWizardPage#isActive()
     */
    @Override
    public IObservableValue<Boolean> isActive()
    {
        // A constant observable never changes, so bindings on it see the page as active for good.
        return Observables.constantObservableValue(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        // call init
        if (!getModel().initStarted())
        {
            // Deferred so setVisible returns before the blocking run starts.
            getShell().getDisplay().asyncExec(() ->
            {
                try
                {
                    // Runs init off the UI thread with a cancel button; the monitor gets one unit
                    // of work and split(1) passes all of it to init.
                    getContainer().run(true, true, m -> getModel().init(SubMonitor.convert(m, Messages.AbstractDdscWizardPage_InitialisingWizard, 1).split(1)));
                }
                catch (InvocationTargetException e)
                {
                    // Exceptions from init arrive wrapped and are shown with the init-failed
                    // messages.
                    BundleUtils.openExceptionErrorDialog(getShell(), e, Messages.AbstractDdscWizardPage_WizardInit, Messages.AbstractDdscWizardPage_InitFailed);
                }
                catch (InterruptedException e)
                {
                    BundleUtils.logException(e);
                }
            });
        }
    }

    /**
     * Hook for subclasses to store their page settings.
     */
    public void saveSettings()
    {
    }

}
