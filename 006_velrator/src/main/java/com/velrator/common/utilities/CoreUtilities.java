package com.velrator.common.utilities;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.variables.VariablesPlugin;
import org.osgi.framework.Version;

@SuppressWarnings("restriction")
public class CoreUtilities {

	/**
	 * @brief Utility folder name.
	 *
	 */
	private static String UTILITIES_FOLDER = "Utilities"; //$NON-NLS-1$

	private static final String VARIABLE_DOWNLOAD_AREA_LOC = "download_area_loc"; //$NON-NLS-1$

	/**Constant for support area location */
	private static final String VARIABLE_SUPPORT_AREA_LOC = "support_area_loc"; //$NON-NLS-1$

	static final String PROPERTY_OS_NAME = "os.name"; //$NON-NLS-1$

	static final String PROPERTY_OS_VALUE_WINDOWS = "windows"; //$NON-NLS-1$

	static final String PROPERTY_OS_VALUE_WINDOWS_7 = "Windows 7"; //$NON-NLS-1$

	static final String PROPERTY_OS_VALUE_WINDOWS_VISTA = "Windows Vista"; //$NON-NLS-1$

	/**
	 * @brief Returns current version of e2Studio.
	 *
	 * @retval String - e2Studio version.
	 *
	 */
	public static String getE2StudioVersion() {

		Object object = Platform.getBundle("com.velrator.platform").getHeaders().get("Bundle-Version"); //$NON-NLS-1$ //$NON-NLS-2$
		return object.toString();
	}

	/**
     * @brief Returns OSGi Version of e2studio
     */
    public static Version getE2StudioProductVersion() {

        String version = (String) Platform.getBundle("com.velrator.platform").getHeaders().get("Bundle-Version"); //$NON-NLS-1$ //$NON-NLS-2$
        return Version.parseVersion(version);
    }

	/**
	 * @brief Returns resource value for the given key from plugin.properties file.
	 *
	 * @param[in] rb - Resource bundle as defined in the current plugin.
	 * @param[in] key - Key for which value is required.
	 *
	 * @return Value mapped for the given key.
	 *
	 */
	public static String getPluginResourceStringByKey(ResourceBundle rb, String key) {
		String keyValue;

		try {
			keyValue = rb.getString (key);
			// Surrounding whitespace in the properties value is dropped, so a value of "
			// Utilities/x " yields "Utilities/x".
			keyValue = keyValue.trim ();
			return keyValue;
		} catch (MissingResourceException e) {
		}
		// A missing key is not an error here: the key itself is returned, so callers always get a
		// non-null string even when the bundle lacks the entry.
		return key;
	}

	/**
	 * @brief Returns resource bundle map keys as populated from plugin.properties file.
	 *
	 * @param[in] rb - Resource bundle as defined in the current plugin.
	 *
	 * @return Available keys from resource bundle.
	 *
	 */
	public static Enumeration<String> getPluginResourceKeys(ResourceBundle rb) {

		Enumeration<String> enumKeys;

		enumKeys = rb.getKeys();
		return enumKeys;
	}

