package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyFolder;
import com.velrator.cdt.synergy.utility.wizards.ui.common.SelectResourceFolderDialog;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventHiddenAndConfigFoldersFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventSPPFolderFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that adds a new include path entry or edits the one passed in; the result is read
 * back through getFileDetails() after OK.
 */
public class DlgExportUserPackAddIncludePath extends Dialog {

	// Dialog title
	private static final String DIALOG_TITLE = "Add/Edit Component Include Path";

	// Controls
	private Text textIncludePath;
	private ConditionsSelectionComposite conditionSelection;

	// Variables
	private ModuleFileDetails fileDetails;
	private ISynergyProject project;
	private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;
	private List<ModuleFileDetails> existingIncludePaths = new ArrayList<>();
	private List<ConditionSet> conditions = new ArrayList<>();

	private static final String BROWSE_LOCATION_TEXT = "Select destination folder";

	private static final String VALIDATION_ERROR_INCLUDE_ALREADY_EXISTS = "The specified Include Path already exists.\nPlease use a unique Include Path.";
	
	public DlgExportUserPackAddIncludePath(Shell parentShell,
			ModuleFileDetails moduleDetails, ISynergyProject project,
			ISynergyWorkbenchUISupport synergyWorkbenchUISupport,
			List<ModuleFileDetails> existingIncludePaths,
			List<ConditionSet> availableConditions) {
	
		super(parentShell);

		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);

		// Give this dialog the relation selected by the user. It can be null.
		this.fileDetails = moduleDetails;

		// Get a reference to the project
		this.project = project;

		this.synergyWorkbenchUISupport = synergyWorkbenchUISupport;

		// Keep a reference to existing include paths, in order to check if there are any duplicates
		this.existingIncludePaths.addAll(existingIncludePaths);

