package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

/**
 * A class dedicated for actions to clear current measured data.
 *
 * 
 *
 */
public class ClearCurrentDataAction extends Action {

  private ConsCurrentView parentView;

  /**
   * constructor
   * @param view
   *                     It is one instance of current consumption monitor view's.
   */
  public ClearCurrentDataAction(ConsCurrentView view) {
    super();
    // Set text for action
    setText(LocalMessage.Toolbar_ClearCurrentData_Action);
    setToolTipText(LocalMessage.Toolbar_ClearCurrentData_Action);
    setImageDescriptor(ConsCurrentView.getImageDescriptor("icons/clear.gif"));
    // Enable action
    setEnabled(true);

    // Stored last; run() needs it set before the action is invoked.
    parentView = view;
  }

  /**
   * When run action, clear current measured data.
   */
  @Override
  public void run() {
    // Clears only measured data, unlike the action that clears loaded file data.
    parentView.clearMeasuredData();
  }

}
