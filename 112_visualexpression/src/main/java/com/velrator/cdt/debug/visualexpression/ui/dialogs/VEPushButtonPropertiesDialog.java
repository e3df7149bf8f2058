/*
 * Edits a push button element's name and injection value in a modal dialog with OK and Cancel.
 * setModel copies the model's two strings into the initial fields, which createDialogArea later
 * puts into the text boxes, so setModel has to run before the dialog is opened. Each edit in
 * either box re-runs updateButtonStates, which keeps OK enabled only while both boxes hold text.
 * On OK, updateToModel writes back only the fields whose text differs from the model, and then the
 * dialog closes.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog window for setting properties for push button element in visual expression.
 * 
 */
public class VEPushButtonPropertiesDialog extends Dialog
{
    /**
     * Element model.
     */
    VEModelPushButton model = null;

    /**
     * Value of button text
     */
    String initialButtonText = "";//$NON-NLS-1$
    /**
     * Value of injection value
     */
    String initialInjectionValue = "";//$NON-NLS-1$
    /**
     * Created in createDialogArea and null until then; read by updateButtonStates and
     * updateToModel.
     */
    private Text textButtonName;
    private Text textInjectionValue;

    public VEPushButtonPropertiesDialog(Shell parentShell)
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
        shell.setText(Messages.VEPushButtonPropertiesDialog_Title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);

        GridLayout gl_container = new GridLayout(1, false);
        gl_container.marginRight = 5;
        gl_container.marginLeft = 5;
        gl_container.marginTop = 10;
        container.setLayout(gl_container);

        Label labelButtonText = new Label(container, SWT.NONE);
        labelButtonText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        labelButtonText.setText(Messages.VEPushButtonPropertiesDialog_labelButtonName);

        textButtonName = new Text(container, SWT.BORDER);
        GridData gd_textButtonText = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_textButtonText.widthHint = 184;
        textButtonName.setLayoutData(gd_textButtonText);
        textButtonName.setBounds(0, 0, 76, 21);
        // Any edit re-checks whether OK may be enabled.
        textButtonName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateButtonStates();
            }
        });

        Label labelInjectionValue = new Label(container, SWT.NONE);
        labelInjectionValue.setBounds(0, 0, 55, 15);
        labelInjectionValue.setText(Messages.VEPushButtonPropertiesDialog_labelInjectionValue);

        textInjectionValue = new Text(container, SWT.BORDER);
        GridData gd_textInjectionValue = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_textInjectionValue.widthHint = 341;
        textInjectionValue.setLayoutData(gd_textInjectionValue);
        textInjectionValue.setBounds(0, 0, 76, 21);
        textInjectionValue.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateButtonStates();
            }
        });

        container.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

        // Setting the text fires the modify listeners, but the buttons do not exist yet at this
        // point, so getButton returns null and updateButtonStates changes nothing until
        // createButtonsForButtonBar calls it.
        textButtonName.setText(initialButtonText);
        textInjectionValue.setText(initialInjectionValue);
        // The whole name is selected, so typing into the box replaces it instead of appending.
        textButtonName.selectAll();

        return container;
    }

    /**
     * Called when user presses the OK button.
     */
    @Override
    public void okPressed()
    {
        // The model is updated before super.okPressed closes the dialog, while the text widgets
        // still exist.
        updateToModel(model);
        super.okPressed();
    }

    /**
     * Sets the element model for the dialog.
     * 
     * @param model
     *            Element model.
     */
    public void setModel(VEModelPushButton model)
    {
        this.model = model;
        updateFromModel(model);
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Sets the initial OK state now that the buttons exist, since the earlier setText calls
        // found no buttons.
        updateButtonStates();
    }

    /**
     * Enable/disable buttons based on the dialog data validity.
     */
    private void updateButtonStates()
    {
        Button btnOK = getButton(IDialogConstants.OK_ID);
        // Null while the button bar has not been built yet, as during the setText calls in
        // createDialogArea.
        if (btnOK != null)
        {
            String name = this.textButtonName.getText();
            String value = this.textInjectionValue.getText();
            boolean valid = true;
            // Only emptiness is checked: a name of a single space counts as valid, while clearing
            // either box disables OK.
            if (name == null || name.isEmpty())
            {
                valid = false;
            }
            if (value == null || value.isEmpty())
            {
                valid = false;
            }

            getButton(IDialogConstants.OK_ID).setEnabled(valid);
        }
        Button btnCancel = getButton(IDialogConstants.OK_ID);
        if (btnCancel != null)
        {
            getButton(IDialogConstants.CANCEL_ID).setEnabled(true);
        }
    }

    protected Point getInitialSize()
    {
        // Opens the shell at its preferred size for its content instead of a fixed default.
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /**
     * Initialized dialog fields from the model data.
     */
    private void updateFromModel(VEModelPushButton model)
    {
        this.initialButtonText = model.getButtonName();
        this.initialInjectionValue = model.getInjectionValue();

    }

    /**
     * Applies UI choices to the model.
     */
    private void updateToModel(VEModelPushButton model)
    {
        // Setters run only for fields whose text differs from the model's current value, so an
        // unchanged field triggers no set call.
        if (!this.textButtonName.getText().equals(model.getButtonName()))
        {
            model.setButtonName(this.textButtonName.getText());
        }
        if (!this.textInjectionValue.getText().equals(model.getInjectionValue()))
        {
            model.setInjectionValue(this.textInjectionValue.getText());
        }

    }

}
