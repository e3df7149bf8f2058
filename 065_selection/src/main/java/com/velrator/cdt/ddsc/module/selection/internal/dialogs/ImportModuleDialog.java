/*
 * Builds the import dialog: a read-only license-file row, then a two-column area with one radio
 * button per import source (local file system or remote server) beside a group holding that
 * source's controls. The two radio buttons share one parent composite, so SWT makes them
 * exclusive. Either radio's selection listener calls updateGroupStates, which enables the controls
 * of the chosen source and disables the other's. Local import is selected when the area is built,
 * and the button bar holds only OK and Cancel.
 */
package com.velrator.cdt.ddsc.module.selection.internal.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ImportModuleDialog extends Dialog {
	
	/**
	 * Read from Messages once, when the class is initialised, and set as the shell text by
	 * configureShell.
	 */
	private static String DIALOG_TITLE_IMPORT_MODULE = Messages.ImportModuleDialog_Title;
	
	private Text textLocalFile;
	private Table tableRemotePackFiles;
	private Text textRemoteServer;
	private Button btnRadioLocal;
	private Button btnRadioRemote;
	private Button btnBrowseLocalFile;
	private Button btnQueryServer;
	private Text textLicenseFile;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ImportModuleDialog(Shell parentShell) {
		super(parentShell);
		// Replaces the shell style that Dialog sets by default with these flags, so the window can
		// be closed, maximised and resized.
		setShellStyle(SWT.CLOSE | SWT.MAX | SWT.TITLE | SWT.RESIZE);
	}
	
	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(DIALOG_TITLE_IMPORT_MODULE);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area uses a one-column grid, so each composite added here takes a full
		// row.
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite compositeLicenseFile = new Composite(container, SWT.NONE);
		compositeLicenseFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Two columns: the first row holds the label and a filler, and the second holds the text
		// field and the browse button.
		compositeLicenseFile.setLayout(new GridLayout(2, false));
		
		Label labelLicense = new Label(compositeLicenseFile, SWT.NONE);
		labelLicense.setText(Messages.ImportModuleDialog_LabelLicenseFile);
		
		// This empty label fills the second cell of the first row, which pushes the text field to
		// the start of the next row.
		Label labelDummy = new Label(compositeLicenseFile, SWT.NONE);
		labelDummy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		textLicenseFile = new Text(compositeLicenseFile, SWT.BORDER);
		GridData gd_textLicenseFile = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// The 300-pixel minimum keeps the path readable when the dialog is narrowed, and the field
		// grabs any extra width.
		gd_textLicenseFile.minimumWidth = 300;
		textLicenseFile.setLayoutData(gd_textLicenseFile);
		textLicenseFile.setEditable(false);
		
		Button btnBrowseLicenseFile = new Button(compositeLicenseFile, SWT.NONE);
		btnBrowseLicenseFile.setText(Messages.ImportModuleDialog_BrowseLicense);
		btnBrowseLicenseFile.setEnabled(true);
		
		Composite compositeImportLocation = new Composite(container, SWT.NONE);
		// Filling and grabbing in both directions lets the remote table grow with the dialog.
		compositeImportLocation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The left column holds the radio buttons and the right column holds their groups, in
		// three rows: local, spacer, remote.
		compositeImportLocation.setLayout(new GridLayout(2, false));
		
		//----------------------------------------------------
		//Local file import part
		btnRadioLocal = new Button(compositeImportLocation, SWT.RADIO);
		btnRadioLocal.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		// The grid layout replaces these bounds on its next pass.
		btnRadioLocal.setBounds(0, 0, 90, 16);
		// SWT raises selection events on the radio being deselected as well as on the one
		// selected. updateGroupStates reads the current selections, so running it twice gives the
		// same result.
		btnRadioLocal.addSelectionListener(
			new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						updateGroupStates();
					}
				}
		);
		
		Group groupLocal = new Group(compositeImportLocation, SWT.NONE);
		groupLocal.setText(Messages.ImportModuleDialog_GroupImportLocalFileSystem);
		groupLocal.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		groupLocal.setBounds(0, 0, 64, 64);
		GridLayout gl_groupLocal = new GridLayout(2, false);
		gl_groupLocal.marginBottom = 5;
		gl_groupLocal.marginLeft = 20;
		groupLocal.setLayout(gl_groupLocal);
		
		Label labelBrowseLocalFile = new Label(groupLocal, SWT.NONE);
		GridData gd_labelBrowseLocalFile = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		// The 10-pixel indent moves the label below the group's title.
		gd_labelBrowseLocalFile.verticalIndent = 10;
		labelBrowseLocalFile.setLayoutData(gd_labelBrowseLocalFile);
		labelBrowseLocalFile.setSize(55, 15);
		labelBrowseLocalFile.setText(Messages.ImportModuleDialog_LabelBrowseLocalPack);
		
		// Filler for the second column, so the text field and browse button start a new row.
		Label labelDummyRow1Col1 = new Label(groupLocal, SWT.NONE);
		
		textLocalFile = new Text(groupLocal, SWT.BORDER);
		// updateGroupStates does not change this field; in this group it only enables or disables
		// the browse button.
		textLocalFile.setEditable(false);
		GridData gd_textLocalFile = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textLocalFile.minimumWidth = 200;
		textLocalFile.setLayoutData(gd_textLocalFile);
		
		btnBrowseLocalFile = new Button(groupLocal, SWT.NONE);
		btnBrowseLocalFile.setText(Messages.ImportModuleDialog_BrowseLocalFile);
		
		//----------------------------------------------------
		//Empty space
		Label labelDummyRow = new Label(compositeImportLocation, SWT.NONE);
		Label labelDummyRow2 = new Label(compositeImportLocation, SWT.NONE);
		
		//----------------------------------------------------
		//Remote server part 
		btnRadioRemote = new Button(compositeImportLocation, SWT.RADIO);
		btnRadioRemote.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnRadioRemote.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					updateGroupStates();
				}
			}
		);
		
		Group groupRemote = new Group(compositeImportLocation, SWT.NONE);
		groupRemote.setText(Messages.ImportModuleDialog_GroupImportRemoteServer);
		// Unlike the local group, this group also grabs extra vertical space, so the table takes
		// the added height.
		groupRemote.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_groupRemote = new GridLayout(2, false);
		gl_groupRemote.marginBottom = 5;
		gl_groupRemote.marginLeft = 20;
		groupRemote.setLayout(gl_groupRemote);
		
		Label labelBrowseRemoteServer = new Label(groupRemote, SWT.NONE);
		GridData gd_labelBrowseRemoteServer = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_labelBrowseRemoteServer.verticalIndent = 10;
		labelBrowseRemoteServer.setLayoutData(gd_labelBrowseRemoteServer);
		labelBrowseRemoteServer.setText(Messages.ImportModuleDialog_LabelRemoteServerLocation);
		labelBrowseRemoteServer.setBounds(0, 0, 20, 15);
		
		Label labelDummyRow1 = new Label(groupRemote, SWT.NONE);
		
		textRemoteServer = new Text(groupRemote, SWT.BORDER);
		GridData gd_textRemoteServer = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textRemoteServer.minimumWidth = 200;
		textRemoteServer.setLayoutData(gd_textRemoteServer);
		
		btnQueryServer = new Button(groupRemote, SWT.NONE);
		btnQueryServer.setText(Messages.ImportModuleDialog_QueryServer);
		
		 tableRemotePackFiles = new Table(groupRemote, SWT.BORDER | SWT.FULL_SELECTION);
		// The table spans both columns below the server text field and query button, with a
		// minimum size of 200 by 70.
		GridData gd_tableRemotePackFiles = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_tableRemotePackFiles.minimumHeight = 70;
		gd_tableRemotePackFiles.minimumWidth = 200;
		tableRemotePackFiles.setLayoutData(gd_tableRemotePackFiles);
		tableRemotePackFiles.setHeaderVisible(true);
		tableRemotePackFiles.setLinesVisible(true);
		
		TableColumn tblclmnPackName = new TableColumn(tableRemotePackFiles, SWT.NONE);
		tblclmnPackName.setWidth(100);
		tblclmnPackName.setText(Messages.ImportModuleDialog_ColumnPackName);
		
		TableColumn tblclmnPackVersion = new TableColumn(tableRemotePackFiles, SWT.NONE);
		tblclmnPackVersion.setWidth(100);
		tblclmnPackVersion.setText(Messages.ImportModuleDialog_ColumnPackVersion);
		
		TableColumn tblclmnPackDescription = new TableColumn(tableRemotePackFiles, SWT.NONE);
		// With 100, 100 and 224 pixels, the three columns are 424 pixels wide in total.
		tblclmnPackDescription.setWidth(224);
		tblclmnPackDescription.setText(Messages.ImportModuleDialog_ColumnPackDescription);
		
		//By default we have local pack import checked
		btnRadioLocal.setSelection(true);
		updateGroupStates();

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers it.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// A fixed starting size of 535 by 473 pixels; the shell can be resized afterwards.
		return new Point(535, 473);
	}
	
	/**
	 * Enabled state follows the radios: the local radio enables the local browse button, and the
	 * remote radio enables the server text field, the query button and the table.
	 */
	private void updateGroupStates() {
		btnBrowseLocalFile.setEnabled(btnRadioLocal.getSelection());
		textRemoteServer.setEnabled(btnRadioRemote.getSelection());
		btnQueryServer.setEnabled(btnRadioRemote.getSelection());
		tableRemotePackFiles.setEnabled(btnRadioRemote.getSelection());
	}
}
