/*
 * Callback that ValidatedTextControlDecorator calls after every validation, passing the decoration
 * and the Text control it checked.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Control;

public interface IDecoratorValidationCallback
{
	public void notifyDecoratorValidated(ControlDecoration decorator, Control control);
}
