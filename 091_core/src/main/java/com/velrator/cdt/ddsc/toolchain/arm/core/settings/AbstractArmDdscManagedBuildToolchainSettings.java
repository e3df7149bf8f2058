/*
 * Supplies ARM toolchain settings on top of the generic managed-build settings. Several setters
 * (processor, DSP, C library, code model, jump tables) return false and leave the configuration
 * unchanged. Others throw the exception built by unsupported for this plugin's ID. Compilation
 * warnings are the one real behaviour: if the configuration's toolchain base ID has the IAR
 * prefix, the warning options are written as flags in each folder's additional user options
 * string; any other toolchain goes to the inherited handling.
 */
package com.velrator.cdt.ddsc.toolchain.arm.core.settings;

import com.velrator.cdt.ddsc.toolchain.arm.core.BundleUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.AbstractDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractArmDdscManagedBuildToolchainSettings extends AbstractDdscManagedBuildToolchainSettings implements IArmDdscToolchainSettings {

	/**
	 * Reports no modification and leaves the build configuration untouched.
	 */
	@Override
	public boolean setProcessor(IBuildConfiguration buildConfiguration, ProcessorOption processorOption)
			throws DdscToolchainSettingsException {
		return false;
	}

	@Override
	public boolean setDsp(IBuildConfiguration buildConfiguration, DspOption dspOption)
			throws DdscToolchainSettingsException {
		return false;
	}

	@Override
	public boolean setStandardCLibrary(IBuildConfiguration buildConfiguration, IDdscToolchainSettings.CLibraryOption2 cliboption)
			throws DdscToolchainSettingsException {
		return false;
	}

	@Override
	public boolean setCodeModel(IBuildConfiguration buildConfiguration, CodeModelOption codeModelOption)
			throws DdscToolchainSettingsException {
		return false;
	}

	/**
	 * Throws instead of returning false, so callers must be ready for
	 * DdscToolchainSettingsException here.
	 */
	@Override
	public boolean setOptimization(IBuildConfiguration buildConfiguration, IDdscToolchainSettings.OptimizationOption2 optimizationOption) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean setFloatingPoint(IBuildConfiguration buildConfiguration, FloatingPointOption floatingPointOption) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean enableCompilerCmse(IBuildConfiguration buildConfiguration, boolean enable) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean setCmseGeneratedImportLibrary(IBuildConfiguration buildConfiguration, String importLibraryPath) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public ProcessorOption getProcessor(IBuildConfiguration buildConfiguration) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings#getFloatingPoint(org.eclipse.core.resources.IBuildConfiguration)
	 */
	@Override
	public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfiguration)
			throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings#getDsp(org.eclipse.core.resources.IBuildConfiguration)
	 */
	@Override
	public DspOption getDsp(IBuildConfiguration buildConfiguration) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

  @Override
	public boolean setJumpTables(IBuildConfiguration buildConfiguration, boolean enable) throws DdscToolchainSettingsException {
		return false;
	}

	/**
	 * The IAR toolchain supports the <code>--no_warnings</code> suppress
	 * all option through the "Additional user options". To support the
	 * suppress all, add this <code>--no_warnings</code> value to the
	 * Additional user options else remove it for each of the folder options
	 * of the IAR toolchain. Other toolchains use the default handling.
	 */
	@Override
	public boolean setCompilationWarnings(IBuildConfiguration buildConfiguration, Set<IDdscToolchainSettings.WarningOption2> newWarningOptions, Map<IPath, Boolean> mapFlagsToFolders)
			throws DdscToolchainSettingsException {
		// The branch depends only on the toolchain base ID. For example, a base ID of
		// "iar.arm.toolchain.cc" takes the IAR path, while any ID without that prefix uses the
		// superclass.
		final IConfiguration config = getConfiguration2(buildConfiguration);
		if (config.getToolChain().getBaseId().startsWith(IAR_TOOLCHAIN_ID_PREFIX)) {
			return setIarCompilationWarnings(buildConfiguration, newWarningOptions, mapFlagsToFolders);
		} else {
			return super.setCompilationWarnings(buildConfiguration, newWarningOptions, mapFlagsToFolders);
		}
	}

	/**
	 * Only SUPPRESS_ALL has an IAR flag. Any other warning option finds no entry here and is
	 * skipped in the IAR path.
	 */
	private static final Map<IDdscToolchainSettings.WarningOption2, String> IAR_WARNING_OPTION_VALUES = Map.of(
			IDdscToolchainSettings.WarningOption2.SUPPRESS_ALL, "--no_warnings"); //$NON-NLS-1$

	private static final String IAR_TOOLCHAIN_ID_PREFIX = "iar.arm.toolchain.";//$NON-NLS-1$

	private static final String IAR_COMPILER_EXTRA_OPTIONS_ID = "iar.arm.toolchain.compiler.option.additionalUserOptions.v8.0.0";//$NON-NLS-1$

	private boolean setIarCompilationWarnings(IBuildConfiguration buildConfiguration, Set<IDdscToolchainSettings.WarningOption2> newWarningOptions, Map<IPath, Boolean> mapFlagsToFolders)
			throws DdscToolchainSettingsException {
		final IConfiguration config = getConfiguration2(buildConfiguration);
		// Folders are visited in the order returned by sortMapByPathSegments, not in the caller's
		// map order.
		final Map<IPath, Boolean> mapFoldersSorted = sortMapByPathSegments(mapFlagsToFolders);
		boolean modified = false;
		for (Map.Entry<IPath, Boolean> entry : mapFoldersSorted.entrySet()) {
			// The value for each folder picks the action: true adds the flag and false removes it.
			boolean addCommand = entry.getValue().booleanValue();
			final IResourceInfo resInfo = getResourceInfo(config, entry.getKey(), addCommand);
			// Only folder-level resource info is edited. A null or file-level result skips that
			// folder without error.
			if (resInfo instanceof IFolderInfo) {
				final IFolderInfo resFolderInfo = (IFolderInfo) resInfo;
				for (IDdscToolchainSettings.WarningOption2 w : newWarningOptions) {
					String warningCommand = IAR_WARNING_OPTION_VALUES.get(w);
					if (warningCommand != null) {
						// The |= keeps modified true once any folder or tool has changed, even if
						// later edits change nothing.
						modified |= modifyIarFolderOptionStringValue(resFolderInfo, IAR_COMPILER_EXTRA_OPTIONS_ID, warningCommand, addCommand);
					}
				}
			}
		}
		return modified;
	}

	/**
	 * Looks up each tool's option by superclass ID and edits only options of string type. It
	 * parses the option value into CommandLineOptions, adds the flag or removes matching entries,
	 * and writes the value back only when it changed. Returns true if at least one tool was
	 * updated.
	 */
	private boolean modifyIarFolderOptionStringValue(IFolderInfo projectFolderInfo, String optionId, String flag, boolean add) throws DdscToolchainSettingsException {
		boolean modified = false;
		for (ITool tool : projectFolderInfo.getTools()) {
			final IOption option = tool.getOptionBySuperClassId(optionId);
			try {
				if (option != null && IOption.STRING == option.getValueType()) {
					final ArmDdscToolchainSettingsUtils.CommandLineOptions options = new ArmDdscToolchainSettingsUtils.CommandLineOptions(option.getStringValue());
					if (add) {
						options.addOption(flag);
					} else {
						// Pattern.quote makes the flag match literally, so any regex
						// metacharacters in a flag are not treated as a pattern.
						options.removeMatchingOptions(Pattern.quote(flag));
					}
					// With no change, nothing is written and modified stays false. For example,
					// adding a flag that is already present does not mark the configuration as
					// modified.
					if (options.hasChanges()) {
						final IOption result = ManagedBuildManager.setOption(projectFolderInfo, tool, option, options.toString());
						// A null result from setOption is checked here, with a message naming the
						// option ID.
						checkNotNull2(result, "Error setting string value for option ID '" + option.getId() + "'");
						modified = true;
					}
				}
			} catch (BuildException e) {
				// A BuildException from reading or setting the value is rethrown as an error
				// status under this plugin's ID, with the cause attached.
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Error getting string value for option ID '" + option.getId() + "'", e));
			}
		}
		return modified;
	}

}
