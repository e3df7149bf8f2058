/*
 * Converts settings of an imported CCRX project into a GCC RX managed-build configuration by
 * rewriting compiler and linker options, writing files into the project, and choosing the CPU and
 * artifact types. Several methods read text from the support-files location returned by getTarget,
 * may transform it line by line, and pass the collected text to createFile. createFile creates or
 * overwrites a workspace file in the folder named by CCRXImportPageUtilities.getDestFolder(). That
 * destination folder ("src" or "generate") is shared state that most methods consult to pick file
 * names and path rewrites. setCpuType walks the GNU_RX CPU-type tree to find the device named by
 * the project's first configuration; most failures are logged through Activator, not rethrown.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.map.options;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.common.CPUSeriesTreeContentProvider;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.rx.management.RXCpuTypeEnum;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.CcrxPlugin;
import com.velrator.cdt.projectconverter.ccrx.gnurx.linker.GNURXLinkerSectionSettings;
import com.velrator.cdt.projectconverter.ccrx.gnurx.project.CCRXMBOptionsData;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXImportPageUtilities;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.common.utils.DeviceNameUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.viewers.ITreeContentProvider;

import projgen.BuilderOptions;
import projgen.CpuType;
import projgen.Device;

/**
 * Provides the util methods for conversion options
 */
public class CCRXOptionsUtils extends GCCUpgraderOptionUtils {
	private static final String ERROR = "Error";
	/**
	 * Key passed to the support-files service to locate the folder that holds rx_GccLinkerScripts
	 * and the Generate/CCRXConversion sources.
	 */
	public static final String TARGET_ID = "com.velrator.ide.supportfiles.rx.gcc.projectgeneration.pgSupportFileTarget"; //$NON-NLS-1$

	/**
	 * @param configModel
	 *            given configuration model
	 * @param container
	 *            the container of CCRX spec mapped related to GCC RX ones
	 */
	public CCRXOptionsUtils(@NonNull IMBConfigurationConversionModel<@NonNull CCRXMBOptionsData> configModel,
			Container container) {
		// Both constructors hand the parent the configuration held by the options data of the
		// model, so the model type only changes where that configuration comes from.
		super(configModel.getOptionsData().getConfiguration(), container);
	}

	/**
	 * @param configModel
	 *            given resource configuration model
	 * @param container
	 *            the container of CCRX spec mapped related to GCC RX ones
	 */
	public CCRXOptionsUtils(@NonNull IMBResourceConfigurationConversionModel<@NonNull CCRXMBOptionsData> configModel,
			Container container) {
		super(configModel.getOptionsData().getConfiguration(), container);
	}

	/**
	 * Returns null when no ISupportFilesService is registered, but throws CoreException when the
	 * service exists and has no location for TARGET_ID, so callers must handle both outcomes.
	 */
	private static IPath getTarget() throws CoreException {
		ISupportFilesService srv = CcrxPlugin.getService(ISupportFilesService.class);
		IPath path = null;
		if (srv != null) {
			path = srv.getTargetLocation(TARGET_ID);
			if (path == null) {
				throw new CoreException(
						new Status(IStatus.ERROR, "com.velrator.cdt.projectconverter.ccrx.gnurx", "Location cannot be found"));
			}
		}
		return path;
	}
	
	/**
	 * Adds machine include paths to a list
	 * 
	 * @param config
	 *            configuration to use
	 */
	public static void addMachineInclude(IConfiguration config) {
		// Rebuilt from scratch, so the option ends up holding exactly the current include paths in
		// quoted form.
		List<String> incList = new ArrayList<>();
		IToolChain toolchain = config.getToolChain();
		// Indexes 0 and 1 are used below, so the toolchain must have at least two compiler tools;
		// the include option is taken from the first and written to both.
		ITool[] compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler"); //$NON-NLS-1$
		IOption include = compiler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.includeFileDir"); //$NON-NLS-1$
		try {
			for (String incl : include.getIncludePaths()) {
				// Existing double quotes are stripped before one pair is added, so a path that is
				// already quoted is not double-quoted; for example C:/my inc and "C:/my inc" both
				// become "C:/my inc".
				incl = "\"" + incl.replace("\"", "") + "\"";
				incList.add(incl);
			}

			ManagedBuildManager.setOption(config, compiler[0], include, incList.toArray(new String[incList.size()]));
			ManagedBuildManager.setOption(config, compiler[1], include, incList.toArray(new String[incList.size()]));
		} catch (BuildException e) {
			Activator.log(ERROR, e);
		}
	}

