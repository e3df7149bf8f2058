/*
 * Opens the font and color dialog for the one figure selected in the graphical viewer. isEnabled
 * and run both depend on getSingleSelectedEditPart returning a part for a one-element selection
 * and on that part having a model. Before opening, run seeds the dialog with the figure's current
 * font as a fallback, then lets the dialog edit the model directly.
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
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The Class SetFigureFontAndColorsAction.
 */
public class SetFigureFontAndColorsAction extends Action {

	/** The Constant SET_FIGURE_FONTANDCOLORS_ACTION. */
	public static final String SET_FIGURE_FONTANDCOLORS_ACTION = "SetFigureFontAndColors";
	
	/** The Constant REQ_SET_FIGURE_FONTANDCOLORS_ACTION. */
	public static final String REQ_SET_FIGURE_FONTANDCOLORS_ACTION = "SetFigureFontAndColors";
	
	/**
	 * Instantiates a new sets the figure font and colors action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SetFigureFontAndColorsAction(GraphicalViewer graphicalViewer) {
		super(Messages.SetFigureFontAndColorsAction_Title, AS_PUSH_BUTTON);		
		this.graphicalViewer = graphicalViewer;
		setId(SET_FIGURE_FONTANDCOLORS_ACTION);
		request = new Request(REQ_SET_FIGURE_FONTANDCOLORS_ACTION);
		setToolTipText(Messages.SetFigureFontAndColorsAction_ToolTip);
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		// A null, empty or multi-part selection gives null here and disables the action.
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
				// A part without a figure skips the fallback, and the dialog opens with no font
				// seeded.
				if (null != vepToUse.getFigure()) {
					// Only the first FontData entry of the figure's font is used, even when the
					// font carries several.
					FontData fontData = vepToUse.getFigure().getFont().getFontData()[0];
					if (null != fontData) {
						dialog.setFallbackFont(fontData);
					}
				}
		        dialog.open();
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
