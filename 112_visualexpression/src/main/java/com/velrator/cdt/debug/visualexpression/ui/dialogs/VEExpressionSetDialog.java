package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Defines expression set dialog.
 * The OK button is enabled only while the entered expression is not empty.
 */
public class VEExpressionSetDialog extends InputDialog
{
    /**
     * The initial name is given to the validator, so OK starts disabled when that name is empty or
     * only blank.
     */
    public VEExpressionSetDialog(Shell parentShell, String initialExpressionName)
    {
        // pass dialog title, label and the initial expression name
        super(parentShell, Messages.VEExpressionSetDialog_Title,
                Messages.VEExpressionSetDialog_ExpressionNameLabel, initialExpressionName,
                emptyValueValidator);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
    }

    /**
     * Validates input string and disable OK button if string is empty.
     */
    private static final IInputValidator emptyValueValidator = new IInputValidator()
                                                             {
                                                                 public String isValid(String newText)
                                                                 {
                                                                     // Text made only of whitespace counts as empty, so "
                                                                     // " is rejected the same as "".
                                                                     if (newText.trim().isEmpty())
                                                                     {
                                                                         return Messages.VEExpressionSetDialog_ErrorMsg_EmptyExpression;
                                                                     }
                                                                     // Returning null marks the text as valid and turns
                                                                     // the OK button on.
                                                                     return null;
                                                                 }
                                                             };

}
