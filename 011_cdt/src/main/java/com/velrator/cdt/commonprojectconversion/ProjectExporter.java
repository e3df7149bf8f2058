package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class ProjectExporter {
	private static final String[] ALLOWED_PROJECT_EXPORT_FILE_TYPES = new String[] { ".pdf", ".txt", ".doc", ".docx",
			".xls", ".xlsx", ".ppt", ".pptx" };
	private static ArrayList<IResource> sourceFiles = new ArrayList<>();
	private static ArrayList<IResource> sourceFolders = new ArrayList<>();
	public final static String STR_PROJECT_TYPE = "Application";
	private final static String CS_PLUS_SLASH = "\\";

	private ProjectExporter() {

	}

	/**
	 * Set base information of the project
	 * @param commonProjectXMLParser public common xml parser
	 * @param commonProject common project
	 * @param selectedProject project need to be exported
	 * @param filename Destination file
	 */
	public static void setBasicInfoProject(CommonProjectXMLParser commonProjectXMLParser, CommonProject commonProject,
			IProject selectedProject, String filename) {
		commonProjectXMLParser.AddProject(commonProject);
		commonProject.SetProjectName(selectedProject.getName());
		IPath xmlPath = Path.fromOSString(filename);
		xmlPath = xmlPath.removeLastSegments(1);
		IPath location = selectedProject.getLocation();
		// The base directory is stored relative to the folder of the output file, with
		// backslashes. For example, an output in C:\out with the project in C:\ws\p gives
		// "..\ws\p".
		IPath result = location.makeRelativeTo(xmlPath);
		// Forward slashes are turned into the backslash separator used by the common project
		// format.
		commonProject.SetBaseDirectory(result.toOSString().replace('/', CS_PLUS_SLASH.charAt(0)));
	}

	/**
	 * Set information of tool chain
	 * @param project Project need to be exported
	 * @param commonProject Common project
	 * @param toolchainName Name of toolchain
	 */
	public static void setInfoToolchain(IProject project, CommonProject commonProject, String toolchainName) {
		IConfiguration iConfig = VelratorExportUtilities.getConfiguration(project);
		if (iConfig == null) {
			return;
		}
		String toolchainVersion = ToolchainInfoStore.getToolchainVersion(iConfig);
		commonProject.SetToolchainVersion(toolchainVersion);
		commonProject.SetToolchainName(toolchainName);
	}

	/**
	 * Validate directory to write exported file
	 * @param filename File Name including extension
	 * @return true if check satisfy, false otherwise
	 */
	public static boolean isPathFileExisted(String filename) {
		File ff = new File(filename);
		File des = ff.getParentFile();// directory
		boolean isValid = checkValidExport(des, ff);
		if (!isValid) {
			// This needs an active workbench window, because the warning is shown on its shell.
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					Messages.InvalidFilePath, String.format(Messages.ExporterInvalidFilePath, des));
			return false;
		}
		return true;
	}

	/**
	 * Check directory and file to export Including directory of file and file itself. Create
	 * directory if not exist
	 * @param des parent directory of file
	 * @param ff File name with extension
	 * @return true is a permitted path, false otherwise
	 */
	private static boolean checkValidExport(File des, File ff) {
		boolean isValid = true;
		if (des == null || !isFilenameValid(ff)) {
			isValid = false;
		} else if (ff.exists()) { // check valid file to write
			// An existing file only needs to be writable, while a missing file needs a writable
			// parent folder; a missing parent is created here, and this fails if mkdirs fails.
			isValid = ff.canWrite();
		} else if (des.exists()) { // check valid folder to write
			isValid = des.canWrite();
		} else { // check directory is permitted to write
			isValid = (des.toPath() != null && des.mkdirs());
		}
		return isValid;
	}

	/**
	 * Check whether file name is valid or not
	 * @param des file to check
	 * @return true if file path is valid, false otherwise
	 */
	private static boolean isFilenameValid(File des) {
		boolean isValid = false;
		try {
			String ext = VelratorExportUtilities.getFileExtension(des.getCanonicalPath());
			String filename = VelratorExportUtilities.getFileNameWithoutExtension(des.getName());
			// Only .rcpc and .rcpe outputs are accepted, and any case is allowed; a name that is
			// empty or starts with a space is rejected.
			isValid = "rcpc".equalsIgnoreCase(ext)
					|| "rcpe".equalsIgnoreCase(ext);
			isValid &= !filename.startsWith(" ") && !"".equals(filename);
			isValid &= des.toPath() != null;
		} catch (Exception e) {
			isValid = false;
			RCommonImporterPlugin.logException(e);
		}
		return isValid;
	}

	/**
	 * Extract code generator information
	 * @param project project need to be exported
	 * @param commonProject Common project
	 */
	public static void extractCodeGenInfo(IProject project, CommonProject commonProject) {
		// The code generator settings are read from Windows-style backslash paths, so this step
		// only runs on Windows.
		if (!CoreUtilities.isWindows()) {
			return;
		}
		// extract CGP
		String filepath = project.getLocation().toOSString() + "\\.settings\\CodeGenerator\\cgproject.cgp";
		String codeGen = CodeGennerationUtilities.getFileContent(filepath);
		commonProject.AddCodeGenSetting(codeGen);
		// extract CGExist
		filepath = project.getLocation().toOSString() + "\\.settings\\CodeGenerator\\cgprojectDatas.datas";
		codeGen = CodeGennerationUtilities.getFileContent(filepath);
		if (!codeGen.isEmpty()) {
			// Everything before the first "CGExist" is dropped. The file must contain that marker,
			// because indexOf returns -1 without it and substring would then throw.
			codeGen = codeGen.substring(codeGen.indexOf("CGExist"));
			commonProject.AddCodeGenExist(codeGen.trim());
		}
	}

	/**
	 * get all member resources from the given resource
	 * @param project The Project need to export
	 */
	public static void getSourceFile(IProject project) {
		try {
			IResource[] m = project.members();
			for (IResource member : m) {
				getAllFiles(member, project);
			}
		} catch (CoreException e) {
			RCommonImporterPlugin.logException(e);
		}
	}
	
	/**
	 * Get files from the given folder
	 * @param folder Folder which is existed files
	 * @param excludedList List of excluded files/ folders
	 * @return files excluded from excludedList belong to the given folder
	 */
	public static List<IResource> getFilesFromFolder(IFolderInfo folder, IResourceInfo[] excludedList) {
		List<IResource> outputList = new ArrayList<IResource> ();
		for (IResource file : sourceFiles) {
			if (isFileLocateInFolder(file, folder)) {
				checkFileExist(folder, excludedList, file, outputList);
			}
		}
		return outputList;
	}

	/**
	 * Check existing file in excluded list
	 * @param folder Folder which is being checked
	 * @param excludedList List of excluded files/ folders
	 * @param file File need to check
	 * @param outputList List of file from container folder
	 */
	public static void checkFileExist(IFolderInfo folder, IResourceInfo[] excludedList, IResource file,
			List<IResource> outputList) {
		boolean fileExistInExcludedList = false;
		for (IResourceInfo resourceInfo : excludedList) {
			// Folder entries always enter this branch and are cast to IFolderInfo, so a folder
			// excluded at a deeper level than the given folder hides every file beneath it.
			if (resourceInfo instanceof IFolderInfo || resourceInfo.getPath().equals(file.getProjectRelativePath())) {
				if ((!(resourceInfo instanceof IFolderInfo) || isFileLocateInFolder(file, (IFolderInfo) resourceInfo))
						&& resourceInfo.getPath().segmentCount() > folder.getPath().segmentCount()) {
					fileExistInExcludedList = true;
					break; // file exist in excludedList --> no need to add into the output list
				}
			}
		}
		if (!fileExistInExcludedList) {
			outputList.add(file);
		}
	}

	/**
	 * Check file located in folder
	 * @param file File need to check
	 * @param folder Folder which is being checked
	 * @return true if file located in folder, false otherwise
	 */
	public static boolean isFileLocateInFolder(IResource file, IFolderInfo folder) {
		// The file must be strictly deeper than the folder, so the folder itself is never counted
		// as inside it; the segments are then compared one by one, with case significant.
		if (file.getProjectRelativePath().segmentCount() <= folder.getPath().segmentCount()) {
			return false;
		}
		for (int i = 0; i < folder.getPath().segmentCount(); i++) {
			if (!file.getProjectRelativePath().segment(i).equals(folder.getPath().segment(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Set link order
	 * @param linkOrder List of order need to set
	 * @param config Configuration of the project
	 * @param value String value of setting link order
	 */
	public static void setLinkOrder(List<String> linkOrder, IConfiguration config, String[] value) {
		if (value == null || value.length <= 0) {
			return;
		}
		for (String str : value) {
			str = VelratorExportUtilities.removeDoubleQuotePath(str);
			// Relative entries keep only their last path segment and are prefixed with the
			// configuration name. For example, "./obj/a.obj" becomes "Debug\a.obj", and "a.obj"
			// becomes "Debug\a.obj".
			if (str.startsWith(".")) {
				str = str.replace("/", CS_PLUS_SLASH);
				// A leading backslash is kept in the substring, so the configuration name joins it
				// without another separator.
				int index = str.lastIndexOf(CS_PLUS_SLASH);
				if (index >= 0) {
					str = str.substring(index);
				} else {
					str = CS_PLUS_SLASH + str;
				}
				str = config.getName() + str;
			} else {
				str = VelratorExportUtilities.convertPlaceHoldertoCS(str, config);
			}
			// Entries that convert to an empty string are dropped from the link order.
			if (str.length() > 0) {
				linkOrder.add(str);
			}
		}
	}

	public static void extractTargetDeviceInfo(IProject project, CommonProject commonProject, String strDeviceCategory,
			String strDevice, String strDeviceSeries) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		String deviceValue = null;
		// With no build info the device can come only from the launch configurations; deviceValue
		// is always null here, so that lookup always runs.
		if (buildInfo == null) {
			if (deviceValue == null || deviceValue.isEmpty()) {
				// Try to get devices from Launch configurations
				deviceValue = setDeviceName();
			}
			commonProject.SetDeviceName(deviceValue);
			return;
		}
		IManagedProject managedPrj = buildInfo.getManagedProject();
		if (managedPrj == null) {
			// Try to get devices from Launch configurations
			deviceValue = setDeviceName();
			commonProject.SetDeviceName(deviceValue);
			return;
		}
		IConfiguration[] configurations = managedPrj.getConfigurations();
		if (configurations.length > 0) {
			deviceValue = setAndGetDeviceValue(commonProject, configurations, strDeviceCategory, strDevice,
					strDeviceSeries);
		}
		// If no configuration tool yields a device, the first launch configuration is used as a
		// fallback.
		if (deviceValue == null || deviceValue.isEmpty()) {
			// Try to get devices from Launch configurations
			deviceValue = setDeviceName();
		}
		commonProject.SetDeviceName(deviceValue);
	}

	/**
	 * Set device information for common project
	 * @param commonProject Common project
	 * @param configurations Configuration of the project
	 * @param strDeviceCategory Option id of the device category
	 * @param strDevice Option id of the device
	 * @param strDeviceSeries Series of the device
	 * @return Name of the device
	 */
	private static String setAndGetDeviceValue(CommonProject commonProject, IConfiguration[] configurations,
			String strDeviceCategory, String strDevice, String strDeviceSeries) {
		// Only the first configuration is examined; the device settings are taken from the first
		// filtered tool whose base id contains "common".
		IConfiguration configuration = configurations[0];
		ITool[] filterTools = configuration.getFilteredTools();
		for (ITool iTool : filterTools) {
			String toolID = iTool.getBaseId();
			if (toolID.contains("common")) {
				commonProject.SetDeviceSeries(strDeviceSeries);
				String deviceCategory = "";
				String device = "";
				try {
					IOption option = VelratorExportUtilities.getOptionById(configuration, strDeviceCategory);
					// If the category lookup throws, the device stays "" and a null category is
					// never stored.
					deviceCategory = option.getSelectedEnum();
					option = VelratorExportUtilities.getOptionById(configuration, strDevice);
					device = option.getStringValue();
				} catch (BuildException e) {
					RCommonImporterPlugin.logException(e);
				}

				if (deviceCategory != null) {
					commonProject.SetDeviceCategory(deviceCategory);
				}
				return device;
			}
		}
		return "";
	}

	/**
	 * Get device from launch configuration
	 * @return device name
	 */
	private static String setDeviceName() {
		try {
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			if (manager == null) {
				return "";
			}
			ILaunchConfiguration[] configs = manager.getLaunchConfigurations();
			if (configs.length > 0) {
				// Only the first launch configuration in the workspace is read, whether or not it
				// belongs to this project, and "" is returned when it has no target device.
				return configs[0].getAttribute("com.velrator.cdt.core.targetDevice", "");
			}
			return "";
		} catch (CoreException e) {
			RCommonImporterPlugin.logException(e);
		}
		return "";
	}

	/**
	 * Get all resources of given resource
	 * @param project IProject 
	 * @param resources All resources of the selected project
	 * @param commonProject Common project
	 */
	public static void addSourceFiles(IProject project, IResource[] resources, CommonProject commonProject) {
		if (project == null || resources == null || commonProject == null) {
			return;
		}
		IPath path = project.getLocation();
		for (IResource resource : resources) {
			handleSourceFile(project, commonProject, path, resource);
		}
	}

	/**
	 * add relative path of resources to common project
	 * @param project IProject to find workspace
	 * @param commonProject Common project
	 * @param path Location of project
	 * @param resource Resource need to add into common project
	 */
	public static void handleSourceFile(IProject project, CommonProject commonProject, IPath path,
			IResource resource) {
		IFolder folder;
		boolean isValidTypeFile = false;
		if (resource.getType() == IResource.FILE) {
			IPath location = resource.getLocation().makeRelativeTo(path);
			if (location.toOSString() == null) {
				return;
			}
			// A file is exported if it is a translation unit, an allowed document type, or an SMS
			// resource; only source units are also recorded as source files.
			isValidTypeFile = CoreModel.isValidTranslationUnitName(project, resource.getName())
					|| isValidExportFileType(resource.getName())
					|| VelratorImportExportUltilities.isSmsResource(project, resource);
			if (isValidTypeFile) {
				IPath pathToFile = Path.fromOSString(resource.getProjectRelativePath().toOSString());
				commonProject.addFileToFolder(location.toOSString(), pathToFile);
				// Add source file
				if (CoreModel.isValidSourceUnitName(project, resource.getName())) {
					commonProject.AddSourceFile(location.toOSString());
				}
			}
		} else if (resource.getType() == IResource.FOLDER) {
			folder = project.getFolder(resource.getProjectRelativePath());
			if (folder != null && folder.isAccessible()) {
				try {
					IResource[] members = folder.members();
					// Empty linked or virtual folders are recorded explicitly, because no file
					// inside them would otherwise recreate them.
					if (members.length == 0 && (folder.isLinked() || folder.isVirtual())) {
						commonProject.addFolder(resource.getProjectRelativePath());
					}
					addSourceFiles(project, members, commonProject);
				} catch (CoreException ce) {
					RCommonImporterPlugin.logException(ce);
				}
			}
		}
	}

	/**
	 * Check valid source file type 
	 * @param name File name
	 * @return true if valid, false otherwise
	 */
	public static boolean isValidExportFileType(String name) {
		for (String allowed_type : ALLOWED_PROJECT_EXPORT_FILE_TYPES) {
			// The check uses the English locale for lowercasing, so matching of names like "X.PDF"
			// does not depend on the default locale.
			if (name.toLowerCase(Locale.ENGLISH).endsWith(allowed_type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check resources which were not added to source file list
	 * Add resource that has file extension for RXC into source file list
	 * @param resource The resource need to check
	 * @param project The project that the resource belongs to.
	 */
	public static void getAllFiles(IResource resource, IProject project) {
		// Anything under a folder named after a build configuration (for example "Debug/src/a.obj"
		// with configuration "Debug") is build output and is skipped along with its whole subtree.
		if (isGeneratedResource(resource, project)) {
			return;
		}
		// The contains check stops a file from being added twice when it is reached again through
		// another traversal.
		if (resource.getType() == IResource.FILE && !sourceFiles.contains(resource)) {
			// Add files for Velrator Export
			String ext = resource.getFileExtension();
			if (VelratorExportUtilities.isCExtensionForRxc(ext) || VelratorExportUtilities.isCppExtensionForRxc(ext)
					|| VelratorExportUtilities.isAsmExtensionForRxc(ext)
					|| VelratorImportExportUltilities.isSmsResource(project, resource)) {
				sourceFiles.add(resource);
			}
		} else if (resource.getType() == IResource.FOLDER) {
			sourceFolders.add(resource);
			IResource[] members = checkResourceType(resource);
			if (members != null) {
				// Recurse into the members of the folder
				for (IResource m : members) {
					getAllFiles(m, project);
				}
			}
		}
	}
	
	/**
	 * Get direct members of given resource
	 * @param resource Resource that need to get members
	 * @return direct members of the resource, or null if it has none or they cannot be read
	 */
	private static IResource[] checkResourceType(IResource resource) {
		IResource[] members = null;
		try {
			if (resource instanceof IContainer) {
				// All direct members are requested with the default member flags;
				// a resource that is not a container returns null, which ends the recursion.
				members = ((IContainer) resource).members();
			} else if (resource instanceof IFolder) {
				members = ((IFolder) resource).members(IResource.FILE);
			}
		} catch (CoreException e) {
			RCommonImporterPlugin.logException(e);
		}
		return members;
	}
	
	/**
	 * Check resource is generated of not Get path of resource and check with the
	 * configuration name of project if it is the generated resource
	 * @param resource IResource need to check
	 * @param project Project which contains resource
	 * @return true if generated resource, false otherwise
	 */
	private static boolean isGeneratedResource(IResource resource, IProject project) {
		IPath filePath = resource.getProjectRelativePath();
		// Build info is not null-checked here, so this is only called for managed build projects.
		String[] cfgNames = ManagedBuildManager.getBuildInfo(project).getConfigurationNames();
		for (String cfgName : cfgNames) {
			IPath rootPath = new Path(cfgName);
			if (rootPath.isPrefixOf(filePath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add exclude files to common project
	 * @param project IProject
	 * @param common CommonProject
	 * @param configuration IConfiguration
	 * @param buildMode Integer
	 */
	public static void addExcludeFileToCommonProject(IProject project, CommonProject common,
			IConfiguration configuration, int buildMode) {
		// The source lists are static and shared by every call, so they are cleared first; without
		// this, files from a previously exported project would leak into this export.
		sourceFiles.clear();
		sourceFolders.clear();
		getSourceFile(project);
		// An empty source list means nothing can be excluded, so no excluded entries are written.
		if (configuration == null || sourceFiles.isEmpty()) {
			return;
		}
		IPath sourceLocation, rawLocation;
		Path projRoot = (Path) project.getLocation();
		for (IResource srcFile : sourceFiles) {
			sourceLocation = srcFile.getProjectRelativePath();
			if (CDataUtil.isExcluded(sourceLocation, configuration.getSourceEntries())) {
				rawLocation = srcFile.getRawLocation();
				// The raw location is made relative to the project root, so a linked file outside
				// the project gets a path with ".." segments.
				rawLocation = (Path) rawLocation.makeRelativeTo(projRoot);
				common.AddExcludedSourceFile(buildMode, rawLocation.toString());
			}
		}
	}


	/**
	 * Get all linked files inside project
	 * @param project selected project
	 * @return map linked folders inside project
	 */
	public static Map<String, IResource> getLinkedResourcesLocation(IProject project) {
		Map<String, IResource> linkedResMap = new HashMap<>();
		// A stack replaces recursion: folders push their members and are walked depth first, so
		// the order of the results is not the project order.
		Deque<IResource> projectStack = new ArrayDeque<>();
		try {
			IResource[] members = project.members(0);
			IResource member;
			for (int i = 0; i < members.length; i++) {
				member = members[i];
				projectStack.push(member);
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException("", e); //$NON-NLS-1$
		}

		while (!projectStack.isEmpty()) {
			IResource tmpResource = projectStack.pop();
			if (tmpResource.getType() == IResource.FOLDER) {
				addResourceMembers(projectStack, tmpResource);
			}
			// The value 512 is passed through as the link-check flag and is not decoded here; only
			// linked resources that have a resolvable location are recorded.
			if (tmpResource.isLinked(512) && tmpResource.getLocation() != null) {
				// The map is keyed by OS location, so two links to the same target keep only the
				// last one popped.
				linkedResMap.put(tmpResource.getLocation().toOSString(), tmpResource);
			}
		}
		return linkedResMap;
	}
	/**
	 * Added 0-level members of resource into deque
	 * @param resourceStack Deque of resources
	 * @param resource IResource need to get members
	 */
	private static void addResourceMembers(Deque<IResource> resourceStack, IResource resource) {
		try {
			IResource[] members = ((IContainer) resource).members(0);
			for (int i = 0; i < members.length; i++) {
				IResource member = members[i];
				resourceStack.push(member);
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException("", e); //$NON-NLS-1$
		}
	}
}
