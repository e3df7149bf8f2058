/*
 * Modal dialog that creates a new include-path entry for a user pack export or edits an existing
 * one. The user types a path or browses for a project folder, and may pick a condition through a
 * ConditionsSelectionComposite. OK is enabled only while the path text is non-empty. On OK the
 * path is checked against the other include paths; if it is new, it is written into the edited
 * ModuleFileDetails or a new one, which getFileDetails returns. A duplicate path shows an error
 * message and keeps the dialog open.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.SelectResourceFolderDialog;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ViewerPreventFSPFolderFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ViewerPreventHiddenAndConfigFoldersFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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
 * Dialog for a create new or edit an existing include path.
 *
 */
public class DlgExportUserPackAddIncludePath extends Dialog {
	private static final String DIALOG_TITLE = Messages.DlgExportUserPackAddIncludePath_Title;
	private static final String BROWSE_LOCATION_TEXT = Messages.DlgExportUserPackAddIncludePath_Browse;
	private static final String VALIDATION_ERROR_INCLUDE_ALREADY_EXISTS =
			Messages.DlgExportUserPackAddIncludePath_Error_AlreadyExists ;

	private Text textIncludePath;
	private ConditionsSelectionComposite conditionSelection;
	/**
	 * Null when creating. On OK a new object is built, or the given object is changed in place, so
	 * the caller's instance sees the edit.
	 */
	private ModuleFileDetails fileDetails;
	private final IDDSCProject project;
	private final IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
	/**
	 * Copied once and used only by the duplicate check on OK.
	 */
	private final List<ModuleFileDetails> existingIncludePaths = new ArrayList<>();
	private final List<ConditionSet> conditions  = new ArrayList<>();
	private final IDeviceFamilyContext familyContext;

