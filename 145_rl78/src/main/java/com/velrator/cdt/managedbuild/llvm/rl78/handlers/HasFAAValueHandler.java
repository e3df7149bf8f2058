/*
 * Keeps a boolean option in step with the hasFaa option and the toolchain version. On event code 4
 * it sets the handled option to true only when the toolchain passes the version test and the
 * hasFaa option of the first matching tool is true. Every other event leaves the option untouched.
 * It reports every value as non-default and every enum value as appropriate.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class HasFAAValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	public HasFAAValueHandler() {
		super();
	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		if (event == 4) {
			IConfiguration config = getConfiguration(configuration);
			boolean isGreater = RL78LlvmUtilities.isToolchainGreaterThan(config, "10.0.0.202305");
			IToolChain toolchain = config.getToolChain();
			ITool[] tools = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.faa");
			IOption hasFaaOption = tools[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.hasFaa");
			try {
				boolean hasFaaBoolean = hasFaaOption.getBooleanValue();
				// For example, a toolchain failing the version test forces false even when hasFaa
				// is checked. A read failure is logged and leaves the option unchanged.
				config.setOption(holder, option, isGreater && hasFaaBoolean);
			} catch (BuildException e) {
				RL78LlvmMBPluginUtils.logException("Exception at handling HasFAA", e);
			}
		}
		// Returns true on every event, including when reading hasFaa fails.
		return true;
	}

	@Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) {
		return false;
	}

	@Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		return true;
	}
}
