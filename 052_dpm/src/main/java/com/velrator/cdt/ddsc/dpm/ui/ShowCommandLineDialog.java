/*
 * Resizable dialog that shows a command line in a read-only text field. The text is the command
 * followed by each argument, separated by single spaces. The default button copies that text to
 * the system clipboard and then closes; the other button just closes. The window's size and
 * position are stored in a named section of this bundle's dialog settings, so they are restored
 * the next time it opens.
 */
package com.velrator.cdt.ddsc.dpm.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class ShowCommandLineDialog extends Dialog {

	private static final String RDPM_SHOW_COMMAND_LINE_DIALOG_SECTION_NAME = "RDPM_SHOW_COMMAND_LINE_DIALOG"; //$NON-NLS-1$
	private Text fArgumentsText;
	private String fCliCommand;
	private String[] fCliCommandArgs;

	public ShowCommandLineDialog(Shell parentShell, String cliCommand, String[] cliCommandArgs) {
		super(parentShell);
		fCliCommand = cliCommand;
		// The array is cloned so later changes by the caller do not alter the text shown. A null
		// array fails here.
		fCliCommandArgs = cliCommandArgs.clone();
		// Adds RESIZE to the default style, which lets the FILL_BOTH layouts below grow with the
		// window.
		setShellStyle(SWT.RESIZE | getShellStyle());
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DpmDialog_Command_Line);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The copy button is the default button, so pressing Enter copies and closes.
		createButton(parent, Dialog.OK, Messages.DpmDialog_CommandLine_Copy_And_Close, true);
		createButton(parent, Dialog.CANCEL, Messages.DpmDialog_CommandLine_Close, false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite)super.createDialogArea(parent);
		Font font = parent.getFont();

		Group group = new org.eclipse.swt.widgets.Group(comp, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		group.setLayout(topLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The group is hinted at 20 lines by 90 characters and the text field at 10 by 60; these
		// hints only set the initial size.
		gd.heightHint = convertHeightInCharsToPixels(20);
		gd.widthHint = convertWidthInCharsToPixels(90);
		group.setLayoutData(gd);
		group.setFont(font);

		fArgumentsText = new Text(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = convertHeightInCharsToPixels(10);
		gd.widthHint = convertWidthInCharsToPixels(60);
		fArgumentsText.setLayoutData(gd);

		// For example, command "tool" with arguments {"-a", "x"} gives "tool -a x". Arguments
		// containing spaces are not quoted.
		StringBuilder command = new StringBuilder();
		command.append(fCliCommand);
		for (String commandArg : fCliCommandArgs) {
			command.append(" " + commandArg); //$NON-NLS-1$
		}
		fArgumentsText.setText(command.toString());
		fArgumentsText.setEditable(false);

		return comp;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == OK) {
			// The clipboard is disposed in finally so its native handle is freed even if
			// setContents throws.
			Clipboard clipboard = new Clipboard(null);
			try {
				TextTransfer textTransfer = TextTransfer.getInstance();
				Transfer[] transfers = new Transfer[] { textTransfer };
				Object[] data = new Object[] { fArgumentsText.getText() };

				clipboard.setContents(data, transfers);
			}
			finally {
				clipboard.dispose();
			}
		}
		// The copy happens before this call because super.buttonPressed closes the dialog, which
		// disposes fArgumentsText.
		super.buttonPressed(buttonId);
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings settings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(ShowCommandLineDialog.class)).getDialogSettings();
		IDialogSettings section = settings.getSection(RDPM_SHOW_COMMAND_LINE_DIALOG_SECTION_NAME);
		if (section == null) {
			section = settings.addNewSection(RDPM_SHOW_COMMAND_LINE_DIALOG_SECTION_NAME);
		}
		return section;
	}
}
