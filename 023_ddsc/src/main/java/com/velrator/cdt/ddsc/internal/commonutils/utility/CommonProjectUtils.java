package com.velrator.cdt.ddsc.internal.commonutils.utility;

import com.velrator.cdt.ddsc.commonutils.BundleUtils;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * common utility. This class provides all the functions which can be used to perform project
 * related activities.
 */
public class CommonProjectUtils {

	/**
	 * This folder name sits directly under the project location, for example
	 * "<project>/.module_descriptions".
	 */
	private static final String MODULE_DEFAULTS_FOLDER = ".module_descriptions"; //$NON-NLS-1$
	private static final String DDSC_CONFIGURATION_XML_FILENAME = "configuration.xml"; //$NON-NLS-1$
	private static final String DDSC_INSTALLEDPACKS_XML_FILENAME = "installedpacks.xml"; //$NON-NLS-1$
	private static final String DDSC_SOLUTION_CONFIGURATION_XML_FILENAME = "solution.xml"; //$NON-NLS-1$

	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private CommonProjectUtils() {
	}

	/**
	 * Returns the project location as a portable path string.
	 */
	@Deprecated
	public static String getProjectLocation(IDDSCProject project) {
		IPath projectLocation = project.getLocation();
		return projectLocation.toPortableString();
	}

	/**
	 * Returns the base location of the factory module descriptions, based on the device family context
	 * provided.
	 * @param context
	 */
	public static String getModuleDescriptionsDirectory(IDeviceFamilyContext context) {
		return DDSCSupportLocationsFactory.getInstance().getSupportLocations(context).getModuleDescriptionsLocation()
				.toString();
	}

	/** Returns the module description's location. */
	public static String getProjectModuleDescriptionsDirectory(IDDSCProject project) {
		// Joins with "/" onto the portable string, so the result always uses forward slashes.
		return (getProjectLocation(project) + "/" + MODULE_DEFAULTS_FOLDER); //$NON-NLS-1$
	}

	/** Returns the project's configuration file name. */
	public static String getProjectConfigurationFileName() {
		return DDSC_CONFIGURATION_XML_FILENAME;
	}

	/** Returns the solution's configuration file name. */
	public static String getSolutionConfigurationFileName() {
		return DDSC_SOLUTION_CONFIGURATION_XML_FILENAME;
	}

	/** Returns the project's installed packs file name. */
	public static String getProjectInstalledPacksFileName() {
		return DDSC_INSTALLEDPACKS_XML_FILENAME;
	}

	/**
	 * Get the default ddsc short-part path of the module defaults service i.e. the sub-path
	 * "<b>.module_descriptions</b>"
	 * @return
	 */
	public static String getProjectModuleDefaultsShortPath() {
		return MODULE_DEFAULTS_FOLDER;
	}

	public static String getAppInsalltaionDirectory() {
		return PlatformUtils.getInstallationDirectory();
	}

	/**
	 * @param project
	 * @param filePathnamesToCopy
	 * @param subDirectoryUnderProject : null for the root folder, toolchain-specific directory (use
	 * variants of getLinkerScriptsLocation), or a directory in the project, eg "doc"
	 */
	public static boolean copyFilesToProject(IDDSCProject project, List<File> filePathnamesToCopy,
			IPath subDirectoryUnderProject) {

		if (project != null) {
			// Passes a null failure set, so callers only get the overall success flag.
			return copyFilesToProject(project, filePathnamesToCopy, subDirectoryUnderProject, null);
		}
		return false;
	}

	public static boolean copyFilesToProjectRoot(IDDSCProject project, List<File> filePathnamesToCopy) {

		if (project != null) {
			return copyFilesToProject(project, filePathnamesToCopy,/* subDirectoryUnderProject = */null,
					/* filesThatFailedToCopy = */null);
		}
		return false;
	}

