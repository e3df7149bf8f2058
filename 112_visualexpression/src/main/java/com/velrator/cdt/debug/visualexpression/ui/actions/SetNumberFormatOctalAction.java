/*
 * Lets the user pick the Octal number format for one selected diagram element, as a check-box
 * action tied to a GEF graphical viewer. isEnabled, isChecked and run all go through
 * getSingleSelectedEditPart, which returns a part only when exactly one edit part is selected. The
 * part's model must implement INumberFormatSupport. Nothing is cached: every query reads the
 * selection and the model again.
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

public class SetNumberFormatOctalAction extends Action {

	/**
	 * Registered as the action id through setId in the constructor.
	 */
	public static final String SET_NUMBERFORMAT_OCTAL_ACTION = "NumberFormatOctal"; //$NON-NLS-1$
	public static final String REQ_SET_NUMBERFORMAT_OCTAL_ACTION = "NumberFormatHex"; //$NON-NLS-1$

	/**
	 * Represents GraphicalViewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * constructs new SetNumberFormatOctalAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public SetNumberFormatOctalAction(GraphicalViewer graphicalViewer) {
		// Built as a check box, so the check mark comes from isChecked.
		super(Messages.SetNumberFormatOctalAction_Title, IAction.AS_CHECK_BOX);

		this.graphicalViewer = graphicalViewer;
		
		setId(SET_NUMBERFORMAT_OCTAL_ACTION);

		request = new Request(REQ_SET_NUMBERFORMAT_OCTAL_ACTION);

	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// Disabled when the selection is empty or holds more than one part, and when the model
		// cannot take a number format.
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			// Assumes the selected child part's model is a VEModelChildElement; a different model
			// type makes this cast throw.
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
					// Only an element whose required format is Octal shows the check mark; any
					// other stored format leaves it clear.
					return numberFormatSupport.getRequiredNumberFormat() == eNumberFormat.Octal;
				}
			}
		}
		return false;
		
	}

	/**
	 * sets the octal number format on the selected element.
	 */
	@Override
	public void run() {
		VEChildEditPart selectedEditPart = getSingleSelectedEditPart();
		if (selectedEditPart != null) {
			VEModelChildElement model = (VEModelChildElement) selectedEditPart.getModel();
			// Besides the checks made in isEnabled, run also needs isSupportingExpressions; if it
			// returns false nothing is changed.
			if (model != null && model.isSupportingExpressions() && model instanceof INumberFormatSupport) {
				(((INumberFormatSupport)model)).setRequiredNumberFormat(eNumberFormat.Octal);
			}
		}

	}

	/**
	 * Yields the only selected part, or null when zero or several parts are selected. If the lone
	 * part is not a VEChildEditPart, the cast throws ClassCastException.
	 */
	public VEChildEditPart getSingleSelectedEditPart() {
		VEChildEditPart veChildEditPart = null;
		
		// The GEF viewer hands back a raw List, so the unchecked warning is suppressed.
		@SuppressWarnings("unchecked")
		List<EditPart> selEditParts = graphicalViewer.getSelectedEditParts();
		if (selEditParts != null && selEditParts.size() == 1) {
			veChildEditPart = (VEChildEditPart)selEditParts.get(0);
		}
		
		return veChildEditPart;
	}

}
