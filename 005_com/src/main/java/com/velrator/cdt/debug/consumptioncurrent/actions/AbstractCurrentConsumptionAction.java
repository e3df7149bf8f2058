package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

/**
 * A abstract class does the common functions of all current consumption actions.
 *
 *
 */
public abstract class AbstractCurrentConsumptionAction extends Action implements ICurrentConsumptionAction {

  /**
   * Set once by the constructor; subclasses call into it from their state handlers and run(), so
   * it must not be null when those run.
   */
  protected ConsCurrentView consCurrentView;

  /**
   * constructor
   *
   * @param consCurrentView
   *                     It is one instance of current consumption monitor view's.
   * @param actionDescription
   *                     Action description which have actionName and icon.
   * 
   */
  public AbstractCurrentConsumptionAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
    this.consCurrentView = consCurrentView;

    // A null description is allowed and leaves the action with no text and no image.
    if (actionDescription != null) {
      setText(actionDescription.getActionName());
      setImageDescriptor(actionDescription.getImageDescriptor());
    }
  }

  /**
   * This method is called to update all actions status based on the action's state 
   */
  @Override
  public void updateStatus(CurrentConsumptionState state, boolean isUsingE2Emulator) {
    // Each state maps to one hook; a subclass decides its own enablement from the state and the
    // emulator flag.
    switch (state) {
    case DEFAULT:
      defaultState(isUsingE2Emulator);
      break;
    case START:
      startState(isUsingE2Emulator);
      break;
    case MEASURING:
      measuringState(isUsingE2Emulator);
      break;
    case STOP:
      stopState(isUsingE2Emulator);
      break;
    // No constant reaches this branch today; a new state added to the enum is silently ignored
    // here until handled.
    default:
      break;
    }
  }

  protected abstract void defaultState(boolean isUsingE2Emulator);

  protected abstract void startState(boolean isUsingE2Emulator);

  protected abstract void measuringState(boolean isUsingE2Emulator);

  protected abstract void stopState(boolean isUsingE2Emulator);
}
