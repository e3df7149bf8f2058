/*
 * Lets the user keep an ordered list of user library files, each enabled or disabled by a check
 * box, and checks each file before the list is accepted. The static allPaths history holds one
 * "path,flag" string per row and is shared by every instance. The open method builds the shell,
 * turns that history into table rows and runs its own event loop until the shell is disposed.
 * okPressed passes the checked paths to UserLib and keeps the dialog open with a warning if any
 * fail; otherwise it writes every row back into allPaths and returns Window.OK from open.
 */
package com.velrator.cdt.stackanalysis.dialogs;

import com.velrator.cdt.stackanalysis.model.FileInfo;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;
import com.velrator.cdt.stackanalysis.model.sni.UserLib;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * User Library Options Dialog
 */
public class ULibOptionsDlg extends TrayDialog {
    /**
     * Help context id attached to the dialog shell in createDialogArea, so the workbench help
     * system can show the page for this dialog.
     */
    final static String    HELP_CONTEXT     = "com.velrator.cdt.stackanalysis.ui.UserLibraryOptionsDlg_HelpContext"; //$NON-NLS-1$
    
    /**
     * Title of the file chooser and of every warning shown by buttonAddSelected.
     */
    private final static String ULIB_TEXT = LocalMessages.UserLibraryOptionsDialog_AddLibTitle;
	
	/**
	 * Display names for the file chooser filters, paired by position with FILTER_EXTS.
	 */
	private static final String[] FILTER_NAMES = {
        LocalMessages.Dialog_Filter_1,
        LocalMessages.Dialog_Filter_2
    };

    /**
     * Extensions paired by position with FILTER_NAMES: CSV files first, then all files.
     */
    private static final String[] FILTER_EXTS = {
        "*.csv", //$NON-NLS-1$
		"*.*" //$NON-NLS-1$
    };

    /**
     * Platform line separator, used to join description lines and to list file names one per line
     * in warnings.
     */
    private final static String END_OF_LINE = System.lineSeparator();

    // File Status Column
    private final static int FILE_STATUS_COLUMN = 2;
    
    /**
     * Shell of the dialog, set in createDialogArea; open and moveToCenter treat null or disposed
     * as "not yet created".
     */
    protected Shell      activeShell;
	
	/** The all lib files **/
	private static ArrayList<String> allPaths = new ArrayList<String>();
	
	/**
	 * Paths the library reader last reported as missing, kept for status lookups; okPressed resets
	 * it to null on success.
	 */
	private String[] ulibFilePathNotExist;
	/**
	 * Paths the library reader last reported as having bad content; okPressed resets it to null on
	 * success.
	 */
	private String[] ulibWrongContentFile;

	// UI object
	private Table table;
	/**
	 * Read-only area that shows the description file's text.
	 */
	private Text preCondition;
	/**
	 * Remove, Move Up, Move Down, Enable All and Disable All are enabled or disabled by
	 * refreshButtonStatus whenever the rows, selection or checks change.
	 */
	private Button btnRemove;
	private Button btnMoveUp;
	private Button btnMoveDown;
	private Button btnEnableAll;
	private Button btnDisableAll;

	/**
	 * Value returned by open: set to Window.CANCEL when open starts and changed to Window.OK only
	 * by a successful okPressed.
	 */
	private int dialogResult;
	
