/*
 * Modal dialog with three tabs, Start, Stop and Record, each editing its own instance of the
 * matching trace combination from the model; OK writes all three back through setTraceEventpoints.
 * The constructor builds those instances, refreshes the model's counts and stores baseInfo, the
 * global counts with all three combinations' current counts removed. getUpdatedLimitInfo adds back
 * the counts of each combination without its own pool, and do_TableFolderSelection then gives each
 * tab that result minus its own combination's counts. It runs once when the tabs are built and
 * again on every tab switch. If there is no manager or model, it warns, and open returns CANCEL.
 */
package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointCountInfo;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This Dialog is used for editing Trace Combinations (start, stop and record)
 *
 */
@SuppressWarnings("restriction")
public class EventpointTraceDialog extends Dialog {
	private CTabFolder tabFolder;
	private EventpointCombinationEditComposite traceStartEditComp;
	private EventpointCombinationEditComposite traceStopEditComp;
	private EventpointCombinationEditComposite traceRecordEditComp;
	/**
	 * Own instances built from the model's trace combinations; the model's originals are replaced
	 * only when OK is pressed.
	 */
	private EventpointCombination traceStartCombo;
	private EventpointCombination traceStopCombo;
	private EventpointCombination traceRecordCombo;
	private EventpointsModel activeModel;
	private boolean canEdit;
	/**
	 * Global counts minus the Start, Stop and Record counts read at construction, and the starting
	 * point for every limit shown in the tabs.
	 */
	private EventpointCountInfo baseInfo;
	private EventCombinationSupportInfo globalSupportInfo;
	private IEventpointManager fEventpointManager;

	/**
	 * Create the dialog.
	 *
	 * @param parentShell
	 * @param eventpointManager
	 */
	public EventpointTraceDialog(Shell parentShell, IEventpointManager eventpointManager) {
		super(parentShell);
		fEventpointManager = eventpointManager;
		// A null manager leaves activeModel null, so the dialog takes the same warning path as a
		// manager without a model.
		if (eventpointManager != null) {
			activeModel = eventpointManager.getModel();
		}
		// Application modal dialog with title and close button
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		if (activeModel != null) {
			// If edit is turned off, these events will be read-only
			// create three combinations
			// Trace Start
			if (activeModel.getTraceStartEventsCombo() != null) {
				traceStartCombo = new EventpointCombination(activeModel.getTraceStartEventsCombo());
			} else {
				traceStartCombo = null;
			}

			// Trace Stop
			if (activeModel.getTraceStopEventsCombo() != null) {
				traceStopCombo = new EventpointCombination(activeModel.getTraceStopEventsCombo());
			} else {
				traceStopCombo = null;
			}

			// Trace Record
			if (activeModel.getTraceRecordEventsCombo() != null) {
				traceRecordCombo = new EventpointCombination(activeModel.getTraceRecordEventsCombo());
			} else {
				traceRecordCombo = null;
			}

			// Do not include itself in calculations
			activeModel.refreshEventpointCounts();
			// Counts are read only after the refresh above, so baseInfo reflects the model's state
			// when the dialog is made.
			EventpointCountInfo limitInfo = activeModel.getGlobalCount();
			globalSupportInfo = activeModel.getGlobalSupportInfo();
			// Example: global usage 10, with Start 2, Stop 3 and Record 1, gives a baseInfo of 4.
			baseInfo = limitInfo.subtractCurrentNum(traceStartCombo.getCurrentCounts())
					.subtractCurrentNum(traceStopCombo.getCurrentCounts())
					.subtractCurrentNum(traceRecordCombo.getCurrentCounts());
		} else {
			// Warn and then close
			MessageDialog.openWarning(getShell(),
					EventpointsMessages.EventpointTraceDialog_Messages_noActiveProjectTitle,
					EventpointsMessages.EventpointTraceDialog_Messages_noActiveProjectText);
			this.close();
		}
	}

	@Override
	public int open() {
		if (activeModel == null) {
			return CANCEL;
		}
		return super.open();
	}

	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(EventpointsMessages.EventpointTraceDialog_shell_text);
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Reached only after open found a non-null model, which requires a non-null manager, so no
		// null check is needed here.
		canEdit = fEventpointManager.isEditEnabled();

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite compositeMainArea = new Composite(container, SWT.NONE);
		compositeMainArea.setLayout(new FillLayout(SWT.HORIZONTAL));

