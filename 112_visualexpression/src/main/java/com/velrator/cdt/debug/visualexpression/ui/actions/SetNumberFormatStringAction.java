/*
 * Lets the user show one selected diagram element in the String number format, as a check-box
 * action on a GEF graphical viewer. Enablement, check state and execution each start by asking
 * getSingleSelectedEditPart for the one selected part, whose model must implement
 * INumberFormatSupport. The state is read fresh from the selection and model on every call, and
 * run stores the chosen format in the model.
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

public class SetNumberFormatStringAction extends Action {

	/**
	 * Used by setId as the action's identifier.
	 */
	public static final String SET_NUMBERFORMAT_STRING_ACTION = "NumberFormatString"; //$NON-NLS-1$
	public static final String REQ_SET_NUMBERFORMAT_STRING_ACTION = "NumberFormatString"; //$NON-NLS-1$

	/**
	 * Represents GraphicalViewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * constructs new SetNumberFormatStringAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public SetNumberFormatStringAction(GraphicalViewer graphicalViewer) {
		// Check-box style, so the menu shows a check driven by isChecked.
		super(Messages.SetNumberFormatStringAction_Title, IAction.AS_CHECK_BOX);

		this.graphicalViewer = graphicalViewer;
		
		setId(SET_NUMBERFORMAT_STRING_ACTION);

		request = new Request(REQ_SET_NUMBERFORMAT_STRING_ACTION);
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// Null for an empty or multiple selection, which disables the action.
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			// A selected child part whose model is not a VEModelChildElement makes this cast throw
			// ClassCastException.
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
					// Checked only when the element's required format is String.
					return numberFormatSupport.getRequiredNumberFormat() == eNumberFormat.String;
				}
			}
		}
		return false;
		
	}

	/**
	 * Stores String as the required format of the single selected element. The model must also
	 * report isSupportingExpressions, a check that isEnabled does not make, so an enabled click
	 * can still leave the model unchanged.
	 */
	@Override
	public void run() {
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			VEModelChildElement model = (VEModelChildElement) selectedEditPart.getModel();
			if (model != null && model.isSupportingExpressions() && model instanceof INumberFormatSupport) {
				(((INumberFormatSupport)model)).setRequiredNumberFormat(eNumberFormat.String);
			}
		}
	}

	/**
	 * Returns a part only when exactly one edit part is selected; with two selected the result is
	 * null. A lone part of another type makes the cast throw.
	 */
	public VEChildEditPart getSingleSelectedEditPart() {
		VEChildEditPart veChildEditPart = null;
		
		// getSelectedEditParts returns a raw List in GEF, hence the suppression.
		@SuppressWarnings("unchecked")
		List<EditPart> selEditParts = graphicalViewer.getSelectedEditParts();
		if (selEditParts != null && selEditParts.size() == 1) {
			veChildEditPart = (VEChildEditPart)selEditParts.get(0);
		}
		
		return veChildEditPart;
	}

}
