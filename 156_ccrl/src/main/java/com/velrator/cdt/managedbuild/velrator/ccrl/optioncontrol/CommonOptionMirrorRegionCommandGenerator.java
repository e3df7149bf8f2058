/*
 * Turns the mirror region string option into -asmopt=-mirror_region=<value>, adding a 0x prefix to
 * each address that lacks one. An empty value emits nothing, and a BuildException is logged and
 * gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CommonOptionMirrorRegionCommandGenerator implements IOptionCommandGenerator {
    
    private static final String PREFIX_OX = "0x";

    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        /**
         * input format : src or src,des; a missing 0x prefix is added to each value
         */
        try {
            if(option.getStringValue().isEmpty()){
                return "";
            }
            return "-asmopt=-mirror_region=" + addOXToCommand(option.getStringValue());
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return "";
    }


    /**
     * Splits at the first comma only when that comma is past index 0. For example, "1000,2000"
     * becomes "0x1000,0x2000" and "0x1000,2000" also becomes "0x1000,0x2000". A single "1000"
     * becomes "0x1000", and a single value that already carries the prefix is returned unchanged.
     */
    private String addOXToCommand(String value) {
        int indexComma = value.indexOf(',');
        if (indexComma > 0) {
            String number1 = value.substring(0, indexComma);
            String number2 = value.substring(indexComma + 1);
            if (!number1.startsWith(PREFIX_OX)) {
                number1 = PREFIX_OX.concat(number1);
            }
            if (!number2.startsWith(PREFIX_OX)) {
                number2 = PREFIX_OX.concat(number2);
            }
            return number1.concat(",").concat(number2);
        }
        if (!value.startsWith(PREFIX_OX)) {
            return PREFIX_OX.concat(value);
        }
        return value;
    }
}
