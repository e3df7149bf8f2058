/*
 * Adapts the inherited C-editor register hover to the IO register hover interface. Its control
 * creator is built around this instance, and each info request turns a data-model context plus
 * module, register and bit names into a hover input through the factory.
 */
package com.velrator.cdt.debug.ioview.dsf.internal.ui.smartmanual;

import com.velrator.cdt.debug.ioview.dsf.ui.IIoRegisterHover;
import com.velrator.tools.smartmanual.integration.editor.hovers.IoViewSmartManualIoRegisterHoverInputFactory;
import com.velrator.tools.smartmanual.integration.editor.hovers.SmartManualIoRegisterCEditorHover;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.jface.text.IInformationControlCreator;

public class SmartManualIoRegisterHover extends SmartManualIoRegisterCEditorHover implements IIoRegisterHover {

	@Override
	public IInformationControlCreator getHoverControlCreator() {

		return new SmartManualIoRegisterCEditorHover.HoverControlCreator(this);

	}

	@Override
	public Object getHoverInfo(IDMContext dmContext, String module, String register, String bit) {
		// The input is stored in the inherited field as well as returned, so the instance keeps
		// the input of the latest request.
		hoverInputObject = IoViewSmartManualIoRegisterHoverInputFactory.create(dmContext, module, register, bit);

		return hoverInputObject;

	}

}
