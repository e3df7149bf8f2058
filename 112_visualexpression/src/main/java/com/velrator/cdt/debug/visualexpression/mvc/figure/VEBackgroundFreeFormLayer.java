package com.velrator.cdt.debug.visualexpression.mvc.figure;

import com.velrator.cdt.debug.realtimemanager.Activator;

import java.io.File;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Freeform layer that paints an optional background image, then optional grid lines every 25
 * pixels, beneath its children.
 */
public class VEBackgroundFreeFormLayer extends FreeformLayer {

	/** The background image. */
	private Image backgroundImage;

	/** The show grid lines. */
	private boolean showGridLines = false;

	/** Use stretch to fit for background image in full screen */
	private boolean backgroundImageStretchToFit = true;

	/** The grid spacer size. */
	private final int gridSpacerSize = 25;

	/** The color grid. */
	private RGB colorGrid = new RGB(230, 230, 230);

	/**
	 * Grid color created during painting; kept so it can be disposed on the next paint.
	 */
	private Color color = null;

	/**
	 * Sets the image.
	 *
	 * @param imagePathName the image path name
	 * @return true, if successful
	 */
	public boolean setImage(String imagePathName) {
		if (backgroundImage != null) {
			backgroundImage.dispose();
		}
		// A null or empty path clears the image and counts as success; a failed load also clears
		// the image but returns false.
		if((imagePathName != null) && (!imagePathName.isEmpty())) {
			Image loadedImage = loadImage(imagePathName);

			if (loadedImage != null){
				backgroundImage = loadedImage;
			}else{
				//: if load image failed, destroy background image
				backgroundImage = null;
			}

			//update image background
			repaint();

			//: return true only when load image successfully
			if(backgroundImage != null) {
				return true;
			}else{
				return false;
			}

		} else {
			//: clear background image when background image path is null or empty
			backgroundImage = null;

			//update image background
			repaint();

			return true;
		}
	}

	/**
	 * Enable or disable grid lines in the background
	 *
	 * @param enable Enable grid line
	 */
	public void setGridLinesEnabled(boolean enable) {
		showGridLines = enable;
		repaint();
	}

	/**
	 * Enable or disable Stretch mode for background image in full screen
	 *
	 * @param stretched Stretch mode
	 */
	public void setBackgroundImageStretched(boolean stretched) {
		backgroundImageStretchToFit = stretched;
		repaint();
	}

	/**
	 * Loads an image.
	 *
	 * @param imagePathName the image path name
	 * @return the image
	 */
	private Image loadImage(String imagePathName) {
		Image loadImage = null;

		try {
			// Load image
			File file = new File(imagePathName);
			// A missing file is not an error: it yields null without logging, so the caller sees a
			// failed load.
			if (file.exists()) {
				ImageData backgroundImageData = new ImageData(imagePathName);
				loadImage = new Image(Display.getDefault(), backgroundImageData);
			}
		} catch (Exception e) {
			Activator.logException(e);
		}

		return loadImage;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		//get the background bounds
		Rectangle targetRect = getBounds().getCopy();

		//paint backgroundImage
		if(backgroundImage != null)
		{
			org.eclipse.swt.graphics.Rectangle imgBox = backgroundImage.getBounds();
			// Stretch mode scales the whole image to the layer bounds; otherwise it is drawn at
			// its own size from the origin.
			if(backgroundImageStretchToFit) {
				graphics.drawImage(backgroundImage, 0, 0, imgBox.width, imgBox.height, targetRect.x, targetRect.y,
						targetRect.width, targetRect.height);
			} else {
				graphics.drawImage(backgroundImage, 0, 0);
			}
		}

		// The color from the previous paint is disposed before a new one is made, so at most one
		// grid Color is held at a time.
		if (color !=null) {
			color.dispose();
			color = null;
		}

		//paint grid lines
		if (showGridLines) {
			color = new Color(Display.getDefault(), colorGrid);

			graphics.setForegroundColor(color);
			graphics.setLineWidth(1);

			// Lines start one spacing in from the edge; with width 60 vertical lines fall at 25
			// and 50, none at 0.
			int total = gridSpacerSize;
			while (total < targetRect.width) {
				graphics.drawLine(total, 0, total, targetRect.height);
				total += gridSpacerSize;
			}

			total = gridSpacerSize;
			while (total < targetRect.height) {
				graphics.drawLine(0, total, targetRect.width, total);
				total += gridSpacerSize;
			}
		}

		// Called last, so the image and grid stay behind anything the superclass paints.
		super.paintFigure(graphics);
	}
}
