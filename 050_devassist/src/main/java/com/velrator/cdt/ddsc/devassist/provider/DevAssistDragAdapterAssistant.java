/*
 * Lets the navigator drag a single selected code template node as JFace template data, using the
 * template transfer when it could be loaded and offering no transfer otherwise. The node's adapter
 * supplies the TemplatePersistenceData placed on the event.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;

import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.navigator.CommonDragAdapterAssistant;

/**
 * The DevAssistDragAdapterAssistant class provides DragSourceListener method
 * implementations.
 */
public class DevAssistDragAdapterAssistant extends CommonDragAdapterAssistant {

	//
	// Transfer for dragged code templates, null if not available.
	//
	private static final Transfer TEMPLATES_TRANSFER = TemplateUtilsAccessor.getTemplatesTransfer();

	@Override
	public Transfer[] getSupportedTransferTypes() {
		// Without a transfer, the empty array leaves this assistant with no drag format to offer.
		if (TEMPLATES_TRANSFER != null) {
			return new Transfer[] { TEMPLATES_TRANSFER };
		} else {
			return new Transfer[] {};
		}
	}

	@Override
	public void dragStart(DragSourceEvent event, IStructuredSelection selection) {
		// Start drag only if a transfer is available and the selected item is a code template.
		event.doit = getSupportedTransferTypes().length != 0 && getTemplateNode(selection) != null;
	}

	@Override
	public boolean setDragData(DragSourceEvent event, IStructuredSelection selection) {
		IDDSCCodeTemplateNode node = getTemplateNode(selection);
		// Also refuses when the requested data type is one the template transfer does not handle.
		if (node == null || TEMPLATES_TRANSFER == null || !TEMPLATES_TRANSFER.isSupportedType(event.dataType)) {
			return false;
		}
		// Adapting a CodeTemplateNode binds the template to the project and module before wrapping
		// it; null means there is nothing to drag.
		TemplatePersistenceData template = node.getAdapter(TemplatePersistenceData.class);
		if (template != null) {
			event.data = new TemplatePersistenceData[] { template };
			return true;
		}
		return false;
	}

	private IDDSCCodeTemplateNode getTemplateNode(IStructuredSelection selection) {
		// A multi-selection or any other node kind gives null, which cancels the drag in
		// dragStart.
		if (selection != null && selection.size() == 1 && selection.getFirstElement() instanceof IDDSCCodeTemplateNode) {
			return (IDDSCCodeTemplateNode) selection.getFirstElement();
		}
		return null;
	}
}
