/*
 * Shows the list of input section names as a label figure without edit policies. refreshVisuals
 * copies the model's name and layout into it. It runs after the model's NodeLayout and NodeRename
 * events and on an open request.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionNames;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.InputSectionNamesVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DirectEditManager;

public class InputSectionNamesPart extends AbstractEditPart
{
	protected DirectEditManager manager;
    
    @Override
    protected void createEditPolicies(){}
    
    @Override
    protected IFigure createFigure()
    {
		return new InputSectionNamesVisual();
    }

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren() 
    {
        InputSectionNames model = (InputSectionNames) getModel();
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
        // Requests of any type other than "open" end here and are not forwarded to the superclass.
        if (req.getType() == "open") 
        	refreshVisuals();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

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
		InputSectionNamesVisual figure = (InputSectionNamesVisual) getFigure();
		InputSectionNames model = (InputSectionNames)getModel();
		
		// The text and bounds are both rewritten on every refresh, whichever event caused it.
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}
}
