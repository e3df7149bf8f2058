/*
 * Modal JFace dialog for editing one break event combination in its own instance, which the caller
 * supplies before opening and reads back afterwards. The constructor takes the model from the
 * event point manager, refreshes its counts and keeps the global counts and support info. Without
 * a model it shows a warning, and open returns CANCEL without building anything. The dialog area
 * holds a single EventpointCombinationEditComposite, given the manager's edit flag and limits
 * taken with this combination's own counts removed.
 */
package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointCountInfo;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.views.EventpointTypeColumnLabelProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This Dialog is used for editing a Break Event Combination Associated with a
 * Table Row Entry.
 *
 */
@SuppressWarnings("restriction")
public class EventpointBreakDialog extends Dialog {
	/**
	 * Null when the manager had no model; open checks this before any widget is created.
	 */
	private EventpointsModel activeModel;
	private boolean canEdit;
	/**
	 * Built by setEventpointCombination, which must run before open because configureShell and
	 * createDialogArea both read it.
	 */
	private EventpointCombination combiToEdit;
	/**
	 * Global counts taken once at construction, right after the model refreshed them.
	 */
	private EventpointCountInfo limitInfo;
	private EventCombinationSupportInfo globalSupportInfo;
	private IEventpointManager fEventpointManager;

	/**
	 * Create the dialog.
	 *
	 * @param parentShell
	 * @param eventpointManager
	 */
	public EventpointBreakDialog(Shell parentShell, IEventpointManager eventpointManager) {
		super(parentShell);
		this.fEventpointManager = eventpointManager;
		// The manager is used without a null check here, so callers must pass a non-null one.
		activeModel = fEventpointManager.getModel();
		// Application modal dialog with title and close button
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		// With no model the dialog stays without limits, and open() returns without showing
		// it.
		if (activeModel != null) {
			// Refreshing first makes the counts read on the next two lines reflect the model's
			// current state.
			activeModel.refreshEventpointCounts();
			limitInfo = activeModel.getGlobalCount();
			globalSupportInfo = activeModel.getGlobalSupportInfo();
		} else {
			MessageDialog.openWarning(getShell(),
					EventpointsMessages.EventpointTraceDialog_Messages_noActiveProjectTitle,
					EventpointsMessages.EventpointTraceDialog_Messages_noActiveProjectText);
			this.close();
		}
	}

	@Override
	public int open() {
		// Returning CANCEL here skips super.open, so no shell, title or dialog area is ever built.
		if (activeModel == null) {
			return CANCEL;
		}
		return super.open();
	}

	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(EventpointTypeColumnLabelProvider.getEventCombinationIcon(combiToEdit));
		shell.setText(EventpointsMessages.EventpointBreakDialog_titlePrefix + " "
				+ combiToEdit.getEventActionTypeDisplayString());
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The edit flag is read when the area is built, not at construction, so it reflects the
		// manager's state at open time.
		canEdit = fEventpointManager.isEditEnabled();

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		EventpointCombinationEditComposite eventpointCombinationEditComposite = new EventpointCombinationEditComposite(
				container, SWT.NONE, fEventpointManager);
		eventpointCombinationEditComposite.setCanEdit(canEdit);
		// The limits passed next are limitInfo with this combination's current counts subtracted,
		// so its own usage does not count against it.
		eventpointCombinationEditComposite.setEventpointCombination(combiToEdit);
		// Update remaining limits
		eventpointCombinationEditComposite.updateLimits(globalSupportInfo,
				limitInfo.subtractCurrentNum(combiToEdit.getCurrentCounts()));

		return container;
	}

	/**
	 * Create contents of the button bar.
	 *
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Height is fixed at 354 pixels; the width is whatever the shell's contents prefer at that
		// height.
		return getShell().computeSize(SWT.DEFAULT, 354);
	}

	public void setEventpointCombination(EventpointCombination toEdit) {
		// A new instance is made from the argument, so the dialog does not hold the caller's
		// object.
		this.combiToEdit = new EventpointCombination(toEdit);
	}

	public EventpointCombination getEventpointCombination() {
		return combiToEdit;
	}

	@Override
	public void okPressed() {
		// Only sets the OK return code and closes; the model is not changed here, and the caller
		// reads the result through getEventpointCombination.
		super.okPressed();

	}

}
