/*
 * Callback through which code is told that a control's field decoration has been validated, given
 * both the decoration and its control.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Control;

public interface IDecoratorValidationCallback {

    /**
     * @param decorator
     * @param control
     */
    void notifyDecoratorValidated(ControlDecoration decorator, Control control);

}