	/**
	 * Constructor
	 * @param winActive the stack analysis view
	 */
	public ULibOptionsDlg(StackAnalysisView winActive) {

		// The view's shell becomes the parent; the added style flags give a trimmed window that
		// blocks input to the rest of the application while it is open.
		super(winActive.getShell());
		super.setShellStyle(getShellStyle() | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
	
	/**
	 * Builds a 12-column grid. The table spans 10 columns and 6 rows, and each of the six buttons
	 * spans the 2 columns left over, so the buttons stack one per row to the right of the table.
	 * The separator, label and description text span all 12 columns below.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		GridLayout gridLayout = new GridLayout(12, false);
		gridLayout.horizontalSpacing = 20;
		gridLayout.verticalSpacing = 10;

		Composite container = (Composite)super.createDialogArea(parent);
		
		container.setLayout(gridLayout);

		// Get and save the active shell for later use
		activeShell = container.getShell();
		activeShell.setText(LocalMessages.UserLibraryOptionsDialog_Title);
		
		// Table
		table = new Table(container, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION | SWT.MULTI);
		// Fills horizontally and vertically but does not take extra vertical space; the
		// description text below is the one that grows.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 10, 6));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// One listener handles both kinds of table event: a check-box toggle (detail SWT.CHECK) is
		// spread to the other selected rows, and every event, check or plain selection, then
		// refreshes the buttons.
		table.addSelectionListener(new SelectionAdapter() {
    		@Override
    		public void widgetSelected(SelectionEvent e) {
    			// Process event for check status
    			if (e.detail == SWT.CHECK) {	
    				TableItem checkItem = (TableItem)e.item; 
    				// process for multiple select when user check each item
    		 		tableItemChecked(checkItem);
    			}
    			
    			// Process event for select tables
    			tableSelected();
    		}
        });
		
		// Column order is name, path, status; FILE_STATUS_COLUMN is the index of the third one.
		TableColumn tblclmnFilename = new TableColumn(table, SWT.NONE);
		tblclmnFilename.setWidth(120);
		tblclmnFilename.setText(LocalMessages.UserLibraryOptionsDialog_FileNameColumn);
		
		TableColumn tblclmnFilepath = new TableColumn(table, SWT.NONE);
		tblclmnFilepath.setWidth(190);
		tblclmnFilepath.setText(LocalMessages.UserLibraryOptionsDialog_FilePathColumn);
		
		TableColumn tblclmnStatus = new TableColumn(table, SWT.NONE);
		tblclmnStatus.setWidth(100);
		tblclmnStatus.setText(LocalMessages.UserLibraryOptionsDialog_FileStatusColumn);
		
		// Add button
		Button btnAdd = new Button(container, SWT.NONE);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonAddSelected();
			}
		});
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnAdd.setText(LocalMessages.UserLibraryOptionsDialog_Add);
		
		// Remove button
		btnRemove = new Button(container, SWT.NONE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnRemove.setText(LocalMessages.UserLibraryOptionsDialog_Remove);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonRemoveSelected();
			}
		});
		
		// Move Up button
		btnMoveUp = new Button(container, SWT.NONE);
		btnMoveUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnMoveUp.setText(LocalMessages.UserLibraryOptionsDialog_MoveUp);
		btnMoveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonMoveUpSelected();
			}
		});
		
		// Move Down button
		btnMoveDown = new Button(container, SWT.NONE);
		btnMoveDown.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnMoveDown.setText(LocalMessages.UserLibraryOptionsDialog_MoveDown);
		btnMoveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonMoveDownSelected();
			}
		});
		
		// Enable All button
		btnEnableAll = new Button(container, SWT.NONE);
		btnEnableAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnEnableAll.setText(LocalMessages.UserLibraryOptionsDialog_EnableAll);
		btnEnableAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonEnableAllSelected();
			}
		});
		
		// Disable All button
		btnDisableAll = new Button(container, SWT.NONE);
		btnDisableAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnDisableAll.setText(LocalMessages.UserLibraryOptionsDialog_DisableAll);
		btnDisableAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonDisableAllSelected();
			}
		});
		
		// Separate Line
		Label separateLine01 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		separateLine01.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
		
		// Description label
		Label description = new Label(container, SWT.NONE);
		description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
		description.setText(LocalMessages.UserLibraryOptionsDialog_Description);
		
		// Description text
		preCondition = new Text(container,  SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.BORDER | SWT.MULTI);
		preCondition.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NORMAL)); //$NON-NLS-1$
		// Placeholder text shown until writeDescription replaces it with the file contents or the
		// same message.
		preCondition.setText(LocalMessages.UserLibraryOptionsDialog_CannotReadDescription);
		preCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 12, 1));
		
		writeDescription();
		
		moveToCenter();

		// Set help content
    	super.setDialogHelpAvailable(true);
        // A null help system only skips attaching the help context; the dialog still builds.
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        if (helpSystem != null) {
                helpSystem.setHelp(table.getShell(), HELP_CONTEXT);
        }
	
		return container;
	}
	
	/**
	 * Move to center
	 */
	 private void moveToCenter() {
		// Does nothing before the shell exists or after it is disposed.
		if (activeShell == null || activeShell.isDisposed()) {
	    	return;
	    }
	    
		Monitor primary = activeShell.getDisplay().getPrimaryMonitor();
	    Rectangle bounds = primary.getBounds();
	    Rectangle rect = activeShell.getBounds();

	    // Centres on the primary monitor, not the parent window. Example: monitor x=0, width=1920
	    // and shell width 600 give x = 0 + (1920 - 600) / 2 = 660.
	    int x = bounds.x + (bounds.width - rect.width) / 2;
	    int y = bounds.y + (bounds.height - rect.height) / 2;

		activeShell.setLocation(x, y);
	}
	 
	 /**
	  * Write  description content to the pre-condition area
	  */
	 public void writeDescription() {
			// Builds the full text first and sets it once. Each line read is followed by
			// END_OF_LINE. If the file cannot be read or yields no lines, the "cannot read"
			// message is shown instead.
			String strDescription = ""; //$NON-NLS-1$
			
			// Get description file path
			String strFullPath = FileInfo.getFullPath(LocalMessages.UserLibraryOptionsDialog_DescriptionPath);

			if (FileInfo.canRead(strFullPath) == false) {
				strDescription += LocalMessages.UserLibraryOptionsDialog_CannotReadDescription;
			} else {
		    	String[] strTmp = readDescriptionFile(strFullPath);
		    	
		    	if (strTmp != null) {
		    		for (String line : strTmp) {
		    			strDescription += line + END_OF_LINE;
		    		}
		    	} else {
					strDescription += LocalMessages.UserLibraryOptionsDialog_CannotReadDescription;
		    	}
			}

	    	preCondition.setText(strDescription);
	 }

	 /**
	  * Read description content
	  * @param strPath
	  * @return description content
	  */
	 private String[] readDescriptionFile(String strPath) {
		// Reads the file line by line and drops comment lines. A line is dropped when its trimmed
		// form is longer than 2 characters and starts with "//". Lines of 2 characters or fewer
		// are kept, so a bare "//" stays. Kept lines are returned untrimmed. Returns null when no
		// line is kept or when reading throws.
		String[] output = null;
			
		ArrayList<String> input = new ArrayList<String>();
		
		try {
			FileInputStream streamMapfile = new FileInputStream(new File(strPath));
			BufferedReader reader = new BufferedReader(new InputStreamReader(streamMapfile));
			
			String line = ""; //$NON-NLS-1$
			String strTemp = ""; //$NON-NLS-1$
			// Ends on the first null from readLine; the break makes the loop condition only a
			// second guard.
			do {
				line = reader.readLine();
				
				if (line == null) {
					break;
				}
				
				strTemp = line.trim();
				strTemp = strTemp.trim();
				// Example: "   // note" trims to "// note", which has more than 2 characters and
				// starts with "//", so it is dropped; "a//b" is kept.
				if ((strTemp.length() <= 2) || 
					!(strTemp.substring(0, 2).equals("//"))) { //$NON-NLS-1$
					input.add(line);
				}
			} while (line != null);

			// The output array is created only when at least one line was kept; this is what makes
			// an empty file come back as null.
			if (input != null && input.size() > 0) {
				output = new String[input.size()];
			}
			reader.close();
			streamMapfile = null;
		} catch (Exception ex) {
			input = null;
		}
		// Copies the kept lines into the array sized above.
		if (output != null) {
			return input.toArray(output);
		} else {
			return null;
		}
	 }
	 
	/**
	 * Adds OK as the default button and Cancel. Cancel goes through the base class, so
	 * dialogResult keeps its Window.CANCEL value.
	 */
	@Override
	protected void createButtonsForButtonBar(org.eclipse.swt.widgets.Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Takes the width from the packed shell but keeps the shell's height from before packing.
	 */
	@Override
	protected Point getInitialSize() {

		// Read before pack() changes it.
		Point preDefinedSize = activeShell.getSize();
		
		activeShell.pack();

		return new Point(activeShell.getSize().x, preDefinedSize.y);
	}
	
	/**
	 * Open Dialog
	 */
	public int open() {
		
		// Reset on every call, so a dialog that was closed without a successful OK returns CANCEL.
		dialogResult = Window.CANCEL;

		// Create the Shell
		if (activeShell == null || activeShell.isDisposed()) {
			// create() builds the shell through createDialogArea, which sets activeShell again.
			activeShell = null;
			create();
		}
		
		// Order matters: the rows must exist before refreshButtonStatus reads the table's items
		// and selection.
		if (activeShell != null) {
			
			moveToCenter();

			restoreInformation();
			
			writeDescription();
			
			refreshButtonStatus();

			// Open the shell and wait for input
			activeShell.open();
		}

		// Runs its own event loop until the shell is disposed, as super.okPressed does after a
		// successful OK. Any Throwable during dispatch ends the loop and returns the current
		// dialogResult.
		Display display = Display.getCurrent();

		// Event Loop
		while ((activeShell != null && !activeShell.isDisposed())) {
			try {
				if (!display.readAndDispatch())
					display.sleep();
			} catch (Throwable e) {
				break;
			}
		}

		return dialogResult;
	}

	/**
	 * Get available lib files
	 * 
	 * @return availableLibFiles
	 */
	public ArrayList<String> getAvailableLibFiles() {
		
		// Collects the path stored as each row's data, only for checked rows and in table order;
		// an empty table gives an empty list.
		ArrayList<String> availableLibFiles = new ArrayList<String>();
		
		TableItem[] tableItems = table.getItems();
		
		if (tableItems != null) {
			for (TableItem tableItem : tableItems) {
				String path = tableItem.getData().toString();
				boolean status = tableItem.getChecked();
				if (status) {
					availableLibFiles.add(path);
				}
			}
		} else {
			return availableLibFiles;
		}
			
		return availableLibFiles;
	}
	
	/** 
	 * Restore Information
	 */
	public void restoreInformation() {

		// A null history adds no rows.
		if (allPaths == null) {
			return;
		}
		
		
		// First pass: takes the path out of each history entry so that all files can be checked in
		// one batch before any row is built.
		ArrayList<String> availableLibFiles = new ArrayList<String>();
		// Add all items to table
		for (int i = 0; i < allPaths.size(); i++) {
			// The last comma-separated field is the enabled flag; the fields before it are joined
			// again with commas, so a path that contains commas survives.
			String[] datatmp = allPaths.get(i).split(","); //$NON-NLS-1$
			if (datatmp != null) {
				
				int length = datatmp.length;
				
				String filePath = ""; //$NON-NLS-1$
				
				// Example: "/libs/a,b.csv,1" splits into ["/libs/a", "b.csv", "1"]; joining all
				// fields but the last gives back "/libs/a,b.csv".
				for (int j = 0; j < length - 1; j++) {
					if (j > 0) {
						filePath += ","; //$NON-NLS-1$
					}
					filePath += datatmp[j];
				}
				
				availableLibFiles.add(filePath);
			}
		}
		
		String[] ublibFilePaths = new String[availableLibFiles.size()];
		availableLibFiles.toArray(ublibFilePaths);

		ulibFilePathNotExist = getFileNotFoundArray(ublibFilePaths);

		ulibWrongContentFile = getFileWrongFormatArray(ublibFilePaths);
			
		// Second pass: builds one row per history entry in the same order, using the missing and
		// wrong-format lists computed above.
		for (int i = 0; i < allPaths.size(); i++) {
			String[] datatmp = allPaths.get(i).split(","); //$NON-NLS-1$
			if (datatmp != null) {
				int length = datatmp.length;
				
				// Only the exact string "1" makes a row checked; any other final field leaves it
				// unchecked.
				boolean status = datatmp[length - 1].equals("1"); //$NON-NLS-1$
				String filePath = ""; //$NON-NLS-1$
				String name = ""; //$NON-NLS-1$
				String fileStatus = "OK"; //$NON-NLS-1$

				for (int j = 0; j < length - 1; j++) {
					if (j > 0) {
						filePath += ","; //$NON-NLS-1$
					}
					filePath += datatmp[j];
				}
				
				// The name column is the text after the last File.separator; a path with no
				// separator is used whole.
				name = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
				
				TableItem tableItem = new TableItem(table, SWT.NONE);
				tableItem.setChecked(status);
				tableItem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				tableItem.setFont(SWTResourceManager.getFont("Segoe UI",9, SWT.NORMAL)); //$NON-NLS-1$
				
				// The row data holds the full path; the other methods read it back with
				// getData().toString().
				fileStatus = getLibFileStatus(filePath, ulibFilePathNotExist, ulibWrongContentFile);
				
				tableItem.setText(new String[]{name, filePath, fileStatus});
				tableItem.setData(filePath);
			}
		}
	}

	
	/**
	 * Validates only the checked rows. On failure it shows a warning, unchecks and selects the bad
	 * rows and returns without closing. On success it rebuilds the shared history from every row
	 * and closes with Window.OK.
	 */
	@Override
	public void okPressed() {
		
		// Get available lib files
		ArrayList<String> availableLibFiles = getAvailableLibFiles();
		
		// Convert to a string array
		int length = availableLibFiles.size();
		String[] ublibFilePaths = new String[length];
		availableLibFiles.toArray(ublibFilePaths);
		
		// Read data of user library
		boolean result = UserLib.getInstance().readAllULibDataFile(ublibFilePaths);

		// The rows are captured once; both the failure and success branches work on this array.
		TableItem[] tableItems = table.getItems();
		
		if (!result)
		{
			// Clears the selection so that only the invalid rows end up selected.
			table.deselectAll();
			// These two lists are read straight after the reader ran on the checked paths only.
			// The calls below run the reader again on every row, and these lists decide which rows
			// are unchecked.
			this.ulibFilePathNotExist = StackAnalysisUtilities.getCallerInstance().getULibFilePathNotExist();
			this.ulibWrongContentFile = StackAnalysisUtilities.getCallerInstance().getULibWrongContentFile();
			
			// Get all library files
			ArrayList<String> allLibFiles = getAllLibFiles();
									
			// Status texts are recomputed for all rows, checked or not, so unchecked rows also
			// show whether their files are missing or malformed.
			String[] allLibFilePaths = new String[allLibFiles.size()];
			allLibFiles.toArray(allLibFilePaths);
			String[] fileNotFoundArray = getFileNotFoundArray(allLibFilePaths);
			String[] fileWrongFormatArray = getFileWrongFormatArray(allLibFilePaths);
			
			String fileNotExistName = ""; //$NON-NLS-1$
			String wrongContentName = ""; //$NON-NLS-1$
			// Uncheck all wrong paths in table
			ArrayList<TableItem> invalidTableItems = new ArrayList<TableItem>();
			// A row whose path is in the missing list or in the wrong-content list is unchecked,
			// added to the rows to select, and its name is added to the matching message list.
			if (tableItems != null) {
				for (TableItem tableItem : tableItems) {
					String filePath = tableItem.getData().toString();
					
					// File status column
					String fileStatus = getLibFileStatus(filePath, fileNotFoundArray, fileWrongFormatArray);
					
					if (fileStatus != tableItem.getText(FILE_STATUS_COLUMN)) {
						tableItem.setText(FILE_STATUS_COLUMN, fileStatus);
					}
					
					if (this.ulibFilePathNotExist != null) {
						for (String fileNotExist : this.ulibFilePathNotExist)
						{
							if (filePath.equals(fileNotExist))
							{
								invalidTableItems.add(tableItem);
								tableItem.setChecked(false);
								fileNotExistName += tableItem.getText()+ END_OF_LINE;
								break;
							}
						}
					}
					
					if (this.ulibWrongContentFile != null) {
						for (String wrongContentFile : this.ulibWrongContentFile)
						{
							if (filePath.equals(wrongContentFile))
							{
								invalidTableItems.add(tableItem);
								tableItem.setChecked(false);
								wrongContentName += tableItem.getText()+ END_OF_LINE;
								break;
							}
						}
					}
				}
			}
			
			// Convert arraylist to array
			TableItem[] invalidTableItemsArray = new TableItem[invalidTableItems.size()];
			for (int i = 0; i < invalidTableItems.size(); i++) {
				invalidTableItemsArray[i] = invalidTableItems.get(i);
			}				
			
			// Show warning message
			String messageContent = ""; //$NON-NLS-1$
			// If only one list of names is non-empty, the message covers just that problem; if
			// both are non-empty, the missing-file part comes first and then the format part.
			if (fileNotExistName.equals("") || wrongContentName.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (!wrongContentName.equals("")) { //$NON-NLS-1$
					messageContent = LocalMessages.File_IllegalFormat + System.lineSeparator() 
						+ wrongContentName + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
				} else if (!fileNotExistName.equals("")) { //$NON-NLS-1$
					messageContent = LocalMessages.File_NotFound + System.lineSeparator() 
						+ fileNotExistName + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
				}
			} else {
				messageContent = LocalMessages.File_NotFound + System.lineSeparator() 
						+ fileNotExistName + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain + System.lineSeparator() 
						+ LocalMessages.File_IllegalFormat + System.lineSeparator() 
						+ wrongContentName + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
			}

			// Shown over whichever shell is active, and the dialog stays open.
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), 
					LocalMessages.UserLibraryOptionsDialog_Title, messageContent);

			// Set focus to table and select all wrong paths
			table.setFocus();
			// Selecting the invalid rows lets the user remove them right after closing the
			// warning.
			table.setSelection(invalidTableItemsArray);
			
			refreshButtonStatus();
			
			// Leaves dialogResult and the history unchanged, so the user can correct the list and
			// press OK again.
			return;
		}
		
		else
		{
			// All checked files were read without error, so the recorded problem lists are
			// cleared.
			this.ulibFilePathNotExist = null;
			this.ulibWrongContentFile = null;
		}

		// Delete the old data
		if (allPaths == null) {
			allPaths = new ArrayList<String>();
		}
		allPaths.clear();
		
		// Save user selected data to the history
		if (tableItems != null) {
			// Every row is saved, checked or not, with ",1" or ",0" appended; restoreInformation
			// reverses this format.
			for (TableItem tableItem : tableItems) {
				String path = tableItem.getData().toString();
				boolean status = tableItem.getChecked();
				if (status) {
					path += ",1"; //$NON-NLS-1$
				} else {
					path += ",0"; //$NON-NLS-1$
				}
				
				allPaths.add(path);
			}
		}
		
		// Must be set before super.okPressed closes the shell, because open returns this value
		// once the event loop ends.
		dialogResult = Window.OK;
		super.okPressed();
	}
	
	/**
	 * "Add" button processing
	 */
	public void buttonAddSelected() {
		
		// Lets the user choose several files in one folder. The full path is the folder plus
		// File.separator plus the file name, with ".csv" appended when the name has no dot.
		FileDialog fileDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN | SWT.MULTI );
		fileDlg.setText(ULIB_TEXT);
		
		fileDlg.setFilterNames(FILTER_NAMES);
		fileDlg.setFilterExtensions(FILTER_EXTS);

		fileDlg.open();
		
		// A cancelled chooser gives an empty array, so neither loop runs and only the deselect and
		// refresh below take effect.
		String[] fileNames = fileDlg.getFileNames();
		String path = fileDlg.getFilterPath();

		// Cleared so that only the rows added by this call end up selected.
		table.deselectAll();
		
		ArrayList<TableItem> newTableItems = new ArrayList<TableItem>();

		String existedFile = ""; //$NON-NLS-1$
		
		// Add library files to new library files list
		ArrayList<String> newLibFiles = new ArrayList<String>();
		
		// First pass: builds the paths exactly as the second pass does, so that the status lookup
		// there matches them string for string.
		for (int iFile = 0; iFile < fileNames.length; iFile++) {
		
			String fileName = path + File.separator + fileNames[iFile];
			
			if ((fileName == null) || (fileName.equals(""))) { //$NON-NLS-1$
				continue;
			} else {
				File file = new File(fileName);
				String name = file.getName();
				if (name.lastIndexOf(".") < 0) { //$NON-NLS-1$
					fileName += ".csv"; //$NON-NLS-1$
				}
				newLibFiles.add(fileName);
			}
		}
		
		// The missing and wrong-content lists are computed for the new files only and replace the
		// dialog's stored lists.
		String newLibFilePaths[] = new String[newLibFiles.size()];
		
		newLibFiles.toArray(newLibFilePaths);
		
		ulibFilePathNotExist = getFileNotFoundArray(newLibFilePaths);
		
		ulibWrongContentFile = getFileWrongFormatArray(newLibFilePaths);
		
		// Second pass: the first missing or unreadable file shows a warning and stops the loop, so
		// files after it in the chooser order are not added.
		for (int iFile = 0; iFile < fileNames.length; iFile++) {
		
			String fileName = path + File.separator + fileNames[iFile];
			
			if ((fileName == null) || (fileName.equals(""))) { //$NON-NLS-1$
				
				// Show warning message
				String messageContent = LocalMessages.File_NotFound + System.lineSeparator() 
						+ fileName + System.lineSeparator() + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
				
				MessageDlg.showWarning(ULIB_TEXT, messageContent);
				
				break;
			} 
						
			File file = new File(fileName);
			String name = file.getName();
			if (name.lastIndexOf(".") < 0) { //$NON-NLS-1$
				fileName += ".csv"; //$NON-NLS-1$
			}

			// FileInfo.exists is checked before FileInfo.canRead, so a missing file gets the
			// not-found message rather than the cannot-access one.
			if (!FileInfo.exists(fileName)) {	
				
				// Show warning message
				String messageContent = LocalMessages.File_NotFound + System.lineSeparator() 
						+ fileName + System.lineSeparator() + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
				
				MessageDlg.showWarning(ULIB_TEXT, messageContent);
				
				break;
			}
	
			if (!FileInfo.canRead(fileName)) {				
				// Show warning message
				String messageContent = LocalMessages.File_CannotAccess + System.lineSeparator() 
						+ fileName + System.lineSeparator() 
						+ LocalMessages.File_SpecifyAgain;
				
				MessageDlg.showWarning(ULIB_TEXT, messageContent);
		
				break;
			}

			// get existing table items
			TableItem[] tableItems = table.getItems();
			
			boolean isExistedFile = false;
			
			// A path equal to the data of any existing row is not added; all such duplicates are
			// collected and reported together in one warning after the loop.
			if (tableItems != null) {
				for (int i = 0; i < tableItems.length; i++) {
					if ((tableItems[i].getData() != null) && tableItems[i].getData().toString().equals(fileName)) {
						existedFile += fileName + END_OF_LINE;
						isExistedFile = true;
						break;
					}
				}
			}
			
			// New rows start checked, are appended at the end of the table, and show their status
			// from the lists computed in the first pass.
			if (!isExistedFile) {
				TableItem tableItem = new TableItem(table, SWT.NONE);			
				tableItem.setChecked(true);
				tableItem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				tableItem.setFont(SWTResourceManager.getFont("Segoe UI",9, SWT.NORMAL)); //$NON-NLS-1$
				
				String fileStatus = "OK"; //$NON-NLS-1$
				fileStatus = getLibFileStatus(fileName, ulibFilePathNotExist, ulibWrongContentFile);
				tableItem.setText(new String[]{name, fileName, fileStatus});
				
				newTableItems.add(tableItem);
				tableItem.setData(fileName);
			}
		}
		
		// If there is existing file then show Warning message
		if (!existedFile.isEmpty()) {
			// Duplicate paths are listed one per line; the other chosen files have already been
			// added.
			MessageDlg.showWarning(ULIB_TEXT, LocalMessages.File_AlreadyExist + System.lineSeparator() 
				+ existedFile + System.lineSeparator() + LocalMessages.File_SpecifyAgain);
		}
		
		// Convert arraylist to array
		TableItem[] newTableItemsArray = new TableItem[newTableItems.size()];
		// The newly added rows become the selection.
		for (int i = 0; i < newTableItems.size(); i++) {
			newTableItemsArray[i] = newTableItems.get(i);
		}	
		
		// Select new added files
		table.setSelection(newTableItemsArray);
		
		// Refresh button status
		refreshButtonStatus();
	}

