/*
 * Shows a modal dialog where the user picks hexadecimal or decimal display, separately for
 * function size and for stack size, and keeps the choice in two public static flags. open builds
 * the shell through createContents and then runs its own event loop, which blocks the caller until
 * the shell is disposed. createContents sets each radio pair from the static flags. The OK handler
 * copies the selections back through updateHistoryInfo, sets result to true and closes the shell.
 * Because the flags are static, every instance of the dialog and any other reader shares the same
 * setting.
 */
package com.velrator.cdt.stackanalysis.dialogs;

import com.velrator.cdt.stackanalysis.ui.LocalMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class RadixDlg extends Dialog {
	static final String HELP_CONTEXT = "com.velrator.cdt.stackanalysis.ui.RadixDlg_HelpContext";
	/**
	 * Only the OK handler sets this to true, so closing the window any other way makes open return
	 * false.
	 */
	protected boolean result = false;
	protected Shell shlRadix;
	/**
	 * True means hexadecimal; both flags start false, so decimal is selected the first time the
	 * dialog opens.
	 */
	public static boolean isHexSizeDisplay;
	public static boolean isHexStackSizeDisplay;

	private Button btnHexDisplaySize;
	private Button btnHexDisplayStackSize;
	private Button btnDecimalDisplaySize;
	private Button btnDecimalDisplayStackSize;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public RadixDlg(Shell parent) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	/*
	 * Open RADIX setting dialog.
	 */
	public boolean open() {
		// Reset on each open so an earlier OK does not carry over into this call.
		result = false;
		createContents();

		shlRadix.open();
		shlRadix.layout();
		Display display = getParent().getDisplay();
		// The nested loop keeps dispatching UI events until the OK handler or the window's close
		// control disposes the shell.
		while (!shlRadix.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Six equal columns: each group spans all six, then a two-column spacer and the two-column
		// OK button leave two columns free on the right.
		GridLayout layout = new GridLayout(6, true);

		layout.horizontalSpacing = 20;
		layout.verticalSpacing = 20;
		layout.marginBottom = 20;
		shlRadix = new Shell(getParent(), getStyle());
		shlRadix.setText(LocalMessages.RadixDlg_title);
		shlRadix.setLayout(layout);

		// Settings of function size display format
		GridLayout gl = new GridLayout(3, true);
		gl.marginHeight = 20;
		Group grpSize = new Group(shlRadix, SWT.None);
		grpSize.setText(LocalMessages.RadixDlg_grpSize);
		grpSize.setLayout(gl);
		grpSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));

		// SWT makes radio buttons that share a parent exclusive, so each group keeps its own
		// hex/decimal choice.
		btnHexDisplaySize = new Button(grpSize, SWT.RADIO);
		btnHexDisplaySize.setText(LocalMessages.RadixDlg_Hex_1_Opt);
		btnHexDisplaySize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lbEmpty = new Label(grpSize, SWT.NONE);
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnDecimalDisplaySize = new Button(grpSize, SWT.RADIO);
		btnDecimalDisplaySize.setText(LocalMessages.RadixDlg_Decimal_2_Opt);
		btnDecimalDisplaySize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Settings of stack size display format
		Group grpStackSize = new Group(shlRadix, SWT.None);
		grpStackSize.setLayout(gl);
		grpStackSize.setText(LocalMessages.RadixDlg_grpStackSize);
		grpStackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));

		btnHexDisplayStackSize = new Button(grpStackSize, SWT.RADIO);
		btnHexDisplayStackSize.setText(LocalMessages.RadixDlg_Hex_3_Opt);
		btnHexDisplayStackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		lbEmpty = new Label(grpStackSize, SWT.NONE);
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnDecimalDisplayStackSize = new Button(grpStackSize, SWT.RADIO);
		btnDecimalDisplayStackSize.setText(LocalMessages.RadixDlg_Decimal_4_Opt);
		btnDecimalDisplayStackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		lbEmpty = new Label(shlRadix, SWT.NONE);
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button btnOK = new Button(shlRadix, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = true;
				// This must run before close, because updateHistoryInfo returns early once the
				// shell is disposed.
				updateHistoryInfo();
				shlRadix.close();
			}
		});
		btnOK.setText(LocalMessages.Button_OK);
		btnOK.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		shlRadix.setDefaultButton(btnOK);

		// Pack base on widget to be expanded.
		shlRadix.pack();

		// Help is attached only when the workbench provides a help system.
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
		if (helpSystem != null) {
			helpSystem.setHelp(shlRadix, HELP_CONTEXT);
		}

		// Called after pack so the shell bounds already hold the computed size.
		moveToCenter();

		btnHexDisplaySize.setSelection(isHexSizeDisplay);
		btnDecimalDisplaySize.setSelection(!isHexSizeDisplay);
		btnHexDisplayStackSize.setSelection(isHexStackSizeDisplay);
		btnDecimalDisplayStackSize.setSelection(!isHexStackSizeDisplay);
	}

	/**
	 * Move window center.
	 */
	private void moveToCenter() {
		if (shlRadix == null || shlRadix.isDisposed()) {
			return;
		}

		final Monitor primary = getParent().getDisplay().getPrimaryMonitor();
		final Rectangle dspBounds = primary.getBounds();
		final Rectangle rect = shlRadix.getBounds();
		// For example, a 1920-pixel-wide monitor at x 0 and a 400-pixel-wide dialog give x = 760.
		final int x = dspBounds.x + (dspBounds.width - rect.width) / 2;
		final int y = dspBounds.y + (dspBounds.height - rect.height) / 2;
		shlRadix.setLocation(x, y);
	}

	/**
	 * Update radix dialog information.
	 */
	public void updateHistoryInfo() {
		if (shlRadix == null || shlRadix.isDisposed()) {
			return;
		}
		// Reading only the hex buttons is enough, because each pair is exclusive.
		isHexSizeDisplay = btnHexDisplaySize.getSelection();
		isHexStackSizeDisplay = btnHexDisplayStackSize.getSelection();
	}
}
