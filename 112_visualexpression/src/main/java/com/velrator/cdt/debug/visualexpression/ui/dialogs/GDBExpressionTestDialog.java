/*
 * A modal test window sends a GDB expression to VEExpressionManager, optionally prefixed with a
 * C-style cast, and shows the formatted value and the data type that come back. Pressing the
 * evaluate button runs evaluateResult. It issues an asynchronous value request with this dialog as
 * the callback, and a type request too when no type is cached; completedGDBExpressionValue and
 * completedGDBExpressionType deliver the replies. The text listeners, evaluateResult and the type
 * callback share dataType and pendingTypeRequest, and any edit clears both, so only the reply to
 * the latest request can set the type. Once a type is known, a later press also casts the hex
 * range bounds to it.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.expression.ExpressionData;
import com.velrator.cdt.debug.visualexpression.expression.ICallbackGDBExpressionTypeRequest;
import com.velrator.cdt.debug.visualexpression.expression.ICallbackGDBExpressionValueRequest;
import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumericalNumberFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Implements both callback interfaces so the dialog itself can be passed as the receiver of its
 * own value and type requests.
 */
public class GDBExpressionTestDialog extends Dialog implements ICallbackGDBExpressionValueRequest, ICallbackGDBExpressionTypeRequest {
    private Text text_Expression;
    private Text text_CastTo;
    private Text text_Result;
    private Text text_DecimalRangeEnd;
    private Text text_DecimalRangeResult;
    private Text text_NaturalRangeStart;
    private Text text_NaturalRangeEnd;
    private Text text_NaturalRangeResult;
    private Text text_HexRangeStart;
    private Text text_HexRangeEnd;
    private Text text_HexRangeResult;
    private Text text_OctalRangeStart;
    private Text text_OctalRangeEnd;
    private Text text_OctalRangeResult;
    private Text text_BinaryRangeStart;
    private Text text_BinaryRangeEnd;
    private Text text_BinaryRangeResult;
    private Text text_CharRangeStart;
    private Text text_CharRangeEnd;
    private Text text_CharRangeResult;
    private Text text_FloatRangeStart;
    private Text text_FloatRangeEnd;
    private Text text_FloatRangeResult;
    private Label lblNatural;
    private Text text_DecimalRangeStart;
    private Combo comboNumberFormat;
    private Text text_ResultDataType;
    private Label lblResultDatatype;
    /**
     * Type string of the last expression GDB described. It is null before the first reply and
     * empty when unknown or cleared, and in either case evaluateResult asks for it again.
     */
    private String dataType;
    /** Type request whose reply may still set dataType; an edit clears it so older replies are ignored. */
    private ExpressionData pendingTypeRequest;
    
