/*
 * Joins the checked stuff sub-options (bss, data, const) into one -stuff=a,b,c argument.
 * generateCommand collects the three options from the tool and resolves the current configuration
 * from the file context. getCommandOpt then keeps each option that has an applicability
 * calculator, is enabled for that configuration, and is checked. If the substitutor does not lead
 * to an ITool, or nothing qualifies, the result is an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionStuffHandleCommandGenerator implements IOptionCommandGenerator
{

    public CompilerOptionStuffHandleCommandGenerator() {}

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // Only an ITool holds the stuff options; any other build object gives no command.
        if(object instanceof ITool) {
        ITool tool = (ITool)object;
        ArrayList <IOption> arr = new ArrayList<IOption>();
        // The fixed order bss, data, const becomes the order of the values in the argument.
        getListSubOption(arr, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.bss");
        getListSubOption(arr, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.data");
        getListSubOption(arr, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.const");

        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        // The configuration passed to each applicability check comes from the file context's
        // option holder.
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
        return getCommandOpt(tool, config, arr);
        }
        return "";
    }
    
    /**
     * Looks the option up by superclass id and appends the result, even when nothing was found.
     */
    private  void getListSubOption(ArrayList <IOption> arr, ITool object, String optionID) {
        IOption commonOpt = object.getOptionBySuperClassId(optionID);
        arr.add(commonOpt);
    }
    
    /**
     * Builds "cmd," for each qualifying option and then strips the final comma. For example, if
     * bss and const qualify with commands A and C, the result is "-stuff=A,C".
     */
    private String getCommandOpt(ITool tool, IConfiguration config, ArrayList <IOption> array) {
        StringBuilder valueOption = new StringBuilder();
        for (IOption option : array) {
            try {
                IOptionApplicability optApplicability = option.getApplicabilityCalculator();
                // An option without an applicability calculator is skipped even when it is
                // checked.
                if(optApplicability != null && optApplicability.isOptionEnabled(config, tool, option))
                {
                    if(option.getBooleanValue()) {
                        valueOption.append(option.getCommand())
                        .append(",");                        
                    }
                }

            } catch (BuildException e) {
                // The catch is inside the loop, so one failing option is logged and the remaining
                // options are still processed.
                CCRHMBPluginUtils.logException("Error to generate command -stuff option", e);
            } 

        }
        String command = valueOption.toString();
        // An empty builder means no option qualified, and no bare "-stuff=" is produced.
        if(!command.isEmpty()) {
            // drop the trailing comma
            return "-stuff=" + command.substring(0, valueOption.toString().length()-1);
        }
        else {
           return "";
        }
        
    }    
}