	/**
	 * "Remove" button processing
	 */
	public void buttonRemoveSelected() {
		
		// Removes every selected row and then selects one row so that the buttons stay usable.
		if (table == null) {
			return;
		}
		
		// Get all selected items
		int[] selectedItems = table.getSelectionIndices();
		// Nothing is removed when nothing is selected.
		if (selectedItems == null || selectedItems.length <= 0) {
			return;
		}
		
		boolean isLastItem = false;
		
		// The last entry of the selection indices is taken as the highest selected index.
		int itemCount = table.getItemCount();
		int length = selectedItems.length - 1;
		int lastItemIndex = selectedItems[length];
		
		// Records, before removal, whether the last selected row was the final row of the table.
		if (selectedItems[length] == itemCount -1) {
			isLastItem = true;
		}
		
		if (selectedItems != null) {
			table.remove(selectedItems);
		} 
		
		// Counted again after removal for the final-row case.
		itemCount = table.getItemCount();
		
		// Example: five rows with indices 1 and 4 selected; index 4 was the final row, so after
		// removal index 2, the new final row, is selected.
		if (isLastItem) {
			table.select(itemCount-1);
		}else {
			// Selects the row that followed the last removed one; every removed row sat before it,
			// so its index drops by the number removed. Example: rows A-E with 1 and 2 selected:
			// lastItemIndex 2 minus length 1 gives 1, which is D in A D E.
			table.select(lastItemIndex - length);
		}
				
		// Refresh button status
		refreshButtonStatus();	
	}
	
