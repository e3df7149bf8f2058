/*
 * Merges four boolean compiler sub-options into one -nostuff switch. generateCommand collects the
 * sub-options from the tool behind the substitutor in the fixed order B, D, C, W. getCommandOpt
 * then joins the commands of the checked ones with commas. When all four are checked the bare
 * -nostuff is returned, and when none are the result is an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionNoStuffHandleCommandGenerator implements IOptionCommandGenerator{

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // Any build object that is not a tool yields an empty string.
        if(object instanceof ITool){
            ArrayList<IOption> arr = new ArrayList<IOption>();
            // The order of these calls sets the order of the items in the joined list.
            getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffB");
            getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffD");
            getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffC");
            getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffW");
            return getCommandOpt(arr);
        }
        return "";
    }

    private void getListSubOption(ArrayList<IOption> arr, ITool object, String OptionID) {
        IOption commonOpt = object.getOptionBySuperClassId(OptionID);
        arr.add(commonOpt);
    }
    private String getCommandOpt(ArrayList<IOption> array){
        StringBuilder valueOption= new StringBuilder();
        // Equals the number of sub-options gathered in generateCommand; changing that list means
        // changing this count.
        int TotalOptionChecked= 4;
        int Count = 0;
        for(IOption option:array){
            try {
                if(option.getBooleanValue()){
                    valueOption.append(option.getCommand()).append(",");
                    Count++;
                }
            } catch (BuildException e) {
                CCRXMBPluginUtils.logException("", e);
            }
        }
        String command = valueOption.toString();
        if(!command.isEmpty()) {
            // Example: if only B and W are checked and their commands are B and W, valueOption
            // holds B,W, and its trailing comma is removed by the substring, giving -nostuff=B,W.
            if(Count == TotalOptionChecked){
                return "-nostuff";
            }else{
                return "-nostuff="+command.substring(0, (valueOption.toString().length() - 1));
            }
        }else {
            return "";
        }
    }

}