	/**
	 * The title bar carries only a close control, and the window blocks input to the rest of the
	 * application until it is dismissed.
	 */
	public GDBExpressionTestDialog(Shell parentShell) {
		super(parentShell);
        setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL);
	}

    @Override
    public void configureShell(Shell shell) {
        super.configureShell(shell);
        // The title reuses the value-set dialog's message key rather than a key of its own.
        shell.setText(Messages.VEExpressionValueSetDialog_Title);
    }

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// With no layout manager, every control is placed by its own setBounds call in pixels, so
		// moving or resizing one means editing its coordinates by hand.
		container.setLayout(null);
        container.getShell().computeSize(-1,-1);
		
		Label lblSetExpressionValue = new Label(container, SWT.NONE);
		lblSetExpressionValue.setBounds(13, 10, 108, 15);
		lblSetExpressionValue.setText(Messages.VEExpressionValueSetDialog_SetExpressionValueLabel);
		
		text_Expression = new Text(container, SWT.BORDER);
		text_Expression.setBounds(10, 31, 286, 21);
		// Changing the expression invalidates the cached type. Nulling pendingTypeRequest makes
		// completedGDBExpressionType drop any reply still in flight for the old text.
		text_Expression.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                dataType = ""; //$NON-NLS-1$
                pendingTypeRequest = null;
            }
        });
		
		Label lblCastTo = new Label(container, SWT.NONE);
		lblCastTo.setText(Messages.GDBExpressionTestDialog_lblCastTo_text);
		lblCastTo.setBounds(16, 66, 108, 15);
		
		text_CastTo = new Text(container, SWT.BORDER);
		text_CastTo.setBounds(13, 87, 286, 21);
		// The cast changes the evaluated expression and therefore its type, hence the same reset
		// as the expression field.
		text_CastTo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                dataType = ""; //$NON-NLS-1$
                pendingTypeRequest = null;
            }
        });
		
		Label lblResult = new Label(container, SWT.NONE);
		lblResult.setText(Messages.GDBExpressionTestDialog_lblResult_text);
		lblResult.setBounds(16, 126, 108, 15);
		
		text_Result = new Text(container, SWT.BORDER);
		// Read-only; only completedGDBExpressionValue writes to it.
		text_Result.setEditable(false);
		text_Result.setBounds(13, 147, 141, 21);

		Label lblCheckInRange = new Label(container, SWT.NONE);
		lblCheckInRange.setText(Messages.GDBExpressionTestDialog_lblCheckInRange_text);
		lblCheckInRange.setBounds(13, 190, 141, 15);
		
		// Each range row is a start field, an end field and a read-only result field, with the
		// format label to the right. Rows are created out of visual order: the natural row at y
		// 211 sits above this decimal row at y 240.
		text_DecimalRangeStart = new Text(container, SWT.BORDER);
		text_DecimalRangeStart.setBounds(13, 240, 102, 21);
		
		text_DecimalRangeEnd = new Text(container, SWT.BORDER);
		text_DecimalRangeEnd.setBounds(121, 240, 89, 21);
		
		text_DecimalRangeResult = new Text(container, SWT.BORDER);
		text_DecimalRangeResult.setEditable(false);
		text_DecimalRangeResult.setBounds(234, 240, 82, 21);
		
		Label lblDecimal = new Label(container, SWT.NONE);
		lblDecimal.setText(Messages.GDBExpressionTestDialog_lblDecimal_text);
		lblDecimal.setBounds(338, 243, 82, 15);
		
		text_NaturalRangeStart = new Text(container, SWT.BORDER);
		text_NaturalRangeStart.setBounds(13, 211, 102, 21);
		
		text_NaturalRangeEnd = new Text(container, SWT.BORDER);
		text_NaturalRangeEnd.setBounds(121, 211, 89, 21);
		
		text_NaturalRangeResult = new Text(container, SWT.BORDER);
		text_NaturalRangeResult.setEditable(false);
		text_NaturalRangeResult.setBounds(234, 213, 82, 21);
		
		Label lblHex = new Label(container, SWT.NONE);
		lblHex.setText(Messages.GDBExpressionTestDialog_lblHex_text);
		lblHex.setBounds(338, 271, 82, 15);
		
		text_HexRangeStart = new Text(container, SWT.BORDER);
		text_HexRangeStart.setBounds(13, 268, 102, 21);
		
		text_HexRangeEnd = new Text(container, SWT.BORDER);
		text_HexRangeEnd.setBounds(121, 267, 89, 21);
		
		text_HexRangeResult = new Text(container, SWT.BORDER);
		text_HexRangeResult.setEditable(false);
		text_HexRangeResult.setBounds(234, 267, 82, 21);
		
		Label lblOctal = new Label(container, SWT.NONE);
		lblOctal.setText(Messages.GDBExpressionTestDialog_lblOctal_text);
		lblOctal.setBounds(338, 301, 82, 15);
		
		text_OctalRangeStart = new Text(container, SWT.BORDER);
		text_OctalRangeStart.setBounds(13, 298, 102, 21);
		
		text_OctalRangeEnd = new Text(container, SWT.BORDER);
		text_OctalRangeEnd.setBounds(121, 297, 89, 21);
		
		text_OctalRangeResult = new Text(container, SWT.BORDER);
		text_OctalRangeResult.setEditable(false);
		text_OctalRangeResult.setBounds(234, 297, 82, 21);
		
		Label lblBinary = new Label(container, SWT.NONE);
		lblBinary.setText(Messages.GDBExpressionTestDialog_lblBinary_text);
		lblBinary.setBounds(338, 329, 82, 15);
		
		text_BinaryRangeStart = new Text(container, SWT.BORDER);
		text_BinaryRangeStart.setBounds(13, 326, 102, 21);
		
		text_BinaryRangeEnd = new Text(container, SWT.BORDER);
		text_BinaryRangeEnd.setBounds(121, 325, 89, 21);
		
		text_BinaryRangeResult = new Text(container, SWT.BORDER);
		text_BinaryRangeResult.setEditable(false);
		text_BinaryRangeResult.setBounds(234, 325, 82, 21);
		
		Label lblChar = new Label(container, SWT.NONE);
		lblChar.setText(Messages.GDBExpressionTestDialog_lblChar_text);
		lblChar.setBounds(338, 357, 82, 15);
		
		text_CharRangeStart = new Text(container, SWT.BORDER);
		text_CharRangeStart.setBounds(13, 354, 102, 21);
		
		text_CharRangeEnd = new Text(container, SWT.BORDER);
		text_CharRangeEnd.setBounds(121, 353, 89, 21);
		
		text_CharRangeResult = new Text(container, SWT.BORDER);
		text_CharRangeResult.setEditable(false);
		text_CharRangeResult.setBounds(234, 353, 82, 21);
		
		Label lblFloat = new Label(container, SWT.NONE);
		lblFloat.setText(Messages.GDBExpressionTestDialog_lblFloat_text);
		lblFloat.setBounds(338, 385, 82, 15);
		
		text_FloatRangeStart = new Text(container, SWT.BORDER);
		text_FloatRangeStart.setBounds(13, 382, 102, 21);
		
		text_FloatRangeEnd = new Text(container, SWT.BORDER);
		text_FloatRangeEnd.setBounds(121, 381, 89, 21);
		
		text_FloatRangeResult = new Text(container, SWT.BORDER);
		text_FloatRangeResult.setEditable(false);
		text_FloatRangeResult.setBounds(234, 381, 82, 21);
		
		lblNatural = new Label(container, SWT.NONE);
		lblNatural.setText(Messages.GDBExpressionTestDialog_lblNatural_text);
		lblNatural.setBounds(338, 215, 82, 15);
		
		// The button's caption comes from the key GDBExpressionTestDialog_btnNewButton_text.
		Button btnEvaluate = new Button(container, SWT.NONE);
		btnEvaluate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				evaluateResult(e);
			}
		});
		btnEvaluate.setBounds(323, 87, 75, 25);
		btnEvaluate.setText(Messages.GDBExpressionTestDialog_btnNewButton_text);
		
		comboNumberFormat = new Combo(container, SWT.NONE);
		comboNumberFormat.setBounds(323, 29, 91, 23);
		
		Label lblNumberFormatRequired = new Label(container, SWT.NONE);
		lblNumberFormatRequired.setText(Messages.GDBExpressionTestDialog_lblNumberFormatRequired_text);
		lblNumberFormatRequired.setBounds(323, 10, 108, 15);
		
		text_ResultDataType = new Text(container, SWT.BORDER);
		text_ResultDataType.setEditable(false);
		text_ResultDataType.setBounds(175, 147, 223, 21);
		
		lblResultDatatype = new Label(container, SWT.NONE);
		lblResultDatatype.setText(Messages.GDBExpressionTestDialog_lblResultDatatype_text);
		lblResultDatatype.setBounds(175, 126, 108, 15);
		
		// Captured so the anonymous listener can call okPressed, which closes the dialog with an
		// OK return code. This button takes the place of the standard bar that createButtonBar
		// suppresses.
		final GDBExpressionTestDialog dlg = this;
		Button btnClose = new Button(container, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dlg.okPressed();
			}
		});
		btnClose.setBounds(373, 406, 75, 25);
		btnClose.setText(Messages.GDBExpressionTestDialog_btnNewButton_text_1);
		
		// Entries come from eNumericalNumberFormat but are read back through
		// eNumberFormat.FromStringValue, so each string must be one that method accepts. select(0)
		// makes the first entry the default, so the combo never starts blank.
		for (eNumericalNumberFormat enumItem : eNumericalNumberFormat.values()) {
		    comboNumberFormat.add(enumItem.toString());
		}
		comboNumberFormat.select(0);
		
		return container;
	}
	
	private void evaluateResult(SelectionEvent e) {
	    String expression = text_Expression.getText();
	    String cast = text_CastTo.getText();
        
	    // An empty expression returns before any request is sent, leaving the result fields as
	    // they were.
	    if (expression.isEmpty())
	        return;
	    
	    // Example: expression "x" with cast "int" becomes "(int)x". An empty cast sends the
	    // expression text unchanged.
	    if (cast.isEmpty() == false) {
	        expression = "("+cast+")"+expression;
	    }
	    
	    final ExpressionData expressionItem = new ExpressionData(expression);
	    eNumberFormat format = eNumberFormat.FromStringValue(comboNumberFormat.getText());
        String rtNumberFormat = getRealtimeNumberFormat(format);
        // The value reply arrives through completedGDBExpressionValue on this same object.
        VEExpressionManager.getInstance().getFormattedExpressionFromGDB(expressionItem, rtNumberFormat, format, this);
        
        // The type is fetched only when none is cached. pendingTypeRequest is set before the call,
        // so even a reply delivered synchronously inside getExpressionTypeInfoGDB matches it.
        if (dataType == null || dataType.isEmpty()) {
            pendingTypeRequest = expressionItem;
            VEExpressionManager.getInstance().getExpressionTypeInfoGDB(expressionItem, this);
        }
        
        // If no type reply has filled dataType by this point, the range casts are skipped. They
        // run on a later press once a reply has set it.
        if (dataType == null || dataType.isEmpty())
            return;
        {
            // Example: dataType "unsigned int" and hex start "0x10" produce the request "(unsigned
            // int)0x10", evaluated in decimal.
            final String rangeCast = "("+dataType+")"; //$NON-NLS-1$//$NON-NLS-2$
            
            {
                // Only the hex row's bounds are sent here. Each outcome is printed to standard
                // output, and no range result field is written.
                final ExpressionData expressionItemRangeStart = new ExpressionData(rangeCast+text_HexRangeStart.getText());
                VEExpressionManager.getInstance().getFormattedExpressionFromGDB(expressionItemRangeStart, 
                        getRealtimeNumberFormat(eNumberFormat.Decimal), eNumberFormat.Decimal, 
               new ICallbackGDBExpressionValueRequest() {
                    @Override
                    public void completedGDBExpressionValue(ExpressionData expressionItem, boolean success) {
                        if (success) {
                            // This callback prints directly on whatever thread delivers the reply,
                            // whereas the end-bound callback below posts its output through
                            // Display.asyncExec.
                            System.out.println("Start hex range casted = " + expressionItemRangeStart.getLatestValue(eNumberFormat.Decimal));
                        } else {
                            System.out.println("Start hex range cast failed");
                        }
                    }
                });
            }
            
            {
                final ExpressionData expressionItemRangeEnd = new ExpressionData(rangeCast+text_HexRangeEnd.getText());
                VEExpressionManager.getInstance().getFormattedExpressionFromGDB(expressionItemRangeEnd, 
                        getRealtimeNumberFormat(eNumberFormat.Decimal), eNumberFormat.Decimal, 
                   new ICallbackGDBExpressionValueRequest() {
                        @Override
                        public void completedGDBExpressionValue(ExpressionData expressionItem, boolean success) {
                            if (success) {
                                Display.getDefault().asyncExec(new Runnable() {
                                    public void run() {
                                        System.out.println("End hex range casted = " + expressionItemRangeEnd.getLatestValue(eNumberFormat.Decimal));
                                    }
                                });

                            } else {
                                Display.getDefault().asyncExec(new Runnable() {
                                    public void run() {
                                        System.out.println("End hex range cast failed");
                                    }
                                });
                            }
                        }
                    });
            }
        }
	}
	
    /**
     * Maps a format to the string passed to getFormattedExpressionFromGDB; for example, Hex gives
     * "HEX.Format". Any value without its own case falls back to the natural string.
     */
    private String getRealtimeNumberFormat(eNumberFormat veNumberFormat) {
        String realtimeNumberFormat = ""; //$NON-NLS-1$
        switch (veNumberFormat) {
            case Natural:
                realtimeNumberFormat = "NATURAL.Format"; //$NON-NLS-1$
                break;
            
            case Decimal:
                realtimeNumberFormat = "DECIMAL.Format"; //$NON-NLS-1$
                break;
            
            case Hex:
                realtimeNumberFormat = "HEX.Format"; //$NON-NLS-1$
                break;
            
            case Octal:
                realtimeNumberFormat = "OCTAL.Format"; //$NON-NLS-1$
                break;
                
            case Binary:
                realtimeNumberFormat = "BINARY.Format"; //$NON-NLS-1$
                break;
                
            case String:
                realtimeNumberFormat = "STRING.Format"; //$NON-NLS-1$
                break;
            
            case Float:
                realtimeNumberFormat = "FLOAT.Format"; //$NON-NLS-1$
                break;
                
            default:
                realtimeNumberFormat = "NATURAL.Format"; //$NON-NLS-1$
                break;
        }
        return realtimeNumberFormat;
    }
    
	@Override
	public void completedGDBExpressionValue(final ExpressionData expressionItem, boolean success) {
        if (success) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    eNumberFormat format = eNumberFormat.FromStringValue(comboNumberFormat.getText());
                    text_Result.setText(expressionItem.getLatestValue(format));
                }
            });
        } else {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    text_Result.setText("GDB command failed");  //$NON-NLS-1$
                }
            });
        }
        
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
	    return null;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}
    
    @Override
    public void completedGDBExpressionType(ExpressionData expressionItem, boolean success) {
        // Requests are compared by identity, not equality, so a reply for any request other than
        // the latest one is dropped. Example: press evaluate, then edit the expression before the
        // reply arrives. pendingTypeRequest is now null, so the reply is ignored and dataType
        // stays empty.
        if (expressionItem != pendingTypeRequest)
            return;
        // Cleared so that a repeated reply for the same request is ignored.
        pendingTypeRequest = null;
        if (success) {
            dataType = expressionItem.getExpressionDataType();
        } else {
            dataType = "";   //$NON-NLS-1$
        }
        // An empty type, whether from a failed request or from a reply with no type, shows the
        // failure text instead of a blank field.
        text_ResultDataType.setText(dataType.isEmpty() ? "GDB command failed" : dataType); //$NON-NLS-1$
    }
}
