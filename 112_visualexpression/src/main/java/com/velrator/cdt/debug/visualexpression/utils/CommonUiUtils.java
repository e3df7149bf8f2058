package com.velrator.cdt.debug.visualexpression.utils;

import java.io.File;
import java.net.URL;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class CommonUiUtils {

	/**
	 * Gets the specified {@link ImageDescriptor} from the current plug-ins directory.
	 * 
	 * @param imageName
	 *    The name of the image to retrieve, including any relative path.
	 *    
	 * @return
	 *    The requested {@link ImageDescriptor}.  {@code null} is returned if the image cannot be retrieved.
	 */
	public static ImageDescriptor getPluginImage(String imageName) {
	    // Stays null when the bundle, the path or the descriptor creation fails, which gives the
	    // documented null result.
	    ImageDescriptor imageDescriptor = null;
	    
	    URL url = null;      
	    try {
	        Bundle bundle = Platform.getBundle("com.velrator.cdt.debug.visualexpression");              //$NON-NLS-1$
	        // Returns null when the path is not found in the bundle; any exception, including from
	        // a missing bundle, is swallowed below.
	        url = FileLocator.find(bundle, new Path(imageName), null);
	        
	        if (url != null) {
	    	    imageDescriptor = ImageDescriptor.createFromURL(url);
	        }
	    } catch (Exception e) {
	    }
	    
	    return imageDescriptor;
	}

    
    /**
     * Loads the specified image from a file.
     * 
     * @param imageFullFileName
     *     The full file name of the image, e.g C:\\Test.png.
     *    
     * @return
     *    The requested {@link ImageData}.  {@code null} is returned if the image cannot be loaded.
     */
    public static ImageData loadImageFromFile(String imageFullFileName) {
    	ImageData destination = null;

    	// Checking existence first turns a missing file into a null result instead of an exception
    	// from ImageData.
    	if (getFileExist(imageFullFileName)) {
            // Create an image from an image in a file.
            try {
                destination = new ImageData(imageFullFileName);
            } catch (SWTException e) {
                // not an image: null is returned
            }
    	}
    	
    	return destination;
    }
	
	
    /**
     * Resize the source image to the size parameters provided and returns the new {@link Image}.
     * 
     * @param source
     *    The source image.
     * @param newWidth
     *    The new width.
     * @param newHeight
     *    The new height.
     * @param maintainQuality
     *    Specifies whether to maintain the quality (via anti-aliasing) of the image when processing.
     *    
     * @return
     *    The new {@link Image} with the modifications applied.  
     */
    public static Image resizeImage(Image source, int newWidth, int newHeight, boolean maintainQuality){
   	    Image destination = null;  

   	    if (maintainQuality){
   		    // The caller owns the returned Image and must dispose it; the source is left
   		    // undisposed.
   		    destination = new Image(Display.getDefault(), newWidth, newHeight);
   		    GC gc = new GC(destination);
   		    gc.setAntialias(SWT.ON);
   	        gc.setInterpolation(SWT.HIGH);
   	        // Draws the whole source rectangle into the full new size, so the aspect ratio is not
   	        // kept when the ratios differ.
   	        gc.drawImage(source, 0, 0, source.getBounds().width, source.getBounds().height, 0, 0, newWidth, newHeight);
   	        // The GC must be disposed before the image is used elsewhere or it keeps a native
   	        // handle on it.
   	        gc.dispose();
   	    } else {
		    // Nearest-neighbour scaling through ImageData, without anti-aliasing.
		    destination = new Image(Display.getDefault(), source.getImageData().scaledTo(newWidth, newHeight));
   	    }
   	    return destination;
   	}
    
    
    /**
     * Checks to see if the specified file exists.
     * 
     * @param fullPathName
     *    The full file name to check.
     * @return
     *    {@code true} is returned if the file exists, otherwise {@code false} is returned.
     */
	public static boolean getFileExist(String fullPathName) {
		File file = new File(fullPathName);
		if (file.exists()){
			return true;
		}
			
		return false;
	}

	
	
    /**
     * Shows an open file dialog to the parent shell provided.
     * 
     * @param parentShell
     *    The parent {@link Shell} where the dialog is to be displayed.
     *    
     * @param defaultPathName
     *    The default path name to set in the dialog.  May be {@code null} if not provided. 
     *    
     * @param requiredFileExtensionsList
     *    The required file extensions (e.g "*.txt", *.bmp").
     *    
     * @param requiredFileExtensionsTypeNames
     *    The required file extensions names (e.g "Text Files", "Bitmap Files").
     *    
     * @return
     *    The selected file path name, or {@code null} if no file selected.
     */
    public static String getOpenFileDialogImage(Shell parentShell, String defaultPathName, String[] requiredFileExtensionsList, String[] requiredFileExtensionsTypeNames) {
       // Normalising null to empty lets the isEmpty check below handle both cases.
       if (defaultPathName == null) {
    	  defaultPathName = "";			//$NON-NLS-1$
       }
   	
       FileDialog dlgOpen = new FileDialog(parentShell, SWT.OPEN);
       dlgOpen.setFilterExtensions(requiredFileExtensionsList);
       dlgOpen.setFilterNames(requiredFileExtensionsTypeNames);

       if (!defaultPathName.isEmpty()) {
          File defaultFile = new File(defaultPathName);
          String parentDirectory = defaultFile.getParent();
          String fileName = defaultFile.getName();
          // getParent is null for a bare file name, so the filter path is then left at the dialog
          // default.
          if (parentDirectory != null) {
         	 dlgOpen.setFilterPath(parentDirectory);
          }
          if (fileName != null) {
         	 dlgOpen.setFileName(fileName);
          }
       }
       // Blocks until the user closes the dialog; a cancel gives null.
       return dlgOpen.open();
    }
	
    
    // At present only works with single level of bracketing, e.g "[value]"
    public static String removeSubStringRange(String original, char rangeStartChar, char rangeEndChar) {
    	String result;
    	
    	if (original != null && original.isEmpty() == false) {
    		
    		result = original;
    		int indexStartRange = -1;
    		int indexEndRange = -1;

    		// Remove array indicator (e.g "[value]") from the data type if present
    		if ((indexStartRange = result.indexOf(rangeStartChar)) != -1 && (indexStartRange + 1) < original.length()) {
    			// Only the first start character and the first end character after it are used, so
    			// "a[1][2]" becomes "a[2]".
    			if ((indexEndRange = result.indexOf(rangeEndChar, indexStartRange + 1)) != -1) {
    				// Passes original, not result; the two are the same string at this point.
    				result = removeSubStringRange(original, indexStartRange, indexEndRange);
    			}
    		}
    		
    		return result;
    	} else {
    		return original;
    	}
    }
    
    
    // At present only works with single level of bracketing, e.g "[value]"
    public static String removeSubStringRange(String original, int indexStartRange, int indexEndRange) {
    	String result;
    	
    	if (original != null && original.isEmpty() == false) {
    		
    		result = original;

    		// Remove array indicator (e.g "[value]") from the data type
    		if (indexStartRange != -1 && indexEndRange != -1) {
    			
    			// Get anything before the opening range indicator
    			if (indexStartRange > 0) {
    				// Keeps text before the start index; a start of 0 leaves nothing before it.
    				result = original.substring(0, indexStartRange);
    			} else {
    				result = "";	//$NON-NLS-1$
    			}
    			
    			// Get anything after the closing range indicator
    			if (indexEndRange < (original.length() - 1)) {
    				result = result + original.substring(indexEndRange + 1);
    			}
    		}
    		
    		return result;
    	} else {
    		return original;
    	}
    }
    
    
	/**
	 * Strips down a data type to its most basic (simple) form.
	 * <p>
	 * This method removes any keywords such as 'const', 'volatile', etc. as well
	 * as any array ranges (e.g "[5]") from a data type.
	 * 
	 * @param dataTypeFull
	 *   The original, full data type string.
	 *   
	 * @param basicType
	 *     The {@linkplain org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData.BasicType basic type} of the data type {@code dataTypeFull}.
	 *     
	 * @return
	 *   The simplified data type.
	 */
	public static String stripDownDataType(String dataTypeFull, IExpressions.IExpressionDMData.BasicType basicType) {
		
		String expressionTypeSimple = dataTypeFull;
		
		// Remove 'volatile' and 'const'
		expressionTypeSimple = expressionTypeSimple.replace("volatile", "");			//$NON-NLS-1$ //$NON-NLS-2$
		// Plain substring replacement, so these words are removed even inside longer identifiers.
		expressionTypeSimple = expressionTypeSimple.replace("const", "");				//$NON-NLS-1$ //$NON-NLS-2$
		
		// Remove 'unsigned'
		expressionTypeSimple = expressionTypeSimple.replace("unsigned", "");			//$NON-NLS-1$ //$NON-NLS-2$
		
		// Remove pointer and reference indicators
		expressionTypeSimple = expressionTypeSimple.replace("*", "");					//$NON-NLS-1$ //$NON-NLS-2$
		// Runs before the bracket removal, so a type such as "char *[4]" becomes "char" after
		// trimming.
		expressionTypeSimple = expressionTypeSimple.replace("&", "");					//$NON-NLS-1$ //$NON-NLS-2$
		
		// Remove array indicator (e.g "[5]") from the data type
		expressionTypeSimple = CommonUiUtils.removeSubStringRange(expressionTypeSimple, '[', ']');
		
		// Remove any whitespace
		expressionTypeSimple = expressionTypeSimple.trim();

		// The basic type is checked but not otherwise used.
		if (basicType != IExpressions.IExpressionDMData.BasicType.basic
				&& basicType != IExpressions.IExpressionDMData.BasicType.array
				&& basicType != IExpressions.IExpressionDMData.BasicType.pointer
				&& basicType != IExpressions.IExpressionDMData.BasicType.composite
				&& basicType != IExpressions.IExpressionDMData.BasicType.enumeration
				&& basicType != IExpressions.IExpressionDMData.BasicType.function) {
			IExpressions.IExpressionDMData.BasicType unknown = IExpressions.IExpressionDMData.BasicType.unknown;
		}
		
		return expressionTypeSimple;
	}
	
	
	/**
	 * Packs to 0x00RRGGBB, e.g. RGB(18, 52, 86) gives 0x123456; inputs are assumed to be 0..255,
	 * so no masking is applied.
	 */
	public static int convertRGBToInt(RGB rgb) {
		
		// Change from 3 separate bytes to a single integer
		int integerRGB = rgb.red;
		integerRGB = integerRGB << 8;
		integerRGB = integerRGB | rgb.green;
		integerRGB = integerRGB << 8;
		integerRGB = integerRGB | rgb.blue;
		
		return integerRGB;
	}
	
	
	/**
	 * Converts the given 0RRGGBB integer to RGB values for use within the RGB class
	 */
	public static RGB convertIntToRGB(int rgb)
	{
		// Each mask keeps one byte, so any bits above the low 24 are ignored; 0x123456 gives
		// RGB(18, 52, 86).
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		return new RGB(r, g, b);
	}
	
}
