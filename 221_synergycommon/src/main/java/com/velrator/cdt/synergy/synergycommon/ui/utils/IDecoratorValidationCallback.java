package com.velrator.cdt.synergy.synergycommon.ui.utils;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Control;

/**
 * IDecoratorValidationCallback is used as an interface for a callback to
 * indicate a field that has been validated.
 * <p>
 * This callback is used by the {@link ValidatedTextControlDecorator} to
 * notify of any visibility change occurring after validating the
 * field. Clients can catch events to update visuals, or incorporate the field
 * into a larger validation task.
 * 
 */
public interface IDecoratorValidationCallback {
  /**
   * Notifies the listener that the specified field has been validated
   * and its visibilty is updated. If the decorator is hidden, then
   * the validation is for a valid input, else invalid. A reference to
   * the field's decorator and field object are also provided.
   * @param decorator reference of the field's decorator
   * @param field reference of the field
   */
  public void notifyDecoratorValidated(ControlDecoration decorator,
      Control field);
}
