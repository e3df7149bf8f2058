/*
 * Launch shortcut that finds or creates a debug configuration that downloads a bootable SREC image
 * built beside the program binary, in place of the binary's own image. findLaunchConfiguration
 * first looks for an existing boot configuration. Failing that, it copies and converts the one
 * plain configuration that matches the binary, if there is exactly one; otherwise the base class
 * decides, which may call createConfiguration. Both creation paths end in
 * withBootloaderAttributes, which turns off image loading for the existing modules and appends the
 * SREC module. isCandidateLaunchConfiguration recognises the result later.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import com.velrator.cdt.ddsc.launch.BundleUtils;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchShortcut;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class DdscBootImageLaunchShortcut extends DebugLaunchShortcut {
	
	/**
	 * Takes the binary name minus its extension: app.elf gives app_bootable.srec, which ends with
	 * the suffix BootloaderUtils looks for.
	 */
	private static final String BOOT_IMAGE_FILENAME_FORMAT = "%s_bootable.srec"; //$NON-NLS-1$
	
	@Override
	protected ILaunchConfiguration createConfiguration(IBinary bin) {
		
		// If renaming fails, the failure is logged and the bootloader attributes are still applied
		// under the base name; a null from withBootloaderAttributes is returned as it is.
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
			return withBootloaderAttributes(config, bin);
		}
		return config;
	}
	
	@Override
	protected boolean isCandidateLaunchConfiguration(ILaunchConfiguration config, IBinary bin,
			String mode) throws CoreException {
		// A boot configuration is a base candidate whose program binary module no longer loads its
		// image and that lists an SREC boot module.
		if (super.isCandidateLaunchConfiguration(config, bin, mode)) {
			if (!DownloadModuleHelper.getProgramBinaryModule(config).getLoadImage()
					&& BootloaderUtils.hasBootableSrecModules(config)) {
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
				// Finding any boot configuration ends the scan. Configurations that carry a signed
				// boot module belong to the signed-image shortcut and are not counted as plain
				// ones.
				if (isCandidateLaunchConfiguration(config, bin, mode)) {
					bootConfigExists = true;
					break;
				} else if (super.isCandidateLaunchConfiguration(config, bin, mode)) {
					if (!BootloaderUtils.hasBootableSignedModules(config)) {
						nonBootConfigs.add(config);
					}
				}
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		
		// Only a single plain configuration is copied; with none or several, the base class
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
			// The base configuration is left untouched; the copy is saved before conversion, so a
			// failed conversion leaves the renamed copy stored and returns null.
			ILaunchConfigurationWorkingCopy newConfig = baseConfig.copy(configName);
			return withBootloaderAttributes(newConfig.doSave(), bin);
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return null;
	}
	
	@SuppressWarnings("restriction")
	private ILaunchConfiguration withBootloaderAttributes(ILaunchConfiguration config,
			IBinary bin) {
		try {
			final ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
			
			final String rootName = new Path(bin.getElementName()).removeFileExtension().toString();
			final String imageName = String.format(BOOT_IMAGE_FILENAME_FORMAT, rootName);
			
			final List<IDownloadModuleItem> dmlist = new ArrayList<>(
					DownloadModuleHelper.getDownloadModulesList(wc));
			
			ListIterator<IDownloadModuleItem> iterator = dmlist.listIterator();
			while (iterator.hasNext()) {
				final IDownloadModuleItem downloadModuleItem = iterator.next();
				// Each module that loads an image is rebuilt with image loading off and its other
				// settings kept, so the appended module is the only one left loading an image.
				if (downloadModuleItem.getLoadImage()) {
					iterator.set(new DownloadModuleItem(downloadModuleItem.getFilePath(),
							downloadModuleItem.getEnabled(), false,
							downloadModuleItem.getLoadSymbols(), downloadModuleItem.getOffset(),
							downloadModuleItem.getDownloadOnConnection(), downloadModuleItem.getCore()));
				}
			}
			
			// The program binary module is looked up after the rewrite, and its offset,
			// download-on-connection flag and core are copied to the new module. For a binary at
			// Debug/app.elf the module path is Debug/app_bootable.srec, enabled, loading its image
			// but not its symbols.
			final IDownloadModuleItem programBinaryModule = DownloadModuleHelper.getProgramBinaryModule(dmlist);
			dmlist.add(new DownloadModuleItem(
					bin.getResource().getProjectRelativePath().removeLastSegments(1)
							.append(imageName).toString(),
					true, true, false, programBinaryModule.getOffset(),
					programBinaryModule.getDownloadOnConnection(), programBinaryModule.getCore()));
			
			DownloadModuleHelper.saveModuleData(dmlist, wc);
			wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true); //$NON-NLS-1$
			
			return wc.doSave();
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return null;
	}
	
	/**
	 * Builds a proposal from the message template and the binary's root name; the launch manager
	 * turns it into a name not used by any existing configuration.
	 */
	private String generateBootImageConfigurationName(IBinary bin) {
		
		final String rootName = new Path(bin.getElementName()).removeFileExtension().toString();
		final String configNameProposal = String.format(Messages.DdscBootloaderLaunchShortcut_configName,
				rootName);
		return DebugPlugin.getDefault().getLaunchManager()
				.generateLaunchConfigurationName(configNameProposal);
	}
}
