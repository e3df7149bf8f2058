/*
 * Writes a user-entered value into the expression bound to the one selected figure. isEnabled
 * requires a single selected part whose model supports expressions, supports setting them and
 * already has a non-empty expression name. run opens VEExpressionValueSetDialog and, on OK, passes
 * the model's expression name, the entered text and the model to VEExpressionManager. Dial and
 * slider models are then also given the same text through setForceVisualValue.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEExpressionValueSetDialog;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * The Class SetFigureExpressionValueAction.
 */
public class SetFigureExpressionValueAction extends Action {

	/** The Constant SET_FIGURE_EXPRESSION_VALUE_ACTION. */
	public static final String SET_FIGURE_EXPRESSION_VALUE_ACTION = "SetFigureExpressionValue";
	
	/** The Constant REQ_SET_FIGURE_EXPRESSION_VALUE_ACTION. */
	public static final String REQ_SET_FIGURE_EXPRESSION_VALUE_ACTION = "SetFigureExpressionValue";
	
	/**
	 * Instantiates a new sets the figure expression value action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigureExpressionValueAction(GraphicalViewer graphicalViewer) {
		super(Messages.SetFigureExpressionValueAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_EXPRESSION_VALUE_ACTION);
		request = new Request(REQ_SET_FIGURE_EXPRESSION_VALUE_ACTION);
        // Uses its own icon, separate from the SetExpression.gif of the expression-name action.
        ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/SetExpressionValue.gif");
        setImageDescriptor(imagedescrip);
        setToolTipText(Messages.SetFigureExpressionValueAction_ToolTip);
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		VEChildEditPart vep = getSingleSelectedEditPart();
		if (null != vep) {
			VEModelChildElement model = (VEModelChildElement) vep.getModel();
			// All three conditions must hold; a model that supports expressions and setting them
			// but whose expression name is the empty string still yields false.
			if (model.isSupportingExpressions() && model.isSupportingSetExpression() && !model.getExpressionName().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		
		VEChildEditPart vepToUse = getSingleSelectedEditPart();
		if (null != vepToUse) {
			VEModelChildElement model = (VEModelChildElement) vepToUse.getModel();
			// Repeats both support checks, with a null model test ahead of them, before any dialog
			// is shown.
			if (null != model && model.isSupportingExpressions() && model.isSupportingSetExpression()) {
		        // Create the dialog
				VEExpressionValueSetDialog dialog = new VEExpressionValueSetDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				if (dialog.open() == InputDialog.OK) {
					String expressionToSet = dialog.getValue();
					// The manager receives the expression name, the new value text exactly as
					// entered, and the model, in that order.
					VEExpressionManager.getInstance().setExpressionValue(model.getExpressionName(), expressionToSet, model);
					
					// Special case for the dial
					if (model instanceof VEModelDial) {
						VEModelDial modelDial = (VEModelDial) model;
						modelDial.setForceVisualValue(expressionToSet);
					}
					// Special case for the slider
					else if (model instanceof VEModelSlider) {
						VEModelSlider modelSlider = (VEModelSlider) model;
						modelSlider.setForceVisualValue(expressionToSet);
					}
					
				}
			}
		}
	}

	/**
	 * Returns a part only for a selection of exactly one entry, cast to VEChildEditPart; otherwise
	 * null.
	 */
	public VEChildEditPart getSingleSelectedEditPart() {
		List<EditPart> selectedEditParts = graphicalViewer.getSelectedEditParts();
	    VEChildEditPart singleSelectedEditPart = null;
	    if ((selectedEditParts != null) && (selectedEditParts.size() == 1)) {
	    	singleSelectedEditPart = (VEChildEditPart) selectedEditParts.get(0);
	    }
	    return singleSelectedEditPart;
	}

	/** The graphical viewer. */
	private GraphicalViewer graphicalViewer;

	/** The request. */
	Request request;
}
