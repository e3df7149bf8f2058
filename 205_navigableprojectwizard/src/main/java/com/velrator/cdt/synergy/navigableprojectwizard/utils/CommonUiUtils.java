package com.velrator.cdt.synergy.navigableprojectwizard.utils;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * Common interface utilities.
 *
 */
public class CommonUiUtils {

  /**
   * It returns {@link ImageDescriptor} for a given image file name 
   * and activator plugin id.
   * 
   * @param imageName The name of the image(png, jpeg, bmp etc.)
   * @param activatorPluginID The plugin id of the activator containing the image.
   * @return {@link ImageDescriptor}, otherwise null if not found.
   */
  public static ImageDescriptor getPluginImageDescriptor(String imageName, String activatorPluginID) {

    ImageDescriptor imageDescriptor = null;

    // Get the bundle which contains the images
    URL url = null;
    try {
      // If no bundle has this id, the lookup below may throw, and the catch turns that into a null
      // result.
      Bundle bundle = Platform.getBundle(activatorPluginID);

      // Get the icon and convert it to a SWT UI image
      // Look for the image (this will check both the plugin and fragment folders
      url = FileLocator.find(bundle, new Path(imageName), null);

      // FileLocator.find returns null when the image is in neither the plugin nor its fragments,
      // so null means not found.
      if (url != null) {
        imageDescriptor = ImageDescriptor.createFromURL(url);
      }
    } catch (Exception e) {
      imageDescriptor = null;
    }
    return imageDescriptor;
  }

  /**
   * It returns {@link Image} for a given image file name 
   * and activator plugin id.
   * 
   * @param imageName The name of the image(png, jpeg, bmp etc.)
   * @param activatorPluginID The plugin id of the activator containing the image.
   * @return {@link Image}, otherwise null if not found.
   */
  public static Image getPluginImage(String imageName, String activatorPluginID) {
    Image image = null; 
    ImageDescriptor imageDescriptor = CommonUiUtils.getPluginImageDescriptor(imageName, activatorPluginID);

    if (imageDescriptor != null) {
      // The caller owns the new Image and must dispose it, since every call creates a fresh one.
      image = imageDescriptor.createImage();
      return image;
    }

    return null;
  }
  

  /**
   *  The method returns {@link ImageData} for an image with full file name (including the path), 
   *  (bmp, jpeg, png, etc.) otherwise, it returns null if the image file is not found. 
   *  
   * @param imageFullFileName The full file name of the image, including the path.
   * @return {@link ImageData}, otherwise null if the file does not exist.
   */
  public static ImageData loadImageFromFile (String imageFullFileName) {

    ImageData destination = null;

    // If file exists, check image data.
    if (getFileExist(imageFullFileName)) {
      // The file is only checked for existence, so an unreadable or non-image file still makes
      // this constructor throw.
      destination = new ImageData(imageFullFileName);
    }

    return destination;
  }

  /**
   * The method resizes and returns {@link Image}. The method takes care of maintaining image quality if requested.
   * 
   * @param image: The original image in {@link Image}.
   * @param newWidth: The width of the resized image.
   * @param newHeight: The height of the resized image.
   * @param maintainQuality: Maintains quality on resize.
   * @return The resized {@link Image}.
   */
  public static Image resizeImage(Image image, int newWidth, int newHeight, boolean maintainQuality) {
    Image destination = null;  

    // With quality requested, draw with antialiasing and high interpolation; otherwise scale the image data.
    if (maintainQuality) {
      // This image is always tied to the default display, whatever display the source image was
      // created on.
      destination = new Image(Display.getDefault(), newWidth, newHeight);

      GC gc = new GC(destination);
      gc.setAntialias(SWT.ON);
      gc.setInterpolation(SWT.HIGH);
      // The whole source image, taken from its own bounds, is stretched onto the new size, so the
      // aspect ratio is not kept.
      gc.drawImage(image, 0, 0,image.getBounds().width, image.getBounds().height, 0, 0, newWidth, newHeight);
      // The GC is released once drawing ends, while the returned image stays owned by the caller.
      gc.dispose();
    } else {
      // Scaling the image data picks pixels without smoothing, which is faster but looks rougher
      // than the drawing path.
      destination = new Image(Display.getDefault(), image.getImageData().scaledTo(newWidth, newHeight)); 
    } // end if

    return destination;
  }

  /**
   * The method checks for file existence.
   * 
   * @param fullPathName: full file name including the path.
   * @return true if the file exists, otherwise false
   */
  public static boolean getFileExist(String fullPathName) {
    
    File file = new File (fullPathName);

    // This is true for directories as well as files.
    if(file.exists()) { 
      return true;
    }
    
    return false;
  }
  
  /**
   * Opens file dialog.
   * 
   * @param defaultPathName: default path and file name that will be opened initially.
   * @return Returns complete path and file name that user has selected, otherwise null.
   * 
   */ 
  public static String getOpenFileDialogImage (Shell parentShell, String defaultPathName, 
                                               String[] requiredFileExtensionsList,
                                               String[] requiredFileExtensionsTypeNames){

    String logoImageSelected = null;
    
    // An empty default skips the filter path and file name setup below.
    if (defaultPathName == null) defaultPathName = "";// otherwise, it won't set default properly 

    FileDialog dlgOpen = new FileDialog(parentShell, SWT.OPEN);

    // Set the filters
    dlgOpen.setFilterExtensions(requiredFileExtensionsList);
    dlgOpen.setFilterNames(requiredFileExtensionsTypeNames);
    
    // Set filter path, if current logo is not empty
    if (!defaultPathName.isEmpty()) {
      File defaultFile = new File(defaultPathName);
      String parentDirectory = defaultFile.getParent();
      // For a bare file name with no directory, the parent is null, so only the file name is
      // preset.
      String fileName = defaultFile.getName();

      if (parentDirectory != null) {
        dlgOpen.setFilterPath(parentDirectory);
      }// end if
      
      if (fileName != null) {
        dlgOpen.setFileName(fileName);
      }
    }// end if

    // Opening the dialog returns the selected file path, or null if cancelled
    logoImageSelected = dlgOpen.open();

    return logoImageSelected;
    
  }

}
