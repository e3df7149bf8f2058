package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/******************************************************************************
 * LinkerOptionCFIValueHandler is used for handling custom events of -CFI option
 ******************************************************************************/
public class LinkerOptionCFIValueHandler implements IManagedOptionValueHandler {

	/**
	 ******************************************************************************
	 * handleValue() method allows you to perform additional actions when the user
	 * changes some option's value. To register this, define
	 * "valueHandler" attribute of "option" element in ManagedBuildSystem.
	 *
	 * @param configuration  Configuration
	 * @param holder         the holder of the option
	 * @param option         the option
	 * @param extraArgument  Additional argument required to perform the corresponding actions
	 * @param event          Event type indication
	 ******************************************************************************
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Runs when the -CFI option changes. If the compiler control flow integrity option depends
		// on the linker setting, the compiler must rebuild.
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			// Only an apply event triggers a rebuild. Any other event returns false with no
			// action.
			if (event != IManagedOptionValueHandler.EVENT_APPLY) {
				return false;
			}

			if (currentConfig == null) {
				return false;
			}
			// A configuration without a toolchain has no compiler to mark for rebuild.
			if (VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
				return false;
			}
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
			if (compiler == null) {
				return false;
			}
			IOption compilerCfiOption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity");
			if (compilerCfiOption != null) {
				String compilerCfiEnum = compilerCfiOption.getSelectedEnum();
				// The comparison is exact and case-sensitive. Any other compiler setting is
				// independent of the linker -CFI option, so no rebuild is forced.
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity.dependOnLinker".equals(compilerCfiEnum)) {
					// The compiler option depends on the linker option, so the compiler must rebuild
					compiler.setRebuildState(true);
					// Returning true reports that the event was handled.
					return true;
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting value of -control_flow_integrity option", e);
		}
		return false;
	}

	/**
	 ******************************************************************************
	 * - isDefaultValue() method allows you to tell if the option value is the same as the default value of the option.
	 *
	 * @param configuration  Configuration
	 * @param holder         the holder of the option
	 * @param option         the option
	 * @param extraArgument  Additional argument required to perform the corresponding actions
	 *
	 * @return always false
	 ******************************************************************************
	 */
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Never treated as default, so the stored value is always kept as set.
		return false;
	}

	/**
	 ******************************************************************************
	 * - isEnumValueAppropriate() returns true if user can change enum option value.
	 *
	 * @param configuration  Configuration
	 * @param holder         the holder of the option
	 * @param option         the option
	 * @param extraArgument  Additional argument required to perform the corresponding actions
	 * @param enumValue      the enumerated value to check
	 *
	 * @return always true
	 ******************************************************************************
	 */
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// Every enum value is accepted.
		return true;
	}
}
