/*
 * Shows the symbol name of an assignment as a label figure with no edit policies. Its text and
 * bounds come from the model's name and layout. They are redrawn when the model fires NodeLayout
 * or NodeRename, or when an open request arrives.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentSymbolName;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.AssignmentSymbolNameVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DirectEditManager;

public class AssignmentSymbolNamePart extends AbstractEditPart
{
	protected DirectEditManager manager;
    
    @Override
    protected void createEditPolicies(){}
	
    @Override
    protected IFigure createFigure()
    {
		return new AssignmentSymbolNameVisual();
    }

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren() 
    {
        AssignmentSymbolName model = (AssignmentSymbolName) getModel();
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
        // Only a request typed "open" is handled, by redrawing from the model; every other request
        // returns here without being passed to the superclass.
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
		AssignmentSymbolNameVisual figure = (AssignmentSymbolNameVisual) getFigure();
		AssignmentSymbolName model = (AssignmentSymbolName)getModel();
		
		// The name goes to the label and the layout to the figure, so a rename and a move both
		// need only this one method.
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}
}