	/**
	 * "MoveUp" button processing
	 */
	public void buttonMoveUpSelected() {
		
		move(true);
	}
	
	/**
	 * "MoveDown" button processing
	 */
	public void buttonMoveDownSelected() {
		
		move(false);
	}
	
	/**
	 * "Move" button processing
	 * 
	 * @param isMoveUp isMoveUp
	 */
	private void move(boolean isMoveUp) {
		
		// Moves the single selected row one place by removing it and rebuilding it at the new
		// index with the same name, path, status and check state. refreshButtonStatus enables the
		// move buttons only for one selected row that is not at the edge in the direction of the
		// move.
		int selectedIndex = table.getSelectionIndex();
		
		TableItem selectedItem = table.getItem(selectedIndex);
		
		String name = selectedItem.getText();
		String path = selectedItem.getData().toString();
		String fileStatus = selectedItem.getText(FILE_STATUS_COLUMN).toString();
		boolean status = selectedItem.getChecked();
		
		// Example: rows A B C with B at index 1 moved down: removing gives A C, and inserting at 2
		// gives A C B. Moved up, inserting at 0 gives B A C.
		int newIndex;
		if (isMoveUp) {
			newIndex = selectedIndex - 1;
		} else {
			newIndex = selectedIndex + 1;
		}
		
		table.remove(selectedIndex);
		
		TableItem tableItem = new TableItem(table, SWT.NONE, newIndex);  
		tableItem.setChecked(status);
		tableItem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		tableItem.setFont(SWTResourceManager.getFont("Segoe UI",9, SWT.NORMAL)); //$NON-NLS-1$
		tableItem.setText(new String[]{name, path, fileStatus});
		tableItem.setData(path);
		
		// The moved row stays selected so the user can press the button again.
		table.select(newIndex);
		
		// Refresh button status
		refreshButtonStatus();	
	}
	
