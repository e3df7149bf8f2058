package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.QEUpdateManager;

import org.eclipse.jface.action.Action;

/**
 * A class does the "check website" action, which opens the update information of current consumption monitor.
 *
 * 
 *
 */
public class CheckWebsiteAction extends Action {

  /**
   * constructor
   */
  public CheckWebsiteAction() {
    // Always enabled because it does not depend on the view's measurement state.
    super();
    // Set text for action
    setText(LocalMessage.toolbarCheckWebsiteAction);
    // Enable action
    setEnabled(true);
  }

  /**
   * When run action, open the update information of current consumption monitor
   */
  @Override
  public void run() {
    // Passes this plugin's id and the running bundle version, with an empty third argument.
    QEUpdateManager.getInstance()
                   .openUpdateInformation("com.velrator.cdt.debug.consumptioncurrent",
                                          Activator.getDefault().getBundle().getVersion().toString(),
                                          "");
  }

}
