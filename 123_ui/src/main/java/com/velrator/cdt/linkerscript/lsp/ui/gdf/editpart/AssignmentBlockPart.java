/*
 * Shows an assignment statement as a block figure with a name label, two check boxes and a content
 * pane for its children, and keeps the box states and model flags in step both ways. createFigure
 * seeds the boxes from the model and wires clicks back into it. Property events from the model
 * then redraw the label and bounds through refreshVisuals.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionGroup;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.AssignmentBlockVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.DirectEditManager;

public class AssignmentBlockPart extends AbstractEditPart
{
	protected DirectEditManager manager;
	
    @Override
    protected void createEditPolicies(){}
	
    @Override
    protected IFigure createFigure()
    {
		AssignmentBlockVisual figure = new AssignmentBlockVisual();
		AssignmentBlock model = (AssignmentBlock) getModel();
		// Boxes are only switched on here, never explicitly off, so a false flag makes no call on
		// the new visual.
		if(model.getProvide()) {
			figure.setProvide(true);
		}
		if(model.getHidden()) {
			figure.setHidden(true);
		}
		/*	Listener for Provide Check Box Button	*/
		ActionListener listener1 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Clicking either box copies that box's state into the model and then calls
				// hidden() on the model; the provide listener uses the same call as the hidden
				// one.
				model.setProvide(figure.getProvide());
				model.hidden();
			}
		};
		/*	Listener for Hidden Check Box Button	*/
		ActionListener listener2 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setHidden(figure.getHidden());
				model.hidden();
			}
		};
		
		figure.getProvideButton().addActionListener(listener1); //Assign Listener 1 to Provide Button
		figure.getHiddenButton().addActionListener(listener2); //Assign Listener 2 to Hidden Button
		
		return figure;
	}

    /***
     *  Return this node's children
     */
    @Override
    public List<Node> getModelChildren()
    {
        AssignmentBlock model = (AssignmentBlock) getModel();
        return model.getChildrenArray();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handles the event first. The two names checked here both lead to the same
		// full refresh.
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
		AssignmentBlockVisual figure = (AssignmentBlockVisual) getFigure();
		AssignmentBlock model = (AssignmentBlock)getModel();
		
		// A colour is only set when the parent is an output section group; for any other parent no
		// colour call is made.
		if( model.getParent() instanceof OutputSectionGroup ) figure.setColorGreen();
		
		figure.getLabelName().setText(model.getName());
		// setLayout
		figure.setLayout(model.getLayout());
	}

    /***
     *   Child figures are added to the visual's content pane.
     */
    public IFigure getContentPane() 
    {
    	// GEF adds the figures of the parts made for getModelChildren into this pane instead of
    	// the block's outer figure.
    	return ((AssignmentBlockVisual) getFigure()).getContentPane();
    }
}
