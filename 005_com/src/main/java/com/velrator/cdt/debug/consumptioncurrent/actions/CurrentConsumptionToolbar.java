/*
 * Builds the graph view's toolbar actions, all bound to one ConsCurrentView, and keeps them both
 * in named fields and in one list. A caller constructs the object and then calls
 * addCurrentConsumptionBar to lay the actions out on a toolbar manager in grouped order. The
 * find-condition combo has no SWT control until the toolbar manager later asks the contribution to
 * create it. After that, updateCurrentConsumptionAction pushes a view state to every action in the
 * list. setEnabled and hideAllFindButtons force enablement of the data-dependent subsets directly,
 * and runPreparingAndMeasuring forwards to one of the two start actions.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionResource;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;

/**
 * This class is used to create the tool bar of the graph view in the Power Consumption Monitor view.
 * 
 *
 */
public class CurrentConsumptionToolbar {
	/**
	 * Holds all 17 actions in creation order, which is the order updateCurrentConsumptionAction
	 * visits them; the on-screen order is set separately in addCurrentConsumptionBar.
	 */
	private List<ICurrentConsumptionAction> currentConsumptionActions = new ArrayList<ICurrentConsumptionAction>();
	private ICurrentConsumptionAction acquitisionSettingAction;
	private ICurrentConsumptionAction triggerAction;
	private ICurrentConsumptionAction moveMarkerAAction;
	private ICurrentConsumptionAction moveMarkerBAction;
	private ICurrentConsumptionAction moveTheCursorCurrentAction;
	private ICurrentConsumptionAction hideAllMarkersAction;
	/**
	 * The only member that is not an IAction: it holds a FindConditionContributionAction, a
	 * ControlContribution, so it is cast to ControlContribution when added to the toolbar and to
	 * FindConditionContributionAction in its getter.
	 */
	private ICurrentConsumptionAction cbFindConditionContribution;
	private ICurrentConsumptionAction findFirstAction;
	private ICurrentConsumptionAction findPreviousAction;
	private ICurrentConsumptionAction findAction;
	private ICurrentConsumptionAction findNextAction;
	private ICurrentConsumptionAction findLastAction;
	private ICurrentConsumptionAction synchronizeSourceViewAction;
	private ICurrentConsumptionAction showMonitorPointsTableAction;
	private ICurrentConsumptionAction startMeasurementAction;
	private ICurrentConsumptionAction startMeasurementWithoutRebuildAction;
	private ICurrentConsumptionAction suspendAction;

