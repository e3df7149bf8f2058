package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.dialogs.AcquisitionSettingDialog;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * A class dedicated for actions to do acquisition setting process.
 *
 */
public class AcquisitionSettingAction extends AbstractCurrentConsumptionAction {

  /**
   * constructor
   *
   * @param consCurrentView
   *                     It is one instance of current consumption monitor view's.
   *                     
   * @param actionDescription
   *                     Action description which have actionName and icon.
   * 
   */
  public AcquisitionSettingAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
    super(consCurrentView, actionDescription);
  }

  /**
   * To open acquisition setting dialog for user to choose related options
   */
  public void run() {
    AcquisitionSettingDialog acquisitionSettingDialog =
        new AcquisitionSettingDialog(consCurrentView.getChart().getShell());
    acquisitionSettingDialog.open();
  }

  @Override
  public void stopState(boolean isUsingE2Emulator) {
    // After stopping, settings are only available with the E2 emulator.
    setEnabled(isUsingE2Emulator);
  }

  @Override
  public void measuringState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }

  @Override
  public void startState(boolean isUsingE2Emulator) {
    // At start the view must also report support; otherwise the dialog stays unavailable.
    setEnabled(isUsingE2Emulator && consCurrentView.isSupported());
  }

  @Override
  public void defaultState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }

}
