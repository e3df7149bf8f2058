/*
 * Builds the -ignore_files_misra= argument from the ignoreFileMisra string-list option, found by
 * ID on the tool taken from the macro substitutor. It returns an empty string when the option is
 * missing or disabled, when the source is C++, or when the list is empty. Otherwise the merged
 * entries follow the flag, separated by commas.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionIgnoreFileMisraCommandGenerator implements IOptionCommandGenerator {

    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(buildObject);
        IOption ignoreFileMisraOption = VelratorToolUtilities.getOptionById(buildObject,
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.ignoreFileMisra");
        if (ignoreFileMisraOption != null) {
            IOptionApplicability calculator = ignoreFileMisraOption.getApplicabilityCalculator();
            // The build object is cast to IHoldsOptions, so the substitutor must yield an object
            // that holds options, such as a tool.
            boolean isEnabled = calculator.isOptionEnabled(configuration,
                (IHoldsOptions) buildObject,
                ignoreFileMisraOption);
            if (!isEnabled) {
                return "";
            }
            // C++ sources never get this argument, even when files are listed.
            if (CCRXApplicationCalculatorUtilities.isCppSource(buildObject, macroSubstitutor)) {
                return "";
            }
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            String valueList = VelratorToolUtilities.mergeCommandForStringListOptions(currentConfig,
                ignoreFileMisraOption,
                ",",
                true,
                true);
            if (valueList.isEmpty()) {
                return "";
            }
            // replaceFirst drops the first comma in the merged text. For example, a merged value
            // of ",a.c,b.c" becomes "a.c,b.c", and the command becomes
            // -ignore_files_misra=a.c,b.c.
            valueList = valueList.replaceFirst(",", "");
            StringBuilder buildCommand = new StringBuilder();
            return buildCommand.append("-ignore_files_misra=").append(valueList).toString();
        }
        return "";
    }
}
