/*
 * Lets a single code-template node be dragged out of a common navigator view as template data. The
 * transfer type is fetched once, at class load, through TemplateUtilsAccessor. If that lookup
 * returns null, no transfer types are offered and every drag is refused. dragStart allows a drag
 * only for a one-element selection holding a template node, and setDragData then puts that node's
 * TemplatePersistenceData into the event.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;

import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.navigator.CommonDragAdapterAssistant;

public class DevAssistDragAdapterAssistant extends CommonDragAdapterAssistant {

	private static final Transfer TEMPLATES_TRANSFER = TemplateUtilsAccessor.getTemplatesTransfer();

	@Override
	public Transfer[] getSupportedTransferTypes() {
		if (TEMPLATES_TRANSFER != null) {
			return new Transfer[] { TEMPLATES_TRANSFER };
		}
		return new Transfer[] {};
	}

	@Override
	public void dragStart(DragSourceEvent anEvent, IStructuredSelection aSelection) {
		// In SWT, a doit of false cancels the drag, so an empty or multi-element selection, or a
		// non-template element, never starts one.
		anEvent.doit = getSupportedTransferTypes().length != 0 && getTemplateNode(aSelection) != null;
	}

	@Override
	public boolean setDragData(DragSourceEvent anEvent, IStructuredSelection aSelection) {
		ISynergyCodeTemplateNode node = getTemplateNode(aSelection);
		if (node != null && TEMPLATES_TRANSFER != null && TEMPLATES_TRANSFER.isSupportedType(anEvent.dataType)) {
			TemplatePersistenceData template = node
					.getAdapter(TemplatePersistenceData.class);
			// A node that does not adapt to TemplatePersistenceData yields false and leaves the
			// event data unset.
			if (template != null) {
				anEvent.data = new TemplatePersistenceData[] { template };
				return true;
			}
		}
		return false;
	}

	/**
	 * Null, empty and multi-element selections, and a single element of another type, all give
	 * null.
	 */
	private ISynergyCodeTemplateNode getTemplateNode(IStructuredSelection aSelection) {
		if (aSelection != null && aSelection.size() == 1
				&& aSelection.getFirstElement() instanceof ISynergyCodeTemplateNode) {
			return (ISynergyCodeTemplateNode) aSelection.getFirstElement();
		}
		return null;
	}
}
