package com.velrator.cdt.managedbuild.velrator.ui.common;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * This class lets the user define the linker input ordering.
 */
public class VelratorLinkerInputFileListControl extends AbstractCustomOptionListControl {
	// GUI controls
	private List list;
	
	/**
	 * Creates the list control panel with the given title.
	 */	
	protected VelratorLinkerInputFileListControl(Composite parent,	String compTitle) {
		super(parent, compTitle);
		list = getListControl();
	}

	/**
	 * Perform the actions when the "Add..." button is pressed.
	 * Open dialog to specify the input, then insert it into the list
	 * after the current selection.
	 */
	@Override
	protected void addPressed() {
		// An empty result means the dialog was cancelled or returned nothing, so the list is left
		// unchanged.
		String result = getNewInput(Messages.LinkerInputDialog_Title_Add, null);
		if (result != null && !result.isEmpty()) {
			// With no selection the index is -1, so the new entry goes to the top of the list at
			// position 0.
			int index = list.getSelectionIndex();
			list.add(result, index + 1);
			list.setSelection(index + 1);
			super.checkNotificationNeeded();
			selectionChanged();
		}
	}

	/**
	 * Edit the currently selected list item.
	 */
	@Override
	protected void editSelection() {
		// With no selection this is -1, and nothing is edited.
		int index = list.getSelectionIndex();
		if(index != -1)
		{
			String selItem = list.getItem(index);
			if (selItem != null) {
				String newItem = getNewInput(Messages.LinkerInputDialog_Title_Edit, selItem);
				// An unchanged or empty result leaves the entry alone and sends no notification.
				if (newItem != null && !newItem.isEmpty() && !newItem.equals(selItem)) {
					list.setItem(index, newItem);
					super.checkNotificationNeeded();
					selectionChanged();
				}
			}
		}
	}
	
	/**
	 * Returns an empty string rather than null on cancel or when the dialog is of another type,
	 * and callers treat empty as no input.
	 */
	@Override
	protected String getNewInput(String title, String selectedItem) {
		Dialog dialog = getAddDialog(getListControl().getShell(), title, selectedItem, config);
		if (dialog.open() == Dialog.OK) {
			if (dialog instanceof LinkerInputFileDialog) {
				return ((LinkerInputFileDialog) dialog).getResult();
			}
		}
		return "";
	}

	@Override
	protected Dialog getAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config) {
		return new LinkerInputFileDialog(parent, dialogTitle, item, config);
	}

}
