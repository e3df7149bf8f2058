/*
 * Answers yes/no questions about a CCRH configuration's tool options, which callers use to decide
 * option applicability and build behaviour. Each method finds a tool by its superclass id, or an
 * option by id, through VelratorToolUtilities. It then compares a boolean value or the selected
 * enum id with a fixed id. Any exception thrown during lookup is caught, logged through
 * CCRHMBPluginUtils and turned into false, so callers never see an error and read a failed check
 * as the option being off. The class holds no state and cannot be instantiated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CCRHApplicationCalculatorUtilities {

	// Private constructor
	private CCRHApplicationCalculatorUtilities() {
	}

	/**
	 * Returns the linker's change-link-order boolean; the result is false when the linker has no
	 * such option or the lookup throws.
	 */
	public static boolean isChangeLinkOrderUsed(IConfiguration configuration) {
		try {
			ITool linker = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker"); //$NON-NLS-1$

			IOption changeLinkOrderOpt = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeLinkOrder"); //$NON-NLS-1$
			if (changeLinkOrderOpt != null) {
				if (changeLinkOrderOpt.getBooleanValue()) {
					return true;
				} else {
					return false;
				}
			}
			// $MISRA-AUTO 12.8 "CCRHApplicationCalculatorUtilities.isChangeLinkOrderUsed":
			// Not having else clause is acceptable since no action is required
			// $MISRA-AUTO
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error checking whether 'Change link order' option is checked or not ", e); //$NON-NLS-1$
		}

		return false;
	}

	/**
	 * True only when the compiler's map option has the Omap enum id selected; any other selection,
	 * a missing option or an error gives false.
	 */
	public static boolean isMapOptimizationSelected(IConfiguration config) {
		try {
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler"); //$NON-NLS-1$
			IOption compilerMapOpt = compiler
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map"); //$NON-NLS-1$
			if (compilerMapOpt != null) {
				if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.Omap" //$NON-NLS-1$
						.equals(compilerMapOpt.getSelectedEnum())) {
					return true;
				} else {
					return false;
				}
			}

			// $MISRA-AUTO 12.8 "CCRHApplicationCalculatorUtilities.isMapOptimizationSelected":
			// Not having else clause is acceptable since no action is required
			// $MISRA-AUTO
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error check whether map build is selected or not", e); //$NON-NLS-1$
		}

		return false;
	}

	/**
	 * True when intermodule optimization is at level 2 or level 3; for example, a level 1
	 * selection falls through to false. The option is found by its own id in the configuration,
	 * not through the compiler tool.
	 */
	public static boolean isGlobalOptimizationSelected(IConfiguration config) {
		try {
			IOption intermoduleOptimizationOpt = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization"); //$NON-NLS-1$
			/*
			 * Apply Map optimization only if Level 2 or Level 3 is selected. Other options
			 * don't have any effect on optimization.
			 */
			if (intermoduleOptimizationOpt == null) {
				return false;
			} else {
				if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2" //$NON-NLS-1$
						.equals(intermoduleOptimizationOpt.getSelectedEnum())
						|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3" //$NON-NLS-1$
								.equals(intermoduleOptimizationOpt.getSelectedEnum()))
					return true;
			}
			return false;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during get value for the option Intermodule optimization", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Accepts any build object and resolves its configuration first. Returns true if any of the
	 * hex, S-type or binary converter output boxes is checked. All three options are read before
	 * the test, so an error reading any one of them gives false even if another box is checked.
	 */
	public static boolean isCoverterOutputOptionIsChecked(IBuildObject configuration) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter"); //$NON-NLS-1$
			IOption formHexOpt = converter
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex"); //$NON-NLS-1$
			IOption formMotOpt = converter
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype"); //$NON-NLS-1$
			IOption formBinOpt = converter
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin"); //$NON-NLS-1$
			if (formHexOpt.getBooleanValue() || formMotOpt.getBooleanValue() || formBinOpt.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error checking whether converter -form check boxes are checked or not", e); //$NON-NLS-1$
		}
		return false;
	}

	/*
	 * Checks if '-form' option is present in the command line. to enable the text
	 * box widget
	 */
	public static boolean isConverterFormHexOrFormMotChecked(IConfiguration config) {
		try {
			// A null configuration returns false at once, without logging.
			if (config == null)
				return false;
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter"); //$NON-NLS-1$
			IOption formHexOpt = converter
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex"); //$NON-NLS-1$
			IOption formMotOpt = converter
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype"); //$NON-NLS-1$
			// Only the hex and S-type boxes count here, unlike isCoverterOutputOptionIsChecked, so
			// a selection of binary alone returns false.
			if (formHexOpt.getBooleanValue() || formMotOpt.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting value from -form=hexadecimal or -form=stype option", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * True only when the option's own applicability calculator enables it for the given holder and
	 * its value is non-blank. The value is trimmed first, so a value holding only spaces counts as
	 * empty.
	 */
	public static boolean isOutputRangeOptionUsed(IBuildObject configuration, IHoldsOptions holder, String optionID) {
		try {
			IOption option = VelratorToolUtilities.getOptionById(configuration, optionID);
			IOptionApplicability optionApplicability = option.getApplicabilityCalculator();
			String optionValue = option.getStringValue().trim();
			if (optionApplicability.isOptionEnabled(configuration, holder, option) && !optionValue.isEmpty())
				return true;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting value from output range option", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Returns whether intermodule optimization level 2 is set for Sim build
	 */
	public static boolean isLevel2SimBuild(IConfiguration currentConfig) {
		IOption mapOptimize;
		try {
			mapOptimize = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization"); //$NON-NLS-1$
			if (mapOptimize == null) {
				return false;
			} 
				// Exact match on level 2, so a level 3 selection returns false here; this method
				// and isLevel3SimBuild are never both true for one configuration.
				return "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2" //$NON-NLS-1$
						.equals(mapOptimize.getSelectedEnum());
			
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during check Level 2 of Sim Build", e); //$NON-NLS-1$
		}

		return false;
	}

	/**
	 * Returns whether intermodule optimization level 3 is set for Sim build
	 */
	public static boolean isLevel3SimBuild(IConfiguration currentConfig) {

		IOption optInterModule;

		try {
			optInterModule = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization"); //$NON-NLS-1$
			if (optInterModule == null) {
				return false;
			} 
				// Same check as isLevel2SimBuild but for level 3; together, the two return true in
				// the same cases as isGlobalOptimizationSelected.
				return "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3" //$NON-NLS-1$
						.equals(optInterModule.getSelectedEnum());
			
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during check level 3 of Sim Build", e); //$NON-NLS-1$
		}

		return false;

	}
}