	/**
	 * Every action is created against the same view and paired with an ActionDescription of
	 * message text and icon, except the find-condition contribution, which takes only the message,
	 * used as its contribution id.
	 */
	public CurrentConsumptionToolbar(ConsCurrentView consCurrentView) {
		// start measurement
		startMeasurementAction = new StartMeasurementAction(consCurrentView,
				new ActionDescription(LocalMessage.currentConsumptionToolbarStartMeasurement,
						CurrentConsumptionResource.START_MEASUREMENT_ICON));
		currentConsumptionActions.add(startMeasurementAction);

		// start measurement without rebuild
		startMeasurementWithoutRebuildAction = new StartMeasurementWithoutRebuildAction(consCurrentView,
				new ActionDescription(LocalMessage.currentConsumptionToolbarStartMeasurementWithoutRebuild,
						CurrentConsumptionResource.START_MEAUREMENT_WITHOUT_REBUILD_ICON));
		currentConsumptionActions.add(startMeasurementWithoutRebuildAction);

		// suspend
		suspendAction = new SuspendAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarSuspend, CurrentConsumptionResource.SUSPEND_ICON));
		currentConsumptionActions.add(suspendAction);

		// Acquisition Setting Button
		acquitisionSettingAction = new AcquisitionSettingAction(
				consCurrentView,
				new ActionDescription(LocalMessage.currentConsumptionToolbarAcquisitionSetting,
						CurrentConsumptionResource.ACQUISITION_SETTING_ICON
						));
		currentConsumptionActions.add(acquitisionSettingAction);

		// Trigger Button
		triggerAction = new TriggerAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarTrigger,
				CurrentConsumptionResource.TRIGGER_ICON));
		currentConsumptionActions.add(triggerAction);

		// Move Marker A button
		moveMarkerAAction = new MoveMarkerAAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarMoveMarkerAHere,
				CurrentConsumptionResource.MOVE_MARKER_A_ICON));
		currentConsumptionActions.add(moveMarkerAAction);

		// Move Marker B button
		moveMarkerBAction = new MoveMarkerBAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarMoveMarkerBHere,
				CurrentConsumptionResource.MOVE_MARKER_B_ICON));
		currentConsumptionActions.add(moveMarkerBAction);

		// Move the Cursor button
		moveTheCursorCurrentAction = new MoveTheCursorAction(
				consCurrentView,
				new ActionDescription(LocalMessage.currentConsumptionToolbarMoveTheCursorHere,
						CurrentConsumptionResource.MOVE_THE_CURSOR_ICON));
		currentConsumptionActions.add(moveTheCursorCurrentAction);
		
		// Find condition
		cbFindConditionContribution = new FindConditionContributionAction(consCurrentView, LocalMessage.currentConsumptionToolbarFindCondition);
		currentConsumptionActions.add(cbFindConditionContribution);

		// Find first
		findFirstAction = new FindFirstAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarFindFirst,
				CurrentConsumptionResource.FIND_FIRST_ICON));
		currentConsumptionActions.add(findFirstAction);
		
		// Find previous
		findPreviousAction = new FindPreviousAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarFindPrevious,
				CurrentConsumptionResource.FIND_PREVIOUS_ICON));
		currentConsumptionActions.add(findPreviousAction);
		
		// Find next
		findNextAction = new FindNextAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarFindNext,
				CurrentConsumptionResource.FIND_NEXT_ICON));
		currentConsumptionActions.add(findNextAction);
		
		// Find last
		findLastAction = new FindLastAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarFindLast,
				CurrentConsumptionResource.FIND_LAST_ICON));
		currentConsumptionActions.add(findLastAction);
		
		// Find button
		findAction = new FindAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarFind,
				CurrentConsumptionResource.FIND_ICON));
		currentConsumptionActions.add(findAction);

		// Hide All Markers button
		hideAllMarkersAction = new HideAllMarkersAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarHideAllMarkers,
				CurrentConsumptionResource.HIDE_ALL_MARKERS_ICON));
		currentConsumptionActions.add(hideAllMarkersAction);
		
		// Show monitor points table button.
		showMonitorPointsTableAction = new ShowMonitorPointsTableAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarShowMonitorPointsTable,
				CurrentConsumptionResource.SHOW_MONITOR_POINTS_ICON));
		currentConsumptionActions.add(showMonitorPointsTableAction);

		// Synchronize Source View button
		synchronizeSourceViewAction = new SynchronizeSourceViewAction(consCurrentView, new ActionDescription(
				LocalMessage.currentConsumptionToolbarSynchronizeSourceView,
				CurrentConsumptionResource.SYNCHRONIZE_SOURCE_VIEW_ICON));
		currentConsumptionActions.add(synchronizeSourceViewAction);
	}

	/**
	 * This method is used to add action button to the tool bar in the main window.
	 * 
	 * @param toolBarManager The {@link IToolBarManager} to manage the tool bar in the main Window.
	 */
	public void addCurrentConsumptionBar(IToolBarManager toolBarManager) {
		// Each cast requires the stored object to implement IAction; any that does not would throw
		// ClassCastException here.
		toolBarManager.add((IAction) startMeasurementAction);
		toolBarManager.add((IAction) startMeasurementWithoutRebuildAction);
		toolBarManager.add((IAction) suspendAction);
		// Separators split the bar into groups: measurement control, acquisition and trigger,
		// markers and cursor, find controls, source synchronization, and the monitor points table,
		// with a trailing separator at the end.
		toolBarManager.add(new Separator());
		toolBarManager.add((IAction) acquitisionSettingAction);
		toolBarManager.add((IAction) triggerAction);
		toolBarManager.add(new Separator());
		toolBarManager.add((IAction) moveMarkerAAction);
		toolBarManager.add((IAction) moveMarkerBAction);
		toolBarManager.add((IAction) moveTheCursorCurrentAction);
		toolBarManager.add((IAction) hideAllMarkersAction);
		toolBarManager.add(new Separator());
		toolBarManager.add((IAction) findFirstAction);
		toolBarManager.add((IAction) findPreviousAction);
		toolBarManager.add((IAction) findNextAction);
		toolBarManager.add((IAction) findLastAction);
		// The condition combo sits between the find-last and find buttons, so the direction
		// buttons come before it and the dialog button after it.
		toolBarManager.add((ControlContribution) cbFindConditionContribution);
		toolBarManager.add((IAction) findAction);
		toolBarManager.add(new Separator());
		toolBarManager.add((IAction) synchronizeSourceViewAction);
		toolBarManager.add(new Separator());
		toolBarManager.add((IAction) showMonitorPointsTableAction);
		toolBarManager.add(new Separator());
	}

	/**
	 * This method is used to update tool bar as the status of current consumption tool bar.
	 * @param state The current state of current consumption tool bar.
	 * @param isUsingE2Emulator {@code true} when using the E2 emulator; {@code false} for the simulator.
	 */
	public void updateCurrentConsumptionAction(CurrentConsumptionState state, boolean isUsingE2Emulator) {
		// Each action maps the state to its own enablement; for example FindAction is disabled in
		// DEFAULT, START and MEASURING, and in STOP is enabled unless hide-all-markers is checked,
		// also realigning the threshold lines.
		for (ICurrentConsumptionAction currentConsumptionAction : currentConsumptionActions) {
			currentConsumptionAction.updateStatus(state, isUsingE2Emulator);
		}
	}

	/**
	 * This enable Tool Bar items which require to have measurement data.
	 * @param isEnabled {@code true} to enable; {@code false} to disable.
	 */
	public void setEnabled(boolean isEnabled) {
		// Only the cursor, marker and find controls are touched; start, suspend, acquisition,
		// trigger, hide-all-markers, synchronize and monitor-table actions keep whatever the last
		// state update gave them. The values set here last until the next
		// updateCurrentConsumptionAction call overrides them.
		moveTheCursorCurrentAction.setEnabled(isEnabled);
		moveMarkerAAction.setEnabled(isEnabled);
		moveMarkerBAction.setEnabled(isEnabled);
		findAction.setEnabled(isEnabled);
		findFirstAction.setEnabled(isEnabled);
		findPreviousAction.setEnabled(isEnabled);
		findNextAction.setEnabled(isEnabled);
		findLastAction.setEnabled(isEnabled);
		cbFindConditionContribution.setEnabled(isEnabled);
	}

	/**
	 * The hide-all-markers action is returned as an IAction, so the cast relies on that object
	 * implementing IAction.
	 */
	public IAction getHideAllMarkersAction() {
		return (IAction) hideAllMarkersAction;
	}

	public FindConditionContributionAction getFindConditionContributionAction() {
		return (FindConditionContributionAction) cbFindConditionContribution;
	}

	/**
	 * Nothing is removed from the toolbar: passing true disables the five find buttons and the
	 * condition combo, and passing false enables them, leaving marker and cursor actions
	 * unchanged.
	 */
	public void hideAllFindButtons(boolean isHideAllFindButtons) {
		findAction.setEnabled(!isHideAllFindButtons);
		findFirstAction.setEnabled(!isHideAllFindButtons);
		findPreviousAction.setEnabled(!isHideAllFindButtons);
		findNextAction.setEnabled(!isHideAllFindButtons);
		findLastAction.setEnabled(!isHideAllFindButtons);
		cbFindConditionContribution.setEnabled(!isHideAllFindButtons);
	}

	public IAction getshowMonitorPointsTableAction() {
		return (IAction) showMonitorPointsTableAction;
	}

	/**
	 * This method runs the preparing and measuring job.
	 * 
	 * @param measuringType The type of measuring with or without re-build.
	 */
	public void runPreparingAndMeasuring(AbstractStartMeasurementAction.MeasuringType measuringType) {
		// A null measuringType makes the switch throw NullPointerException, and any other constant
		// falls to the empty default. Each cast relies on the concrete class the constructor
		// stored in that field.
		switch (measuringType) {
		case WITH_BUILD:
			((StartMeasurementAction) startMeasurementAction).runPreparingAndMeasuring();
			break;
		case WITHOUT_BUILD:
			((StartMeasurementWithoutRebuildAction) startMeasurementWithoutRebuildAction).runPreparingAndMeasuring();
			break;
		default:
			break;
		}
	}
}
