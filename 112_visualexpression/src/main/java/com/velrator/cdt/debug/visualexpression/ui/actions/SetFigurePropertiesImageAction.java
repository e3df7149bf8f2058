package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEImagePropertiesDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * The Class SetFigurePropertiesImageAction.
 */
public class SetFigurePropertiesImageAction extends Action {

	/** The Constant SET_FIGURE_PROPERTIES_IMAGE_ACTION. */
	public static final String SET_FIGURE_PROPERTIES_IMAGE_ACTION = "SetFigurePropertiesImage";
	
	/** The Constant REQ_SET_FIGURE_PROPERTIES_IMAGE_ACTION. */
	public static final String REQ_SET_FIGURE_PROPERTIES_IMAGE_ACTION = "SetFigurePropertiesImage";
	
	/**
	 * Instantiates a new sets the figure properties image action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigurePropertiesImageAction(GraphicalViewer graphicalViewer) {
		super(Messages.SetFigurePropertiesImageAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_PROPERTIES_IMAGE_ACTION);
		request = new Request(REQ_SET_FIGURE_PROPERTIES_IMAGE_ACTION);
		setToolTipText(Messages.SetFigurePropertiesImageAction_ToolTip);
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
			// Enabled only when the selected part's model is a VEModelImage.
			if (vep.getModel() instanceof VEModelImage) {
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
			// isEnabled() requires an image model, so only image models reach the dialog.
			VEModelImage model = (VEModelImage) vepToUse.getModel();
			if (null != model) {
				VEImagePropertiesDialog dialog = new VEImagePropertiesDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				// The dialog receives the model after construction and edits it directly.
				dialog.setModel(model);
				dialog.open();
			}
		}		
	}
	
	public VEChildEditPart getSingleSelectedEditPart() {
		List<EditPart> selectedEditParts = graphicalViewer.getSelectedEditParts();
	    VEChildEditPart singleSelectedEditPart = null;
	    if ((selectedEditParts != null) && (selectedEditParts.size() == 1)) {
	    	// Null for zero or several selected parts; a single part is cast to VEChildEditPart.
	    	singleSelectedEditPart = (VEChildEditPart) selectedEditParts.get(0);
	    }
	    return singleSelectedEditPart;
	}

	/** The graphical viewer. */
	private GraphicalViewer graphicalViewer;

	/** The request. */
	Request request;
}
