package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Single range dialog.
 */
public class VESingleRangePropertiesDialog extends Dialog
{
    private VEModelChildElement elementModel = null;
    private VESingleRangePropertiesComposite compositeSingleRange = null;

    public VESingleRangePropertiesDialog(Shell parentShell, VEModelChildElement model)
    {
        super(parentShell);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
        this.elementModel = model;
    }

    /**
     * Configures the shell (initializes dialog title).
     */
    @Override
    public void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(Messages.VEExpressionSingleRangePropertiesDialog_Title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);
        addLayout(container);
        addSingleRangeComposite(container);
        return container;
    }

    /**
     * Override point for setting the container layout.
     * 
     * @param container
     */
    protected void addLayout(Composite container)
    {
        container.setLayout(new GridLayout(1, false));
    }

    /**
     * Override point for doing some validation before applying dialog changes to the model.
     */
    protected boolean validate()
    {
        // This calls the composite made in createDialogArea and must not be called before the
        // dialog area exists.
        return compositeSingleRange.validate();
    }

    /**
     * Override point for applying changes to the model.
     */
    protected void applyToModel()
    {
        compositeSingleRange.applyToModel();
    }

    /**
     * Called when user presses the OK button.
     */
    @Override
    public void okPressed()
    {
        // When validation fails the dialog stays open, so the user can correct the range without
        // losing input.
        boolean valid = validate();
        if (valid)
        {        
            applyToModel();
            super.okPressed();
        }
    }

    /**
     * Adds single range composite.
     * @param parent
     */
    protected void addSingleRangeComposite(Composite parent)
    {
        // The composite gets the model directly, so it fills its fields from that model and later
        // writes back to it.
        compositeSingleRange = new VESingleRangePropertiesComposite(parent, SWT.NONE, elementModel);
        compositeSingleRange.createCompositeArea();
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
     * The dialog opens at the shell's preferred size for its content.
     */
    protected Point getInitialSize()
    {
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /**
     * @return the elementModel
     */
    protected VEModelChildElement getModel()
    {
        return elementModel;
    }
}
