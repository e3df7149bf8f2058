/*
 * Builds the assembler's -show= option from three boolean options: show conditions, show
 * definitions and show expansions. The commands of the true options are joined with commas. The
 * option is emitted only when at least one is true and islistFileValid accepts the configuration's
 * listfile option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class AssemblerOptionShowCommandCommandGenerator implements IOptionCommandGenerator{

    public AssemblerOptionShowCommandCommandGenerator() {
        super();
    }

    @Override
    @SuppressWarnings("restriction")
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        StringBuilder valueOption = new StringBuilder();
        if(object instanceof ITool) {
            IOption conditionOpt = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCondition");
            IOption definitionOpt = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showDefinitions");
            IOption expansionOpt = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showExpansions");
            // The order of this list fixes the order of the entries in the -show value.
            ArrayList<IOption> arr = new ArrayList<>();
            arr.add(conditionOpt);
            arr.add(definitionOpt);
            arr.add(expansionOpt);
            valueOption.setLength(0);
            // The configuration is derived from the tool's parent so that the listfile check sees
            // the same configuration.
            IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
            return this.getOptimizeOptCommand(config,arr,valueOption);
        }
        return "";
    }

    /**
     * Each true option adds its command and a comma to valueOption. A BuildException on one option
     * is logged and only that option is skipped.
     */
    private String getOptimizeOptCommand(IBuildObject config, ArrayList<IOption> array, StringBuilder valueOption) {
        for (IOption option : array) {
            try {
                if (option.getBooleanValue()) {
                    String tmp = option.getCommand()+",";
                    valueOption.append(tmp);
                }
            } catch (BuildException e) {
                CCRXMBPluginUtils.logException("", e);
            }
        }
        String command = valueOption.toString();
        if(!command.isEmpty() && CCRXApplicationCalculatorUtilities.islistFileValid(config,"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.listfile")) {
            // The substring drops the trailing comma: commands c and e being true give
            // "-show=c,e".
            return "-show="+command.substring(0, command.length()-1);
        }
        return "";
    }

}
