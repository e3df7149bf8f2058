/*
 * Value handler for the toolchain's warn stack setting. On every call it copies that option's
 * boolean into the stack option of the first readelf tool of the same configuration. It works with
 * the readelf applicability calculator, which likewise derives its option from the warn stack size
 * setting. The event code is never examined.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class WarnStackValueHandler  extends AbstractHandler implements IManagedOptionValueHandler {
    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
     */
    @Override
    public boolean handleValue(IBuildObject configuration,
            IHoldsOptions holder, IOption option, String extraArgument, int event) {
        IConfiguration currentConfig = this.getConfiguration(configuration);
        IToolChain toolchain = currentConfig.getToolChain();
        // Requires at least one readelf tool in the toolchain: readelf[0] is read without a length
        // check, and tools after the first are not updated.
        ITool[] readelf = toolchain.getToolsBySuperClassId(
            "com.velrator.cdt.managedbuild.llvm.core.tool.readelf"); //$NON-NLS-1$
        IOption warnStack = readelf[0].getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.llvm.core.option.readelf.stack"); //$NON-NLS-1$
        try {
            // The value is written through the configuration's setOption for that readelf tool. If
            // getBooleanValue or setOption fails, the BuildException is logged and true is still
            // returned.
            currentConfig.setOption(readelf[0], warnStack, option.getBooleanValue());
        } catch (BuildException e) {
            LlvmPluginUtils.logException("Unable to find option", e);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isDefaultValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String)
     */
    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
            IOption option, String extraArgument) {
        // Never reports the value as the default, whatever the option or extra argument.
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isEnumValueAppropriate(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, java.lang.String)
     */
    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration,
            IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
        // Accepts every enumeration value without inspecting it.
        return true;
    }

}
