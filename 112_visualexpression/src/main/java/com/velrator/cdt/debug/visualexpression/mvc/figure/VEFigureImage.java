package com.velrator.cdt.debug.visualexpression.mvc.figure;

import com.velrator.cdt.debug.visualexpression.mvc.figure.custom.SimpleImageFigure;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * A figure that keeps a list of loaded images and shows one selected image.
 * If no image is selected or the selected image is missing, a default image is shown.
 */
public class VEFigureImage extends VEFigureBase {
	/** list to store image */
	private HashMap<String, Image> mapImageList;

	/**  The current shown image */
	private Image currentImage;

	/**  the image figure */
	private SimpleImageFigure imageFigure;

	/**
	 * Shown when no image is selected; created from the plugin's resources and disposed only when
	 * the element is disposed.
	 */
	private Image defaultImage;
	private final String defaultImagePathName = "icons/imageelement/NoImage.png";

	/**
	 * Constructor.
	 */
	public VEFigureImage(Point initialLocation, Dimension initialSize){
		// The map is created after the base constructor, so it does not exist yet while
		// createSubFigure runs.
		super(initialLocation, initialSize);
		mapImageList = new HashMap<String, Image>();
	}

	/**
	 * Create Image Figure.
	 *
	 * @return Image figure
	 */
	@Override
	protected Figure createSubFigure(){
		// currentImage is still null at this point, so the figure starts with no image.
		imageFigure = new SimpleImageFigure(currentImage);

		// Set this figure as parent of created imageFigure
		imageFigure.setParent(this);

		// Load the default image
		loadDefaultImage();

		return imageFigure;
	}

	@Override
	public Figure getSubFigure(){
		return imageFigure;
	}

	/**
	 * add an image to the list
	 *
	 * @param imagePathName the image path name
	 * @param isResourceFile is a resource file
	 */
	public void addImage(String imagePathName, boolean isResourceFile) {
		// A path already in the map is not reloaded; the first loaded image, even a null one, is
		// kept.
		if (!mapImageList.containsKey(imagePathName)) {
			Image image = null;
			if (isResourceFile) {
				// load icon from plugin's resources
				ImageDescriptor imageDescriptor = CommonUiUtils.getPluginImage(imagePathName);
				if (imageDescriptor != null) {
					image = imageDescriptor.createImage();
				}
			} else {
				// load icon from file
				ImageData imageData = CommonUiUtils.loadImageFromFile(imagePathName);
				// A file that cannot be loaded is kept as a null image, so the default image is shown.
				if (imageData != null) {
					image = new Image(Display.getDefault(), imageData);
				}
			}

			mapImageList.put(imagePathName, image);
		}
	}

	/**
	 * clear old images when load new images
	 * @param isElementDisposed is true when the editpart element is removing
	 */
	public void clearImages(boolean isElementDisposed) {

		// Every stored image is disposed before removal, since SWT images hold native resources.
		Iterator<Map.Entry<String, Image>> iterator = mapImageList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Image> entry = iterator.next();
			Image image = entry.getValue();
			if (image != null) {
				image.dispose(); // dispose image
			}
			iterator.remove();
		}

		//clear hash map
		if (!isElementDisposed){
			// With isElementDisposed true the map becomes null, so later addImage or selectImage
			// calls would throw.
			mapImageList = new HashMap<String, Image>();
		} else {
			//release the image list
			mapImageList = null;

			// dispose default image
			if(defaultImage != null)
				defaultImage.dispose();
		}
	}

	/**
	 * show only one image when exist
	 * @param imagePathName selected image to view, if it is null, default image will display
	 */
	public void selectImage(String imagePathName) {

		boolean showBorder = false;

		//select selected images, if it is null, replace by default image.
		if((imagePathName != null) && (!imagePathName.isEmpty())
				&& (mapImageList.get(imagePathName) != null)) {
			currentImage = mapImageList.get(imagePathName);
		} else {
			// A null, empty or unknown path, or one whose image failed to load, shows the default
			// image with a border.
			currentImage = defaultImage;
			showBorder = true;
		}

		imageFigure.setImage(currentImage, showBorder);
	}

	/**
	 * Enable or disable Stretch mode for the shown images
	 *
	 * @param stretch Stretch mode
	 */
	public void setStretchImagesToFit(boolean stretch) {
		imageFigure.setStretchToFit(stretch);
		repaint();
	}

	/**
	 * Only called from createSubFigure; any previous default image is disposed first so it is not
	 * leaked.
	 */
	private void loadDefaultImage() {
		// dispose previous default image if existed
		if(defaultImage != null)
			defaultImage.dispose();

		// Create Default Icon
		ImageDescriptor imageDescriptor = CommonUiUtils.getPluginImage(defaultImagePathName);
		if(imageDescriptor != null)
		{
			defaultImage = imageDescriptor.createImage();
		}
	}
}