		tabFolder = new CTabFolder(compositeMainArea, SWT.NONE);
		tabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Limits are recomputed from the combinations' counts as they stand when the tab
				// is switched, so every tab sees figures read at that moment.
				do_TableFolderSelection();
				Object selectedEditComp = ((CTabItem) e.item).getControl();
				// The selected tab's control is the edit composite whose table takes the focus.
				if (selectedEditComp instanceof EventpointCombinationEditComposite) {
					((EventpointCombinationEditComposite) selectedEditComp).setFocusTableEventBreak();
				}
			}

		});

		// The Tabs
		CTabItem tbtmStart = new CTabItem(tabFolder, SWT.NONE);
		// Icons are loaded from the plugin's bundle through the WindowBuilder ResourceManager.
		tbtmStart.setImage(
				ResourceManager.getPluginImage("com.velrator.cdt.debug.eventpoints", "icons/start_tracing_obj.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		tbtmStart.setText(EventpointsMessages.EventpointTraceDialog_tbtmStart_text);

		// Each composite is the control of its tab, which is why the selection listener can reach
		// it through CTabItem.getControl.
		traceStartEditComp = new EventpointCombinationEditComposite(tabFolder, SWT.NONE, fEventpointManager);
		tbtmStart.setControl(traceStartEditComp);
		traceStartEditComp.setCanEdit(canEdit);
		traceStartEditComp.setEventpointCombination(traceStartCombo);

		CTabItem tbtmStop = new CTabItem(tabFolder, SWT.NONE);
		tbtmStop.setImage(
				ResourceManager.getPluginImage("com.velrator.cdt.debug.eventpoints", "icons/stop_tracing_obj.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		tbtmStop.setText(EventpointsMessages.EventpointTraceDialog_tbtmStop_text);

		traceStopEditComp = new EventpointCombinationEditComposite(tabFolder, SWT.NONE, fEventpointManager);
		tbtmStop.setControl(traceStopEditComp);
		traceStopEditComp.setCanEdit(canEdit);
		traceStopEditComp.setEventpointCombination(traceStopCombo);

		CTabItem tbtmRecord = new CTabItem(tabFolder, SWT.NONE);
		tbtmRecord.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.eventpoints", "icons/trep_obj.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		tbtmRecord.setText(EventpointsMessages.EventpointTraceDialog_tbtmRecord_text);

		traceRecordEditComp = new EventpointCombinationEditComposite(tabFolder, SWT.NONE, fEventpointManager);
		tbtmRecord.setControl(traceRecordEditComp);
		traceRecordEditComp.setCanEdit(canEdit);
		traceRecordEditComp.setEventpointCombination(traceRecordCombo);

		// No selection event fires while the tabs are being built, so the initial limits are
		// pushed here, after all three composites exist.
		do_TableFolderSelection();
		traceStartEditComp.setFocusTableEventBreak();

		return container;
	}

	/**
	 * @return Base limits with the current Start/Stop/Record counts added back
	 *         for combinations that do not have their own pool
	 */
	private EventpointCountInfo getUpdatedLimitInfo() {
		// Continuing the example, if Start and Stop have no own pool but Record does, the result
		// is 4 + 2 + 3 = 9.
		EventpointCountInfo count = baseInfo;
		if (!traceStartCombo.hasOwnPool()) {
			count = count.addCurrentNums(traceStartCombo.getCurrentCounts());
		}
		if (!traceStopCombo.hasOwnPool()) {
			count = count.addCurrentNums(traceStopCombo.getCurrentCounts());
		}
		if (!traceRecordCombo.hasOwnPool()) {
			count = count.addCurrentNums(traceRecordCombo.getCurrentCounts());
		}
		return count;
	}

	/**
	 * Updates the remaining limits shown in the Start, Stop and Record tabs
	 */
	protected void do_TableFolderSelection() {
		// With those figures the Start tab gets 9 - 2 = 7, Stop gets 9 - 3 = 6 and Record gets 9 -
		// 1 = 8.
		EventpointCountInfo currentLimits = getUpdatedLimitInfo();
		// All three composites are created together in createDialogArea, so checking one of them
		// is enough; before they exist, this method does nothing.
		if (traceStartEditComp != null) {
			traceStartEditComp.updateLimits(globalSupportInfo,
					currentLimits.subtractCurrentNum(traceStartCombo.getCurrentCounts()));
			traceStopEditComp.updateLimits(globalSupportInfo,
					currentLimits.subtractCurrentNum(traceStopCombo.getCurrentCounts()));
			traceRecordEditComp.updateLimits(globalSupportInfo,
					currentLimits.subtractCurrentNum(traceRecordCombo.getCurrentCounts()));
		}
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
		// Height is fixed at 354 pixels; the width follows the preferred size of the tab contents.
		return getShell().computeSize(SWT.DEFAULT, 354);
	}

	@Override
	public void okPressed() {
		// All three instances are handed to the model in one call before the dialog closes with
		// OK; Cancel leaves the model's combinations as they were.
		activeModel.setTraceEventpoints(traceStartCombo, traceStopCombo, traceRecordCombo);
		super.okPressed();
	}

}