	/**
	 * "Enable All" button processing
	 */
	public void buttonEnableAllSelected() {
		
		// Checks every row; the buttons are refreshed afterwards because Enable All is disabled
		// once no unchecked row remains.
		TableItem[] tableItems = table.getItems();
		
		for (TableItem tableItem : tableItems) {
			tableItem.setChecked(true);			
		}
		
		// Refresh button status
		refreshButtonStatus();	
	}
	
	/**
	 * "Disable All" button processing
	 */
	public void buttonDisableAllSelected() {
		
		// Unchecks every row; Disable All becomes disabled once no checked row remains.
		TableItem[] tableItems = table.getItems();
		
		for (TableItem tableItem : tableItems) {
			tableItem.setChecked(false);
		}
		
		// Refresh button status
		refreshButtonStatus();	
	}
	
	/**
	 * Table item check status change processing
	 * 
	 * @param checkItem checkItem
	 */
	public void tableItemChecked(TableItem checkItem) {
		// Only when more than one row is selected: the check state of the toggled row is copied to
		// every other selected row, so one click enables or disables the whole selection.
		if (checkItem != null) {
			boolean isChecked = checkItem.getChecked();
			
			// Current selection of table
			TableItem[] selectionItems = table.getSelection();
			if (selectionItems != null && selectionItems.length > 1) {
		 		for (TableItem chkItem : table.getSelection()) {
		 			if (!chkItem.equals(checkItem)) {
		 				chkItem.setChecked(isChecked);
		 			}
		 		}
			}
		}
	}
	
