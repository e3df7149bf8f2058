/* Stand-in for the maker's Smart Manual integration (com.velrator.tools.smartmanual.integration.editor.hovers): the hover that shows the Smart Manual documentation of an IO register; here it shows its input as text. Only the members that are called. */
package com.velrator.tools.smartmanual.integration.editor.hovers;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

public class SmartManualIoRegisterCEditorHover {

	/** The input last computed for the hover. */
	protected Object hoverInputObject;

	/** Creates the controls that show the hover's input. */
	public static class HoverControlCreator implements IInformationControlCreator {

		private final SmartManualIoRegisterCEditorHover fHover;

		public HoverControlCreator(SmartManualIoRegisterCEditorHover hover) {
			fHover = hover;
		}

		@Override
		public IInformationControl createInformationControl(Shell parent) {
			DefaultInformationControl control = new DefaultInformationControl(parent, true);
			if (fHover.hoverInputObject != null) {
				control.setInformation(fHover.hoverInputObject.toString());
			}
			return control;
		}
	}
}
