/*
 * Opens the stack import wizard as a modal dialog, built from the command's current selection and
 * active shell, and returns null once the dialog closes.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class SwpStackImportHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        Shell activeShell = HandlerUtil.getActiveShell(event);
    
        Wizard wizard = new SwpStackImportWizard(currentSelection);
        WizardDialog dialog = new WizardDialog(activeShell, wizard);
        dialog.setHelpAvailable(false);
        // create() builds the dialog shell, so it has to run before getShell() is used to set the
        // window title.
        dialog.create();
        dialog.getShell().setText(Messages.SwpStackImportHandler_Import);
        dialog.open();
    
        return null;
    }
}
