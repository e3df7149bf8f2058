package com.velrator.cdt.debug.visualexpression.mvc.figure.custom;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Custom image figure class.
 */
public class SimpleImageFigure extends Figure {

	// Variables
	private Image m_image = null;
	/**
	 * Defaults to false, so an image is drawn at natural size until setStretchToFit(true) is
	 * called.
	 */
	private boolean m_bStretchToFit;

	// Methods

	/**
	 * Constructor.
	 *
	 * @param image initial image
	 *
	 */
	public  SimpleImageFigure( final Image image ) {
		super();
		m_image = image;
        // A new figure always has a 1-pixel black border; only setImage can remove it.
        setBorder(new LineBorder(ColorConstants.black, 1));
	}
	/**
	 * Sets image to be displayed.
	 *
	 * @param image image to set
	 * @param showBorderFlag whether a border is drawn around the image
	 *
	 */
	public void setImage( final Image image, boolean showBorderFlag ) {
        if ( showBorderFlag == true ) {
            setBorder(new LineBorder(ColorConstants.black, 1));
        } else {
            // Passing false removes the border entirely rather than hiding it, so the figure's
            // insets shrink too.
            setBorder(null);
        }
		
		this.m_image = image;
		// Without repaint the new image and border would not show until something else invalidates
		// the figure.
		repaint();
	}

	/**
	 * No repaint here, so a change only shows on the next paint, e.g. the next setImage.
	 */
	public void setStretchToFit(boolean bStretchToFit) {
		m_bStretchToFit = bStretchToFit;
	}

	/**
	 * Called by superclass on paint request.
	 *
	 * @param graphics graphics to paint with
	 *
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		if ( m_image != null ) {
			if (m_bStretchToFit) {
				// Scales the whole image into the figure bounds, border included; a 100x50 image
				// in 200x200 bounds is drawn stretched to 200x200.
				Rectangle targetRect = getBounds().getCopy();
				org.eclipse.swt.graphics.Rectangle rect = m_image.getBounds();
				graphics.drawImage(m_image, 0, 0, rect.width, rect.height, targetRect.x, targetRect.y, targetRect.width, targetRect.height);
			} else{
				// Natural size at the figure's top-left, clipped by the bounds if larger.
				graphics.drawImage(m_image, getLocation().x, getLocation().y);				
			}
		}
	}

}
