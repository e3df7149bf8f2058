/*
 * Supplies the new-project wizard for the abstract wizard handler. The wizard is wrapped in a
 * dialog whose run method recomputes the Back, Next and Finish button states after every progress
 * operation, whether the operation returns normally or throws.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneNewProjectWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class NewProjectWizardHandler extends AbstractWizardHandler
{
    /**
     * Public identifier for the new-project wizard; this class never reads it.
     */
    public static final String ID = "com.velrator.cdt.ddsc.standalone.newProjectWizard";

    @Override
    protected WizardDialog getWizard(StandaloneDDSCProject ddscProject)
    {
        IWizard wizard = new StandaloneNewProjectWizard(ddscProject);
        // Parented on the display's active shell, which is null when no shell is active; JFace
        // then creates the dialog as a top-level window.
        WizardDialog wd = new WizardDialog(Display.getDefault().getActiveShell(), wizard)
        {
            @Override
            public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
                    throws InvocationTargetException, InterruptedException
            {
                try
                {
                    super.run(fork, cancelable, runnable);
                }
                finally
                {
                    // refresh the button states once the runnable has finished
                    updateButtons();
                }
            }
        };
        // The dialog title is copied from the wizard, so the window shows the title the wizard
        // declares.
        wd.setTitle(wizard.getWindowTitle());
        return wd;
    }
}
