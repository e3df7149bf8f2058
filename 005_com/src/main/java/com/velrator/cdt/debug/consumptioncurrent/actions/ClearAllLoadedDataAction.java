package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

/**
 * A class dedicated for actions to clear all loaded data.
 *
 *
 */
public class ClearAllLoadedDataAction extends Action {
  /**
   * Not tied to measurement state; always delegates clearing to the owning view.
   */
  private ConsCurrentView parrentView;

  /**
   * constructor
   * @param view
   *                     It is one instance of current consumption monitor view's.
   */
  public ClearAllLoadedDataAction(ConsCurrentView view) {
    super();
    // Set text for action
    setText(LocalMessage.Toolbar_ClearAllLoadedData_Action);
    setToolTipText(LocalMessage.Toolbar_ClearAllLoadedData_Action);
    // Icon path is resolved relative to this plugin through the view helper.
    setImageDescriptor(ConsCurrentView.getImageDescriptor("icons/clear_all.gif"));
    parrentView = view;
  }

  /**
   * When run action, clear all loaded data.
   */
  @Override
  public void run() {
    parrentView.clearAllLoadedFileData();
  }
}
