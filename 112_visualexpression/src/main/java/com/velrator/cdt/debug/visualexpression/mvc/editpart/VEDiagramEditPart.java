/*
 * Root edit part of the diagram. Its figure is a freeform background layer, and its child edit
 * parts come from the diagram model's children list. While active, it listens to the diagram model
 * and pushes the background grid lines, image path and image stretching to the layer. These
 * settings arrive either one at a time as property changes or all together on refresh. The layout
 * policy handles moving and resizing the children.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEBackgroundFreeFormLayer;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEXYLayoutEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Main editpart class controlling the overall diagram.
 */
public class VEDiagramEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.GraphicalEditPart#createEditPolicies()
     */
    @Override
	protected void createEditPolicies() {

        // allows the removal of the figure
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());

        // add support for changing layout (i.e. moving and resizing)
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new VEXYLayoutEditPolicy());
    }

    /*
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    @Override
	protected IFigure createFigure() {

    	// The freeform layout places each child at the rectangle its edit part sets as its
    	// constraint in VEChildEditPart.refreshVisuals.
    	IFigure freeformLayer = new VEBackgroundFreeFormLayer();
        freeformLayer.setLayoutManager(new FreeformLayout());

        return freeformLayer;
    }

    /**
     * When the Diagram editpart is performed refresh the background to be shown based on the data in 
     * the Model.
     */
    @Override
	public void propertyChange(PropertyChangeEvent evt) {
        
    	// Each background property gets its own if rather than an else-if; any other property name
    	// reaches only refreshVisuals.
    	String prop = evt.getPropertyName();
    	
    	//Apply the Background Grid lines
        if ( "VEModelDiagram.BackgroundGridLinesOption".equals(prop) ) {
            VEBackgroundFreeFormLayer freeformLayer = (VEBackgroundFreeFormLayer) getFigure();
            if ( freeformLayer != null ) {
            	// The new value must be a non-null Boolean for the unboxing to succeed.
            	boolean value = (Boolean) evt.getNewValue();
            	freeformLayer.setGridLinesEnabled(value);
            }
        }
        //Apply the Background Image
        if ( "VEModelDiagram.BackgroundImageOption".equals(prop) ) {
            VEBackgroundFreeFormLayer freeformLayer = (VEBackgroundFreeFormLayer) getFigure();
            if ( freeformLayer != null ) {
            	// The path is passed on as received; loading or clearing the image is left to
            	// VEBackgroundFreeFormLayer.
            	String imagePath = (String) evt.getNewValue();
            	freeformLayer.setImage(imagePath);
                
            }
        }
        //Apply the background image Stretching
        if ( "VEModelDiagram.BackgroundImageStretchOption".equals(prop) ) {
            VEBackgroundFreeFormLayer freeformLayer = (VEBackgroundFreeFormLayer) getFigure();
            if ( freeformLayer != null ) {
            	boolean value = (Boolean) evt.getNewValue();
            	freeformLayer.setBackgroundImageStretched(value);
            }
        }
        
        refreshVisuals();
    }

    /**
     * Refreshes the editpart and re-applies the background settings from the Model.
     */
    @Override
    public void refresh(){
    	// super.refresh runs first. All three background settings are then re-read from the model,
    	// so the layer matches the model even when no property events were received.
    	super.refresh();
    	VEBackgroundFreeFormLayer freeformLayer = (VEBackgroundFreeFormLayer) getFigure();
    	if(freeformLayer != null){
    		VEModelDiagram diagramModel = ((VEModelDiagram)this.getModel());
    		freeformLayer.setBackgroundImageStretched(diagramModel.getBackgroundImageStretched());
    		freeformLayer.setImage(diagramModel.getBackgroundImagePathName());
    		freeformLayer.setGridLinesEnabled(diagramModel.getBackgroundGridEnabled());
    	}
    	
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#activate()
     */
    @Override
	public void activate() {
        // The guard prevents adding the listener twice; deactivate removes it under the same
        // check.
        if ( !isActive() ) {
            super.activate();
            ((VEModelDiagram) getModel()).addPropertyChangeListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#deactivate()
     */
    @Override
	public void deactivate() {
        if ( isActive() ) {
            super.deactivate();
            ((VEModelDiagram) getModel()).removePropertyChangeListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @Override
	protected List<VEModelChildElement> getModelChildren() {
        // GEF builds one child edit part for each element of this list, in list order.
        return ((VEModelDiagram) getModel()).getChildren();
    }
}
