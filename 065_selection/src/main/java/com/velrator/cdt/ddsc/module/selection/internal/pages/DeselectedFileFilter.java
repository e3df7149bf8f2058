/*
 * Asks the user which of the given paths to keep. A list dialog with every path pre-selected and
 * only an OK button runs on the UI thread, and the checked paths are returned as a new IPath
 * array.
 */
package com.velrator.cdt.ddsc.module.selection.internal.pages;

import com.velrator.cdt.ddsc.internal.ddsccommon.utils.IFileSelectionFilter;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class DeselectedFileFilter implements IFileSelectionFilter {

	IDDSCProject fProject;
	/**
	 * Carries the dialog result out of the UI runnable; the field is overwritten on each call.
	 */
	Object[] fSelected;

	public DeselectedFileFilter(IDDSCProject project) {
		fProject = project;
		fSelected = null;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.internal.ddsccommon.utils.IFileSelectionFilter#getFiltered(org.eclipse.core.runtime.IPath[])
	 */
	@Override
	public IPath[] getFiltered(final IPath[] input) {
		// syncExec runs the dialog on the UI thread and blocks the caller until it returns, so
		// fSelected has been set when the return line reads it.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ListSelectionDialog dlg = new ListSelectionDialog(
						Display.getCurrent().getActiveShell(), input, new ArrayContentProvider(), new LabelProvider(),
						Messages.DeselectedFileFilter_Label) {
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						// Only an OK button; the dialog offers no cancel.
						createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
					}
				};
				dlg.setBlockOnOpen(true);
				// Every input path starts checked, so pressing OK without changes keeps them all.
				dlg.setInitialSelections(input);
				// The title is the message text followed directly by the project name.
				dlg.setTitle(Messages.DeselectedFileFilter_Title + fProject.getName());
				dlg.open();
				fSelected = dlg.getResult();
			}
		});
		// A null result, as when the window is closed without OK, yields an empty array. Otherwise
		// the Object[] result is copied into an IPath[]; its elements come from the input array.
		return fSelected == null ? new IPath[0] : Arrays.copyOf(fSelected, fSelected.length, IPath[].class);
	}
}
