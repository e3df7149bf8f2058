/*
 * Shows a dialog that asks for a file to restore and, for raw binaries, a load address, and
 * prefills both from a recent-files list and the last address used. Every edit to the file combo,
 * the address text or the binary checkbox runs checkValid, which resolves variable expressions,
 * checks the file and the address format, and enables OK only when all pass. On OK the caller's
 * recent list is updated in place, and the resolved path and address are kept for getFile and
 * getAddress. The two browse buttons fill the combo, which runs validation again through its
 * modify listener.
 */
package com.velrator.cdt.launch.dsf.restore;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public class RestoreFileDialog extends TitleAreaDialog {
	private static final String FILE_LABEL_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.fileLabelText"); //$NON-NLS-1$
	private static final String WORKSPACE_BUTTON_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.workspaceButtonText"); //$NON-NLS-1$
	private static final String FILESYSTEM_BUTTON_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.filesystemButtonText"); //$NON-NLS-1$
	private static final String BINARY_BUTTON_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.binaryButtonText"); //$NON-NLS-1$
	private static final String ADDRESS_LABEL_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.addressLabelText"); //$NON-NLS-1$
	private static final String DIALOG_TITLE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.dialogTitle"); //$NON-NLS-1$
	private static final String DIALOG_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.dialogMessage"); //$NON-NLS-1$
	private static final String EXPRESSION_ERROR_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.expressionErrorMessage"); //$NON-NLS-1$
	private static final String FILE_ERROR_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.fileErrorMessage"); //$NON-NLS-1$
	private static final String ADDRESS_ERROR_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.addressErrorMessage"); //$NON-NLS-1$
	private static final String BROWSE_WORKSPACE_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.browseWorkspaceMessage"); //$NON-NLS-1$

	/**
	 * After okPressed trims the list and adds the new entry, the list holds at most this many
	 * files.
	 */
	private final int MRU_FILES_MAX = 4;
	private String fileResult;
	private String addressResult;
	private Combo fileCombo;
	private Text addressText;
	private Label addressLabel;
	private Button binaryButton;
	/**
	 * This is the caller's own list, and okPressed changes it in place, so it must be mutable and
	 * non-null; mruAddress must also be non-null because isEmpty is called on it.
	 */
	private List<String> mruFiles;
	private String mruAddress;

	public RestoreFileDialog(Shell parentShell, List<String> mruFiles, String mruAddress) {
		super(parentShell);
		this.mruFiles = mruFiles;
		this.mruAddress = mruAddress;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		int columnCount = 4;
		Composite dlgArea = (Composite)super.createDialogArea(parent);
		Composite composite = new Composite(dlgArea, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(columnCount, false));

		// Restore File
		Label fileLabel = new Label(composite, SWT.NONE);
		fileLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		fileLabel.setText(FILE_LABEL_TEXT);

		fileCombo = new Combo(composite, SWT.BORDER);
		// With an empty list the combo starts blank, and the first validation then reports the
		// file error.
		if (mruFiles.size() > 0) {
			fileCombo.setItems(mruFiles.toArray(new String[mruFiles.size()]));
			fileCombo.setText(mruFiles.get(0));
		}
		fileCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The listener is added after setText, so prefilling the combo does not trigger validation
		// before the OK button exists.
		fileCombo.addModifyListener(evt -> checkValid());

		Button browseWorkspaceButton = new Button(composite, SWT.NONE);
		browseWorkspaceButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		browseWorkspaceButton.setText(WORKSPACE_BUTTON_TEXT);
		browseWorkspaceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseWorkspace();
			}
		});

		Button browseFilesystemButton = new Button(composite, SWT.NONE);
		browseFilesystemButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		browseFilesystemButton.setText(FILESYSTEM_BUTTON_TEXT);
		browseFilesystemButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseFilesystem();
			}
		});

		// Vertical space
		GridData spaceGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		spaceGridData.horizontalSpan = columnCount;
		Label spaceLabel = new Label(composite, SWT.NONE);
		spaceLabel.setLayoutData(spaceGridData);
		spaceLabel.setEnabled(false);

		// Binary file
		GridData binaryGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		binaryGridData.horizontalSpan = columnCount;
		binaryButton = new Button(composite, SWT.CHECK);
		binaryButton.setLayoutData(binaryGridData);
		binaryButton.setText(BINARY_BUTTON_TEXT);
		// A non-empty previous address means binary mode was used last time, so the checkbox
		// starts checked.
		binaryButton.setSelection(mruAddress.isEmpty() ? false : true);
		binaryButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The address widgets follow the checkbox, and validation runs again because the
				// address is only checked while the box is ticked.
				addressLabel.setEnabled(((Button)e.widget).getSelection());
				addressText.setEnabled(((Button)e.widget).getSelection());
				checkValid();
			}
		});

		// Address
		addressLabel = new Label(composite, SWT.NONE);
		addressLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		addressLabel.setText(ADDRESS_LABEL_TEXT);
		addressLabel.setEnabled(binaryButton.getSelection());

		GridData addressGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		addressGridData.horizontalSpan = columnCount - 1;
		addressText = new Text(composite, SWT.BORDER);
		addressText.setLayoutData(addressGridData);
		// When there is no previous address, a zero hex address is shown as a starting value.
		addressText.setText(mruAddress.isEmpty() ? "0x00000000" : mruAddress); //$NON-NLS-1$
		addressText.setEnabled(binaryButton.getSelection());
		addressText.addModifyListener(evt -> checkValid());

		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);
		setHelpAvailable(false);

		return parent;
	}

	@Override
	protected Control createButtonBar(Composite composite) {
		Control control = super.createButtonBar(composite);
		// The first validation happens here because the OK button only exists after
		// super.createButtonBar, and checkValid enables or disables that button.
		checkValid();
		if (mruFiles.size() > 0) {
			// When a recent file is prefilled, OK gets the focus so Enter accepts it at once.
			getButton(IDialogConstants.OK_ID).setFocus();
		}
		return control;
	}

	private void checkValid() {
		// check for valid file
		String errorMessage = null;
		String fileString = fileCombo.getText();
		try {
			// This resolves variable expressions such as a workspace_loc reference. If resolution
			// fails, the expression error is set and the raw text is used below.
			fileString = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(fileString);
		} catch (CoreException e) {
			errorMessage = EXPRESSION_ERROR_MESSAGE;
		}

		File file = new File(fileString);
		// The existence check is skipped once an expression error is set, so that message is not
		// overwritten. Directories are rejected.
		if (errorMessage == null && (file.isDirectory() || !file.exists()))
			errorMessage = FILE_ERROR_MESSAGE;

		// check for valid address
		if (errorMessage == null && binaryButton.getSelection()) {
			String address = addressText.getText().trim();
			// The address is trimmed, then must be either hex with a lowercase 0x prefix or plain
			// decimal digits. For example, "0x1000" and "4096" pass, while "0X10", "-5" and "0x"
			// fail.
			if (!Pattern.matches("^0x[0-9a-fA-F]+$", address) && !Pattern.matches("^[0-9]+$", address)) //$NON-NLS-1$ //$NON-NLS-2$
				errorMessage = ADDRESS_ERROR_MESSAGE;
		}

		setErrorMessage(errorMessage);
		// OK is enabled exactly when no error message was set.
		getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
	}

	@Override
	protected void okPressed() {
		// set up MRU file list
		fileResult = fileCombo.getText();
		// Removing any existing copy first moves a reused entry to the front. For example,
		// choosing c with [a,b,c,d] gives [c,a,b,d], and choosing e gives [e,a,b,c] after d is
		// trimmed.
		mruFiles.remove(fileResult);
		while (mruFiles.size() >= MRU_FILES_MAX)
			mruFiles.remove(mruFiles.size() - 1);
		mruFiles.add(0, fileResult);

		// do variable substitution on the file
		try {
			// If substitution fails here, fileResult keeps the unresolved text set above.
			fileResult = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(fileCombo.getText());
		} catch (CoreException e) {
			// should not occur as we checked this before when we validated the string
			e.printStackTrace();
		}

		// use the address
		addressResult = binaryButton.getSelection() ? addressText.getText().trim() : new String();

		// The results must be set before this call, which closes the dialog with the OK return
		// code.
		super.okPressed();
	}

	private void browseWorkspace() {
		// The tree lists the workspace from its root, sorted by name.
		ElementTreeSelectionDialog dlg = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		dlg.setTitle(DIALOG_TITLE);
		dlg.setMessage(BROWSE_WORKSPACE_MESSAGE);
		dlg.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dlg.setComparator(new ResourceComparator(ResourceComparator.NAME));
		dlg.setHelpAvailable(false);

		if (dlg.open() == Window.OK) {
			// Only the first selected resource is used.
			IResource resource = (IResource)dlg.getFirstResult();
			String fullPath = resource.getFullPath().toOSString();
			// The choice is stored as a workspace_loc expression, so the combo holds a path
			// relative to the workspace, and checkValid resolves it on the resulting modify event.
			String location = VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression("workspace_loc", fullPath); //$NON-NLS-1$
			fileCombo.setText(location);
		}
	}

	private void browseFilesystem() {
		FileDialog dlg = new FileDialog(getShell(), SWT.NONE);
		dlg.setText(DIALOG_TITLE);
		// set initial path
		String  oldFile = fileCombo.getText().trim();
		// The native dialog opens in the directory of the current entry only when the text
		// contains the platform separator, for example "/a/b/f.bin" opens in "/a/b".
		int lastSeparatorIndex = oldFile.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1)
			dlg.setFilterPath(oldFile.substring(0, lastSeparatorIndex));
		// open dialog
		String newFile = dlg.open();
		// A null result means the dialog was cancelled, so the combo is left unchanged.
		if (newFile != null)
			fileCombo.setText(newFile);
	}

	/**
	 * This is null until OK is pressed; after that it holds the path with variables resolved.
	 */
	public String getFile() {
		return fileResult;
	}

	/**
	 * This is null until OK is pressed, and it is an empty string when the binary option was off.
	 */
	public String getAddress() {
		return addressResult;
	}
}
