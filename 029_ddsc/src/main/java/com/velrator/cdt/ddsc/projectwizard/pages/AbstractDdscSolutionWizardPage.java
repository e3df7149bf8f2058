/*
 * Base for wizard pages that work on a shared solution model, which is injected through setModel
 * and read back by subclasses through getModel. Whenever the page's visibility changes and the
 * model reports that init has not started, it queues the model's init to run in the wizard
 * container's progress runner, shows an error dialog if init throws and logs cancellation. It also
 * turns an IStatus into the page message and refreshes the wizard buttons on each completeness
 * change. setModel must be called before the page is shown, because setVisible dereferences the
 * model without a null check.
 */
package com.velrator.cdt.ddsc.projectwizard.pages;

import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscSgModel;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Common things for Wizard Pages in Ddsc
 */
public abstract class AbstractDdscSolutionWizardPage
    extends WizardPage
    implements IDdscSolutionWizardPage
{
    /** flag is set to true when the page is opened */
    protected boolean fOpened;

    /**
     * Null until setModel is called; the page holds the reference and does not create the model.
     */
    private IDdscSgModel fModel;

    /**
     * @param pageName
     */
    protected AbstractDdscSolutionWizardPage(String wizardName, String pageName)
    {
        super(pageName);
        // The wizard name becomes the page title and the page name doubles as the description.
        setTitle(wizardName);
        setDescription(pageName);
    }

    @Override
    public void setModel(IDdscSgModel model)
    {
        this.fModel = model;
    }

    /**
     * @return the model
     */
    protected IDdscSgModel getModel()
    {
        return fModel;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#setPageComplete(boolean)
     */
    @Override
    public void setPageComplete(boolean complete)
    {
        super.setPageComplete(complete);
        // Refreshes Next/Finish at once so they follow the new completeness; this needs the page
        // to already sit in a wizard container, or getContainer() returns null.
        getContainer().updateButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        // set the fOpened flag
        fOpened = true;

        // call init
        if (!getModel().initStarted())
        {
            // asyncExec lets setVisible return before the blocking progress run starts, so showing
            // the page is not held up by init.
            getShell().getDisplay().asyncExec(() ->
            {
                try
                {
                    // fork=true runs init off the UI thread and cancelable=true offers a cancel
                    // button; the monitor is given one unit of work and split(1) hands that whole
                    // unit to init.
                    getContainer().run(true, true, m -> getModel().init(SubMonitor.convert(m, Messages.AbstractDdscWizardPage_InitialisingWizard, 1).split(1)));
                }
                catch (InvocationTargetException e)
                {
                    // Any exception thrown by init reaches here wrapped, and is shown to the user
                    // with the init-failed messages.
                    BundleUtils.openExceptionErrorDialog(getShell(), e, Messages.AbstractDdscWizardPage_WizardInit, Messages.AbstractDdscWizardPage_InitFailed);
                }
                catch (InterruptedException e)
                {
                    // The runner signals cancellation with InterruptedException, so a cancelled
                    // init is only logged, with no dialog.
                    BundleUtils.logException(e);
                }
            });
        }
    }

    protected void setMessage(IStatus status)
    {
        if (status.isOK())
        {
            // An OK status clears any earlier message from the page.
            super.setMessage(null);
        }
        else
        {
            String message = status.getMessage();
            int messageType;
            // Only ERROR and WARNING keep their severity; INFO or CANCEL, for example, fall to
            // NONE and show as a plain message.
            switch (status.getSeverity())
            {
            case IStatus.ERROR:
                messageType = IMessageProvider.ERROR;
                break;
            case IStatus.WARNING:
                messageType = IMessageProvider.WARNING;
                break;
            default:
                messageType = IMessageProvider.NONE;
                break;
            }
            super.setMessage(message, messageType);
        }
    }

    /**
     * Hook for subclasses to store their page settings.
     */
    public void saveSettings()
    {
    }

}
