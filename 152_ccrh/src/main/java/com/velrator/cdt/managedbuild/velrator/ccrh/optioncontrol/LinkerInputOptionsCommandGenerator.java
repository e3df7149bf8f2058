package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class is responsible to provide the input options of the Linker.
 * In CCRH project, input option of linker will be calculated by below line (Depend on Changes linkage order option is selected or not):
 * <br>
 * -start(section_list) control option (Refer to the detailed specification for the order of the list).
 * <br>
 *     In this case, input files and libraries are not included. They will be added to the command line at the end.
 * <br>
 * If "Changes linkage order" option is selected:<br>
 * input file
 * <br>
 * library file<br>
 * linkage order option
 * <br>
 * If not selected:<br>
 * input file
 * <br>
 * "-subcommand" option.
 * <br>
 * library file
 */
public class LinkerInputOptionsCommandGenerator implements IOptionCommandGenerator {

    public LinkerInputOptionsCommandGenerator() {
    }

    /**
     * Builds the linker input section in one of two orders, chosen by the "Changes linkage order"
     * setting.
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String cmd = "";// No command needed for this option

        // Any exception is logged, and an empty string is returned so the build still gets a
        // command line.
        try {
            IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);

            if (CCRHApplicationCalculatorUtilities.isChangeLinkOrderUsed(currentConfig)) {
                // If "Changes linkage order" option is selected:<br>
                // input file
                // <br>
                // library file<br>
                // linkage order option

                // Get the value of linkage order option
                ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                        "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
                IOption linkOrderListOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList");

                // Delegates to the linkage-order list option's own generator so both places
                // produce the same ordering text.
                IOptionCommandGenerator cmdGenerator = linkOrderListOpt.getCommandGenerator();
                cmd = cmdGenerator.generateCommand(linkOrderListOpt, macroSubstitutor);
            } else {
                // If not selected:<br>
                // input file
                // <br>
                // "-subcommand" option.
                // <br>
                // library file

                // Get the default command in category "default link order" of "changes linkage order option".
                CCRHLinkerOrderListValueSupportCalculator supportCalculator = new CCRHLinkerOrderListValueSupportCalculator(currentConfig, false);
                // The false argument is passed to the support calculator, which yields the default
                // link order: input files, then -subcommand, then libraries.
                cmd = supportCalculator.getDefaultLinkOrderCommand(macroSubstitutor, option);
            }

        } catch (Exception e) {
        	CCRHMBPluginUtils.logException("Error generating input options of linker", e); //$NON-NLS-1$
        }
        return cmd;
    }
}
