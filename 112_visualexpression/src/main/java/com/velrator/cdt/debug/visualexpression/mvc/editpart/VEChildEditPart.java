/*
 * Base GEF edit part for child visual elements. It has a subclass build the concrete figure, then
 * applies the model's colors, title, title visibility and font to it. While active, it listens to
 * the model's property changes and maps each recognised property to a figure update. After each
 * change it hands the model's location and size to the parent diagram edit part as the layout
 * constraint. It owns one SWT font for the sub-figure, disposing it when the font is replaced and
 * on deactivation, and it derives level thresholds from the model's min/max range.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildComponentEditPolicy;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildDirectEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.csstudio.swt.widgets.figures.AbstractRoundRampedFigure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Generic class for CSS visual element children.
 */
public abstract class VEChildEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

    /**
     * SWT font currently set on the sub-figure. This edit part creates it and must dispose it,
     * either when updateFont replaces it or in deactivate; null while no font has been made.
     */
    private Font subFigureFont;

    /**
     * Fractions of the model's min-to-max range that updateDefaultGradient uses to place the LO,
     * LOLO, HI and HIHI levels.
     */
    public static final  double        LO_DEFAULT_LEVEL        = 0.25;
    public static final  double        LOLO_DEFAULT_LEVEL      = 0.10;
    public static final  double        HI_DEFAULT_LEVEL        = 0.75;
    public static final  double        HIHI_DEFAULT_LEVEL      = 0.90;

    /*
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    @Override
	protected IFigure createFigure() {

    	VEModelChildElement model = (VEModelChildElement) getModel();

    	// The subclass builds the concrete figure at the model's location and size; a null result
    	// is returned as is and skips all the styling below.
    	VEFigureBase veFigure = createFigureInternal(model.getLocation(), model.getSize());

        if ( veFigure != null ) {
            veFigure.setFigureBackgroundColor(model.getBackgroundColor());
            veFigure.setFigureForegroundColor(model.getForegroundColor());
            // The title takes the viewer control's font, so the root viewer's control must be a
            // FigureCanvas for this cast to succeed.
            veFigure.setTitleFont(((FigureCanvas) (getRoot().getViewer().getControl())).getFont());
            veFigure.setTitle(model.getExpressionName());
            veFigure.setTitleVisible(model.isExpressionTitleVisible());
        	// This has an effect only when the model names a font; otherwise the sub-figure keeps
        	// its default font.
        	updateFont(veFigure, model);
        }
        return veFigure;
    }

    /*
     * @see createFigure()
     */
    protected abstract VEFigureBase createFigureInternal(final Point initialLocation, final Dimension initialSize);


    /*
     * @see getSupportedActions()
     */
    public abstract ArrayList<String> getSupportedActions();


    /*
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#activate()
     */
    @Override
	public void activate() {
        // The guard keeps a repeated activate from registering this edit part twice as a model
        // listener.
        if ( !isActive() ) {
            super.activate();
            ((VEModelChildElement) getModel()).addPropertyChangeListener(this);
            // The figure field is non-null only if the figure was already created, so the font is
            // applied here only in that case.
            if ( figure != null ) {
                updateFont((VEFigureBase) figure, (VEModelChildElement) getModel());
            }
        }
    }

    /*
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#deactivate()
     */
    @Override
	public void deactivate() {
        // Removes the listener and releases the owned font; clearing the field stops a later
        // updateFont from disposing the same font again.
        if ( isActive() ) {
            super.deactivate();
            ((VEModelChildElement) getModel()).removePropertyChangeListener(this);
            if ( subFigureFont != null ) {
                subFigureFont.dispose();
                subFigureFont = null;
            }
        }
    }

    /**
     * override so PartEditPart can be selectable.
     */
    @Override
	public boolean isSelectable() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.GraphicalEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
		// Subclasses inherit both policies unless they override this method.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new VEChildComponentEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new VEChildDirectEditPolicy());
	}

    /*
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
     */
    @Override
	protected void refreshVisuals() {

    	// Rebuilds the bounds from the model and gives them to the parent, which owns the layout;
    	// the parent must be a VEDiagramEditPart.
    	Point location = ((VEModelChildElement) getModel()).getLocation();
    	Dimension size = ((VEModelChildElement) getModel()).getSize();
        Rectangle constraint = new Rectangle( location, size);

        VEDiagramEditPart diagram = (VEDiagramEditPart) getParent();
        VEFigureBase childFigure = (VEFigureBase) getFigure();
        diagram.setLayoutConstraint(this, childFigure, constraint);
    }

    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

    	VEModelChildElement      model     = (VEModelChildElement) getModel();

        // While the model locks redraw events, every property change is ignored, including the
        // refreshVisuals call at the end.
        if ( !model.isLockedRedrawEvents() ) {

            String                   prop      = evt.getPropertyName();
            VEFigureBase             figure    = (VEFigureBase) getFigure();

            // Property names are compared as plain strings; a name not matched here goes only to
            // refreshVisuals.
            if ( "VEModelChildElement.font".equals(prop) ) {
            	updateFont(figure, model);
            }
            else if ( "VEModelChildElement.backgroundColor".equals(prop) ) {
                figure.setFigureBackgroundColor(model.getBackgroundColor());
                figure.repaint();
            }
            else if ( "VEModelChildElement.foregroundColor".equals(prop) ) {
                figure.setFigureForegroundColor(model.getForegroundColor());
                figure.repaint();
            }
            else if ( "VEModelChildElement.expressionTitleVisible".equals(prop) ) {
                // The event's new value must be a non-null Boolean for the unboxing to succeed.
                Boolean         valueBoolean = (Boolean) evt.getNewValue();
                boolean         show         = valueBoolean.booleanValue();
                figure.setTitleVisible(show);
            }
            else if ( "VEModelChildElement.expressionName".equals(prop) ) {
                figure.setTitle((String) evt.getNewValue());
                figure.repaint();
            }

            // Runs for every unlocked property, so location and size changes also reach the
            // layout.
            refreshVisuals();
        }
    }

    /**
     * Get the formatted status text to display in the title, such as "Invalid".
     *
     * @param		text  The status text
     *
     * @return		The formatted status text to display in the title, such as "Invalid".
     */
    protected String getFormattedStatusText(String text) {

    	// Example: "Invalid" becomes " (Invalid)"; the leading space lets the caller append the
    	// result directly to the expression name.
    	StringBuilder formatted = new StringBuilder();

    	formatted.append(" (");
        formatted.append(text);
        formatted.append(")");

        return formatted.toString();
    }
    
    /**
     * Does nothing when the figure has no sub-figure or the model's font name is null or empty, so
     * the current font stays in place.
     */
    protected void updateFont(VEFigureBase figure, VEModelChildElement model) {
       	if(figure.getSubFigure() != null) {
	    	if ( model.getFontName() != null && !model.getFontName().isEmpty() ) {
	    		// A new SWT Font is created on every call; the previous one is disposed once replaced.
	    		Font font = new Font(Display.getDefault(), model.getFontName(), model.getFontHeight(),
	    				model.getFontStyle());
	    		(figure.getSubFigure()).setFont(font);
	    		// The new font is installed before the old one is disposed, so the sub-figure
	    		// never holds a disposed font.
	    		if ( subFigureFont != null ) {
	    			subFigureFont.dispose();
	    		}
	    		subFigureFont = font;
	    		figure.repaint();
	        }
       }
    }


    /**
     * Places four levels in proportion to the model's range. Example: min 0 and max 200 give LOLO
     * 20, LO 50, HI 150 and HIHI 180; min -10 and max 10 give -8, -5, 5 and 8.
     */
    protected void updateDefaultGradient(AbstractRoundRampedFigure child, VEModelChildElement model) {
        double minValue = model.getMinValue();
        double realRange  = model.getMaxValue() - minValue;

        child.setLoLevel(minValue + (LO_DEFAULT_LEVEL * realRange));
        child.setLoloLevel(minValue + (LOLO_DEFAULT_LEVEL * realRange));
        child.setHiLevel(minValue + (HI_DEFAULT_LEVEL * realRange));
        child.setHihiLevel(minValue + (HIHI_DEFAULT_LEVEL * realRange));
    }
 }
