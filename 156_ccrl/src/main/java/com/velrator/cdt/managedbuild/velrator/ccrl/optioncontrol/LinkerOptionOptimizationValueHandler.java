/*
 * Responds when the linker optimize option is applied. A value not allowed for the current
 * toolchain version is reset to the option default. Otherwise the previous selection is read from
 * history and the new selection is saved in its place. The compiler, assembler and librarian are
 * then marked for rebuild when their goptimize option depends on the linker and noOptimize is
 * either the old or the new value. isEnumValueAppropriate uses the same version check to filter
 * which choices are offered.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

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

public class LinkerOptionOptimizationValueHandler implements IManagedOptionValueHandler {

    /**
     * Toolchains reported as matching or later than this version accept every optimize choice; see
     * isEnumValid.
     */
    private static final String VERSION_102 ="v1.02";

	/**
	 * Each entry holds a tool superclass id, that tool's optimize option superclass id, and the
	 * enum id that makes the tool depend on the linker setting; the entries are indexed by the
	 * constants below.
	 */
	private static final List<String[]> REBUILD_TOOL_LIST = List.of(
			new String[] {	"com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler",
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize.dependLinker"},
			new String[] {	"com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler",
			"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize.dependLinker"},
			new String[] {	"com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian",
			"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize",
			"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize.depending"});

    // Store index of "tool id", "option id", "value to be checked" for rebuild
	private static final int TOOL_ID = 0;
	private static final int OPTION_ID = 1;
	private static final int OPTION_VALUE = 2;

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			// Only EVENT_APPLY is handled, and only when a configuration with a toolchain is
			// present; every other case returns false without changing anything.
			if (event != IManagedOptionValueHandler.EVENT_APPLY || null == currentConfig
					|| VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
				return false; // Don't care other events
			}
			if (!isEnumValid(configuration, option.getSelectedEnum())) {
				// An invalid choice is replaced by the default and the method returns at once, so
				// neither the history nor any rebuild flag is touched.
				currentConfig.setOption(holder, option, (String) option.getDefaultValue());
				return true;
			}

			// The previous value must be read before the save below overwrites it, otherwise the
			// noOptimize-to-other transition could not be detected.
			String previousOptimizeValue = getLinkerOptimizeHistoryValue(currentConfig.getOwner().getProject(), holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimizeHistory", "com.velrator.cdt.managedbuild.velrator.ccrl");

			// save value to opt history
			VelratorBuildUtilities.saveDefaultValuePgNode(currentConfig.getOwner().getProject(),
					"com.velrator.cdt.managedbuild.velrator.ccrl", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimizeHistory", option.getSelectedEnum());

			// Tools missing from the configuration are skipped.
			for (String[] properties : REBUILD_TOOL_LIST) {
				ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, properties[TOOL_ID]);
				if (null == tool) {
					continue;
				}

				IOption goptimizeOpt = tool.getOptionBySuperClassId(properties[OPTION_ID]);
				if (null != goptimizeOpt && properties[OPTION_VALUE].equals(goptimizeOpt.getSelectedEnum())) {
					// Example: compiler enumGoptimize set to dependLinker and linker changed from
					// speed to noOptimize marks the compiler for rebuild. Changing from noOptimize
					// to speed also marks it, through the previous value. Changing from speed to
					// safe marks nothing.
					if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize".equals(option.getSelectedEnum())
							|| "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize".equals(previousOptimizeValue)) {
						tool.setRebuildState(true);
					}
				}
			}
			return true;
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error handling value of -nooptimize/-optimize option", e);
		}
		// Only BuildException is caught here and reported as false; other exceptions propagate to
		// the caller.
		return false;
    }

    private String getLinkerOptimizeHistoryValue(IProject proj, IHoldsOptions holder, String key,
	        String node) {
        // When the stored history is empty, the value falls back to the optimizeHistory option on
        // the holder; if that option is absent, the empty value is returned.
        String historyValue = VelratorBuildUtilities.getValueFromPGNode(proj, key, node);
        if (historyValue.isEmpty()) {
            IOption optimizeHisotry = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimizeHistory");
            if (null != optimizeHisotry) {
                try {
                    historyValue = optimizeHisotry.getStringValue();
                } catch (BuildException e) {
                    // A failed read is logged, and the empty history value is returned.
                    ILog.of(LinkerOptionOptimizationValueHandler.class).error("Error getting value of " + optimizeHisotry + " option", e);
                }
            }
        }
        return historyValue;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// No value is ever reported as the default.
		return false;
	}

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		try {
			// The offered value is first mapped to its enum id; if that mapping fails, the choice
			// is still offered.
			return isEnumValid(configuration, option.getEnumeratedId(enumValue));
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return true;
	}

	private boolean isEnumValid(IBuildObject configuration, String enumId) {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // Any comparison result other than FALSE accepts every id. Otherwise only speed and safe
        // are rejected; for example, an older toolchain still accepts noOptimize.
        return VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, VERSION_102) != VelratorToolChainVersion.FALSE
                || (!"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.speed".equals(enumId)
                && !"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.safe".equals(enumId));
    }
}
