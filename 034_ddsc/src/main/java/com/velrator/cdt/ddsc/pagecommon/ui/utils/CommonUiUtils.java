package com.velrator.cdt.ddsc.pagecommon.ui.utils;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.dialogs.InfoListDialog;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.dialogs.InfoMessageDialog;
import com.velrator.cdt.ddsc.internal.pagecommon.ui.utils.Messages;
import com.velrator.cdt.ddsc.pagecommon.Activator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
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

/**
 * Static helpers for plugin images, file dialogs, message dialogs and widgets that may or may not
 * be adapted to a FormToolkit. The dialog helpers may be called from any thread because they post
 * their work to the default display.
 */
public class CommonUiUtils {

	/**
	 * 
	 * Get an ImageDescriptor from a pathname string representing the plugin resource path
	 * (relative to the root of the bundle with the given plugin ID)
	 * 
	 * @param imageName
	 *            the resource pathname
	 * @param activatorPluginID
	 *            the ID of the bundle containing the resource
	 * 
	 * @return an ImageDescriptor, or null if the resource could not be found
	 * 
	 */
	public static ImageDescriptor getPluginImageDescriptor(String imageName, String activatorPluginID) {
		ImageDescriptor imageDescriptor = null;

		URL url = null;

		try {
			// Platform.getBundle returns null when no bundle has this ID, so an unknown plugin ID
			// yields a null descriptor rather than an exception.
			Bundle bundle = Platform.getBundle(activatorPluginID);
			if (bundle != null) {
				url = FileLocator.find(bundle, new Path(imageName), null);

				/*
				 * 
				 * FileLocator.find can return null if the the file was not found
				 * 
				 */
				if (url != null) {
					imageDescriptor = ImageDescriptor.createFromURL(url);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed path, is reported as null, the same as a missing
			// resource, so callers only need to check for null.
			imageDescriptor = null;
		}

		return imageDescriptor;
	}

	public static Image getPluginImage(String imageName, String activatorPluginID) {
		ImageDescriptor imageDescriptor = getPluginImageDescriptor(imageName, activatorPluginID);
		if (imageDescriptor != null) {
			// Each call creates a new Image that the caller owns and must dispose; nothing here
			// caches it.
			return imageDescriptor.createImage();
		} else {
			return null;
		}
	}
	/**
	 * Load an image from a file. If the file does not exist then return null
	 * 
	 * @param imageFullFileName the full path and filename of the image
	 * @return the returned image
	 */
	public static ImageData loadImageFromFile(String imageFullFileName) {
		ImageData destination = null;
		if (getFileExist(imageFullFileName)) {
			// An existing file that cannot be decoded still makes the ImageData constructor throw;
			// only a missing file gives null.
			destination = new ImageData(imageFullFileName);
		}
		return destination;
	}

	/**
	 * Resize image
	 * 
	 * @param image original image to resize
	 * @param width the new width
	 * @param height the new height
	 * @param maintainQuality true if want to maintain image quality else false
	 * @return the new image
	 */
	public static Image resizeImage(Image image, int width, int height, boolean maintainQuality) {

		Image scaled;
		if (maintainQuality) {
			// The caller owns the returned image and must dispose it. The source image is left
			// untouched.
			scaled = new Image(Display.getDefault(), width, height);
			GC gc = new GC(scaled);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			// Draws the whole source rectangle stretched into the target size, so the aspect ratio
			// is not kept when width and height are out of proportion.
			gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
			gc.dispose();
		} else {
			// This branch uses plain pixel scaling of the image data, which is cheaper but has no
			// antialiasing or interpolation.
			scaled = new Image(Display.getDefault(), image.getImageData().scaledTo(width, height));
		}
		return scaled;
	}

	/**
	 * Scale image
	 * 
	 * @param image original image to scale
	 * @param percentage how much the image is scaled
	 * @param maintainQuality true if want to maintain image quality else false
	 * @return the new image
	 */
	public static Image scaleImage(Image image, int percentage, boolean maintainQuality) {

		Image scaled = null;
		int width = 0;
		int height = 0;
		try {
			// The width is scaled in float and then truncated. For example, a width of 250 at 30
			// percent gives 2.5 * 30 = 75, and a width of 7 at 50 percent gives 3.5, truncated to
			// 3.
			width = (int) (image.getBounds().width > 0 ? ((float) image.getBounds().width / (float) 100) * percentage
					: 0);
			height = (int) (image.getBounds().height > 0 ? ((float) image.getBounds().height / (float) 100)
					* percentage : 0);

			// A percentage small enough to truncate a side to 0 makes the Image constructor throw.
			// That exception is caught below, so the method returns null.
			if (maintainQuality) {
				scaled = new Image(Display.getDefault(), width, height);
				GC gc = new GC(scaled);
				gc.setAntialias(SWT.ON);
				gc.setInterpolation(SWT.HIGH);
				gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
				gc.dispose();
			} else {
				scaled = new Image(Display.getDefault(), image.getImageData().scaledTo(width, height));
			}
		} catch (Exception e) {
			// Any failure is logged and turned into a null result, so callers must check for null.
			Activator.logException(e);
			scaled = null;
		}
		return scaled;
	}

	/**
	 * Check if a given file path name (relative or absolute) exists
	 * 
	 * @param fullPathName the given file path name which can be relative or
	 *        absolute
	 * @return true if the given file path name exists else false
	 */
	public static boolean getFileExist(String fullPathName) {
		// A relative path is resolved against the process working directory, not against the
		// workspace.
		File file = new File(fullPathName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param parentShell The parent shell.
	 * @param defaultPathName The default filename and path to be used in the dialog, or null or an empty string
	 *            if none is needed.
	 * @param requiredFileExtensionsList file extensions filter list
	 * @param requiredFileExtensionsTypeNames	file extensions type name list
	 * @return a String representing the filename form the dialog prompt, or null if the dialog was canceled.
	 */

	public static String getOpenFileDialog(Shell parentShell, String defaultPathName, String[] requiredFileExtensionsList, String[] requiredFileExtensionsTypeNames) {
		String fileNamePath = null;

		// A null default is treated the same as an empty string, so no start directory or file
		// name is set.
		if (defaultPathName == null) {
			defaultPathName = "";
		}

		FileDialog dlgOpen = new FileDialog(parentShell, SWT.OPEN);
		dlgOpen.setFilterExtensions(requiredFileExtensionsList);
		dlgOpen.setFilterNames(requiredFileExtensionsTypeNames);

		if (!defaultPathName.isEmpty()) {
			String parentDirectory = null;
			String fileName = null;

			// A path ending in a separator is taken as a directory only. Otherwise it is split
			// into parent and name; a bare name has a null parent.
			if (!(defaultPathName.endsWith("\\")) && !(defaultPathName.endsWith("/"))) {
				File defaultFile = new File(defaultPathName);
				parentDirectory = defaultFile.getParent();
				fileName = defaultFile.getName();
			} else {
				parentDirectory = defaultPathName;
			}

			dlgOpen.setFilterPath(parentDirectory);
			dlgOpen.setFileName(fileName);
		}
		// The dialog blocks until it is closed, so this must run on the UI thread.
		fileNamePath = dlgOpen.open(); //// opens the file dialog. If this is null, then the file dialog was cancelled.

		return fileNamePath;
	}

	/**
	 * 
	 * @param parentShell The parent shell.
	 * @param defaultPathName The default filename and path to be used in the dialog, or null or an empty string
	 *            if none is needed.
	 * @param requiredFileExtensionsList file extensions filter list
	 * @param requiredFileExtensionsTypesName	file extensions type name list
	 * @return a String representing the filename form the dialog prompt, or null if the dialog was canceled.
	 */

	public static String getSaveFileDialog(Shell parentShell, String defaultPathName, String[] requiredFileExtensionsList, String[] requiredFileExtensionsTypesName) {
		String fileNamePath = null;

		if (defaultPathName == null) {
			defaultPathName = "";
		}

		FileDialog dlgSave = new FileDialog(parentShell, SWT.SAVE);
		dlgSave.setFilterExtensions(requiredFileExtensionsList);
		dlgSave.setFilterNames(requiredFileExtensionsTypesName);

		if (!defaultPathName.isEmpty()) {
			String parentDirectory = null;
			String fileName = null;

			// This is split the same way as in getOpenFileDialog.
			if (!(defaultPathName.endsWith("\\")) && !(defaultPathName.endsWith("/"))) {
				File defaultFile = new File(defaultPathName);
				parentDirectory = defaultFile.getParent();
				fileName = defaultFile.getName();
			} else {
				parentDirectory = defaultPathName;
			}

			dlgSave.setFilterPath(parentDirectory);
			dlgSave.setFileName(fileName);
			// Overwrite confirmation is enabled only when a default path was given. With an empty
			// default the dialog keeps its own setting.
			dlgSave.setOverwrite(true);
		}
		fileNamePath = dlgSave.open(); //// opens the file dialog. If this is null, then the file dialog was cancelled.

		return fileNamePath;
	}

	/**
	 * Show a basic message dialog
	 * 
	 * @param message message text
	 * @param title dialog title text
	 * @param messageType 1 for an error, 2 for an information or 4 for a warning dialog
	 * 
	 */

	public static void showMessageDialog(String message, String title, int messageType) {
		// This runs asynchronously, so the method returns before the dialog is shown or closed and
		// cannot report the user's choice.
		Display.getDefault().asyncExec(new Runnable() {
		@Override
		  public void run() 
		  {
			// The values 1, 2 and 4 are the only ones handled; any other value shows nothing.
			switch (messageType) {
			case 1:
				MessageDialog.openError(getAvailableShell(), title, message);
				break;

			case 2:
				MessageDialog.openInformation(getAvailableShell(), title, message);
				break;

			case 4:
				MessageDialog.openWarning(getAvailableShell(), title, message);
				break;

			default:
				/*
				 * 
				 * unknown message type
				 * 
				 */
			}
			return;
			
		  }}
		);
		
	}

	/**
	 * Show a Question dialog
	 * 
	 * @param message message text
	 * @param title dialog title text
	 * 
	 * @return true if the user picks the "yes" button, or false if no.
	 */

	public static boolean showMessageQuestionDialog(String message, String title) {
		boolean[] result = new boolean[1];

		// syncExec blocks the calling thread until the user answers, so the result can be
		// returned. Called on the UI thread, it runs directly.
		Display.getDefault().syncExec(new Runnable() {
		@Override
		  public void run() 
		  {
			result[0] = MessageDialog.openQuestion(getAvailableShell(), title, message);
		  }
		} );

	
		return result[0];
	}

	/**
	 * Show a dialog containing an image icon , the message string param and a list of informational message strings.
	 * 
	 * @param message message text
	 * @param title dialog title text
	 * @param infoList a list of informational message string
	 * @param messageType the type of message to be displayed
	 * 
	 */

	public static void showMessageListDialog(String message, String title, List<String> infoList, int messageType) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			  public void run()
			{
		 
				// A null or empty list shows no dialog at all, even though a message was given.
				if ((infoList == null) || (infoList.isEmpty())) {
					return;
				}

				InfoListDialog dlgInfo = new InfoListDialog(getAvailableShell(), title, message, infoList, messageType);
				dlgInfo.open();
			}

		});

	}

	/**
	 * Show a dialog containing an image icon , the messageTitle string param and a string using embedded newline tokens
	 * to break into lines for a multi-line text display SWT.LABEL control
	 * 
	 * @param messageTitle title message text
	 * @param title dialog title text
	 * @param multiLineInfoMessage strings of information referece string that will use embedded
	 * <new-line> tokens (\n) to make the display text appear as multiple lines
	 * @param messageType the type of message to be displayed
	 */

	public static void showMessageInfoDialog(String messageTitle, String title, String multiLineInfoMessage, int messageType) {
		Display.getDefault().asyncExec(new Runnable() {
		@Override
		  public void run()
		{
		
				// This runs asynchronously, so the calling thread does not wait for the dialog.
				InfoMessageDialog dlgInfo = new InfoMessageDialog(getAvailableShell(), title, messageTitle, multiLineInfoMessage, messageType);
				dlgInfo.open();
		 	
		}
		
		});

	}
	
	/**
	 * 
	 * @param parent
	 * @param style
	 * @return an instance of {@link Composite}
	 */
	public static Composite createAdaptedComposite(FormToolkit toolkit, Composite parent, int style) {
		if (null != toolkit) {
			// With a toolkit, the widget takes the form colours and borders; without one, it is a
			// plain SWT widget.
			return toolkit.createComposite(parent, style);
		} else {
			return new Composite(parent, style);
		}
	}

	/**
	 * 
	 * @param parent
	 * @param text
	 * @param style
	 * @return an instance of {@link Label}
	 */
	public static Label createAdaptedLabel(FormToolkit toolkit, Composite parent, String text, int style) {
		if (null != toolkit) {
			return toolkit.createLabel(parent, text, style);
		} else {
			Label label = new Label(parent, style);
			label.setText(text);
			return label;
		}
	}

	/**
	 * 
	 * @param parent
	 * @param text
	 * @param style
	 * @return an instance of {@link Button}
	 */
	public static Button createAdaptedButton(FormToolkit toolkit, Composite parent, String text, int style) {
		if (null != toolkit) {
			return toolkit.createButton(parent, text, style);
		} else {
			Button button = new Button(parent, style);
			button.setText(text);
			return button;
		}
	}

	/**
	 * 
	 * @param parent
	 * @param text
	 * @param style
	 * @return an instance of {@link Text}
	 */
	public static Text createAdaptedText(FormToolkit toolkit, Composite parent, String text, int style) {
		if (null != toolkit) {
			return toolkit.createText(parent, text, style);
		} else {
			Text textInstance = new Text(parent, style);
			textInstance.setText(text);
			return textInstance;
		}
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 * @return an instance of {@link Label}
	 */
	public static Label createAdaptedSeparator(FormToolkit toolkit, Composite parent, int style) {
		if (null != toolkit) {
			return toolkit.createSeparator(parent, style);
		} else {
			// SWT.SEPARATOR is added so that a separator is made even when the caller's style
			// omits it.
			return new Label(parent, style | SWT.SEPARATOR);
		}
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 * @return an instance of {@link Group}
	 */
	public static Group createAdaptedGroup(FormToolkit toolkit, Composite parent, int style) {
		// FormToolkit has no factory for these widgets, so the widget is created first and adapted
		// afterwards.
		Group group = new Group(parent, style);
		if (null != toolkit) {
			toolkit.adapt(group);
		}
		return group;
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 * @return an instance of {@link FormText}
	 */
	public static FormText createAdaptedFormText(FormToolkit toolkit, Composite parent, int style) {
		FormText formtext = new FormText(parent, style);
		if (null != toolkit) {
			toolkit.adapt(formtext);
		}
		return formtext;
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 * @return an instance of {@link ScrolledForm}
	 */
	public static ScrolledForm createAdaptedScrolledForm(FormToolkit toolkit, Composite parent, int style) {
		ScrolledForm sf = new ScrolledForm(parent, style);
		if (null != toolkit) {
			toolkit.adapt(sf);
		}
		return sf;
	}

	/**
	 * ---Start of debug functions--- 
	 * 
	 */
	
	public static void DebugDumpList(List<String> list) { 
		System.out.println ("Dumping list...");
		Iterator<String> iter = list.iterator();
		while (iter.hasNext()) {
			String element = iter.next();
		    System.out.println("  " + element);
		   }
		return;
	}
	
	public static void DebugDumpMap(Map<String, String> map) {
		System.out.println ("Dumping map...");
		for (Map.Entry<String, String> kvp : map.entrySet()) {
		    System.out.println("  " + kvp.getKey() + ", " + kvp.getValue());
		   }
		return;
	}
	
	public static void DebugDumpMapKeys(Map<String, Object> map) {
		System.out.println ("Dumping map keys...");
		for (Map.Entry<String, Object> kvp : map.entrySet()) {
		    System.out.println("  " + kvp.getKey() );
		   }
		return;
	}
	
	
	/**
	 * Return the currently active shell so that dialogs can be displayed reliably,
	 * falling back to the display's active shell when no workbench window is available
	 */

	public static Shell getAvailableShell() {
		IWorkbenchWindow workbenchWindow;
		Shell shell = null;
		// getWorkbench throws when the workbench is not running, so that check must come first.
		IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
		if (null != workbench) {
			workbenchWindow = workbench.getActiveWorkbenchWindow();
			if (null != workbenchWindow) {
				shell = workbenchWindow.getShell();
			}
		}
		if (shell == null) {
			// This may still be null when no shell of this display is active. The dialogs above
			// then open without a parent.
			shell = Display.getDefault().getActiveShell();
		}
		return shell;
	}

	public static boolean confirmRemoveDialog(Shell parent, String objectName, int numObjs) {
	    // The plural is formed by appending "s", for example "Module" becomes "Modules". Call the
	    // four-argument overload for irregular plurals.
	    return confirmRemoveDialog(parent, objectName, numObjs, objectName + "s");
	}


	public static boolean confirmRemoveDialog(Shell parent, String objectName, int numObjs, String objectNamePlural) {
	    String title = String.format(Messages.CommonUiUtils_ConfimRemoveDlg_Title, objectNamePlural); 
	    // The count is shown only when it is not 1. For example, 3 gives "3 " with the plural, and
	    // 1 gives "" with the singular; 0 is treated as plural.
	    String message = String.format(
	        Messages.CommonUiUtils_ConfimRemoveDlg_Prompt,
	        ((numObjs != 1) ? Integer.toString(numObjs).concat(" ") : ""), //$NON-NLS-1$ //$NON-NLS-2$
	        (numObjs == 1) ? objectName.toLowerCase() : objectNamePlural.toLowerCase() 
	    );  
	    return MessageDialog.openConfirm(parent, title, message);
	}
	
	/**
	 * 
	 * @param plugin The bundle containing the resource
	 * @param relativeResourcePath The path to the target node
	 * 
	 * @return String of converted image
	 */
	public static String getImageBase64(Bundle plugin, String relativeResourcePath) {
	   // An empty string means that the path was empty or the resource was not found, and it also
	   // means that reading failed.
	   URL url = getResourceFileURL(plugin, relativeResourcePath);
	   if (url != null) {
	     return convertImagetoBase64(url);
	   } else {
	     return "";
	   }
	}
	
	private static URL getResourceFileURL( Bundle plugin, String relativeResourcePath) {
	   if (relativeResourcePath == null || relativeResourcePath.isEmpty()) {
	     return null;
	   }

	   IPath pathResource = new Path( relativeResourcePath );
	   // FileLocator.find returns null when the resource does not exist in the bundle.
	   return FileLocator.find( plugin, pathResource, null );
	}
	
	private static String convertImagetoBase64(URL urlFilePath) {
	   String encodedString = "";
	   try (InputStream is = urlFilePath.openStream()) {
	     // The whole resource is read into memory before encoding, so its size is bounded only by
	     // the available heap.
	     byte[] imageBytes = is.readAllBytes();           
	     encodedString = Base64.getEncoder().encodeToString(imageBytes);
	   }
	   catch (IOException e) {
	     // A read error is logged and an empty string is returned, so callers cannot tell it apart
	     // from a missing resource.
	     ILog.get().error("Failed to convert image to base64", e);
	   }
	   
	   return encodedString;
	}
}
