/*
 * Shows the file name pattern of an input section as a label figure without edit policies. Its
 * label text and bounds are copied from the model in refreshVisuals. That method runs on the
 * model's NodeLayout and NodeRename events and on an open request.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionFileName;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.InputSectionFileVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DirectEditManager;

public class InputSectionFilePart extends AbstractEditPart
{
	protected DirectEditManager manager;
    
    @Override
    protected void createEditPolicies(){}

    @Override
    protected IFigure createFigure()
    {
		return new InputSectionFileVisual();
    }

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren()
    {
        InputSectionFileName model = (InputSectionFileName) getModel();
        return model.getChildrenArray();
    }

    /**
     * Refreshes the visuals on an "open" request.
     *
     * @param req
     *            the Request
     */
    @Override
    public void performRequest(Request req) 
    {
        // Requests other than "open" are ignored and never reach the superclass handler.
        if (req.getType() == "open") 
        	refreshVisuals();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		// Both recognised event names trigger the same refresh; other names are left to the
		// superclass alone.
		if( evt.getPropertyName().equals("NodeLayout")) {
			refreshVisuals();	
        }
		if( evt.getPropertyName().equals("NodeRename")) {
			refreshVisuals();	
        }	    
	}
	
	@Override
	protected void refreshVisuals() 
	{
		InputSectionFileVisual figure = (InputSectionFileVisual) getFigure();
		InputSectionFileName model = (InputSectionFileName)getModel();
		
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}
}
