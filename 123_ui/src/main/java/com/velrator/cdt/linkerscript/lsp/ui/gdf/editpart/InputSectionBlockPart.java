/*
 * Shows an input section statement as a block with a name label, a KEEP check box and a content
 * pane for its children. createFigure seeds the box from the model and links clicks back to it.
 * NodeLayout and NodeRename events from the model redraw the label and bounds.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.InputSectionBlockVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.DirectEditManager;

public class InputSectionBlockPart extends AbstractEditPart
{
	protected DirectEditManager manager;
	
    @Override
    protected void createEditPolicies(){}
	
    @Override
    protected IFigure createFigure()
    {
    	InputSectionBlockVisual figure = new InputSectionBlockVisual();
		InputSectionBlock model = (InputSectionBlock) getModel();
		
		// The box is only set when the model's keep flag is true, so it is never explicitly
		// cleared when the flag is false.
		if(model.getKeep())
		{
			figure.setKeep(model.getKeep());
		}
		
		/*	Listener for Keep Check Box Button	*/
		ActionListener listener = new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				// The flag is stored first, and keep() is called after it on every click, whether
				// the box was just ticked or cleared.
				model.setKeep(figure.getKeep());
				model.keep();	//Add KEEP
			}
		};
		
		figure.getKeepButton().addActionListener(listener);	// Assign Listener to Keep Button
		
		return figure;
	}

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren()
    {
        InputSectionBlock model = (InputSectionBlock) getModel();
        return model.getChildrenArray();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		super.propertyChange(evt);
	
		if( evt.getPropertyName().equals("NodeLayout")) 
		{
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
		
		InputSectionBlockVisual figure = (InputSectionBlockVisual) getFigure();
		InputSectionBlock model = (InputSectionBlock)getModel();
		
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}

    /***
     *   Child figures are added to the visual's content pane.
     */
    @Override
    public IFigure getContentPane() 
    {
    	// Children listed by getModelChildren get their figures placed in this pane.
    	return ((InputSectionBlockVisual) getFigure()).getContentPane();
    }
}
