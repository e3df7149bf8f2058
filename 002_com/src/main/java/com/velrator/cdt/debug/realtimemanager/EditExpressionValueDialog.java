package com.velrator.cdt.debug.realtimemanager;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * EditExpressionValueDialog.java : EditExpressionValueDialog class
 */
/**
 * Editor dialog for expressions Value
 *
 */
public class EditExpressionValueDialog extends StatusDialog
{

	// control for editing the expression snippet
	private SourceViewer fSnippetViewer;
	// label for error tip text
	private Label expName;
	// OK button
	private Button okButton;
	// Label for expression value
	String tipText = Messages.EditExpressionValueDialog_Change_Value_String;
	// Value of the expression
	String expressionValue = ""; //$NON-NLS-1$
	// layout data for message label
	private GridData gd_1;
	// Selected expression
	String selectedExpression = ""; //$NON-NLS-1$
	// Selected expression Request
	RealtimeExpressionRequest selectedExpRequest = null;
	// reference to the context
	IAdaptable expressionContext = null;
	// set when writing the value to the target failed
	private boolean writeFailed = false;
	/** Help context for this dialog: {@value} */
	public static final String HELP_CONTEXT = "com.velrator.cdt.debug.realtimemanager.expressionsContext"; //$NON-NLS-1$

	/**
	 * @param parentShell The shell
	 * @param expressionName Name of the expression
	 * @param request Realtime Expression request
	 * @param dmContext DMContext
	 * @deprecated consider {@link #EditExpressionValueDialog(Shell, String, IAdaptable)}
	 */
	@Deprecated(since = "2.1")
	public EditExpressionValueDialog(final Shell parentShell, String expressionName, final RealtimeExpressionRequest request,
			final IAdaptable dmContext)
	{
		// The request argument is ignored; the value is written through a fresh request built from
		// the current debug context.
		this(parentShell, expressionName, dmContext);
	}

	/**
	 * @param parentShell The shell
	 * @param expressionName Name of the expression
	 * @param dmContext DMContext
	 */
	public EditExpressionValueDialog(final Shell parentShell, String expressionName, final IAdaptable dmContext)
	{
		super(parentShell);
		// DIALOG_TRIM replaces StatusDialog's default style, so the dialog cannot be resized.
		setShellStyle(SWT.DIALOG_TRIM);
		setHelpAvailable(true);
		setTitle(Messages.EditExpressionValueDialog_Dialog_Title);
		selectedExpression = expressionName;
		expressionContext = dmContext;
	}

	/**
	 * Composite with GUI elements
	 */
	@Override
	protected Control createDialogArea(final Composite pparent)
	{
		Composite container = new Composite(pparent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd);

		Label label = new Label(container, SWT.NONE);
		// The label shows the expression name after the message prefix, e.g. a prefix of "Edit
		// value of " and "x" give "Edit value of x".
		label.setText(Messages.EditExpressionValueDialog_Edit_Message + selectedExpression);
		gd_1 = new GridData(SWT.BEGINNING);
		gd_1.horizontalAlignment = SWT.FILL;
		label.setLayoutData(gd_1);

		// A null vertical ruler means no line-number or annotation column; the viewer is used only
		// as a plain text editor.
		fSnippetViewer = new SourceViewer(container, null, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.LEFT_TO_RIGHT);
		StyledText styledText = fSnippetViewer.getTextWidget();
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		fSnippetViewer.setInput(this);
		IDocument document = new Document();
		fSnippetViewer.configure(new SourceViewerConfiguration());
		fSnippetViewer.setEditable(true);
		fSnippetViewer.setDocument(document);
		// The listener is added after setDocument so the empty starting text does not trigger a
		// check before the OK button exists.
		document.addDocumentListener(new IDocumentListener()
		{
			public void documentAboutToBeChanged(final DocumentEvent event)
			{
			}

			public void documentChanged(final DocumentEvent event)
			{
				// Validation runs on every keystroke, so OK is enabled only while the text holds
				// non-whitespace.
				checkContents();
			}
		});

		Control control = fSnippetViewer.getControl();
		gd = new GridData(GridData.FILL_BOTH);
		// Size hints are in characters, 10 rows by 80 columns, so the area scales with the dialog
		// font.
		gd.heightHint = convertHeightInCharsToPixels(10);
		gd.widthHint = convertWidthInCharsToPixels(80);
		control.setLayoutData(gd);
		expName = new Label(container, SWT.LEFT);
		expName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		expName.setText(tipText);
		fSnippetViewer.getControl().setFocus();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pparent, HELP_CONTEXT);
		return container;
	}

	// create Ok and cancel buttons
	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// OK starts disabled because the editor opens empty; checkContents enables it once text is
		// typed.
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	// set initial size of the dialog
	@Override
	protected Point getInitialSize()
	{
		// A fixed initial size in pixels, 450 wide and 300 high, overrides the computed preferred
		// size.
		return new Point(450, 300);
	}

	// check for validation of the entered value
	private void checkContents()
	{
		// Whitespace-only input counts as empty and keeps OK disabled.
		if (fSnippetViewer.getDocument().get().trim().length() == 0)
		{
			okButton.setEnabled(false);
			tipText = Messages.EditExpressionValueDialog_Warning_Tip_Text;
			expName.setText(tipText);
		}
		else
		{
			okButton.setEnabled(true);
			tipText = ""; //$NON-NLS-1$
			expName.setText(tipText);
		}
	}

	// perform action on pressing OK button
	@Override
	protected void okPressed()
	{
		// The untrimmed text is written, so leading or trailing spaces reach the target as typed.
		expressionValue = fSnippetViewer.getDocument().get();
		// Set the expression to new value
		writeFailed = false;
		setExpressionValue(expressionValue);
		// The dialog stays open if the write failed, so the value can be retried or cancelled.
		if (writeFailed)
		{
			return;
		}
		super.okPressed();
	}

	/* sets the entered expression value to the target */
	private void setExpressionValue(final String value)
	{
		try
		{
			// The expression is resolved against the manager's debug context, while the UI table
			// is refreshed from the selected debug context.
			RealtimeExpressionRequest expressionRequest = new RealtimeExpressionRequest(DebugUITools.getDebugContext());
			expressionRequest.setExpression(selectedExpression, RealtimeManager.getInstance().getDebugContext());
			expressionRequest.writeExpressionValue(selectedExpression, value, RealtimeManager.getInstance().getDebugContext());
			/* Update the expression value in the UI table */
			expressionRequest.updateExpressionValue(DebugUITools.getDebugContext());
			// A one-time update makes views show the new value without waiting for the next
			// periodic refresh.
			RealtimeManager.getInstance().fireOneTimeUpdate();
		}
		catch (ExecutionException | NoSessionException e)
		{
			RealtimeManagerPlugin.logException(e);
			e.printStackTrace();
			writeFailed = true;
			MessageDialog.openError(getShell(), Messages.EditExpressionValueDialog_Dialog_Title, e.toString());
		}
	}

	@Deprecated(since = "2.1")
	public IDMVMContext getActiveDebugContext()
	{
		return (IDMVMContext) RealtimeManager.getInstance().getDebugContext();
	}
}