	/**
	 * Table selection processing
	 */
	public void tableSelected() {
		
		// A plain selection change only needs the buttons brought up to date.
		refreshButtonStatus();
	}
	
	/**
	 * Refresh buttons statuses
	 */
	private void refreshButtonStatus() {
		
		// Also called from open before the table may exist, hence the null guard.
		if (table == null) {
			return;
		}
		
		// Every button state starts as disabled and is switched on by what the rows and selection
		// allow.
		boolean enableAllStatus = false;
	    boolean disableAllStatus = false;
	    boolean removeStatus = false;
		
		TableItem[] tableItems = table.getItems();
		int itemCount = tableItems.length; 
		
		int[] selectedItems = table.getSelectionIndices();
		int selectedIndex = table.getSelectionIndex();
		
		int length = selectedItems.length;
		
		// Enable All is enabled when at least one row is unchecked; Disable All when at least one
		// row is checked. An empty table disables both.
		for (TableItem tableItem : table.getItems()) {
			if (tableItem.getChecked()) {
				disableAllStatus = true;
			} else {
				enableAllStatus = true;
			}
		}
		
		btnEnableAll.setEnabled(enableAllStatus);
		btnDisableAll.setEnabled(disableAllStatus);
		
		// Remove is enabled whenever at least one row is selected.
		if (length > 0) {
			removeStatus = true;
		}
		
		btnRemove.setEnabled(removeStatus);
		
		// The move buttons are disabled with a single row, with no selection, or with more than
		// one row selected, since move only handles one.
		if (itemCount == 1 || length == 0 || length > 1) {
			btnMoveUp.setEnabled(false);
			btnMoveDown.setEnabled(false);
		} else if (selectedIndex == 0) {
			// The top row cannot move up.
			btnMoveUp.setEnabled(false);
			btnMoveDown.setEnabled(true);
		} else if (selectedIndex == itemCount - 1) {
			// The bottom row cannot move down.
			btnMoveUp.setEnabled(true);
			btnMoveDown.setEnabled(false);
		} else {
			btnMoveUp.setEnabled(true);
			btnMoveDown.setEnabled(true);
		}
	}

