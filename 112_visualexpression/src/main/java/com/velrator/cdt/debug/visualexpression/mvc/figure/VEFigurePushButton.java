package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Contains a PushButton and its figure elements.</br>
 *
 */
public class VEFigurePushButton extends VEFigureBase {
	/** the button */
	private Button button;

	/** the label to show button's name */
	private Label labelButtonName;

	/**
	 * Constructs a new {@code FigurePushButton} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigurePushButton(Point initialLocation, Dimension initialSize){
		// The button and its label are built by createSubFigure during the base constructor.
		super(initialLocation, initialSize);
	}

	/**
	 * Create Button Figure.
	 * @return Button figure
	 */
	@Override
	protected Figure createSubFigure(){
		//create Button
		createButton();

		return button;
	}

	@Override
	public Figure getSubFigure() {
		return button;
	}

	/**
	 * get button
	 * @return the button
	 */
	public Button getButton()
	{
		return button;
	}

	/**
	 * set button enabled/disabled
	 * @param enabled true to enable the button
	 */
	public void setButtonEnabled(boolean enabled)
	{
		// Needs the button created in createSubFigure; null before that.
		button.setEnabled(enabled);
	}

	/**
	 * set the button's name
	 * @param name the name to show
	 */
	public void setButtonName(String name)
	{
		// The name is shown by the label stacked inside the button.
		labelButtonName.setText(name);
		repaint();
	}

	/**
	 * create button
	 */
	private void createButton()
	{
		//create Button
		labelButtonName = new Label("");
		button = new Button();
		// StackLayout makes the name label fill the button.
		button.setLayoutManager(new StackLayout());
		button.add(labelButtonName);
		button.setParent(this);
	}
}
