/*
 * Finds the IO register description file (svd or sfrx) for the target device of a launch
 * configuration. getDefaultIOFileNameExt first asks any provider registered for the configuration
 * type and falls back to getDefaultIOFileName. That method finds the debug hardware from the
 * launch attributes and resolves variables in its support file base path. It then looks in that
 * path's IoFiles folder: the device's own IO file name, then the device name with each extension,
 * then device name prefixes, then series and family names. Failures are logged, not thrown, and
 * end in an empty string.
 */
package com.velrator.cdt.launch;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.IDefaultIOFileProviderPlugin;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility methods for getting the IO map file
 */
public class IOMapFileUtils {
    private static final String IO_FILES_PATH_NAME = "IoFiles";
	/**
	 * The order sets precedence: in every lookup below an svd file is chosen over an sfrx file.
	 */
	private static final String[] EXTENSION_LIST = {"svd", "sfrx"};

    /**
     * Prefix matching runs only for device names longer than 7 characters. It tries prefixes from
     * min(12, length) characters down to 7, so a 10-character name tries 10, 9, 8 and then 7.
     */
    private static final int MIN_FILENAME_LENGTH = 7;
    private static final int MAX_FILENAME_LENGTH = 12;
    
	private static @Nullable IVelratorGDBDevice getGDBJtagDevice(ILaunchConfiguration config)
			throws CoreException,NullPointerException {
		IVelratorGDBDevice gdbJtagDevice = null;
		// An unset attribute gives an empty id. The method returns null when the factory has no
		// contribution for the id.
		String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
		GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
				.getGDBServerContribution(jtagDeviceId);
		if (availableDevice != null) {
			gdbJtagDevice = availableDevice.getServer();
		}
		return gdbJtagDevice;
	}

	/**
	 * Gets the default IO file path
	 * 
	 * @param launchConfig Launch configuration
	 * @return Value of the default IO file path
	 */
	public static @Nullable String getDefaultIOFileName(ILaunchConfiguration launchConfig) {
		try {
			// Get the values for the current settings for Debug Tools and
			// Target device
			String deviceName = "";
			String filePath = null;

			// Defaults to an empty name, which a device may not support. In that case dev stays
			// null and the method returns null.
			deviceName = launchConfig.getAttribute("com.velrator.cdt.core.targetDevice", "");

			IVelratorGDBDevice gdbDevice = getGDBJtagDevice(launchConfig);
			if(gdbDevice == null){
				RCCorePlugin.logException(new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Unable to find IO file path, device not found.")));
				// An empty string, not null, signals that no device was configured or, below, that
				// no file was found in the IO files folder; null is returned when the target device
				// is not known.
				return "";
			}
			
            // rootPath may hold variable references. The resolved copy is used for file checks,
            // while rootPath is kept so that the returned path keeps its variable form.
            IPath rootPath = gdbDevice.getSupportFileBasePath(launchConfig);
			IPath resolvedPath = resolvePathVariables(rootPath.toString());
			
			IVelratorTargetDevice dev = null;
			if (gdbDevice != null && gdbDevice.supportsTargetDevice(deviceName)) {
				dev = gdbDevice.getDevice(deviceName);
			}

			if (dev != null) {
				IPath ioFilesFolder = resolvedPath.append(IO_FILES_PATH_NAME);
				String seriesName = dev.getSeries();
				String familyName = dev.getFamily();
				String ioFileName = dev.getIOFileName();

				// The file named by the device itself takes priority, but only if it exists on
				// disk.
				if (ioFileName != null && !ioFileName.isEmpty()) {
					IPath deviceIOFile = ioFilesFolder.append(ioFileName);
					if (deviceIOFile.toFile().exists()) {
						filePath = deviceIOFile.toPortableString();
					}
				}
				if (filePath == null) {
					filePath = getDefaultIOFilePath(ioFilesFolder, deviceName, seriesName, familyName);
				}
			}
			// This rebuilds the found path on the unresolved root. For example, root
			// "${root}/support" resolving to "/opt/support" turns "/opt/support/IoFiles/A.svd"
			// into "${root}/support/IoFiles/A.svd".
			if (filePath != null && !filePath.isEmpty()) {
				IPath relativePath = new Path(filePath).makeRelativeTo(resolvedPath);
				filePath = rootPath.append(relativePath).toString();
			}
			return filePath;
		} catch (Exception ex) {
			RCCorePlugin.logException(ex);
		}
		return "";
	}

	/**
	 * Returns an empty string, never null, when no file matches; the caller returns that empty
	 * path as it is.
	 */
	private static @Nullable String getDefaultIOFilePath(IPath ioFilesFolder, String deviceName, String seriesName,
			String familyName) {
		String fileName = getFileByDeviceName(ioFilesFolder, deviceName);
		if (fileName.isBlank()) {
			fileName = getFileBySeriesAndFamily(ioFilesFolder, seriesName, familyName);
		}
		return fileName;
	}

	private static String getFileByDeviceName(IPath ioFilesFolder, String deviceName) {
		String fileName = "";
		for (String extension : EXTENSION_LIST) {
			// For the device name "D", this checks "D.svd" and then "D.sfrx" and keeps the first
			// that exists.
			IPath deviceFile = ioFilesFolder.append(deviceName).addFileExtension(extension);
			if (deviceFile.toFile().exists()) {
				fileName = deviceFile.toPortableString();
				break;
			}
		}

		if (fileName.isBlank() && deviceName.length() > MIN_FILENAME_LENGTH) {
			// Prefix matching scans the folder listing because the file names only share a leading
			// part of the device name.
			File folder = new File(ioFilesFolder.toString());
			List<String> matchFileList = new ArrayList<String>();
			int maxLengthFileName = Math.min(MAX_FILENAME_LENGTH, deviceName.length());
			// Try progressively shorter device name prefixes until a file matches
			for (int i = maxLengthFileName; i >= MIN_FILENAME_LENGTH; i--) {
				// lengthToSub is a per-iteration copy, because the lambda cannot capture the
				// changing loop variable.
				int lengthToSub = i;
				// The filter is used only to collect matching names into matchFileList. It always
				// returns false, so the array that listFiles returns is empty and ignored.
				folder.listFiles((dir, name) -> {
					// The extension is the text after the last dot. A name with no dot yields the
					// whole name, which does not match a listed extension.
					if(Arrays.asList(EXTENSION_LIST).indexOf(name.substring(name.lastIndexOf(".") + 1,name.length())) >= 0){
						if (name.startsWith(deviceName.substring(0, lengthToSub))) {
							matchFileList.add(name);
						}
					}
					return false;
				});
				// Stopping at the first length that has any match makes the longest shared prefix
				// win. For a 13-character name, the 12-character prefix is tried before any
				// shorter one.
				if (!matchFileList.isEmpty()) break;
			}
			if (matchFileList.isEmpty()) return "";
			// Among the matches of that length, the first svd name in listing order is chosen,
			// then the first sfrx name.
			fileName = handleFileNameByDeviceName(matchFileList, ioFilesFolder);
			if (!fileName.isBlank()) return fileName;
		}
		
		return fileName;
	}
	
	private static String handleFileNameByDeviceName(List<String> fileList, IPath ioFilesFolder){
		for (String extension : EXTENSION_LIST){
			for (String file : fileList){
				if(file.endsWith(extension)){
					// This builds the full portable path from the folder and the bare file name
					// that the listing collected.
					return ioFilesFolder.addTrailingSeparator().append(file).toPortableString();
				}
			}
		}
		return "";
	}

	private static String getFileBySeriesAndFamily(IPath ioFilesFolder, String seriesName, String familyName) {
		// Three name stems are tried in turn. With series "S" and family "F", the checks go
		// SF.svd, SF.sfrx, S.svd, S.sfrx, F.svd and then F.sfrx.
		String fileName = handleFileNameBySeriesAndFamily(ioFilesFolder, seriesName, familyName);
		if (fileName.isBlank()) {
			fileName = handleFileNameBySeriesAndFamily(ioFilesFolder, seriesName, "");
			if (fileName.isBlank()) {
				fileName = handleFileNameBySeriesAndFamily(ioFilesFolder, "", familyName);
			}
		}
		return fileName;
	}

	private static String handleFileNameBySeriesAndFamily(IPath ioFilesFolder, String seriesName, String familyName) {
		for (String extension : EXTENSION_LIST) {
			// The series and family are joined with no separator to form the file stem.
			IPath file = ioFilesFolder.append(seriesName + familyName).addFileExtension(extension);
			if (file.toFile().exists()) {
				return file.toPortableString();
			}
		}
		return "";
	}
	
	private static IPath resolvePathVariables(String path) throws CoreException {
		// Passing false means undefined variables do not raise an error during substitution.
		String resolvedPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path, false);
		return new Path(resolvedPath);
	}
	
