/*
 * Shows an error region as a figure with a name label and a content pane that holds its children.
 * No edit policies are installed, and property events get no handling here beyond what the
 * superclass does.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.ErrorSpace;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.ErrorVisual;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.DirectEditManager;

public class ErrorSpacePart extends AbstractEditPart
{
	protected DirectEditManager manager;

    @Override
	protected IFigure createFigure() 
	{
    	return new ErrorVisual();
	}

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren()
    {
        ErrorSpace model = (ErrorSpace) getModel();
        return model.getChildrenArray();
    }

	@Override
	protected void refreshVisuals() 
	{
		ErrorVisual figure = (ErrorVisual) getFigure();
		ErrorSpace model = (ErrorSpace) getModel();
		
		// Unlike the other parts, this one tolerates a null model; the figure is then left
		// untouched.
		if(model != null) 
		{
			figure.setLayout(model.getLayout());
			figure.getLabelName().setText(model.getName());
		} 
	}

    /***
     *   Child figures are added to the visual's content pane.
    */
    @Override
    public IFigure getContentPane() 
    {
    	// Figures of the child parts built from getModelChildren are placed in this pane.
    	return ((ErrorVisual) getFigure()).getContentPane();
    }

	@Override
	protected void createEditPolicies() {}
}
