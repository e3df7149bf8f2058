package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Defines expression value set dialog.
 * The OK button is enabled only while the entered value has a supported number format.
 */
public class VEExpressionValueSetDialog extends InputDialog
{
    public VEExpressionValueSetDialog(Shell parentShell)
    {
        // pass dialog title, label and an empty initial value
        super(parentShell, Messages.VEExpressionValueSetDialog_Title,
                Messages.VEExpressionValueSetDialog_SetExpressionValueLabel, "", //$NON-NLS-1$
                invalidValueValidator);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
    }

    /**
     * Supported value formats.
     */
    private static final String HEX_FORMAT = "[+-]?(0x|0X)([0-9a-fA-F]+)";
    private static final String BIN_FORMAT = "[+-]?(0b|0B)([0-1]+)";
    /**
     * A leading zero means octal, so "0" alone is accepted only by the decimal pattern.
     */
    private static final String OCT_FORMAT = "[+-]?(0)([0-7]+)";
    private static final String DEC_FORMAT = "[+-]?(([1-9])\\d*|(0))";
    /**
     * A float needs digits on both sides of the point or an exponent, so ".5" is rejected.
     */
    private static final String FLOAT_FORMAT = "[+-]?((\\d+(\\.\\d+)?)([eE][+-]?\\d+)|(\\d+[.]\\d+))";

    /**
     * Validates input string and disable OK button if value type is not supported.
     */
    public static final IInputValidator invalidValueValidator = new IInputValidator()
    {
        public String isValid(String newText)
        {

            // Each pattern must match the whole string. For example "0x1F", "-0b101", "017", "42"
            // and "1.5e3" pass, but "08" and "1." fail every pattern.
            boolean isValidFormat = newText.matches(HEX_FORMAT) || newText.matches(BIN_FORMAT)
                    || newText.matches(OCT_FORMAT) || newText.matches(DEC_FORMAT)
                    || newText.matches(FLOAT_FORMAT);

            if (!isValidFormat)
            {
                // check if input box is empty
                if (newText.trim().isEmpty())
                    return Messages.VEExpressionSetDialog_ErrorMsg_EmptyExpression;
                else
                    // invalid number format
                    return Messages.VEExpressionSetDialog_ErrorMsg_InvalidExpression;
            }

            return null;

        }
    };

}
