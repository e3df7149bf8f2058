package com.velrator.toolchain.management.utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * This class is responsible to gather the common utility functions
 * Eg: To check the current os version.
 */
@Deprecated(forRemoval=true)
public class TMCommonUtilities
{
	/** Constant string for system property for OS_NAME */
	static final String PROPERTY_OS_NAME	= "os.name"; //$NON-NLS-1$

	/** Constant string for system property_OS_VALUE for Windows */
	static final String PROPERTY_OS_VALUE	= "windows"; //$NON-NLS-1$

	/** Constant string for system property_OS_VALUE for Windows 7 */
	static final String PROPERTY_OS64Bit_VALUE	= "Windows 7"; //$NON-NLS-1$

	/** Constant string for system property_OS_VALUE for Windows Vista */
	static final String PROPERTY_OS32Bit_VALUE	= "Windows Vista"; //$NON-NLS-1$

	/** Colon for Unix OS */
	static final String DELIMITER_UNIX		= ":"; //$NON-NLS-1$
	
	/** Semicolon for Windows OS */
	static final String DELIMITER_WIN		= ";"; //$NON-NLS-1$

	static ArrayList<String> libcLibmPaths = new ArrayList<String>();
	static ArrayList<String> libgccPaths = new ArrayList<String>();

	/** Constant string for the Linux OS name */
	static final String OS_NAME		= "linux"; //$NON-NLS-1$

	/** List of selected toolchains **/
	static List<Object>	registeredTCList = null;

	/** Toolchain Version ID to be stored as preference */
	static String	ToolchainVersionSelectedID = "ToolchainVersionSelected"; //$NON-NLS-1$

	/** Variable to store selected toolchain information for debugging from property page */
	static String	debugToolChain = "DEBUGGER_TOOLCHAIN"; //$NON-NLS-1$

	/** Boolean flag to know whether to display messages or not */
	static boolean	bDisplayMessage = false;

	/**
	 * This api will check the current os is windows or not.
	 * @return true-if current os is windows else false-for other os.
	 */
	public static boolean isWindows() {
		// Matches any OS name that starts with "windows" ignoring case, such as "Windows 10";
		// throws NullPointerException if os.name is unset.
		if (System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH).startsWith(
				PROPERTY_OS_VALUE)) {
			return true;
		}
		return false;
	}
	
	public static boolean isWindows7() {
		// Lowercasing first has no effect because equalsIgnoreCase already ignores case; only the
		// exact name "Windows 7" matches.
		if (PROPERTY_OS64Bit_VALUE.equalsIgnoreCase(System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH))) {
			return true;
		}
		return false;
	}
	
	public static boolean isWindowsVista() {
		if (PROPERTY_OS32Bit_VALUE.equalsIgnoreCase(System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH))) {
			return true;
		}
		return false;
	}

	
	/**
	 * This method will return the platform installation location as a path.
	 */
	private static IPath getPlatformPath() {
		URL platformInstallationURL = Platform.getInstallLocation().getURL();
		String platformInstallationPath = platformInstallationURL.getPath();
		return new Path(platformInstallationPath);
	}

	/**
	 * This method will return the parent directory of the platform installation location.
	 */
	public static String getInstallationDirectory() {
		IPath newInstallationPath = getPlatformPath();
		// Drops the last segment, so "/opt/ide/eclipse/" yields "/opt/ide".
		IPath installationDirectory = newInstallationPath.removeLastSegments(1);
		return installationDirectory.toPortableString();
	}

	/**
	 * This function will save the selected toolchains in the static list.
	 * @param selectedToolchains List
	 */
	public static void setSelectedList(List<Object> selectedToolchains){
		// The list is stored by reference, so later changes by the caller are visible through
		// getSelectedList; it stays null until set.
		registeredTCList = selectedToolchains;
	}

	/**
	 * This function will return the selected list. 
	 * @return static array list list
	 */
	public static List<Object> getSelectedList(){
		return registeredTCList;
	}

}
