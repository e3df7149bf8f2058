/*
 * When the C language option is applied with its c89 choice, sets the input and output character
 * code options to their sjis choices, but only for toolchains at or before v2.03.00. handleValue
 * first resolves the current configuration and gives up when there is none or it has no toolchain.
 * It then looks up both character code options on the same holder and writes them through the
 * configuration. Nothing in it changes what the caller sees, since every path returns false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionLangCValueHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            // A null configuration or one without a toolchain leaves every option untouched.
            if ((currentConfig != null) && (!VelratorToolChainVersion.isNoToolchainInConfig(currentConfig))) {
                // All three must hold: the event is an apply, the selected enum is exactly the c89
                // id (case-sensitive), and the option is a project instance rather than an
                // extension element definition.
                if ((event == IManagedOptionValueHandler.EVENT_APPLY) && ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89".equals(option.getSelectedEnum()))
                        && (!option.isExtensionElement())) {

                    IOption inputCharCode = holder
                            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode");
                    IOption outputCharCode = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode");
                    // The comparison yields a VelratorToolChainVersion value rather than a
                    // boolean; only TRUE proceeds, so any other result keeps the current character
                    // codes.
                    if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(currentConfig, "v2.03.00") == VelratorToolChainVersion.TRUE) {
                        currentConfig.setOption(holder, inputCharCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis");
                        currentConfig.setOption(holder, outputCharCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged with an empty message and swallowed, so applying the language
            // option still completes.
            CCRXMBPluginUtils.logException("", e);
        }
        // Every path returns false, including the one that changed the character codes.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // No value is ever reported as the default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        // Every enum value is accepted for any option this handler serves.
        return true;
    }
}
