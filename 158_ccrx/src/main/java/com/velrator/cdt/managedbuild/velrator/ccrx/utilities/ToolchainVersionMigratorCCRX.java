/*
 * Adjusts a build configuration when its toolchain version changes. The two-argument overload
 * validates its inputs, marks the common tool for rebuild and fires a value-handler event. The
 * three-argument overload runs that step first; then, when an old version is known, it compares
 * version strings. For each of two character-code options it may remove the output-code or
 * input-code option from the compiler tool. Build errors during option handling are logged and
 * rethrown as `CoreException`.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.utilities;

import com.velrator.cdt.managedbuild.core.toolchain.IToolchainVersionMigrator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ToolchainVersionMigratorCCRX implements IToolchainVersionMigrator {

	/**
	 * The options whose selected values are tested during migration.
	 */
	private static List<String> optionIDs =Collections.unmodifiableList(Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode",
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode"
	));
	
	/**
	 * Output-code selections that lead to removal of the output-code option when moving from
	 * 2.0–2.4 down to below 2.0.
	 */
	private static List<String> outputCodeOptionValues = Collections.unmodifiableList(Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5",
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312"
		));
	
	/**
	 * Input-code selections that lead to removal of the input-code option in that same downgrade
	 * case.
	 */
	private static List<String> inputCodeOptionValues = Collections.unmodifiableList(Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5",
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312"
		));

	private static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrx";
	@Override
	public void performToolchainVersionMigration(IConfiguration config,
			IToolchainInstance newVersion) throws CoreException {

		// A null configuration or version fails at once, before any tool is touched.
		if(config == null) {
			throw new CoreException(new Status (IStatus.ERROR,PLUGIN_ID,"Invalid Configuration"));
		}

		if(newVersion == null) {
			throw new CoreException(new Status (IStatus.ERROR,PLUGIN_ID,"Invalid Version information"));
		}
		// Set Rebuild State on the common tool of the config
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config,ICCRXToolsConstants.COMMON_TOOLID);
		// Marks the configuration for a full rebuild after the toolchain switch.
		common.setRebuildState(true);
		
		ManagedBuildManager.performValueHandlerEvent(config, 1);
	}

	@Override
	public void performToolchainVersionMigration(IConfiguration config, IToolchainInstance oldVersion,
			IToolchainInstance newVersion) throws CoreException {

		// Runs first, so a null new version throws here before the old-version comparison.
		performToolchainVersionMigration(config, newVersion);
		if (oldVersion != null) {
			String oldToolChainVersion = oldVersion.getVersion().getVersionString();
			String newToolChainVersion = newVersion.getVersion().getVersionString();
			// For example, old `v2.2.0` and new `v1.9` set `isV200LaterOldTC` and
			// `isLowerV200NewTC`. Old `v2.5` and new `v2.3` set the two 2.4 flags instead.
			boolean isV204OrLaterOldTC = VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion,"v2.4.0") >= 0;
			boolean isLower204NewTC = VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion,
					"v2.4.0") < 0 && VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion,
							"v2.0") >= 0;
			boolean isV200LaterOldTC = VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion,
					"v2.0.0") >= 0 && VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion,
							"v2.4") < 0;
			boolean isLowerV200NewTC = VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion,
					"v2.0.0") < 0;
			// Each option's selected value is checked against both removal sets, so either
			// option's selection can lead to removal of either option.
			for(String optId:optionIDs) {
				IOption opt = VelratorToolUtilities.getOptionById(config, optId);
				handleOptionChangeToolchain(config, isV200LaterOldTC, isLowerV200NewTC, isV204OrLaterOldTC,
						isLower204NewTC, opt);
			}
		}
	}

	private void handleOptionChangeToolchain(IConfiguration config, boolean isV200LaterOldTC, boolean isLowerV200NewTC,
			boolean isV204OrLaterOldTC, boolean isLower204NewTC, IOption opt) throws CoreException{
		// The tool and options are looked up again for every option in the loop.
		ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config,ICCRXToolsConstants.COMPILER_TOOLID);
		IOption outputCode = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode");
		IOption inputCode = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode");
		IOption langC = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
		try {
			String value;
			// `getSelectedEnum` can throw `BuildException`, which is logged and turned into a
			// `CoreException`.
			value = opt.getSelectedEnum();
			// The below-2.0 case is checked first. The 2.4 case applies only when the C language
			// option selects c89.
			if(isV200LaterOldTC && isLowerV200NewTC) {
				handleForOptVersionLowerV20(compiler, inputCode, outputCode, value);
			}else if (isV204OrLaterOldTC && isLower204NewTC
					&& "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89"
							.equals(langC.getSelectedEnum())) {
				handleForOptVersionLaterV20(compiler, inputCode, outputCode, value);
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			throw new CoreException(new Status (Status.ERROR,PLUGIN_ID,"Error during option migration: \n"+e.getMessage()));
		}
	}

	private void handleForOptVersionLaterV20(ITool compiler, IOption inputCode, IOption outputCode,
			String value) {
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8".contains(value)) {
			compiler.removeOption(outputCode);
		}
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8"
				.contains(value)) {
			compiler.removeOption(inputCode);
		}
	}

	private void handleForOptVersionLowerV20(ITool compiler, IOption inputCode, IOption outputCode,
			String value) {
		// Removal is decided per set, so one value can remove at most one of the two options.
		if (outputCodeOptionValues.contains(value)){
			compiler.removeOption(outputCode);
		}
		if (inputCodeOptionValues.contains(value)) {
			compiler.removeOption(inputCode);
		}
	}

}