	/**
	 * Returns the shared history list itself, not a copy, in the "path,1" / "path,0" form that
	 * okPressed writes.
	 */
	public static ArrayList<String> getHistoryULibs() {
		return allPaths;
	}

	/**
	 * Stores the given list as the shared history used by every instance; null is allowed, and
	 * okPressed then starts a new list.
	 */
	public static void setHistoryULibs( ArrayList<String> uLibs) {
		allPaths = uLibs;
	}
	
	/**
	 * Get lib file status
	 * 
	 * @return fileStatus
	 */
	public String getLibFileStatus(String filePath, String[] fileNotFoundArray, String[] fileWrongFormatArray) {

		// Returns the first problem found for the path. A missing file is checked before wrong
		// format, so a path in both lists shows "not found". A null path counts as not found.
		if (filePath != null) {
			if (fileNotFoundArray != null) {
				for (String fileNotExist : fileNotFoundArray)
				{
					if (filePath.equals(fileNotExist))
					{
						return LocalMessages.User_Library_Dialog_File_not_found;
					}
				}
			}

			// A null list counts as "no problems of that kind". Example: a path absent from both
			// lists, or both lists null, gives "OK".
			if (fileWrongFormatArray != null) {
				// If path is in wrong content list then its status is "Wrong format"
				for (String wrongContentFile : fileWrongFormatArray)
				{
					if (filePath.equals(wrongContentFile))
					{
						return LocalMessages.User_Library_Dialog_Wrong_format;
					}
				}

				// Both branches give the same "OK" when the path was not matched.
				return "OK"; //$NON-NLS-1$
			} else {
				return "OK"; //$NON-NLS-1$
			}
		} else {
			return LocalMessages.User_Library_Dialog_File_not_found;
		}

	}
	
