/*
 * Turns the three-way Ounroll enum into a compiler argument. The enum is combined with the
 * separate OunrollValue count option, which is read from the tool found through the macro
 * substitutor. A read failure is logged and the command stays empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOunrollCommandGenerator implements IOptionCommandGenerator
{
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
	    // The tool is taken from the substitutor because the count option lives on it rather than
	    // on the option passed in.
	    IBuildObject configuration = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		String command = "";
		try
		{
		    String ounrollEnum = option.getSelectedEnum();
		    IOption compilerOptionOunrollVal = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.ccrh.compiler.option.OunrollValue");
		    // Trimming lets a count of " 4 " match the default check below.
		    String ounrollVal = compilerOptionOunrollVal.getStringValue().trim();
            // Any enum id not listed here leaves the command empty, the same as the default case.
            switch (ounrollEnum)
            {
            case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.no":
                // A count of 1 means no loop is unrolled.
                command = "-Ounroll=1";
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.yes":
                // 4 is the compiler's default unroll count, so it needs no explicit value
                if("4".equalsIgnoreCase(ounrollVal) || ounrollVal.isEmpty())
                {
                    command = "-Ounroll";
                }
                else
                {
                    // For example, a count of 8 gives "-Ounroll=8".
                    command = "-Ounroll=" + ounrollVal;
                }
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.default":
                command = "";
                break;
            }
		}
		catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error to get value of -Ounroll option", e);
        }

		return command;
	}
}
