package com.velrator.cdt.managedbuild.gcc.core.handlers.management;

import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Static functions for link order management
 */
public class LinkerLinkOrderCommon {


	/** Extensions of link order items */
	private static final List<String> LINK_ORDER_ITEM = Arrays.asList("obj", "lib", "libelf", "bin", "rel"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$


	/** Extensions of DSP assembler sources */
	private static final List<String> DSP_SOURCE_CC = Arrays.asList("dsp", "DSP", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final List<String> LIBRARY_ITEM = Arrays.asList("lib", "libelf");  //$NON-NLS-1$  //$NON-NLS-2$

	/** Event nothing */
	public static final int EVENT_NOTHING = -1;
	/** Event add item */
	public static final int EVENT_ADD_ITEM = 0;
	/** Event delete item*/
	public static final int EVENT_DEL_ITEM = 1; 
	/** Event edit item */
	public static final int EVENT_EDT_ITEM = 2;
 
	/** Event refresh */
	public static final int EVENT_REFRESH = 3;

	//Constants string  
	private static final String DOT_FLASH = ".\\"; //$NON-NLS-1$
	private static final String CLOSE_CURLY = "}"; //$NON-NLS-1$
	private static final String FORWARD_SLASH = "/"; //$NON-NLS-1$
	private static final String BACKSLASH = "\\"; //$NON-NLS-1$
	private static final String OPENING_BRACKET = "("; //$NON-NLS-1$
	private static final String BIN = "bin"; //$NON-NLS-1$
	private static final String DOUBLE_QUOTES = "\""; //$NON-NLS-1$

	/**
	 * Do not call the default constructor
	 */
	private LinkerLinkOrderCommon() {
		// do not call it
	}   

	/**
	 * Get file extension 
	 * @param filePath
	 * @return the lower case extension, or an empty string if there is none
	 */
	public static String getFileExtension(String filePath) {
		// Null input returns null, despite the empty-string contract in the Javadoc.
		if (filePath == null)
			return null;

		String newFilePath = PluginUtils.removeDoubleQuotePath(filePath);
		// Strip the enclosing braces
		if(newFilePath.endsWith(CLOSE_CURLY))
		{
			// Takes the substring from the unquoted path, dropping the first and last characters,
			// as for a "{...}" wrapped path.
			newFilePath = newFilePath.substring(1 , newFilePath.length()-1);
		}
		String extension = ""; //$NON-NLS-1$
		int point = newFilePath.lastIndexOf('.');
		// The extension must come after the last path separator of either kind, so a dot in a
		// folder name is ignored.
		int flash = Math.max(newFilePath.lastIndexOf(FORWARD_SLASH), newFilePath.lastIndexOf(BACKSLASH));

		if (point > flash) {
			extension = newFilePath.substring(point + 1).toLowerCase(Locale.ENGLISH);

			// An entry such as "x.bin(sec)" gives "bin"; the parenthesised suffix is cut off.
			if(extension.startsWith(BIN+OPENING_BRACKET))
			{
				extension = extension.substring(0 , extension.indexOf(OPENING_BRACKET));   
			}
		} else {
			// With no dot after the last separator, only an opening parenthesis after the last dot
			// can still produce "bin"; anything else gives an empty string.
			flash = newFilePath.lastIndexOf(OPENING_BRACKET);
			if (point < flash) { // makes it a bin  
				extension =  newFilePath.substring(point +1 , flash);
				extension = extension.toLowerCase(Locale.ENGLISH);
				if (!BIN.equals(extension)) {
					extension = ""; //$NON-NLS-1$
				}
			}

		}

		return extension;
	}

	/**
	 * Whether the extension is a link order item
	 */
	public static boolean isVelratorLinkOrderItem(String ext) {
		// The comparison is case-sensitive, so callers should pass the lower-case result of
		// getFileExtension.
		return LINK_ORDER_ITEM.contains(ext);
	}
	
	
	

	/**
	 * show warning message 
	 * @param message
	 */
	public static void shownWarningMessage(String message) {
		MessageDialog.openWarning(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "e2 studio", //$NON-NLS-1$
				message);
	}


	/**
	 * Whether the extension is a DSP assembler source
	 * @param ext
	 * @return true if it is a DSP extension
	 */
	public static boolean isDspAssemblerFile(String ext) {
		// Matches only the three spellings listed; mixed forms like "dSp" are not recognised.
		return DSP_SOURCE_CC.contains(ext);
	}

	/**
	 * Whether the extension is a library
	 * @param ext
	 * @return true if it is a library extension
	 */
	public static boolean isVelratorLibrary(String ext){
		return LIBRARY_ITEM.contains(ext);
	}

	/**
	 * DoubleQuote Path
	 * @param path
	 * @return the quoted path, or an empty string for a null or empty path
	 */
	public static String doubleQuotePath(String path) { 
		// Quotes are only added where missing, so an already quoted path is returned unchanged.
		String newPath = path;
		if(newPath == null || newPath.isEmpty())
			return ""; //$NON-NLS-1$
		
		if (!newPath.startsWith(DOUBLE_QUOTES))
			newPath = DOUBLE_QUOTES + newPath;

		if (!newPath.endsWith(DOUBLE_QUOTES)) 
			newPath = newPath + DOUBLE_QUOTES;
		
		return newPath;
	}

	/**
	 * Get path as objFolder Relative
	 * @param currentConfig 
	 * @param linkOrderList 
	 * @return the relative paths, or null if the project is not found
	 */
	public static List<String> getShortPathList(IConfiguration currentConfig, List<String> linkOrderList) {
		// A null configuration yields an empty list, while a missing project yields null.
		if(currentConfig == null)
			return new ArrayList<String>();
		
		List<String> shortPathList = null;
		
		IProject project = getProject(currentConfig);
		
		if (project != null) {   
			String objDirFull = project.getFolder(currentConfig.getName()).getLocation().toString();
			// Uses backslash separators so the full build directory can be matched inside
			// Windows-style paths.
			objDirFull = objDirFull.replace(FORWARD_SLASH, BACKSLASH);
			String buildModeDir = currentConfig.getName() + BACKSLASH;

			shortPathList = new ArrayList<String>();
			for (String path : linkOrderList) {  
				// Paths are quoted first, so the build-mode prefix is checked as a quote followed
				// by the configuration name.
				path = doubleQuotePath(path);
				// The full build directory location, or a leading configuration-name folder, is
				// replaced with ".\".
				if(path.contains(objDirFull + BACKSLASH))
					path = path.replace(objDirFull, DOT_FLASH); 
				else if(path.startsWith(DOUBLE_QUOTES+buildModeDir))
					path = path.replace(buildModeDir, DOT_FLASH); 
				
				shortPathList.add(path); 
			}   
		}
		return shortPathList;
		
	}

	/**
	 * @param currentConfig
	 * @return Project
	 */
	public static IProject getProject(IConfiguration currentConfig) {
		if(currentConfig == null)
			return null;
	
		IManagedProject mprj = currentConfig.getManagedProject();
		IProject proj = null;
	
		if (mprj != null)
			proj = (IProject) mprj.getOwner();
		return proj;
	}
}
