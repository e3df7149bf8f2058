/*
 * Lets the user pick the Natural number format for one selected diagram element, as a check-box
 * action bound to a GEF graphical viewer. Every query and the run step start from
 * getSingleSelectedEditPart, which yields a part only when exactly one edit part is selected, and
 * whose model must implement INumberFormatSupport. isEnabled and isChecked are worked out again on
 * every call from the current selection, and run writes the format straight into the model.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.INumberFormatSupport;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class SetNumberFormatNaturalAction extends Action {

	/**
	 * Passed to setId as the action id, so contributions and action registries can find the action
	 * by this string.
	 */
	public static final String SET_NUMBERFORMAT_NATURAL_ACTION = "NumberFormatNatural"; //$NON-NLS-1$
	public static final String REQ_SET_NUMBERFORMAT_NATURAL_ACTION = "NumberFormatNatural"; //$NON-NLS-1$

	/**
	 * Represents GraphicalViewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * constructs new SetNumberFormatNaturalAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public SetNumberFormatNaturalAction(GraphicalViewer graphicalViewer) {
		// AS_CHECK_BOX makes the menu item show a check mark, driven by isChecked.
		super(Messages.SetNumberFormatNaturalAction_Title, IAction.AS_CHECK_BOX);

		this.graphicalViewer = graphicalViewer;
		
		setId(SET_NUMBERFORMAT_NATURAL_ACTION);

		request = new Request(REQ_SET_NUMBERFORMAT_NATURAL_ACTION);
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// An empty or multiple selection gives null here and so disables the action; otherwise
		// only the model's canSetNumberFormat decides.
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			// The cast assumes a selected child part carries a VEModelChildElement model; any
			// other model type raises ClassCastException.
			VEModelChildElement model = (VEModelChildElement) selectedEditPart.getModel();
			if (model != null && model instanceof INumberFormatSupport) {
				INumberFormatSupport numberFormatSupport = (INumberFormatSupport)model;
				if (numberFormatSupport.canSetNumberFormat()) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * returns true when it is checked. if false then action should display
	 * checked == false.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isChecked() {
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			VEModelChildElement model = (VEModelChildElement) selectedEditPart.getModel();
			if (model != null && model instanceof INumberFormatSupport) {
				INumberFormatSupport numberFormatSupport = (INumberFormatSupport)model;
				if (numberFormatSupport.canSetNumberFormat()) {
					// Checked only when the stored required format is exactly Natural; each format
					// action compares against its own constant, so only the matching one is
					// checked.
					return numberFormatSupport.getRequiredNumberFormat() == eNumberFormat.Natural;
				}
			}
		}
		return false;
		
	}

	/**
	 * sets the natural number format on the selected element.
	 */
	@Override
	public void run() {
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			VEModelChildElement model = (VEModelChildElement) selectedEditPart.getModel();
			// Unlike isEnabled, run also requires isSupportingExpressions; when that is false the
			// click changes nothing and shows no message.
			if (model != null && model.isSupportingExpressions() && model instanceof INumberFormatSupport) {
				(((INumberFormatSupport)model)).setRequiredNumberFormat(eNumberFormat.Natural);
			}
		}

	}

	/**
	 * Returns null for no selection or for two or more selected parts, so selecting two elements
	 * yields null. A lone selected part that is not a VEChildEditPart makes the cast throw
	 * ClassCastException.
	 */
	public VEChildEditPart getSingleSelectedEditPart() {
		VEChildEditPart veChildEditPart = null;
		
		// GEF returns the selection as a raw List, hence the unchecked suppression.
		@SuppressWarnings("unchecked")
		List<EditPart> selEditParts = graphicalViewer.getSelectedEditParts();
		if (selEditParts != null && selEditParts.size() == 1) {
			veChildEditPart = (VEChildEditPart)selEditParts.get(0);
		}
		
		return veChildEditPart;
	}

}
