package com.velrator.cdt.synergy.utility.wizards.ui.common;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Control;

/**An interface used to notify users of an instance of ControlDecoration that its visibility has changed because of text changing in the control. */
public interface IDecoratorValidationCallback {
	/** Call-back method which is called when the text in the added decorator&#39;s control has changed and it may have caused
	 * this decorator to be hidden or shown. */
	public void notifyDecoratorValidated(ControlDecoration decorator, Control attachToControl); 

}