	/**
	 * Runs the library reader on the given paths and returns its missing-file list only when the
	 * reader reports failure; null means either no failure or null input. Each call reads all the
	 * files again.
	 */
	public String[] getFileNotFoundArray(String[] ublibFilePaths) {
		
		String[] ulibFileNotFoundArray = null;
		// Read data of user library
		if (ublibFilePaths != null) {
			boolean result = UserLib.getInstance().readAllULibDataFile(ublibFilePaths);
			
			if (!result)
			{
				ulibFileNotFoundArray = StackAnalysisUtilities.getCallerInstance().getULibFilePathNotExist();
			} 
		}
		
		return ulibFileNotFoundArray;
	}
	
	/**
	 * Same pattern as getFileNotFoundArray, but returns the reader's wrong-content list; calling
	 * both reads the files twice.
	 */
	public String[] getFileWrongFormatArray(String[] ublibFilePaths) {
		
		String[] ulibWrongFormatFileArray = null;
		// Read data of user library
		if (ublibFilePaths != null) {
			boolean result = UserLib.getInstance().readAllULibDataFile(ublibFilePaths);
			
			if (!result)
			{
				ulibWrongFormatFileArray = StackAnalysisUtilities.getCallerInstance().getULibWrongContentFile();
			} 
		}
		
		return ulibWrongFormatFileArray;
	}
	
	/**
	 * Returns the stored path of every row, checked or not, in table order.
	 */
	public ArrayList<String> getAllLibFiles() {
		// Get all lib files
		ArrayList<String> availableLibFiles = new ArrayList<String>();
		
		TableItem[] tableItems = table.getItems();
		
		if (tableItems != null) {
			for (TableItem tableItem : tableItems) {
				String path = tableItem.getData().toString();
				availableLibFiles.add(path);
			}
		} else {
			return availableLibFiles;
		}
		
		return availableLibFiles;
	}
}
