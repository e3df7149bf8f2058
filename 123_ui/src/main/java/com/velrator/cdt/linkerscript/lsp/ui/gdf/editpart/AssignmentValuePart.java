/*
 * Shows the value side of an assignment as a label figure with no edit policies, filled from the
 * model's name and layout. The model's NodeLayout and NodeRename events and an open request all
 * lead to the same refreshVisuals call, which rewrites both the label text and the bounds.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentValue;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.AssignmentValueVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DirectEditManager;

public class AssignmentValuePart extends AbstractEditPart
{
	protected DirectEditManager manager;
    
    @Override
    protected void createEditPolicies(){}

    @Override
    protected IFigure createFigure()
    {
		return new AssignmentValueVisual();
    }

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren() 
    {
        AssignmentValue model = (AssignmentValue) getModel();
        // Whatever list the model returns decides which child parts the factory is asked to build
        // under this one.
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
        // Any request type other than "open" is dropped here rather than handed to the superclass.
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
		AssignmentValueVisual figure = (AssignmentValueVisual) getFigure();
		AssignmentValue model = (AssignmentValue)getModel();
		
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}
}
