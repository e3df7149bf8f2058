package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * A abstract class which extends from {@link AbstractCurrentConsumptionAction} does find actions.
 *
 *
 */
public abstract class AbstractFindAction extends AbstractCurrentConsumptionAction {

  /**
   * constructor
   *
   * @param consCurrentView
   *                     It is one instance of current consumption monitor view's.
   *                     
   * @param actionDescription
   *                     Action description which have actionName and icon.
   */
  public AbstractFindAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
    super(consCurrentView, actionDescription);

  }

  /**
   * There is no action when running this action
   */
  @Override
  public void run() {

  }

  @Override
  public void stopState(boolean isUsingE2Emulator) {
    // Find actions are only usable after measurement stops, and only while markers are shown.
    setEnabled(!consCurrentView.isHideAllMarkersActionChecked());
  }

  @Override
  public void measuringState(boolean isUsingE2Emulator) {
    // Disabled in every state but STOP.
    setEnabled(false);
  }

  @Override
  public void startState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }

  @Override
  public void defaultState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }
}
