package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.synergycommon.ui.dialogs.InfoListDialog;
import com.velrator.cdt.synergy.synergycommon.ui.dialogs.InfoMessageDialog;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.osgi.framework.Bundle;

/******************************************************************************
 * Provides some common UI utilities and helper functions.
 ******************************************************************************/
public class CommonUiUtils {

  /*
   * Retrieves a plugin image descriptor.
   * Returns null if the bundle or image cannot be found.
   */
  public static ImageDescriptor getPluginImageDescriptor(String imageName, String activatorPluginID)
  {
    ImageDescriptor imageDescriptor = null;
    URL url = null;
    
    try
    {
    	Bundle bundle = Platform.getBundle(activatorPluginID);
    	if (bundle != null)
    	{
      	url = FileLocator.find(bundle, new Path(imageName), null);
      	if (url != null)
      	{
      	  imageDescriptor = ImageDescriptor.createFromURL(url);
      	}    		
    	}
    }
    catch (Exception e)
    {
      imageDescriptor = null;
    }
    return imageDescriptor;
  }

  /*
   * Retrieves a plugin image.
   * Note: Caller should dispose the image.
   */
  public static Image getPluginImage(String imageName, String activatorPluginID)
  {
    ImageDescriptor imageDescriptor = getPluginImageDescriptor(imageName, activatorPluginID);
    if (imageDescriptor != null)
    {
      // Each call creates a new Image that the caller must dispose.
      return imageDescriptor.createImage();
    }
    return null;
  }

  /*
   * Loads an Image from a file, and returns an ImageData.
   * Returns null if file not found.
   */
  public static ImageData loadImageFromFile(String imageFullFileName)
  {
    ImageData destination = null;

    // Returns null instead of letting the ImageData constructor fail on a missing file; an
    // existing file that cannot be decoded still throws.
    if (getFileExist(imageFullFileName)) 
    {
      destination = new ImageData(imageFullFileName);
    }
    return destination;
  }

