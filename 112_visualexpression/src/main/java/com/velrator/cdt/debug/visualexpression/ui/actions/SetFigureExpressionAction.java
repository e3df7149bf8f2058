/*
 * Lets the user bind an expression name to the one selected figure. isEnabled and run share
 * getSingleSelectedEditPart, which yields a part only for a one-element selection, and both
 * require the model to report isSupportingExpressions. run seeds VEExpressionSetDialog with the
 * model's current name and writes the dialog's value back only when it closes with OK.
 * getExpressionValue evaluates a name through RealtimeExpressionRequest and logs any failure.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.realtimemanager.Activator;
import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEExpressionSetDialog;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * The Class SetFigureExpressionAction.
 */
public class SetFigureExpressionAction extends Action {

	/** The Constant SET_FIGURE_EXPRESSION_ACTION. */
	public static final String SET_FIGURE_EXPRESSION_ACTION = "SetFigureExpression";
	
	/** The Constant REQ_SET_FIGURE_EXPRESSION_ACTION. */
	public static final String REQ_SET_FIGURE_EXPRESSION_ACTION = "SetFigureExpression";
	
	/**
	 * Instantiates a new sets the figure expression action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigureExpressionAction(GraphicalViewer graphicalViewer) {
		super(Messages.SetFigureExpressionAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_EXPRESSION_ACTION);
		request = new Request(REQ_SET_FIGURE_EXPRESSION_ACTION);
        // The icon is loaded from the plugin's icons folder through CommonUiUtils.
        ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/SetExpression.gif");
        setImageDescriptor(imagedescrip);
        setToolTipText(Messages.SetFigureExpressionAction_ToolTip);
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
			// Only a model that reports expression support enables the action; any other single
			// selection gets false.
			if (model.isSupportingExpressions()) {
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
			// Checks the support flag again, with a null model test first, since run does not
			// depend on isEnabled having been consulted.
			if (null != model && model.isSupportingExpressions()) {
		        // Create the dialog
				VEExpressionSetDialog dialog = new VEExpressionSetDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), model.getExpressionName());
				// Cancelling the dialog leaves the model's expression name unchanged.
				if (dialog.open() == InputDialog.OK) {
					model.setExpressionName(dialog.getValue());
				}
			}
		}
	}
	
	/**
	 * Asks GDB, through RealtimeExpressionRequest, to evaluate the name and returns the request's
	 * info string. ExecutionException, NoSessionException and any other Exception are each logged
	 * via Activator and printed, after which the method returns the value it started with, so no
	 * exception reaches the caller.
	 */
	private String getExpressionValue(String expressionName) {
		String retVal = "";
		try {
			RealtimeExpressionRequest request = new RealtimeExpressionRequest();
			request.evaluateExpressionValueFromGDB(expressionName);
			retVal = request.getEvaluatedExpressionInfoString();
		} catch (ExecutionException e) {
			Activator.logException(e);
			e.printStackTrace();
		} catch (NoSessionException e) {
			Activator.logException(e);
			e.printStackTrace();
		} catch (Exception e) {
			Activator.logException(e);
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Same single-selection lookup as the other figure actions: exactly one selected part, cast to
	 * VEChildEditPart, or null.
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
