/*
 * Builds a JAXB object model of a project connection (argument variables, source file groups,
 * object files, linker file, device, entry symbol and extra compiler and linker options) from
 * build information and writes it as XML to the given file. createIpc clears the per-run maps,
 * then calls the add steps in a fixed order; addFiles walks the directories on disk under the save
 * file's parent and makes every path relative to that parent. withDeviceContextSupplier must be
 * called before createIpc or saveIpcf, because the argument-variable and file steps call the
 * supplier. Files under the Components group go into child groups named by their second path
 * element, and a file whose name repeats inside the same child group is moved into a nested group
 * named after its own parent folder.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.ArgVarGroupType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.ArgVarType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.CustomArgVarsType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.DeviceType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.ExtraOptionsType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.FilePathType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.GroupType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.IarProjectConnection;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.LinkerFileType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.ObjectFactory;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.ProgramEntryType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.BuildInfoConstants;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.IpcfFileManager;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.xml.sax.SAXException;

public class BuildIpcf {

	private static final String PROJECT_PREFIX = "$PROJ_DIR$";
	private static final String RASC_EXE_PATH_VAR = "RASC_EXE_PATH";
	private static final String RASC_DEVICE_FAMILY_VAR = "RASC_DEVICE_FAMILY";
	private static final String RASC_VAR_GROUP = "RA Smart Configurator";
	private static final String PATH_ELEM_SEPARATOR = "/";
	/**
	 * Expands to -f "$PROJ_DIR$/xcl/rasc_icc", so the path stays relative to the project directory
	 * variable rather than to an absolute location.
	 */
	private static final String XCL_ARG_CC = String.format("-f \"%s/xcl/rasc_icc\"", PROJECT_PREFIX);
	private static final String XCL_ARG_LINK = String.format("-f \"%s/xcl/rasc_ilink\"", PROJECT_PREFIX);
	private static final String XCL_ARG_CC_ARM = String.format("-f \"%s/xcl/rasc_iccarm\"", PROJECT_PREFIX);
	private static final String XCL_ARG_LINK_ARM = String.format("-f \"%s/xcl/rasc_ilinkarm\"", PROJECT_PREFIX);

	private static final String COMPONENTS = "Components";

	/**
	 * Field initializers run before the constructor body, so this is resolved once for each
	 * instance from the launcher system property.
	 */
	private final Optional<Path> fRascLocation = getRascLocation();
	private final File fSaveLocation;
	private final Path fSourceRoot;
	private final Set<String> fSourcePaths; // relative to ProjectBuildInfo
	private final Set<Path> fExcludedFilePaths; // relative to ProjectBuildInfo
	private final Set<String> fObjectFiles;
	private final String fLinkerScript;
	private final String fDeviceName;
	private final String fEntrySymbol;
	private final ObjectFactory fFactory;
	/**
	 * Not final and not set by either constructor; it stays null until withDeviceContextSupplier
	 * is called.
	 */
	private Supplier<IDeviceFamilyContext> deviceContextSupplier;
	private IdeProjectFamilyType fIdeProjectFamilyType;

	/**
	 * These three fields hold state for one createIpc run and are cleared at its start, so a
	 * second call does not carry entries over from the first.
	 */
	private LinkedHashSet<String> extraGroupNames = new LinkedHashSet<>();
	private Map<FilePathType, String> duplicatedFile = new HashMap<FilePathType, String>();
	private Map<String, String> filePath = new HashMap<String, String>();

	/**
	 * Set.copyOf throws NullPointerException if a collection holds a null element, so the build
	 * information must give null-free sets.
	 */
	public BuildIpcf(File ipcfFile, IDDSCProjectBuildInformation buildInformation) {
		this(ipcfFile, Set.copyOf(buildInformation.getSourcePaths()), Set.copyOf(buildInformation.getExcludedFilePaths()),
				Set.copyOf(buildInformation.getObjectFiles()), buildInformation.getLinkerScript(),
				buildInformation.getTargetDeviceName(), buildInformation.getEntrySymbol());
	}

	public BuildIpcf(File ipcfFile, Set<String> sourcePaths, Set<String> excludedFilePaths, Set<String> objectFiles,
			String linkerScript, String deviceName, String entrySymbol) {
		fSaveLocation = ipcfFile;

		fSourcePaths = new TreeSet<>(sourcePaths);
		fExcludedFilePaths = excludedFilePaths.stream().map(element -> Paths.get(element)).collect(Collectors.toSet());
		fObjectFiles = new HashSet<>(objectFiles);

		fLinkerScript = linkerScript;
		fDeviceName = deviceName;
		fEntrySymbol = entrySymbol;
		fFactory = new ObjectFactory();

		// All relativized file paths and exclusion lookups are measured from this directory, so
		// ipcfFile must have a parent directory.
		fSourceRoot = Paths.get(fSaveLocation.getParentFile().toURI());
	}

	public void saveIpcf() {
		// build Java object model ready for marshalling
		IarProjectConnection ipc = createIpc();

		// JAXB and SAX failures are only logged, so the caller gets no sign that the file was not
		// written.
		try {
			// turn Java ipc object into ipcf XML file
			IpcfFileManager.getInstance().writeFile(ipc, fSaveLocation);
		} catch (JAXBException | SAXException e) {
			BundleUtils.log(e);
		}
	}

	public IarProjectConnection createIpc() {

		extraGroupNames.clear();
		duplicatedFile.clear();
		filePath.clear();
		IarProjectConnection ipc = fFactory.createIarProjectConnection();
		ipc.setVersion("1.8");
		ipc.setName("Flex Software");

		// addFiles fills duplicatedFile and extraGroupNames, which is why the maps are cleared
		// before this sequence begins.
		addCustomArgVars(ipc);
		addFiles(ipc);
		addLinkerFile(ipc);
		addDeviceName(ipc);
		addEntrySymbol(ipc);
		addExtraOptions(ipc);
		addLinkerExtraOptions(ipc);

		return ipc;
	}

	private static Optional<Path> getRascLocation() {
		String launcher = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
		if (launcher != null) {
			Path launcherPath = Path.of(launcher);
			// For example, a launcher named rascc.exe gives rasc.exe in the same directory;
			// replace changes every occurrence of the text, not only the first.
			String rascExeName = launcherPath.getFileName().toString().replace("rascc", "rasc");

			return Optional.of(launcherPath.getParent().resolve(rascExeName));
		}
		return Optional.empty();
	}

	private void addCustomArgVars(IarProjectConnection ipc) {
		CustomArgVarsType customArgs = fFactory.createCustomArgVarsType();
		ArgVarGroupType varGroup = fFactory.createArgVarGroupType();
		ArgVarType argVar = fFactory.createArgVarType();
		argVar.setName(RASC_EXE_PATH_VAR);
		// When no launcher property was set, the literal text null is written as the value.
		argVar.setValue(fRascLocation.map(Path::toString).orElse("null")); //$NON-NLS-1$

		ArgVarType argVar2 = fFactory.createArgVarType();
		argVar2.setName(RASC_DEVICE_FAMILY_VAR);
		argVar2.setValue(deviceContextSupplier.get().getFamilyId());

		varGroup.setName(RASC_VAR_GROUP);
		varGroup.getArgVar().add(argVar);
		varGroup.getArgVar().add(argVar2);

		customArgs.getGroup().add(varGroup);
		ipc.setCustomArgVars(customArgs);
	}

	private void addFiles(IarProjectConnection ipc) {
		IarProjectConnection.Files files = fFactory.createIarProjectConnectionFiles();

		// Add source paths
		SortedSet<String> componentPaths = new TreeSet<>(fSourcePaths);
		// Add the configuration folder
		DeviceFamilyConstants deviceFamilyConstants = new DeviceFamilyConstants(deviceContextSupplier.get());
		// The set is sorted and ignores duplicates, so the configuration folder appears once, in
		// its sorted position, even if it is already listed as a source path.
		componentPaths.add(deviceFamilyConstants.getConfigFolderName());
		for (String componentPath : componentPaths) {
			File groupDirectory = new File(fSaveLocation.getParentFile(), componentPath);
			// Paths that do not exist on disk are skipped silently and produce no group.
			if (groupDirectory.exists()) {
				String groupName = BuildInfoConstants.Group.fromPath(componentPath, deviceFamilyConstants).toString();
				if (groupName.equals(COMPONENTS)) {
					// Components is built in two passes: first an empty child group for each
					// distinct second-level folder, then the files are placed into those children
					// through addFile.
					GroupType componentGroup = addComponentGroups(files, COMPONENTS, groupDirectory, fSourceRoot);
					addFiles(componentGroup, fSourceRoot, groupDirectory);

					// Duplicates can only be placed after the whole walk, because a name counts as
					// repeated only once every file has been seen.
					if (!duplicatedFile.isEmpty()) {
						for (GroupType group : componentGroup.getGroup()) {
							addOthersGroup(duplicatedFile, group);
						}
					}

				} else {
					GroupType group = addGroup(files, groupName);
					addFiles(group, fSourceRoot, groupDirectory);
				}
			}
		}

		// Add object files
		addObjectFiles(files);
		ipc.setFiles(files);
	}

	private void addFiles(GroupType group, Path root, File directory) {
		// Nested directories are flattened into the one group. The order of listFiles is not
		// specified, so for same-named component files the listing order decides which one is
		// placed directly and which is moved.
		for (File file : directory.listFiles()) {
			if (file.isFile()) {
				addFile(group, root, file);
			} else if (file.isDirectory()) {
				addFiles(group, root, file);
			}
		}
	}

	/**
	 * Object file paths resolve against the save file's parent and are not checked for existence.
	 * With an empty set, no Objects group is created.
	 */
	private void addObjectFiles(IarProjectConnection.Files files) {
		if (fObjectFiles.isEmpty()) {
			return;
		}
		GroupType objGroup = addGroup(files, "Objects"); //$NON-NLS-1$
		for (String objFile : fObjectFiles) {
			addFile(objGroup, fSourceRoot, new File(fSaveLocation.getParentFile(), objFile));
		}
	}

	private void addFile(GroupType group, Path root, File file) {
		if (!isExcluded(group, file)) {
			FilePathType path = fFactory.createFilePathType();
			Path relativePath = root.relativize(file.toPath());
			// For example, root C:\p and file C:\p\ra\fsp\x.c give ra/fsp/x.c; backslashes become
			// forward slashes so the split in addComponentFiles works on every platform.
			path.setValue(relativePath.toString().replace("\\", PATH_ELEM_SEPARATOR)); //$NON-NLS-1$
			// Files that belong to Components are never attached to it directly, only to its child
			// groups.
			if (group.getName().equals(COMPONENTS)) {
				addComponentFiles(path, group);
			} else {
				group.getPath().add(path);
			}
		}
	}

	private GroupType addGroup(IarProjectConnection.Files files, String groupName) {
		GroupType group = fFactory.createGroupType();
		group.setName(groupName);
		files.getGroup().add(group);
		return group;
	}

	private void addLinkerFile(IarProjectConnection ipc) {
		LinkerFileType linkerFile = fFactory.createLinkerFileType();
		linkerFile.setOverride(true);
		linkerFile.setPath(PROJECT_PREFIX + "/" + fLinkerScript); //$NON-NLS-1$
		ipc.setLinkerFile(linkerFile);
	}

	private void addDeviceName(IarProjectConnection ipc) {
		// A null device name or entry symbol leaves that element out of the model.
		if (fDeviceName != null) {
			DeviceType device = fFactory.createDeviceType();
			device.setName(fDeviceName);
			ipc.setDevice(device);
		}
	}

	private void addEntrySymbol(IarProjectConnection ipc) {
		if (fEntrySymbol != null) {
			ProgramEntryType entry = fFactory.createProgramEntryType();
			entry.setSymbol(fEntrySymbol);
			ipc.setProgramEntryPoint(entry);
		}
	}

	private void addExtraOptions(IarProjectConnection ipc) {
		ExtraOptionsType options = fFactory.createExtraOptionsType();
		// Only EWARM chooses the ARM variants; any other family type, including an unset null,
		// uses the generic xcl file.
		if (IdeProjectFamilyType.EWARM.equals(fIdeProjectFamilyType)) {
			options.getArg().add(XCL_ARG_CC_ARM);
		} else {
			options.getArg().add(XCL_ARG_CC);
		}
		ipc.setExtraOptions(options);
	}

	private void addLinkerExtraOptions(IarProjectConnection ipc) {
		ExtraOptionsType options = fFactory.createExtraOptionsType();
		if (IdeProjectFamilyType.EWARM.equals(fIdeProjectFamilyType)) {
			options.getArg().add(XCL_ARG_LINK_ARM);
		} else {
			options.getArg().add(XCL_ARG_LINK);
		}
		ipc.setLinkerExtraOptions(options);
	}

	/**
	 * The match is on an exact relative Path, so listing a directory does not exclude the files
	 * under it. Files ending in .bak are dropped only from the group named Program Entry.
	 */
	private boolean isExcluded(GroupType group, File file) {
		// @formatter:off
		return fExcludedFilePaths.contains(fSourceRoot.relativize(file.toPath()))
				|| ("Program Entry".equals(group.getName()) && file.getName().endsWith(".bak"));
		// @formatter:on
	}

	/**
	 * Both with-methods return this, so they can be chained after the constructor.
	 */
	public BuildIpcf withDeviceContextSupplier(Supplier<IDeviceFamilyContext> deviceContextSupplier) {
		this.deviceContextSupplier = deviceContextSupplier;
		return this;
	}

	public BuildIpcf withIdeProjectFamilyType(IdeProjectFamilyType ideProjectFamilyType) {
		this.fIdeProjectFamilyType = ideProjectFamilyType;
		return this;
	}

	private void addComponentFiles(FilePathType path, GroupType groupType) {
		// For example, ra/fsp/src/bsp/x.c gives file name x.c, child group fsp and folder bsp. A
		// path with fewer than two elements would fail on the index.
		String[] pathValue = path.getValue().split("/"); //$NON-NLS-1$
		String fileName = pathValue[pathValue.length - 1];
		String groupNameFromPath = pathValue[1];
		String extraGroupName = pathValue[pathValue.length - 2];

		for (GroupType group : groupType.getGroup()) {
			if (group.getName().equals(groupNameFromPath)) {
				// filePath is keyed by bare file name across all child groups. The first
				// occurrence is placed directly, a later one in the same child is held back in
				// duplicatedFile, and one in a different child is placed directly.
				boolean alreadyExists = filePath.containsKey(fileName);
				String existingGroupName = filePath.get(fileName);
				if (!alreadyExists) {
					filePath.put(fileName, group.getName());
					group.getPath().add(path);
				} else {
					if (existingGroupName.equals(group.getName())) {
						duplicatedFile.put(path, group.getName());
						// The parent folder name is recorded here and later becomes the name of
						// the nested group that receives this path.
						extraGroupNames.add(extraGroupName);
					} else {
						group.getPath().add(path);
					}
				}
			}
		}

	}

	/**
	 * A child group exists only for folders that hold at least one file at some depth, in the
	 * order the walk first meets them.
	 */
	private GroupType addComponentGroups(IarProjectConnection.Files files, String groupName, File directory,
			Path root) {

		GroupType group = fFactory.createGroupType();
		group.setName(groupName);
		List<String> folderNames = new ArrayList<String>();
		getFolderNames(root, directory, folderNames);
		for (String folderName : folderNames) {
			GroupType childGroup = fFactory.createGroupType();
			childGroup.setName(folderName);
			group.getGroup().add(childGroup);
		}
		files.getGroup().add(group);
		return group;
	}

	private void createExtraGroup(LinkedHashSet<String> extraGroupNames, GroupType group) {
		// A nested group is added for every recorded folder name, including names recorded for
		// other child groups.
		for (String extraName : extraGroupNames) {
			GroupType g = fFactory.createGroupType();
			g.setName(extraName);
			group.getGroup().add(g);
		}
	}

	private void addOthersGroup(Map<FilePathType, String> duplicatedFile, GroupType group) {
		String groupName = group.getName();
		// Nested groups are created only under child groups that own at least one held-back path.
		boolean hasDuplicate = (duplicatedFile.values().stream().anyMatch(name -> name.equals(groupName)));

		if (hasDuplicate) {
			createExtraGroup(extraGroupNames, group);
		}

		FILE: for (Map.Entry<FilePathType, String> entry : duplicatedFile.entrySet()) {
			if (!entry.getValue().equals(groupName)) {
				continue;
			}

			FilePathType path = entry.getKey();
			String[] pathValue = path.getValue().split("/"); //$NON-NLS-1$
			String targetGroupName = pathValue[pathValue.length - 2];

			// A matching nested group is always found, since its name was recorded along with the
			// path; the labelled continue stops after the first match so no path is added twice.
			for (GroupType subGroup : group.getGroup()) {
				if (subGroup.getName().equals(targetGroupName)) {
					subGroup.getPath().add(path);
					continue FILE;
				}
			}

		}
	}

	private void getFolderNames(Path root, File directory, List<String> folderNames) {
		for (File file : directory.listFiles()) {
			if (file.isFile()) {
				addFolderName(root, file, folderNames);
			} else if (file.isDirectory()) {
				getFolderNames(root, file, folderNames);
			}
		}
	}

	private void addFolderName(Path root, File file, List<String> folderNames) {
		FilePathType path = fFactory.createFilePathType();
		Path relativePath = root.relativize(file.toPath());
		path.setValue(relativePath.toString().replace("\\", PATH_ELEM_SEPARATOR)); //$NON-NLS-1$
		String[] pathValue = path.getValue().split("/"); //$NON-NLS-1$
		// Both branches add only names not yet in the list, so it keeps the order of first
		// appearance without duplicates.
		if (folderNames.isEmpty()) {
			folderNames.add(pathValue[1]);
		} else if (!folderNames.contains(pathValue[1])) {
			folderNames.add(pathValue[1]);
		}

	}

}