	/**
	 * @param parentShell The Parent Shell
	 * @param moduleDetails The include path to edit, or {@code null} to create a new one.
	 * @param project The project
	 * @param ddscWorkbenchUISupport The workbench UI support
	 * @param existingIncludePaths The include paths that already exist
	 * @param availableConditions The conditions to select from
	 */
	public DlgExportUserPackAddIncludePath(Shell parentShell, ModuleFileDetails moduleDetails,
			IDDSCProject project, IDDSCWorkbenchUISupport ddscWorkbenchUISupport,
			List<ModuleFileDetails> existingIncludePaths,
			List<ConditionSet> availableConditions) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.fileDetails = moduleDetails;
		this.project = project;
		this.ddscWorkbenchUISupport = ddscWorkbenchUISupport;
		this.existingIncludePaths.addAll(existingIncludePaths);
		this.conditions.addAll(availableConditions);
		// The project must not be null. Its device family context feeds the folder filter used
		// when browsing.
		this.familyContext = project.getDeviceFamilyContext();
	}

	/**
	 * Configure the Shell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	/**
	 * Create contents of the dialog area.
	 * @param parent
	 */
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

		Label lblIncludePath = new Label(container, SWT.NONE);
		lblIncludePath.setText(Messages.DlgExportUserPackAddIncludePath_IncludePath);

		textIncludePath = new Text(container, SWT.BORDER);
		GridData gd_textIncludePath = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textIncludePath.widthHint = 250;
		textIncludePath.setLayoutData(gd_textIncludePath);
		// Typed paths are capped at 256 characters.
		textIncludePath.setTextLimit(256);
		textIncludePath.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit re-evaluates whether OK may be enabled.
				updateControlStates();
			}
		});
		Button btnBrowseFolder = new Button(container, SWT.NONE);
		btnBrowseFolder.setText("..."); //$NON-NLS-1$
		btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseLocation();
			}
		});

		Label lblConditionId = new Label(container, SWT.NONE);
		lblConditionId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblConditionId.setText(Messages.DlgExportUserPackAddIncludePath_ConditionId);

		conditionSelection = new ConditionsSelectionComposite(container, SWT.NONE);
		conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		conditionSelection.setOptionalMessage(true);
		conditionSelection.init(conditions);

		// The button bar does not exist yet, so the updateControlStates call below finds no OK
		// button; create() repeats it.
		applyInitialValues();
		updateControlStates();

		return container;
	}

	@Override
	public void create() {
		super.create();
		// super.create builds the button bar, so this is the call that sets OK's initial state
		// from the prefilled text.
		updateControlStates();
	}

	/**
	 * @return The File/Folder Details that the dialog is creating or editing
	 */
	public ModuleFileDetails getFileDetails() {
		return fileDetails;
	}

	private void applyInitialValues() {
		// Only entries whose category is "include" are prefilled. Any other entry opens with empty
		// fields but is still updated on OK.
		if ( (fileDetails != null) && fileDetails.getCategory().equals("include")) { //$NON-NLS-1$
			textIncludePath.setText(fileDetails.getFilePathName());
			// An empty condition id means no condition. The parent pack name is read from the
			// entry's data under the key that saveFileDetails writes.
			if (!fileDetails.getCondition().isEmpty()) {
				conditionSelection.setSelectedCondition(fileDetails.getCondition(),
						(String)fileDetails.getData("CONDITON_PARENT_PACK")); //$NON-NLS-1$
			}
		}
	}

	private void updateControlStates() {
		// Enable/disable the OK button
		Button btnOK = getButton(IDialogConstants.OK_ID );
		if (btnOK != null) {
			// Only emptiness is checked here; duplicate paths are caught in okPressed.
			boolean valid = (textIncludePath != null) && !textIncludePath.getText().isEmpty();
			btnOK.setEnabled(valid);
		}
	}

	/**
	 * Save the file details unless the include path already exists.
	 */
	@Override
	protected void okPressed() {
		// The duplicate check runs before saving, so a rejected path leaves fileDetails unchanged.
		if (!includeAlreadyExisting()) {
			saveFileDetails();
			super.okPressed();
		} else {
			CommonUiUtils.showMessageDialog(VALIDATION_ERROR_INCLUDE_ALREADY_EXISTS,
					Messages.DlgExportUserPackAddIncludePath_Error_AddIncludePath_Title,
					MessageDialog.ERROR);
		}
	}

	/**
	 * Browse for a folder location within the opened project.
	 */
	private void doBrowseLocation() {
		SelectResourceFolderDialog dlgFolderSelection = new SelectResourceFolderDialog(getShell(),
				project, ddscWorkbenchUISupport, BROWSE_LOCATION_TEXT);
		// These filters narrow the folder tree the user can pick from.
		dlgFolderSelection.setViewerFilters(new ViewerFilter[] {
				new ViewerPreventFSPFolderFilter(familyContext),
				new ViewerPreventHiddenAndConfigFoldersFilter(project)
		});
		if (dlgFolderSelection.open() == Window.OK) {
			IDDSCFolder folder = dlgFolderSelection.getSelectedFolder();
			if (folder != null) {
				// Remove the leading '/'
				String folderLocation =  folder.getProjectRelativePath().toPortableString();
				if (folderLocation.startsWith("/")) { //$NON-NLS-1$
					folderLocation = folderLocation.substring(1);
				}
				textIncludePath.setText(folderLocation);
			}
		}
	}

	/**
	 * Copy the details from the dialog controls to the fileDetails object.
	 */
	private void saveFileDetails() {
		ConditionSet condition = conditionSelection.getCondition();
		if (fileDetails == null) {
			// A new entry stores the chosen condition id, or an empty string when no condition is
			// chosen. The other constructor arguments are null.
			fileDetails = new ModuleFileDetails(textIncludePath.getText(), "include", null, //$NON-NLS-1$
					(condition != null) ? condition.getConditionId() : "", null, null, null); //$NON-NLS-1$
		} else {
			fileDetails.setFileName(textIncludePath.getText());
			fileDetails.setCondition((condition != null) ? condition.getConditionId() : ""); //$NON-NLS-1$
		}
		// The parent pack name is stored only when a condition was chosen.
		if (condition != null) {
			fileDetails.setData("CONDITON_PARENT_PACK", condition.getParentPackName()); //$NON-NLS-1$
		}
	}

	/**
	 * @return {@code True} if this include path already exists.
	 */
	private boolean includeAlreadyExisting() {
		if ( (existingIncludePaths != null) && !existingIncludePaths.isEmpty() ) {
			for (ModuleFileDetails existingIncludePathModule : existingIncludePaths) {
				// The reference comparison skips the entry being edited, so saving it with its own
				// unchanged path is not reported as a duplicate.
				if ( (existingIncludePathModule != fileDetails) ) {
					// Exact string match, so "src/inc" and "src/inc/" count as different paths.
					if ( existingIncludePathModule.getFilePathName().equals(textIncludePath.getText())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
