package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEExpressionLabelPropertiesDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * The Class SetFigurePropertiesExpressionLabelAction.
 */
public class SetFigurePropertiesExpressionLabelAction extends Action {

	/** The Constant SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION. */
	public static final String SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION = "SetFigurePropertiesExpressionLabel";
	
	/** The Constant REQ_SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION. */
	public static final String REQ_SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION = "SetFigurePropertiesExpressionLabel";
	
	/**
	 * Instantiates a new sets the figure properties expression label action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigurePropertiesExpressionLabelAction(GraphicalViewer graphicalViewer) {
		super(Messages.SetFigurePropertiesExpressionLabelAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION);
		request = new Request(REQ_SET_FIGURE_PROPERTIES_EXPRESSIONLABEL_ACTION);
		setToolTipText(Messages.SetFigurePropertiesExpressionLabelAction_ToolTip);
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
			// Enabled only when the selected part's model is a VEModelExpressionLabel.
			if (vep.getModel() instanceof VEModelExpressionLabel) {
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
			// isEnabled() requires an expression label model, so only those can reach the dialog.
			VEModelExpressionLabel model = (VEModelExpressionLabel) vepToUse.getModel();
			if (null != model) {
				VEExpressionLabelPropertiesDialog dialog = new VEExpressionLabelPropertiesDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				// The model is handed to the dialog after construction, so the dialog edits this
				// model in place.
				dialog.setModel(model);
				dialog.open();
			}
		}		
	}
	
	public VEChildEditPart getSingleSelectedEditPart() {
		List<EditPart> selectedEditParts = graphicalViewer.getSelectedEditParts();
	    VEChildEditPart singleSelectedEditPart = null;
	    if ((selectedEditParts != null) && (selectedEditParts.size() == 1)) {
	    	// Returns null unless exactly one part is selected; that part must be a
	    	// VEChildEditPart.
	    	singleSelectedEditPart = (VEChildEditPart) selectedEditParts.get(0);
	    }
	    return singleSelectedEditPart;
	}

	/** The graphical viewer. */
	private GraphicalViewer graphicalViewer;

	/** The request. */
	Request request;
}
