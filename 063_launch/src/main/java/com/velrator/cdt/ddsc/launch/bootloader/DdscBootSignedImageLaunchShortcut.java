/*
 * Launch shortcut that finds or creates a debug configuration for a signed boot image. The
 * configuration downloads the bootloader project's program and the signed binary built beside the
 * program, with the program's own image switched off. Discovery mirrors the SREC shortcut: an
 * existing signed configuration wins, a single plain match is copied and converted, and otherwise
 * the base class decides. Conversion finds the bootloader project through the project's bootloader
 * data path for the active build configuration. It then builds workspace_loc paths for both files,
 * gets the load address from the data file through BootloaderUtils, and has
 * configRelateBootModules write the module list.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import com.velrator.cdt.ddsc.launch.BundleUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchShortcut;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.DownloadTargetType;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class DdscBootSignedImageLaunchShortcut extends DebugLaunchShortcut {
	
	/**
	 * Takes the binary name minus its extension: app.elf gives app.bin.signed, which ends with the
	 * suffix BootloaderUtils checks.
	 */
	private static final String BOOT_SIGNED_IMAGE_FILENAME_FORMAT = "%s.bin.signed"; //$NON-NLS-1$
	
	/**
	 * Module paths are written as ${workspace_loc:/project}/relative/path, so they resolve against
	 * the workspace location at launch time.
	 */
	private static final String WORKSPACE_LOC_VAR = "workspace_loc"; //$NON-NLS-1$
	
	@Override
	protected ILaunchConfiguration createConfiguration(IBinary bin) {
		
		// When conversion returns null or throws, the renamed configuration without boot modules
		// is returned instead.
		ILaunchConfiguration config = super.createConfiguration(bin);
		if (config != null) {
			final String configName = generateBootImageConfigurationName(bin);
			try {
				final ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
				wc.rename(configName);
				config = wc.doSave();
			} catch (CoreException e) {
				BundleUtils.logException(e);
			}
			try {
				final ILaunchConfiguration bootConfig = withBootloaderAttributes(config, bin);
				if (bootConfig != null) {
					return bootConfig;
				}
			} catch (CoreException e) {
				BundleUtils.logException(
						"Error configuring launch configuration", e); //$NON-NLS-1$
			}
		}
		return config;
	}
	
	@Override
	protected boolean isCandidateLaunchConfiguration(ILaunchConfiguration config, IBinary bin,
			String mode) throws CoreException {
		
		// Signed configurations are base candidates whose program binary module does not load its
		// image and that list a module ending in .bin.signed.
		if (super.isCandidateLaunchConfiguration(config, bin, mode)) {
			if (!DownloadModuleHelper.getProgramBinaryModule(config).getLoadImage()
					&& BootloaderUtils.hasBootableSignedModules(config)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected ILaunchConfiguration findLaunchConfiguration(IBinary bin, String mode) {
		
		final ILaunchConfigurationType configType = getLaunchConfigType();
		final List<ILaunchConfiguration> nonBootConfigs = new ArrayList<>();
		boolean bootConfigExists = false;
		try {
			for (ILaunchConfiguration config : DebugPlugin.getDefault().getLaunchManager()
					.getLaunchConfigurations(configType)) {
				// An existing signed configuration stops the scan. Configurations that already
				// carry an SREC boot module are left to the other shortcut and are not counted as
				// plain ones.
				if (isCandidateLaunchConfiguration(config, bin, mode)) {
					bootConfigExists = true;
					break;
				} else if (super.isCandidateLaunchConfiguration(config, bin, mode)) {
					if (!BootloaderUtils.hasBootableSrecModules(config)) {
						nonBootConfigs.add(config);
					}
				}
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		
		// Exactly one plain configuration is converted; with none or several, the base class
		// chooses or creates one.
		if (!bootConfigExists && 1 == nonBootConfigs.size()) {
			return createBootImageConfiguration(nonBootConfigs.get(0), bin);
		}
		
		return super.findLaunchConfiguration(bin, mode);
	}
	
	private ILaunchConfiguration createBootImageConfiguration(ILaunchConfiguration baseConfig,
			IBinary bin) {
		final String configName = generateBootImageConfigurationName(bin);
		try {
			// The copy is saved before conversion, so when conversion fails or finds no bootloader
			// project the copy stays saved and null is returned.
			ILaunchConfigurationWorkingCopy newConfig = baseConfig.copy(configName);
			return withBootloaderAttributes(newConfig.doSave(), bin);
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return null;
	}
	
	private String generateBootImageConfigurationName(IBinary bin) {
		
		final String rootName = new Path(bin.getElementName()).removeFileExtension().toString();
		final String configNameProposal = String.format(
				Messages.DdscBootloaderSignedImageLaunchShortcut_configName, rootName);
		return DebugPlugin.getDefault().getLaunchManager()
				.generateLaunchConfigurationName(configNameProposal);
	}
	
	/**
	 * Returns null when there is no active build configuration, no bootloader data path, or no
	 * workspace project with the name taken from that path. Exceptions from the lookups reach the
	 * caller as CoreException.
	 */
	@SuppressWarnings({ "restriction", "unused" })
	private ILaunchConfiguration withBootloaderAttributes(ILaunchConfiguration config,
			IBinary bin) throws CoreException {
		
		final IProject project = bin.getCProject().getProject();
		final ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(project, false);
		final ICConfigurationDescription configDescr = projectDescr.getActiveConfiguration();
		if (configDescr != null) {
			// The managed build configuration's name selects which bootloader data file the
			// project reports.
			String buildConfigName = ManagedBuildManager
					.getConfigurationForDescription(configDescr).getName();
			IPath bldPath = Adapters.adapt(project, IDDSCProject.class)
					.getBootloaderDataPath(
					buildConfigName);
			if (bldPath != null) {
				// Takes the bootloader project name from two segments above the data file: for
				// /ws/boot/Debug/x, dropping two segments leaves /ws/boot, so the name is boot.
				final String bootloaderProjectName = bldPath.removeLastSegments(2).lastSegment(); 
				final IProject bootloaderProject = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(bootloaderProjectName);
				if (!bootloaderProject.exists()) {
					return null;
				}
				
				final IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(bootloaderProject);
				
				// The bootloader program path is the bootloader's default configuration name plus
				// its build artifact name and extension, with macros resolved against the default
				// configuration, for example Debug/boot.elf; an empty extension adds nothing.
				final String defaultBootloaderConfigurationName = info.getConfigurationName();
				final String defaultBootloaderBuildArtifactName = ManagedBuildManager.getBuildMacroProvider().resolveValue(
						info.getBuildArtifactName(), "", " ", 3, info.getDefaultConfiguration()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				final String defaultBootloaderBuildArtifactExtension = ManagedBuildManager.getBuildMacroProvider().resolveValue(
						info.getBuildArtifactExtension(), "", " ", 3, info.getDefaultConfiguration()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				IPath bootloaderProgramPath = new Path(defaultBootloaderConfigurationName)
						.append(defaultBootloaderBuildArtifactName);
				if (!defaultBootloaderBuildArtifactExtension.isEmpty()) {
					bootloaderProgramPath = bootloaderProgramPath
							.addFileExtension(defaultBootloaderBuildArtifactExtension);
				}
				// For the example above this yields ${workspace_loc:/boot}/Debug/boot.elf.
				final String bootloaderProgramVarPath = VariablesPlugin.getDefault()
						.getStringVariableManager().generateVariableExpression(WORKSPACE_LOC_VAR,
								"/" + bootloaderProjectName) //$NON-NLS-1$
						+ "/" + bootloaderProgramPath.toString(); //$NON-NLS-1$
				
				final String rootName = new Path(bin.getElementName()).removeFileExtension()
						.toString();
				String bootableImage = String.format(BOOT_SIGNED_IMAGE_FILENAME_FORMAT, rootName);
				// The signed image sits in the binary's folder: Debug/app.elf in project proj
				// gives ${workspace_loc:/proj}/Debug/app.bin.signed.
				IPath bootableImagePath = bin.getResource().getProjectRelativePath()
						.removeLastSegments(1).append(bootableImage);
				final String bootableImageVarPath = VariablesPlugin.getDefault()
						.getStringVariableManager().generateVariableExpression(WORKSPACE_LOC_VAR,
								"/" + project.getName()) //$NON-NLS-1$
						+ "/" + bootableImagePath.toString(); //$NON-NLS-1$
				
					// The project's non-secure flag selects which symbols and image command are
					// read from the data file; an empty string means no positive address was
					// found.
					final String loadAddress = BootloaderUtils.getBootableImageLoadAddress(bldPath,
							Adapters.adapt(project,
							IDDSCProject.class).isNonSecureProject());
				return configRelateBootModules(config, bootloaderProgramVarPath,
						bootableImageVarPath, loadAddress);
			}
		}
		return null;
	}
	
	/**
	 * Rewrites the download list on a working copy: existing image loaders are switched off, then
	 * the bootloader program and the signed image are appended in that order, and the list and the
	 * upgrade attribute are saved. Any CoreException is logged and null is returned.
	 */
	private ILaunchConfiguration configRelateBootModules(final ILaunchConfiguration config,
			String bootloaderProgramLoc, String bootableImageLoc, String loadAddress) {
		try {
			final ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
			
			final List<IDownloadModuleItem> dmlist = new ArrayList<>(
					DownloadModuleHelper.getDownloadModulesList(wc));
			
			ListIterator<IDownloadModuleItem> iterator = dmlist.listIterator();
			while (iterator.hasNext()) {
				final IDownloadModuleItem downloadModuleItem = iterator.next();
				// Rebuilt with image loading off; memory type and destination address are kept,
				// and the last flag is set to false.
				if (downloadModuleItem.getLoadImage()) {
					iterator.set(new DownloadModuleItem(downloadModuleItem.getFilePath(),
							downloadModuleItem.getEnabled(), false,
							downloadModuleItem.getLoadSymbols(), downloadModuleItem.getOffset(),
							downloadModuleItem.getDownloadOnConnection(), downloadModuleItem.getCore(),
							downloadModuleItem.getMemoryType(), downloadModuleItem.getDestinationAddress(), false));
				}
			}
			// Bootloader module: enabled, loads its image and symbols, offset 0, downloads on
			// connection, no core, default target type and an empty destination address.
			DownloadModuleItem bootloaderModule = new DownloadModuleItem(
					bootloaderProgramLoc,
					true, true, true, "0", true, "No core", DownloadTargetType.getDefaultTypeDisplayString(), "", false); //$NON-NLS-1$ //$NON-NLS-2$
			dmlist.add(bootloaderModule);
			
			// The program binary module supplies the download-on-connection flag, core, memory
			// type and destination address for the signed image module.
			final IDownloadModuleItem programBinaryModule = DownloadModuleHelper.getProgramBinaryModule(dmlist);
			// Signed image module: enabled, image and symbol loading off, and the computed load
			// address as its offset; its last flag is true, unlike every other module in the list.
			DownloadModuleItem bootableImageModule = new DownloadModuleItem(
					bootableImageLoc,
					true, false, false, loadAddress, programBinaryModule.getDownloadOnConnection(),
					programBinaryModule.getCore(), programBinaryModule.getMemoryType(), programBinaryModule.getDestinationAddress(), true);
			dmlist.add(bootableImageModule);
			
			DownloadModuleHelper.saveModuleData(dmlist, wc);
			wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true); //$NON-NLS-1$
			
			return wc.doSave();
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return null;
	}
}