	/**
	 * @param project
	 * @param filePathnamesToCopy
	 * @param subDirectoryUnderProject : null for the root folder, toolchain-specific directory (use
	 * variants of getLinkerScriptsLocation), or a directory in the project, eg "doc"
	 * @param filesThatFailedToCopy
	 * @return true only if all files were successfully copied.
	 */
	public static boolean copyFilesToProject(IDDSCProject project, List<File> filePathnamesToCopy,
			IPath subDirectoryUnderProject, Set<File> filesThatFailedToCopy) {

		// Stays false when the project has no location, so nothing is copied and the call reports
		// failure.
		boolean success = false;

		IPath projectPath = project.getLocation();

		if (projectPath != null && !projectPath.isEmpty()) {
			IPath destDirPath = projectPath;
			if (subDirectoryUnderProject != null && !subDirectoryUnderProject.isEmpty()) {
				destDirPath = projectPath.append(subDirectoryUnderProject);
			}
			// From here on, one failing file clears the flag but the loop still tries the
			// remaining files.
			success = true;
			for (File srcFile : filePathnamesToCopy) {
				IPath destFilePath = destDirPath.append(srcFile.getName());

				// Created on each pass, which also covers a destination directory that is missing
				// when the list is non-empty. An empty list creates nothing and returns true.
				destDirPath.toFile().mkdirs();

				try {

					if (srcFile.exists()) {
						File destFile = destFilePath.toFile();
						// Skip the copy when the destination already has identical content
						if (!destFile.exists() || Files.mismatch(srcFile.toPath(), destFile.toPath()) >= 0) {
							Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
					} else {
						// A missing source counts as a failure, even though no exception is
						// raised.
						success = false;
						if (filesThatFailedToCopy != null) {
							filesThatFailedToCopy.add(srcFile);
						}
					}

				} catch (IOException e) {
					// I/O errors are logged and recorded per file instead of aborting, so a
					// partial copy is possible.
					BundleUtils.logException(e);
					success = false;
					if (filesThatFailedToCopy != null) {
						filesThatFailedToCopy.add(srcFile);
					}
				}
			}
		}

		return success;
	}

	public static boolean renameFileInProject(IDDSCProject project, String projectFileToRename,
			String newFileName) {

		boolean result = false;

		// A path that does not start with the OS-form project location is treated as
		// project-relative, for example "src/a.c" becomes "<project>/src/a.c".
		String srcPath = projectFileToRename;
		String projectLocation = project.getLocation().toOSString();
		if (!srcPath.startsWith(projectLocation)) {
			if (!srcPath.startsWith("\\") && !srcPath.startsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				srcPath = "/" + srcPath; //$NON-NLS-1$
			}
			srcPath = projectLocation + srcPath;
		}

		File fileOriginal = new File(srcPath);
		// The new name is placed in the same directory as the original, so a rename never moves
		// the file.
		String destPath = fileOriginal.getParent();
		if (!destPath.endsWith("\\") && !destPath.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			destPath += "/"; //$NON-NLS-1$
		}
		destPath += newFileName;

		if (fileOriginal.exists()) {
			File fileDest = new File(destPath);
			try {
				// renameTo reports failure by returning false, and the catch only covers
				// exceptions it throws.
				result = fileOriginal.renameTo(fileDest);
			} catch (Exception e) {
				BundleUtils.logException(e);
				result = false;
			}
		}

		return result;
	}

	/**
	 * Scans a Project folder for resources with a specified extension.
	 * @param container
	 * @param fileExtension
	 * @param searchRecursively
	 */
	public static List<IResource> getProjectFilesByExtension(IContainer container, String fileExtension,
			boolean searchRecursively) {
		List<IResource> listFound = new ArrayList<>();

		IResource[] members;
		try {
			members = container.members();
			for (IResource member : members) {
				// Folders are searched only when searchRecursively is set. Otherwise they are
				// skipped, because a folder is not an IFile.
				if ((member instanceof IContainer) && searchRecursively) { // recursively call methods
					recurseGetProjectFilesByExtension((IContainer) member, listFound, fileExtension,
							searchRecursively);
				} else if (member instanceof IFile) {
					// Files without an extension never match. The comparison ignores case, so "C"
					// matches "c".
					if ((member.getFileExtension() != null)
							&& member.getFileExtension().equalsIgnoreCase(fileExtension)) {
						listFound.add(member);
					}

				}
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}

		return listFound;
	}

	/* recursively called util method to get all the IFile matching a given extension */
	private static void recurseGetProjectFilesByExtension(IContainer container, List<IResource> listFound,
			String fileExtension, boolean searchRecursively) throws CoreException {
		IResource[] members;
		members = container.members();
		for (IResource member : members) {
			if (member instanceof IContainer && searchRecursively) {
				// recursively call methods
				recurseGetProjectFilesByExtension((IContainer) member, listFound, fileExtension, searchRecursively);
			} else if (member instanceof IFile) {
				if ((member.getFileExtension() != null)
						&& member.getFileExtension().equalsIgnoreCase(fileExtension)) {
					listFound.add(member);
				}

			}
		}
	}

	/**
	 * Description upgrade the Project
	 * @param ddscProject
	 * @throws CoreException
	 */
	public static void upgradeLegacyProject(IDDSCProject ddscProject) throws CoreException {

		ddscProject.upgradeLegacyProject();

	}

	/**
	 * @param project
	 * @return
	 */
	public static String getProjectDeviceName(IProject project) {
		String deviceName = null;
		if (project != null) {
			// The session property caches the value read from configuration.xml, so the file is
			// parsed only on the first call per session.
			QualifiedName qualName = new QualifiedName("com.velrator.cdt.ddsc.commonutils", //$NON-NLS-1$
					"#TargetName#"); //$NON-NLS-1$
			try {
				deviceName = (String) project.getSessionProperty(qualName);
			} catch (CoreException e) {
				/* nothing */}
			if (deviceName == null) {
				ConfigurationSettings configSettings = CommonProjectUtils
						.getProjectConfigSettingsReadOnly(project);
				if (configSettings != null) {
					deviceName = (String) configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
					if (deviceName != null) {
						try {
							// Only non-null values are cached, so a missing property is looked up
							// again on every call.
							project.setSessionProperty(qualName, deviceName);
						} catch (CoreException e) {
							/* nothing */}
					}
				}
			}
		}
		return deviceName;
	}

	/**
	 * @param project
	 * @return
	 */
	public static String getProjectDeviceCommandName(IProject project) {
		String deviceCommandName = null;
		if (project != null) {
			// Same caching scheme as the device name, but cache failures here are logged.
			QualifiedName qualName = new QualifiedName("com.velrator.cdt.ddsc.commonutils", //$NON-NLS-1$
					"#DeviceCommand#"); //$NON-NLS-1$
			try {
				deviceCommandName = (String) project.getSessionProperty(qualName);
			} catch (CoreException e) {
				ILog.get().error("Error getting device command name", e);
			}
			if (deviceCommandName == null) {
				ConfigurationSettings configSettings = CommonProjectUtils
						.getProjectConfigSettingsReadOnly(project);
				if (configSettings != null) {
					deviceCommandName = (String) configSettings.getPropertyValue("#DeviceCommand#"); //$NON-NLS-1$
					if (deviceCommandName != null) {
						try {
							project.setSessionProperty(qualName, deviceCommandName);
						} catch (CoreException e) {
							ILog.get().error("Error setting device command name", e);
						}
					}
				}
			}
		}
		return deviceCommandName;
	}

	/**
	 * @param project
	 * @return
	 */
	public static String getProjectCoreName(IProject project) {
		String coreName = null;
		if (project != null) {
			// Cached under the key "Core", which is the same name as the configuration property.
			QualifiedName qualName = new QualifiedName("com.velrator.cdt.ddsc.commonutils", //$NON-NLS-1$
					"Core"); //$NON-NLS-1$
			try {
				coreName = (String) project.getSessionProperty(qualName);
			} catch (CoreException e) {
				/* nothing */
			}
			if (coreName == null) {
				ConfigurationSettings configSettings = CommonProjectUtils
						.getProjectConfigSettingsReadOnly(project);
				if (configSettings != null) {
					coreName = (String) configSettings.getPropertyValue("Core"); //$NON-NLS-1$
					if (coreName != null) {
						try {
							project.setSessionProperty(qualName, coreName);
						} catch (CoreException e) {
							/* nothing */
						}
					}
				}
			}
		}
		return coreName;
	}

	/**
	 * @param project
	 * @param shortName
	 */
	public static void setProjectDeviceName(IProject project, String shortName) {
		// This only updates the session cache and does not write configuration.xml.
		// getProjectDeviceName returns this value from then on.
		QualifiedName qualName = new QualifiedName("com.velrator.cdt.ddsc.commonutils", //$NON-NLS-1$
				"#TargetName#"); //$NON-NLS-1$
		try {
			// Throws NullPointerException when project is null, unlike the getters, which accept
			// null.
			project.setSessionProperty(qualName, shortName);
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
	}

	/**
	 * @param docConfig
	 * @return
	 */
	public static ConfigurationSettings getProjectConfigSettings(Document docConfig) {
		ConfigurationSettings projectConfigSettings = null;
		// Returns null for a null document instead of an empty settings object.
		if (docConfig != null) {
			projectConfigSettings = new ConfigurationSettings();
			projectConfigSettings.load(docConfig);
		}
		return projectConfigSettings;
	}

	/**
	 * @param project
	 * @return
	 */
	public static ConfigurationSettings getProjectConfigSettingsReadOnly(IProject project) {
		ConfigurationSettings projectConfigSettings = null;
		Document docConfig = getProjectConfigurationDocument(project);
		if (docConfig != null) {
			projectConfigSettings = new ConfigurationSettings();
			projectConfigSettings.loadReadOnly(docConfig);
		}
		return projectConfigSettings;
	}

	/**
	 * @param project
	 * @return
	 */
	public static Document getProjectConfigurationDocument(IProject project) {
		// A closed project yields null, because its resources cannot be read.
		if(project.isOpen()) { 
			try {
				IFile fileConfiguration = project
						.getFile(CommonProjectUtils.getProjectConfigurationFileName());
				if (!fileConfiguration.exists()) {
					return null;
				}

				// The raw location is used so the file on disk is parsed directly, not through the
				// workspace.
				IPath pathTemp = fileConfiguration.getRawLocation();
				File file = pathTemp.toFile();
				return DocumentUtils.parseDocument(file);
			} catch (Exception e) {
				BundleUtils.logException(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * @param project
	 * @return
	 */
	public static ConfigurationSettings getProjectConfigSettingsReadOnly(IDDSCProject project) {
		try {
			File configurationFile = project.getConfigurationFile();
			// A missing path or a directory yields null, not an exception.
			if (!configurationFile.isFile()) {
				return null;
			}
			Document docConfig = DocumentUtils.parseDocument(configurationFile);
			if (docConfig == null) {
				return null;
			}
			ConfigurationSettings projectConfigSettings = new ConfigurationSettings();
			projectConfigSettings.loadReadOnly(docConfig);
			return projectConfigSettings;
		} catch (SAXException e) {
			// Only SAX errors are caught here. Other runtime exceptions propagate to the caller.
			ILog.get().error("Error parsing configuration file", e);
			return null;
		}
	}

	/**
	 * Get the default build artifact file for a build configuration.
	 * @param project
	 * @return
	 * @throws CoreException
	 */
	public static IFile getDefaultBuildArtifactFile(IProject project) throws CoreException {
		// Assumes the project adapts to IProjectBuildConfiguration. A null adapter would fail with
		// NullPointerException.
		return Adapters.adapt(project, IProjectBuildConfiguration.class).getDefaultBuildArtifactFile();
	}

	/**
	 * Get a build artifact file for a build configuration.
	 * @param project
	 * @param buildConfigName must be an existing configuration.
	 * @return
	 * @throws CoreException
	 */
	public static IFile getBuildArtifactFile(IProject project, String buildConfigName) throws CoreException {
		return Adapters.adapt(project, IProjectBuildConfiguration.class)
				.getBuildArtifactFile(buildConfigName);
	}

	/**
	 * Get the build configuration name for a build configuration ID.
	 * @param project
	 * @param buildConfigId
	 * @return the build configuration name, or null if the build configuration ID was not recognised.
	 */
	public static String getBuildConfigName(IProject project, String buildConfigId) {
		return Adapters.adapt(project, IProjectBuildConfiguration.class).getBuildConfigName(buildConfigId);
	}

	/**
	 * Get the path of a build configuration
	 * @param project
	 * @param buildConfigName build configuration name.
	 * @return project relative path to build configuration.
	 */
	public static IPath getBuildConfigPath(IProject project, String buildConfigName) {
		return Adapters.adapt(project, IProjectBuildConfiguration.class)
				.getBuildConfigPath(buildConfigName);
	}

	/**
	 * Get the name of the default build configuration.
	 * @param project
	 * @return
	 */
	public static String getDefaultBuildConfigurationName(IProject project) {
		return Adapters.adapt(project, IProjectBuildConfiguration.class)
				.getDefaultBuildConfigurationName();
	}

	/**
	 * Get the environment variables for a build configuration. This should be used for launching
	 * external commands such as debug actions.
	 * @param project
	 * @param buildConfigName must be an existing configuration.
	 * @return
	 */
	public static String[] getEnvironment(IProject project, String buildConfigName) {
		return Adapters.adapt(project, IProjectBuildConfiguration.class).getEnvironment(buildConfigName);
	}

	/**
	 * Check if the provided project is a DDSC CMake project.
	 * @param project project to check.
	 * @return true if project has ddscCMakeNature. otherwise false.
	 */
	public static boolean isDdscCMakeProject(IProject project) {
		try {
			// A null project gives false, and so does an error while querying the nature, after it
			// is logged.
			if (project != null && project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscCMakeNature")) { //$NON-NLS-1$
				return true;
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return false;
	}

}
