package com.velrator.cdt.debug.consumptioncurrent.actions;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A class dedicated for all consumption current actions to keep actions description.
 *
 *
 */
public class ActionDescription {

  /**
   * Mutable; changes after an action is built do not reach that action, since its text and image
   * are copied in the constructor.
   */
  private String actionName;

  private ImageDescriptor imageDescriptor;

  /**
   * constructor
   *
   * @param actionName
   *                     It is a name of action.
   *                     
   * @param imageDescriptor
   *                     It is one icon of current action.
   */
  public ActionDescription(String actionName, ImageDescriptor imageDescriptor) {
    // Either value may be null; the action constructor passes them to setText and
    // setImageDescriptor as given.
    this.actionName = actionName;
    this.imageDescriptor = imageDescriptor;
  }

  /**
   * @return action name
   */
  public String getActionName() {
    return actionName;
  }

  /**
   * Set action name
   * 
   * @param actionName
   *               It is a name of action
   */
  public void setActionName(String actionName) {
    this.actionName = actionName;
  }

  /**
   * @return icon of action
   */
  public ImageDescriptor getImageDescriptor() {
    return imageDescriptor;
  }

  /**
   * Set icon for action
   * 
   * @param imageDescriptor
   *               It is an icon of action
   */
  public void setImageDescriptor(ImageDescriptor imageDescriptor) {
    this.imageDescriptor = imageDescriptor;
  }

}
