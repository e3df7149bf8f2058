/*
 * Keeps the compiler output character code in step with the input character code when the input
 * code choice is applied. On apply, it reads the input code stored in the project description for
 * the same configuration, compares it with the newly selected one, and sets the output code option
 * on the same holder. When the input code leaves BIG5 or GB2312, a fixed table maps the new input
 * code to a matching output code. Choosing BIG5 or GB2312 forces the same output code, and any
 * other change leaves the output code untouched.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class CompilerOptionInputCharacterCodeValueHandler implements IManagedOptionValueHandler {
    /**
     * Enum IDs of the two input codes that force their own output code; membership in this list
     * decides which branch of handleValue runs.
     */
    private final static List<String> BIG5_GB2312 = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312");
    /**
     * Maps input-code enum IDs to output-code enum IDs and is read-only after creation. It has
     * four entries, with latin1 mapped to the sjis output code.
     */
    private static Map<String, String> ccrxCommandMap = createCcrxCommandMap();

    private static Map<String, String> createCcrxCommandMap() {
        Map<String, String> result = new HashMap<String, String>();
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8", 
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8");
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.latin1", 
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis");
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.euc", 
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.euc");
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis", 
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis");
        return Collections.unmodifiableMap(result);
    }

    /**
     * Only EVENT_APPLY does any work, and every path returns false.
     */
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
        switch (event) {
            case IManagedOptionValueHandler.EVENT_APPLY:
                try {
                    String optValue = option.getSelectedEnum();
                    IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
                    // update output code option
                    IOption outputCode = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode");
                    IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
                    // Nothing is updated without a current configuration and a known toolchain
                    // version.
                    if (currentConfig != null
                        && !ToolchainInfoStore.getToolchainVersion(currentConfig).isEmpty()) {
                        IProject project = currentConfig.getOwner().getProject();
                        ICProjectDescription des = CCorePlugin.getDefault().getProjectDescriptionManager()
                            .getProjectDescription(project);
                        // Only the configuration description matching the current configuration
                        // supplies the previous input code.
                        ICConfigurationDescription icConfigurationDescription = des.getConfigurationById(currentConfig.getId());
                        // The input code read from the configuration behind the stored project
                        // description serves as the previous value. Without a matching description
                        // it is empty, which never counts as BIG5 or GB2312.
                        String preValue = icConfigurationDescription != null ? getValueOutCodeOption(
                            ManagedBuildManager.getConfigurationForDescription(icConfigurationDescription)) : "";
                        // For example, going from big5 to euc sets outcode.euc, and going from
                        // gb2312 to latin1 sets outcode.sjis. Switching between big5 and gb2312
                        // skips this branch and falls to the ones below.
                        if (BIG5_GB2312.contains(preValue) && !BIG5_GB2312.contains(optValue)) {
                            String outputCodeIdOpt = ccrxCommandMap.get(optValue);
                            resource.setOption(holder, outputCode, outputCodeIdOpt);
                        } else if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5".equals(optValue)) {
                            resource.setOption(holder, outputCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5");
                        } else if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312".equals(optValue)) {
                            resource.setOption(holder, outputCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312");
                        }
                    }
                } catch (BuildException e) {
                    CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
                }
                return false;
        }
        return false;
    }

    /**
     * Never reports a default, whatever value is stored.
     */
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        return false;
    }

    public boolean isEnumValueAppropriate(IBuildObject configuration,
                                          IHoldsOptions holder,
                                          IOption option,
                                          String extraArgument,
                                          String enumValue) {
        // Every input code choice is offered.
        return true;
    }

    /**
     * Returns the selected enum of the inputCharCode option in config, or an empty string when
     * that option is absent or reading it throws.
     */
    private String getValueOutCodeOption(IConfiguration config) {
        String preValue = "";
        IOption outCodeOpt = VelratorToolUtilities.getOptionById(config,
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode");
        try {
            if (outCodeOpt == null) {
                return preValue;
            }
            preValue = outCodeOpt.getSelectedEnum();
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return preValue;
    }
}