  /*
   * Resize an image, given the image and desired new target size.
   * Returns resized image.
   * @param image - source image
   * @param newSizeX - desired new X dimension
   * @param newSizeY - desired new Y dimension
   * @param usePreserveQualityAlgorithm - if true, use SWT GC pattern to
   *   preserve quality during resize, else use SWT built in ImageData.scaledTo().
   */
  public static Image resizeImage(Image image, int newSizeX, int newSizeY, boolean usePreserveQualityAlgorithm)
  {
    Image destinationImage = null;

    if (usePreserveQualityAlgorithm)
    {
      // Unlike scaleImage, this method has no catch, so a zero or negative target size or a null
      // source image throws to the caller. The caller owns and must dispose the returned image.
      destinationImage = new Image(Display.getDefault(), newSizeX, newSizeY);
      GC gc = new GC(destinationImage);
      gc.setAntialias(SWT.ON);
      gc.setInterpolation(SWT.HIGH);
      gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, newSizeX, newSizeY);
      // The GC must be disposed before the image is used elsewhere; the source image is left
      // untouched and stays owned by the caller.
      gc.dispose();
    }
    else
    {
      // scaledTo works on a copy of the pixel data without interpolation, so it is faster but
      // coarser than the GC path above.
      destinationImage = new Image(Display.getDefault(), image.getImageData().scaledTo(newSizeX, newSizeY));
    }
    return destinationImage;
  }

  /*
   * Scale an image, given the image and desired new scale percent.
   * Returns scaled image, or null on failure.
   * @param image - source image
   * @param scalePercent - desired scale in percent of the source size
   * @param usePreserveQualityAlgorithm - if true, use SWT GC pattern to
   *   preserve quality during resize, else use SWT built in ImageData.scaledTo().
   */
  public static Image scaleImage(Image image, int scalePercent, boolean usePreserveQualityAlgorithm)
  {
    Image destinationImage = null;
    int sizeX = 0;
    int sizeY = 0;
    
    try
    {
      // Sizes are computed in float then truncated toward zero, e.g. width 250 at 30% gives 75.0
      // -> 75, and width 7 at 50% gives 3.5 -> 3. A zero or negative bound yields 0, and a
      // resulting size of 0 makes the Image constructor throw, which the catch below turns into a
      // null return.
      sizeX = (int)((image.getBounds().width > 0) ? 
        (float)image.getBounds().width / 100.0f * (float)scalePercent : 0);
      sizeY = (int)((image.getBounds().height > 0) ? 
        (float)image.getBounds().height / 100.0f * (float)scalePercent : 0);
      if (usePreserveQualityAlgorithm)
      {
        destinationImage = new Image(Display.getDefault(), sizeX, sizeY);
        GC gc = new GC(destinationImage);
        gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, sizeX, sizeY);
        gc.dispose();
      }
      else
      {
        destinationImage = new Image(Display.getDefault(), image.getImageData().scaledTo(sizeX, sizeY));
      }
    }
    catch (Exception e)
    {
      Activator.logException(e);
      return null;
    }
    return destinationImage;
  }

  /*
   * Returns whether a given file exists.
   */
  public static boolean getFileExist(String fullPathName) {
      File file = new File(fullPathName);
      if (file.exists()) {
          return true;
      } else {
          return false;
      }
  }
  
  /*
   * Let user use FileDialog to pick a file.
   * Returns the full pathname of the file picked, or null if cancelled.
   * If provided a preset file pathname in defaultPathName, it will default to that file.
   */
  public static String getOpenFileDialog(Shell parentShell, String defaultPathName,
  		String[] requiredFileExtensionsList, String[] requiredFileExtensionsTypeNames)
  {
    String newPathName = null;
    // A null default is treated like an empty one, so no filter path or file name is preset.
    if (defaultPathName == null) defaultPathName = "";
  	FileDialog dlgOpen = new FileDialog(parentShell, SWT.OPEN);

    dlgOpen.setFilterExtensions(requiredFileExtensionsList);
  	dlgOpen.setFilterNames(requiredFileExtensionsTypeNames);
  	
  	if (!defaultPathName.isEmpty())
  	{
	  	String parentDirectory = null;
	  	String fileName = null;

	  	// A trailing separator marks a directory only, so fileName stays null and the dialog opens
	  	// in that folder without a preset name.
	  	if (defaultPathName.endsWith("\\") || defaultPathName.endsWith("/"))
	  	{
	  		// Only provided parent directory
	  		parentDirectory = defaultPathName;
	  	}
	  	else
	  	{
	  		File defaultFile = new File(defaultPathName);
	  		// getParent returns null for a bare file name such as "a.txt", in which case no filter
	  		// path is applied.
	  		parentDirectory = defaultFile.getParent();
	  		fileName = defaultFile.getName();
	  	}
	  	dlgOpen.setFilterPath(parentDirectory);
	  	dlgOpen.setFileName(fileName);
  	}
    newPathName = dlgOpen.open();
    return newPathName;
  }

  /*
   * Let user use FileDialog to pick a file.
   * Returns the full pathname of the file picked, or null if cancelled.
   * If provided a preset file pathname in defaultPathName, it will default to that file.
   */
  public static String getSaveFileDialog(Shell parentShell, String defaultPathName,
  		String[] requiredFileExtensionsList, String[] requiredFileExtensionsTypeNames)
  {
    String newPathName = null;
    if (defaultPathName == null) defaultPathName = "";
  	FileDialog dlgSave = new FileDialog(parentShell, SWT.SAVE);

    dlgSave.setFilterExtensions(requiredFileExtensionsList);
    dlgSave.setFilterNames(requiredFileExtensionsTypeNames);
  	
  	if (!defaultPathName.isEmpty())
  	{
	  	String parentDirectory = null;
	  	String fileName = null;

	  	// Same rule as the open dialog: a trailing "\" or "/" means the value is a directory only.
	  	if (defaultPathName.endsWith("\\") || defaultPathName.endsWith("/"))
	  	{
	  		// Only provided parent directory
	  		parentDirectory = defaultPathName;
	  	}
	  	else
	  	{
	  		File defaultFile = new File(defaultPathName);
	  		parentDirectory = defaultFile.getParent();
	  		fileName = defaultFile.getName();
	  	}
	  	dlgSave.setFilterPath(parentDirectory);
	  	dlgSave.setFileName(fileName);
	    // The overwrite prompt is enabled only when a default path was given; with an empty
	    // default it keeps the dialog's own setting.
	    dlgSave.setOverwrite(true);
  	}
    newPathName = dlgSave.open();
    return newPathName;
  }
  
  public static void showMessageDialog(String message, String title, int messageType)
  {
      // asyncExec returns immediately and the dialog opens later on the UI thread, so the caller
      // never waits for the user. A messageType other than INFORMATION, WARNING or ERROR shows
      // nothing.
      Display.getDefault().asyncExec(new Runnable()
      {
        public void run()
        {
          switch (messageType)
          {
            case MessageDialog.INFORMATION:
            {
              MessageDialog.openInformation(
              	CommonUiUtils.getAvailableShell(), title, message);
              break;
            }
            case MessageDialog.WARNING:
            {
              MessageDialog.openWarning(
              	CommonUiUtils.getAvailableShell(), title, message);
              break;
            }
            case MessageDialog.ERROR:
            {
              MessageDialog.openError(
              	CommonUiUtils.getAvailableShell(), title, message);
              break;
            }
          }
        }
      });
  }

  /*
   * Show a message dialog that expects to return a Yes/No result.
   */
  public static boolean showMessageQuestionDialog(final String message, final String title)
  {
    // A one-element array lets the anonymous Runnable write a result that the enclosing method can
    // read after syncExec returns.
    final boolean [] result = new boolean[1];

  	// syncExec blocks the calling thread until the user answers, so the answer is available on
  	// return; the call is legal from the UI thread as well.
  	Display.getDefault().syncExec(new Runnable()
  	{
  		public void run()
  		{
  		  result[0] = MessageDialog.openQuestion(
              CommonUiUtils.getAvailableShell(), title, message);
  		}
  	});
  	
  	return result[0];
  }
  
  /*
   * Show dialog with a list of items.
   * @param message - Text to show at very top of dialog.
   * @param title - Window title bar text.
   * @param infoList - list of strings to display.
   * @param messageType - type of icon.
   */
  public static void showMessageListDialog(final String message, final String title, 
      final List<String> infoList, final int messageType)
  {
      Display.getDefault().asyncExec(new Runnable()
      {
        public void run()
        {
      		// The null and empty checks run on the UI thread when the Runnable executes, so an
      		// empty list simply shows no dialog; the list is read at that later time, not when
      		// this method is called.
      		if (infoList == null) return;
      		if (infoList.isEmpty()) return;

      		InfoListDialog dlg = new InfoListDialog(CommonUiUtils.getAvailableShell(), title, message, infoList, messageType);
      		dlg.open();
        }
      });
  }

  /*
   * Show dialog with a message and multiline details text.
   * @param message - Text to show at very top of dialog.
   * @param title - Window title bar text.
   * @param multiLineInfoMessage - Multiline details text.
   * @param messageType - type of icon.
   */
  public static void showMessageInfoDialog(final String message, final String title, 
      final String multiLineInfoMessage, final int messageType)
  {
    // Opened asynchronously like the other info dialogs, so this call returns before the dialog is
    // shown.
    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
    	InfoMessageDialog dlg = new InfoMessageDialog(
    	  CommonUiUtils.getAvailableShell(), title, message, multiLineInfoMessage, messageType);
        dlg.open();
      }
    });
  }

  public static Composite createAdaptedComposite(FormToolkit toolkit, Composite parent, int style) 
  {
    // With a toolkit the widget gets the form look and colours; without one a plain SWT widget is
    // created with the same parent and style.
    if (toolkit != null)
      return toolkit.createComposite(parent, style);
    else
      return new Composite(parent, style);
  }
  
  public static Label createAdaptedLabel(FormToolkit toolkit, Composite parent, 
      String text, int style) 
  {
    if (toolkit != null)
      return toolkit.createLabel(parent, text, style);
    else
    {
      Label label = new Label(parent, style);
      label.setText(text);
      return label;
    }
  }
  
  public static Button createAdaptedButton(FormToolkit toolkit, Composite parent, 
      String text, int style) 
  {
    if (toolkit != null)
      return toolkit.createButton(parent, text, style);
    else
    {
      Button button = new Button(parent, style);
      button.setText(text);
      return button;
    }
  }
  
  public static Text createAdaptedText(FormToolkit toolkit, Composite parent, 
      String value, int style) 
  {
    if (toolkit != null)
      return toolkit.createText(parent, value, style);
    else
    {
      Text text = new Text(parent, style);
      text.setText(value);
      return text;
    }
  }
  
  public static Label createAdaptedSeparator(FormToolkit toolkit, Composite parent, int style) 
  {
    // The plain fallback adds SWT.SEPARATOR to the style so a Label renders as a line, e.g.
    // SWT.HORIZONTAL becomes SWT.HORIZONTAL | SWT.SEPARATOR.
    if (toolkit != null)
      return toolkit.createSeparator(parent, style);
    else
      return new Label(parent, style | SWT.SEPARATOR);
  }
  
  public static Group createAdaptedGroup(FormToolkit toolkit, Composite parent, int style) 
  {
	// These widget types are always built directly and only adapted afterwards when a toolkit is
	// present, so the style bits are the same in both cases.
	Group group = new Group(parent, style);
	if (toolkit != null) toolkit.adapt(group);
	
	return group;	
  }
  
  public static FormText createAdaptedFormText(FormToolkit toolkit, Composite parent, int style) 
  {
	FormText formtext = new FormText(parent, style);
	if (toolkit != null) toolkit.adapt(formtext);
	
	return formtext;	
  }
  
  public static ScrolledForm createAdaptedScrolledForm(FormToolkit toolkit, Composite parent, int style) 
  {
	ScrolledForm sf = new ScrolledForm(parent, style);
	if (toolkit != null) toolkit.adapt(sf);
	
	return sf;	
  }

  /**
   * Prints to standard output; the list and the maps must not be null.
   */
  public static void DebugDumpList(List<String> list)
  {
    System.out.println("Dumping list...");
    for (String element : list)
    {
      System.out.println("  " + element);
    }
  }
  
  public static void DebugDumpMap(Map<String, String> map)
  {
    System.out.println("Dumping map...");
    for (Map.Entry<String, String> kvp : map.entrySet())
    {
      System.out.println("  " + kvp.getKey() + ", " + kvp.getValue());
    }
  }
  
  public static void DebugDumpMapKeys(Map<String, Object> map)
  {
    System.out.println("Dumping map keys...");
    for (Map.Entry<String, Object> kvp : map.entrySet())
    {
      System.out.println("  " + kvp.getKey());
    }
  }
  
  /*
   * Returns the active workbench window's shell if available,
   * else the display's active shell.
   */
  public static Shell getAvailableShell()
  {
      Shell shell = null;
      // Checking isWorkbenchRunning first avoids calling getWorkbench when no workbench exists,
      // for example during startup or in a headless run.
      IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;

      if (workbench != null)
      {
        IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
        if (workbenchWindow != null) 
        {
          shell = workbenchWindow.getShell();
        }
      }

      // Fall back to the display's active shell
      if (shell == null)
      {
        // This can still be null when no shell of this display is active; the dialogs above
        // receive that null parent as is.
        shell = Display.getDefault().getActiveShell();
      }
      
      return shell;
  }
  
  /*
   * Display a confirmation dialog for removal.
   * @param parent - container
   * @param objectName - single object name
   * @param numObjs - count of objects
   */
  public static boolean confirmRemoveDialog(Shell parent, String objectName, int numObjs)
  {
	  // The plural is formed by appending "s", e.g. "file" -> "files"; irregular plurals need the
	  // four-argument overload.
	  String objectNamePlural = objectName + "s";
	  return confirmRemoveDialog(parent, objectName, numObjs, objectNamePlural);
  }
  
  /*
   * Display a confirmation dialog for removal.
   * @param parent - container
   * @param objectName - single object name
   * @param numObjs - count of objects
   * @param objectNamePlural - plural object name
   */
  public static boolean confirmRemoveDialog(Shell parent, String objectName, int numObjs, String objectNamePlural)
  {
    String removalVerb = "Remove";
	String title = removalVerb + " " + objectNamePlural;
    StringBuilder sb = new StringBuilder();
    
    sb.append("Are you sure you want to ");
    // Locale.ENGLISH keeps lowercasing independent of the default locale, so letters such as "I"
    // are not mapped by locale-specific rules.
    sb.append(removalVerb.toLowerCase(Locale.ENGLISH));
    sb.append(" the ");
    // The count is shown only for numbers other than 1, so 3 gives "remove the 3 selected files?"
    // and 1 gives "remove the selected file?". 0 also takes the plural form.
    if (numObjs != 1)
    {    
      sb.append(Integer.toString(numObjs));
      sb.append(" ");
    }

    sb.append("selected ");
    if (numObjs == 1)
      sb.append(objectName.toLowerCase(Locale.ENGLISH));
    else
      sb.append(objectNamePlural.toLowerCase(Locale.ENGLISH));
    sb.append("?");
    
    return MessageDialog.openConfirm(parent, title, 
			sb.toString());
  }

}
