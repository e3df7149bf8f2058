/*
 * Opens a color dialog for the one figure selected in the graphical viewer. isEnabled and run both
 * go through getSingleSelectedEditPart, so the action works only when exactly one part is selected
 * and its model is not null. run hands the model itself to FontAndColorsDialog, which edits it, so
 * the action keeps no result of its own.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.FontAndColorsDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * The Class SetFigureColorsAction.
 */
public class SetFigureColorsAction extends Action {

	/** The Constant SET_FIGURE_COLORS_ACTION. */
	public static final String SET_FIGURE_COLORS_ACTION = "SetFigureColors";
	
	/** The Constant REQ_SET_FIGURE_COLORS_ACTION. */
	public static final String REQ_SET_FIGURE_COLORS_ACTION = "SetFigureColors";
	
	/**
	 * Instantiates a new sets the figure colors action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigureColorsAction(GraphicalViewer graphicalViewer) {
		// AS_PUSH_BUTTON makes this a plain push action with no checked state.
		super(Messages.SetFigureColorsAction_Title, AS_PUSH_BUTTON);		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_COLORS_ACTION);
		request = new Request(REQ_SET_FIGURE_COLORS_ACTION);
		setToolTipText(Messages.SetFigureColorsAction_ToolTip);
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		// Selecting two figures, or none, gives null here, so the action reports disabled.
		VEChildEditPart vep = getSingleSelectedEditPart();
		if (null != vep) {
			VEModelChildElement model = (VEModelChildElement) vep.getModel();
			if (null != model) {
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
			if (null != model) {
		        // Create the dialog
		        FontAndColorsDialog dialog = new FontAndColorsDialog(Display.getDefault().getActiveShell(), model);
		        // Turns off the font part of the shared FontAndColorsDialog so that only colors
		        // are offered here.
		        dialog.setFontVisible(false);
		        dialog.open();
			}
		}
	}
	
	/**
	 * Returns the selected part only when the viewer's selection holds exactly one entry; a null,
	 * empty or multi-part selection yields null. The entry is cast to VEChildEditPart, so the one
	 * selected part must be of that type.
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