	/*
	 * Collects the default IO file providers registered for the given launch configuration type.
     */
    private static IDefaultIOFileProviderPlugin[] getDefaultIOFileProviderPlugins(String configType) {
        ArrayList<IDefaultIOFileProviderPlugin> plugins = new ArrayList<>();
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
             "com.velrator.cdt.launch.dsf", "defaultIOFileProvider");
        if (extensionPoint != null) {
            IExtension[] extensions = extensionPoint.getExtensions();
            for (IExtension extension : extensions) {
                for (IConfigurationElement configElement : extension.getConfigurationElements()) {
                    // Only "provider" elements are considered, and of those only ones whose
                    // configurationType attribute equals the given type.
                    if ("provider".equals(configElement.getName())) {
                         // If one provider's class cannot be created, it is logged and skipped,
                         // and the remaining providers are still collected.
                         try {
                             String type = configElement.getAttribute("configurationType");
                             if(configType.equals(type)) {
                                IDefaultIOFileProviderPlugin plugin = (IDefaultIOFileProviderPlugin) configElement.createExecutableExtension("class");
                                plugins.add(plugin);
                             }
                         } catch (CoreException ex) {
                             Activator.logStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Error Creating Extension", ex));
                         }
                    }
                }
            }
        }

        return plugins.toArray(new IDefaultIOFileProviderPlugin[plugins.size()]);
    }

    /**
     * Gets the default IO file path.  Supports extension point for overloading return value.
     * 
     * @param launchConfig Launch configuration
     * @return Value of the default IO file path
     */
    public static @Nullable String getDefaultIOFileNameExt(ILaunchConfiguration launchConfig) {
        try {
            // Providers are matched by the launch configuration type identifier.
            String configType = launchConfig.getType().getIdentifier();
            IDefaultIOFileProviderPlugin @NonNull [] providers = getDefaultIOFileProviderPlugins(configType);
            if (providers.length > 0) {
               // NOTE: This assumes there is only one provider for the configuration type.
               String defaultIOFilename = providers[0].getDefaultIOFileName(launchConfig);
               // A null or empty answer from the provider falls through to the built-in folder
               // search below.
               if(defaultIOFilename != null && !defaultIOFilename.isEmpty()){
                   return defaultIOFilename;
               }
            }
            return getDefaultIOFileName(launchConfig);
        } catch (Exception ex) {
            RCCorePlugin.logException(ex);
            // The empty string here matches getDefaultIOFileName's own result on failure.
            return "";
        }
    }

}
