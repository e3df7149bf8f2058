/*
 * A modal title-area dialog in which the user picks one thread from the given array and types a
 * start and an end instance for a new subscriber. Each thread selection and each edit of either
 * field runs validate. It parses both fields and rejects a start above the end, or a thread and
 * range already registered through addExistingSubscriber. It shows any error in the title area and
 * enables OK only when there is no error and a thread is selected. The getters return what the
 * latest validate run captured, so they are meant to be read once the dialog closes with OK.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingSubscriber;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewSubscriberDialog extends TitleAreaDialog
{
    private ComboViewer fThreadCombo;
    private Text        fStartInstance;
    private Text        fEndInstance;
    private SwpThread[] fThreads;
    private SwpThread   fThread;
    private int         fStart;
    private int         fEnd;
    /**
     * Holds hashes of "context.start.end" strings for the subscribers that already exist;
     * addExistingSubscriber fills it and validate reads it.
     */
    private Set<Integer> fExistingSubscriberHashes;

    public NewSubscriberDialog(Shell shell, SwpThread[] threads)
    {
        super(shell);
        fThreads = threads;
        fExistingSubscriberHashes = new HashSet<>();
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The superclass returns the dialog area composite, and the form sits in a two-column grid
        // inside it, with labels on the left and inputs on the right.
        Composite control = (Composite)super.createDialogArea(parent);

        Composite container = new Composite(control, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label lblThread = new Label(container, SWT.NONE);
        lblThread.setText("Thread:");
        lblThread.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

        fThreadCombo = new ComboViewer(container, SWT.BORDER | SWT.READ_ONLY);
        fThreadCombo.getCombo().setToolTipText(Messages.NewSubscriberDialog_ThreadToolTip);
        fThreadCombo.getCombo().setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        fThreadCombo.getCombo().addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                validate();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Empty.
            }
        });

        Label lblStart = new Label(container, SWT.NONE);
        lblStart.setText("Start:");
        lblStart.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

        fStartInstance = new Text(container, SWT.BORDER);
        // The default text is set before the modify listener is added, so no validate runs while
        // the area is being built; validate reads the OK button, which does not exist until the
        // button bar is created after this method.
        fStartInstance.setText("0"); //$NON-NLS-1$
        fStartInstance.setToolTipText(Messages.NewSubscriberDialog_StartToolTip);
        fStartInstance.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        fStartInstance.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                validate();
            }
        });

        Label lblEnd = new Label(container, SWT.NONE);
        lblEnd.setText("End:");
        lblEnd.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

        fEndInstance = new Text(container, SWT.BORDER);
        // Set before the listener for the same reason as the start field.
        fEndInstance.setText("0"); //$NON-NLS-1$
        fEndInstance.setToolTipText(Messages.NewSubscriberDialog_EndToolTip);
        fEndInstance.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        fEndInstance.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                validate();
            }
        });

        fThreadCombo.setContentProvider(new ArrayContentProvider());
        fThreadCombo.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // Every input element must be an SwpThread, since this cast fails for anything
                // else.
                return ((SwpThread)element).getDisplay();
            };
        });
        fThreadCombo.setInput(fThreads);

        setTitle("New Subscriber"); //$NON-NLS-1$
        setMessage("Select a new subscriber thread and instance range"); //$NON-NLS-1$
        setHelpAvailable(false);

        return control;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);

        // Disable OK button until parameters are entered correctly.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    private void validate()
    {
        String errorMessage = null;

        // This is null until the user chooses a thread.
        fThread = (SwpThread)((IStructuredSelection)fThreadCombo.getSelection()).getFirstElement();

        try
        {
            // decode() allows support for hex values with 0x or # prefix as well as standard decimal.
            fStart = Integer.decode(fStartInstance.getText());
            // decode also reads a leading zero as octal and accepts a sign, so "010" gives 8 and
            // "-3" gives -3; empty text or text with spaces throws NumberFormatException and ends
            // in the catch below.
            fEnd = Integer.decode(fEndInstance.getText());
            // Equal values pass this check, so start 2 and end 2 is a valid range.
            if (fStart > fEnd)
            {
                errorMessage = "Start value must not be greater than End value"; //$NON-NLS-1$
            }
            else
            {
                if (fThread != null)
                {
                    // The thread id is compared with the context stored on existing subscribers:
                    // id "T1" with range 0 to 3 hashes the string "T1.0.3". The check only runs
                    // once a thread is chosen.
                    if (fExistingSubscriberHashes.contains(subscriberHash(fThread.getId(), fStart, fEnd)))
                    {
                        errorMessage = "Subscriber must be unique"; //$NON-NLS-1$
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
            errorMessage = "Start and End values must be integers"; //$NON-NLS-1$
        }

        // A null message clears any error shown before.
        setErrorMessage(errorMessage);
        // A valid range with no thread selected keeps OK disabled without showing an error
        // message.
        getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null && fThread != null);
    }

    public SwpThread getThread()
    {
        return fThread;
    }

    public int getStartInstance()
    {
        // This is the start parsed by the most recent validate; if a later parse of the start text
        // failed, the earlier value stays.
        return fStart;
    }

    public int getEndInstance()
    {
        return fEnd;
    }

    public void addExistingSubscriber(MessagingSubscriber subscriber)
    {
        // Each validate call reads the set, so subscribers added here count for every check after
        // this call. The context is used in the place of the thread id that validate hashes.
        fExistingSubscriberHashes.add(subscriberHash(subscriber.getContext(), subscriber.getStartInstance(),
            subscriber.getEndInstance()));
    }

    private static int subscriberHash(String context, int start, int end)
    {
        // String.valueOf turns a null context into "null". The key is the String hashCode of
        // "context.start.end", so the set stores ints, not the strings.
        return new StringBuilder(String.valueOf(context)).append(".").append(String.valueOf(start)) //$NON-NLS-1$
            .append(".").append(String.valueOf(end)).toString().hashCode(); //$NON-NLS-1$
    }
}
