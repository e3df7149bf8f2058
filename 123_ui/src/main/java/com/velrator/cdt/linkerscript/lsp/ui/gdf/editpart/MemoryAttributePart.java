/*
 * Shows one attribute of a memory region as a figure whose name and bounds come from the model. A
 * layout change of the attribute first makes the parent memory block recompute its colour and then
 * redraws the attribute, while a rename only redraws.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryAttribute;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.MemoryAttributeVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DirectEditManager;

public class MemoryAttributePart extends AbstractEditPart
{
	protected DirectEditManager manager;

	@Override
	protected void createEditPolicies() {}

	@Override
    protected IFigure createFigure() 
	{
	    return new MemoryAttributeVisual();
	}

	@Override
    public List<Node> getModelChildren() 
    {
        MemoryAttribute model = (MemoryAttribute)getModel();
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
        // Only an "open" request is handled; all others stop here without reaching the superclass.
        if (req.getType() == "open") 
        	refreshVisuals();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
		super.propertyChange(evt);
		
		if(evt.getPropertyName().equals("NodeLayout")) 
		{
			MemoryAttribute model = (MemoryAttribute)getModel();
			// The parent is assumed to be a MemoryBlock; any other parent type makes this cast
			// throw a ClassCastException.
			MemoryBlock parent = (MemoryBlock)model.getParent();
			
			// The parent's colour is recomputed before this part redraws itself; a rename skips
			// this step.
			parent.computeColor();
			
			refreshVisuals();
		}
		if( evt.getPropertyName().equals("NodeRename")) 
		{
			refreshVisuals();
		}
    }
	
	@Override
    protected void refreshVisuals() 
    {
    	MemoryAttributeVisual figure = (MemoryAttributeVisual) getFigure();
        MemoryAttribute model = (MemoryAttribute)getModel();
        
        // The name is set through the visual's setName rather than through a label lookup as in
        // the other parts.
        figure.setName(model.getName());
        figure.setLayout(model.getLayout());
    }
}
