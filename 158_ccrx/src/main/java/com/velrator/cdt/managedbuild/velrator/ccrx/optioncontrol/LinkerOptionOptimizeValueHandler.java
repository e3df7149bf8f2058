/*
 * Reacts when the linker optimize option closes: it reads the previous optimize selection and
 * saves the new one as history. It then marks the assembler, compiler and librarian for rebuild
 * when two conditions hold: the tool's -goptimize option is set to follow the linker, and either
 * the old or the new linker selection is noOptimize. The history value is read before the new
 * selection is saved; reversing that order would compare the new value with itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public class LinkerOptionOptimizeValueHandler implements IManagedOptionValueHandler {
	/**
	 * Each entry is a triple indexed by the constants below: the tool superclass id, its
	 * -goptimize option id, and the enum value meaning that tool depends on the linker setting.
	 */
	private static final List<String[]> REBUILD_TOOL_LIST = new ArrayList<>(List.of(
		new String[] {
			"com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler",
			"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.dependLinker"
		},
		new String[] {
			"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler",
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.dependLinker"
		},
		new String[] {
			"com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize.dependLinker"
		}
	));
	private static final int TOOL_ID = 0;
	private static final int OPTION_ID = 1;
	private static final int OPTION_VALUE = 2;


	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			// Only the close event of a configuration that has a toolchain is handled; every other
			// event, or a null configuration, returns false without touching history or rebuild
			// state.
			if (event == IManagedOptionValueHandler.EVENT_CLOSE && currentConfig != null &&
					!VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
				// get the previously saved option value
				String optimizeLastValue = getLinkerOptimizeHistoryValue(
						currentConfig.getOwner().getProject(),
						holder, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeHistory",
						"com.velrator.cdt.managedbuild.velrator.ccrx");
				// save new option value
				VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(),
						"com.velrator.cdt.managedbuild.velrator.ccrx",
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeHistory",
						option.getSelectedEnum());
				
				for (String[] properties : REBUILD_TOOL_LIST) {
					ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, properties[TOOL_ID]);
					// A tool missing from this configuration is skipped rather than treated as an
					// error.
					if (tool == null) {
						continue;
					}
					IOption goptimizeOpt = tool.getOptionBySuperClassId(properties[OPTION_ID]);
					// A rebuild is triggered only when switching into or out of noOptimize. For
					// example, a change from noOptimize to custom marks each dependLinker tool,
					// but a change from custom to another non-noOptimize value marks none.
					if (goptimizeOpt != null && properties[OPTION_VALUE].equals(goptimizeOpt.getSelectedEnum()) && (
							option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize")
							|| optimizeLastValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize"))
					) {
						tool.setRebuildState(true);
					}
				}
				// True tells the caller the close event was handled, whether or not any tool was
				// marked.
				return true;
			}
			return false;
		} catch (BuildException e) {
			// A failure while reading a selected enum is logged. The method then returns false,
			// and tools after the failing one are not examined.
			ILog.of(LinkerOptionOptimizeValueHandler.class).error("Error getting value of -goptimize option", e);
			return false;
		}
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// The value is never reported as the default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, String enumValue) {
		// Every enum value is accepted.
		return true;
	}

	/**
	 * Returns the value stored in the project preference node first. If that is empty, it falls
	 * back to the string value of the holder's optimizeHistory option. If reading that option
	 * fails, or the option is absent, the empty result is kept.
	 */
	private String getLinkerOptimizeHistoryValue(IProject proj, 
			IHoldsOptions holder, String key, String node) {
		String historyValue = VelratorBuildUtilities.getValueFromPGNode(proj, key, node);
		if (historyValue.isEmpty()) {
			IOption optimizeHisotry = holder.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeHistory");
			if (optimizeHisotry != null) {
				try {
					historyValue = optimizeHisotry.getStringValue();
				} catch (BuildException e1) {
					ILog.of(LinkerOptionOptimizeValueHandler.class).error("Error getting value of "
							+ optimizeHisotry + " option", e1);
				}
			}
		}
		return historyValue;
	}
}
