package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCategory;

/**
 * This provides a way for us to override the default listing of the -a option of assembler.
 * It works only if the user enabled the listing in the manifest to show a list option. (even
 * if hidden.)
 *
 * We need to override the option after we read it. We need to enforce the use of the
 * filename.
 */
public class ListApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        // The command is rebuilt from scratch on every call, so suboption flags from an earlier
        // call never pile up.
        StringBuilder command = new StringBuilder();

        // Reset to the base listing command; it is only extended when the listing is enabled.
        option.setCommand("-Wa,-a"); //$NON-NLS-1$
        IConfiguration currentConfig = this.getConfiguration(configuration);
        IOptionCategory cat = option.getCategory();
        // Each row of the category's options holds the option at index 1; rows with a null option
        // are skipped.
        Object[][] opt = cat.getOptions(currentConfig, holder);
        try {
            if (option.getBooleanValue()) {
                for (Object[] element : opt) {
                    IOption listOption = (IOption) element[1];
                    if (listOption != null) {
                        if (listOption.getBooleanValue()) {
                            // Suboption commands are concatenated with no separator in category
                            // order, e.g. "-Wa,-a" then "l" and "h" give "-Wa,-alh".
                            command.append(listOption.getCommand());
                        }
                    }
                }
                // Force the use of the filename.
                command.append("=\"$(basename $(notdir $<)).lst\"");
                // The option is left as the plain base command when it is disabled or a value
                // cannot be read.
                option.setCommand(command.toString());
                return true;
            }
        } catch (BuildException e) {
            LlvmPluginUtils.logException("Unable to find option", e);
        }
        // The listing option is always reported as used, whether or not it is enabled or reading
        // it failed.
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionVisible(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        return true;
    }

}