	/**
	 * Reads the default linker script of the device, adds the sections missing for the
	 * selected architecture and writes the result as linker_script.ld into the destination folder
	 * 
	 * @param config
	 *            configuration to use
	 * @throws CoreException 
	 */
	public static void addLinkerScript(IConfiguration config) throws CoreException 
	{ 
		IToolChain toolchain = config.getToolChain();
		IProject project = (IProject) config.getManagedProject().getOwner();
		StringBuilder infoContents = new StringBuilder();
		IOption device = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName");
		
		IPath target = getTarget();
		if (target == null) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.projectconverter.ccrx.gnurx", "Support files service cannot be found"));
		}
		IPath pathToLinkerScripts = target.addTrailingSeparator().append("rx_GccLinkerScripts").addTrailingSeparator(); //$NON-NLS-1$
		// The script name is the first eight characters of the device short name plus ".ld", so a
		// name such as ABCDEFGHIJ selects ABCDEFGH.ld; a name shorter than eight characters throws
		// StringIndexOutOfBoundsException, which this catch does not handle.
		try (FileReader file = new FileReader(pathToLinkerScripts + device.getStringValue().substring(0, 8) + ".ld")) {
			BufferedReader br = new BufferedReader(file);
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				// collect all lines in the string builder
				infoContents.append(sCurrentLine + "\n");
			}
			br.close();
			file.close();
			// sections start with a tab followed by a dot, split() puts them into an array
			String[] sections = infoContents.toString().split("\t\\."); //$NON-NLS-1$
			String architecture = toolchain
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture").getValue() //$NON-NLS-1$
					.toString();
			
			
			// The builder returned for the selected architecture replaces the text that was read,
			// and it is written as linker_script.ld in the destination folder, overwriting any
			// earlier copy.
			infoContents = GNURXLinkerSectionSettings.addMissingSections(sections, architecture);
			createFile(project,infoContents, CCRXImportPageUtilities.getDestFolder(), "linker_script.ld");
		} catch (BuildException | IOException e) {
			Activator.log(ERROR, e);
		}

	}

	/**
	 *Creates or overwrites a file inside the given folder of the project
	 *@param project, infoContents, folderName, fileName
	 */
	private static void createFile(IProject project, StringBuilder infoContents, String folderName, String fileName) {
		// The workspace path is the project path, then the destination folder, then the file name;
		// the folder must already exist for create to succeed.
		IFile linkerScript = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(project.getFullPath().append("\\").append(folderName).append("\\").append(fileName));
		try {
			// A new file is created with force set to true, and an existing one is replaced with
			// IFile.FORCE so it is overwritten even when out of sync; the bytes use the platform
			// default charset.
			if (!linkerScript.exists()) {
				linkerScript.create(new ByteArrayInputStream(infoContents.toString().getBytes()), true, null);
			} else {
				linkerScript.setContents(new ByteArrayInputStream(infoContents.toString().getBytes()), IFile.FORCE,null);
			}
		} catch (CoreException e) {
			// Failures are only logged, so callers cannot tell whether the file was written.
			Activator.log(ERROR, e);
		}
	}


	/*
	 * Updates the linker script path to the correct one
	 *
	 */

	public static void changePathForLinkerScript(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
		// Assumes the linker tools come in a fixed order, with the C++ linker at index 1 when the
		// project is C++ and the only relevant one at index 0 otherwise.
		int linkerToolIndex = GCCUpgraderOptionUtils.isCpp() ? 1 : 0;
		IOption linkerScript = linker[linkerToolIndex]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript"); //$NON-NLS-1$
		try {
			String [] list =  linkerScript.getBasicStringListValue();
			if ("src".equals(CCRXImportPageUtilities.getDestFolder()) && list.length > 0) {
				// Only the first entry is rewritten, and only its first path is expected to name
				// the "generate" folder; an empty list is written back unchanged.
				list[0] = list[0].replace("generate","src");
			}
			// The list is written back whether or not it was changed, so the option always ends up
			// as an explicit value on this configuration.
			ManagedBuildManager.setOption(config, linker[linkerToolIndex], linkerScript,list);
			
		} catch (BuildException e) {
			Activator.log("Wrong linker script", e);

		}
	}

	/**
	 * Copies a file from the Generate/CCRXConversion support files into the destination
	 * folder of the project, overwriting an existing file of the same name
	 * 
	 * @param config
	 * @param sourceFolder
	 * @param fileName
	 * @param extension
	 * @throws CoreException 
	 */
	public static void addMissingFiles(IConfiguration config, String sourceFolder, String fileName, String extension) throws CoreException {
		IProject project = (IProject) config.getManagedProject().getOwner();
		StringBuilder infoContents = new StringBuilder();
		// With sourceFolder "src", fileName "foo" and extension "c", the source is
		// <target>/Generate/CCRXConversion/src/foo.c and the copy is <destFolder>/foo.c. A
		// CoreException from getTarget propagates, while a missing source file is only logged.
		String pathToCFile = getTarget() + File.separator + "Generate" + File.separator + "CCRXConversion" + File.separator + sourceFolder
				+ File.separator + fileName + "." + extension ;
		try (FileReader file = new FileReader(pathToCFile)) {
			BufferedReader br = new BufferedReader(file);
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				infoContents.append(sCurrentLine + "\n");
			}
			br.close();
			file.close();
			createFile(project, infoContents, CCRXImportPageUtilities.getDestFolder(), fileName + "." + extension);
		} catch (IOException e) {
			Activator.log(ERROR, e);
		}
	}
	
	/**
	 * It deletes the hwsetup file if it exists in the destination folder
	 * @throws CoreException 
	 */
	public static void exludeHardwareFile(IConfiguration config) throws CoreException {
		IProject project = (IProject) config.getManagedProject().getOwner();
		// Builds a file-system path, not a workspace path, by joining the workspace location, the
		// project path, the destination folder and hwsetup.c.
		File file = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString()
				+ project.getFullPath() + "\\" + CCRXImportPageUtilities.getDestFolder() +"\\hwsetup.c" );
			  
				// File.delete returns false when the file is absent, so the refresh runs only
				// after an actual deletion, letting the workspace notice the removed resource.
				if(file.delete()) { 
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
					System.out.println("File deleted");
				} 	 
	}
	/**
	 * Fixing the reset program present in the destination folder
	 */
	public static void fixReset(IConfiguration config) {
		String filename;
		IProject project = (IProject) config.getManagedProject().getOwner();
		StringBuilder infoContents = new StringBuilder();
	
		
		// The reset source has a different name per destination folder: resetprg.c under
		// "generate" and reset_program.c for any other folder.
		if("generate".equals(CCRXImportPageUtilities.getDestFolder())) {
			 filename ="resetprg.c";
		}else {
			 filename ="reset_program.c";
		}
		
		// The file is read straight from disk and written back through createFile to the same
		// workspace file, so it is rewritten in place.
		try (FileReader file = new FileReader(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString()+ project.getFullPath()+ File.separator+
				CCRXImportPageUtilities.getDestFolder() 
				+File.separator + filename )) {
			BufferedReader br = new BufferedReader(file);
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				// Each CCRX intrinsic call is replaced by the GCC builtin text shown; only exact
				// matches of the quoted call, spacing included, are rewritten.
				if (sCurrentLine.contains("set_extb(__sectop(\"EXCEPTVECT\"));")) {
					sCurrentLine = sCurrentLine.replace("set_extb(__sectop(\"EXCEPTVECT\"));",
							"__builtin_rx_mvtc (0xD, __SECTOP_EVECT);");
				}
				// A line ending in the CVECT builtin is replaced as a whole by three builtin calls
				// split by newlines; lines that already mention ustack are skipped so they are not
				// expanded again.
				if ((sCurrentLine.endsWith("__builtin_rx_mvtc (0xC, __SECTOP_CVECT);"))
						&& !(sCurrentLine.contains("ustack"))) {
					sCurrentLine = sCurrentLine.replace(sCurrentLine,
							" \t __builtin_rx_mvtc (0xC, __SECTOP_CVECT); \t \n  __builtin_rx_mvtc (0xA, sstack); \t \n __builtin_rx_mvtc (0x2, ustack); ");
				}

				if (sCurrentLine.contains("set_fpsw(FPSW_init | _ROUND | _DENOM);")) {
					sCurrentLine = sCurrentLine.replace("set_fpsw(FPSW_init | _ROUND | _DENOM);",
							"__builtin_rx_mvtc (0x3, FPSW_init | _ROUND | _DENOM);");
				}

				// Every line, changed or not, is appended with a newline, so the rewritten file
				// keeps all of its lines in their original order.
				infoContents.append(sCurrentLine + "\n");
			}
		
			createFile(project, infoContents, CCRXImportPageUtilities.getDestFolder(),filename );
			br.close();
			file.close();
		} catch (IOException e) {
			Activator.log("Error", e);
		}
	}


	/**
	 * Artifact management for lib/others templates projects
	 */
	public static void setArtifact(IConfiguration config, IMBConfigurationConversionModel<CCRXMBOptionsData> configModel) {
		try {
			// Library projects become static libraries with extension "a"; all other projects take
			// both the artifact type and the extension from the project type stored in the options
			// data.
			if(isLibProject(configModel)) {	
				config.setBuildArtefactType("org.eclipse.cdt.build.core.buildArtefactType.staticLib"); //$NON-NLS-1$
				config.setArtifactExtension("a");				
			} else {
				config.setBuildArtefactType(configModel.getOptionsData().getpType().getArtifactType());				
				config.setArtifactExtension(configModel.getOptionsData().getpType().getArtifactExtension());				
			}
		} catch (BuildException e) {
			Activator.log("Library exception", e);
		}
	}
	/**
	 * Checks if project is library
	 */
	public static boolean isLibProject(IMBConfigurationConversionModel<CCRXMBOptionsData> configModel) {
				// The check reads the artifact extension of the conversion model's own
				// configuration, not of the configuration being changed, and treats only an exact
				// "lib" as a library.
				if("lib".equals(configModel.getOptionsData().getConfiguration().getArtifactExtension())){
					return true;
				}
				return false;
	}
	
	
	/**
	 * It sets the default values for the new option library generator
	 */
	public static void setDefaultValues(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		// Only the first library-generator tool is changed, so the toolchain must contain at least
		// one.
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$
		ManagedBuildManager.setOption(config,libgen[0], selectLib, "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib");
		
	}

	/**
	 * Sets the CPU type option from the target XMI of the project's device
	 */
	public static void setCpuType(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		IOption cpu = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType"); //$NON-NLS-1$
		IProject project = getProject(config);
		// Only GNU_RX CPU types are searched, and the provider supplies the children for the tree
		// walk in findFirstDevice.
		Collection<CpuType> cpuTypes = TargetXmiHelper.fetchCPUObject("GNU_RX");
		ITreeContentProvider objTreeContentProvider = new CPUSeriesTreeContentProvider();
		IPGDevice device = getDevice(project, cpuTypes, objTreeContentProvider);
		// When no matching device is found, the CPU type option is left unchanged.
		if(device != null) {
			Map<String, BuilderOptions> builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice)device).getXmiDevice());
			// The ".CpuType" builder value is uppercased and looked up in RXCpuTypeEnum, where an
			// unknown name makes valueOf throw IllegalArgumentException. The mapped value is set
			// only when it contains "rx610"; otherwise the default CPU type id is used.
			if (RXCpuTypeEnum.valueOf(builderMapOptions.get(".CpuType").getValue().toUpperCase()).getValue().contains("rx610")) {	
				ManagedBuildManager.setOption(config, toolchain, cpu, RXCpuTypeEnum.valueOf(builderMapOptions.get(".CpuType").getValue().toUpperCase()).getValue());
			}else {
				ManagedBuildManager.setOption(config, toolchain, cpu, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.default");
			}
		}

	}
	
	/**
	 * Gets project from configuration
	 */
	private static IProject getProject(IConfiguration currentConfig) {
		// Returns null when the configuration has no managed project.
		IManagedProject mprj = currentConfig.getManagedProject();
		IProject proj = null;
		if (mprj != null) {
			proj = (IProject) mprj.getOwner();
		}
		return proj;
	}

	/**
	 * Finds the first device among the CPU types that matches the device of the project
	 */
	public static IPGDevice getDevice(IProject project, Collection<CpuType> cpuTypes,
			ITreeContentProvider objTreeContentProvider) {
		// Each top-level CPU type is searched depth-first, and the first matching Device is
		// wrapped as an XmiPGDevice; a null collection or no match gives null.
		if (cpuTypes != null) {
			for (CpuType child : cpuTypes) {
				// The project's device name is looked up again for each CPU type; it does not
				// change between iterations.
				Device device = findFirstDevice(child, getDeviceFromProject(project), objTreeContentProvider);
				if (device != null) {
					return new XmiPGDevice(device);
				}
			}
		}
		return null;
	}

	/**
	 * Find the device in a given list
	 */
	private static Device findFirstDevice(Object parent, String device, ITreeContentProvider objTreeContentProvider) {
		// A null device name matches the first Device met in tree order; otherwise the short name
		// must be equal, case included.
		if (parent instanceof Device) {
			if (device == null || device.equals(((Device) parent).getShortName())) {
				return (Device) parent;
			}
			return null;
		}
		// Nodes that are not devices recurse into their children, so a node whose children are
		// null or empty yields null.
		Object[] children = objTreeContentProvider.getChildren(parent);
		if (children != null) {
			for (Object child : children) {
				Device found = findFirstDevice(child, device, objTreeContentProvider);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Get device name from the first build configuration
	 */
	private static String getDeviceFromProject(IProject project) {
		IConfiguration[] configs = getConfigs(project);
		// Takes the device from the first managed configuration, so the project needs at least
		// one, or indexing the empty array throws.
		return DeviceNameUtils.getConfigurationDevice(configs[0], true, false);
	}
	
	/**
	 * Get all managed build configurations of the project
	 */
	private static IConfiguration[] getConfigs(IProject project) {
		List<IConfiguration> configs = new ArrayList<IConfiguration>();
		// Passing false requests the read-only project description, which is enough here because
		// it is only read.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			for (ICConfigurationDescription cfgDes : configDeis) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				// Descriptions with no managed-build configuration are skipped, so the array may
				// hold fewer entries than the description has configurations.
				if (config != null) {
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
				}
			}
		}
		return configs.toArray(new IConfiguration[0]);
	}
}