		// Get available conditions
		this.conditions.addAll(availableConditions);
	}

	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);

		newShell.setText(DIALOG_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.marginLeft = 5;
		gl_container.marginRight = 5;
		gl_container.marginBottom = 5;
		gl_container.marginTop = 10;
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);

		// Create the "Include path" label
		Label lblIncludePath = new Label(container, SWT.NONE);
		lblIncludePath.setText("Include path: ");

		// Create the "Include path" text box
		textIncludePath = new Text(container, SWT.BORDER);
		GridData gd_textIncludePath = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textIncludePath.widthHint = 250;
		textIncludePath.setLayoutData(gd_textIncludePath);
		// Limits the typed path to 256 characters; text set by the browse button is subject to the
		// same limit.
		textIncludePath.setTextLimit(256);
		textIncludePath.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updateControlStates();
			}
		});

		// Create the "..." button that opens the browse folder dialog
		Button btnBrowseFolder = new Button(container, SWT.NONE);
		btnBrowseFolder.setText("...");
		btnBrowseFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseLocation();
			}
		});

		// Create the "Condition ID" label
		Label lblConditionId = new Label(container, SWT.NONE);
		lblConditionId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblConditionId.setText("Condition ID: ");

		// Create the "Condition ID" Composite
		conditionSelection = new ConditionsSelectionComposite(container, SWT.NONE);
		conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		conditionSelection.setOptionalMessage(true);
		// Must be initialized before applyInitialValues, which restores the selected condition
		// into this composite.
		conditionSelection.init(conditions);

		// Initialize the dialog field values with the values of the file details
		applyInitialValues();

		updateControlStates();

		return container;
	}

	@Override
	public void create() {
		super.create();
		// The OK button does not yet exist while createDialogArea runs, so the state is applied
		// again here once the button bar has been built.
		updateControlStates();
	}

	public ModuleFileDetails getFileDetails() {
		return fileDetails;
	}

	private void applyInitialValues() {

		// Only entries in the "include" category fill the fields; any other entry leaves them
		// blank, although saving still writes into that same object.
		if ((fileDetails != null) && fileDetails.getCategory().equals("include")) {

			textIncludePath.setText(fileDetails.getFilePathName());

			// Check if condition is not empty
			if (!fileDetails.getCondition().isEmpty()) {

				// Try to restore selected condition
				conditionSelection.setSelectedCondition(fileDetails.getCondition(),
						(String)fileDetails.getData("CONDITON_PARENT_PACK"));
			}
		}
	}

	private void updateControlStates() {

		// Get OK button
		Button btnOK = getButton(IDialogConstants.OK_ID);

		// OK button is null if update control states is called on creation.
		if (btnOK != null) {

			// Initially set as valid
			boolean valid = true;

			if ((textIncludePath == null) || textIncludePath.getText().isEmpty()) {
				// Only emptiness is checked here; duplicates are rejected later in okPressed.
				valid = false;
			}
			
			// Enable/Disable OK button
			btnOK.setEnabled(valid);
		}
	}

	@Override
	protected void okPressed() {

		// Validate if the "Include path" doesn't relate to an already existing include path
		if (!includeAlreadyExisting()) {

			saveFileDetails();

			super.okPressed();

		} else {

			// Show an error message that the specified Include path already exists
			CommonUiUtils.showMessageDialog(VALIDATION_ERROR_INCLUDE_ALREADY_EXISTS, "Synergy",
					SWT.ICON_ERROR);
		}
	}

	private void doBrowseLocation() {

		// Open the select folder dialog
		SelectResourceFolderDialog dlgFolderSelection = new SelectResourceFolderDialog(getShell(), project,
				synergyWorkbenchUISupport, BROWSE_LOCATION_TEXT);

		// Set filters to the UI. Use the new created viewer filters.
		dlgFolderSelection.setViewerFilters(new ViewerFilter[] {new ViewerPreventSPPFolderFilter(), 
				new ViewerPreventHiddenAndConfigFoldersFilter()});

		// Open the UI
		if (dlgFolderSelection.open() == Window.OK) {

			// Get the selected folder
			ISynergyFolder folder = dlgFolderSelection.getSelectedFolder();

			if (folder != null) {

				// Get the new location
				String folderLocation = folder.getProjectRelativePath().toPortableString();

				// Strip a leading "/"
				if (folderLocation.startsWith("/")) {

					// Project-relative paths are stored without a leading slash, so "/src/inc"
					// becomes "src/inc" and compares equal to paths typed by hand.
					folderLocation = folderLocation.substring(1);
				}

				// Set the include path to the UI field
				textIncludePath.setText(folderLocation);
			}
		}
	}

	private void saveFileDetails() {

		// Get the selected condition
		ConditionSet condition = conditionSelection.getCondition();

		// If file details is null a new entry was added, so create a new object
		if (fileDetails == null) {

			// A new entry is created only on OK, so getFileDetails() returns null after Cancel
			// when the dialog was opened for adding.
			fileDetails = new ModuleFileDetails(
					textIncludePath.getText(),
					"include",
					null,
					(condition != null) ? condition.getConditionId() : "", 
					null, 
					null, 
					null);

		} else {

			// Save again the file path name and condition, since the user may edit the existing entry
			fileDetails.setFileName(textIncludePath.getText());
			// An empty string, not null, marks "no condition", matching what applyInitialValues
			// tests with isEmpty() when the entry is reopened.
			fileDetails.setCondition((condition != null) ? condition.getConditionId() : "");
		}

		// Only save the condition data if a condition is selected
		if (condition != null) {

			// Update the data with details about the parent pack this condition belongs to
			fileDetails.setData("CONDITON_PARENT_PACK", condition.getParentPackName());
		}
	}

	private boolean includeAlreadyExisting() {

		// Check if this Include Path is already in the list
		if ((existingIncludePaths != null) && !existingIncludePaths.isEmpty()) {

			// Comparison is by reference, so the entry being edited is skipped and may keep its
			// own path; any other entry with an equal path string blocks OK. The match is exact
			// and case-sensitive, so "src/inc" and "src/inc/" count as different paths.
			for (ModuleFileDetails existingIncludePathModule : existingIncludePaths) {

				// Check if this include path is not already mapped to this file details and if this relation already exists in existing relations
				if ((existingIncludePathModule != fileDetails) && 
						existingIncludePathModule.getFilePathName().equals(textIncludePath.getText())) {

					return true;
				}
			}
		}

		return false;
	}
}