	/**
	 * @brief Returns the first line of the specified file.
	 *
	 * @param[in] - fileName on which operation to be performed.
	 *
	 */
	 public static String readFromFile(String fileName)
	 {
		 String DataLine="";
		 try
		 {
			  File inFile = new File(fileName);
			  BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(inFile)));
			  // Only the first line is read; it is null when the file is empty, so callers must
			  // handle null as well as "".
			  DataLine=br.readLine();
			  br.close();
		 }
		 catch(IOException ex){
			 // An unreadable or missing file yields "", while any other exception is logged and
			 // falls through to return whatever was read before it, which may still be "".
			 return "";
		 }
		 catch(Exception e){
			 RCCorePlugin.logException(e);
		 }
		 return DataLine;
	 }

	/**
	 * @brief Returns Other Utilities path from Eclipse Installation directory.
	 *
	 */
	public static String generateEclipseOtherUtilitiesPath()
	{
		// No separator is added, so this relies on getInstallationDirectory returning a path that
		// ends in a slash.
		return CoreUtilities.getInstallationDirectory()+CoreUtilities.UTILITIES_FOLDER;
	}

	/**
	 * @brief Returns platform installation location path.
	 *
	 */
	public static IPath getPlatformPath(){
		URL platformInstallationURL = Platform.getInstallLocation().getURL();
		String platformInstallationPath = platformInstallationURL.getPath();

		return new org.eclipse.core.runtime.Path(platformInstallationPath);
	}

	/**
	 * @brief Returns current installation directory.
	 *
	 */
	public static String getInstallationDirectory()
	{
		IPath newInstallationPath = getPlatformPath();
		// Remove last segment of the platform location
		IPath installationDirectory = newInstallationPath.removeLastSegments(1);
		// Dropping the last segment turns the platform location into its parent, e.g.
		// "/opt/e2/eclipse/" becomes "/opt/e2/". The portable form uses forward slashes on every
		// OS.
		return installationDirectory.toPortableString();
	}

	/**
	 * @brief Returns current installation path object.
	 *
	 */

	public static IPath getInstallationPath()
	{
		IPath newInstallationPath = getPlatformPath();
		return newInstallationPath.removeLastSegments(1);
	}

	/**
	 * @brief Returns Other Utilities path based on Eclipse.Other.Utilies.File.Path key.
	 *
	 * @param[in] rb - Resource bundle as defined in the current plugin.
	 *
	 */
	public static String getEclipseOtherUtilities(ResourceBundle rb)
	{
		// The bundle value is appended directly to the installation directory and names a file
		// whose first line is the utilities path returned.
		String strReadOtherUtilitiesPathFromFile=getInstallationDirectory()+getPluginResourceStringByKey(rb, "Eclipse.Other.Utilies.File.Path"); //$NON-NLS-1$
		return readFromFile( strReadOtherUtilitiesPathFromFile);
	}

	/**
	 * @brief Returns true if OS is Windows.
	 *
	 */
	public static boolean isWindows() {

		// Prefix match on the lower-cased name, so "Windows 10" and "Windows Server 2019" both
		// count as Windows.
		return System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH).startsWith(PROPERTY_OS_VALUE_WINDOWS);
	}

	/**
	 * @brief Returns true if OS is Windows 7.
	 *
	 */
	public static boolean isWindows7() {

		// equalsIgnoreCase makes the lower-casing redundant but harmless; the whole name must
		// match exactly, so "Windows 7 SP1" would not.
		return PROPERTY_OS_VALUE_WINDOWS_7.equalsIgnoreCase(System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @brief Returns true if OS is Windows Vista.
	 *
	 */
	public static boolean isWindowsVista() {

		return PROPERTY_OS_VALUE_WINDOWS_VISTA.equalsIgnoreCase(System.getProperty(PROPERTY_OS_NAME).toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @brief Returns support area path as specified in variable {@link #VARIABLE_SUPPORT_AREA_LOC}
	 *
	 */
	public static IPath getSupportAreaPath() {
		try {
			// Resolved through the dynamic string variable, so the location comes from whichever
			// resolver registers that variable name; null is returned when resolution throws.
			String location = VariablesPlugin.getDefault().getStringVariableManager().getDynamicVariable(VARIABLE_SUPPORT_AREA_LOC).getValue(null);
			return new Path(location);
		} catch (CoreException e) {
			RCCorePlugin.logException(e);
		}
		return null;
	}

	/**
	 * Returns the download area from its dynamic variable, or null after logging when the variable
	 * cannot be resolved.
	 */
	public static IPath getDownloadAreaPath() {
		try {
			String location = VariablesPlugin.getDefault().getStringVariableManager().getDynamicVariable(VARIABLE_DOWNLOAD_AREA_LOC)
					.getValue(null);

			return new Path(location);
		} catch (CoreException e) {
			RCCorePlugin.logException("Error retrieving download area location", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Migrate the given directory from installation area to support area (for
	 * example from <installation>/dir1/dir2 to
	 * <support_area>/dir1/dir2/). Does nothing if the support area has already
	 * the given directory
	 *
	 * @param relativePath
	 *            Path relative to the root of the installation directory
	 * @param monitor
	 *            Progress monitor
	 * @throws IOException
	 *             In case of error during the migration
	 */
	public static void migrateToSupportArea(IPath relativePath, IProgressMonitor monitor) throws IOException {
		File srcDir = getInstallationPath().append(relativePath).toFile();
		IPath supportAreaPath = getSupportAreaPath();
		if (supportAreaPath != null) {
			File destDir = supportAreaPath.append(relativePath).toFile();
			// Copies only when the source is a directory and nothing exists yet at the
			// destination, so an existing target is never merged or overwritten and repeat calls
			// do nothing.
			if (srcDir.isDirectory() && !destDir.exists()) {
				// The true flag keeps file modification dates on the copies.
				FileUtils.copyDirectory(srcDir, destDir, true);
			}
		}
		// One unit of work is reported whether or not a copy happened, and also when the support
		// area is unknown.
		SubMonitor.convert(monitor, 1).split(1);
	}
}
