package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * Contains a label title and its figure element.</br>
 *
 */
public class VEFigureBase extends Figure {
	/** the figure title */
	private Label title;

	/**
	 * Constructs a new {@code VEFigureBase} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureBase(Point initialLocation, Dimension initialSize) {
		// XYLayout is needed so the constraints set in paintFigure position the title and sub
		// figure.
		setLayoutManager(new XYLayout()); // default layout manager for dialog figure

		setBounds(new Rectangle(initialLocation, initialSize));

		//create the title
		title = new Label();
		title.setText("");
		title.setTextAlignment(PositionConstants.BOTTOM);
		add(title);

		//create sub figure
		Figure subFigure = createSubFigure();
		// The subclass hook runs during this constructor, before subclass field initializers, so
		// subclass fields set there must not have initializers that would overwrite them.
		if(subFigure != null){
			subFigure.setLocation(initialLocation);
			subFigure.setSize(initialSize);
			add(subFigure);
		}
	}

	@Override
	public void paintFigure(Graphics g) {
		// Layout constraints are refreshed on every paint: the title spans the whole figure and
		// the sub figure gets the height minus the title's preferred height.
		Rectangle r = getBounds().getCopy();

		int titleHeight = 0;
		if (isTitleVisible()) {
			setConstraint(getTitle(), new Rectangle(0, 0, r.width, r.height));
			titleHeight = getTitle().getPreferredSize().height;
		}
		// getSubFigure returns null here; subclasses override it to return the figure they built
		// in createSubFigure.
		if(getSubFigure() != null){
			setConstraint(getSubFigure(), new Rectangle(0, 0, r.width, r.height-titleHeight));
		}
	}

	/**
	 * Create the sub figure.
	 * @return the sub figure, or null if there is none
	 */
	protected Figure createSubFigure(){
		return null;
	}

	public Figure getSubFigure(){
		return null;
	}


	/**
	 * Gets the label title
	 *
	 * @return the label title
	 */
	protected Label getTitle() {
		return title;
	}


	/**
	 * Set visible for title.
	 * @param visible is true if Title is set visible, otherwise is set invisible
	 */
	public void setTitleVisible(boolean visible) {
		getTitle().setVisible(visible);
	}

	/**
	 * Identifies whether title is visible.
	 */
	public boolean isTitleVisible() {
		return getTitle().isVisible();
	}



	/**
	 * set the title for the figure
	 *
	 * @param newTitle the new title
	 */
	public void setTitle(String newTitle) {
		title.setText(newTitle);
	}

	/**
	 * Set the title font
	 *
	 * @param font the title font
	 */
	public void setTitleFont(Font font)
	{
		title.setFont(font);
	}


	/**
	 *  Set the Background color of sub figure
	 * @param rgbBackground RGB value to set for background
	 */
	public void setFigureBackgroundColor(RGB rgbBackground){
		// Colors come from the shared media factory, so they are not disposed here.
		if(getSubFigure() != null)
		{
			getSubFigure().setBackgroundColor(XYGraphMediaFactory.getInstance().getColor(rgbBackground));
		}
	}

	/**
	 *  Set the foreground color of sub figure
	 * @param rgbForeground RGB value to set for foreground color
	 */
	public void setFigureForegroundColor(RGB rgbForeground){
		if(getSubFigure() != null)
		{
			getSubFigure().setForegroundColor(XYGraphMediaFactory.getInstance().getColor(rgbForeground));
		}
	}

	/**
	 * Implements this method to set value for label(if available) in sub figure
	 *
	 * @param value the value to set text
	 */
	public void setTextDirectEdit(String value){
	}

	/**
	 * Gets the editable label(if available).
	 *
	 * @return the editable label
	 */
	public Label getEditableLabel(){
		return null;
	}
}
