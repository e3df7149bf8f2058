package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog window for set properties of the expression label element in the visual expression.
 */
public class VEExpressionLabelPropertiesDialog extends Dialog
{
    /**
     * Expression label model.
     */
    VEModelExpressionLabel model = null;

    /**
     * Initial value for show border.
     */
    boolean initialShowBorder = true;

    /**
     * Border visible check box.
     */
    Button checkShowBorder;

    /**
     * A modal dialog with only a close trim, so it cannot be resized.
     */
    public VEExpressionLabelPropertiesDialog(Shell parentShell)
    {
        super(parentShell);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE);
    }

    /**
     * Configures the shell (initializes dialog title).
     */
    @Override
    public void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(Messages.VEExpressionLabelPropertiesDialog_Title);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
     * .Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(null);
        container.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        checkShowBorder = new Button(container, SWT.CHECK);
        checkShowBorder.setBounds(15, 16, 93, 16);
        checkShowBorder.setText(Messages.VEExpressionLabelPropertiesDialog_checkShowBorder_text);
        // The check box reads initialShowBorder only here, so setModel must be called before the
        // dialog is opened or the check box keeps its default of true.
        checkShowBorder.setSelection(initialShowBorder);
        return container;
    }

    /**
     * Called when user presses the OK button.
     */
    @Override
    public void okPressed()
    {
        // This needs setModel to have been called first; a null model fails here, before the
        // dialog can close.
        updateToModel(model);
        super.okPressed();
    }

    /**
     * Sets the expression label model.
     */
    public void setModel(VEModelExpressionLabel model)
    {
        this.model = model;
        updateFromModel(model);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
     * .swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * The dialog opens at the shell's preferred size, so it fits the fixed check box bounds
     * without a stored size.
     */
    protected Point getInitialSize()
    {
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /**
     * Initialized dialog from the model data.
     */
    private void updateFromModel(VEModelExpressionLabel model)
    {
        // This copies the value only; a check box created earlier does not follow later changes.
        this.initialShowBorder = model.getShowBorder();
    }

    /**
     * Applies UI choices to the model.
     */
    private void updateToModel(VEModelExpressionLabel model)
    {
        // The model is written only when the value differs, so an unchanged OK does not call the
        // setter.
        if (checkShowBorder.getSelection() != model.getShowBorder())
        {
            model.setShowBorder(checkShowBorder.getSelection());
        }
    }
}
